/*
 * Shows one CRM contact's detail screen on top of the shared CRM detail base. The static launcher
 * packs ids, names, phones and address into the intent, and initBundle reads them back. bindData
 * then creates the presenter and asks it for the custom menu and three sets of privileges. The
 * presenter's permission map decides what the top-right menu shows and allows. Edit, assign and
 * share open other screens, and their results come back through onActivityResult under request
 * codes 2070, 2030 and 2220.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.CRMDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.presenter.CRMContactDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.view.ICRMContactDetailView;
import cn.talvotor.shell.unicomcenter.activity.crm.common.SktCrmAssignShareActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Cell;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.Menu;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Supplies the contact-specific title, name, follow time and menu to the base detail screen, and
 * implements the view callbacks the presenter uses to push data and outcomes back.
 */
public class CRMContactDetailActivity extends CRMDetailActivity implements ICRMContactDetailView {

    /**
     * Created in bindData; every privilege load, detail request, delete, assign and share goes
     * through it, and its permission map drives the more-menu.
     */
    private CRMContactDetailPresenter mContactPresenter;
    /**
     * Stays 0 until displayDetailView stores the value the presenter passes in; getNoFollowTime
     * formats whatever is held at the time it is called.
     */
    private long noFollowTime;

    private String mContactId;
    private String mContactName;
    private String mAccountId;
    private String mAccountName;
    private String mRefreshType;
    private List<String> mPhone;
    private String mAddress;

    /**
     * The bundle keys here must match the ones initBundle reads. The phone list is cast to
     * Serializable, so a non-null list whose class is not Serializable throws ClassCastException
     * before the activity starts; a null list passes through as null.
     */
    public static void showCRMContactDetail(Activity activity, String contactId, String contactName, String accountId,
                                            String accountName, String refreshType, List<String> phone, String address) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("contact_id", contactId);
        bundle.putString("contact_name", contactName);
        bundle.putString("account_id", accountId);
        bundle.putString("account_name", accountName);
        bundle.putString("refresh_type", refreshType);
        bundle.putSerializable("phone", (Serializable) phone);
        bundle.putString("address", address);
        intent.setClass(activity, CRMContactDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // A plain intent from the message list puts contactId instead.
        mContactId = bundle.getString("contact_id", bundle.getString("contactId"));
        mContactName = bundle.getString("contact_name");
        mAccountId = bundle.getString("account_id");
        mAccountName = bundle.getString("account_name");
        mRefreshType = bundle.getString("refresh_type");
        // Unchecked cast of the serializable extra; yields null when the launcher passed no phone
        // list.
        mPhone = (List<String>) bundle.getSerializable("phone");
        mAddress = bundle.getString("address");
    }

    @Override
    protected void bindData() {
        super.bindData();
        setRightVisible(true);
        // Built before the four load calls below, all of which delegate to it with the contact id
        // where needed.
        mContactPresenter = new CRMContactDetailPresenter(this, this);

        initCustomMenu();
        setContactPrivileges();
        setActivePrivileges();
        setApprovalPrivileges();
    }

    private void initCustomMenu() {
        mContactPresenter.initCustomMenu(mContactId);
    }

    private void setContactPrivileges() {
        mContactPresenter.setContactPrivileges(mContactId);
    }

    private void setActivePrivileges() {
        mContactPresenter.setActivePrivileges();
    }

    private void setApprovalPrivileges() {
        mContactPresenter.setApprovalPrivileges();
    }

    @Override
    protected String getCenterTitle() {
        return "联系人详情";
    }

    @Override
    protected String getName() {
        return mContactName;
    }

    @Override
    protected String getNoFollowTime() {
        return DateUtils.longToHMMDate(noFollowTime);
    }

    @Override
    protected boolean showOperateLayout() {
        return true;
    }

    @Override
    protected void showMoreMenuBuilder(View view) {
        // Edit and delete are listed for every user; the click handler still checks their flags
        // and shows a no-privileges toast when refused.
        List<TypeBean> typeList = new ArrayList<>();
        typeList.add(addQuickAction("edit", getString(R.string.edit_record)));
        typeList.add(addQuickAction("delete", getString(R.string.event_view_graph_activity_edit_delete)));
        // With no permission map yet, no popup is created at all, so tapping the button before
        // privileges load does nothing.
        if (mContactPresenter.getPermissionMap() != null) {
            // Each permission flag read from this map is unboxed straight to boolean, so every key
            // used in this method must be present in the map.
            // Distribution and share are listed by the same contact flags the click handler
            // checks.
            if (mContactPresenter.getPermissionMap().get("assignContactFlag")) {
                typeList.add(addQuickAction("distribution", getString(R.string.home_page_distribution)));
            }
            if (mContactPresenter.getPermissionMap().get("shareContactFlag")) {
                typeList.add(addQuickAction("share", getString(R.string.home_page_share_to_other)));
            }
            ContactOperatePopupWindow createPop = new ContactOperatePopupWindow(this);
            createPop.fillNormalListData(typeList, new ContactOperatePopupWindow.PopOnClickLister() {
                @Override
                public void lister(String id, int position) {
                    if (id.equals("distribution")) {
                        if (mContactPresenter.getPermissionMap().get("assignContactFlag")) {
                            // Code 2030 with true starts an assignment; onActivityResult routes
                            // 2030 results to assignCurrContact.
                            SktCrmAssignShareActivity.showAssignShare(CRMContactDetailActivity.this, "Contact", true,
                                    2030);
                        } else {
                            DialogUtil.showToast(CRMContactDetailActivity.this, R.string.no_privileges);
                        }
                    } else if (id.equals("share")) {
                        if (mContactPresenter.getPermissionMap().get("shareContactFlag")) {
                            // Code 2220 with false starts a share; onActivityResult routes 2220
                            // results to shareCurrContact.
                            SktCrmAssignShareActivity.showAssignShare(CRMContactDetailActivity.this, "Contact", false,
                                    2220);
                        } else {
                            DialogUtil.showToast(CRMContactDetailActivity.this, R.string.no_privileges);
                        }
                    } else if (id.equals("edit")) {
                        if (mContactPresenter.getPermissionMap().get("writeContactFlag")) {
                            // Opens the contact editor in edit mode for this id; returning under
                            // 2070 reloads the menu and privileges so any edits show.
                            Intent intent = new Intent(CRMContactDetailActivity.this, ContactDetailActivity.class);
                            intent.putExtra("pageStatus", "EDITPAGE");
                            intent.putExtra("contactId", mContactId);
                            intent.putExtra("pageEdit", "contactPageEdit");
                            startActivityForResult(intent, 2070);
                        } else {
                            DialogUtil.showToast(CRMContactDetailActivity.this, R.string.no_privileges);
                        }
                    } else if (id.equals("delete")) {
                        if (mContactPresenter.getPermissionMap().get("deleteContactFlag")) {
                            deleteCurrContact();
                        } else {
                            DialogUtil.showToast(CRMContactDetailActivity.this, R.string.no_privileges);
                        }
                    } else {
                        if (mAccountId == null || "".equals(mAccountId)) {
                            DialogUtil.showToast(CRMContactDetailActivity.this, "没有所属公司");
                        } else {
                            CRMAccountDetailActivity.showAccountDetail(CRMContactDetailActivity.this, mAccountId,
                                    mAccountName, new ArrayList<>(), "");
                        }
                    }
                }
            });
            // The showAsDropDown overload that takes a gravity exists only from API 19, so older
            // devices fall back to the default anchor alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                createPop.showAsDropDown(mRightIv, -10, 0, Gravity.END);
            } else {
                createPop.showAsDropDown(mRightIv);
            }
        }
    }

    private void deleteCurrContact() {
        // Deletion happens only after the user confirms; cancelling leaves the contact and screen
        // untouched.
        DialogUtil.showConfirm(CRMContactDetailActivity.this, "提示", "确定要删除当前联系人?", new DialogUtil.OnConfirmLister() {
            @Override
            public void onConfirmClick(int which) {
                // The presenter performs the delete and reports back through displayTips or
                // displayDeleteOperation.
                mContactPresenter.deleteContact(mContactId);
            }

            @Override
            public void onCancelClick(int which) {

            }
        });
    }

    @Override
    public void displayTips(String tips) {
        DialogUtil.showToast(this, tips);
    }

    @Override
    public void displayDeleteOperation() {
        // Leaves this screen once the contact is gone, since its detail can no longer be shown.
        goBackToFrontActivity();
    }

    @Override
    public void showCenterModuleView(List<Menu> customShowMenu, String entityId, String entityName, String contactName,
                                     Map<String, String> showMenuCriteria, Map<String, Boolean> permissionMap,
                                     List<RecordMenu> recordMenu, Map<String, List<String>> referenceFieldNameMap, Map<String, String> relateItemsMap, long noFollowTime) {

        // Passes every argument unchanged to the presenter's getDetail, which loads the full
        // record for displayDetailView.
        getDetail(customShowMenu, entityId, entityName, contactName, showMenuCriteria, permissionMap, recordMenu, referenceFieldNameMap,
                relateItemsMap, noFollowTime);
    }

    @Override
    public void displayDetailView(List<Menu> customShowMenu, String entityId, String entityName, String contactName,
                                  Map<String, String> showMenuCriteria, Map<String, Boolean> permissionMap, List<RecordMenu> recordMenu,
                                  Map<String, List<String>> referenceFieldNameMap, Map<String, String> relateItemsMap,
                                  CustomizableLayoutJsonEntity cljEntity, long noFollowTime) {
        // The name from the loaded layout data replaces the one passed at launch before
        // setCustomName runs, so the header shows the stored name.
        mContactName = cljEntity.getData().get("contactName");
        this.noFollowTime = noFollowTime;
        setCustomName();
        showContactCenterModule(customShowMenu, entityId, entityName, showMenuCriteria, permissionMap, recordMenu, referenceFieldNameMap,
                relateItemsMap, cljEntity, contactName, mAccountId, mAccountName);

        // set contact address and email info
        List<CustomizableLayoutField> layoutFields = cljEntity.getFields();
        // Address and email are only filled when the entity has field definitions; the layout and
        // its sections are then read without null checks.
        if (layoutFields != null) {
            List<CustomizableLayoutSection> csLayout = cljEntity.getLayout().getSections();
            for (CustomizableLayoutSection cls : csLayout) {
                List<Cell> calCells = cls.obtainCells();
                for (Cell cell : calCells) {
                    // Each cell is resolved to its field definition, and that field's name selects
                    // the handling.
                    CustomizableLayoutField layoutField = getLayoutField(layoutFields, cell);
                    String fieldName = layoutField.getFieldName();
                    // Field names are compared exactly, so both "address" and "Location" feed
                    // setAddress, while "Address" would be ignored.
                    if (fieldName.equals("address") || fieldName.equals("Location")) {
                        setAddress(cljEntity, entityName, fieldName);
                    }
                    if (fieldName.equals("email")) {
                        setEmail(cljEntity, fieldName);
                    }
                }
            }
        }

        // set contact phone
        List<String> phoneList = new ArrayList<String>();
        Map<String, String> data = cljEntity.getData();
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
        // After a successful assignment this screen is closed.
        DialogUtil.showToast(this, "分配成功");
        goBackToFrontActivity();
    }

    private void getDetail(List<Menu> customShowMenu, String entityId, String entityName, String contactName,
                           Map<String, String> showMenuCriteria, Map<String, Boolean> permissionMap, List<RecordMenu> recordMenu,
                           Map<String, List<String>> referenceFieldNameMap, Map<String, String> relateItemsMap, long noFollowTime) {
        mContactPresenter.getDetail(customShowMenu, entityId, entityName, contactName, showMenuCriteria, permissionMap, recordMenu,
                referenceFieldNameMap, relateItemsMap, noFollowTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit result is handled whatever the result code or data, repeating the same four
        // loads bindData starts so menu and privileges reflect the edited record.
        if (requestCode == 2070) {
            initCustomMenu();
            setContactPrivileges();
            setActivePrivileges();
            setApprovalPrivileges();
        } else if (data != null && requestCode == 2030) {
            String owningUser = data.getStringExtra("ids");
            boolean hasSendMessage = data.getBooleanExtra("hasSendMessage", false);
            String relationShareEntities = data.getStringExtra("relationShareEntities");
            String relationAssignEntities = data.getStringExtra("relationAssignEntities");
            // An empty ids string means no user was picked, so no assignment request is sent.
            if (owningUser.length() > 0) {
                mContactPresenter.assignCurrContact(mContactId, owningUser, hasSendMessage, relationShareEntities,
                        relationAssignEntities);
            }
        } else if (data != null && requestCode == 2220) {
            String owningUser = data.getStringExtra("ids");
            boolean hasSendMessage = data.getBooleanExtra("hasSendMessage", false);
            String relationShareEntities = data.getStringExtra("relationShareEntities");

            // Same rule as assignment: an empty ids string sends nothing, and sharing carries no
            // relationAssignEntities.
            if (owningUser.length() > 0) {
                mContactPresenter.shareCurrContact(mContactId, owningUser, hasSendMessage, relationShareEntities);
            }
        }
    }
}
