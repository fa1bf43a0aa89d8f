/*
 * This fragment shows one tab of an account or contact home page. It shows either the record's own
 * fields, when the menu is "detail", or one related list: activities, accounts, contacts, tasks,
 * approvals, attachments or a custom module. newInstance packs the arguments into a Bundle and
 * onCreate unpacks them. onCreateView builds a CRMDetailPresenter and then asks it for the detail
 * layout or the first page of the list. The presenter answers through the ICRMDetailView
 * callbacks, which append rows to mDetailLayout or set a fresh adapter on the XListView.
 * Pull-to-refresh, load-more and returns from child screens are sent back to the presenter
 * according to mMenuType, and creations are reported to a host that implements OnCreateListener.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.skt.views.CustomGridView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.BaseFragmentActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.LocalFilesActivity;
import cn.talvotor.shell.unicomcenter.activity.common.VoiceRecognizeEditActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.CRMDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.AccountContactCompositeCreateActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.ContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.CRMAccountAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.CRMActivityAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.CRMApprovalAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.CRMContactAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.CRMFileAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.CRMPicAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.CRMTaskAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.presenter.CRMDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.view.ICRMDetailView;
import cn.talvotor.shell.unicomcenter.activity.crm.approval.ApprovalDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventViewGraphActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.crm.map.LocationMapActivity;
import cn.talvotor.shell.unicomcenter.activity.customizable.GenericActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IEditextChatView;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaCreateFollowActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaEditFollowActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaFollowDetailActivity;
import cn.talvotor.shell.unicomcenter.adapter.CustomizableListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.AccountHomePageActivityFileListAdapter;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.model.CreateEventItemInfo;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.DetailEditAttachInfoEntity;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.model.SerializableMap;
import cn.talvotor.shell.unicomcenter.services.FileDownLoadService;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomListView;
import cn.talvotor.shell.unicomcenter.widget.morewindow.MoreWindowMenuItemEntity;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;
import cn.talvotor.shell.unicomcenter.widget.voicerecognize.VoiceRecognizeDialog;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class CRMAccountContactDetailFragment extends Fragment implements ICRMDetailView, XListView.IXListViewListener, View.OnClickListener, TextWatcher ,VoiceRecognizeDialog.VoiceRecognizeDialogListener{
    /**
     * Request code for voice input. The dialog receives it through setListener, and
     * onActivityResult uses it to pick out edited text coming back from
     * VoiceRecognizeEditActivity. It must differ from the other request codes this fragment uses
     * (1000, 2060, 2070, 9997, 9998 and the fixed event codes 1, 2, 4, 7, 8 and 9), or that result
     * would take the wrong branch.
     */
    public final static int REQUST_VOICE_RECOGNIZE = 19;

    /**
     * Follow-up types delivered by the presenter through displayFollowMenu. The field stays null
     * until that call arrives. While it is null, showCreateMenu on an account or contact shows a
     * tip and returns without opening the menu.
     */
    private List<CreateEventItemInfo> mEventItemInfo = null;
    private Button mSendBtn;
    private IEditextChatView mFollowContentView;
    /**
     * Shared list for every non-detail tab. Each display method replaces its adapter, so it only
     * ever shows the most recent result.
     */
    private XListView mDetailListView;
    private ImageView mCreateIconView;
    private LinearLayout mDetailLayout;
    private ScrollView mDetailScrollView;
    /**
     * mListViewLayout holds the list and the create icon, and mFollowLayout holds the quick-record
     * bar. fillDataToListView shows at most one of them together with the scroll view, depending
     * on the mode.
     */
    private RelativeLayout mListViewLayout, mFollowLayout;
    /**
     * Quick-record buttons in the follow-up bar: follow type menu, photo picker and voice input.
     * The voice button is swapped with the send button by afterTextChanged.
     */
    private ImageView mFollowView, mPictureView, mAudioView;
    private CRMDetailPresenter mDetailPresenter;
    /**
     * mMenuType selects the mode. "detail" means the field view, and any other value is the tab's
     * menu id, which chooses the list to load, refresh and page. mEntityId and mEntityName
     * identify the record whose page is shown.
     */
    private String mMenuType, mMenuLabel, mEntityId, mEntityName;
    private Map<String, String> mShowMenuCriteria;
    /**
     * Permission flags keyed as "createActivityFlag", "createTaskFlag", "createAccountFlag",
     * "createContactFlag" and "writeContactFlag". Each flag is unboxed directly inside an if
     * condition, so every key read must be present in the map.
     */
    private Map<String, Boolean> mPermissionMap;
    /**
     * Relation and follow-up menu entries of the record. They are read with size() and iterated in
     * several places, so the list must not be null.
     */
    private List<RecordMenu> mRecordMenu;
    /**
     * Filled from the "show_name" argument. It is used as the display text of the link back to
     * this record when prefilling new records and when creating or editing contacts and
     * follow-ups.
     */
    private String mAccountName;
    /**
     * Maps a target entity name to the names of its fields that point back to this record.
     * createNewCustomMenuClick uses it to prefill those fields.
     */
    private Map<String, List<String>> mReferenceFieldNameMap;
    /**
     * Set only when the host activity implements OnCreateListener. Every notification checks it
     * for null first.
     */
    private OnCreateListener mOnCreateListener;
    /**
     * Maps a relation label to an entity name. It is used only when mRecordMenu is empty, by
     * matching the create icon's tag against the labels.
     */
    private Map<String, String> mRelateItemsMap;

    // 页面布局的活动适配器
    private CRMActivityAdapter mActivityAdapter;
    // 页面布局的客户适配器
    private CRMAccountAdapter mAccountAdapter;
    // 页面布局的联系人适配器
    private CRMContactAdapter mContactAdapter;
    // 页面布局的审批适配器
    private CRMApprovalAdapter mApprovalAdapter;
    // 页面布局的任务适配器
    private CRMTaskAdapter mTaskAdapter;
    // 页面布局的自定义模块适配器
    private CustomizableListViewAdapter mCustomAdapter;
    // 页面布局的文档适配器
    private AccountHomePageActivityFileListAdapter mFileAdapter;

    /**
     * Set only in "detail" mode. It is the layout description that fillDataToListView passes to
     * the presenter's createDetailLayout.
     */
    private CustomizableLayoutJsonEntity mJsonEntity;

    /**
     * Shown in place of the list whenever a display callback receives no rows.
     */
    private CustomEmptyView mEmptyView;

    private String mContactName;
    /**
     * Comes from the "account_id" argument. getAccountIdInContact returns it, and createTask sends
     * it as the "accountId" extra.
     */
    private String mAccountId;
    /**
     * Comes from the "account_name" argument. It is kept apart from mAccountName and sent only by
     * createTask, as the "accountName" extra.
     */
    private String mContactAccountName;
    // 快速录音对话框
    private VoiceRecognizeDialog mVoiceRecoDia;

    // 传入所有参数对应进行赋值
    public static CRMAccountContactDetailFragment newInstance(String menuName, String menuLabel, String entityId, String entityName,
                                                              Map<String, String> showMenuCriteria,
                                                              Map<String, Boolean> permission,
                                                              List<RecordMenu> recordMenu, String showName,
                                                              Map<String, List<String>> referenceFieldNameMap,
                                                              Map<String, String> relateItemsMap,
                                                              CustomizableLayoutJsonEntity entity,
                                                              String contactName, String accountId, String accountName) {
        // All values go into the Bundle so they survive re-creation of the fragment. The maps and
        // the list are cast to Serializable, so callers must pass serializable implementations
        // such as HashMap or ArrayList, or the cast throws. menuName must not be null because
        // equals is called on it. The layout entity is stored only for the "detail" tab, which
        // matches the condition onCreate uses to read it back.
        CRMAccountContactDetailFragment detailFragment = new CRMAccountContactDetailFragment();
        Bundle args = new Bundle();
        args.putString("menu_name", menuName);
        args.putString("menu_label", menuLabel);
        args.putString("entity_id", entityId);
        args.putString("entity_name", entityName);
        args.putSerializable("show_menu_criteria", (Serializable) showMenuCriteria);
        args.putSerializable("permission", (Serializable) permission);
        args.putSerializable("record_menu", (Serializable) recordMenu);
        args.putString("show_name", showName);
        args.putSerializable("reference_field_name_map", (Serializable) referenceFieldNameMap);
        args.putSerializable("relate_items_map", (Serializable) relateItemsMap);
        if (menuName.equals("detail")) {
            args.putSerializable("entity", entity);
        }
        args.putString("contact_name", contactName);
        args.putString("account_id", accountId);
        args.putString("account_name", accountName);
        detailFragment.setArguments(args);
        return detailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read back under the same keys newInstance used. "show_name" becomes
        // mAccountName and "account_name" becomes mContactAccountName.
        mMenuType = getArguments().getString("menu_name");
        mMenuLabel = getArguments().getString("menu_label");
        mEntityId = getArguments().getString("entity_id");
        mEntityName = getArguments().getString("entity_name");
        // Unchecked casts. They hold only while the Bundle was filled by newInstance with these
        // exact types.
        mShowMenuCriteria = (Map<String, String>) getArguments().getSerializable("show_menu_criteria");
        mPermissionMap = (Map<String, Boolean>) getArguments().getSerializable("permission");
        mRecordMenu = (List<RecordMenu>) getArguments().getSerializable("record_menu");
        mAccountName = getArguments().getString("show_name");
        mReferenceFieldNameMap = (Map<String, List<String>>) getArguments().getSerializable("reference_field_name_map");
        mRelateItemsMap = (Map<String, String>) getArguments().getSerializable("relate_items_map");
        // The entity is looked up only under the same condition it was stored under, so in list
        // modes mJsonEntity stays null.
        if (mMenuType.equals("detail")) {
            mJsonEntity = (CustomizableLayoutJsonEntity) getArguments().getSerializable("entity");
        }

        mContactName = getArguments().getString("contact_name");
        mAccountId = getArguments().getString("account_id");
        mContactAccountName = getArguments().getString("account_name");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, which leaves attaching the view to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_crm_account_detail, null);
        // The presenter must exist before fillDataToListView runs, because that method calls it
        // straight away. That is why this line comes before the two calls below.
        mDetailPresenter = new CRMDetailPresenter(getActivity(), this, mEntityName);
        initView(view);
        fillDataToListView();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
         // Any host is accepted. Only a host that implements the interface receives createSucceed
         // calls.
         if (activity instanceof  OnCreateListener){
             mOnCreateListener = (OnCreateListener) activity;
         }
    }

    /**
     * 检查刷新当前Activity
     */
    public void checkAndRefreshActivity() {
        // Public hook for the host to reload the activity list. It does nothing on other tabs. It
        // relies on mDetailPresenter, so it may only be called after onCreateView.
        if ("Activity".equals(mMenuType)) {
            mDetailPresenter.getActivityList(mEntityId);
        }
    }

    /**
     * Chooses the mode once, when the view is created. Detail mode shows the scroll view and asks
     * the presenter to build the field rows. List mode shows the list, turns on pull-to-refresh
     * with this fragment as listener, decides whether the create icon is visible, and requests the
     * first page that matches mMenuType.
     */
    private void fillDataToListView() {
        if ("detail".equals(mMenuType)) {
            mDetailScrollView.setVisibility(View.VISIBLE);
            mListViewLayout.setVisibility(View.GONE);
            mCreateIconView.setVisibility(View.GONE);
            // 客户和联系人可以快速记录
            if ("Account".equals(mEntityName) || "Contact".equals(mEntityName)) {
                mFollowLayout.setVisibility(View.VISIBLE);
            } else {
                mFollowLayout.setVisibility(View.GONE);
            }
            // The presenter answers through createNormalLayout, createPicLayout and
            // createFileLayout, and each of them appends one row view to mDetailLayout.
            mDetailPresenter.createDetailLayout(mJsonEntity);
        } else {
            mDetailScrollView.setVisibility(View.GONE);
            mListViewLayout.setVisibility(View.VISIBLE);
            mFollowLayout.setVisibility(View.GONE);
            // Removes the list dividers, since each adapter draws its own row separation.
            mDetailListView.setDividerHeight(0);
            // 都支持在列表中刷新数据
            mDetailListView.setPullRefreshEnable(true);
            mDetailListView.setXListViewListener(this);
            mCreateIconView.setVisibility(View.VISIBLE);
            // 客户和联系人默认显示创建按钮，其他实体根据菜单决定
            if (!"Account".equals(mEntityName) && !"Contact".equals(mEntityName)) {
                // Records other than accounts and contacts show the icon only if the record menus
                // contain a matching entry. The task tab looks for "taskEvent", the activity tab
                // for any of the five event ids, and any other tab for its own menu id. For
                // example, on an activity tab with only "visitEvent" among the record menus,
                // isHasMenu becomes true and the icon stays visible. break leaves only the inner
                // loop, so the outer loop keeps scanning, but the result is the same.
                boolean isHasMenu = false;
                List<String> menuTypeList = new ArrayList<>();
                if ("Task".equals(mMenuType)) {
                    menuTypeList.add("taskEvent");
                } else if ("Activity".equals(mMenuType)) {
                    menuTypeList.add("phoneEvent");
                    menuTypeList.add("visitEvent");
                    menuTypeList.add("emailEvent");
                    menuTypeList.add("communicationEvent");
                    menuTypeList.add("otherEvent");
                } else {
                    menuTypeList.add(mMenuType);
                }
                for (int i = 0; i < mRecordMenu.size(); i++) {
                    for (int j = 0; j < menuTypeList.size(); j++) {
                        if (menuTypeList.get(j).equals(mRecordMenu.get(i).getMenuId())) {
                            isHasMenu = true;
                            break;
                        }
                    }
                }
                if (isHasMenu) {
                    mCreateIconView.setVisibility(View.VISIBLE);
                } else {
                    mCreateIconView.setVisibility(View.GONE);
                }
            }
            // Starts loading the first page. The presenter replies through the matching display
            // method, and the custom module branch covers every tab id not listed here.
            if ("Activity".equals(mMenuType)) {
                mDetailPresenter.getActivityList(mEntityId);
            } else if ("Account".equals(mMenuType)) {
                mDetailPresenter.getAccountList(mEntityId, mMenuType, mShowMenuCriteria);
            } else if ("Contact".equals(mMenuType)) {
                mDetailPresenter.getContactList(mEntityId);
            } else if ("Task".equals(mMenuType)) {
                mDetailPresenter.getTaskList(mEntityId);
            } else if ("Approval".equals(mMenuType)) {
                mDetailPresenter.getApprovalList(mEntityId);
            } else if ("Attachment".equals(mMenuType)) {
                mDetailPresenter.getFileList(mEntityId);
            } else {
                mDetailPresenter.getCustomModuleList(mEntityId, mMenuType, mShowMenuCriteria);
            }
        }
    }

    private void initView(View view) {
        // The list uses the platform id android.R.id.list and the other views use ids from the
        // layout. All lookups happen here, once, before any callback can touch them.
        mDetailListView = (XListView) view.findViewById(android.R.id.list);
        mCreateIconView = (ImageView) view.findViewById(R.id.create_icon);
        mDetailLayout = (LinearLayout) view.findViewById(R.id.detail_layout);
        mDetailScrollView = (ScrollView) view.findViewById(R.id.detail_scroll_view);
        mListViewLayout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
        mFollowLayout = (RelativeLayout) view.findViewById(R.id.follow_up_layout);
        mFollowView = (ImageView) view.findViewById(R.id.follow_image_view);
        mPictureView = (ImageView) view.findViewById(R.id.picture_image_view);
        mAudioView = (ImageView) view.findViewById(R.id.audio_image_view);
        mSendBtn = (Button) view.findViewById(R.id.btn_send);
        mFollowContentView = (IEditextChatView) view.findViewById(R.id.send_follow_up);
        mEmptyView = (CustomEmptyView) view.findViewById(R.id.empty_view);
        // This fragment is the text watcher, so every edit of the follow-up text toggles the send
        // and voice buttons in afterTextChanged.
        mFollowContentView.addTextChangedListener(this);
        // The create icon gets its own listener instead of this.onClick. This way the clicked view
        // is passed on, and its tag is used in the relate-items branch of createDataByMenuType.
        mCreateIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDataByMenuType(v);
            }
        });
        // The four quick-record views share this.onClick, which tells them apart by identity.
        mFollowView.setOnClickListener(this);
        mPictureView.setOnClickListener(this);
        mAudioView.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
    }

    // 根据创建按钮类型跳转创建页面
    private void createDataByMenuType(View v) {
        if ("Activity".equals(mMenuType)) {
            showCreateMenu();
        } else if ("Approval".equals(mMenuType)) {
            showCreateMenu();
        } else if ("Task".equals(mMenuType)) {
            // 4 is the task event code. The trailing permission flags let the presenter decide
            // whether creation is allowed.
            mDetailPresenter.createActivityEvent(mEntityId, 4,
                    getString(R.string.task), "", true, mPermissionMap.get("createActivityFlag"),
                    mPermissionMap.get("createTaskFlag"));
        } else if ("Contact".equals(mMenuType)) {
            // 在客户首页联系人创建联系人
            createContact();
        } else if ("Attachment".equals(mMenuType)) {
            createAttachment();
        } else if (mRecordMenu.size() > 0) {
            // 在客户首页下解析关系菜单新建实体
            if ("Account".equals(mEntityName)) {
                // On an account page the tab's own menu id is used directly as the entity to
                // create.
                createNewCustomMenuClick(mMenuType);
            } else {
                // 在联系人和其他实体下解析关系菜单新建实体
                for (RecordMenu recordM : mRecordMenu) {
                    // Only child entries under the "korrelat" parent are considered, and entries
                    // whose label equals the contact text are skipped. An entry must match both
                    // this tab's menu id and its label, so one tab opens at most the entries that
                    // share both values.
                    if (!recordM.isParent() && "korrelat".equals(recordM.getParentId()) && !recordM.getMenuLabel().equals(getString(R.string.contact_text))) {
                        if (recordM.getMenuId().equals(mMenuType) && recordM.getMenuLabel().equals(mMenuLabel)) {
                            createNewCustomMenuClick(recordM.getMenuId());
                        }
                    }
                }
            }
        } else {
            // 在客户首页并且解析显示实体相关关系时创建关联实体
            for (String key : mRelateItemsMap.keySet()) {
                if (!key.equals(getString(R.string.contact_text))) {
                    if (v.getTag().equals(key)) {
                        createNewCustomMenuClick(mRelateItemsMap.get(key));
                    }
                }
            }
        }
    }

    /**
     * Builds the initial field values that link the new record to this one, then opens the
     * matching create screen. For each field named in mReferenceFieldNameMap for entityName, it
     * stores the record id under fieldName + "-value" and the display name under fieldName. For
     * example, the fields ["accountId"] give {"accountId-value": mEntityId, "accountId":
     * mAccountName}. No values are added when mEntityId is empty or the entity has no reference
     * fields.
     */
    private void createNewCustomMenuClick(String entityName) {
        Map<String, String> entityData = new HashMap<>();
        if (!"".equals(mEntityId) && mReferenceFieldNameMap.containsKey(entityName)) {
            for (String fieldName : mReferenceFieldNameMap.get(entityName)) {
                entityData.put(fieldName + "-value", mEntityId);
                entityData.put(fieldName, mAccountName);
            }
        }
        SerializableMap tempMap = new SerializableMap();
        tempMap.setMap(entityData);
        // A new account opens the combined account and contact screen, so it needs both the
        // account and the contact create flags.
        if ("Account".equals(entityName)) {
            if (mPermissionMap.get("createAccountFlag") && mPermissionMap.get("createContactFlag")) {
                Intent newContactIntent = new Intent(getActivity(), AccountContactCompositeCreateActivity.class);
                newContactIntent.putExtra("pageStatus", "NEWPAGE");
                newContactIntent.putExtra("initFormWithDataFlag", "true");
                newContactIntent.putExtra("initFormLinkedAccountFlag", "true");
                newContactIntent.putExtra("relativeId", mEntityId);
                newContactIntent.putExtra("entityName", entityName);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("initData", tempMap);
                newContactIntent.putExtras(mBundle);
                // The result of the create screen comes back through onActivityResult's default
                // branch, which refreshes this tab.
                startActivityForResult(newContactIntent, RequestResultCodes.NEW_ACCOUNT_CONTACT_REQUEST_CODE);
                ActivityJumpUtils.pageForwardAnim(getActivity());
            } else {
                DialogUtil.showToast(getActivity(), R.string.no_privileges);
            }
        } else {
            Intent intent = new Intent(getActivity(), GenericActivity.class);
            intent.putExtra("entityName", entityName);
            intent.putExtra("relativeId", mEntityId);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("entityData", tempMap);
            intent.putExtras(mBundle);
            intent.putExtra("pageStatus", "NEWPAGE");
            // Any entity other than an account uses the generic form in new-record mode, with the
            // prefill map under "entityData". The account screen instead reads it under
            // "initData".
            startActivityForResult(intent, RequestResultCodes.COMMON_REQUEST_CODE);
        }
    }

    // 在客户下创建联系人时传入参数
    private void createContact() {
        // The new contact is tied to this record through the "accountId" and "accountName" extras.
        // Request code 2060 falls into onActivityResult's refresh branch.
        if (mPermissionMap.get("createContactFlag")) {
            Intent newContactIntent = new Intent(getActivity(), ContactDetailActivity.class);
            newContactIntent.putExtra("accountId", mEntityId);
            newContactIntent.putExtra("accountName", mAccountName);
            newContactIntent.putExtra("pageStatus", "NEWPAGE");
            newContactIntent.putExtra("pageEdit", "contactNewEdit");
            startActivityForResult(newContactIntent, 2060);
            ActivityJumpUtils.pageForwardAnim(getActivity());
        } else {
            DialogUtil.showToast(getActivity(), R.string.no_privileges);
        }
    }

    // 创建附件
    private void createAttachment() {
        // Opens the local file picker in attachment mode for this record, with the current user as
        // creator. Request code 2070 is also used by editContact, and both lead to a refresh on
        // return.
        Intent plusIntent = new Intent(getActivity(), LocalFilesActivity.class);
        plusIntent.putExtra("attachParam", "viewGraphAttach");
        plusIntent.putExtra("activityId", mEntityId);
        plusIntent.putExtra("createdBy", WiseApplication.getUserId_2());
        startActivityForResult(plusIntent, 2070);
    }

    @Override
    public void displayTips(String tips) {
        DialogUtil.showToast(getActivity(), tips);
    }

    @Override
    public void createNormalLayout(final String name, String label, final String content) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_custom_crm_normal_detail_view, null);
        TextView detailTitle = (TextView) view.findViewById(R.id.detail_title);
        TextView detailContent = (TextView) view.findViewById(R.id.detail_content);
        ImageView detailIcon = (ImageView) view.findViewById(R.id.detail_operate_icon);
        RelativeLayout detailLayout = (RelativeLayout) view.findViewById(R.id.detail_operate_layout);
        if (!TextUtils.isEmpty(label)) {
            detailTitle.setText(label);
        }
        if (!TextUtils.isEmpty(content)) {
            detailContent.setText(content);
        }
        if (!TextUtils.isEmpty(name)) {
            setDetailIcon(name, detailContent, detailIcon);
        }
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "accountName" the presenter receives the field name, not the shown text, and
                // looks up the value on its own side. Field names not listed here leave the tap
                // with no effect.
                if (name.equals("accountName")) {
                    mDetailPresenter.openAccountBySearch(name);
                } else if (name.equals("address")) {
                    mDetailPresenter.openAddress(mEntityName, name);
                } else if (name.equals("phone") || name.equals("mobilePhone") || name.equals("phone2")) {
                    mDetailPresenter.callPhone(content);
                } else if (name.equals("QQ")) {
                    mDetailPresenter.openQQInDetail(content);
                } else if (name.equals("email")) {
                    mDetailPresenter.sendEmail(content);
                }
            }
        });

        mDetailLayout.addView(view);
    }

    @Override
    public void createPicLayout(String label, final List<String> showPicList, final List<String> showBigPicList) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_custom_crm_pic_detail_view, null);
        TextView detailTitle = (TextView) view.findViewById(R.id.pic_detail_title);
        CustomGridView mPicGridView = (CustomGridView) view.findViewById(R.id.pic_grid_view);
        detailTitle.setText(label);
        CRMPicAdapter picAdapter = new CRMPicAdapter(getActivity(), showPicList);
        mPicGridView.setAdapter(picAdapter);
        mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is ignored unless the position exists in the large-image list. This
                // protects against a large list that is shorter than the thumbnail list.
                if (!showBigPicList.isEmpty() && position >= 0 && position < showBigPicList.size()) {
                    List<PhotoInfo> photoList = new ArrayList<>();
                    for (String url : showBigPicList) {
                        if (!TextUtils.isEmpty(url)) {
                            PhotoInfo photo = new PhotoInfo();
                            photo.setPath_absolute(url);
                            photo.setPath_file(url);
                            photoList.add(photo);
                        }
                    }
                    // The preview opens at the tapped position. Empty URLs are left out of
                    // photoList.
                    PhotoPreviewActivity.showPhotoPreview(getActivity(), photoList, 1, position);
                }
            }
        });
        mDetailLayout.addView(view);
    }

    @Override
    public void createFileLayout(String label, DetailEditAttachInfoEntity entity) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_custom_crm_file_detail_view, null);
        TextView detailTitle = (TextView) view.findViewById(R.id.file_detail_title);
        CustomListView mFileListView = (CustomListView) view.findViewById(R.id.file_detail_view);
        mFileListView.setDividerHeight(0);
        detailTitle.setText(label);
        List<Map<String, String>> data = entity.getData();
        if (data == null) {
            data = new ArrayList<>();
        }
        CRMFileAdapter fileAdapter = new CRMFileAdapter(getActivity(), data, new CRMFileAdapter.OnFileDetailListener() {
            @Override
            public void loadFile(String url) {
                mDetailPresenter.loadFile(url);
            }
        });
        mFileListView.setAdapter(fileAdapter);
        mDetailLayout.addView(view);
    }

    @Override
    public void displayFailResult(Context context) {
        DialogBuilder.dismissDialog();
        Activity act = (Activity) context;
        if (act instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) act).goBackToFrontActivity();
        } else if (act instanceof BaseActivity) {
            ((BaseActivity) act).goBackToFrontActivity();
        } else {
            act.finish();
        }
    }

    @Override
    public void displayActivityList(List<Map<String, String>> data, String tips) {
        if (data.size() == 0) {
            mEmptyView.setCenterIcon(R.drawable.no_message_picture);
            mEmptyView.setShowTips(tips);
            mDetailListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mDetailListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            // Adds a day header to the first row of each new day. initTime starts at 0, so the
            // first parsable row always gets a "titleTime". For example, rows created at 10:00 and
            // 08:00 on one day and a row from the next day get headers on the first and third rows
            // only. Rows must arrive sorted by creation time for the headers to group correctly. A
            // row whose date fails to parse gets no header and leaves initTime unchanged.
            long initTime = 0;
            for (Map<String, String> map : data) {
                try {
                    long currentDataTime = DateUtils.stringToLong(map.get("createdOn"), "yyyy-MM-dd hh:mm:ss");
                    if (!DateUtils.isOneDay(initTime, currentDataTime)) {
                        map.put("titleTime", DateUtils.longToDateWeek(currentDataTime));
                        initTime = currentDataTime;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // A tapped activity opens its follow-up detail screen for a result, so returning from it
        // refreshes this tab.
        mActivityAdapter = new CRMActivityAdapter(getActivity(), data, new CRMActivityAdapter.ActivityClick() {
            @Override
            public void onClick(String activityId) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OaFollowDetailActivity.class);
                intent.putExtra("activityId", activityId);
                intent.putExtra("eventMsgParam", "eventMsgParam");
                startActivityForResult(intent, RequestResultCodes.EVENT_LIST_REFRUSH_REQUEST_CODE);
            }
        });
        mDetailListView.setAdapter(mActivityAdapter);
    }

    @Override
    public void displayAccountList(List<Map<String, String>> data, String tips) {
        // Same pattern as the other lists: an empty list shows the empty view, and a new adapter
        // is always set.
        if (data.size() == 0) {
            mEmptyView.setCenterIcon(R.drawable.no_message_picture);
            mEmptyView.setShowTips(tips);
            mDetailListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mDetailListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        mAccountAdapter = new CRMAccountAdapter(getActivity(), data);
        mDetailListView.setAdapter(mAccountAdapter);
    }

    @Override
    public void displayContactList(List<Map<String, String>> data, String tips) {
        if (data.size() == 0) {
            mEmptyView.setCenterIcon(R.drawable.no_message_picture);
            mEmptyView.setShowTips(tips);
            mDetailListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mDetailListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        // Contact rows have two paths. A tap on the row opens the contact detail screen directly.
        // Actions from the row's buttons go to the presenter by type: edit, look, QQ or email.
        mContactAdapter = new CRMContactAdapter(getActivity(), data, new CRMContactAdapter.OnCrmContactClickListener() {
            @Override
            public void onClickItem(String type, Map<String, String> contact) {
                if ("contact_edit".equals(type)) {
                    // The contact map stores the linked account's id under "accountId-value" and
                    // its display name under "accountId", the same id and name pair that
                    // createNewCustomMenuClick writes.
                    CRMContactDetailActivity.showCRMContactDetail(getActivity(),
                            contact.get("contactId"), contact.get("contactName"),
                            contact.get("accountId-value"), contact.get("accountId"), "", new ArrayList<String>(), contact.get("address"));
                }
            }

            @Override
            public void onClickEdit(String type, Map<String, String> contact) {
                if ("contact_edit".equals(type)) {
                    mDetailPresenter.editContact(contact);
                } else if ("look_detail".equals(type)) {
                    mDetailPresenter.lookContact(contact);
                } else if ("open_qq".equals(type)) {
                    mDetailPresenter.openQQ(contact);
                } else if ("send_email".equals(type)) {
                    mDetailPresenter.sendEmail(contact);
                }
            }
        });
        mDetailListView.setAdapter(mContactAdapter);
    }

    @Override
    public void displayApprovalList(List<Map<String, String>> data, String tips) {
        if (data.size() == 0) {
            mEmptyView.setCenterIcon(R.drawable.no_message_picture);
            mEmptyView.setShowTips(tips);
            mDetailListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mDetailListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        mApprovalAdapter = new CRMApprovalAdapter(getActivity(), data, new CRMApprovalAdapter.OnApprovalClickListener() {
            @Override
            public void onApprovalClick(Map<String, String> data) {
                // Opens the approval detail with startActivity, not for a result, so returning
                // does not refresh the list. "systemTypeCode" must hold an integer string, or
                // parseInt throws.
                Intent SysTypeIntent = new Intent(getContext(), ApprovalDetailActivity.class);
                SysTypeIntent.putExtra("approvalId", data.get("approvalId"));
                SysTypeIntent.putExtra("systemType", Integer.parseInt(data.get("systemTypeCode")));
                SysTypeIntent.putExtra("approvalParam", "ApprovalDetailMsgParam");
                getContext().startActivity(SysTypeIntent);
            }
        });
        mDetailListView.setAdapter(mApprovalAdapter);
    }

    @Override
    public void displayCustomModuleList(final CustomizableListViewJsonEntity entity, String tips) {
        if (entity == null || entity.getDataList() == null || entity.getDataList().size() == 0) {
            mEmptyView.setCenterIcon(R.drawable.no_message_picture);
            mEmptyView.setShowTips(tips);
            mDetailListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mDetailListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        mCustomAdapter = new CustomizableListViewAdapter(getActivity(), entity, new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                // The record id is read from the row view's TextView tagged
                // "listview_id_field_tag", not from dataMapObj. Each row layout must therefore
                // contain that tagged field.
                TextView idFieldTV = (TextView) view.findViewWithTag("listview_id_field_tag");
                String idValue = idFieldTV.getText().toString().trim();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("entityId", idValue);
                bundle.putString("entityName", mMenuType);
                intent.setClass(getActivity(), CRMCustomDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, RequestResultCodes.COMMON_REQUEST_CODE);
            }
        }, null, false, false);
        mDetailListView.setAdapter(mCustomAdapter);
    }

    @Override
    public void displayTaskList(final List<Map<String, String>> data, String tips) {
        if (data.size() == 0) {
            mEmptyView.setCenterIcon(R.drawable.no_message_picture);
            mEmptyView.setShowTips(tips);
            mDetailListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mDetailListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            long initTime = 0;
            for (Map<String, String> map : data) {
                try {
                    long currentDataTime = DateUtils.stringToLong(map.get("createdOn"), "yyyy-MM-dd hh:mm:ss");
                    if (!DateUtils.isOneDay(initTime, currentDataTime)) {
                        map.put("titleTime", DateUtils.longToDateWeek(currentDataTime));
                        initTime = currentDataTime;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        mTaskAdapter = new CRMTaskAdapter(getActivity(), data, new CRMTaskAdapter.taskOnClick() {
            @Override
            public void onClick(String activityId, int systemType) {
                Intent SysTypeIntent = new Intent(getActivity(), EventViewGraphActivity.class);
                SysTypeIntent.putExtra("activityId", activityId);
                SysTypeIntent.putExtra("systemType", systemType);
                SysTypeIntent.putExtra("eventMsgParam", "eventCheckParam");
                startActivityForResult(SysTypeIntent, 9997);
            }
        });
        mDetailListView.setAdapter(mTaskAdapter);
    }

    @Override
    public void displayFileList(List<Map<String, String>> data, String tips) {
        ArrayList<String> folderName = new ArrayList<>();
        ArrayList<String> folderId = new ArrayList<>();
        ArrayList<String> parentFolderId = new ArrayList<>();
        ArrayList<String> createdBy = new ArrayList<>();
        ArrayList<String> flag = new ArrayList<>();
        ArrayList<String> createdOn = new ArrayList<>();
        ArrayList<Integer> folderSize = new ArrayList<>();
        ArrayList<String> objectId = new ArrayList<>();
        if (data != null && data.size() != 0) {
            mDetailListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            for (int i = 0; i < data.size(); i++) {
                folderName.add(data.get(i).get("attachmentFileName"));
                // The file URL goes into the list named parentFolderId, and the attachment id goes
                // into folderId. The adapter reads them in that argument order.
                parentFolderId.add(data.get(i).get("attachmentFileUrl"));
                folderId.add(data.get(i).get("attachmentId"));
                createdBy.add(data.get(i).get("createdBy"));
                flag.add(data.get(i).get("attachmentType"));
                if (data.get(i).get("createdOn") != null && !"".equals(data.get(i).get("createdOn"))) {
                    // Keeps characters 5 to 9 of a yyyy-MM-dd... value, which is the MM-dd part.
                    // Non-empty values must therefore have at least 10 characters.
                    createdOn.add(data.get(i).get("createdOn").substring(5, 10));
                } else {
                    createdOn.add("");
                }
                // "attachmentFileSize" must be an integer string, or parseInt throws.
                folderSize.add(Integer.parseInt(data.get(i).get("attachmentFileSize")));
                objectId.add(data.get(i).get("objectId-value"));
            }
        } else {
            mEmptyView.setCenterIcon(R.drawable.no_message_picture);
            mEmptyView.setShowTips(tips);
            mDetailListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mFileAdapter = new AccountHomePageActivityFileListAdapter(getActivity(), folderName, parentFolderId, folderId,
                createdBy, createdOn, folderSize, flag, objectId);
        mDetailListView.setAdapter(mFileAdapter);
    }

    // 是否刷新更多
    @Override
    public void showMoreLoad(boolean isShowLoad) {
        // The presenter turns load-more on or off, depending on whether more pages remain.
        mDetailListView.setPullLoadEnable(isShowLoad);
    }

    // 停止刷新加载
    @Override
    public void stopRefreshLoad() {
        // Both indicators are stopped, because this single callback ends a pull-to-refresh and a
        // load-more alike.
        mDetailListView.stopRefresh();
        mDetailListView.stopLoadMore();
    }

    // 根据名字在浏览器中搜索
    @Override
    public void openAccountBySearch(String fieldName, Map<String, String> data) {
        // The value is looked up in data under the field's name and URL-encoded with Uri.encode,
        // so spaces and non-ASCII characters stay inside the query parameter. The query is then
        // opened in whatever app handles VIEW for web URLs.
        String shortName = data.get(fieldName);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        Uri uri = Uri.parse("http://www.baidu.com/s?wd=" + Uri.encode(shortName));
        intent.setData(uri);
        getActivity().startActivity(intent);
    }

    @Override
    public void openAddress(String city, String address, String accountName, String phone) {
        // Hands the city, address, name and phone to the map screen as plain extras.
        Intent locationIntent = new Intent();
        locationIntent.putExtra("city", city);
        locationIntent.putExtra("address", address);
        locationIntent.putExtra("accountName", accountName);
        locationIntent.putExtra("phone", phone);
        locationIntent.setClass(getActivity(), LocationMapActivity.class);
        getActivity().startActivity(locationIntent);
    }

    @Override
    public void openRelateEntityPageForAccount(String accountId, String accountName) {
        // 跳转客户详情页面
        CRMAccountDetailActivity.showAccountDetail(getActivity(), accountId, accountName, new ArrayList<String>(), "");
    }

    @Override
    public void openRelateEntityPageForGeneric(String lookupEntity, String entityId) {
        // 跳转自定义实体详情页面
        CRMCustomDetailActivity.showCustomDetail(getActivity(), entityId, lookupEntity);
    }

    @Override
    public void RelateEntityPageForContact(String relatedId, String contactName, String accountIdValue, String accountId) {
        CRMContactDetailActivity.showCRMContactDetail(getActivity(), relatedId, contactName,
                accountIdValue, accountId, "", new ArrayList<String>(), "");
    }

    @Override
    public void editContact(Map<String, String> contact) {
        // Editing requires "writeContactFlag". The screen opens in edit mode, and request code
        // 2070 leads to a refresh on return.
        if (mPermissionMap.get("writeContactFlag")) {
            Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
            intent.putExtra("pageStatus", "EDITPAGE");
            intent.putExtra("contactId", contact.get("contactId"));
            intent.putExtra("pageEdit", "contactPageEdit");
            startActivityForResult(intent, 2070);
        } else {
            DialogUtil.showToast(getActivity(), R.string.no_privileges);
        }
    }

    @Override
    public void lookContact(Map<String, String> contact) {
        // Fills the contact detail screen's Bundle under its own keys. The account id comes from
        // "accountId-value" and the account name from "accountId". Request code 9998 leads to a
        // refresh on return.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("contact_id", contact.get("contactId"));
        bundle.putString("contact_name", contact.get("contactName"));
        bundle.putString("account_id", contact.get("accountId-value"));
        bundle.putString("account_name", contact.get("accountId"));
        bundle.putString("refresh_type", "");
        bundle.putSerializable("phone", new ArrayList<String>());
        bundle.putString("address", "");
        intent.setClass(getActivity(), CRMContactDetailActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 9998);
    }

    @Override
    public void openQQ(String qqNumber) {
        // resolveActivity checks that some app handles the chat URI before starting it, so a
        // device without such an app gets a toast instead of an ActivityNotFoundException.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
        Intent qqIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        if (getActivity().getPackageManager().resolveActivity(qqIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            getActivity().startActivity(qqIntent);
        } else {
            Toast.makeText(getActivity(), "未找到应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendEmail(final String emailInfo) {
        // The body of getPermission runs at once, because the anonymous listener's own method is
        // called immediately. The number of apps that handle mailto decides the path: with none a
        // toast is shown, with one that app is started directly, and with more a chooser is shown.
        new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                Uri emailUri = Uri.parse("mailto:" + emailInfo);
                Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
                List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(intent, 0);
                if (activities.size() < 1) {
                    DialogUtil.showToast(getActivity(), "没有找到可以使用的应用");
                } else if (activities.size() > 1) {
                    Intent chooser = Intent.createChooser(intent, "请选择应用");
                    getActivity().startActivity(chooser);
                } else {
                    getActivity().startActivity(intent);
                }
            }
        }.getPermission();
    }

    @Override
    public void callPhone(List<String> phoneList) {
        DialogUtil.showCallPhoneDialog(getActivity(), phoneList);
    }

    @Override
    public void cancelToDoTask(final String activityId, final int typeCode, final String menuLabel, final String address) {
        DialogUtil.showConfirm(getActivity(), "提示",
                "检测到您在该客户下有待办记录，是否结束该条待办记录？",
                new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        // 确认：跳转任务编辑页面
                        Intent newIntent = new Intent(getActivity(), OaEditFollowActivity.class);
                        newIntent.putExtra("activityId", activityId);
                        newIntent.putExtra("finished", "0");
                        newIntent.putExtra("accountName", mAccountName);
                        newIntent.putExtra("contactName", mContactName);
                        newIntent.putExtra("isHomePager", true);
                        startActivity(newIntent);
                    }

                    @Override
                    public void onCancelClick(int which) {
                        // Both entity branches make the same choice. The task tab opens
                        // EventActivity, and every other tab opens OaCreateFollowActivity.
                        if ("Account".equals(mEntityName)) {
                            if ("Task".equals(mMenuType)) {
                                createTask(typeCode, menuLabel, address, EventActivity.class);
                            } else {
                                createTask(typeCode, menuLabel, address, OaCreateFollowActivity.class);
                            }
                        } else {
                            if ("Task".equals(mMenuType)) {
                                createTask(typeCode, menuLabel, address, EventActivity.class);
                            } else {
                                createTask(typeCode, menuLabel, address, OaCreateFollowActivity.class);
                            }
                        }
                    }
                });
    }

    @Override
    public void createActivity(final int typeCode, final String menuLabel, final String address) {
        if ("Account".equals(mEntityName)) {
            if ("Task".equals(mMenuType)) {
                createTask(typeCode, menuLabel, address, EventActivity.class);
            } else {
                createTask(typeCode, menuLabel, address, OaCreateFollowActivity.class);
            }
        } else {
            if ("Task".equals(mMenuType)) {
                createTask(typeCode, menuLabel, address, EventActivity.class);
            } else {
                createTask(typeCode, menuLabel, address, OaCreateFollowActivity.class);
            }
        }
    }

    @Override
    public void displayFollowMenu(List<CreateEventItemInfo> eventItemInfo) {
        mEventItemInfo = eventItemInfo;
    }

    @Override
    public String getEntityId() {
        return mEntityId;
    }

    @Override
    public String getEntityName() {
        return mEntityName;
    }

    @Override
    public String getAccountIdInContact() {
        return mAccountId;
    }

    @Override
    public void clearFastFollow() {
        if (mOnCreateListener != null){
            mOnCreateListener.createSucceed("Activity");
        }
        mFollowContentView.setText("");
        // 隐藏键盘
        SoftInputUtil.hiddenSoftKeyBoard(getActivity());
    }

    @Override
    public void getFullUrlSucceed(String absUrl, String fileUrl, String savePath) {
        FileDownLoadService.startFileDownloadService(getActivity(), absUrl, fileUrl, savePath);
    }

    @Override
    public void openFile(File file) {
        OpenFile.getInstance().openFile(getActivity(), file);
    }

    @Override
    public void displayProgress(String progress) {
        DialogUtil.showProgress(getActivity(), progress);
    }

    @Override
    public void cancelProgress() {
        DialogUtil.cancelProgress();
    }


    // 创建跟进任务
    private void createTask(final int typeCode, final String menuLabel, final String mAddress, Class className) {
        Intent newIntent = new Intent(getActivity(), className);
        newIntent.putExtra("systemTypeCode", typeCode);
        newIntent.putExtra("pageTransParam", "homePage");
        newIntent.putExtra("accountId", mAccountId);
        newIntent.putExtra("contactId", mEntityId);
        newIntent.putExtra("accountName", mContactAccountName);
        newIntent.putExtra("contactName", mContactName);
        newIntent.putExtra("menuLabel", menuLabel);
        newIntent.putExtra("mEntityName", mEntityName);
        if (!TextUtils.isEmpty(mAddress)) {
            newIntent.putExtra("address", mAddress);
        }
        startActivityForResult(newIntent, typeCode);
        ActivityJumpUtils.pageForwardAnim(getActivity());
    }

    // 根据key设置icon和颜色
    private void setDetailIcon(String name, TextView contentView, ImageView detailIcon) {
        // The field name chooses the text colour and the trailing icon. Phone fields ("phone",
        // "phone2" and "mobilePhone") use the blue text colour and share the phone icon. Any other
        // name gets the default colour and a transparent icon, which keeps the row layout the
        // same.
        switch (name) {
            case "accountName":
                contentView.setTextColor(OldToNewUtil.getColor(getActivity(), R.color.message_title_item_bg));
                detailIcon.setImageResource(R.drawable.baidulogo);
                break;
            case "shortName":
                contentView.setTextColor(OldToNewUtil.getColor(getActivity(), R.color.message_title_item_bg));
                detailIcon.setImageResource(R.drawable.account_ccontact_home_basic);
                break;
            case "address":
                contentView.setTextColor(OldToNewUtil.getColor(getActivity(), R.color.message_title_item_bg));
                detailIcon.setImageResource(R.drawable.account_ccontact_home_address);
                break;
            case "Lookup":
                contentView.setTextColor(OldToNewUtil.getColor(getActivity(), R.color.message_title_item_bg));
                detailIcon.setImageResource(R.drawable.account_home_page_activity_contact_share);
                break;
            case "phone":
                contentView.setTextColor(OldToNewUtil.getColor(getActivity(), R.color.oa_text_blue_38));
                detailIcon.setImageResource(R.drawable.account_ccontact_home_phone);
                break;
            case "phone2":
                contentView.setTextColor(OldToNewUtil.getColor(getActivity(), R.color.oa_text_blue_38));
                detailIcon.setImageResource(R.drawable.account_ccontact_home_phone);
                break;
            case "mobilePhone":
                contentView.setTextColor(OldToNewUtil.getColor(getActivity(), R.color.oa_text_blue_38));
                detailIcon.setImageResource(R.drawable.account_ccontact_home_phone);
                break;
            case "QQ":
                contentView.setTextColor(OldToNewUtil.getColor(getActivity(), R.color.message_title_item_bg));
                detailIcon.setImageResource(R.drawable.account_ccontact_home_qq);
                break;
            case "email":
                contentView.setTextColor(OldToNewUtil.getColor(getActivity(), R.color.message_title_item_bg));
                detailIcon.setImageResource(R.drawable.account_ccontact_home_email0);
                break;
            default:
                contentView.setTextColor(OldToNewUtil.getColor(getActivity(), R.color.message_title_item_bg));
                detailIcon.setImageResource(R.drawable.transparent_bg_50);
                break;
        }
    }

    // 展示创建跟进的menu菜单
    private void showCreateMenu() {
        // Builds the items for the create popup, then shows it below the host's top view. Accounts
        // and contacts use the follow-up types from the presenter, other records use their "fresh"
        // menu entries, and the approval tab uses its "approval" entries. With no record menus,
        // the activity tab gets a built-in list, and any other tab gets an empty menu.
        final List<RecordMenu> menuItemMap = new ArrayList<>();
        if (mRecordMenu.size() > 0) {
            if ("Activity".equals(mMenuType) || "detail".equals(mMenuType)) {
                // 在客户和联系人下解析菜单创建跟进
                if ("Account".equals(mEntityName) || "Contact".equals(mEntityName)) {
                    if (mEventItemInfo == null) {
                        displayTips("没有跟进类型");
                        return;
                    }
                    for (CreateEventItemInfo createEventItemInfo : mEventItemInfo) {
                        // Each follow-up type becomes a child entry under "fresh", with the code
                        // from getMenuURL as its event type code. The else branch of
                        // selectFollowType later matches on these entries.
                        RecordMenu recordMenu = new RecordMenu(createEventItemInfo.getMenuLabel(), "fresh", false);
                        recordMenu.setEventTypeCode(createEventItemInfo.getMenuURL());
                        menuItemMap.add(recordMenu);
                    }
                } else {
                    for (RecordMenu recordMenu : mRecordMenu) {
                        // 在其他实体下解析菜单创建跟进
                        if ("fresh".equals(recordMenu.getParentId())) {
                            menuItemMap.add(recordMenu);
                        }
                    }
                }
            } else if ("Approval".equals(mMenuType)) {
                for (RecordMenu recordMenu : mRecordMenu) {
                    // 在审批下解析菜单创建审批
                    if ("approval".equals(recordMenu.getParentId())) {
                        menuItemMap.add(recordMenu);
                    }
                }
            }
        } else {
            // 没有菜单时直接构造默认跟进类型
            if ("Activity".equals(mMenuType)) {
                // The built-in menu is one "freshSplitter" parent followed by five "fresh"
                // children. Their labels match the fixed cases in selectFollowType, so each
                // resolves to a fixed code.
                menuItemMap.add(new RecordMenu("freshSplitter", "0", true));
                menuItemMap.add(new RecordMenu(getString(R.string.phone_text), "fresh", false));
                menuItemMap.add(new RecordMenu(getString(R.string.visit_text), "fresh", false));
                menuItemMap.add(new RecordMenu(getString(R.string.online), "fresh", false));
                menuItemMap.add(new RecordMenu(getString(R.string.email), "fresh", false));
                menuItemMap.add(new RecordMenu(getString(R.string.other_text), "fresh", false));
            }
        }
        // The host must be a CRMDetailActivity, or the cast throws. Its top view anchors the
        // popup.
        final CRMDetailActivity activity = (CRMDetailActivity) getActivity();
        QuickActionMenuBuilder.showCreateMenu(activity, activity.getTopView(), menuItemMap, new QuickActionMenuBuilder.OnSelectClickListener() {
            // 选择跟进类型之后跳转页面
            @Override
            public void selectFollowType(MoreWindowMenuItemEntity recordMenu) {
                // The fixed types map to system type codes: phone 1, visit 2, other 7, email 9, online 8.
                // The tab button uses 4 for tasks. These codes also become request codes through
                // createTask.
                if (recordMenu.getMenuLabel().equals(getString(R.string.phone_text))) {
                    mDetailPresenter.createActivityEvent(mEntityId, 1,
                            getString(R.string.phone_text), "", false,
                            mPermissionMap.get("createActivityFlag"),
                            mPermissionMap.get("createTaskFlag"));
                } else if (recordMenu.getMenuLabel().equals(getString(R.string.visit_text))) {
                    mDetailPresenter.createActivityEvent(mEntityId, 2, getString(R.string.visit_text), "", false,
                            mPermissionMap.get("createActivityFlag"),
                            mPermissionMap.get("createTaskFlag"));
                } else if (recordMenu.getMenuLabel().equals(getString(R.string.other_text))) {
                    mDetailPresenter.createActivityEvent(mEntityId, 7, getString(R.string.other_text), "", false,
                            mPermissionMap.get("createActivityFlag"),
                            mPermissionMap.get("createTaskFlag"));
                } else if (recordMenu.getMenuLabel().equals(getString(R.string.email))) {
                    mDetailPresenter.createActivityEvent(mEntityId, 9, getString(R.string.email), "", false,
                            mPermissionMap.get("createActivityFlag"),
                            mPermissionMap.get("createTaskFlag"));
                } else if (recordMenu.getMenuLabel().equals(getString(R.string.online))) {
                    mDetailPresenter.createActivityEvent(mEntityId, 8, getString(R.string.online), "", false,
                            mPermissionMap.get("createActivityFlag"),
                            mPermissionMap.get("createTaskFlag"));
                } else {
                    // Labels that are not one of the five fixed types are looked up by display
                    // text among the "fresh" children. The event type code that showCreateMenu
                    // copied from getMenuURL is then used. Labels must therefore be unique among
                    // those items.
                    for (RecordMenu recordM : menuItemMap) {
                        if (!recordM.isParent() && recordMenu.getMenuLabel().equals(recordM.getMenuLabel()) && "fresh".equals(recordM.getParentId())) {
                            mDetailPresenter.createActivityEvent(mEntityId, recordM.getEventTypeCode(),
                                    recordM.getMenuLabel(), "", false,
                                    mPermissionMap.get("createActivityFlag"),
                                    mPermissionMap.get("createTaskFlag"));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if ("Activity".equals(mMenuType)) {
            mDetailPresenter.refreshActivity(mEntityId);
        } else if ("Account".equals(mMenuType)) {
            mDetailPresenter.refreshAccount(mEntityId, mMenuType, mShowMenuCriteria);
        } else if ("Contact".equals(mMenuType)) {
            mDetailPresenter.refreshContact(mEntityId);
        } else if ("Task".equals(mMenuType)) {
            mDetailPresenter.refreshTask(mEntityId);
        } else if ("Approval".equals(mMenuType)) {
            mDetailPresenter.refreshApproval(mEntityId);
        } else if ("Attachment".equals(mMenuType)) {
            mDetailPresenter.refreshAttachment(mEntityId);
        } else {
            mDetailPresenter.getCustomModuleList(mEntityId, mMenuType, mShowMenuCriteria);
        }
    }

    @Override
    public void onLoadMore() {
        if ("Activity".equals(mMenuType)) {
            mDetailPresenter.addActivityPageNo(mEntityId);
        } else if ("Account".equals(mMenuType)) {
            mDetailPresenter.addAccountPageNo(mEntityId, mMenuType, mShowMenuCriteria);
        } else if ("Contact".equals(mMenuType)) {
            mDetailPresenter.addContactPageNo(mEntityId);
        } else if ("Task".equals(mMenuType)) {
            mDetailPresenter.addTaskPageNo(mEntityId);
        } else if ("Approval".equals(mMenuType)) {
            mDetailPresenter.addApprovalPageNo(mEntityId);
        } else if ("Attachment".equals(mMenuType)) {
            mDetailPresenter.addAttachmentPageNo(mEntityId);
        } else {
            mDetailPresenter.getCustomModuleList(mEntityId, mMenuType, mShowMenuCriteria);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // Each selected photo is sent as its own quick-record picture, along with its size in
            // bytes and the total count. The progress dialog is shown once, before the first send.
            if (data != null && data.getExtras().getSerializable("select_photo") != null) {
                List<PhotoInfo> pictureList = (List<PhotoInfo>) data.getExtras().getSerializable("select_photo");
                if (pictureList != null && pictureList.size() > 0) {
                    displayProgress("快速记录创建中,请稍候...");
                    for (int i = 0; i < pictureList.size(); i++) {
                        String url = pictureList.get(i).getPath_absolute();
                        int photoSize = Long.valueOf(new File(url).length()).intValue();
                        mDetailPresenter.sendPicture(url, "photo", true, photoSize, -1, pictureList.size());
                    }
                }
            }
        } else if (requestCode == REQUST_VOICE_RECOGNIZE && resultCode == Activity.RESULT_OK) {
            String inputStr = data.getStringExtra("inputStr");
            boolean sendDirect = data.getBooleanExtra("sendDirect", false);
            // With sendDirect set, non-empty text becomes a quick record right away. Otherwise
            // performClick reopens the voice dialog, which checks the permission and assigns a new
            // mVoiceRecoDia. The edited text is then put into it, so this order must stay.
            if (sendDirect) {
                if (!TextUtils.isEmpty(inputStr)) {
                    mDetailPresenter.createFastFollow(inputStr, "");
                }
            } else {
                mAudioView.performClick();
                mVoiceRecoDia.setContent(inputStr);
            }
        } else {
            // 不在详情中时在列表刷新数据
            if (!"detail".equals(mMenuType)) {
                // 有创建
                if (mOnCreateListener != null) {
                    // Detail mode also tells the host about the creation. The field rows are then
                    // removed before the presenter is asked again, because the create*Layout
                    // callbacks append rows and would duplicate the old ones.
                    mOnCreateListener.createSucceed(mMenuType);
                }
                if ("Activity".equals(mMenuType)) {
                    mDetailPresenter.refreshActivity(mEntityId);
                } else if ("Account".equals(mMenuType)) {
                    mDetailPresenter.refreshAccount(mEntityId, mMenuType, mShowMenuCriteria);
                } else if ("Contact".equals(mMenuType)) {
                    mDetailPresenter.refreshContact(mEntityId);
                } else if ("Task".equals(mMenuType)) {
                    mDetailPresenter.refreshTask(mEntityId);
                } else if ("Approval".equals(mMenuType)) {
                    mDetailPresenter.refreshApproval(mEntityId);
                } else if ("Attachment".equals(mMenuType)) {
                    mDetailPresenter.refreshAttachment(mEntityId);
                } else {
                    mDetailPresenter.getCustomModuleList(mEntityId, mMenuType, mShowMenuCriteria);
                }
            } else {
                // 有创建
                if (mOnCreateListener != null) {
                    mOnCreateListener.createSucceed(mMenuType);
                }
                // 刷新详情页
                mDetailLayout.removeAllViews();
                mDetailPresenter.getAccountOrContactDetail(mEntityId);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mFollowView) {
            showCreateMenu();
        } else if (view == mPictureView) {
            if (mPermissionMap.get("createActivityFlag")) {
                List<PhotoInfo> mTempList = new ArrayList<>();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The album starts with no photos selected, allows taking a photo, and allows at
                // most 9 pictures. The result comes back under request code 1000.
                bundle.putSerializable("photos", (Serializable) mTempList);
                // 设置为通用拍照
                bundle.putBoolean("take_photo_able", true);
                // 设置最大图片数
                bundle.putInt("max_number", 9);
                intent.setClass(getActivity(), AlbumActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1000);
            } else {
                displayTips("您没有权限创建快速记录");
            }
        } else if (view == mAudioView) {
            if (mPermissionMap.get("createActivityFlag")) {
                // Failures while hiding the keyboard are ignored, so the voice dialog still opens.
                try {
                    SoftInputUtil.hiddenSoftKeyBoard(getActivity());
                } catch (Exception e) {

                }
                mVoiceRecoDia = new VoiceRecognizeDialog(getActivity());
                // The dialog reports back to this fragment's recognizeResult and onClickEdit,
                // together with REQUST_VOICE_RECOGNIZE.
                mVoiceRecoDia.setListener(REQUST_VOICE_RECOGNIZE, this);
                mVoiceRecoDia.show();
            } else {
                displayTips("您没有权限创建快速记录");
            }
        } else if (view == mSendBtn) {
            if (mPermissionMap.get("createActivityFlag")) {
                // The trimmed text is sent as a quick record. The send button is visible only when
                // that text is non-empty.
                String content = mFollowContentView.getText().toString().trim();
                mDetailPresenter.createFastFollow(content, "");
            } else {
                displayTips("您没有权限创建快速记录");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String followContent = mFollowContentView.getText().toString().trim();
        if (TextUtils.isEmpty(followContent)) {
            mSendBtn.setVisibility(View.GONE);
            mAudioView.setVisibility(View.VISIBLE);
        } else {
            mSendBtn.setVisibility(View.VISIBLE);
            mAudioView.setVisibility(View.GONE);
        }
    }

    @Override
    public void recognizeResult(int requstCode, String result) {
        // Recognized text from the dialog is sent as a quick record without any editing.
        mDetailPresenter.createFastFollow(result, "");
    }

    @Override
    public void onClickEdit(int requstCode, String recognizedStr) {
        // Closes the dialog and opens the text editor for the recognized text. The edited result
        // returns to onActivityResult under requstCode, and that branch reopens the dialog unless
        // sendDirect was chosen.
        mVoiceRecoDia.dismiss();
        VoiceRecognizeEditActivity.navVoiRecoEditActivityF(this, recognizedStr, requstCode);
    }

    @Override
    public void showToastMessage(String msg) {
        // Shows a presenter-supplied message as a toast.
        DialogUtil.showToast(getActivity(), msg);
    }

    /**
     * 创建成功回调
     */
    public interface OnCreateListener {
        /**
         * 实体创建成功回调
         * @param entityName 实体名
         */
        void createSucceed(String entityName);
    }
}
