/*
 * Shows a caller's contacts in a grid where, while the adapter is in delete mode, tapping one
 * removes it, and an add action opens a phone picker with the current list. The static launcher
 * packs the list, an add type and a title into the intent. initBundle copies them into fields that
 * bindData then reads to set the title and build the adapter on the same editUsers list. Results
 * go back with code ADD_PARTICIPANT_RECODE, either as the edited list from the back button or as
 * the picker's own result intent.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.OutputPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.common.view.adapter.EditParticipantAdapter;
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
        EditParticipantAdapter.AddNewUserListener,View.OnClickListener {

    /**
     * Working list shared with the adapter: removals edit it in place and then call
     * notifyDataChange, and the back button returns this same list.
     */
    private ArrayList<Contact> editUsers = new ArrayList<>();
    @ViewInject(R.id.edit_participant_gv)
    private GridView editParticipantGv;
    private EditParticipantAdapter adapter;
    public static final int ADD_PARTICIPANT_CMD = 4;
    /**
     * Used as the result code on both return paths instead of RESULT_OK, so callers must test for
     * 5.
     */
    public static final int ADD_PARTICIPANT_RECODE = 5;
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    private int addType;
    private String mTitle;

    public static void showEditParticipantActivity(Activity act, List<Contact> users,
                                                   int requestCode) {
        // Defaults the add type to 3.
        showEditParticipantActivity(act, users, requestCode, 3);
    }

    public static void showEditParticipantActivity(Activity act, List<Contact> users,
                                                   int requestCode, int addType) {
        // An empty title makes bindData fall back to the default edit-participant string.
        showEditParticipantActivity(act, users, requestCode, addType, "");
    }
    public static void showEditParticipantActivity(Activity act, List<Contact> users,
                                                   int requestCode, int addType, String title) {
        Intent intent = new Intent(act, EditParticipantActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list such as ArrayList; any other List type throws
        // ClassCastException here.
        bundle.putSerializable("participant_users", (Serializable) users);
        bundle.putInt("add_type", addType);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initBundle(Bundle bundle) {
        // Clearing first makes a repeated call replace the contents rather than append to them.
        editUsers.clear();
        List<Contact> params = (List<Contact>) bundle.getSerializable("participant_users");
        addType = bundle.getInt("add_type");
        mTitle = bundle.getString("title");
        // A missing list leaves editUsers empty, so the grid starts with no contacts.
        if (params != null)
            editUsers.addAll(params);
    }

    @Override
    protected void bindData() {
        mTopView.showCenterImage(false);
        if(TextUtils.isEmpty(mTitle)) {
            mTopView.showCenterView(getString(R.string.text_edit_participant_str), false);
        } else {
            mTopView.showCenterView(mTitle, false);
        }
        adapter = new EditParticipantAdapter(this, editUsers);
        editParticipantGv.setAdapter(adapter);
        adapter.setAddListener(this);
        findViewById(R.id.common_left_layout).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions below editUsers.size() remove anything, so with 3 contacts a tap at
        // position 3 is ignored, as is any tap outside delete mode.
        if (position < editUsers.size() && adapter.isDeleteMode()) {
            editUsers.remove(position);
            adapter.notifyDataChange(editUsers);
        }
    }

    @Override
    public void addParticipant() {
        // Passes the current list and Integer.MAX_VALUE as the limit argument, along with the same
        // add type and title.
        OutputPhoneActivity.showOutputPhone(this, addType, "", editUsers,
                Integer.MAX_VALUE, mTitle);
    }

    @Override
    public void removeParticipant(int positoin) {
        if (positoin < editUsers.size() && adapter.isDeleteMode()) {
            editUsers.remove(positoin);
            adapter.notifyDataChange(editUsers);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Because && binds tighter than ||, this holds only when resultCode is RESULT_OK and
        // requestCode is one of 1001 to 1004.
        if (requestCode == 1001 && resultCode == RESULT_OK
                || requestCode == 1002
                && resultCode == RESULT_OK
                || requestCode == 1003 && resultCode == RESULT_OK
                || requestCode == 1004 && resultCode == RESULT_OK) {
            if (data != null) {
                // Forwards the picker's intent unchanged, so the caller receives the picker's
                // extras and not editUsers.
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
                // An ArrayList is Serializable, so the whole edited list travels under
                // "contact_result".
                data.putExtra("contact_result", editUsers);
                setResult(ADD_PARTICIPANT_RECODE, data);
                goBackToFrontActivity();
                break;
            default:break;
        }
    }
}
