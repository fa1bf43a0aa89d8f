/*
 * Shows one CRM account's detail screen and serves as the view for CRMAccountDetailPresenter,
 * which does the data work. The account id and name come from the launching extras. bindData
 * creates the presenter and asks it for high seas, the custom menu and privileges. The presenter
 * answers through the view callbacks: showCenterModuleView passes its arguments back into the
 * presenter's getDetail, and displayDetailView fills in the name, the follow-up warning, address,
 * email and phones. The overflow menu is built from the presenter's permission map and seas list.
 * Its actions either open other screens under request codes handled in onActivityResult, or
 * confirm and call the presenter, whose success callbacks set a result and close the screen.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.CRMDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.presenter.CRMAccountDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.view.ICRMAccountDetailView;
import cn.talvotor.shell.unicomcenter.activity.crm.common.SktCrmAssignShareActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Cell;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.Menu;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.AlertDialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class CRMAccountDetailActivity extends CRMDetailActivity implements ICRMAccountDetailView {

    /**
     * Created in bindData; every private helper and the overflow menu delegate to it, so none of
     * them may run before bindData.
     */
    private CRMAccountDetailPresenter mDetailPresenter;

    private String entityId;
    /**
     * Starts as the launch extra, and displayDetailView replaces it with the loaded record's
     * "accountName" value.
     */
    private String accountName;
    /**
     * Fixed entity type sent to the presenter's menu and detail calls and to the assign/share
     * picker.
     */
    private String entityName = "Account";
    /**
     * Stays 0 until displayDetailView stores the value the presenter delivers.
     */
    private long noFollowTime;

    /**
     * Launches this screen with an explicit intent; phone is cast to Serializable before being
     * stored, so callers must pass a serializable List such as ArrayList.
     */
    public static void showAccountDetail(Activity context, String accountId, String accountName, List<String> phone, String address) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("account_id", accountId);
        bundle.putString("account_name", accountName);
        bundle.putSerializable("phone", (Serializable) phone);
        bundle.putString("address", address);
        intent.setClass(context, CRMAccountDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Let the base class read its extras first; only id and name are read here. Pages that
        // start this screen with a plain intent put accountId/accountName instead.
        super.initBundle(bundle);
        // Bundle.getString returns the fallback when the key is missing or mapped to null, so
        // "account_id" wins over "accountId"; with neither present the id is null.
        entityId = bundle.getString("account_id", bundle.getString("accountId"));
        accountName = bundle.getString("account_name", bundle.getString("accountName"));
    }

    @Override
    protected void bindData() {
        super.bindData();
        setRightVisible(true);
        // The presenter must exist before the calls below, because each of them is a thin wrapper
        // around it.
        mDetailPresenter = new CRMAccountDetailPresenter(this, this);

        // The high-seas names loaded here decide later whether the overflow menu offers the
        // transfer-to-pool item.
        getOwnHighSeas();

        initCustomMenu();
        setAccountPrivileges();
        setActivePrivileges();
        setApprovalPrivileges();
    }

    /**
     * Receives exactly what showCenterModuleView is handed and sends it back to the presenter, so
     * the presenter can chain its own steps through the view.
     */
    private void getDetail(List<Menu> customShowMenu, String entityId, String entityName, Map<String, String> showMenuCriteria, Map<String, Boolean> permissionMap, List<RecordMenu> recordMenu, Map<String, List<String>> referenceFieldNameMap, Map<String, String> relateItemsMap, long noFollowTime) {
        mDetailPresenter.getDetail(customShowMenu, entityId, entityName, showMenuCriteria, permissionMap, recordMenu, referenceFieldNameMap, relateItemsMap, noFollowTime);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void showMoreMenuBuilder(View v) {
        // The list is rebuilt on every tap, so it always reflects the current permission map and
        // seas list.
        List<TypeBean> typeList = new ArrayList<TypeBean>();
        // These first three items are always offered; edit and delete check their permission only
        // after being tapped.
        typeList.add(addQuickAction("accountOrganization", "客户的组织结构图"));
        typeList.add(addQuickAction("edit", getString(R.string.edit_record)));
        typeList.add(addQuickAction("delete", getString(R.string.event_view_graph_activity_edit_delete)));
        // When the presenter has no permission map yet, no popup is shown at all, not even the
        // three fixed items.
        if (mDetailPresenter.getPermissionMap() != null) {
            if (mDetailPresenter.getPermissionMap().containsKey("assignAccountFlag")) {
                // Example: with {assignAccountFlag=true, shareAccountFlag=false} and one seas
                // name, the menu holds organization chart, edit, delete, distribution and
                // transfer-to-pool, in that order.
                if (mDetailPresenter.getPermissionMap().get("assignAccountFlag")) {
                    typeList.add(addQuickAction("distribution", getString(R.string.home_page_distribution)));
                }
            }
            if (mDetailPresenter.getPermissionMap().containsKey("shareAccountFlag")) {
                if (mDetailPresenter.getPermissionMap().get("shareAccountFlag")) {
                    typeList.add(addQuickAction("share", getString(R.string.home_page_share_to_other)));
                }
            }

            if (null != mDetailPresenter.getAllSeasNames() && mDetailPresenter.getAllSeasNames().size() > 0) {
                typeList.add(addQuickAction("seas", "转公海"));
            }

            ContactOperatePopupWindow createPop = new ContactOperatePopupWindow(this);
            createPop.fillNormalListData(typeList, new ContactOperatePopupWindow.PopOnClickLister() {
                @Override
                public void lister(String id, int position) {
                    // Each branch switches on the id passed to addQuickAction, not on the visible
                    // label.
                    if (id.equals("edit")) {
                        if (mDetailPresenter.getPermissionMap().containsKey("writeAccountFlag")
                                && mDetailPresenter.getPermissionMap().get("writeAccountFlag")) {
                            Intent intent = new Intent(CRMAccountDetailActivity.this, AccountDetailActivity.class);
                            intent.putExtra("pageStatus", "EDITPAGE");
                            intent.putExtra("accountId", entityId);
                            intent.putExtra("pageEdit", "homePageEdit");
                            // Request code 2050 makes onActivityResult reload all presenter data
                            // when the editor returns.
                            startActivityForResult(intent, 2050);
                        } else {
                            DialogUtil.showToast(CRMAccountDetailActivity.this, R.string.no_privileges);
                        }
                    } else if (id.equals("delete")) {
                        if (mDetailPresenter.getPermissionMap().containsKey("deleteAccountFlag")
                                && mDetailPresenter.getPermissionMap().get("deleteAccountFlag")) {
                            deleteCurrAccount();
                        } else {
                            DialogUtil.showToast(CRMAccountDetailActivity.this, R.string.no_privileges);
                        }
                    } else if (id.equals("distribution")) {
                        if (mDetailPresenter.getPermissionMap().containsKey("assignAccountFlag")
                                && mDetailPresenter.getPermissionMap().get("assignAccountFlag")) {
                            // The boolean true selects assign mode; request code 2040 routes the
                            // picked owners to assignCurrAccount.
                            SktCrmAssignShareActivity.showAssignShare(CRMAccountDetailActivity.this, entityName, true, 2040);
                        } else {
                            DialogUtil.showToast(CRMAccountDetailActivity.this, R.string.no_privileges);
                        }
                    } else if (id.equals("share")) {
                        if (mDetailPresenter.getPermissionMap().containsKey("shareAccountFlag")
                                && mDetailPresenter.getPermissionMap().get("shareAccountFlag")) {
                            // false selects share mode; request code 2220 routes the picked users
                            // to shareCurrAccount.
                            SktCrmAssignShareActivity.showAssignShare(CRMAccountDetailActivity.this, entityName, false, 2220);
                        } else {
                            DialogUtil.showToast(CRMAccountDetailActivity.this, R.string.no_privileges);
                        }
                    } else if (id.equals("accountOrganization")) {
                        Intent intent = new Intent(CRMAccountDetailActivity.this, AccountOrganizationStructureActivity.class);
                        intent.putExtra("accountId", entityId);
                        startActivity(intent);
                    } else if (id.equals("seas")) {
                        AlertDialogBuilder.showAlterDialog(CRMAccountDetailActivity.this, "转公海", mDetailPresenter.getAllSeasNames(), new AlertDialogBuilder.OnAlertDialogItemClickListener() {
                            @Override
                            public void onItemClick(DialogInterface dialog, final int which, CharSequence itemResult) {
                                DialogBuilder.createOKCancelDialog(CRMAccountDetailActivity.this, "确认转入" + itemResult + "公海？", null, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // which indexes the entity list with the position
                                                // picked from the names list, so the presenter must
                                                // keep both lists in the same order.
                                                transAccountPoolFromAccountPool(mDetailPresenter.getAllSeasEntities().get(which).getHighSeaId(), entityId);
                                            }
                                        }
                                ).show();
                            }
                        });
                    }
                }
            });

            // The showAsDropDown overload that takes a gravity exists only from API 19, so older
            // devices use the plain anchor form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                createPop.showAsDropDown(mRightIv, -10, 0, Gravity.END);
            } else {
                createPop.showAsDropDown(mRightIv);
            }
        }
    }

    /**
     * Passes the chosen pool id and this account's id; on success the presenter calls
     * transAccountPoolSuccess.
     */
    private void transAccountPoolFromAccountPool(String highSeaId, String highSeaAccountId) {
        mDetailPresenter.transAccountPoolFromAccountPool(highSeaId, highSeaAccountId);
    }

    private void deleteCurrAccount() {
        // The delete runs only after the user confirms ("delete the current account?"); on success
        // the presenter calls deleteAccountSuccess.
        DialogBuilder.createOKCancelDialog(this, "确定要删除当前客户？", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailPresenter.deleteAccount(entityId);
            }
        }).show();
    }

    @Override
    protected String getCenterTitle() {
        return "客户详情";
    }

    @Override
    protected String getName() {
        return accountName;
    }

    @Override
    protected String getNoFollowTime() {
        // Formats the stored duration; before displayDetailView runs it formats 0.
        return DateUtils.longToHMMDate(noFollowTime);
    }

    @Override
    protected boolean showOperateLayout() {
        return true;
    }

    private void getOwnHighSeas() {
        mDetailPresenter.getOwnHighSeas();
    }

    @SuppressWarnings("deprecation")
    private void initCustomMenu() {
        mDetailPresenter.initCustomMenu(entityId, entityName);
    }

    private void setAccountPrivileges() {
        mDetailPresenter.setAccountPrivileges(entityId);
    }

    private void setActivePrivileges() {
        mDetailPresenter.setActivePrivileges();
    }

    private void setApprovalPrivileges() {
        mDetailPresenter.setApprovalPrivileges();
    }

    @Override
    public void displayTips(String message) {
        DialogUtil.showToast(this, message);
    }

    @Override
    public void showCenterModuleView(List<Menu> customShowMenu, String entityId, String entityName, Map<String, String> showMenuCriteria, Map<String, Boolean> permissionMap, List<RecordMenu> recordMenu, Map<String, List<String>> referenceFieldNameMap, Map<String, String> relateItemsMap, long noFollowTime) {
        getDetail(customShowMenu, entityId, entityName, showMenuCriteria, permissionMap, recordMenu, referenceFieldNameMap, relateItemsMap, noFollowTime);
    }

    @Override
    public void transAccountPoolSuccess() {
        // The result code tells the caller the account has left this list; finish comes before the
        // back transition so the exit animation applies.
        setResult(RequestResultCodes.ACCOUNT_POOL_TRANS_ACCOUT_POOL_RESULT);
        this.finish();
        ActivityJumpUtils.pageBackAnim(this);
    }

    @Override
    public void deleteAccountSuccess() {
        // An empty intent is attached only to carry the result code; no extras are added.
        Intent deleteIntent = new Intent();

        setResult(RequestResultCodes.DELETE_ACCOUNT_RESULT_CODE, deleteIntent);
        this.finish();
        ActivityJumpUtils.pageBackAnim(this);
    }

    @Override
    public void displayDetailView(List<Menu> customShowMenu, String entityId, String entityName, Map<String, String> showMenuCriteria, Map<String, Boolean> permissionMap, List<RecordMenu> recordMenu, Map<String, List<String>> referenceFieldNameMap, Map<String, String> relateItemsMap, CustomizableLayoutJsonEntity entity, long noFollowTime) {
        // The title name comes from the loaded record's data map, overriding whatever the launcher
        // passed.
        accountName = entity.getData().get("accountName");
        this.noFollowTime = noFollowTime;
        setCustomName();
        // more than seven days without follow-up
        if (noFollowTime > 604800000L) {
            setNoFollowTime();
        }
        // The same id is passed twice, together with an empty string and the freshly loaded name.
        showAccountCenterModule(customShowMenu, entityId, entityName, showMenuCriteria, permissionMap, recordMenu, referenceFieldNameMap, relateItemsMap, entity, "", entityId, accountName);
        List<CustomizableLayoutField> layoutFields = entity.getFields();
        // Address and email are set only when the layout has field definitions; the phone block
        // below runs either way.
        if (layoutFields != null) {
            for (CustomizableLayoutSection cls : entity.getLayout().getSections()) {
                for (Cell cell : cls.obtainCells()) {
                    CustomizableLayoutField layoutField = getLayoutField(layoutFields, cell);
                    String fieldName = layoutField.getFieldName();
                    if (fieldName.equals("address")
                            || fieldName.equals("Location")) {
                        setAddress(entity, entityName, fieldName);
                    }
                    if (fieldName.equals("email")) {
                        setEmail(entity, fieldName);
                    }
                }
            }
        }

        // Phones are gathered in the order phone then phone2, skipping null or empty values. With
        // phone "" and phone2 "138" the list is ["138"]; with both empty, an empty list is passed.
        List<String> phoneList = new ArrayList<String>();
        Map<String, String> data = entity.getData();
        if (!TextUtils.isEmpty(data.get("phone"))) {
            phoneList.add(data.get("phone"));
        }
        if (!TextUtils.isEmpty(data.get("phone2"))) {
            phoneList.add(data.get("phone2"));
        }

        setPhone(phoneList);
    }

    @Override
    public void displayAssignSuccess() {
        DialogUtil.showToast(this, "分配成功");
        // Confirms the assignment ("assignment successful") and then leaves through the base
        // class's back navigation.
        goBackToFrontActivity();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the edit screen returns, everything is reloaded whatever the result code, even
        // when the edit was cancelled.
        if (requestCode == 2050) {
            getOwnHighSeas();
            initCustomMenu();
            setAccountPrivileges();
            setActivePrivileges();
            setApprovalPrivileges();
        } else if (null != data && requestCode == 2040) {// 负责人
            String owningUser = data.getStringExtra("ids");
            boolean hasSendMessage = data.getBooleanExtra("hasSendMessage", false);
            String relationShareEntities = data.getStringExtra("relationShareEntities");
            String relationAssignEntities = data.getStringExtra("relationAssignEntities");
            // An empty "ids" string means nothing was picked, so no assign request is sent.
            if (owningUser.length() > 0) {
                mDetailPresenter.assignCurrAccount(entityId, owningUser, hasSendMessage, relationShareEntities, relationAssignEntities);
            }
        } else if (null != data && requestCode == 2220) {// 共享
            String owningUser = data.getStringExtra("ids");
            boolean hasSendMessage = data.getBooleanExtra("hasSendMessage", false);
            String relationShareEntities = data.getStringExtra("relationShareEntities");
            // Same guard as for assignment; sharing sends no relationAssignEntities.
            if (owningUser.length() > 0) {
                mDetailPresenter.shareCurrAccount(entityId, owningUser, hasSendMessage, relationShareEntities);
            }
        }
    }

}
