/*
 * Lets the user pick contacts from the local contact cache and returns the picks to the caller. An
 * integer type passed through showOutputPhone sets the mode. initBundle reads the type, pick
 * limit, title and any contacts chosen before launch; bindData then builds the list, removes those
 * already-chosen contacts, puts recently picked contacts at the front, and wires up the search box
 * and letter sidebar. Picks collect in mHeadList, which backs the horizontal strip and drives the
 * confirm button's enabled state and count. On confirm, the type decides whether the picks go back
 * as setResult extras, start OutputContactTask's progress dialog, or are stored as priority ids;
 * types 1, 2, 3, 4 and 6 also save up to five recent picks for the next launch.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.DataManager;
import cn.talvotor.shell.unicomcenter.adapter.im.ContactPinyinComparator;
import cn.talvotor.shell.unicomcenter.adapter.im.HeadRecyclerAdapter;
import cn.talvotor.shell.unicomcenter.adapter.im.OutputPhoneAdapter;
import cn.talvotor.shell.unicomcenter.adapter.im.RadioContactAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.dialog.OutputPhoneProgressDialog;
import cn.talvotor.shell.unicomcenter.widget.sortview.SideBar;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements TextWatcher for the search box and the sidebar listener for letter jumps; both
 * listeners are registered at the end of bindData, after the adapters they use exist.
 */
@ContentView(R.layout.activity_output_phone)
public class OutputPhoneActivity extends SktActivity implements TextWatcher,
        SideBar.OnTouchingLetterChangedListener {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(android.R.id.list)
    private ListView mContactView;
    @ViewInject(R.id.finish_btn)
    private Button mSubmitBtn;
    @ViewInject(R.id.head_list)
    private RecyclerView mHeadView;
    @ViewInject(R.id.search_text_et)
    private EditText searchEt;
    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;
    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.null_data)
    private CustomEmptyView mNullDataView;
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout bottomLayout;

    /**
     * Recreated on every type 0 confirm, so each export run gets its own task and progress dialog.
     */
    private OutputContactTask outputTask;

    private OutputPhoneAdapter mAdapter;
    private RadioContactAdapter filterAdapter;
    private ContactPinyinComparator mComparator;
    /**
     * The selectable contacts; bindData replaces this list with the DataManager result, so
     * adapters are handed the new list through notifyList. isCheck 0 marks a contact as picked and
     * 1 as unpicked, as selectAllUser and the search click handler treat them.
     */
    private List<Contact> mUserList = new ArrayList<Contact>();
    /**
     * The contacts picked in this session, in pick order; it backs the head strip, sets the
     * confirm count, and is replaced by a new list in selectAllUser when empty.
     */
    private List<Contact> mHeadList = new ArrayList<Contact>();
    private LinearLayoutManager lManager;
    private HeadRecyclerAdapter mHeadAdapter;

    /**
     * Contacts chosen before launch; bindData removes them from the list and swaps in the loaded
     * instances, and types 1, 3 and 4 merge them into the returned result.
     */
    private List<Contact> selectedUsers = new ArrayList<>();
    private int mType = 0;
    /**
     * initBundle overwrites this with the bundle's max_user value, which the full showOutputPhone
     * overload always writes.
     */
    private int mMaxUserCount = Integer.MAX_VALUE;
    private String mTitle;

    private String mGroupId;

    /**
     * The 27 labels shown on the sidebar; onTouchingLetterChanged uses the first character of the
     * touched label to find a list position.
     */
    public String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Shortest form: no preselected ids, no preselected contacts, no limit and no custom title,
     * through the overload chain below.
     */
    public static void showOutputPhone(Activity mActivity, int type) {
        showOutputPhone(mActivity, type, "", null);
    }

    public static void showOutputPhone(Activity mActivity, int type, String userIds) {
        showOutputPhone(mActivity, type, userIds, null);
    }

    public static void showOutputPhone(Activity mActivity, int type, ArrayList<Contact> userList) {
        showOutputPhone(mActivity, type, "", userList);
    }

    /**
     * Supplies Integer.MAX_VALUE as the limit and an empty title, so bindData falls back to the
     * per-type title.
     */
    public static void showOutputPhone(Activity mActivity, int type, String userIds, List<Contact> selectedUser) {
        showOutputPhone(mActivity, type, userIds, selectedUser, Integer.MAX_VALUE, "");
    }

    /**
     * Types 0 and 5 start without a result; types 1, 2, 3, 4, 6 and 7 use request codes 1001,
     * 1002, 1003, 1004, 1006 and 1007, so callers can tell the mode from the code in
     * onActivityResult. Any other type starts nothing.
     */
    public static void showOutputPhone(Activity mActivity, int type, String userIds, List<Contact> selectedUser, int maxUserCount, String title) {
        Intent mIntent = new Intent();
        mIntent.setClass(mActivity, OutputPhoneActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", type);
        mBundle.putInt("max_user", maxUserCount);
        mBundle.putString("title", title);
        if (type == 0) {
            mIntent.putExtras(mBundle);
            mActivity.startActivity(mIntent);
        } else if (type == 1) {
            mIntent.putExtras(mBundle);
            mActivity.startActivityForResult(mIntent, 1001);
        } else if (type == 2) {
            mIntent.putExtras(mBundle);
            mActivity.startActivityForResult(mIntent, 1002);
        } else if (type == 3) {
            // Only types 3, 4 and 6 carry the contact list. The cast needs a Serializable list at
            // runtime; a List that is not Serializable throws ClassCastException here.
            if (selectedUser != null) {
                mBundle.putSerializable("selected_users", (Serializable) selectedUser);
            }
            mIntent.putExtras(mBundle);
            mActivity.startActivityForResult(mIntent, 1003);
        } else if (type == 4) {
            if (selectedUser != null) {
                mBundle.putSerializable("selected_users", (Serializable) selectedUser);
            }
            mIntent.putExtras(mBundle);
            mActivity.startActivityForResult(mIntent, 1004);
        } else if (type == 5) {
            mIntent.putExtras(mBundle);
            mActivity.startActivity(mIntent);
        } else if (type == 6) {
            if (selectedUser != null) {
                mBundle.putSerializable("selected_users", (Serializable) selectedUser);
            }
            mIntent.putExtras(mBundle);
            mActivity.startActivityForResult(mIntent, 1006);
        } else if (type == 7) {
            // Type 7 carries a comma-separated id string instead of contact objects; initBundle
            // resolves it against the database.
            mBundle.putString("selected_user_ids", userIds);
            mIntent.putExtras(mBundle);
            mActivity.startActivityForResult(mIntent, 1007);
        }
        // Runs for every type, including a type that matched no branch.
        mActivity.overridePendingTransition(R.anim.dialog_enter_anim,
                R.anim.disappear);
    }

    @Override
    protected void initBundle(Bundle mBundle) {
        // The keys read here must match those written in showOutputPhone.
        mType = mBundle.getInt("type");

        mMaxUserCount = mBundle.getInt("max_user");

        mTitle = mBundle.getString("title", "");

        // showOutputPhone never adds selected_users for type 5, so in that mode the list stays
        // empty unless the bundle comes from elsewhere.
        if (3 == mType ||
                4 == mType ||
                5 == mType ||
                6 == mType
                ) {
            @SuppressWarnings("unchecked")
            List<Contact> users = (List<Contact>) mBundle.getSerializable("selected_users");
            if (users != null) {
                selectedUsers.addAll(users);
            }
        } else if (7 == mType) {
            String ids = mBundle.getString("selected_user_ids");
            if (!TextUtils.isEmpty(ids)) {
                List<Contact> groupList;
                try {
                    // The id string is split on commas, for example "12,34" gives two ids in one
                    // query; a DbException leaves selectedUsers empty and the screen goes on
                    // without preselected contacts.
                    groupList = GTHDBManager.getInstance().queryContactsExceptInvalid(ids.split(","));
                    selectedUsers.addAll(groupList);
                } catch (DbException e) {
                    groupList = new ArrayList<>();
                }

            }
        }


    }

    @Override
    protected void bindData() {
        mTopView.setLeftImage(0);
        mTopView.setLeftText(getString(R.string.common_cancel));
        // Each type gets its own title; types 0 and 5 also label the right-hand text, which
        // submitOnClick handles as select-all and save.
        if (mType == 0) {
            mTopView.showCenterImage(false);
            mTopView.showCenterView(getString(R.string.work_contact_output), false);
            mTopView.setRightText(getString(R.string.common_select_all_str));
        } else if (mType == 1) {
            mTopView.showCenterImage(false);
            mTopView.showCenterView(getString(R.string.work_contact), false);
        } else if (mType == 2) {
            mTopView.showCenterImage(false);
            mTopView.showCenterView(getString(R.string.crm_choose_responsible_person), false);
        } else if (mType == 3) {
            mTopView.showCenterImage(false);
            mTopView.showCenterView(getString(R.string.text_edit_participant_str), false);
        } else if (mType == 4) {
            mTopView.showCenterImage(false);
            mTopView.showCenterView(getString(R.string.work_contact), false);
        } else if (mType == 5) {
            mTopView.showCenterImage(false);
            mTopView.showCenterView(getString(R.string.common_set_default_priority_display_str), false);
            mTopView.setRightText(getString(R.string.common_save));
            // Type 5 collapses the bottom bar to zero height, hiding the confirm button, so saving
            // goes through the right-hand text instead.
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            params.height = 0;
            bottomLayout.setLayoutParams(params);
        } else if (mType == 6) {
            mTopView.showCenterImage(false);
            mTopView.showCenterView(getString(R.string.crm_add_member), false);
        } else if (mType == 7) {
            mTopView.showCenterView(getString(R.string.text_select_alt_user), false);
        }


        // A non-empty title from the caller overrides the per-type title set above.
        if (!TextUtils.isEmpty(mTitle)) {
            mTopView.showCenterView(mTitle, false);
        }

        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });

        // Starts disabled because mHeadList is empty; every path that changes the picks repeats
        // this enable or disable block with the current count.
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setClickable(false);
        mSubmitBtn.setBackgroundResource(R.drawable.blue_disabled);
        mSubmitBtn.setText(getString(R.string.common_confirm));

        lManager = new LinearLayoutManager(this);
        lManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHeadView.setLayoutManager(lManager);
        mContactView.setDividerHeight(0);
        // The adapter calls back with the row position and whether the row became picked; that
        // keeps mHeadList, the confirm button and the adapter's full state in step.
        mAdapter = new OutputPhoneAdapter(this, mUserList, new OutputPhoneAdapter.OnClickLister() {

            @Override
            public void onClick(int position, boolean clickAble) {
                // An unpicked row is removed from the head strip by userId, first match only, and
                // the adapter is told the exact index so the strip animates.
                if (!clickAble) {
                    for (int i = 0; i < mHeadList.size(); i++) {
                        if (mHeadList.get(i).getUserId()
                                .equals(mUserList.get(position).getUserId())) {
                            mHeadList.remove(i);
                            mHeadAdapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                } else {
                    mHeadList.add(mUserList.get(position));
                    mHeadAdapter.notifyItemInserted(mHeadList.size() - 1);
                }
                if (mHeadList.size() > 0) {
                    mSubmitBtn.setEnabled(true);
                    mSubmitBtn.setClickable(true);
                    mSubmitBtn.setBackgroundResource(R.drawable.blue_button);
                    mSubmitBtn
                            .setText(getString(R.string.common_confirm)
                                    + "("
                                    + mHeadList.size()
                                    + ")");
                } else {
                    mSubmitBtn.setClickable(false);
                    mSubmitBtn.setEnabled(false);
                    mSubmitBtn.setBackgroundResource(R.drawable.blue_disabled);
                    mSubmitBtn.setText(getString(R.string.common_confirm));
                }

                // After each change the adapter is told whether the limit is reached. For example,
                // with a limit of 3 and three picks, setUserFull(true) is called; removing one
                // clears it.
                if(mHeadList.size()>=mMaxUserCount){
                    mAdapter.setUserFull(true);
                }else{
                    mAdapter.setUserFull(false);
                }
            }

            @Override
            public void onUserFulll() {
                Toast.makeText(OutputPhoneActivity.this, "最多只能选择" + mMaxUserCount + "人", Toast.LENGTH_SHORT).show();
            }
        }, mContactView, false);


        // Starts with no data; filterContacts fills it on each search keystroke and swaps it onto
        // the list view.
        filterAdapter = new RadioContactAdapter(this, null);

        mContactView.setAdapter(mAdapter);
       mHeadAdapter = new HeadRecyclerAdapter(mHeadList, this, null);
        mHeadView.setAdapter(mHeadAdapter);
        mComparator = new ContactPinyinComparator();

        try {
            List<Contact> closeUsers = null;
            List<Contact> allUsers = null;
            // Outside type 7, the candidates are the whole contact cache plus the saved recent
            // picks.
            if (7 != mType) {
                closeUsers = readCloseSelect();
                allUsers = GTHDBManager.getInstance().queryContactCache();

            } else {
                // In type 7, the preselected contacts become the entire candidate list, and
                // selectedUsers is emptied so none are removed below and none are merged into the
                // result.
                allUsers = selectedUsers;
                selectedUsers = new ArrayList<>();
                selectedUsers.clear();
            }


            // With no candidates, showView is never called, so the views keep the visibility set
            // in the layout.
            if (allUsers != null && allUsers.size() > 0) {


                mUserList = DataManager.fillUsertData(allUsers);

                int position = 0;
                if (closeUsers != null) {

                    // Recent contacts go in at index 0. A recent contact may also be in allUsers,
                    // so it can appear twice; filterContacts skips the recent copies.
                    mUserList.addAll(position, closeUsers);
                }

                // Every candidate is first marked unpicked; any whose userId matches a preselected
                // contact is removed. After a removal, i-- makes the next pass recheck the same
                // index: if index 2 is removed, i goes to 1 and then back to 2, where the shifted
                // element now sits.
                for (int i = 0; i < mUserList.size(); i++) {
                    mUserList.get(i).setIsCheck(1);

                    for (int j = 0; j < selectedUsers.size(); j++) {
                        if (selectedUsers.get(j).getUserId().equals(mUserList.get(i).getUserId())) {
                            mUserList.get(i).setIsCheck(0);
                            // Storing the list's own instance means later results carry the
                            // contact object loaded here.
                            selectedUsers.set(j, mUserList.get(i));
                            mUserList.remove(i);
                            i--;
                            break;
                        }
                    }
                }

                // Sorting runs after the prepend, so where the recent group ends up depends on how
                // ContactPinyinComparator orders its letter.
                Collections.sort(mUserList, mComparator);
                mHeadAdapter.notifyHeadList(mHeadList);
                mAdapter.notifyList(mUserList);

                showView(mContactView);
                // When every candidate was already preselected, the list is visible but empty, so
                // the empty view's tip is shown as well.
                if (mUserList.size() <= 0) {
                    mNullDataView.setShowTips("没有可选成员");
                    mNullDataView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e1) {
            // Any failure while loading shows the empty view instead of the list.
            e1.printStackTrace();
            showView(mNullDataView);
        }
        searchEt.addTextChangedListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        sideBar.setLetter(letter);
    }

    /**
     * Hides all three views and then shows the one passed in, so exactly one of loading, list and
     * empty is visible.
     */
    private void showView(View view) {
        mLoadingView.setVisibility(View.GONE);
        mContactView.setVisibility(View.GONE);
        mNullDataView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The confirm button and the top bar's right-hand text both land here; the type decides the
     * action.
     */
    @OnClick(value = {R.id.finish_btn, R.id.common_right_text})
    public void submitOnClick(View v) {
        switch (v.getId()) {
            case R.id.finish_btn:
                // Type 0 breaks before caching and closing, so the screen stays open while the
                // export task runs; an empty selection does nothing.
                if (mType == 0) {
                    if (mHeadList != null && mHeadList.size() > 0) {
                        outputTask = null;
                        outputTask = new OutputContactTask();
                        outputTask.execute();
                    }
                    break;
                } else if (mType == 1) {
                    bindDataBackFront();
                } else if (mType == 2) {
                    bindDataBackFront2();
                } else if (mType == 3) {
                    bindDataBackFron3();
                } else if (mType == 4) {
                    bindDataBackFront4();
                } else if (mType == 6) {
                    bindDataBackFront6();
                } else {
                    bindDataBackFront7();
                    goBackToFrontActivity();
                    return;
                }
                // Types 1, 2, 3, 4 and 6 reach this point and record their picks as recent before
                // closing.
                cacheCloseSelect();
                goBackToFrontActivity();
                break;
            case R.id.common_right_text:
                // The right-hand text only acts for type 0, which selects all, and type 5, which
                // saves priority users.
                if (mType == 0) {
                    selectAllUser();
                } else if (mType == 5) {
                    saveSelectUser();
                }
                break;
        }
    }

    /**
     * Builds the new priority list with the current picks first, then whatever cached ids remain
     * after removing the picks. For example, cache "a,b,c" with picks b and d: removing b leaves
     * "a,c", picks give "b,d", and the appended result "b,d,a,c" has four ids, so nothing is cut.
     */
    private void saveSelectUser() {
        if (mHeadList != null && mHeadList.size() > 0) {

            String ids = "";
            String cacheIds = GTHDBManager.getInstance().queryCommonCacheValue("RECORD_PRIORITY_USER_CACAHE");
            for (int i = 0; i < mHeadList.size(); i++) {

                // Both sides are wrapped in commas so that id 1 only matches a whole entry and not
                // part of 12.
                if (cacheIds != null
                        && ("," + cacheIds + ",").contains("," + mHeadList.get(i).getUserId() + ",")) {
                    String wrapped = ("," + cacheIds + ",").replace("," + mHeadList.get(i).getUserId() + ",", ",");
                    // The length check covers a cache that held only the removed id: "7" becomes
                    // ",7," then ",", which is one character, so the cache becomes empty instead
                    // of being cut out of range.
                    cacheIds = wrapped.length() > 1 ? wrapped.substring(1, wrapped.length() - 1) : "";
                }

                if (i < mHeadList.size() - 1) {
                    ids += mHeadList.get(i).getUserId() + ",";
                } else {
                    ids += mHeadList.get(i).getUserId();
                }
            }

            // With exactly four picks the old cache is ignored. Otherwise the old ids are appended.
            // The string is then cut before the fifth id, along with its leading comma.
            if (ids.split(",").length != 4 && !TextUtils.isEmpty(cacheIds)) {
                ids += "," + cacheIds;
            }
            String[] values = ids.split(",");
            if (values.length > 4) {
                ids = TextUtils.join(",", Arrays.copyOf(values, 4));
            }

            GTHDBManager.getInstance().updateCommonCache("RECORD_PRIORITY_USER_CACAHE", ids);
        }

        // Closes even when nothing was picked, in which case the stored value is left as it was.
        goBackToFrontActivity();
    }

    /**
     * Keeps up to five recent ids, newest picks first, followed by older cached ids not picked
     * again. For example, cache "a,b,c," with picks b and d gives builder "b,d," and remaining
     * cache "a,c,"; filling then yields "b,d,a,c,".
     */
    private void cacheCloseSelect() {
        if (mHeadList != null) {
            List<Contact> cacheList;
            // Only the first five picks, by pick order, are eligible; subList is a view of
            // mHeadList, read before anything else changes it.
            if (mHeadList.size() > 5) {
                cacheList = mHeadList.subList(0, 5);
            } else {
                cacheList = mHeadList.subList(0, mHeadList.size());
            }

            StringBuilder builder = new StringBuilder();
            try {
                String caches = GTHDBManager.getInstance().queryDBCacheById(getClass().getName() + "_close_select");

                for (Contact sUser : cacheList) {
                    builder.append(sUser.getUserId()).append(",");
                    // The stored string ends with a comma, so prefixing one lets ",id," match
                    // whole ids; the replacement keeps one comma, and substring(1) drops the added
                    // prefix again.
                    if (caches != null && ("," + caches).contains("," + sUser.getUserId() + ",")) {
                        caches = ("," + caches).replace("," + sUser.getUserId() + ",", ",").substring(1);
                    } else {
                        if (caches == null) {
                            caches = "";
                        }
                    }
                }
                String[] vs = caches.split(",");
                for (String v : vs) {
                    // split drops trailing empty strings, so "b,d," counts as two ids; older ids
                    // are added only while fewer than five are present.
                    if (!TextUtils.isEmpty(v) && builder.toString().split(",").length < 5) {
                        builder.append(v + ",");
                    }
                }

                // The old entry is deleted before saving, so the key holds a single value.
                GTHDBManager.getInstance().deleteDBCacheById(getClass().getName() + "_close_select");
                GTHDBManager.getInstance().saveCache(getClass().getName() + "_close_select", builder.toString());
            } catch (DbException e) {
            }
        }

    }

    /**
     * Marks every listed contact as picked and appends to mHeadList those not already there, so
     * existing picks keep their order and count once.
     */
    private void selectAllUser() {
        if (mUserList != null && mUserList.size() > 0) {
            Contact toHandleUser;

            Contact headUser;
            for (int i = 0; i < mUserList.size(); i++) {
                toHandleUser = mUserList.get(i);
                if (toHandleUser.getIsCheck() == 1) {
                    toHandleUser.setIsCheck(0);
                }

                // The scan ends either at a userId match, which marks the head entry picked, or at
                // the last element with no match, which is when the contact is appended.
                if (mHeadList != null && mHeadList.size() > 0) {
                    //检测是否一致
                    for (int j = 0; j < mHeadList.size(); j++) {
                        headUser = mHeadList.get(j);
                        if (toHandleUser.getUserId().equals(headUser.getUserId())) {
                            headUser.setIsCheck(0);
                            break;
                        } else {
                            //不同
                            if (j == mHeadList.size() - 1) {
                                if (!headUser.getUserId().equals(toHandleUser.getUserId())) {
                                    mHeadList.add(toHandleUser);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // This new list replaces the one the head adapter held; notifyHeadList at the
                    // end hands the replacement over.
                    mHeadList = new ArrayList<>();
                    mHeadList.clear();
                    mHeadList.add(toHandleUser);
                }

            }
            mAdapter.notifyList(mUserList);
            mHeadAdapter.notifyHeadList(mHeadList);
            if (mHeadList.size() > 0) {
                mSubmitBtn.setEnabled(true);
                mSubmitBtn.setClickable(true);
                mSubmitBtn.setBackgroundResource(R.drawable.blue_button);
                mSubmitBtn.setText(String.format("%s(%d)", getString(R.string.common_confirm), mHeadList.size()));
            } else {
                mSubmitBtn.setClickable(false);
                mSubmitBtn.setEnabled(false);
                mSubmitBtn.setBackgroundResource(R.drawable.blue_disabled);
                mSubmitBtn.setText(getString(R.string.common_confirm));
            }
        }
    }

    /**
     * Reads the ids saved by cacheCloseSelect and loads each one; ids whose lookup returns null
     * are skipped, and a missing key or DbException gives an empty list.
     */
    private List<Contact> readCloseSelect() {
        List<Contact> closeUsers = new ArrayList<>();
        try {
            String idStr = GTHDBManager.getInstance().queryDBCacheById(getClass().getName() + "_close_select");
            if (idStr == null) {
                return closeUsers;
            }
            // The saved string ends with a comma, and split drops the trailing empty item, so no
            // empty id is queried.
            String[] idStrs = idStr.split(",");
            Contact cacheUser;
            for (String id : idStrs) {
                cacheUser = GTHDBManager.getInstance().queryContactExceptInvalid(id);
                if (cacheUser != null) {
                    // This letter marks the contact as part of the recent group; filterContacts
                    // relies on it to leave these copies out of search results.
                    cacheUser.setLetter("最近");
                    closeUsers.add(cacheUser);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return closeUsers;
    }


    /**
     * Type 1 result under alts: picks from this session first, then the preselected contacts.
     */
    private void bindDataBackFront() {
        List<Contact> resultList = new ArrayList<>();
        Intent result = new Intent();
        for (int i = 0; i < mHeadList.size(); i++) {
            resultList.add(mHeadList.get(i));
        }
        resultList.addAll(selectedUsers);
        result.putExtra("alts", (Serializable) resultList);
        setResult(RESULT_OK, result);
    }

    /**
     * Type 3 result under contact_result, in the opposite order: preselected contacts first, then
     * this session's picks.
     */
    private void bindDataBackFron3() {
        List<Contact> resultList = new ArrayList<>();
        Intent result = new Intent();
        resultList.addAll(selectedUsers);
        for (int i = 0; i < mHeadList.size(); i++) {
            resultList.add(mHeadList.get(i));
        }
        result.putExtra("contact_result", (Serializable) resultList);
        setResult(RESULT_OK, result);
    }

    /**
     * Used for type 7, type 5 and any type without its own branch; only this session's picks are
     * returned, under alt_users.
     */
    private void bindDataBackFront7() {
        List<Contact> resultList = new ArrayList<>();
        Intent result = new Intent();
        for (int i = 0; i < mHeadList.size(); i++) {
            resultList.add(mHeadList.get(i));
        }
        result.putExtra("alt_users", (Serializable) resultList);
        setResult(RESULT_OK, result);
    }

    /**
     * Type 6 returns only this session's picks under members_result; preselected contacts are not
     * merged in.
     */
    private void bindDataBackFront6() {
        List<Contact> resultList = new ArrayList<>();
        Intent result = new Intent();
        for (int i = 0; i < mHeadList.size(); i++) {
            resultList.add(mHeadList.get(i));
        }
        result.putExtra("members_result", (Serializable) resultList);
        setResult(RESULT_OK, result);
    }

    /**
     * Type 2 puts mHeadList itself under responsible_person instead of a fresh list.
     */
    private void bindDataBackFront2() {
        Intent data = new Intent();
        data.putExtra("responsible_person", (Serializable) mHeadList);
        setResult(RESULT_OK, data);
    }

    /**
     * Type 4 returns two extras: contact_result with new picks followed by preselected contacts,
     * and alone_select_result with the new picks only.
     */
    private void bindDataBackFront4() {
        List<Contact> resultList = new ArrayList<>();
        Intent result = new Intent();
        for (int i = 0; i < mHeadList.size(); i++) {
            resultList.add(mHeadList.get(i));
        }
        List<Contact> aloneList = new ArrayList<>();
        aloneList.addAll(resultList);
        resultList.addAll(selectedUsers);
        result.putExtra("contact_result", (Serializable) resultList);
        result.putExtra("alone_select_result", (Serializable) aloneList);
        setResult(RESULT_OK, result);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Empty text puts the full list back; any other change rebuilds the filtered list from
     * scratch.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            mAdapter.notifyList(mUserList);
            mContactView.setAdapter(mAdapter);
        } else {
            filterContacts();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Matches each contact's name or jianpin against the trimmed query through
     * StringUtils.filterString and shows matches in filterAdapter. The click listener captures
     * this call's filterList, so positions line up with the adapter just set.
     */
    private void filterContacts() {

        final ArrayList<Contact> filterList = new ArrayList<Contact>();
        String filterStr = searchEt.getText().toString().trim();
        if (mUserList == null || mUserList.size() <= 0) {
        } else {
            Contact temUser;
            for (int i = 0; i < mUserList.size(); i++) {
                temUser = mUserList.get(i);
                if (StringUtils.getInstance().filterString(temUser.getUserName(), filterStr)
                        || StringUtils.getInstance().filterString(temUser.getJianpin(), filterStr)) {
                    // Recent copies are skipped so a contact that is both recent and in the full
                    // list shows only once.
                    if (!temUser.getLetter().equals("最近")) {
                        filterList.add(temUser);
                    }
                }
            }
            filterAdapter.notifyList(filterList);
            mContactView.setAdapter(filterAdapter);
            mContactView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Subtracting the header count turns the list view position into an index into
                    // filterList.
                    position = position - mContactView.getHeaderViewsCount();
                    Contact user = filterList.get(position);
                    // The limit toast only fires when adding a new contact while full; clicking
                    // one already picked goes through.
                    if(mHeadList.size()>=mMaxUserCount && user.getIsCheck()==1){
                        Toast.makeText(OutputPhoneActivity.this, "最多只能选择" + mMaxUserCount + "人", Toast.LENGTH_SHORT).show();
                    }else {
                        user.setIsCheck(0);
                        // Every entry in mUserList with the same userId is marked picked so the
                        // full list shows the pick once it is back on screen.
                        for (int i = 0; i < mUserList.size(); i++) {
                            if (mUserList.get(i).getUserId().equals(user.getUserId())) {
                                mUserList.get(i).setIsCheck(0);
                            }
                        }

                        // Same scan as in selectAllUser: the contact is appended only when the
                        // last head entry is reached with no match.
                        if (mHeadList.size() > 0) {
                            for (int i = 0; i < mHeadList.size(); i++) {
                                if (mHeadList.get(i).getUserId()
                                        .equals(user.getUserId())) {
                                    break;
                                } else {
                                    if (i == mHeadList.size() - 1) {
                                        mHeadList.add(user);
                                        mHeadAdapter.notifyItemInserted(mHeadList.size() - 1);
                                        break;
                                    }
                                }
                            }
                        } else {
                            mHeadList.add(user);
                            mHeadAdapter.notifyItemInserted(mHeadList.size() - 1);
                        }
                        if (mHeadList.size() > 0) {
                            mSubmitBtn.setEnabled(true);
                            mSubmitBtn.setClickable(true);
                            mSubmitBtn.setBackgroundResource(R.drawable.blue_button);
                            mSubmitBtn.setText(String.format("%s(%d)", getString(R.string.common_confirm), mHeadList.size()));
                        } else {
                            mSubmitBtn.setClickable(false);
                            mSubmitBtn.setEnabled(false);
                            mSubmitBtn.setBackgroundResource(R.drawable.blue_disabled);
                            mSubmitBtn.setText(getString(R.string.common_confirm));
                        }
                        // Returns to the full list. Clearing the search text then fires
                        // onTextChanged with empty text, which restores the full adapter again.
                        mAdapter.notifyList(mUserList);
                        mContactView.setAdapter(mAdapter);
                        searchEt.setText(null);
                    }
                }
            });
        }
    }

    /**
     * The search text decides which adapter is on screen, and the position is looked up in that
     * adapter using the first character of the touched label.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (TextUtils.isEmpty(searchEt.getText().toString())) {
            int postion = mAdapter.getPositionForSection(s.charAt(0));
            mContactView.setSelection(postion);
        } else {
            int postion = filterAdapter.getPositionForSection(s.charAt(0));
            mContactView.setSelection(postion);
        }

    }


    /**
     * Hides the soft keyboard whenever the screen pauses; any exception from the helper is
     * ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            SoftInputUtil.hiddenSoftKeyBoard(this);
        } catch (Exception e) {
        }
    }

    /**
     * Steps through mHeadList on the AsyncTask thread while the dialog shows padded progress. The
     * dialog's cancel flow sets controlType from the UI thread to pause, resume or stop the loop.
     */
    class OutputContactTask extends AsyncTask<Void, Integer, Integer> implements View.OnClickListener {
        /**
         * The default 0 falls through to the publish branch, so it acts like 2. The field is
         * volatile because the UI thread writes it and the background loop reads it.
         */
        private volatile int controlType;    //用于判断是否暂停  1 暂停  2 继续  3 停止

        OutputPhoneProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new OutputPhoneProgressDialog(OutputPhoneActivity.this);
            progressDialog.updateShowData("正在导出联系人" + getCountStr(0, mHeadList.size()) + "/" + mHeadList.size());
            progressDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is hidden and the loop paused before the confirm dialog
                    // opens; confirming stops the loop, while cancelling resumes it and shows the
                    // progress dialog again.
                    progressDialog.cancel();
                    pause();
                    DialogUtil.showConfirm(OutputPhoneActivity.this, "注意", "终止的话，未导出的联系人将不再导出，确定终止吗？"
                            , getResources().getString(R.string.common_confirm)
                            , getResources().getString(R.string.common_cancel)
                            , new DialogUtil.OnConfirmLister() {
                                @Override
                                public void onConfirmClick(int index) {
                                    stop();
                                }

                                @Override
                                public void onCancelClick(int index) {
                                    keepUp();
                                    progressDialog.show();
                                }
                            });
                }
            });
            progressDialog.show();
        }

        /**
         * Each pass publishes its index. While paused, i -= 1 cancels the loop's increment, so the
         * same index is checked again every 500 ms until the state changes.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            for (int i = 0; i < mHeadList.size(); i++) {
                if (controlType == 1) {
                    i -= 1;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                } else if (controlType == 3) {
                    // Returns the index that was not yet published. For example, with 10 picks
                    // stopped at index 4, the result 4 is below 9 and onPostExecute shows the stop
                    // toast.
                    return i;
                } else {
                    publishProgress(i);
                }
            }

            // A full run returns the last index, which onPostExecute compares against to report
            // completion.
            return mHeadList.size() - 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Shows the zero-based index padded to the width of the total; index 7 of 120 reads
            // "007/120".
            progressDialog.updateShowData("正在导出联系人" + getCountStr(values[0], mHeadList.size()) + "/" + mHeadList.size());
        }

        @Override
        protected void onPostExecute(Integer integer) {

            progressDialog.cancel();
            if (mHeadList != null) {
                // A result below the last index means the run was stopped; anything else is
                // reported as finished.
                if (integer.intValue() < mHeadList.size() - 1) {
                    DialogUtil.showToast(OutputPhoneActivity.this, "终止导出");
                } else {
                    DialogUtil.showToast(OutputPhoneActivity.this, "导出完毕");
                }
            }
        }

        private void pause() {
            this.controlType = 1;
        }

        private void keepUp() {
            this.controlType = 2;
        }

        private void stop() {
            this.controlType = 3;
        }

        /**
         * Left-pads num with zeros to the digit count of maxLenght: 7 with 120 gives "007", while
         * 45 with 9 is returned unpadded as "45".
         */
        private String getCountStr(int num, int maxLenght) {
            String s = "";
            int numCount = String.valueOf(num).length();
            int count = String.valueOf(maxLenght).length();
            if (count > 0) {
                if (count > numCount) {
                    StringBuilder result = new StringBuilder();
                    int zcount = count - numCount;
                    for (int i = 0; i < zcount; i++) {
                        result.append("0");
                    }
                    result.append(num);
                    s = result.toString();
                } else {
                    s = String.valueOf(num);

                }
            } else {
                s = String.valueOf(num);
            }
            return s;
        }

        @Override
        public void onClick(View v) {

        }
    }

}
