/*
 * Builds the activity-list screen: two tabs for finished and to-do items, a sort menu, a type menu
 * under the title bar, and a slide-in filter panel whose rows are generated from field definitions
 * the server returns. Every path that changes tab, sort, type or filter composes a criteria string
 * and passes it to initListViewData, which prefixes defaultCriteria and hands the request to
 * EventInfoListViewLayout to build the list. Lifecycle order matters: onAttach opens the per-user
 * SharedPreferences, onCreateView binds views, and onActivityCreated builds the popup and sends
 * the privilege, menu and field requests. The first list load happens only when the menu request
 * succeeds. Results from the create, edit, field-chooser and lookup screens come back through
 * onActivityResult.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventFilterActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventSearchActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity;
import cn.talvotor.shell.unicomcenter.activity.dragsort.CustomAddFilterItemsActivity;
import cn.talvotor.shell.unicomcenter.adapter.DynamicListViewAdapter;
import cn.talvotor.shell.unicomcenter.model.CreateEventItemInfo;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.morewindow.MoreWindowMenuItemEntity;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.BelowActionbarPopupWindow;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class EventListInformationFragment extends Fragment {
    /**
     * Host activity, cast in onAttach; it also serves as the context for toasts and for the
     * activity jumps started here.
     */
    private MainWorkActivity act;
    private FrameLayout rootLayout;
    private ImageView searchByTimeImg;
    private ImageView backImg;
    protected ImageView addImg;
    private TextView fragmentTitleTV;
    protected LinearLayout checkListInformLay;
    private TextView checkListInfromTV;
    protected ImageView searchActivityImg;
    private XListView userDataLV;
    private List<Map<String, String>> userDataList;
    private GradientDrawable allEventBG;
    private GradientDrawable unFinishEventBG;
    private GradientDrawable finishEventBG;
    private int statusBarHeight;

    private View orderByBtn;
    private TextView orderByBtnTV;
    private View filterBtn;
    private TextView filterBtnTV;
    private RelativeLayout finishBtnLay;
    private TextView finishBtnUnderLine;
    private RelativeLayout memoBtnLay;
    private TextView memoBtnUnderLine;
    private RelativeLayout eventList;

    /**
     * Columns requested for each list row, joined by "@@@"; sent unchanged as the fieldNames
     * parameter of every list request.
     */
    private String fieldNames = "contactId@@@accountId@@@location@@@content@@@finished@@@" +
            "createdOn@@@modifiedOn@@@systemTypeCode@@@principalId@@@voiceFileUrl@@@photoFileUrl@@@" +
            "attachmentFileUrl@@@reminderTime@@@" +
            "owningUser@@@endTime@@@beginTime@@@commentCount@@@sharingCount@@@todoCount@@@taskCount@@@" +
            "likeCount@@@attachmentCount@@@locationData@@@principalId@@@tags@@@createdBy@@@" +
            "reminderMinutes@@@accountId.shortName@@@relatedActivityId.content@@@relatedActivityId.createdBy@@@" +
            "relatedActivityId@@@relatedActivityId.createdOn@@@relateId@@@relateRecordContent@@@" +
            "relatedActivityId.systemTypeCode@@@relatedActivityId.owningUser@@@systemTypeCode@@@owningUser@@@" +
            "goldRewardCount";
    /**
     * Entity name sent with each list request; subclasses may swap it through setListEntityName
     * before the list loads.
     */
    private String listEntityName = "Activity";
    /**
     * Paging offset of the list request; every criteria change sets it back to 0 so the list
     * restarts at the first page, and the list layout can move it through the public getter and
     * setter.
     */
    private int eventFirstResult = 0;
    /**
     * Page size of every list request.
     */
    private int eventMaxResults = 20;
    /**
     * Prefixed to every query by initListViewData with " and ", so any criteria built elsewhere is
     * always narrowed by it; subclasses may replace it via setDefaultCriteria.
     */
    private String defaultCriteria = "(systemTypeCode {not in (3,4,5,6)})";
    //已完成默认查询条件
    private String finishCriteria = " (finished = 1) order by modifiedOn desc ";
    //待办默认查询条件
    private String memoCriteria = " (finished = 0) order by modifiedOn desc ";
    //页面参数传入的创建类型
    private String createdType = "";
    //按状态筛选
    private int searchTypeCode = 0;

    /**
     * Field the list sorts by; the code handles exactly modifiedOn, createdOn, beginTime and
     * endTime, and the value is restored per tab from preferences.
     */
    private String searchByTime = "modifiedOn";

    private boolean typeLayFlag = false;
    private boolean dateLayFlag = false;
    private boolean customDateLayFlag = false;
    /**
     * Scratch flag shared by both setCheckStatus overloads; it holds the result of the most recent
     * toggle.
     */
    private boolean checkFlag = false;

    private String dateCriteria = "";
    /**
     * Four counters that reSetDataList sets back to zero when filters are cleared.
     */
    private int[] dateList = {0, 0, 0, 0};

    private boolean isFilterSure = false;

    /**
     * Current tab: "finish" or "memo"; every criteria builder branches on it, and an unknown value
     * leaves their criteria null or empty.
     */
    private String curType = "finish";

    private RelativeLayout addFilterItems;
    /**
     * Criteria (without the defaultCriteria prefix) of the most recent list request, exposed
     * through getCurrFilterCriteria.
     */
    private String currFilterCriteria = "";
    /**
     * Clauses confirmed in the filter panel, joined with " and "; setQueryByTimeListViewData
     * prepends them so re-sorting keeps the filter, and clearing the filter resets it to empty.
     */
    private String currFilter = "";

    /**
     * All filterable fields from the server; searchFieldsList is the part shown in the panel and
     * noSearchFieldsList the rest, and both are handed to the field-chooser screen.
     */
    private ArrayList<CustomizableLayoutField> allFieldList;
    private ArrayList<CustomizableLayoutField> searchFieldsList = new ArrayList<>();
    private ArrayList<CustomizableLayoutField> noSearchFieldsList = new ArrayList<>();
    /**
     * Preferences file opened in onAttach; keys are prefixed with the current user id so each user
     * keeps separate saved fields and sort orders.
     */
    private SharedPreferences savedFieldsListSP;
    private SharedPreferences.Editor savedFieldsListEditor;

    //picklist过滤条件
    private Map<String, Set<String>> pickListQueryStrMap = new HashMap<>();
    //picklist存放是否选中的状态
    private Map<String, Map<Integer, Boolean>> isSelected = new HashMap<>();
    //textview
    private Map<String, EditText> textViewMap = new HashMap<>();
    //picklist
    private Map<String, LinearLayout> pickListViewMap = new HashMap<>();
    //日期选择区间
    private Map<String, EditText> startDateTimeViewMap = new HashMap<>();
    /**
     * Start and end date inputs keyed by field name; splitSearchCriteria turns a start into a
     * strict lower bound and an end into an inclusive upper bound.
     */
    private Map<String, EditText> endDateTimeViewMap = new HashMap<>();

    //lookup控件
    private Map<String, EditText> lookupViewMap = new HashMap<>();
    /**
     * Record id chosen on the lookup screen for each lookup field; the filter matches on this id,
     * while the EditText only shows the display value.
     */
    private Map<String, String> lookupIdValueMap = new HashMap<>();

    //数字控件
    private Map<String, EditText> startNumberViewMap = new HashMap<>();
    /**
     * Start and end number inputs keyed by field name; values that do not parse as numbers are
     * left out of the filter.
     */
    private Map<String, EditText> endNumberViewMap = new HashMap<>();

    private View rootView;
    /**
     * Drop-down under the title bar listing "all" plus one entry per menu item; built once, on the
     * first tap after the menu has loaded.
     */
    private BelowActionbarPopupWindow mTitleSelectPop;
    private ImageView mArrowView;
    /**
     * Index of the entry last picked in the title drop-down, passed back so the drop-down can mark
     * it.
     */
    private int mPosition = 0;
    /**
     * Entries shown in the title drop-down; the criteria of each holds either "0" or the menu
     * item's type code as text.
     */
    private List<MobileListFilter> mMobileFilterList = new ArrayList<>();

    /**
     * Subclasses use the following protected setters to change the base query, the entity and the
     * title; setFragmentTitle needs onCreateView to have bound fragmentTitleTV first.
     */
    protected void setDefaultCriteria(String defaultCriteria) {
        this.defaultCriteria = defaultCriteria;
    }

    protected void setListEntityName(String listEntityName) {
        this.listEntityName = listEntityName;
    }

    protected String getListEntityName() {
        return this.listEntityName;
    }

    protected void setFragmentTitle(int resId) {
        fragmentTitleTV.setVisibility(LinearLayout.VISIBLE);
        fragmentTitleTV.setText(resId);
    }

    /**
     * Data and adapter of the list that is currently on screen, supplied through the public
     * setters; onActivityResult edits the data and refreshes the adapter after a delete.
     */
    private DynamicListViewJsonEntity dlvjEntity;
    private DynamicListViewAdapter dlvAdapter;

    /**
     * Runs after onCreateView, so every view is bound; it first restores the saved sort order for
     * the current tab and updates its label, then sends the privilege and menu requests, wires the
     * click handlers, and builds the filter popup and its field request.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchByTime = getDefaultOrderBy();
        setOrderByTitle();
        setPrivileges();
        initEventMenuData();
        listener();
        initEventListFilterParams();
    }

    /**
     * Parameters of the latest list request, rebuilt from scratch on every call to
     * initListViewData.
     */
    private HashMap<String, String> mRequestParams;

    private PopupWindow mPopupWindow;

    private LinearLayout filterInfoLayout;

    private RelativeLayout filterSureBtn;

    private RelativeLayout filterCancelBtn;

    private RelativeLayout filterClearBtn;

    /**
     * Measured height of the top bar plus the status bar; used both to size the filter popup and
     * as its vertical offset when shown.
     */
    private int height;

    /**
     * Menu items from the server, one per activity type; null until the menu request succeeds, and
     * the title drop-down and add button do nothing until then.
     */
    private List<CreateEventItemInfo> eventItem;

    private IconDrawable iconDrawable;

    /**
     * Hook that subclasses may override to add their own listeners; called at the end of
     * listener().
     */
    protected void afterBinderListener() {
    }

    /**
     * The top bar may not be laid out yet, so it is measured with UNSPECIFIED specs to get a
     * usable height now; onCreateView's global layout listener corrects the popup height once real
     * sizes exist.
     */
    private void initEventListFilterParams() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); //测量顶部栏高度
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        eventList.measure(w, h);
        height = eventList.getMeasuredHeight() + DisplayMetricsHelper.getStatusBarHeight(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.generic_list_fragment_filter_activity, null);
        // The popup is 100 px narrower than the screen and fills the height below the top bar.
        mPopupWindow = new PopupWindow(view, DisplayMetricsHelper.getScreenWidth(getActivity()) - 100, DisplayMetricsHelper.getScreenHeight(getActivity()) - height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景后，点击PopupWindow外部可使其消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mPopupWindow.setAnimationStyle(R.style.filter_view_anim_style);
        // Undoes the dimming applied when the filter button opens the popup, whichever way the
        // popup is dismissed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wlp = getActivity().getWindow().getAttributes();
                wlp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlp);
            }
        });
        filterInfoLayout = (LinearLayout) view.findViewById(R.id.generic_filter_activity_content);
        filterClearBtn = (RelativeLayout) view.findViewById(R.id.generic_filter_activity_clear_btn);
        filterCancelBtn = (RelativeLayout) view.findViewById(R.id.generic_filter_activity_cancel_btn);
        filterSureBtn = (RelativeLayout) view.findViewById(R.id.generic_filter_activity_sure_btn);
        // All filter rows are added into filterInfoLayout, so it must be bound before
        // initSearchFields' response can arrive.
        addFilterItems = (RelativeLayout) view.findViewById(R.id.generic_filter_activity_add_filter_items); //添加筛选项控制
        filterCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Clearing drops the confirmed filter, unchecks and empties every input, and reloads the
        // current tab with its plain criteria.
        filterClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currFilter = "";
                clearSearchCriteria(true);
                mPopupWindow.dismiss();
            }
        });
        // Confirming resets the type label to "all" unless the screen is in this-week contact mode
        // on the finished tab, then builds and applies the filter.
        filterSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!curType.equals("finish") || !"connect".equals(createdType)){
                    checkListInfromTV.setText(getString(R.string.event_list_inform_all_title));
                }
                splitSearchCriteria();
            }
        });
        // Opens the chooser with both field lists; the result returns under request code 1001 and
        // rebuilds the panel in onActivityResult.
        addFilterItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomAddFilterItemsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("searchFieldsList", searchFieldsList);
                mBundle.putSerializable("noSearchFieldsList", noSearchFieldsList);
                mBundle.putBoolean("isAccountPage", false);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 1001);
                ActivityJumpUtils.pageForwardAnim(getActivity());
            }
        });
        initSearchFields();
    }

    /**
     * 获取所有筛选项字段
     */
    private void initSearchFields() {
        // Asks the server for the searchable Activity fields, then splits them into shown and
        // hidden lists using the user's saved choice.
        HashMap<String, String> params = new HashMap<>();
        params.put("entity", "Activity");
        OkHttpUtil.post(getActivity(), "mobileApp/getSearchFieldsInMobile", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                allFieldList = JsonHelper.jsonToType(result, new TypeToken<ArrayList<CustomizableLayoutField>>() {
                });
                // Saved choice is the list of field names joined by "$$$", as written by the
                // request-code-1001 branch of onActivityResult.
                String saveSearchFields = savedFieldsListSP.getString(WiseApplication.getUserId_2() + "saveSearchFields", null);
                ArrayList<CustomizableLayoutField> currFieldList = new ArrayList<>();
                ArrayList<CustomizableLayoutField> currNoFieldList = new ArrayList<>();
                if (saveSearchFields != null && saveSearchFields.length() > 0) {
                    // Example: saved "a$$$b" and server fields [a, b, c, d] give shown [a, b] in
                    // saved order; the hidden list collects b, c, d on the first pass and a on the
                    // second, and removeAll leaves [c, d]. Saved names the server no longer
                    // returns are dropped.
                    String[] fieldsL = saveSearchFields.split("\\$\\$\\$");
                    for (int j = 0; j < fieldsL.length; j++) {
                        for (int i = 0; i < allFieldList.size(); i++) {
                            if (fieldsL[j].equals(allFieldList.get(i).getFieldName())) {
                                currFieldList.add(allFieldList.get(i));
                            } else {
                                if (!currNoFieldList.contains(allFieldList.get(i)))
                                    currNoFieldList.add(allFieldList.get(i));
                            }
                        }
                    }
                    currNoFieldList.removeAll(currFieldList);
                } else {
                    // Without a saved choice, the first five server fields (indices 0 to 4) are
                    // shown and the rest are hidden.
                    for (int i = 0; i < allFieldList.size(); i++) {
                        if (i > 4) {
                            currNoFieldList.add(allFieldList.get(i));
                        } else {
                            currFieldList.add(allFieldList.get(i));
                        }
                    }
                }
                searchFieldsList = currFieldList;
                noSearchFieldsList = currNoFieldList;
                // Builds one filter row per shown field inside the popup.
                requestFieldBuild(searchFieldsList);
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(getActivity(), errorMsg);
            }
        });
    }

    //pickList筛选项
    private Map<String, List<PickListEntry>> pickListMap = new HashMap<>();
    /**
     * Entries of each picklist field, keyed by field name; filled before the row is built because
     * the row reads it.
     */
    private List<String> pickListNames = new ArrayList<>();

    /**
     * Picks a row builder from the field type: PickList gives checkboxes, Date and DateTime give a
     * date range, Lookup opens a picker, int, decimal, money and percent give a number range, and
     * every other type, named or not, gives a text box.
     */
    private void requestFieldBuild(ArrayList<CustomizableLayoutField> fieldsList) {
        List<String> pickListNamesList = new ArrayList<>();
        StringBuffer fieldsStr = new StringBuffer();
        for (CustomizableLayoutField cusField : fieldsList) {
            // Once the fragment is detached there is no activity to inflate with, so the loop
            // stops and the remaining fields get no rows.
            if (getActivity() == null) break;
            if (cusField.getFieldType().equals("PickList")) {
                //pickList在属性值中提取出来
                fieldsStr.append(cusField.getFieldName() + ",");
                pickListNamesList.add(cusField.getFieldName());
                // Must run before initFilterPickListView, which reads the entries back from this
                // map.
                pickListMap.put(cusField.getFieldName(), cusField.getListEntries());
                initFilterPickListView(cusField);
            } else if ("phone".equalsIgnoreCase(cusField.getFieldType()) || "qq".equalsIgnoreCase(cusField.getFieldType()) || "weibo".equalsIgnoreCase(cusField.getFieldType()) || "wechat".equalsIgnoreCase(cusField.getFieldType()) ||
                    "url".equalsIgnoreCase(cusField.getFieldType()) || "email".equalsIgnoreCase(cusField.getFieldType()) || "Text".equalsIgnoreCase(cusField.getFieldType()) || "location".equalsIgnoreCase(cusField.getFieldType()) || "TextArea".equalsIgnoreCase(cusField.getFieldType())) {
                initFilterTextView(cusField);
            } else if ("Date".equalsIgnoreCase(cusField.getFieldType())) {
                initFilterDateTimeView(cusField, false);
            } else if ("DateTime".equalsIgnoreCase(cusField.getFieldType())) {
                initFilterDateTimeView(cusField, true);
            } else if ("Lookup".equalsIgnoreCase(cusField.getFieldType())) {
                initFilterLookupView(cusField);
            } else if ("int".equalsIgnoreCase(cusField.getFieldType()) || "decimal".equalsIgnoreCase(cusField.getFieldType()) || "money".equalsIgnoreCase(cusField.getFieldType()) || "percent".equalsIgnoreCase(cusField.getFieldType())) {
                initFilterNumberView(cusField);
            } else {
                initFilterTextView(cusField);
            }
        }
    }

    /**
     * 数字控件
     *
     * @param cusField
     */
    private void initFilterNumberView(CustomizableLayoutField cusField) {
        // Number field row: a label with an arrow that expands to show start and end inputs,
        // registered under the field name.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.generic_list_fragment_filter_picklist_build_layout, null);
        TextView label = (TextView) view.findViewById(R.id.generic_filter_activity_type_tv);
        ImageView arrowImage = (ImageView) view.findViewById(R.id.generic_filter_activity_type_arrow);
        LinearLayout typeContentLay = (LinearLayout) view.findViewById(R.id.generic_filter_activity_type_content_lay);
        label.setText(cusField.getDisplayLabel());

        setImgShow(arrowImage, Iconify.IconValue.fa_angle_down);

        filterInfoLayout.addView(view);
        addFilterNumber(cusField.getFieldName(), typeContentLay);
        //View点击事件
        view.setOnClickListener(new PickListLayOnClickListener(typeContentLay, arrowImage));
    }

    /**
     * 数字控件
     *
     * @param fieldName
     * @param layout
     */
    private void addFilterNumber(String fieldName, LinearLayout layout) {
        // Registers both inputs under the field name so splitSearchCriteria and
        // clearSearchCriteria can find them.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_fragment_custom_filter_number_build_layout, null);
        final EditText startNumberET = (EditText) view.findViewById(R.id.custom_filter_view_start_time_tv);
        final EditText endNumberET = (EditText) view.findViewById(R.id.custom_filter_view_end_time_tv);
        RelativeLayout startNumberLay = (RelativeLayout) view.findViewById(R.id.custom_filter_view_start_time_lay);
        RelativeLayout endNumberLay = (RelativeLayout) view.findViewById(R.id.custom_filter_view_end_time_lay);
        layout.addView(view);

        startNumberViewMap.put(fieldName, startNumberET);
        endNumberViewMap.put(fieldName, endNumberET);

        // Tapping anywhere in a bound's container focuses its EditText and asks the input method
        // to show the keyboard for it.
        startNumberLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNumberET.requestFocus();
                showInputMethod(getActivity(), startNumberET);
            }
        });

        endNumberLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endNumberET.requestFocus();
                showInputMethod(getActivity(), endNumberET);
            }
        });
    }


    /**
     * lookup控件添加
     *
     * @param cusField
     */
    private void initFilterLookupView(final CustomizableLayoutField cusField) {
        // Lookup row: a text box that opens the lookup screen instead of taking typed input; the
        // chosen record comes back through onActivityResult under LOOKUP_RESULT_CODE, matched on
        // the "field" extra.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.generic_list_fragment_filter_text_build_layout, null);
        TextView label = (TextView) view.findViewById(R.id.generic_filter_text_type_tv);
        final EditText arrowEdit = (EditText) view.findViewById(R.id.generic_filter_activity_text_type_area_et);
        label.setText(cusField.getDisplayLabel());
        filterInfoLayout.addView(view);
        lookupViewMap.put(cusField.getFieldName(), arrowEdit);
        arrowEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press starts the lookup screen, so one tap opens it once; returning
                // false still lets the EditText handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(v.getContext(), LookupEntityListActivity.class);
                    intent.putExtra("field", cusField.getFieldName());
                    intent.putExtra("lookupEntity", cusField.getLookupEntity());
                    intent.putExtra("lookupShowFields", cusField.getLookupShowFields());
                    intent.putExtra("fieldMapping", (Serializable) cusField.getFieldMapping());
                    startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
                }
                return false;
            }
        });
    }

    /**
     * 日期时间控件添加
     *
     * @param cusField
     * @param showTimeFlag 是否显示时间
     */
    private void initFilterDateTimeView(CustomizableLayoutField cusField, final boolean showTimeFlag) {
        // Date range row; showTimeFlag decides whether the picker also asks for a time, which is
        // what separates Date from DateTime fields.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.generic_list_fragment_filter_picklist_build_layout, null);
        TextView label = (TextView) view.findViewById(R.id.generic_filter_activity_type_tv);
        ImageView arrowImage = (ImageView) view.findViewById(R.id.generic_filter_activity_type_arrow);
        LinearLayout typeContentLay = (LinearLayout) view.findViewById(R.id.generic_filter_activity_type_content_lay);
        TextView view1 = (TextView) view.findViewById(R.id.generic_filter_activity_type_content);
        label.setText(cusField.getDisplayLabel());

        setImgShow(arrowImage, Iconify.IconValue.fa_angle_down);

        filterInfoLayout.addView(view);
        addFilterDateTime(cusField.getFieldName(), typeContentLay, showTimeFlag);
        //View点击事件
        view.setOnClickListener(new PickListLayOnClickListener(typeContentLay, arrowImage));
    }

    /**
     * 时间筛选控件
     *
     * @param fieldName
     * @param layout
     * @param showTimeFlag 是否显示时间
     */
    private void addFilterDateTime(String fieldName, LinearLayout layout, final boolean showTimeFlag) {
        // Start and end date inputs with clear buttons; the text the picker writes is used as the
        // bound in splitSearchCriteria.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_fragment_custom_filter_datetime_build_layout, null);
        final EditText startTimeET = (EditText) view.findViewById(R.id.custom_filter_view_start_time_tv);
        final ImageView startTimeClearImg = (ImageView) view.findViewById(R.id.custom_filter_view_start_time_clear_btn);
        final EditText endTimeET = (EditText) view.findViewById(R.id.custom_filter_view_end_time_tv);
        final ImageView endTimeClearImg = (ImageView) view.findViewById(R.id.custom_filter_view_end_time_clear_btn);
        RelativeLayout startTimeLay = (RelativeLayout) view.findViewById(R.id.custom_filter_view_start_time_lay);
        RelativeLayout endTimeLay = (RelativeLayout) view.findViewById(R.id.custom_filter_view_end_time_lay);
        layout.addView(view);

        startDateTimeViewMap.put(fieldName, startTimeET);
        endDateTimeViewMap.put(fieldName, endTimeET);

        // Opening the picker also reveals the clear button for that bound.
        startTimeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeShowDialogUtil.createTimeDialog(getActivity(), showTimeFlag, startTimeET);
                startTimeClearImg.setVisibility(View.VISIBLE);
            }
        });

        // Clearing empties the text, which makes splitSearchCriteria skip that bound.
        startTimeClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimeClearImg.setVisibility(View.INVISIBLE);
                startTimeET.setText("");
            }
        });

        endTimeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeShowDialogUtil.createTimeDialog(getActivity(), showTimeFlag, endTimeET);
                endTimeClearImg.setVisibility(View.VISIBLE);
            }
        });

        endTimeClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTimeClearImg.setVisibility(View.INVISIBLE);
                endTimeET.setText("");
            }
        });
    }


    /**
     * 筛选项控件添加
     *
     * @param cusField
     */
    private void initFilterPickListView(CustomizableLayoutField cusField) {
        // PickList row: one checkbox item per entry under a collapsible header, with all entries
        // starting unchecked in isSelected.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.generic_list_fragment_filter_picklist_build_layout, null);
        TextView label = (TextView) view.findViewById(R.id.generic_filter_activity_type_tv);
        ImageView arrowImage = (ImageView) view.findViewById(R.id.generic_filter_activity_type_arrow);
        LinearLayout typeContentLay = (LinearLayout) view.findViewById(R.id.generic_filter_activity_type_content_lay);
        TextView view1 = (TextView) view.findViewById(R.id.generic_filter_activity_type_content);
        label.setText(cusField.getDisplayLabel());

        setImgShow(arrowImage, Iconify.IconValue.fa_angle_down);

        filterInfoLayout.addView(view);
        Map<Integer, Boolean> statusMap = new HashMap<>();
        // A picklist with no entries gets no items, no pickListViewMap entry and an empty status
        // map; the map put is repeated per entry but always stores the same layout.
        for (int i = 0; i < pickListMap.get(cusField.getFieldName()).size(); i++) {
            statusMap.put(i, false);
            addFilterItem(cusField.getFieldName(), typeContentLay, i);
            pickListViewMap.put(cusField.getFieldName(), typeContentLay);
        }
        isSelected.put(cusField.getFieldName(), statusMap);
        //View点击事件
        view.setOnClickListener(new PickListLayOnClickListener(typeContentLay, arrowImage));
    }

    /**
     * 文本输入控件添加
     *
     * @param cusField
     */
    private void initFilterTextView(CustomizableLayoutField cusField) {
        // Text row: the EditText is registered in textViewMap, and splitSearchCriteria turns any
        // non-empty content into a like clause.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.generic_list_fragment_filter_text_build_layout, null);
        TextView label = (TextView) view.findViewById(R.id.generic_filter_text_type_tv);
        final EditText arrowEdit = (EditText) view.findViewById(R.id.generic_filter_activity_text_type_area_et);
        label.setText(cusField.getDisplayLabel());
        filterInfoLayout.addView(view);
        textViewMap.put(cusField.getFieldName(), arrowEdit);

    }

    /**
     * 下拉框项筛选
     *
     * @param fieldName
     * @param layout
     * @param position
     */
    private void addFilterItem(final String fieldName, LinearLayout layout, final int position) {
        // One checkbox item of a picklist; its tag "fieldName,value" carries what
        // initSearchCriteria needs to build the clause.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_filter_item_view, null);
        TextView label = (TextView) view.findViewById(R.id.account_filter_item_tv);
        ImageView image = (ImageView) view.findViewById(R.id.account_filter_item_btn);

        label.setText(pickListMap.get(fieldName).get(position).getLabel());
        setImgShow(image, Iconify.IconValue.fa_square_o);
        // The tag is later split on commas and only the first two pieces are read, the field name
        // and the entry value.
        view.setTag(fieldName + "," + pickListMap.get(fieldName).get(position).getValue());

        layout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSearchCriteria(v, fieldName, position);
            }
        });
    }

    /**
     * 查询条件拼接
     *
     * @param view
     * @param fieldName
     * @param position
     */
    private void initSearchCriteria(View view, String fieldName, int position) {
        // Toggles one picklist item and keeps pickListQueryStrMap in step: a checked item adds
        // "(field =value)", an unchecked one removes it. Example: checking values 1 and 2 of
        // "status" leaves {"(status =1)", "(status =2)"}.
        hidInputSoftWare(view);
        String viewTag = (String) view.getTag();
        String value = viewTag.split(",")[1];
        Set<String> currTypeSet = pickListQueryStrMap.get(fieldName);
        Set<String> typeSet = new HashSet<>();
        // A non-empty existing set is changed in place; an empty or missing one is replaced by a
        // new set, which is then stored under the field.
        if (currTypeSet != null && currTypeSet.size() > 0) {
            typeSet = currTypeSet;
        }
        if (viewTag.split(",")[0].equals(fieldName)) {
            if (setCheckStatus(view, fieldName, position)) {
                typeSet.add("(" + fieldName + " =" + value + ")");
            } else {
                typeSet.remove("(" + fieldName + " =" + value + ")");
            }
        }
        pickListQueryStrMap.put(fieldName, typeSet);
    }

    /**
     * Flips the stored checked state of one entry and swaps its icon to match; the result says
     * whether the entry is now checked.
     */
    private boolean setCheckStatus(View view, String fieldName, int position) {
        ImageView checkStatusBtn = (ImageView) view.findViewById(R.id.account_filter_item_btn);
        checkFlag = isSelected.get(fieldName).get(position);
        if (!checkFlag) {
            setImgShow(checkStatusBtn, Iconify.IconValue.fa_check_square_o);
            checkFlag = true;
            isSelected.get(fieldName).put(position, checkFlag);
        } else {
            setImgShow(checkStatusBtn, Iconify.IconValue.fa_square_o);
            checkFlag = false;
            isSelected.get(fieldName).put(position, checkFlag);
        }
        return checkFlag;
    }

    /**
     * Hides the soft keyboard so the picklist stays visible after a tap in the popup.
     */
    private void hidInputSoftWare(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks the input method service to show the keyboard for the given view; the view should
     * already have focus, as in addFilterNumber.
     */
    public static void showInputMethod(final Context context, final View et) {
        ((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(et, 0);

    }


    /**
     * Creates a new gray Font Awesome icon (32 dp, alpha 200) on every call and sets it as the
     * view's background, so icons are replaced rather than tinted.
     */
    private void setImgShow(ImageView imageView, Iconify.IconValue iconValue) {
        iconDrawable = new IconDrawable(getActivity(), iconValue);
        iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(32).setAlpha(200);
        imageView.setBackgroundDrawable(iconDrawable);
    }

    /**
     * Activity permissions; each stays false until the privilege response arrives, so the add
     * button reports no privilege until then.
     */
    private boolean createActivityFlag;
    private boolean readActivityFlag;
    private boolean writeActivityFlag;
    private boolean deleteActivityFlag;
    private boolean shareActivityFlag;

    /**
     * Sends the five activity privilege codes as a JSON list; the reply is a map from code to
     * granted flag.
     */
    private void setPrivileges() {
        List<Integer> pCodeList = new ArrayList<>();
        pCodeList.add(Privileges.CREATE_ACTIVITY.getCode());
        pCodeList.add(Privileges.READ_ACTIVITY.getCode());
        pCodeList.add(Privileges.WRITE_ACTIVITY.getCode());
        pCodeList.add(Privileges.DELETE_ACTIVITY.getCode());
        pCodeList.add(Privileges.SHARE_ACTIVITY.getCode());
        HashMap<String, String> params = new HashMap<>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        OkHttpUtil.post(getActivity(), "mobileApp/checkPrivileges", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(act, getString(R.string.request_data_wrong));
                } else {
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>() {
                    });
                    // The flags are read back under the fixed keys 201 to 205 in the order create,
                    // read, write, delete, share.
                    createActivityFlag = mapData.get(201);
                    readActivityFlag = mapData.get(202);
                    writeActivityFlag = mapData.get(203);
                    deleteActivityFlag = mapData.get(204);
                    shareActivityFlag = mapData.get(205);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(act, errorMsg);
            }
        });
    }

    /**
     * The host must be a MainWorkActivity, since it is cast directly; the preferences are opened
     * here so they exist before onActivityCreated reads the saved sort order.
     */
    @Override
    public void onAttach(Activity activity) {
        act = (MainWorkActivity) activity;
        WiseApplication.getInstance().addActivity(act);
        super.onAttach(activity);
        savedFieldsListSP = getActivity().getSharedPreferences("ActivitySearchFields", Context.MODE_PRIVATE);
        savedFieldsListEditor = savedFieldsListSP.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds every view; the underline starts on the finished tab to
        // match curType's initial "finish".
        rootView = inflater.inflate(R.layout.event_list_information_activity, null);
        rootLayout = (FrameLayout) rootView.findViewById(R.id.event_list_information_mask_lay);
        searchByTimeImg = (ImageView) rootView.findViewById(R.id.event_list_inform_search_time_btn);
        backImg = (ImageView) rootView.findViewById(R.id.event_list_inform_back_btn);
        addImg = (ImageView) rootView.findViewById(R.id.event_list_inform_add_img);
        fragmentTitleTV = (TextView) rootView.findViewById(R.id.event_list_inform_title_tv);
        checkListInformLay = (LinearLayout) rootView.findViewById(R.id.event_list_inform_check_lay);
        checkListInfromTV = (TextView) rootView.findViewById(R.id.event_list_inform_check_content_tv);
        searchActivityImg = (ImageView) rootView.findViewById(R.id.event_list_inform_search_img);
        userDataLV = (XListView) rootView.findViewById(R.id.event_list_information_lv);
        allEventBG = (GradientDrawable) getResources().getDrawable(R.drawable.share_to_custom_email_bg_shape);
        unFinishEventBG = (GradientDrawable) getResources().getDrawable(R.drawable.share_to_custom_sms_bg_shape);
        finishEventBG = (GradientDrawable) getResources().getDrawable(R.drawable.share_to_custom_msg_bg_shape);

        orderByBtn = rootView.findViewById(R.id.event_list_information_orderby_btn);
        orderByBtnTV = (TextView) rootView.findViewById(R.id.event_list_information_orderby_btn_tv);
        filterBtn = rootView.findViewById(R.id.event_list_information_filter_btn);
        filterBtnTV = (TextView) rootView.findViewById(R.id.event_list_information_filter_btn_tv);
        finishBtnLay = (RelativeLayout) rootView.findViewById(R.id.event_list_information_title_finish);
        finishBtnUnderLine = (TextView) rootView.findViewById(R.id.event_list_information_title_finish_underline);
        memoBtnLay = (RelativeLayout) rootView.findViewById(R.id.event_list_information_title_memo);
        memoBtnUnderLine = (TextView) rootView.findViewById(R.id.event_list_information_title_memo_underline);
        eventList = (RelativeLayout) rootView.findViewById(R.id.event_activity_top);
        mArrowView = (ImageView) rootView.findViewById(R.id.event_list_inform_check_by_condition_img);
        setFinishOrMemoTitle(true);
        // The tab buttons switch tab and reload with that tab's base criteria.
        finishBtnLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeStateChanges("finish", finishCriteria, true);
            }
        });
        memoBtnLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeStateChanges("memo", memoCriteria, false);
            }
        });
        // Subclass hook, called after all views are bound and the tab buttons are wired.
        afterCreateView(rootView, inflater, container, savedInstanceState);
        // Runs once after the first layout pass: sets the filter popup height to the space below
        // the top bar, then unregisters itself. It relies on onActivityCreated having created
        // mPopupWindow before that pass.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPopupWindow.setHeight(rootLayout.getHeight() - eventList.getMeasuredHeight());
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return rootView;
    }

    /**
     * Switches tab: restarts paging, moves the underline, drops every filter, restores that tab's
     * saved sort order, then loads. The finishCriteria parameter hides the field of the same name
     * and holds the chosen tab's base criteria.
     */
    private void completeStateChanges(String stateType,String finishCriteria,boolean isFinish){
        curType = stateType;
        eventFirstResult = 0;
        setFinishOrMemoTitle(isFinish);
        clearFilterCriteria();
        clearSearchCriteria(false);
        searchByTime = getDefaultOrderBy();
        setOrderByTitle();

        // In this-week contact mode the finished tab shows only this week's records of the current
        // user instead of the tab's base criteria.
        if ("connect".equals(createdType) && "finish".equals(curType)) {
            initListViewData(getCustomerWithThisWeekCommunicateCriteria());
        } else {
            initListViewData(finishCriteria);
        }

        if ("connect".equals(createdType)  && "finish".equals(curType)) {
            checkListInfromTV.setText(getString(R.string.event_list_inform_thisweek));
        } else {
            checkListInfromTV.setText(getString(R.string.event_list_inform_all_title));
        }
    }


    /**
     * Builds "(finished = 1) and createdOn >= '<Monday>' and owningUser = '<user id>' order by
     * modifiedOn desc"; the exact "order by modifiedOn desc" text lets initListViewData and
     * setQueryByTimeListViewData swap in another sort field.
     */
    private String getCustomerWithThisWeekCommunicateCriteria() {
        String firstDayOfWeekDate = getThisMonthWeekFirstAndEndDay("firstDayOfWeek");
        String criteria = "(finished = 1) and " +
                String.format("createdOn >= '%s' and owningUser = '%s'", firstDayOfWeekDate, WiseApplication.getUserId_2()) + " order by modifiedOn desc";
        return criteria;
    }

    /**
     * Hook that subclasses may override to add views; called from onCreateView with the same
     * arguments.
     */
    protected void afterCreateView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    /**
     * Shows the underline only under the selected tab.
     */
    private void setFinishOrMemoTitle(boolean isFinish) {
        if (isFinish) {
            finishBtnUnderLine.setVisibility(View.VISIBLE);
            memoBtnUnderLine.setVisibility(View.INVISIBLE);
        } else {
            finishBtnUnderLine.setVisibility(View.INVISIBLE);
            memoBtnUnderLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param clickedView 点击的View
     */
    private void attachOrderByListener(View clickedView) {
        // Attaches the sort menu to the given view; both the time icon and the sort button get the
        // same behaviour.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys and values are the same label; the third item depends on the tab, so only
                // the finished tab offers completion time and only the to-do tab offers start
                // time.
                LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>() {{
                    put(getString(R.string.event_list_inform_recent_update), getString(R.string.event_list_inform_recent_update));
                    put(getString(R.string.event_list_inform_recent_create), getString(R.string.event_list_inform_recent_create));
                    if (curType.equals("finish")) {
                        put(getString(R.string.event_list_inform_recent_complete), getString(R.string.event_list_inform_recent_complete));
                    } else {
                        put(getString(R.string.event_list_inform_recent_backlog), getString(R.string.event_list_inform_recent_backlog));
                    }
                }};

                QuickActionMenuBuilder.showMenu(v.getContext(), v, menuItemsMap, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked item's tag is compared with the labels to map it to a sort
                        // field: recent update to modifiedOn, created to createdOn, to-do to
                        // beginTime, completed to endTime.
                        if (v.getTag().equals(getString(R.string.event_list_inform_recent_update))) {
                            orderByStateChanges("modifiedOn", getString(R.string.event_list_inform_recent_update_short));
                        } else if (v.getTag().equals(getString(R.string.event_list_inform_recent_create))) {
                            orderByStateChanges("createdOn", getString(R.string.event_list_inform_recent_create_short));
                        } else if (v.getTag().equals(getString(R.string.event_list_inform_recent_backlog))) {
                            orderByStateChanges("beginTime", getString(R.string.event_list_inform_recent_backlog_short));
                        } else if (v.getTag().equals(getString(R.string.event_list_inform_recent_complete))) {
                            orderByStateChanges("endTime", getString(R.string.event_list_inform_recent_complete_short));
                        }
                    }
                });

            }
        };
        clickedView.setOnClickListener(onClickListener);
    }

    /**
     * 排序
     * @param orderByType
     * @param orderByTitle
     */
    private void orderByStateChanges(String orderByType,String orderByTitle){
        // Applies a sort: restarts paging, rebuilds the criteria with the new field (keeping the
        // type and confirmed filter), reloads, updates the label and saves the choice for the
        // current tab.
        eventFirstResult = 0;
        searchByTime = orderByType;
        String criteria = setQueryByTimeListViewData();
        initListViewData(criteria);
        orderByBtnTV.setText(orderByTitle);
        setDefaultOrderBy(searchByTime);
    }

    /**
     * Wires every click handler; needs onCreateView's views, and the filter button also needs
     * mPopupWindow from initEventListFilterParams.
     */
    private void listener() {
        attachOrderByListener(searchByTimeImg);
        attachOrderByListener(orderByBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dims the window to 0.3 alpha while the filter popup is open; the popup's dismiss
                // listener restores 1.0.
                WindowManager.LayoutParams wlp = getActivity().getWindow().getAttributes();
                wlp.alpha = 0.3f;
                getActivity().getWindow().setAttributes(wlp);
                mPopupWindow.showAtLocation(getView().<View>findViewById(R.id.event_list_information_mask_lay), Gravity.TOP | Gravity.RIGHT, 0, height);
            }
        });
        checkListInformLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the menu request has filled eventItem.
                if (eventItem == null) {
                    return;
                }
                // The entry list is built only with the popup, so repeated taps do not add
                // duplicate entries; the first entry is "all" with criteria "0", followed by one
                // entry per menu item carrying its type code.
                if (mTitleSelectPop == null) {
                    MobileListFilter mobileListFilter = new MobileListFilter();
                    mobileListFilter.setName(getString(R.string.event_list_inform_all_title));
                    mobileListFilter.setCriteria("0");
                    mMobileFilterList.add(mobileListFilter);
                    for (CreateEventItemInfo itemInfo : eventItem) {
                        MobileListFilter mobileListFilters = new MobileListFilter();
                        mobileListFilters.setName(itemInfo.getMenuLabel());
                        mobileListFilters.setCriteria(String.valueOf(itemInfo.getMenuURL()));
                        mMobileFilterList.add(mobileListFilters);
                    }
                    mTitleSelectPop = new BelowActionbarPopupWindow(getActivity());
                    mTitleSelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mArrowView.setImageResource(R.drawable.arrow_top_apply);
                        }
                    });
                }
                mTitleSelectPop.updateData(mMobileFilterList, mPosition, new BelowActionbarPopupWindow.ItemClickListener() {
                    @Override
                    public void onItemClicked(BelowActionbarPopupWindow view, int position) {
                        // Any choice restarts paging, drops filters and leaves this-week contact
                        // mode, since createdType is cleared.
                        eventFirstResult = 0;
                        clearFilterCriteria();
                        createdType = "";
                        mPosition = position;
                        if (mMobileFilterList.get(position).getName().equals(
                                getString(R.string.event_list_inform_all_title))) {
                            checkListInfromTV.setText(getString(R.string.event_list_inform_all_title));
                            searchTypeCode = 0;
                            if (curType.equals("finish")) {
                                initListViewData(finishCriteria);
                            } else if (curType.equals("memo")) {
                                initListViewData(memoCriteria);
                            }
                        } else if (mMobileFilterList.get(position).getName().equals(
                                getString(R.string.event_list_inform_custom_filter))) {
                            Intent filterIntent = new Intent(act, EventFilterActivity.class);
                            startActivityForResult(filterIntent, RequestResultCodes.EVENT_FILTER_REQUEST_CODE);
                            ActivityJumpUtils.pageForwardAnim(act);
                        } else {
                            // Matches the chosen entry to a menu item by label; its stored type
                            // code becomes searchTypeCode and the list reloads for that type on
                            // the current tab.
                            for (CreateEventItemInfo itemInfo : eventItem) {
                                if (mMobileFilterList.get(position).getName().equals(
                                        itemInfo.getMenuLabel())) {
                                    searchTypeCode = Integer.valueOf(mMobileFilterList.get(position).getCriteria());
                                    checkListInfromTV.setText(itemInfo.getMenuLabel());
                                    setSystemCodeQueryListViewData();
                                    break;
                                }
                            }
                        }
                        mArrowView.setImageResource(R.drawable.arrow_top_apply);
                        view.dismiss();
                    }
                });
                mTitleSelectPop.show(eventList);
                mArrowView.setImageResource(R.drawable.arrow_bottom_apply);
            }
        });

        // The search icon opens the search screen with type "event".
        searchActivityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", "event");
                ActivityJumpUtils.jumpToActivity(intent, act, EventSearchActivity.class);
            }
        });
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creation needs the create privilege; the type menu opens only once menu items
                // are loaded, and the chosen label is mapped back to its item to get the type
                // code.
                if (!createActivityFlag) {
                    DialogUtil.showToast(act, R.string.no_privileges);
                } else if (eventItem != null) {
                    QuickActionMenuBuilder.showEventCreateMenu(addImg.getContext(), addImg, eventItem, new QuickActionMenuBuilder.OnSelectClickListener() {
                        @Override
                        public void selectFollowType(MoreWindowMenuItemEntity entity) {
                            for (CreateEventItemInfo itemInfo : eventItem) {
                                if (entity.getMenuLabel().equals(itemInfo.getMenuLabel())) {
                                    setPageJumpIntent(itemInfo.getMenuURL(),itemInfo.getMenuLabel());
                                }
                            }
                        }
                    });
                }
            }
        });
        // The back icon hands navigation back to the host activity.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.goBackToFrontActivity();
            }
        });
        afterBinderListener();
    }

    /**
     * 根据排序类型(更新时间/创建时间/结束时间/开始时间)拼接查询条件
     */
    private String setQueryByTimeListViewData() {
        // Rebuilds the criteria for the current tab, type and sort. Example: to-do tab,
        // searchTypeCode 3, searchByTime "beginTime" gives " (finished= 0) and
        // (systemTypeCode='3') order by beginTime desc ". With no type on the finished tab in
        // contact mode, the this-week criteria gets the sort field in place of modifiedOn.
        String criteria = null;
        if (searchTypeCode == 0) {
            if (curType.equals("finish") && "connect".equals(createdType)) {
                criteria = getCustomerWithThisWeekCommunicateCriteria().replace("modifiedOn", searchByTime);
            } else if (curType.equals("finish")) {
                criteria = " (finished= 1) order by " + searchByTime + " desc ";
            } else if (curType.equals("memo")) {
                criteria = " (finished= 0) order by " + searchByTime + " desc ";
            }
        } else {
            if (curType.equals("memo")) {
                criteria = String.format(" (finished= 0) and (systemTypeCode='%s') order by " + searchByTime + " desc ", searchTypeCode);
            } else if (curType.equals("finish")) {
                criteria = String.format(" (finished= 1) and (systemTypeCode='%s') order by " + searchByTime + " desc ", searchTypeCode);
            }
        }
        // A confirmed filter is put in front, as "<filter> and <criteria>", so re-sorting and
        // refreshing keep it.
        if (!TextUtils.isEmpty(currFilter)) {
            criteria = currFilter + " and " + criteria;
        }
        return criteria;
    }

    /**
     * Type-only query for the current tab, using the current sort field; any confirmed filter has
     * already been cleared by the drop-down handler.
     */
    private void setSystemCodeQueryListViewData() {
        String criteria = null;
        if (curType.equals("finish")) {
            criteria = String.format(" (finished= 1) and (systemTypeCode='%s') order by " + searchByTime + " desc ", searchTypeCode);
        } else if (curType.equals("memo")) {
            criteria = String.format(" (finished= 0) and (systemTypeCode='%s') order by " + searchByTime + " desc ", searchTypeCode);
        }
        initListViewData(criteria);
    }

    /**
     * Builds a query by type code and finished flag, always sorted by creation time.
     */
    private void setConditionQueryListViewData(int systemTypeCode, int finishStatus) {
        String criteria = String.format(" (systemTypeCode='%s') and (finished='%s') order by createdOn desc ", systemTypeCode, finishStatus);
        initListViewData(criteria);
    }

    /**
     * Opens the create screen for one activity type; its result returns under
     * NEW_CREATE_EVENT_RESULT_CODE and switches to the tab that matches the new record's finished
     * state.
     */
    protected void setPageJumpIntent(int systemTypeCode,String menuLabel) {
        Intent pageIntent = new Intent(act, EventActivity.class);
        pageIntent.putExtra("systemTypeCode", systemTypeCode);
        pageIntent.putExtra("menuLabel",menuLabel);
        pageIntent.putExtra("pageTransParam", "addEventParam");
        startActivityForResult(pageIntent, RequestResultCodes.NEW_CREATE_EVENT_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(act);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes for delete, create and refresh are checked before request codes, so they
        // act whichever screen sent them. A delete removes the row locally and refreshes the
        // adapter, which needs setDlvjEntity and setDlvAdapter to have been called.
        if (resultCode == RequestResultCodes.EVENT_EDIT_DELETE_RESULT_CODE) {
            String activityId = data.getStringExtra("activityId");
            deleleActivityFromAdapterById(activityId);
            dlvAdapter.notifyDataSetChanged();
        } else if (resultCode == RequestResultCodes.NEW_CREATE_EVENT_RESULT_CODE) {
            // Create and refresh results both reload the tab given by finishStatus: "1" selects
            // finished, any other value or none selects to-do.
            String finishStatus = data.getStringExtra("finishStatus");
            if ("1".equals(finishStatus)) {
                completeStateChanges("finish", finishCriteria, true);
            } else {
                completeStateChanges("memo", memoCriteria, false);
            }
        } else if (resultCode == RequestResultCodes.EVENT_LIST_REFRUSH_RESULT_CODE) {
            String finishStatus = data.getStringExtra("finishStatus");
            if ("1".equals(finishStatus)) {
                completeStateChanges("finish", finishCriteria, true);
            } else {
                completeStateChanges("memo", memoCriteria, false);
            }

        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            ArrayList<CustomizableLayoutField> backFieldList = (ArrayList<CustomizableLayoutField>) data.getSerializableExtra("backFieldsList");
            data.getBooleanExtra("isAccountPage", false);
            // Saves the chosen field names joined by "$$$": [a, b] builds "a$$$b$$$", and dropping
            // the last three characters leaves "a$$$b". An empty choice saves an empty string and
            // warns the user.
            StringBuffer sBuffer = new StringBuffer();
            for (CustomizableLayoutField clf : backFieldList) {
                sBuffer.append(clf.getFieldName() + "$$$");
            }
            if (sBuffer.length() > 3) {
                sBuffer.delete(sBuffer.length() - 3, sBuffer.length());
            } else {
                sBuffer.append("");
                DialogUtil.showToast(getActivity(), "当前设置的筛选项为空");
            }
            savedFieldsListEditor.putString(WiseApplication.getUserId_2() + "saveSearchFields", sBuffer.toString());
            savedFieldsListEditor.commit();
            ArrayList<CustomizableLayoutField> currFieldList = new ArrayList<>();
            ArrayList<CustomizableLayoutField> currNoFieldList = new ArrayList<>();
            // Same split as initSearchFields, with the returned list in place of the saved string;
            // with an empty choice the loops add nothing and every field ends up hidden.
            for (CustomizableLayoutField clf : backFieldList) {
                for (int i = 0; i < allFieldList.size(); i++) {
                    if (clf.getFieldName().equals(allFieldList.get(i).getFieldName())) {
                        currFieldList.add(allFieldList.get(i));
                    } else {
                        if (!currNoFieldList.contains(allFieldList.get(i)))
                            currNoFieldList.add(allFieldList.get(i));
                    }
                }
            }
            currNoFieldList.removeAll(currFieldList);
            searchFieldsList = currFieldList;
            noSearchFieldsList = currNoFieldList;
            if (backFieldList.size() == 0) {
                noSearchFieldsList.addAll(allFieldList);
            }
            // Every row map and the panel's views are discarded before rebuilding, so old inputs
            // cannot leak clauses into the next filter.
            pickListMap.clear();
            isSelected.clear();
            pickListViewMap.clear();
            textViewMap.clear();
            startDateTimeViewMap.clear();
            endDateTimeViewMap.clear();
            startNumberViewMap.clear();
            endNumberViewMap.clear();
            lookupViewMap.clear();
            lookupIdValueMap.clear();
            pickListQueryStrMap.clear();
            filterInfoLayout.removeAllViews();
            requestFieldBuild(backFieldList);
        } else if (requestCode == 2222 && resultCode == Activity.RESULT_OK) {
            // Saves sort fields as "name,asc" or "name,desc" joined by "$$$", taking asc when the
            // label ends in "升序)".
            ArrayList<CustomizableLayoutField> backFieldList = (ArrayList<CustomizableLayoutField>) data.getSerializableExtra("backFieldsList");
            StringBuffer sBuffer = new StringBuffer();
            for (CustomizableLayoutField clf : backFieldList) {
                if (clf.getDisplayLabel().endsWith("升序)")) {
                    sBuffer.append(clf.getFieldName() + ",asc" + "$$$");
                } else {
                    sBuffer.append(clf.getFieldName() + ",desc" + "$$$");
                }
            }
            if (sBuffer.length() > 3) {
                sBuffer.delete(sBuffer.length() - 3, sBuffer.length());
            } else {
                sBuffer.append("");
                DialogUtil.showToast(getActivity(), "当前设置的排序字段为空");
            }
            savedFieldsListEditor.putString(WiseApplication.getUserId_2() + "GenericOrderByFields", sBuffer.toString());
            savedFieldsListEditor.commit();
        } else if (resultCode == RequestResultCodes.LOOKUP_RESULT_CODE) {
            // A lookup result with an empty or missing id changes nothing; otherwise the matching
            // field shows the display value and its id is stored for the filter.
            String field = data.getStringExtra("field");
            String idValue = data.getStringExtra("idValue");
            String fieldValue = data.getStringExtra("fieldValue");
            HashMap<String, String> serializableExtra = (HashMap<String, String>) data.getSerializableExtra("backfillData");
            Set<String> lookupTextViewMapKeys = lookupViewMap.keySet();
            for (String key : lookupTextViewMapKeys) {
                if (key.equals(field) && (idValue != null && !"".equals(idValue))) {
                    EditText editText = lookupViewMap.get(key);
                    editText.setText(fieldValue);
                    lookupIdValueMap.put(key, idValue);
                }
            }
        }
    }

    /**
     * Removes only the first row whose activityId matches; the loop breaks straight after the
     * removal, so the list is not iterated after it has changed. No match leaves the data as it
     * was.
     */
    private void deleleActivityFromAdapterById(String activityId) {
        int index = 0;
        for (Map<String, String> map : dlvjEntity.getData()) {
            if (activityId.equals(map.get("activityId"))) {
                dlvjEntity.getData().remove(index);
                break;
            }
            index++;
        }
    }

    /**
     * Replaces the first matching row in place, at the same index, so the row keeps its position
     * in the list.
     */
    private void editActivityFromAdapterById(String activityId, Map<String, String> newDmo) {
        int index = 0;
        for (Map<String, String> map : dlvjEntity.getData()) {
            if (activityId.equals(map.get("activityId"))) {
                dlvjEntity.getData().remove(index);
                dlvjEntity.getData().add(index, newDmo);
                break;
            }
            index++;
        }
    }

    /**
     * Sends every list query. Example: default "(systemTypeCode {not in (3,4,5,6)})" plus
     * finishCriteria gives "(systemTypeCode {not in (3,4,5,6)}) and  (finished = 1) order by
     * modifiedOn desc ".
     */
    private void initListViewData(String criteria) {
        //查询条件
        currFilterCriteria = criteria;
        eventFirstResult = 0;
        String _criteria = defaultCriteria + " and " + criteria;

        // Only the exact text "order by modifiedOn desc" is rewritten: endTime applies on the
        // finished tab, beginTime on the to-do tab, createdOn on either; any other criteria keeps
        // its own ordering.
        if ("endTime".equals(searchByTime) && "finish".equals(curType)) {
            _criteria = _criteria.replace("order by modifiedOn desc", "order by endTime desc");
        } else if ("beginTime".equals(searchByTime) && "memo".equals(curType)) {
            _criteria = _criteria.replace("order by modifiedOn desc", "order by beginTime desc");
        } else if ("createdOn".equals(searchByTime)) {
            _criteria = _criteria.replace("order by modifiedOn desc", "order by createdOn desc");
        }

        mRequestParams = new HashMap<>();
        mRequestParams.put("firstResult", String.valueOf(eventFirstResult));
        mRequestParams.put("maxResults", String.valueOf(eventMaxResults));
        mRequestParams.put("entityName", listEntityName);
        mRequestParams.put("fieldNames", fieldNames);
        mRequestParams.put("criteria", _criteria);
        Log.i("TAG", _criteria);
        // A new list layout is built for each query from the request parameters, and its view
        // replaces userDataLV.
        EventInfoListViewLayout eventLayout = new EventInfoListViewLayout(act, mRequestParams, listEntityName, searchByTime, rootView);
        eventLayout.setParentFragement(this);
        userDataLV = eventLayout.buildView();
    }


    public int getEventFirstResult() {
        return eventFirstResult;
    }

    public void setEventFirstResult(int eventFirstResult) {
        this.eventFirstResult = eventFirstResult;
    }

    public String getDefaultCriteria() {
        return defaultCriteria;
    }

    /**
     * Recomputes the criteria from the current tab, type, sort and filter instead of returning the
     * stored string.
     */
    public String getRefreshCriteria() {
        return setQueryByTimeListViewData();
    }

    public String getCurrFilterCriteria() {
        return currFilterCriteria;
    }

    /**
     * False until the privilege response grants write access.
     */
    public boolean getWriteActivityFlag() {
        return writeActivityFlag;
    }

    private void reSetDataList() {
        for (int i = 0; i < dateList.length; i++) {
            dateList[i] = 0;
        }
    }

    /**
     * Toggles using only the shared checkFlag left by the last toggle, not any per-entry state.
     */
    private boolean setCheckStatus(ImageView checkStatusBtn) {
        if (!checkFlag) {
            setImgShow(checkStatusBtn, Iconify.IconValue.fa_check_square_o);
            checkFlag = true;
        } else {
            setImgShow(checkStatusBtn, Iconify.IconValue.fa_square_o);
            checkFlag = false;
        }
        return checkFlag;
    }

    /**
     * Combines the tab's finished clause with dateCriteria, clears the type and reloads sorted by
     * the current field. The filter label turns blue only when more than the finished clause is
     * present; if the buffer stays empty the user is told there are no criteria.
     */
    private void initFilterCriteria() {
        StringBuffer sBuffer = new StringBuffer();
        List<String> filters = new ArrayList<>();
        if (curType.equals("finish")) {
            filters.add("(finished = 1)");
        } else if (curType.equals("memo")) {
            filters.add("(finished = 0)");
        }

        if (!dateCriteria.equals("") && dateCriteria != null) {
            filters.add(dateCriteria);
        }

        sBuffer.delete(0, sBuffer.length());
        for (String string : filters) {
            sBuffer.append(string + " and ");
        }
        if (sBuffer.length() != 0) {
            // Five characters is the length of the trailing " and ".
            sBuffer.delete(sBuffer.length() - 5, sBuffer.length());
            filterBtnTV.setTextColor(getResources().getColor(R.color.baby_blue));
            if (sBuffer.toString().equals("(finished = 1)") || sBuffer.toString().equals("(finished = 0)")) {
                filterBtnTV.setTextColor(getResources().getColor(R.color.black));
            }

            checkListInfromTV.setText(getString(R.string.event_list_inform_all_title));
            searchTypeCode = 0;
            currFilterCriteria = sBuffer.toString() + " order by " + searchByTime + " desc ";
            eventFirstResult = 0;
            initListViewData(sBuffer.toString() + " order by " + searchByTime + " desc ");
            isFilterSure = true;

            mPopupWindow.dismiss();
        } else {
            DialogUtil.showToast(act, R.string.no_account_filter_criteria);
        }
    }

    /**
     * Resets every filter state and input without reloading; callers load the list themselves
     * afterwards.
     */
    private void clearFilterCriteria() {
        reSetDataList();
        dateCriteria = "";
        filterBtnTV.setTextColor(getResources().getColor(R.color.black));
        currFilterCriteria = "";
        currFilter = "";
        clearSearchCriteria(false);
    }

    /**
     * 获取activity的类型
     */
    private void initEventMenuData() {
        // Loads the activity-type menu; on success it also reads createdType from the arguments
        // and makes the first list load, so the list stays empty if this request fails.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtil.post(act, "mobileApp/getEventNavMenu", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(act, getString(R.string.request_data_wrong));
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CreateEventItemInfo>>() {
                    }.getType();
                    eventItem = gson.fromJson(result, type);
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        createdType = getArguments().getString("createdType");
                    }

                    // "connect" starts the screen in this-week contact mode with the matching
                    // label.
                    if ("connect".equals(createdType)) {
                        checkListInfromTV.setText(getString(R.string.event_list_inform_thisweek));
                        initListViewData(getCustomerWithThisWeekCommunicateCriteria());
                    } else if (curType.equals("finish")) {
                        initListViewData(finishCriteria);
                    } else if (curType.equals("memo")) {
                        initListViewData(memoCriteria);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(act, errorMsg);
            }
        });
    }

    /**
     * Unchecks every picklist entry, empties every input and drops stored lookup ids and picklist
     * clauses; with isSelectClear it also reloads the tab's plain criteria.
     */
    private void clearSearchCriteria(boolean isSelectClear) {
        if (!curType.equals("finish") || !"connect".equals(createdType)){
            checkListInfromTV.setText(getString(R.string.event_list_inform_all_title));
        }
        // Checked states are rebuilt from searchFieldsList, so every shown picklist starts fully
        // unchecked, matching the icons reset below.
        isSelected.clear();
        for (CustomizableLayoutField cusField : searchFieldsList) {
            if (cusField.getFieldType().equals("PickList")) {
                Map<Integer, Boolean> statusMap = new HashMap<>();
                for (int i = 0; i < pickListMap.get(cusField.getFieldName()).size(); i++) {
                    statusMap.put(i, false);
                }
                isSelected.put(cusField.getFieldName(), statusMap);
            }
        }
        for (String key : pickListViewMap.keySet()) {
            for (int i = 0; i < pickListViewMap.get(key).getChildCount(); i++) { //这里value用过滤条件LinearLayout
                ImageView image = (ImageView) pickListViewMap.get(key).getChildAt(i).findViewById(R.id.account_filter_item_btn);
                setImgShow(image, Iconify.IconValue.fa_square_o);
            }
        }
        pickListQueryStrMap.clear();

        for (String key : textViewMap.keySet()) {
            String tvValue = textViewMap.get(key).getText().toString();
            if (tvValue != null && !"".equals(tvValue)) {
                textViewMap.get(key).setText("");
            }
        }
        for (String key : startDateTimeViewMap.keySet()) {
            String sdtValue = startDateTimeViewMap.get(key).getText().toString();
            if (sdtValue != null && !"".equals(sdtValue)) {
                startDateTimeViewMap.get(key).setText("");
            }
        }
        for (String key : endDateTimeViewMap.keySet()) {
            String edtValue = endDateTimeViewMap.get(key).getText().toString();
            if (edtValue != null && !"".equals(edtValue)) {
                endDateTimeViewMap.get(key).setText("");
            }
        }
        //清空数字控件
        for (String key : startNumberViewMap.keySet()) {
            String sdtValue = startNumberViewMap.get(key).getText().toString();
            if (sdtValue != null && !"".equals(sdtValue)) {
                startNumberViewMap.get(key).setText("");
            }
        }
        for (String key : endNumberViewMap.keySet()) {
            String edtValue = endNumberViewMap.get(key).getText().toString();
            if (edtValue != null && !"".equals(edtValue)) {
                endNumberViewMap.get(key).setText("");
            }
        }
        //清空lookup控件
        for (String key : lookupViewMap.keySet()) {
            String edtValue = lookupViewMap.get(key).getText().toString();
            if (edtValue != null && !"".equals(edtValue)) {
                lookupViewMap.get(key).setText("");
            }
        }
        lookupIdValueMap.clear();

        if (isSelectClear) {
            if (curType.equals("finish") && "connect".equals(createdType)) {
                initListViewData(getCustomerWithThisWeekCommunicateCriteria());
            } else if (curType.equals("finish")) {
                initListViewData(finishCriteria);
            } else if (curType.equals("memo")) {
                initListViewData(memoCriteria);
            }
        }
        filterBtnTV.setTextColor(getResources().getColor(R.color.black)); //遍历清空筛选项时，改变主按钮显示颜色
    }

    /**
     * Turns the panel's inputs into one filter: picklist choices in a field are joined with " or
     * ", all other clauses with " and ". Example: status 1 or 2 and amount from 10 gives "((status
     * =1) or (status =2)) and (amount > 10)". Clause order follows HashMap key order, so it is not
     * fixed.
     */
    public void splitSearchCriteria() {
        StringBuffer sBuffer = new StringBuffer();
        List<String> filters = new ArrayList<>();

        Set<String> pickKeySet = pickListQueryStrMap.keySet();
        for (String key : pickKeySet) {
            if (pickListQueryStrMap.get(key).size() > 0) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(");
                for (String filter : pickListQueryStrMap.get(key)) {
                    sBuffer.append(filter).append(" or ");
                }
                // Four characters is the trailing " or ".
                sBuffer.delete(sBuffer.length() - 4, sBuffer.length());
                sBuffer.append(")");
                filters.add(sBuffer.toString());
            }
        }

        for (String key : textViewMap.keySet()) {
            String tvValue = textViewMap.get(key).getText().toString();
            if (tvValue != null && !"".equals(tvValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(");
                // 转义单引号，避免输入内容破坏查询条件
                sBuffer.append(key + " like '%" + tvValue.replace("'", "''") + "%'");
                sBuffer.append(")");
                filters.add(sBuffer.toString());
            }
        }

        for (String key : startDateTimeViewMap.keySet()) {
            String sdtValue = startDateTimeViewMap.get(key).getText().toString();
            if (sdtValue != null && !"".equals(sdtValue)) {
                sBuffer.delete(0, sBuffer.length());
                // A start bound is exclusive (>) and an end bound inclusive (<=); the text is
                // compared as a quoted string.
                sBuffer.append("(" + key + " > '" + sdtValue.replace("'", "''") + "')");
                filters.add(sBuffer.toString());
            }
        }

        for (String key : endDateTimeViewMap.keySet()) {
            String edtValue = endDateTimeViewMap.get(key).getText().toString();
            if (edtValue != null && !"".equals(edtValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(" + key + " <= '" + edtValue.replace("'", "''") + "')");
                filters.add(sBuffer.toString());
            }
        }

        // The lookup filter matches on the stored record id, not on the text shown in the box.
        for (String key : lookupIdValueMap.keySet()) {
            String lookupIdValue = lookupIdValueMap.get(key);
            if (lookupIdValue != null && !"".equals(lookupIdValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(" + key + " = '" + lookupIdValue.replace("'", "''") + "')");
                filters.add(sBuffer.toString());
            }
        }

        //数字控件
        for (String key : startNumberViewMap.keySet()) {
            String sdtValue = startNumberViewMap.get(key).getText().toString().trim();
            // Numbers are put into the clause unquoted, so only values that isNumber accepts are
            // used; other text is skipped silently.
            if (sdtValue != null && !"".equals(sdtValue) && isNumber(sdtValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(" + key + " > " + sdtValue + ")");
                filters.add(sBuffer.toString());
            }
        }
        for (String key : endNumberViewMap.keySet()) {
            String edtValue = endNumberViewMap.get(key).getText().toString().trim();
            if (edtValue != null && !"".equals(edtValue) && isNumber(edtValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(" + key + " <= " + edtValue + ")");
                filters.add(sBuffer.toString());
            }
        }
        sBuffer.delete(0, sBuffer.length());
        for (String string : filters) {
            sBuffer.append(string + " and ");
        }
        // The filter is kept in currFilter and then joined with the tab's base criteria. If
        // nothing was entered the popup stays open and the user is told there are no criteria.
        if (sBuffer.length() != 0) {
            sBuffer.delete(sBuffer.length() - 5, sBuffer.length());
            filterBtnTV.setTextColor(getResources().getColor(R.color.baby_blue));
            currFilter = sBuffer.toString();
            if (curType.equals("finish") && "connect".equals(createdType)) {
                initListViewData(sBuffer.toString() + " and " + getCustomerWithThisWeekCommunicateCriteria());
            } else if (curType.equals("finish")) {
                initListViewData(sBuffer.toString() + " and " + finishCriteria);
            } else if (curType.equals("memo")) {
                initListViewData(sBuffer.toString() + " and " + memoCriteria);
            }
            mPopupWindow.dismiss();
        } else {
            DialogUtil.showToast(getActivity(), R.string.no_account_filter_criteria);
        }
    }

    /**
     * Accepts anything BigDecimal can parse, such as "-2.5" or "1e3"; "abc" or "1,000" fail.
     */
    private static boolean isNumber(String value) {
        try {
            new BigDecimal(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Called from outside with the data and adapter of the current list; the delete result depends
     * on both having been set.
     */
    public void setDlvjEntity(DynamicListViewJsonEntity dlvjEntity) {
        this.dlvjEntity = dlvjEntity;
    }

    public void setDlvAdapter(DynamicListViewAdapter dlvAdapter) {
        this.dlvAdapter = dlvAdapter;
    }


    /**
     * Returns a yyyy-MM-dd date for one of four fixed state strings; any other string leaves
     * thisDate null, and the final toString() then throws NullPointerException.
     */
    private String getThisMonthWeekFirstAndEndDay(String dateState) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String thisDate = null;

        Calendar calendar = Calendar.getInstance();

        if ("firstDayOfMonth".equals(dateState)) {
            calendar.add(Calendar.MONTH, 0);
            calendar.set(Calendar.DATE, 1);//设置为1号,当前日期既为本月第一天
            String firstDay = format.format(calendar.getTime());
            thisDate = firstDay;
        } else if ("lastDayOfMonth".equals(dateState)) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH));
            String lastDay = format.format(calendar.getTime());
            thisDate = lastDay;
        } else if ("firstDayOfWeek".equals(dateState)) {
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 counts days since
            // Monday: Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6, making Sunday the
            // last day of the week.
            int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            calendar.add(Calendar.DATE, -daysSinceMonday);
            String firstWeekDay = format.format(calendar.getTime());
            thisDate = firstWeekDay;
        } else if ("lastDayOfWeek".equals(dateState)) {
            // Moves to Sunday within the calendar's current week, then one week later.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            String lastWeekDay = format.format(calendar.getTime());
            thisDate = lastWeekDay;
        }
        return thisDate.toString();
    }

    /**
     * Reads the saved sort field for the current tab and user, defaulting to modifiedOn; a tab
     * other than finish or memo gives an empty string.
     */
    private String getDefaultOrderBy() {
        String orderByStr = "";
        if ("memo".equals(curType)) {
            orderByStr = savedFieldsListSP.getString(WiseApplication.getUserId_2() + "memoOrderBy", "modifiedOn");
        }
        if ("finish".equals(curType)) {
            orderByStr = savedFieldsListSP.getString(WiseApplication.getUserId_2() + "finishOrderBy", "modifiedOn");
        }
        return orderByStr;
    }

    /**
     * Saves the sort field under the current tab's key; a tab other than finish or memo writes
     * nothing, but commit still runs.
     */
    private void setDefaultOrderBy(String defaultOrderBy) {
        if ("memo".equals(curType)) {
            savedFieldsListEditor.putString(WiseApplication.getUserId_2() + "memoOrderBy", defaultOrderBy.toString());
        }
        if ("finish".equals(curType)) {
            savedFieldsListEditor.putString(WiseApplication.getUserId_2() + "finishOrderBy", defaultOrderBy.toString());
        }
        savedFieldsListEditor.commit();
    }

    /**
     * Sets the sort button label for the four known fields; any other value leaves the label
     * unchanged.
     */
    private void setOrderByTitle() {
        if ("modifiedOn".equals(searchByTime)) {
            orderByBtnTV.setText(getString(R.string.event_list_inform_recent_update_short));
        }
        if ("createdOn".equals(searchByTime)) {
            orderByBtnTV.setText(getString(R.string.event_list_inform_recent_create_short));
        }
        if ("beginTime".equals(searchByTime)) {
            orderByBtnTV.setText(getString(R.string.event_list_inform_recent_backlog_short));
        }
        if ("endTime".equals(searchByTime)) {
            orderByBtnTV.setText(getString(R.string.event_list_inform_recent_complete_short));
        }
    }

    /**
     * 下拉框点击View监听器
     */
    class PickListLayOnClickListener implements View.OnClickListener {

        /**
         * Collapses or expands a filter row's content and swaps the arrow between down and up;
         * isShown starts false, so the first tap always shows the content.
         */
        private LinearLayout _typeContentLay;
        private ImageView _arrowImage;
        private boolean isShown = false;

        public PickListLayOnClickListener(LinearLayout typeContentLay, ImageView arrowImage) {
            _typeContentLay = typeContentLay;
            _arrowImage = arrowImage;
        }

        @Override
        public void onClick(View v) {
            if (isShown) {
                _typeContentLay.setVisibility(LinearLayout.GONE);
                setImgShow(_arrowImage, Iconify.IconValue.fa_angle_down);
                isShown = false;
            } else {
                _typeContentLay.setVisibility(LinearLayout.VISIBLE);
                setImgShow(_arrowImage, Iconify.IconValue.fa_angle_up);
                isShown = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
