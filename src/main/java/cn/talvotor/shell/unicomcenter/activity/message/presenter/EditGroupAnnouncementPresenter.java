/*
 * Presenter that checks the announcement text from the view, checks whether the user may edit the
 * team, and then writes the announcement into the team's Announcement field as a small JSON
 * object. createOrEditAnnouncement refuses empty text and text over 1000 characters, then queries
 * the team by the id the view supplies. It calls subNewAnnounce only when the team allows all
 * members to edit or the current user is its creator. subNewAnnounce builds the JSON with
 * buildAnnounceJson and submits it. The progress dialog opened before the query is closed by the
 * permission refusal, by a missing team, or by the edit result.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IEditGroupAnnouncementView;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupListCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import org.json.JSONObject;

import java.util.List;

public class EditGroupAnnouncementPresenter {

    private final String TAG = "EditGroupAnnouncementPresenter";

    private Context mContext;

    private IEditGroupAnnouncementView mEditAnnounceView;

    public EditGroupAnnouncementPresenter(Context context, IEditGroupAnnouncementView editView){
        mContext = context;
        mEditAnnounceView = editView;
    }

    public void createOrEditAnnouncement(){
        try {
            String strAnnounceContent = mEditAnnounceView.getAnnounceContent();
            if(TextUtils.isEmpty(strAnnounceContent)){
                mEditAnnounceView.displayTipsInfo("请输入群公告");
            }else{
                // The limit counts Java chars, so 1000 is accepted and 1001 is refused before any
                // network call.
                if(strAnnounceContent.length() > 1000) {
                    mEditAnnounceView.displayTipsInfo(mContext.getString(R.string.announce_length_out_1000));
                }else {
                    mEditAnnounceView.showProgressDialog();
                    // The view's announce id is used as the team id, both for this query and for
                    // the later edit.
                    NIMGroup.queryGroupInfo(mEditAnnounceView.getAnnounceId(), new GroupListCallBack() {
                        @Override
                        public void groupList(List<Team> teamList) {
                            // A null or empty result is reported as a generic edit failure, not as
                            // a permission problem.
                            if(teamList != null && ! teamList.isEmpty()) {
                                String currUserId = WiseApplication.getUserImId();
                                String masterId = teamList.get(0).getCreator();//群创建者id
                                boolean onlyMasterManager = (teamList.get(0).getTeamUpdateMode() == TeamUpdateModeEnum.Manager);//是否只允许群创建者设置群资料
                                //如果只允许群主管理，则只有群创建者才能操作，其它人不能操作
                                if(onlyMasterManager && !currUserId.equals(masterId)) {
                                    mEditAnnounceView.cancelProgressDialog();
                                    mEditAnnounceView.showToastMessage(mContext.getString(R.string.text_unable_edit_announce_to_open_only_master_manager));
                                }else {
                                    subNewAnnounce();
                                }
                            }else {
                                mEditAnnounceView.cancelProgressDialog();
                                mEditAnnounceView.showToastMessage(mContext.getString(R.string.common_edit_failed_str));
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
        }
    }


    /**
     * 提交/修改公告
     */
    private void subNewAnnounce() {
        String announceId = mEditAnnounceView.getAnnounceId();
        String announceJson = buildAnnounceJson();
        // The Announcement field is replaced as a whole by the new JSON. Both outcomes close the
        // dialog, and a failure shows a generic text instead of errorMsg.
        NIMGroup.editGroupInfo(announceId, TeamFieldEnum.Announcement, announceJson, new OperateCallBack() {
            @Override
            public void operateSuccess() {
                mEditAnnounceView.cancelProgressDialog();
                mEditAnnounceView.editAnnounceSuccess();
            }

            @Override
            public void operateFail(String errorMsg) {
                mEditAnnounceView.cancelProgressDialog();
                mEditAnnounceView.showToastMessage(mContext.getString(R.string.common_edit_failed_str));
            }
        });
    }

    /**
     * 获取创建/修改群公告json数据格式
     */
    public String buildAnnounceJson() {
        // The content is read from the view again here, so the JSON holds the text present when
        // the permission check returned.
        String strAnnounceContent = mEditAnnounceView.getAnnounceContent();
        StringBuffer sbAnnounceControl = new StringBuffer();
        sbAnnounceControl.append("{");
        // id holds the current user's IM id, not the team id.
        sbAnnounceControl.append("\"id\":\"").append(WiseApplication.getUserImId()).append("\",");
        // 转义公告内容，避免引号、换行等字符破坏json格式
        sbAnnounceControl.append("\"content\":").append(JSONObject.quote(strAnnounceContent)).append(",");
        // time is the current epoch time in milliseconds, written unquoted so it is a JSON number;
        // the result has the shape {"id":"…","content":"…","time":<millis>}.
        sbAnnounceControl.append("\"time\":").append(System.currentTimeMillis()).append("");
        sbAnnounceControl.append("}");
        DebugUtil.print_e(TAG, sbAnnounceControl.toString());
        return sbAnnounceControl.toString().trim();
    }

}
