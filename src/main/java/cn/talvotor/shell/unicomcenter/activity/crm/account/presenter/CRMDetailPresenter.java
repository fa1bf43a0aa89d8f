/*
 * Runs a CRM record detail screen for an account, a contact or another record type given by mType.
 * It loads the record's layout and values, draws each field through the view, and pages six
 * related lists: activities, accounts, contacts, approvals, tasks and attachments. Each paged list
 * has its own result offset and its own accumulating list, and the add...PageNo and refresh...
 * methods set that offset before calling the matching get method. The record values from the last
 * createDetailLayout stay in data for the address, lookup and search actions. The constructor
 * starts two requests whose results createFastFollow needs, and sendPicture counts photo uploads
 * across calls so that each batch becomes one quick follow-up.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMActivityListListener;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMCreateListener;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMCustomDetailLister;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMDetailListener;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMDetailModel;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl.CRMDetailImpl;
import cn.talvotor.shell.unicomcenter.activity.crm.account.view.ICRMDetailView;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.FileDownLoadResult;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Cell;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.model.CreateEventItemInfo;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.DetailEditAttachInfoEntity;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.services.FileDownLoadService;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpProgressListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CRMDetailPresenter {
    /**
     * Each of these holds the first-result offset sent to the model, not a page index: it goes 0,
     * 20, 40 and so on, and returns to 0 on refresh.
     */
    private int mActivityPageNo = 0;
    private int mAccountPageNo = 0;
    private int mContactPageNo = 0;
    private int mApprovalPageNo = 0;
    private int mTaskPageNo = 0;
    private int mFilePageNo = 0;
    /**
     * Page size sent with every paged query. The onSuccess handlers compare the returned row count
     * with the literal 20, so the two values must change together.
     */
    private final int mPageSize = 20;
    private Context mContext;
    private ICRMDetailView mDetailView;
    private String mType;
    /**
     * Field values of the record last drawn by createDetailLayout, keyed by field name; picklist
     * and lookup fields are also read under a fieldName-value key. Stays empty until the detail
     * request succeeds.
     */
    private Map<String, String> data = new HashMap<>();
    private CRMDetailModel mDetailModel;
    /**
     * Accumulated rows, one list per paged section; the same list instance is passed to the view
     * after every load.
     */
    private List<Map<String, String>> mActivityList = new ArrayList<>();
    private List<Map<String, String>> mAccountList = new ArrayList<>();
    private List<Map<String, String>> mContactList = new ArrayList<>();
    private List<Map<String, String>> mApprovalList = new ArrayList<>();
    private List<Map<String, String>> mTaskList = new ArrayList<>();
    private List<Map<String, String>> mFileList = new ArrayList<>();

    /**
     * Follow-up menu entries from getEventNavMenu. It stays null until that request succeeds, and
     * createFastFollow reads its first entry.
     */
    private List<CreateEventItemInfo> eventItemInfo;
    /**
     * 1-based position of the current upload within a photo batch in sendPicture; it returns to 1
     * when a batch ends.
     */
    private int photoListNum = 1;
    /**
     * Saved paths of the batch's uploaded photos, each followed by
     * RegexUtils.MULTI_FILES_SEPARATOR; cleared when the batch ends.
     */
    private StringBuffer photoBuffer = new StringBuffer();
    /**
     * Set when any upload in the current batch fails, which keeps that batch's follow-up from
     * being created.
     */
    private boolean photoFailed;
    private StringBuffer voiceBuffer = new StringBuffer();
    /**
     * Progress options from getEventListSchedule; createFollow sends the value of the first one.
     */
    private List<PickListEntry> scheduleListEntity;

    /**
     * Both requests start here and complete on their own, and nothing waits for them, so quick
     * follow-ups only work once both have returned. context must be an Activity because every
     * request casts it to one.
     */
    public CRMDetailPresenter(Context context, ICRMDetailView detailView, String type) {
        this.mContext = context;
        this.mDetailView = detailView;
        this.mDetailModel = new CRMDetailImpl();
        this.mType = type;
        getEventNavMenu();
        getEventListSchedule();
    }

    /**
     * Fetches the follow-up menu. An error node in the response shows a tip and leaves
     * eventItemInfo null, and a transport failure is ignored.
     */
    private void getEventNavMenu() {
        OkHttpUtil.post((Activity) mContext, "mobileApp/getEventNavMenu", null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<List<CreateEventItemInfo>>() {
                }.getType();
                eventItemInfo = gson.fromJson(result, type);
                mDetailView.displayFollowMenu(eventItemInfo);
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Loads the record by id and type. On success the layout is built at once, which also replaces
     * data.
     */
    public void getAccountOrContactDetail(String entityId) {
        mDetailModel.getAccountOrContactDetail(mContext, entityId, mType, new CRMDetailListener() {
            @Override
            public void onTips(String tips) {
                mDetailView.displayTips(tips);
            }

            @Override
            public void onFail() {
                mDetailView.displayFailResult(mContext);
            }

            @Override
            public void onSuccess(CustomizableLayoutJsonEntity entity) {
                createDetailLayout(entity);
            }
        });
    }

    /**
     * Loads one page of the record's activities, newest first, matched on accountId, contactId or
     * relateId according to mType. System type codes 3 to 6 are left out, including 4, the code
     * that getTaskList loads.
     */
    public void getActivityList(String entityId) {

        String entityName = "Activity";
        // Names of the requested columns, joined by @@@.
        String resultField = "content@@@reminderTime@@@owningUser@@@systemTypeCode@@@createdOn@@@createdBy@@@finished@@@likeCount@@@commentCount@@@principalId@@@photoFileUrl";
        String criteria;
        if ("Account".equals(mType)) {
            criteria = String.format(" (accountId='%s' and systemTypeCode {not in(%s)}) order by createdOn desc ", entityId, "3,4,5,6");
        } else if ("Contact".equals(mType)) {
            criteria = String.format(" (contactId='%s' and systemTypeCode {not in(%s)}) order by createdOn desc ", entityId, "3,4,5,6");
        } else {
            criteria = String.format(" (relateId='%s' and systemTypeCode {not in(%s)}) order by createdOn desc ", entityId, "3,4,5,6");
        }
        mDetailModel.getQueryListViewList(mContext, mActivityPageNo, mPageSize, entityName, resultField, criteria, new CRMActivityListListener() {
            @Override
            public void onTips(String tips) {
                // Only the tip is shown here. The list is kept and stopRefreshLoad is not called,
                // unlike the tip handlers of the other lists.
                mDetailView.displayTips(tips);
            }

            @Override
            public void onSuccess(DynamicListViewJsonEntity entity) {
                // Offset 0 means a first load or a refresh, so earlier rows are dropped before the
                // new page is added; any other offset appends.
                if (mActivityPageNo == 0 && mActivityList != null) {
                    mActivityList.clear();
                }
                mActivityList.addAll(entity.getData());
                // A full page means more rows may follow. For example, 45 activities arrive as 20,
                // 20 and 5: the first two pages turn load-more on and the third turns it off. With
                // exactly 40 rows, the third request returns an empty page and turns it off.
                if (entity.getData().size() == 20) {
                    mDetailView.showMoreLoad(true);
                } else {
                    mDetailView.showMoreLoad(false);
                }
                mDetailView.stopRefreshLoad();
                mDetailView.displayActivityList(mActivityList, "没有跟进记录");
            }
        });
    }

    /**
     * Moves the offset to the next multiple of the page size, then loads that page. From 0: 0/20+1
     * = 1, times 20 = 20. From 20 it gives 40, and an offset of 25 would also round up to 40.
     */
    public void addActivityPageNo(String entityId) {
        mActivityPageNo = mActivityPageNo / mPageSize + 1;
        mActivityPageNo = mActivityPageNo * mPageSize;
        getActivityList(entityId);
    }

    public void refreshActivity(String entityId) {
        mActivityPageNo = 0;
        getActivityList(entityId);
    }

    /**
     * The criteria is the format template stored in showMenuCriteria under menuName, with the
     * record id put into its %s. The map must hold a template for menuName, since String.format
     * rejects a null format.
     */
    public void getAccountList(String entityId, String menuName, Map<String, String> showMenuCriteria) {
        String entityName = "Account";
        String resultField = "accountName@@@phone@@@phone2@@@email@@@address@@@QQ@@@weibo";
        String criteria = String.format(showMenuCriteria.get(menuName), entityId);
        mDetailModel.getQueryListViewList(mContext, mAccountPageNo, mPageSize, entityName, resultField, criteria, new CRMActivityListListener() {
            @Override
            public void onTips(String tips) {
                // A tip clears the shown list to empty, turns load-more off and ends the refresh.
                mDetailView.showMoreLoad(false);
                mDetailView.stopRefreshLoad();
                mDetailView.displayAccountList(new ArrayList<>(), tips);
            }

            @Override
            public void onSuccess(DynamicListViewJsonEntity entity) {
                if (mAccountPageNo == 0 && mAccountList != null) {
                    mAccountList.clear();
                }
                mAccountList.addAll(entity.getData());
                if (entity.getData().size() == 20) {
                    mDetailView.showMoreLoad(true);
                } else {
                    mDetailView.showMoreLoad(false);
                }
                mDetailView.stopRefreshLoad();
                mDetailView.displayAccountList(mAccountList, "没有下级客户");
            }
        });
    }

    /**
     * Same offset step as addActivityPageNo. Pass the same menu name and criteria map again so the
     * next page comes from the same query.
     */
    public void addAccountPageNo(String entityId, String menuType, Map<String, String> showMenuCriteria) {
        mAccountPageNo = mAccountPageNo / mPageSize + 1;
        mAccountPageNo = mAccountPageNo * mPageSize;
        getAccountList(entityId, menuType, showMenuCriteria);
    }

    public void refreshAccount(String entityId, String menuType, Map<String, String> showMenuCriteria) {
        mAccountPageNo = 0;
        getAccountList(entityId, menuType, showMenuCriteria);
    }

    /**
     * Contacts are always matched on accountId equal to the record id, whatever mType is, newest
     * first.
     */
    public void getContactList(String entityId) {
        String entityName = "Contact";
        String resultField = "contactName@@@accountId@@@jobTitle@@@mobilePhone@@@phone@@@email@@@birthday@@@address@@@QQ@@@weibo@@@city";
        String criteria = String.format("%s order by createdOn desc", "accountId = '" + entityId + "'");
        mDetailModel.getQueryListViewList(mContext, mContactPageNo, mPageSize, entityName, resultField, criteria, new CRMActivityListListener() {
            @Override
            public void onTips(String tips) {
                mDetailView.showMoreLoad(false);
                mDetailView.stopRefreshLoad();
                mDetailView.displayContactList(new ArrayList<>(), tips);
            }

            @Override
            public void onSuccess(DynamicListViewJsonEntity entity) {
                if (mContactPageNo == 0 && mContactList != null) {
                    mContactList.clear();
                }
                mContactList.addAll(entity.getData());
                if (entity.getData().size() == 20) {
                    mDetailView.showMoreLoad(true);
                } else {
                    mDetailView.showMoreLoad(false);
                }
                mDetailView.stopRefreshLoad();
                mDetailView.displayContactList(mContactList, "没有联系人");
            }
        });
    }

    public void addContactPageNo(String entityId) {
        mContactPageNo = mContactPageNo / mPageSize + 1;
        mContactPageNo = mContactPageNo * mPageSize;
        getContactList(entityId);
    }

    public void refreshContact(String entityId) {
        mContactPageNo = 0;
        getContactList(entityId);
    }

    /**
     * Approvals are matched on accountId for an Account and on contactId for a Contact, newest
     * first.
     */
    public void getApprovalList(String entityId) {
        String entityName = "Approval";
        String resultField = "content@@@owningUser@@@systemTypeCode@@@createdOn@@@finished";
        // For any other type the criteria stays empty and is sent as it is.
        String criteria = "";
        if ("Account".equals(mType)) {
            criteria = String.format(" accountId='%s' order by createdOn desc ", entityId);
        } else if ("Contact".equals(mType)) {
            criteria = String.format(" contactId='%s' order by createdOn desc ", entityId);
        }
        mDetailModel.getQueryListViewList(mContext, mApprovalPageNo, mPageSize, entityName, resultField, criteria, new CRMActivityListListener() {
            @Override
            public void onTips(String tips) {
                mDetailView.showMoreLoad(false);
                mDetailView.stopRefreshLoad();
                mDetailView.displayApprovalList(new ArrayList<>(), tips);
            }

            @Override
            public void onSuccess(DynamicListViewJsonEntity entity) {
                if (mApprovalPageNo == 0 && mApprovalList != null) {
                    mApprovalList.clear();
                }
                mApprovalList.addAll(entity.getData());
                if (entity.getData().size() == 20) {
                    mDetailView.showMoreLoad(true);
                } else {
                    mDetailView.showMoreLoad(false);
                }
                mDetailView.stopRefreshLoad();
                mDetailView.displayApprovalList(mApprovalList, "没有审批");
            }
        });
    }

    public void addApprovalPageNo(String entityId) {
        mApprovalPageNo = mApprovalPageNo / mPageSize + 1;
        mApprovalPageNo = mApprovalPageNo * mPageSize;
        getApprovalList(entityId);
    }

    public void refreshApproval(String entityId) {
        mApprovalPageNo = 0;
        getApprovalList(entityId);
    }

    /**
     * Tasks are activities with system type code 4, matched on the same key as getActivityList
     * according to mType.
     */
    public void getTaskList(String entityId) {
        String entityName = "Activity";
        String criteria;
        if ("Account".equals(mType)) {
            criteria = String.format(" (accountId='%s' and systemTypeCode=4) order by createdOn desc ", entityId);
        } else if ("Contact".equals(mType)) {
            criteria = String.format(" (contactId='%s' and systemTypeCode=4) order by createdOn desc ", entityId);
        } else {
            criteria = String.format(" (relateId='%s' and systemTypeCode=4) order by createdOn desc ", entityId);
        }
        String resultField = "content@@@reminderTime@@@owningUser@@@systemTypeCode@@@createdOn@@@finished@@@likeCount@@@commentCount@@@principalId";
        mDetailModel.getQueryListViewList(mContext, mTaskPageNo, mPageSize, entityName, resultField, criteria, new CRMActivityListListener() {
            @Override
            public void onTips(String tips) {
                mDetailView.showMoreLoad(false);
                mDetailView.stopRefreshLoad();
                mDetailView.displayTaskList(new ArrayList<>(), tips);
            }

            @Override
            public void onSuccess(DynamicListViewJsonEntity entity) {
                if (mTaskPageNo == 0 && mTaskList != null) {
                    mTaskList.clear();
                }
                mTaskList.addAll(entity.getData());
                if (entity.getData().size() == 20) {
                    mDetailView.showMoreLoad(true);
                } else {
                    mDetailView.showMoreLoad(false);
                }
                mDetailView.stopRefreshLoad();
                mDetailView.displayTaskList(mTaskList, "没有任务");
            }
        });
    }

    public void addTaskPageNo(String entityId) {
        mTaskPageNo = mTaskPageNo / mPageSize + 1;
        mTaskPageNo = mTaskPageNo * mPageSize;
        getTaskList(entityId);
    }

    public void refreshTask(String entityId) {
        mTaskPageNo = 0;
        getTaskList(entityId);
    }

    /**
     * For an account, attachments match if they belong to an activity or approval linked to the
     * account, or to the account record itself. For a contact, only attachments of linked
     * activities and approvals match.
     */
    public void getFileList(String entityId) {
        String entityName = "Attachment";
        String filedName = "attachmentId@@@objectId@@@attachmentFileName@@@attachmentFileUrl@@@attachmentFileSize@@@attachmentType@@@createdOn@@@createdBy";
        String criteria;
        if ("Account".equals(mType)) {
            criteria = String.format(" (exists Activity[activityId=^.objectId and accountId='%s'])   or (exists Approval[approvalId=^.objectId and accountId='%s']) or (objectId = '%s') ", entityId, entityId, entityId);
        } else if ("Contact".equals(mType)) {
            criteria = String.format(" (exists Activity[activityId=^.objectId and contactId='%s'])   or (exists Approval[approvalId=^.objectId and contactId='%s'])", entityId, entityId);
        } else {
            // For any other record, the attachments on the record itself match.
            criteria = String.format(" (objectId = '%s') ", entityId);
        }
        // Unlike the other lists this goes through the model's getFileList, which also receives a
        // true flag and the record id.
        mDetailModel.getFileList(mContext, mFilePageNo, mPageSize, entityName, filedName, criteria, true, entityId, new CRMActivityListListener() {
            @Override
            public void onTips(String tips) {
                mDetailView.showMoreLoad(false);
                mDetailView.stopRefreshLoad();
                mDetailView.displayFileList(new ArrayList<>(), tips);
            }

            @Override
            public void onSuccess(DynamicListViewJsonEntity entity) {
                if (mFilePageNo == 0 && mFileList != null) {
                    mFileList.clear();
                }
                mFileList.addAll(entity.getData());
                if (entity.getData().size() == 20) {
                    mDetailView.showMoreLoad(true);
                } else {
                    mDetailView.showMoreLoad(false);
                }
                mDetailView.stopRefreshLoad();
                mDetailView.displayFileList(mFileList, "没有文件");
            }
        });
    }

    public void refreshAttachment(String entityId) {
        mFilePageNo = 0;
        getFileList(entityId);
    }

    /**
     * Same offset step as addActivityPageNo: 0 becomes 20, 20 becomes 40.
     */
    public void addAttachmentPageNo(String entityId) {
        mFilePageNo = mFilePageNo / mPageSize + 1;
        mFilePageNo = mFilePageNo * mPageSize;
        getFileList(entityId);
    }

    /**
     * Loads all of one custom module's rows in a single request, from offset 0 with up to 99999
     * results. There is no paging, so load-more is always turned off. menuName is both the key of
     * the criteria template and the name passed to the model.
     */
    public void getCustomModuleList(String entityId, String menuName, Map<String, String> showMenuCriteria) {
        String criteria = String.format(showMenuCriteria.get(menuName), entityId);
        mDetailModel.getQueryCustomizableListView(mContext, 0, 99999, menuName, criteria, null, new CRMCustomDetailLister() {
            @Override
            public void onTips(String tips) {
                mDetailView.showMoreLoad(false);
                mDetailView.stopRefreshLoad();
                mDetailView.displayCustomModuleList(new CustomizableListViewJsonEntity(), tips);
            }

            @Override
            public void onSuccess(CustomizableListViewJsonEntity entity) {
                mDetailView.showMoreLoad(false);
                mDetailView.stopRefreshLoad();
                // The empty-list message is built from the entity label returned with the result.
                mDetailView.displayCustomModuleList(entity, "没有" + entity.getEntityLabel());
            }
        });
    }

    // 创建布局
    public void createDetailLayout(CustomizableLayoutJsonEntity customizableLayoutJsonEntity) {
        // Replaces data even when the entity has no fields, so later actions always read the most
        // recent record.
        this.data = customizableLayoutJsonEntity.getData();
        //获取所有字段
        List<CustomizableLayoutField> layoutFields = customizableLayoutJsonEntity.getFields();
        // Without a field list nothing is drawn.
        if (layoutFields != null) {
            // Walks the sections and their cells in layout order, so views are created in that
            // order. Each cell is matched to its field definition by entity and field name.
            for (CustomizableLayoutSection cls : customizableLayoutJsonEntity.getLayout().getSections()) {

                for (Cell cell : cls.obtainCells()) {

                    CustomizableLayoutField layoutField = getLayoutField(layoutFields, cell);
                    boolean isReadable = layoutField.isReadable();
                    // Fields the user may not read are skipped entirely.
                    if (!isReadable) {
                        continue;
                    }
                    String fieldName = layoutField.getFieldName();//字段名
                    String fieldType = layoutField.getFieldType();//字段类型
                    String fieldLabel = layoutField.getDisplayLabel();//字段标签

                    //原始值
                    String fieldValue;
                    // A picklist keeps its stored code under fieldName-value, while other types
                    // use fieldName. A missing key becomes an empty string, which the next check
                    // treats as nothing to show.
                    if ("PickList".equalsIgnoreCase(fieldType)) {
                        if (!data.containsKey(fieldName + "-value")) {
                            fieldValue = "";
                        } else {
                            fieldValue = data.get(fieldName + "-value");
                        }
                    } else {
                        if (!data.containsKey(fieldName)) {
                            fieldValue = "";
                        } else {
                            fieldValue = data.get(fieldName);
                        }
                    }
                    //要显示的值
                    if ((null != fieldValue) && !"".equals(fieldValue.trim())) {
                        String content = "";
                        if ("PickList".equalsIgnoreCase(fieldType)) {
                            // Maps the stored code to its label. For example, with code "2" and an
                            // entry of value 2 labelled "Open", content becomes "Open". If no
                            // entry matches, content stays empty and an empty row is still drawn.
                            // A non-numeric code would make Integer.valueOf throw
                            // NumberFormatException.
                            List<PickListEntry> listEntries = layoutField.getListEntries();
                            String s = TextUtils.isEmpty(fieldValue) ? "-1" : fieldValue;
                            for (PickListEntry entry : listEntries) {
                                if (entry.getValue() == Integer.valueOf(s)) {
                                    content = entry.getLabel();
                                    break;
                                }
                            }
                        } else {
                            content = fieldValue;
                        }
                        // A picture value is a list of paths split on "|" or ",", so
                        // "a.jpg|b.jpg,c.jpg" gives three entries. Each entry goes through
                        // FileUrl.getImageUrlW90 for the small list and FileUrl.getImageUrl for
                        // the large list, in the same order.
                        if ("picture".equalsIgnoreCase(fieldType)) {
                            String[] pics = content.replace("|", ",").split(",");
                            List<String> picList = Arrays.asList(pics);
                            List<String> showPicList = new ArrayList<>();
                            List<String> showBigPicList = new ArrayList<>();
                            for (String picUrl : picList) {
                                showPicList.add(FileUrl.getImageUrlW90(picUrl));
                                showBigPicList.add(FileUrl.getImageUrl(picUrl));
                            }
                            mDetailView.createPicLayout(fieldLabel, showPicList, showBigPicList);
                        } else if ("attachment".equalsIgnoreCase(fieldType)) {
                            if (!TextUtils.isEmpty(data.get(customizableLayoutJsonEntity.getIdFieldName()))) {
                                getFileDetailInMenu(fieldLabel, data.get(customizableLayoutJsonEntity.getIdFieldName()), fieldName);
                            }
                        } else {
                            // Every other type shows the raw value, or the label for a picklist.
                            mDetailView.createNormalLayout(fieldName, fieldLabel, content);
                        }
                    }
                }
            }
        }
    }

    //获取附件
    private void getFileDetailInMenu(final String label, String productId, final String fieldName) {
        // Queries up to 50 attachments of type "attachment" stored on the given record for this
        // one field. A result that is not valid JSON shows a tip, and a transport failure is
        // ignored. The (1=1) term adds no condition.
        String entityName = "Attachment";
        String criteria = String.format("(1=1) and attachmentType = 'attachment'  and objectId = '%s' and fieldName = '%s'", productId, fieldName);
        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", "0");
        params.put("maxResults", "50");
        params.put("entityName", entityName);
        params.put("fieldNames", "attachmentFileName@@@attachmentFileUrl@@@attachmentFileSize");
        params.put("criteria", criteria);
        OkHttpUtil.post((Activity) mContext, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.isGoodJson(result)) {
                    mDetailView.displayTips(mContext.getString(R.string.backend_data_request_fail));
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<DetailEditAttachInfoEntity>() {
                }.getType();
                DetailEditAttachInfoEntity cljEntity = gson.fromJson(result, type);
                mDetailView.createFileLayout(label, cljEntity);

            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    //根据实体名和字段名匹配字段
    private CustomizableLayoutField getLayoutField(List<CustomizableLayoutField> layoutFields, Cell cell) {
        // Returns the first field whose entity name and field name equal the cell's, ignoring
        // case, or null when none match.
        CustomizableLayoutField layoutField = null;
        for (CustomizableLayoutField field : layoutFields) {
            if (field.getEntityName().equalsIgnoreCase(cell.getEntity())
                    && field.getFieldName().equalsIgnoreCase(cell.getName())) {
                layoutField = field;
                break;
            }
        }
        return layoutField;
    }

    /**
     * Hands the current record's values to the view's search action along with the field name.
     */
    public void openAccountBySearch(String filedName) {
        mDetailView.openAccountBySearch(filedName, data);
    }

    /**
     * Chooses the phone for the map view. An Account uses phone, then phone2; any other entity
     * uses phone, then mobilePhone; null when neither key exists. A key that is present with a
     * null value still wins. The place name is accountName for an Account and the accountId entry
     * otherwise, and the address is the value under fieldName.
     */
    public void openAddress(String entity, String fieldName) {
        String phone;
        String addressName;
        if (entity.equals("Account")) {
            if (data.containsKey("phone")) {
                phone = data.get("phone");
            } else if (data.containsKey("phone2")) {
                phone = data.get("phone2");
            } else {
                phone = null;
            }
            addressName = data.get("accountName");
        } else {
            if (data.containsKey("phone")) {
                phone = data.get("phone");
            } else if (data.containsKey("mobilePhone")) {
                phone = data.get("mobilePhone");
            } else {
                phone = null;
            }

            addressName = data.get("accountId");
        }

        mDetailView.openAddress(data.get("city"), data.get(fieldName), addressName, phone);
    }

    //客户点击客户名称、联系人，跳到客户或联系人首页
    public void gotoRelatedEntityPage(String lookupEntity, String fieldName, String entity) {
        // The linked record's id is read from fieldName-value and its display text from fieldName.
        // A Contact goes through a lookup first, because its page also needs the contact's name
        // and account.
        if ("Account".equals(lookupEntity)) {
            mDetailView.openRelateEntityPageForAccount(data.get(fieldName + "-value"), data.get(fieldName));
        } else if ("Contact".equals(lookupEntity)) {
            showContactHomePage(mContext, data.get(fieldName + "-value"));
        } else {
            mDetailView.openRelateEntityPageForGeneric(lookupEntity, data.get(fieldName + "-value"));
        }
    }

    //点击联系人,根据联系人Id查询联系人信息
    private void showContactHomePage(Context mContext, final String relatedId) {
        // Fetches only the first matching contact (offset 0, one row) for its name and account,
        // then opens the contact page; an empty result shows a tip. The Context parameter hides
        // the field of the same name.
        String criteria = String.format(" (contactId='%s') order by createdOn desc ", relatedId);
        mDetailModel.getQueryListViewList(mContext, 0, 1, "Contact", "contactName@@@accountId", criteria, new CRMActivityListListener() {
            @Override
            public void onTips(String tips) {
                mDetailView.displayTips(tips);
            }

            @Override
            public void onSuccess(DynamicListViewJsonEntity entity) {
                List<Map<String, String>> dataList = entity.getData();
                if (dataList.size() > 0) {
                    mDetailView.RelateEntityPageForContact(relatedId, dataList.get(0).get("contactName"), dataList.get(0).get("accountId-value"), dataList.get(0).get("accountId"));
                } else {
                    mDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                }
            }
        });
    }

    public void editContact(Map<String, String> contact) {
        mDetailView.editContact(contact);
    }

    public void lookContact(Map<String, String> contact) {
        mDetailView.lookContact(contact);
    }

    /**
     * Reads the QQ and email keys of a contact row as returned by getContactList.
     */
    public void openQQ(Map<String, String> contact) {
        mDetailView.openQQ(contact.get("QQ"));
    }

    public void sendEmail(Map<String, String> contact) {
        mDetailView.sendEmail(contact.get("email"));
    }

    /**
     * Wraps the single number in a list because the view's call action takes a list.
     */
    public void callPhone(String content) {
        List<String> phoneList = new ArrayList<>();
        phoneList.add(content);
        mDetailView.callPhone(phoneList);
    }

    public void openQQInDetail(String content) {
        mDetailView.openQQ(content);
    }

    public void sendEmail(String content) {
        mDetailView.sendEmail(content);
    }

    /**
     * Privilege check: a task needs createTaskFlag and anything else needs createActivityFlag;
     * otherwise a no-privileges tip is shown and nothing is requested. For example,
     * isTaskCreate=true with createTaskFlag=false is refused even when createActivityFlag is true.
     */
    public void createActivityEvent(String entityId, final int typeCode, final String menuLabel, final String address, boolean isTaskCreate, boolean createActivityFlag, boolean createTaskFlag) {

        if ((createActivityFlag && !isTaskCreate) || (isTaskCreate && createTaskFlag)) {
            mDetailModel.createActivityEvent(mContext, entityId, new CRMCreateListener() {
                @Override
                public void onTips(String tips) {
                    mDetailView.displayTips(tips);
                }

                @Override
                public void onSuccess(Map<String, String> map) {
                    String activityId = map.get("activityId");
                    // When the server returns an activity id and the type is not 4, the code
                    // getTaskList filters on, the view is asked to cancel that to-do first.
                    // Otherwise, and always for type 4, creation goes straight on.
                    if (!TextUtils.isEmpty(activityId) && typeCode != 4) {
                        mDetailView.cancelToDoTask(activityId, typeCode, menuLabel, address);
                    } else {
                        mDetailView.createActivity(typeCode, menuLabel, address);
                    }
                }
            });
        } else {
            mDetailView.displayTips(mContext.getString(R.string.no_privileges));
        }
    }

    /**
     * Returns without doing anything until both startup requests have filled eventItemInfo and
     * scheduleListEntity. For an Account the record id becomes accountId and contactId is blank;
     * otherwise the record id becomes contactId and accountId comes from the view.
     */
    public void createFastFollow(String followContent, String photoUrl) {
        if (eventItemInfo == null || scheduleListEntity == null) {
            return;
        }
        final HashMap<String, String> entityMap = new HashMap<>();
        entityMap.put("isPrivate", "0");
        if (mDetailView.getEntityName().equals("Account")) {
            entityMap.put("accountId", mDetailView.getEntityId());
            entityMap.put("contactId", "");
        } else {
            entityMap.put("accountId", mDetailView.getAccountIdInContact());
            entityMap.put("contactId", mDetailView.getEntityId());
        }
        entityMap.put("relateId", "");
        entityMap.put("tags", "");
        entityMap.put("relateRecordContent", "");
        // The activity type is the menuURL of the first follow-up menu entry, turned into text.
        entityMap.put("systemTypeCode", String.valueOf(eventItemInfo.get(0).getMenuURL()));
        // Empty content falls back to a fixed default text.
        entityMap.put("content", TextUtils.isEmpty(followContent) ? "快速记录" : followContent);
        entityMap.put("finished", "0");
        // The begin time is the current time, converted by DateHelper.datetimeToLong.
        entityMap.put("beginTime", DateHelper.datetimeToLong(TimeUtil.mCurrentTime()));
        entityMap.put("endTime", "");
        entityMap.put("reminderMinutes", "");
        entityMap.put("voiceFileUrl", "");
        entityMap.put("attachmentFileUrl", "");
        entityMap.put("photoFileUrl", photoUrl);
        entityMap.put("locationData", "");
        entityMap.put("location", "");
        createFollow(entityMap);
    }

    /**
     * Stores the progress options only when the response has no error node. In that case, and on a
     * transport failure, scheduleListEntity keeps its previous value, which is null at first.
     */
    public void getEventListSchedule() {
        OkHttpUtil.post((Activity) mContext, "mobileApp/getEventListSchedule", null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    scheduleListEntity = JsonHelper.jsonToType(result, new TypeToken<List<PickListEntry>>() {
                    });
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Sends the activity as JSON with the first progress option and with nothing shared: empty
     * team, user and unit lists and a blank shareAll. postProgress drives the view's progress
     * display through the second listener. Success clears the quick-follow input, an error node
     * shows a tip, and a transport failure is ignored.
     */
    private void createFollow(HashMap<String, String> entityMap) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Activity");
        params.put("progressValue", String.valueOf(scheduleListEntity.get(0).getValue()));
        params.put("entityData", JsonHelper.objectToJson(entityMap));
        params.put("sharedWorkTeamIds", "[]");
        params.put("sharedUserIds", JsonHelper.objectToJson(new ArrayList<>()));
        params.put("sharedBizUnitIds", JsonHelper.objectToJson(new ArrayList<>()));
        params.put("shareAll", "");

        OkHttpUtil.postProgress((Activity) mContext, "mobileApp/createActivityAndShare", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mDetailView.displayTips(mContext.getString(R.string.request_data_wrong));
                } else {
                    mDetailView.clearFastFollow();
                    mDetailView.displayTips("快速记录创建成功");
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        }, new OkHttpProgressListener() {
            @Override
            public void startProgress() {
                mDetailView.displayProgress("快速记录创建中,请稍候...");
            }

            @Override
            public void endProgress() {
                mDetailView.cancelProgress();
            }
        });
    }

    /**
     * Called once per file of a batch of num. After the last "photo" success, one follow-up is
     * created with all URLs. For example, with num = 3 the first two successes raise the count to
     * 2 and then 3, and the third resets it to 1 and submits. A failed file counts too, and then
     * the batch is dropped without a follow-up. Any other flag value is ignored on success.
     */
    public void sendPicture(String fileName, final String flag, boolean fileFlag, int fileSize, int voiceDuration, final int num) {
        // fileFlag, fileSize and voiceDuration go to the upload unchanged; only flag and num are
        // read here.
        FileHttpHelper.uploadToUnyun(mContext, new File(fileName), fileSize, voiceDuration, fileFlag, new FileListener() {
            @Override
            public void fileError(String oldPath, String msg) {
                // Every failure shows a tip and stops the progress whatever the flag is; only
                // photo uploads change the batch state.
                mDetailView.displayTips("创建快速记录失败");
                mDetailView.cancelProgress();
                if (flag.equals("photo")) {
                    photoFailed = true;
                    if (photoListNum < num) {
                        photoListNum++;
                    } else {
                        photoListNum = 1;
                        photoFailed = false;
                        photoBuffer.setLength(0);
                    }
                }
            }

            @Override
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {

            }

            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                if (flag.equals("photo")) {
                    // The path is appended before counting, so the final upload's path is already
                    // in the buffer when the follow-up is built.
                    FileTransferSuccessShow(savedFileAbsolutePath, photoBuffer);
                    if (photoListNum < num) {
                        photoListNum++;
                    } else {
                        photoListNum = 1;
                        mDetailView.cancelProgress();
                        if (!photoFailed) {
                            // The trimmed buffer becomes the follow-up's photoFileUrl, and its
                            // empty content means the default text is used.
                            createFastFollow("", photoBuffer.toString().trim());
                        }
                        photoFailed = false;
                        photoBuffer.setLength(0);
                    }

                }
            }
        });
    }

    /**
     * Appends the path followed by the multi-file separator; a null or empty path adds nothing.
     */
    private void FileTransferSuccessShow(String realUrlForSave, StringBuffer buffer) {
        if (realUrlForSave != null && !realUrlForSave.equals("")) {
            buffer.append(realUrlForSave + RegexUtils.MULTI_FILES_SEPARATOR);
        }
    }

    /**
     * Maps the URL to a cache path by its last segment, so a URL ending in "/docs/a.pdf" gives the
     * cache directory plus "/a.pdf". A URL already queued for download only shows a message, an
     * existing regular file at that path opens directly, and otherwise a download URL is
     * requested.
     */
    public void loadFile(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        String loadStr = SdcardManager.instance().getFileCache() + "/" + fileName;
        File file = new File(loadStr);
        if (FileDownLoadService.isLoadingListContain(url)) {
            mDetailView.showToastMessage("该文件已在下载队列中");
        } else if (file.exists() && !file.isDirectory()) {
            mDetailView.openFile(file);
        } else {
            requestFileLoadUrl(url, loadStr);
        }
    }

    /**
     * Asks the server for a download URL for the file. The progress shown here is cancelled on
     * both success and failure. A response that fails to parse or has an empty URL shows the same
     * failure message; otherwise the view gets the original URL, the download URL and the target
     * cache path.
     */
    private void requestFileLoadUrl(final String url, final String loadPath) {
        mDetailView.displayProgress("文件获取中，请稍候...");
        HashMap<String, String> params = new HashMap<>();
        params.put("downloadFile", url);
        OkHttpUtil.post((Activity) mContext, "event/getDownloadUrl", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                mDetailView.cancelProgress();
                try {
                    FileDownLoadResult downLoadResult = GsonUtil.gsonToBean(result, FileDownLoadResult.class);
                    if (!TextUtils.isEmpty(downLoadResult.getDUrl())) {
                        mDetailView.getFullUrlSucceed(url, downLoadResult.getDUrl(), loadPath);
                    } else {
                        mDetailView.showToastMessage("获取文件路径失败");
                    }
                } catch (Exception e) {
                    mDetailView.showToastMessage("获取文件路径失败");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mDetailView.showToastMessage(mContext.getString(R.string.net_error_tip));
                mDetailView.cancelProgress();
            }
        });
    }
}
