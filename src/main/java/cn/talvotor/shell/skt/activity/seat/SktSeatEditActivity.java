/*
 * Android screen for editing one seat, filled from the seat detail and options passed in the
 * launching Intent's extras. initBundle must run before bindData, because every server call and
 * the initial field fill read mSeatDetail. The name, work-code and phone fields start from the
 * detail; code and phone are checked against the server when they lose focus. The department list
 * is fetched once into mGroupList, and the seat's current departments are marked in it. mGroupIds
 * holds the chosen ids, is changed by the department picker's result, and is sent when saving;
 * delete is a separate confirmed call.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktSeatDepts;
import cn.talvotor.shell.skt.data.SktSeatDetail;
import cn.talvotor.shell.skt.data.SktSeatGroup;
import cn.talvotor.shell.skt.utils.SktMainTools;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑坐席
 */
@ContentView(R.layout.skt_edit_seat)
public class SktSeatEditActivity extends SktActivity {

    /**
     * Bound by the ContentView/ViewInject annotations to views in skt_edit_seat.
     */
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.username_edit)
    private CustomCleanEditView mUserNameEdit;
    @ViewInject(R.id.seat_number)
    private CustomCleanEditView mUserCodeEdit;
    @ViewInject(R.id.seat_phone)
    private CustomCleanEditView mUserPhoneEdit;
    @ViewInject(R.id.first_seat_group)
    private TextView mGroupNameView;
    @ViewInject(R.id.right_arrow)
    private ImageView mRightArrow;

    /**
     * Filled once by groupList from the server; each entry's check flag marks whether that
     * department is currently chosen for this seat.
     */
    private List<SktSeatGroup> mGroupList = new ArrayList<>();
    /**
     * Comma-joined ids of the chosen departments, such as "3,7". The empty string means none
     * chosen, and then deptIdStr is left out when saving.
     */
    private String mGroupIds = "";

    /**
     * Loaded in initBundle and read by nearly every method, so the Intent must carry a non-null
     * "seat_detail".
     */
    private SktSeatDetail.SktSeatDetailResult mSeatDetail;
    /**
     * Fields from mIsKeyPress to mIsOpen are only forwarded to the department picker; mIvrId is
     * sent as deptId when deleting.
     */
    private boolean mIsKeyPress;
    private String mKeyLength;
    private String mNavigationId;
    private boolean mIsPermission;
    private String mIvrId;
    private boolean mIsOpen;

    /**
     * 打开编辑坐席页面
     */
    public static void showEditSeat(Activity activity, SktSeatDetail.SktSeatDetailResult detail, boolean isKeyPress, String keyLength, String navigationId, boolean isPermission, boolean isOpen, String ivrId) {
        // The Bundle keys here must match the ones read back in initBundle, or those fields come
        // back null or false.
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("seat_detail", detail);
        bundle.putBoolean("is_key_press", isKeyPress);
        bundle.putString("key_length", keyLength);
        bundle.putString("navigation_id", navigationId);
        bundle.putBoolean("is_has_permission", isPermission);
        bundle.putBoolean("is_open", isOpen);
        bundle.putString("ivr_id", ivrId);
        in.setClass(activity, SktSeatEditActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mSeatDetail = (SktSeatDetail.SktSeatDetailResult) bundle.getSerializable("seat_detail");
        mIsKeyPress = bundle.getBoolean("is_key_press");
        mKeyLength = bundle.getString("key_length");
        mNavigationId = bundle.getString("navigation_id");
        mIsPermission = bundle.getBoolean("is_has_permission");
        mIsOpen = bundle.getBoolean("is_open");
        mIvrId = bundle.getString("ivr_id");
    }

    @Override
    protected void bindData() {
        buildView();

        // The listener runs on each focus change but calls checkUserCode only when the field loses
        // focus.
        mUserCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
               if(!hasFocus) {
                   checkUserCode();
               }
            }
        });

        mUserPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    checkPhone();
                }
            }
        });

        // Fields are filled first; the department label and arrow are updated later, when the list
        // arrives asynchronously.
        groupList();
    }

    /**
     * 工号查重
     */
    private void checkUserCode() {
        // A blank code makes no request, so an empty field never triggers an alert.
        final String userCode = mUserCodeEdit.getText().toString().trim();
        if(TextUtils.isEmpty(userCode)) {
            return;
        }
        HashMap<String, String> pars = new HashMap<>();
        pars.put("userCode", userCode);
        // This seat's id is sent together with the code being checked.
        pars.put("userId", mSeatDetail.getId());
        new SktCommonConnectTask(this, SktUrlConstant.CHECK_USER_CODE, pars, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                final SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Any status other than 1 shows the server's desc text as an alert. A network
                // failure is silently ignored, so the check does not block saving.
                if(sktBaseBean.getStatus() != 1) {
                    DialogUtil.showAlert(SktSeatEditActivity.this, sktBaseBean.getDesc());
                }
            }
            @Override
            public void onErrorResponse() {
            }
        }).executeTask();
    }

    /**
     * 手机号绑定查询
     */
    private void checkPhone() {
        // Same pattern as checkUserCode: blank skips the call, and a status other than 1 alerts
        // with the server's desc.
        final String phone = mUserPhoneEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            return;
        }
        HashMap<String, String> pars = new HashMap<>();
        pars.put("phoneNum", phone);
        pars.put("userId", mSeatDetail.getId());
        new SktCommonConnectTask(this, SktUrlConstant.CHECK_BIND_PHONE, pars, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                final SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                if(sktBaseBean.getStatus() != 1) {
                    DialogUtil.showAlert(SktSeatEditActivity.this, sktBaseBean.getDesc());
                }
            }
            @Override
            public void onErrorResponse() {
            }
        }).executeTask();
    }

    private void buildView() {
        // The literal text "null" is treated like an empty value, so the field is left empty
        // instead of showing that word.
        if(!TextUtils.isEmpty(mSeatDetail.getUserName()) && !mSeatDetail.getUserName().equals("null")) {
            mUserNameEdit.setText(mSeatDetail.getUserName());
        }
        if(!TextUtils.isEmpty(mSeatDetail.getUserCode()) && !mSeatDetail.getUserCode().equals("null")) {
            mUserCodeEdit.setText(mSeatDetail.getUserCode());
        }
        if(!TextUtils.isEmpty(mSeatDetail.getPhoneNo()) && !mSeatDetail.getPhoneNo().equals("null")) {
            mUserPhoneEdit.setText(mSeatDetail.getPhoneNo());
        }
    }

    /**
     * 部门列表
     */
    private void groupList() {
        // No parameters are sent; all departments come back as a JSON array string inside
        // resultMap.deptList.
        new SktCommonConnectTask(this, SktUrlConstant.QUERY_DEPARTS, null, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                // Any exception, such as a missing DEPT_ID key, lands in the catch below. The list
                // may then be partly filled and the label and arrow left unchanged.
                try {
                    SktSeatDepts seatDepts = GsonUtil.gsonToBean(response, SktSeatDepts.class);
                    if (seatDepts.getStatus() == 1) {
                        JSONArray array = new JSONArray(seatDepts.getResultMap().getDeptList());
                        // An empty array hides the arrow; the label is then never set by this
                        // call.
                        if(array != null && array.length() > 0) {
                            for(int i = 0; i < array.length(); i++){
                                JSONObject obj = (JSONObject) array.get(i);
                                SktSeatGroup sktSeatGroup = new SktSeatGroup();
                                sktSeatGroup.setDeptId(obj.getString("DEPT_ID"));
                                sktSeatGroup.setDeptName(obj.getString("DEPT_NAME"));
                                sktSeatGroup.setCheck(false);
                                mGroupList.add(sktSeatGroup);
                            }
                            // The seat's names and ids are read as parallel comma lists and
                            // indexed by the same i. For example, deptName "A,B" with deptId
                            // "3,7", and 3 and 7 both in the list, marks both and gives mGroupIds
                            // "3,7".
                            String[] groupName = mSeatDetail.getDeptName().split(",");
                            String[] groupId = mSeatDetail.getDeptId().split(",");
                            StringBuffer sb = new StringBuffer();
                            if (groupName.length > 0) {
                                for (int i = 0; i < groupName.length; i++) {
                                    for (int j = 0; j < mGroupList.size(); j++) {
                                        // Ids in the seat detail that are not in the fetched list
                                        // are skipped, so mGroupIds keeps only departments that
                                        // exist. The order follows the seat's id list.
                                        if(groupId[i].equals(mGroupList.get(j).getDeptId())) {
                                            mGroupList.get(j).setCheck(true);
                                            if (sb.length() > 0) {
                                                sb.append(",");
                                            }
                                            sb.append(groupId[i]);
                                        }
                                    }
                                }
                                mGroupIds = sb.toString().trim();
                                String showGroup = "";
                                // More than one name shows the first plus 等, so "A,B" displays
                                // "A等". An empty deptName splits into one empty entry and shows an
                                // empty label.
                                if (groupName.length > 1) {
                                    showGroup = groupName[0] + "等";
                                } else if(groupName.length > 0) {
                                    showGroup = groupName[0];
                                }
                                mGroupNameView.setText(showGroup);
                            } else {
                                mGroupNameView.setText(getString(R.string.skt_no_navigation));
                            }
                            mRightArrow.setVisibility(View.VISIBLE);
                        } else {
                            mRightArrow.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    //部门拉取失败
                }
            }
            @Override
            public void onErrorResponse() {
                //部门拉取失败
            }
        }).executeTask();
    }

    /**
     * 编辑坐席
     */
    private void saveEditSeat() {
        // Checks run in order and stop at the first failure with a toast: name, code present, code
        // exactly 4 characters, phone format, phone present, department chosen.
        final String userName = mUserNameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(userName)) {
            DialogUtil.showToast(this, getString(R.string.skt_input_seat_name));
            return;
        }

        String userCode = mUserCodeEdit.getText().toString().trim();
        if(TextUtils.isEmpty(userCode)) {
            DialogUtil.showToast(this, getString(R.string.skt_input_seat_code));
            return;
        }

        // The length check counts characters of the trimmed text only; it does not test for
        // digits.
        if(userCode.length() != 4) {
            DialogUtil.showToast(this, getString(R.string.skt_input_success_code));
            return;
        }

        String phone = mUserPhoneEdit.getText().toString().trim();
        // The format check runs only on a non-empty phone; the empty case is caught by the next
        // check.
        if(!TextUtils.isEmpty(phone) && !SktMainTools.isMobileNOORisPhoneVaild(phone)) {
            DialogUtil.showToast(this, getString(R.string.skt_input_valid_format_phone));
            return;
        }

        if(TextUtils.isEmpty(phone)) {
            DialogUtil.showToast(this, getString(R.string.skt_input_seat_phone));
            return;
        }

        // A department is required only when the list was loaded and non-empty. If the fetch
        // failed, saving is allowed with none.
        if(mGroupList.size() > 0 && TextUtils.isEmpty(mGroupIds)) {
            DialogUtil.showToast(this, getString(R.string.skt_input_seat_group));
            return;
        }

        HashMap<String, String> pars = new HashMap<>();
        pars.put("sitId", mSeatDetail.getId());
        pars.put("sitName", userName);
        pars.put("gh", userCode);
        pars.put("phone", phone);
        if(!TextUtils.isEmpty(mGroupIds)) {
            pars.put("deptIdStr", mGroupIds);
        }
        // Both agent flags are sent as fixed strings; the screen offers no control for them.
        pars.put("inAgent", "true");
        pars.put("outAgent", "false");

        new SktCommonConnectTask(this, SktUrlConstant.EDIT_SEAT, pars, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                final SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Only status 1 counts as success, which shows a toast and returns to the previous
                // screen. Other statuses show the server's desc, and network errors are ignored.
                if(sktBaseBean.getStatus() == 1) {
                    DialogUtil.showToast(SktSeatEditActivity.this, getString(R.string.skt_tips_edit_success));
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showToast(SktSeatEditActivity.this, sktBaseBean.getDesc());
                }
            }
            @Override
            public void onErrorResponse() {
            }
        }).executeTask();
    }

    @OnClick({R.id.to_group_list, R.id.common_title_right_button, R.id.del_bt})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.to_group_list:
                // The current mGroupIds is passed so the picker can show the existing choice. The
                // chosen departments come back through onActivityResult.
                SktSeatGroupActivity.showSeatGroup(this, mIsKeyPress, mKeyLength, mNavigationId, mGroupIds, true, mIsPermission, mIsOpen);
                break;
            case R.id.common_title_right_button:
                saveEditSeat();
                break;
            case R.id.del_bt:
                // Deletion runs only after the user confirms; cancel does nothing.
                DialogUtil.showConfirm(this, "", "确定删除此座席?", getString(R.string.confirm), getString(R.string.cancel), new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        deleteSeat();
                    }

                    @Override
                    public void onCancelClick(int which) {
                    }
                });
                break;
        }
    }

    /**
     * 删除座席
     */
    private void deleteSeat() {
        HashMap<String, String> pars = new HashMap<>();
        pars.put("sitId", mSeatDetail.getId());//座席ID
        // mIvrId from the launching Intent is sent as deptId, not a department from mGroupIds.
        pars.put("deptId", mIvrId);
        new SktCommonConnectTask(this, SktUrlConstant.DELETE_SEAT, pars, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                final SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                if(sktBaseBean.getStatus() == 1) {
                    DialogUtil.showToast(SktSeatEditActivity.this,getString(R.string.skt_tips_delete_success));
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showToast(SktSeatEditActivity.this, sktBaseBean.getDesc());
                }
            }
            @Override
            public void onErrorResponse() {
            }
        }).executeTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, no Intent, or no "group_list" extra leave the
        // selection unchanged. The call to super still runs.
        if(1001 == requestCode && data != null && data.getExtras().getSerializable("group_list") != null) {
            // All flags are cleared first, so departments dropped in the picker become unchecked.
            for(int k = 0; k < mGroupList.size(); k++){
                mGroupList.get(k).setCheck(false);
            }
            List<SktSeatGroup> list = (List<SktSeatGroup>) data.getExtras().getSerializable("group_list");
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < list.size(); i++) {
                for (int j = 0; j < mGroupList.size(); j++) {
                    if(list.get(i).getDeptId().equals(mGroupList.get(j).getDeptId())) {
                        mGroupList.get(j).setCheck(true);
                    }
                }
                // Every returned id is appended in the picker's order, even one not found in
                // mGroupList. For example, a return of 5 "X" and 9 "Y" gives "5,9" and the label
                // "X等".
                sb.append(list.get(i).getDeptId());
                if (i != list.size() - 1) {
                    sb.append(",");
                }
            }
            mGroupIds = sb.toString().trim();

            String showGroup;
            if (list.size() > 1) {
                showGroup = list.get(0).getDeptName() + "等";
            } else if(list.size() > 0) {
                showGroup = list.get(0).getDeptName();
            } else {
                // An empty returned list sets mGroupIds to "" and shows the no-selection text.
                // Saving will then be refused while mGroupList is non-empty.
                showGroup = getString(R.string.skt_no_navigation);
            }
            mGroupNameView.setText(showGroup);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
