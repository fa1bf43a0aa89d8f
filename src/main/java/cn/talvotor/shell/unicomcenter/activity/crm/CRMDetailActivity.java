/*
 * Abstract base for CRM record detail screens built from customizable layouts. bindData inflates
 * the shared layout, and initView wires the header using the subclass hooks for title, name and
 * whether the contact action bar shows. Subclasses then call setPhone, setEmail and setAddress to
 * enable the message, call, email and map actions. They also call one of the show…CenterModule
 * methods to build the tab menus and their fragments, which showCenterModule binds or refreshes
 * before requesting per-tab counts. The last count request's arguments are kept in fields, so
 * createSucceed can repeat it and refresh every detail fragment after a fragment reports a
 * successful create.
 */
package cn.talvotor.shell.unicomcenter.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.CRMDetailFragmentAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.fragment.CRMAccountContactDetailFragment;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMDetailModel;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl.CRMAccountDetailImpl;
import cn.talvotor.shell.unicomcenter.activity.crm.map.LocationMapActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Cell;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.Menu;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.utils.ContactUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自定义布局详情页基类
 */

public abstract class CRMDetailActivity extends SktActivity implements CRMAccountContactDetailFragment.OnCreateListener {

    private TextView mCenterView;
    /**
     * Protected so subclasses can reach the top-right "more" icon; setRightVisible controls its
     * visibility and click handling.
     */
    protected ImageView mRightIv;
    private ImageView mLeftImage;
    private TextView mCustomerName;
    private LinearLayout mMessageLayout, mPhoneLayout, mEmailLayout, mAddressLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mOperateLayout;
    private ImageView mMessageIcon, mPhoneIcon, mEmailIcon, mAddressIcon;
    private TextView mFollowTimeView;
    /**
     * Created once on the first showCenterModule call and refreshed in place on later calls; until
     * then count results are not applied to tabs.
     */
    private CRMDetailFragmentAdapter detailAdapter;
    private RelativeLayout mTopView;
    /**
     * Created lazily on the first count request and reused afterwards.
     */
    private CRMDetailModel mCrmDetailModel;
    /**
     * One shared list reused by every show…CenterModule call: each call clears and refills it
     * before it goes to the adapter, and createSucceed walks it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Arguments of the last requestChildLayoutCount call, kept so createSucceed can repeat the
     * same request.
     */
    private String entityId, entityName, entityData;

    /**
     * Takes nothing from the launch bundle here; subclasses can override this to read their
     * extras.
     */
    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_common_crm_detail);
        initView();
    }

    private void initView() {
        mLeftImage = (ImageView) findViewById(R.id.left_image);
        mCenterView = (TextView) findViewById(R.id.center_view);
        mRightIv = (ImageView) findViewById(R.id.right_view);
        mCustomerName = (TextView) findViewById(R.id.customer_name);
        mMessageLayout = (LinearLayout) findViewById(R.id.message_view_layout);
        mPhoneLayout = (LinearLayout) findViewById(R.id.phone_view_layout);
        mEmailLayout = (LinearLayout) findViewById(R.id.email_view_layout);
        mAddressLayout = (LinearLayout) findViewById(R.id.address_view_layout);
        mTabLayout = (TabLayout) findViewById(R.id.tab_fragment_title);
        mViewPager = (ViewPager) findViewById(R.id.vp_fragment_pager);
        mOperateLayout = (LinearLayout) findViewById(R.id.operate_layout);
        mMessageIcon = (ImageView) findViewById(R.id.message_icon);
        mPhoneIcon = (ImageView) findViewById(R.id.phone_icon);
        mEmailIcon = (ImageView) findViewById(R.id.email_icon);
        mAddressIcon = (ImageView) findViewById(R.id.address_icon);
        mFollowTimeView = (TextView) findViewById(R.id.follow_time);
        mTopView = (RelativeLayout) findViewById(R.id.common_topview);
        // The abstract getters run during bindData, so a subclass must have its title and name
        // ready before that point.
        mCenterView.setText(getCenterTitle());
        mCustomerName.setText(getName());
        // The action bar and the follow-time line are always shown or hidden together, based on
        // the subclass's choice.
        if (showOperateLayout()) {
            mOperateLayout.setVisibility(View.VISIBLE);
            mFollowTimeView.setVisibility(View.VISIBLE);
        } else {
            mOperateLayout.setVisibility(View.GONE);
            mFollowTimeView.setVisibility(View.GONE);
        }

        mLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top-left image acts as the back button.
                goBackToFrontActivity();
            }
        });
    }

    protected void setRightVisible(boolean isVisible) {
        // A hidden icon also loses its click listener, so only a visible icon opens the subclass's
        // more menu.
        mRightIv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mRightIv.setOnClickListener(isVisible ? new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMoreMenuBuilder(v);
            }
        } : null);
    }

    public RelativeLayout getTopView() {
        return mTopView;
    }

    public void setCenterTitle(String string) {
        mCenterView.setText(string);
    }

    public void setDetailTitle(String string) {
        mCustomerName.setText(string);
    }

    /**
     * Re-reads getName(), for use after the subclass's data has changed since initView.
     */
    protected void setCustomName() {
        mCustomerName.setText(getName());
    }

    protected void setNoFollowTime() {
        // Wraps the subclass's duration text, so a value of "3天" shows as "已超过3天未跟进".
        mFollowTimeView.setText("已超过" + getNoFollowTime() + "未跟进");
    }

    /**
     * 是否显示拨打电话，信息布局
     */
    protected abstract boolean showOperateLayout();

    /**
     * 右上角更多菜单
     */
    protected abstract void showMoreMenuBuilder(View v);

    protected abstract String getCenterTitle();

    protected abstract String getNoFollowTime();

    protected abstract String getName();

    /**
     * 设置电话，信息，
     */
    public void setPhone(final List<String> phoneList) {
        // Collects only the numbers that CommonUtils.matchMobile accepts, because only those are
        // offered for messages; the call action still gets the full list.
        final List<String> msmList = new ArrayList<>();
        // With no numbers, both icons switch to their disabled images and no click listeners are
        // set here.
        if (phoneList == null || phoneList.size() == 0) {
            mMessageIcon.setImageResource(R.drawable.common_icon_personal_message_no);
            mPhoneIcon.setImageResource(R.drawable.common_icon_personal_phone_no);
        } else {
            mPhoneIcon.setImageResource(R.drawable.common_icon_personal_phone);
            for (int i = 0; i < phoneList.size(); i++) {
                if (CommonUtils.matchMobile(phoneList.get(i))) {
                    msmList.add(phoneList.get(i));
                }
            }
            // If, for example, only one of two numbers passes the mobile check, the message dialog
            // lists that one while the call dialog lists both.
            if (msmList.size() > 0) {
                mMessageIcon.setImageResource(R.drawable.common_icon_personal_message);
                // 发送信息
                mMessageLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.showMessagePhoneDialog(CRMDetailActivity.this, msmList);
                    }
                });
            } else {
                // No numbers matched, so the message icon shows its disabled image and no message
                // listener is attached.
                mMessageIcon.setImageResource(R.drawable.common_icon_personal_message_no);
            }

            // 拨打电话
            mPhoneLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener holds the phoneList reference passed in, so the dialog shows
                    // that list's contents at click time.
                    DialogUtil.showCallPhoneDialog(CRMDetailActivity.this, phoneList);
                }
            });
        }

    }

    /**
     * 设置跳转地图
     * 
     * @param fieldName 地址字段对应名字
     */
    public void setAddress(final CustomizableLayoutJsonEntity jsonEntity, final String entity, final String fieldName) {
        // Does nothing at all when the action bar is hidden; the icon and listener stay as they
        // were.
        if (showOperateLayout()) {
            final Map<String, String> data = jsonEntity.getData();
            // The address is read from the entity's data under fieldName; an empty or absent value
            // gives the disabled icon and no listener.
            if (TextUtils.isEmpty(data.get(fieldName))) {
                mAddressIcon.setImageResource(R.drawable.common_icon_personal_location_no);
            } else {
                mAddressIcon.setImageResource(R.drawable.common_icon_personal_location);
                mAddressLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Checks the address again at click time, because the listener reads the
                        // live data map and not a copy taken here.
                        if (!TextUtils.isEmpty(data.get(fieldName))) {
                            openAddress(jsonEntity.getData(), entity, fieldName);
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置邮箱
     */
    public void setEmail(final CustomizableLayoutJsonEntity entity, final String fieldName) {
        // Same pattern as setAddress: nothing happens when the action bar is hidden, and an empty
        // email leaves the disabled icon with no listener.
        if (showOperateLayout()) {
            final Map<String, String> data = entity.getData();
            if (TextUtils.isEmpty(data.get(fieldName))) {
                mEmailIcon.setImageResource(R.drawable.common_icon_personal_email_no);
            } else {
                mEmailIcon.setImageResource(R.drawable.common_icon_personal_email);
                mEmailLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(data.get(fieldName))) {
                            // The address passed is whatever the map holds under fieldName when
                            // the user clicks.
                            ContactUtils.sendEmailByApp(CRMDetailActivity.this, data.get(fieldName));
                        }
                    }
                });
            }
        }
    }

    public void openAddress(Map<String, String> data, String entity, String fieldName) {
        String phone = null;
        String accountName = null;

        // Entity names are compared exactly and case-sensitively, and entity must not be null.
        // Anything other than "Account" takes the branch below.
        if (entity.equals("Account")) {
            // Uses containsKey and not a value check, so a "phone" key that is present but null
            // still wins over "phone2".
            if (data.containsKey("phone")) {
                phone = data.get("phone");
            } else if (data.containsKey("phone2")) {
                phone = data.get("phone2");
            }

            accountName = data.get("accountName"); // 客户名称
        } else {
            if (data.containsKey("phone")) {
                phone = data.get("phone");
            } else if (data.containsKey("mobilePhone")) {
                phone = data.get("mobilePhone");
            }

            // For entities other than accounts, the accountId value is what goes out under the
            // accountName extra.
            accountName = data.get("accountId");
        }
        // The map screen receives city, the address under fieldName, the name and the phone; any
        // of these may be null if the map lacks the key.
        Intent locationIntent = new Intent();
        locationIntent.putExtra("city", data.get("city"));
        locationIntent.putExtra("address", data.get(fieldName));
        locationIntent.putExtra("accountName", accountName);
        locationIntent.putExtra("phone", phone);
        locationIntent.setClass(this, LocationMapActivity.class);
        startActivity(locationIntent);
    }

    /**
     * 显示客户中心布局
     * 
     * @param customShowMenu
     * @param entityId
     * @param entityName
     * @param showMenuCriteria
     */
    protected void showAccountCenterModule(List<Menu> customShowMenu, String entityId, String entityName,
            Map<String, String> showMenuCriteria, Map<String, Boolean> permissionMap,
            List<RecordMenu> recordMenu, Map<String, List<String>> referenceFieldNameMap,
            Map<String, String> relateItemsMap, CustomizableLayoutJsonEntity entity, String contactName,
            String accountId, String accountName) {
        // Tabs always start with fixed "detail" and "Activity" entries. Custom menus are then
        // appended in order, skipping "Approval" and "Activity" so that follow-up is not listed
        // twice. Example: custom [Approval, Opportunity, Activity] gives [detail, Activity,
        // Opportunity].
        List<Menu> menuList = new ArrayList<>();
        menuList.add(new Menu("detail", "详情", ""));
        menuList.add(new Menu("Activity", "跟进", ""));
        if (customShowMenu != null && customShowMenu.size() > 0) {
            for (int i = 0; i < customShowMenu.size(); i++) {
                if (!"Approval".equals(customShowMenu.get(i).getMenuName())
                        && !"Activity".equals(customShowMenu.get(i).getMenuName())) {// 过滤掉审批和跟进
                    menuList.add(customShowMenu.get(i));
                }
            }
        }

        // Cleared because the list is shared with earlier calls and with the adapter.
        fragments.clear();
        for (int i = 0; i < menuList.size(); i++) {
            // Only the detail tab receives the layout entity; every other tab gets null in that
            // slot.
            if (menuList.get(i).getMenuName().equals("detail")) {
                fragments.add(CRMAccountContactDetailFragment.newInstance(menuList.get(i).getMenuName(), menuList.get(i)
                        .getMenuLabel(), entityId, entityName, showMenuCriteria, permissionMap, recordMenu, getName(),
                        referenceFieldNameMap, relateItemsMap, entity, contactName, accountId, accountName));
            } else {
                fragments.add(CRMAccountContactDetailFragment.newInstance(menuList.get(i).getMenuName(), menuList.get(i)
                        .getMenuLabel(), entityId, entityName, showMenuCriteria, permissionMap, recordMenu, getName(),
                        referenceFieldNameMap, relateItemsMap, null, contactName, accountId, accountName));
            }
        }

        // Menus and fragments line up index by index, which the adapter relies on when pairing
        // titles with pages.
        showCenterModule(entityId, entityName, fragments, menuList);

    }

    /**
     * 显示联系人中心布局
     * 
     * @param customShowMenu
     * @param entityId
     * @param entityName
     * @param showMenuCriteria
     */
    protected void showContactCenterModule(List<Menu> customShowMenu, String entityId, String entityName,
            Map<String, String> showMenuCriteria, Map<String, Boolean> permissionMap,
            List<RecordMenu> recordMenu, Map<String, List<String>> referenceFieldNameMap,
            Map<String, String> relateItemsMap, CustomizableLayoutJsonEntity entity, String contactName,
            String accountId, String accountName) {
        // Builds exactly the same tab list and fragments as showAccountCenterModule, with the same
        // filtering of Approval and Activity.
        List<Menu> menuList = new ArrayList<>();
        menuList.add(new Menu("detail", "详情", ""));
        menuList.add(new Menu("Activity", "跟进", ""));
        if (customShowMenu != null && customShowMenu.size() > 0) {
            for (int i = 0; i < customShowMenu.size(); i++) {
                if (!"Approval".equals(customShowMenu.get(i).getMenuName())
                        && !"Activity".equals(customShowMenu.get(i).getMenuName())) {// 过滤掉审批和跟进
                    menuList.add(customShowMenu.get(i));
                }
            }
        }

        fragments.clear();
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getMenuName().equals("detail")) {
                fragments.add(CRMAccountContactDetailFragment.newInstance(menuList.get(i).getMenuName(), menuList.get(i)
                        .getMenuLabel(), entityId, entityName, showMenuCriteria, permissionMap, recordMenu, getName(),
                        referenceFieldNameMap, relateItemsMap, entity, contactName, accountId, accountName));
            } else {
                fragments.add(CRMAccountContactDetailFragment.newInstance(menuList.get(i).getMenuName(), menuList.get(i)
                        .getMenuLabel(), entityId, entityName, showMenuCriteria, permissionMap, recordMenu, getName(),
                        referenceFieldNameMap, relateItemsMap, null, contactName, accountId, accountName));
            }
        }

        showCenterModule(entityId, entityName, fragments, menuList);

    }

    /**
     * 显示其他自定义布局
     * 
     * @param customShowMenu
     * @param entityId
     * @param entityName
     * @param showMenuCriteria
     */
    protected void showCustomCenterModule(List<Menu> customShowMenu, String entityId, String entityName,
            Map<String, String> showMenuCriteria, Map<String, Boolean> permissionMap,
            List<RecordMenu> recordMenu, Map<String, List<String>> referenceFieldNameMap,
            Map<String, String> relateItemsMap, CustomizableLayoutJsonEntity entity) {
        // Only "detail" is fixed here. A custom "Activity" menu is kept, and only "Approval" is
        // filtered out; for example, [Approval, Activity] gives [detail, Activity].
        List<Menu> menuList = new ArrayList<>();
        menuList.add(new Menu("detail", "详情", ""));
        if (customShowMenu != null && customShowMenu.size() > 0) {
            for (int i = 0; i < customShowMenu.size(); i++) {
                if (!"Approval".equals(customShowMenu.get(i).getMenuName())) {// 过滤掉审批
                    menuList.add(customShowMenu.get(i));
                }
            }
        }

        fragments.clear();
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getMenuName().equals("detail")) {
                // Custom layouts have no contact or account context, so those three arguments are
                // passed as empty strings.
                fragments.add(CRMAccountContactDetailFragment.newInstance(menuList.get(i).getMenuName(), menuList.get(i)
                        .getMenuLabel(), entityId, entityName, showMenuCriteria, permissionMap, recordMenu, getName(),
                        referenceFieldNameMap, relateItemsMap, entity, "", "", ""));
            } else {
                fragments.add(CRMAccountContactDetailFragment.newInstance(menuList.get(i).getMenuName(), menuList.get(i)
                        .getMenuLabel(), entityId, entityName, showMenuCriteria, permissionMap, recordMenu, getName(),
                        referenceFieldNameMap, relateItemsMap, null, "", "", ""));
            }
        }

        showCenterModule(entityId, entityName, fragments, menuList);
    }

    private void showCenterModule(String entityId, String entityName, List<Fragment> fragments, List<Menu> menuList) {

        // Scrollable mode keeps many tabs from being squeezed to fit the screen width.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first call creates the adapter and links the pager and tabs; later calls only hand
        // the existing adapter the new lists.
        if (detailAdapter == null) {
            detailAdapter = new CRMDetailFragmentAdapter(getSupportFragmentManager(), fragments, menuList);
            // Any exception thrown while binding the pager and tabs is caught and dropped, so the
            // screen carries on without them.
            try {
                mViewPager.setAdapter(detailAdapter);
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.setTabsFromPagerAdapter(detailAdapter);
            } catch (Exception e) {
            }
        } else {
            detailAdapter.refresh(fragments, menuList);
        }
        // Joins the names of all non-detail tabs with commas for the count request; for example,
        // [detail, Activity, Opportunity] gives "Activity,Opportunity".
        StringBuffer entityData = new StringBuffer();
        for (int i = 0; i < menuList.size(); i++) {
            if (!menuList.get(i).getMenuName().equals("detail")) {
                // A comma is added only once something has been appended, so the string never
                // starts with one.
                if (!TextUtils.isEmpty(entityData.toString())) {
                    entityData.append(",");
                }
                entityData.append(menuList.get(i).getMenuName());
            }
        }
        requestChildLayoutCount(entityId, entityName, entityData.toString());
    }

    /**
     * Packs an id and a display name into a TypeBean for a subclass's quick-action list.
     */
    protected TypeBean addQuickAction(String id, String name) {
        TypeBean typeBean = new TypeBean();
        typeBean.setId(id);
        typeBean.setName(name);
        return typeBean;
    }

    /**
     * Linear search over layoutFields returning the first field whose entity and field name both
     * equal the cell's, ignoring case. For example, a cell with entity "account" and name "Phone"
     * matches a field with "Account" and "phone". Returns null when nothing matches.
     */
    protected CustomizableLayoutField getLayoutField(List<CustomizableLayoutField> layoutFields, Cell cell) {
        CustomizableLayoutField field = null;
        Iterator<CustomizableLayoutField> iterator = layoutFields.iterator();
        while (iterator.hasNext()) {
            field = iterator.next();
            if (field.getEntityName().equalsIgnoreCase(cell.getEntity())
                    && field.getFieldName().equalsIgnoreCase(cell.getName())) {
                return field;
            }
        }
        return null;
    }

    // 更新子布局个数接口
    protected void requestChildLayoutCount(String entityId, String entity, String childEntity) {
        // Saved before the request goes out, so createSucceed repeats the latest arguments even if
        // this request fails.
        this.entityId = entityId;
        this.entityName = entity;
        this.entityData = childEntity;
        if (mCrmDetailModel == null) {
            mCrmDetailModel = new CRMAccountDetailImpl();
        }
        // Failures are ignored, so the tabs keep their previous titles.
        mCrmDetailModel.getChildLayoutCount(this, entityId, entity, childEntity, new OkHttpResponseListener() {
            @Override
            public void onFail(String errorMsg) {
            }

            @Override
            public void onSuccess(String result) {
                // A non-empty result is parsed as a JSON object into a string map of counts.
                if (!TextUtils.isEmpty(result)) {
                    Map<String, String> countMap = JsonHelper.jsonToMap(result);
                    // The adapter is null only if no show…CenterModule call has run yet; the
                    // counts are then dropped.
                    if (CRMDetailActivity.this.detailAdapter != null) {
                        detailAdapter.setCountMap(countMap);
                        // Each tab's text is rebuilt from the adapter's getPageTitle after
                        // setCountMap, because setupWithViewPager does not re-read titles on its
                        // own.
                        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                            mTabLayout.getTabAt(i).setText(detailAdapter.getPageTitle(i));
                        }
                    }
                }
            }
        });
    }

    /**
     * Callback from a detail fragment after it creates a record.
     */
    @Override
    public void createSucceed(String entity) {
        // Refreshes the tab counts using the arguments stored by the last requestChildLayoutCount
        // call.
        requestChildLayoutCount(this.entityId, this.entityName, this.entityData);

        // Then asks every detail fragment in the current tab set to check and refresh itself.
        for (Fragment fragment : fragments) {
            if (fragment instanceof CRMAccountContactDetailFragment) {
                CRMAccountContactDetailFragment contactDetailFragment = (CRMAccountContactDetailFragment) fragment;
                contactDetailFragment.checkAndRefreshActivity();
            }
        }
    }
}
