/*
 * Lets the user choose which department groups are attached to a navigation and returns the choice
 * to the caller. The caller's group ids are split into tempList, with ';' or ',' as separator
 * depending on the edit flag. Each resume fetches all departments and rebuilds mGroupList,
 * checking those whose id is in tempList. Taps toggle the check flags. Back collects the checked
 * groups and may ask for confirmation before returning them. An IVR status query decides whether
 * the top bar's right button, which opens navigation creation, is shown.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktGroupAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktCreateInitSeat;
import cn.talvotor.shell.skt.data.SktSeatGroup;
import cn.talvotor.shell.skt.utils.SktIvrUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.skt_seat_group)
public class SktSeatGroupActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(android.R.id.list)
    private ListView mGroupListView;

    private SktGroupAdapter mGroupAdapter;

    private List<SktSeatGroup> mGroupList = new ArrayList<SktSeatGroup>();

    /**
     * Checked groups gathered at the moment of back press; the confirm callback returns this list.
     */
    private List<SktSeatGroup> selectList;

    private boolean mIsKeyPress;

    private String mKeyLength;

    private String mNavigationId;

    /**
     * Previously selected group ids as one delimited string; it may be empty or null, in which
     * case nothing starts checked.
     */
    private String mGroupIds;

    /**
     * Ids parsed from mGroupIds; they set the initial checks after each fetch and are compared
     * with the selection on back.
     */
    private List<String> tempList = new ArrayList<String>();

    private boolean mIsEdit = false;

    private boolean mIsPermission;

    private boolean mIsOpen;

    /**
     * Starts the screen for a result with request code 1001; the bundle keys must match the ones
     * read in initBundle.
     */
    public static void showSeatGroup(Activity activity, boolean isKeyPress, String keyLength, String navigationId, String groupId, boolean isEdit, boolean isPermission, boolean isOpen) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_key_press", isKeyPress);
        bundle.putString("key_length", keyLength);
        bundle.putString("navigation_id", navigationId);
        bundle.putString("group_id", groupId);
        bundle.putBoolean("is_edit", isEdit);
        bundle.putBoolean("is_has_permission", isPermission);
        bundle.putBoolean("is_open", isOpen);
        in.setClass(activity, SktSeatGroupActivity.class);
        in.putExtras(bundle);
        activity.startActivityForResult(in, 1001);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mIsKeyPress = bundle.getBoolean("is_key_press");
        mKeyLength = bundle.getString("key_length");
        mNavigationId = bundle.getString("navigation_id");
        mGroupIds = bundle.getString("group_id");
        mIsEdit = bundle.getBoolean("is_edit");
        mIsPermission = bundle.getBoolean("is_has_permission");
        mIsOpen = bundle.getBoolean("is_open");
    }

    @Override
    protected void bindData() {
        mGroupAdapter = new SktGroupAdapter(this, mGroupList);
        mGroupListView.setDividerHeight(0);
        mGroupListView.setAdapter(mGroupAdapter);
        // A non-edit call passes ids joined by ';' and an edit call passes them joined by ','; for
        // example, "12;15" gives tempList [12, 15].
        if (!mIsEdit) {
            if (!TextUtils.isEmpty(mGroupIds)) {
                String[] groupId = mGroupIds.split(";");
                for (int i = 0; i < groupId.length; i++) {
                    tempList.add(groupId[i]);
                }
            }
        } else {
            if (!TextUtils.isEmpty(mGroupIds)) {
                String[] groupId = mGroupIds.split(",");
                for (int i = 0; i < groupId.length; i++) {
                    tempList.add(groupId[i]);
                }
            }
        }

        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectList = new ArrayList<SktSeatGroup>();
                for (int i = 0; i < mGroupList.size(); i++) {
                    if (mGroupList.get(i).isCheck()) {
                        selectList.add(mGroupList.get(i));
                    }
                }

                boolean isAdd = false;
                // With no prior groups, confirmation is asked only when at least one group is
                // checked; otherwise the screen just closes.
                if (tempList.size() == 0) {//没有可比较数据

                    if (selectList.size() > 0) {
                        isAdd = true;
                    }
                } else {//有可比较数据

                    // With prior groups, confirmation is asked when nothing is checked, or when
                    // any checked group's DeptId matches a prior id; if the checked groups are all
                    // new ids, the screen closes without returning them.
                    if (selectList.size() > 0) {

                        for (int k = 0; k < selectList.size(); k++) {
                            for (int j = 0; j < tempList.size(); j++) {
                                if (tempList.get(j).equals(selectList.get(k).getDeptId())) {//相同分组
                                    isAdd = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        isAdd = true;
                    }
                }

                if (isAdd) {//需要确认

                    DialogUtil.showConfirm(SktSeatGroupActivity.this, "", "确定选择这些分组?", getString(R.string.confirm), getString(R.string.cancel), new DialogUtil.OnConfirmLister() {
                        @Override
                        public void onConfirmClick(int which) {
                            Intent in = new Intent();
                            // The result carries the checked SktSeatGroup objects under
                            // "group_list", cast to Serializable for the Intent extra.
                            in.putExtra("group_list", (Serializable) selectList);
                            setResult(Activity.RESULT_OK, in);
                            goBackToFrontActivity();
                        }

                        @Override
                        public void onCancelClick(int which) {
                            // Cancel closes the screen without calling setResult, so the caller
                            // gets no group_list.
                            goBackToFrontActivity();
                        }
                    });

                } else {//直接返回
                    goBackToFrontActivity();
                }
            }
        });

        SktIvrUtil.ivrStatus(this, new SktIvrUtil.OnClickLister() {
            @Override
            public void showStatus(int ivrStatus, int ringStatus, int ringtoneStatus) {

                // The right button is shown and clickable only when the IVR status is 1, the
                // navigation id equals the stored companyName, the user has permission and the
                // flag is open; every other case clears the image and disables it.
                if (ivrStatus == 1) {

                    String company = ShareUtils.getSingleData(SktSeatGroupActivity.this, "connect_center_account_info", "companyName");

                    if (mNavigationId.equals(company)) {
                        if (mIsPermission) {
                            if (mIsOpen) {
                                mTopView.setRightImage1(R.drawable.im_rigte_more);
                                mTopView.getRightImageLayout1().setEnabled(true);
                                mTopView.getRightImageLayout1().setClickable(true);
                            } else {
                                mTopView.setRightImage1(0);
                                mTopView.getRightImageLayout1().setEnabled(false);
                                mTopView.getRightImageLayout1().setClickable(false);
                            }
                        } else {
                            mTopView.setRightImage1(0);
                            mTopView.getRightImageLayout1().setEnabled(false);
                            mTopView.getRightImageLayout1().setClickable(false);
                        }
                    } else {
                        mTopView.setRightImage1(0);
                        mTopView.getRightImageLayout1().setEnabled(false);
                        mTopView.getRightImageLayout1().setClickable(false);
                    }
                } else {
                    mTopView.setRightImage1(0);
                    mTopView.getRightImageLayout1().setEnabled(false);
                    mTopView.getRightImageLayout1().setClickable(false);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the list and its checks are rebuilt from the server and
        // tempList each time.
        ghAndDept();
        super.onResume();
    }

    /**
     * 查询部门
     */
    private void ghAndDept() {

        // The department query sends no parameters.
        new SktCommonConnectTask(this, SktUrlConstant.QUERY_GH_DEPT, null, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                try {
                    SktCreateInitSeat sktInit = GsonUtil.gsonToBean(response, SktCreateInitSeat.class);
                    //返回的状态码
                    if (sktInit.getStatus() == 1) {

                        // The list is cleared before parsing; if the JSON parsing then throws, the
                        // exception is swallowed and the list is left empty or partly filled.
                        mGroupList.clear();
                        // The children come back as a JSON string and are parsed with org.json,
                        // not Gson; each element must carry DEPT_ID and DEPT_NAME, or getString
                        // throws.
                        JSONArray array = new JSONArray(sktInit.getResultMap().getChilds());
                        // For an empty array, notifyGroups is skipped after the clear.
                        if (array != null && array.length() > 0) {

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.get(i);
                                SktSeatGroup sktSeatGroup = new SktSeatGroup();
                                sktSeatGroup.setDeptId(obj.getString("DEPT_ID"));//部门ID
                                sktSeatGroup.setDeptName(obj.getString("DEPT_NAME"));//部门名称
                                mGroupList.add(sktSeatGroup);
                            }

                            // Each group's check flag is set by whether its DeptId appears
                            // anywhere in tempList.
                            for (int j = 0; j < mGroupList.size(); j++) {
                                boolean isHas = false;
                                for (int i = 0; i < tempList.size(); i++) {
                                    if (mGroupList.get(j).getDeptId().equals(tempList.get(i))) {
                                        isHas = true;
                                    }
                                }

                                if (isHas) {
                                    mGroupList.get(j).setCheck(true);
                                } else {
                                    mGroupList.get(j).setCheck(false);
                                }
                            }

                            mGroupAdapter.notifyGroups(mGroupList);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();

    }

    @OnItemClick(android.R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped group's check flag, then pushes the whole list back to the adapter to
        // redraw.
        if (mGroupList.get(position).isCheck()) {
            mGroupList.get(position).setCheck(false);
        } else {
            mGroupList.get(position).setCheck(true);
        }
        mGroupAdapter.notifyGroups(mGroupList);
    }

    @OnClick({R.id.common_right_image_layout1})
    public void OnClick(View v) {

        switch (v.getId()) {
            case R.id.common_right_image_layout1://创建导航

                // Passes on the key-press flag, key length and navigation id that this screen
                // received.
                SktNavigationCreateActivity.showCreateNavigation(this, mIsKeyPress, mKeyLength, mNavigationId);

                break;
            default:
                break;
        }
    }
}
