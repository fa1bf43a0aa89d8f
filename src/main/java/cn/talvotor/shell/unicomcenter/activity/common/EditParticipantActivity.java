/*
 * Edits a list of participant contacts shown in a grid. initBundle copies the serialized contacts
 * into editUsers, and bindData builds the adapter over that same list. In delete mode, tapping a
 * contact removes it; otherwise the tap opens that contact's detail page. Adding is handed to
 * OutputPhoneActivity, and its result is passed straight back to the caller. Both ways out return
 * ADD_PARTICIPANT_RECODE rather than RESULT_OK.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.OutputPhoneActivity;
import cn.talvotor.shell.unicomcenter.adapter.EditParticipantAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_edit_participant)
public class EditParticipantActivity extends SktActivity implements AdapterView.OnItemClickListener,
        EditParticipantAdapter.AddNewUserListener, View.OnClickListener {

    /**
     * 显示编辑参与人页面
     */
    public static void showEditParticipantActivity(Activity act, List<Contact> users, int requestCode) {
        // Uses 3 as the add type.
        showEditParticipantActivity(act, users, requestCode, 3);
    }

    /**
     * 显示编辑参与人页面
     */
    public static void showEditParticipantActivity(Activity act, List<Contact> users, int requestCode, int addType) {
        Intent intent = new Intent(act, EditParticipantActivity.class);
        Bundle bundle = new Bundle();
        // The list must be a Serializable implementation, or this cast throws ClassCastException.
        bundle.putSerializable("participant_users", (Serializable) users);
        bundle.putInt("add_type", addType);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * 添加参与人命令
     */
    public final static int ADD_PARTICIPANT_CMD = 4;

    /**
     * 添加参与人返回码
     */
    public final static int ADD_PARTICIPANT_RECODE = 5;

    /**
     * 参与人编辑列表
     */
    @ViewInject(R.id.edit_participant_gv)
    private GridView editParticipantGv;

    /**
     * 适配器
     */
    private EditParticipantAdapter adapter;

    /**
     * 选择的参与人信息
     */
    private ArrayList<Contact> editUsers = new ArrayList<Contact>();

    /**
     * 标题导航
     */
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    /**
     * 上下文
     */
    private Context mCtx;

    /**
     * 添加方式
     */
    private int addType;

    @Override
    protected void initBundle(Bundle bundle) {
        // The list is cleared first so a repeated call does not duplicate contacts. A missing
        // extra leaves the list empty.
        editUsers.clear();
        List<Contact> params = (List<Contact>) bundle.getSerializable("participant_users");
        addType = bundle.getInt("add_type");
        if (params != null) {
            editUsers.addAll(params);
        }
    }

    @Override
    protected void bindData() {
        mCtx = this;
        mTopView.showCenterImage(false);
        mTopView.showCenterView(getString(R.string.text_edit_participant_str), false);
        // The adapter shares editUsers, so a removal here is visible to it once it is notified.
        adapter = new EditParticipantAdapter(this, editUsers);
        editParticipantGv.setAdapter(adapter);
        editParticipantGv.setOnItemClickListener(this);
        adapter.setAddListener(this);
        findViewById(R.id.common_left_layout).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions at or past the number of contacts are ignored by this handler.
        if (position < editUsers.size()) {
            if (adapter.isDeleteMode()) {
                editUsers.remove(position);
                adapter.notifyDataChange(editUsers);
            }
            else {
                Contact user = editUsers.get(position);
                // mCtx is this activity, so the cast holds.
                MyHomeDetailActivity.showMyHomeDetail((Activity) mCtx, user.getUserId(), user.getUserName(), false);
            }
        }
    }

    @Override
    public void addParticipant() {
        // Passes the current list so the picker knows who is already included.
        OutputPhoneActivity.showOutputPhone(this, addType, editUsers);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For any of these four request codes, an OK result with data forwards that intent
        // unchanged and closes this screen. Anything else, including a null intent, leaves the
        // screen open.
        if((requestCode == 1001 &&
                resultCode == Activity.RESULT_OK) ||
           (requestCode == 1002 &&
                resultCode == Activity.RESULT_OK) ||
           (requestCode == 1003 &&
                resultCode == Activity.RESULT_OK) ||
           (requestCode == 1004 &&
                resultCode == Activity.RESULT_OK)) {
            if(data != null){
                setResult(ADD_PARTICIPANT_RECODE, data);
                goBackToFrontActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left_layout:
                Intent data = new Intent();
                // ArrayList is Serializable, so the edited list travels as a serializable extra
                // under "contact_result".
                data.putExtra("contact_result", editUsers);
                setResult(ADD_PARTICIPANT_RECODE, data);
                goBackToFrontActivity();
                break;

            default:
                break;
        }
    }

}
