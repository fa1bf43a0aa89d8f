/*
 * Confirms sending a set of local files to a peer or a group chat, with an optional note. The
 * constructor stores the session and the files. onCreate sizes the window and reuses the forward
 * dialog's layout. initView then finds the views, sets up the buttons, and shows the recipient's
 * name and avatar and a summary of file count and total size. Send closes the dialog and hands the
 * note text to the listener; cancel only closes it.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMMessageFactory;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.melderia.melderia_lib_v1.app.AppUtils;

import java.io.File;
import java.util.List;

public class CustomSendFileDialog extends AlertDialog{

    private Context context;

    private CustomRoundView mUserHeader;
    private TextView mUserName;
    private TextView mFileInfo;
    private TextView mButtonCancel;  //取消按钮
    private TextView mButtonSend;
    private EditText mLeaveWordEdit;

    private CustomSendFileDialogListener mListener;

    private List<File> files;
    /**
     * For P2P this is the peer's IM account id, used to look up the cached contact. For a group it
     * is the team id.
     */
    private String sessionId;
    private SessionTypeEnum sessionType;

    public CustomSendFileDialog(Context context, String sessionId, SessionTypeEnum sessionType, List<File> files, CustomSendFileDialogListener mListener) {
        super(context);
        this.context = context;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.files = files;
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (ScreenUtil.screenWidth * 0.8);
        dialogWindow.setAttributes(p);
        // Uses the same layout and view ids as CustomForwardDialog, so a change to that layout
        // affects both dialogs.
        setContentView(R.layout.dialog_custom_froward);
        initView();
    }

    private void initView(){
        mUserHeader = (CustomRoundView) findViewById(R.id.forward_header);
        mUserHeader.setmIsEqual(true);
        mUserName = (TextView) findViewById(R.id.forward_to);
        mFileInfo = (TextView) findViewById(R.id.forward_context);
        mButtonSend = (TextView) findViewById(R.id.forward_send);
        mButtonCancel = (TextView) findViewById(R.id.forward_cancle);
        mLeaveWordEdit = (EditText) findViewById(R.id.forward_edit);

        initListener();
        initUserInfo();
        initFileInfo();
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo(){
        if (sessionType == SessionTypeEnum.P2P){
            // The contact must be in the local cache, because its avatar and name are read without
            // a null check.
            Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(sessionId);
            GlideImgManager.loadImage(context, contact.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, mUserHeader);
            mUserName.setText(contact.getUserName());
        }else {
            // queryTeamBlock looks up the team synchronously. A null result means the team is not
            // known locally, and the generic group string is shown instead.
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
            String groupName = "";
            if (team != null){
                // Names longer than 8 chars are cut: "ProjectTeamA" with 12 members becomes
                // "ProjectT...(12)". A short name keeps a space before the count, so "Dev" with 5
                // members becomes "Dev (5)".
                if (team.getName().length() >8){
                    groupName  = team.getName().substring(0,8)+"..."+"("+team.getMemberCount()+")";
                }else {
                    groupName = team.getName()+" ("+team.getMemberCount()+")";
                }
            }else {
                groupName = context.getResources().getString(R.string.common_im_group);
            }
            mUserName.setText(groupName);
            // The avatar comes from the first character of the display text built above. When the
            // team is unknown, the fallback string's first character picks the icon.
            mUserHeader.setImageResource(NIMMessageFactory.getResourceId(groupName));
        }
    }

    /**
     * 发送文件信息、
     */
    private void initFileInfo(){
        // The count includes every file in the list, but missing files add nothing to the total
        // size. So two selected files can show the size of only one.
        String fileInfoStr = String.format("[文件]已选%d个，共%s",files.size(), getFileSizeStr());
        mFileInfo.setText(fileInfoStr);
    }

    private String getFileSizeStr(){
        long sumSize = 0;
        // Sizes are summed as a long number of bytes, so a large total does not overflow an int.
        // AppUtils.getStringSize decides the display format.
        for (File file : files){
            if (file.exists()){
                sumSize = sumSize + file.length();
            }
        }
        return AppUtils.getStringSize(sumSize);
    }

    private void initListener(){
        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                if (mListener != null ){
                    // The note may be an empty string; the listener decides what to do with it.
                    mListener.onClickSend(mLeaveWordEdit.getText().toString());
                }
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener.
                dismiss();
            }
        });
    }

    public interface CustomSendFileDialogListener{
        void onClickSend(String leaveWord);
    }
}
