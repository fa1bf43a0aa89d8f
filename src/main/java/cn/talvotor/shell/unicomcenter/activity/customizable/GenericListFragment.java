/*
 * Shows a server-backed list of records for one entity and lets the user narrow and sort it by
 * rewriting a criteria string (a where part followed by an order-by suffix) that is passed to
 * buildList. The criteria is rewritten by a free-text search over the section's text and reference
 * cells, by saved filters from the parent, and by a slide-in popup whose per-field inputs
 * splitSearchCriteria joins into clauses. The order-by menu replaces only the trailing suffix,
 * which currLetterOrderBy tracks. Which fields appear in the popup and in the order menu, and the
 * default criteria, are stored in SharedPreferences per entity and per user, and are edited in
 * child activities whose results come back through onActivityResult. Field metadata and the create
 * privilege arrive asynchronously from two HTTP calls started while the view is being created.
 */
package cn.talvotor.shell.unicomcenter.activity.customizable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseFragmentActivity;
import cn.talvotor.shell.unicomcenter.activity.CustomizableListFragment;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.CustomizeActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity;
import cn.talvotor.shell.unicomcenter.activity.dragsort.CustomAddFilterItemsActivity;
import cn.talvotor.shell.unicomcenter.activity.dragsort.GenericSettingSortByItemsActivity;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Cell;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.ClearEditText;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Relies on CustomizableListFragment for buildList, the list-criteria getters and setters, the
 * header click hooks, the section cells and the data list, which this class edits in place after
 * detail screens return.
 */
public class GenericListFragment extends CustomizableListFragment {

    /**
     * Fallback for the stored default when nothing is saved yet; getDefaultListCriteria appends
     * ':::' and a built-in label to it. The always-true '(1=1)' prefix is what gets stripped to
     * derive the bare order-by suffix.
     */
    private final String DEFAULT_LIST_CRITERIA = "(1=1) order by modifiedOn desc";
    private RelativeLayout          newTopRelativeLay,topRelativeLay,topTitle;
    private LinearLayout            checkListInformLay,filterInfoLayout,rootLayout;
    private TextView                checkListInfromTV,titleInfoTV,orderByInfromTV,filterInfromTV;
    private RelativeLayout          footerOrderByRelativeLay,footerFilterRelativeLay;
    private RelativeLayout          filterClearBtn, filterCancelBtn, filterSureBtn,addFilterItems;
    private ClearEditText           searchEditText;
    private List<MobileListFilter>  currFilters;
    private String                  _entityName,selectOrderByItem;
    private boolean                 createCustomEntity;
    private boolean                 currIsOrderByTime       = true;
    private final String            SUBSTRING_ORDER_BY    = " order by modifiedOn desc";
    /**
     * Must equal the exact order-by suffix at the end of the current list criteria, because the
     * order menu removes the old suffix by plain string replacement before it appends the new one.
     * Starts as " order by modifiedOn desc".
     */
    private String                  currLetterOrderBy = SUBSTRING_ORDER_BY;
    private IconDrawable            iconDrawable;
    /**
     * Preference file named after the entity; the keys inside are prefixed with the user id, so
     * saved search fields, order-by fields and the default criteria are kept per entity and per
     * user.
     */
    private SharedPreferences savedFieldsListSP;
    private SharedPreferences.Editor savedFieldsListEditor;
    private PopupWindow mPopupWindow;
    /**
     * Full field metadata from the server. Stays null until initSearchFields gets a reply, and
     * both the order-by menu and the add-filter result iterate over it.
     */
    private ArrayList<CustomizableLayoutField> allFieldList;
    /**
     * Holds the measured height of the fragment's title bar, not the system status bar; the system
     * value comes from getStatusBarHeight.
     */
    private int statusBarHeight;

    private boolean checkFlag = false;
    private View fragmentView;
    /**
     * Per pick-list field, the set of "(field =value)" clauses for the entries that are ticked;
     * splitSearchCriteria ORs each set together.
     */
    private Map<String, Set<String>> pickListQueryStrMap = new HashMap<String, Set<String>>();
    /**
     * Per pick-list field, tick state keyed by entry position; setCheckStatus flips it and
     * clearSearchCriteria resets it to all false.
     */
    private Map<String, Map<Integer, Boolean>> isSelected = new HashMap<String, Map<Integer, Boolean>>();

    /**
     * Each map below is keyed by field name and is filled as the popup rows are built.
     * splitSearchCriteria reads them to form clauses and clearSearchCriteria empties them.
     */
    private Map<String, EditText> textViewMap = new HashMap<String, EditText>();
    /**
     * The expandable content layout of each pick-list row; clearSearchCriteria walks its children
     * to reset their check icons.
     */
    private Map<String, LinearLayout> pickListViewMap = new HashMap<String, LinearLayout>();//自定义多选型，单选型使用
    private Map<String, EditText> startDateTimeViewMap = new HashMap<String, EditText>();
    private Map<String, EditText> endDateTimeViewMap = new HashMap<String, EditText>();
    private Map<String, EditText> lookupViewMap = new HashMap<String, EditText>();
    /**
     * Lookup id chosen for each field. The filter clause uses this id, while lookupViewMap only
     * shows the label text.
     */
    private Map<String, String> lookupIdValueMap = new HashMap<String, String>();
    private Map<String, EditText> startNumberViewMap = new HashMap<String, EditText>();
    private Map<String, EditText> endNumberViewMap = new HashMap<String, EditText>();

    /**
     * Entries of each pick-list field; it must be filled before initFilterPickListView and
     * addFilterItem run, because both read it.
     */
    private Map<String, List<PickListEntry>> pickListMap = new HashMap<String,  List<PickListEntry>>();
    private List<String> pickListNames = new ArrayList<String>();

    /**
     * Fields currently shown in the filter popup, in their saved order; noSearchFieldsList holds
     * the rest. Both are handed to the add-filter screen.
     */
    private ArrayList<CustomizableLayoutField> searchFieldsList = new ArrayList<CustomizableLayoutField>();
    private ArrayList<CustomizableLayoutField> noSearchFieldsList = new ArrayList<CustomizableLayoutField>();
    /**
     * Rebuilt each time the order menu opens; they hold copies whose display labels end in an
     * arrow that marks the direction.
     */
    private ArrayList<CustomizableLayoutField> orderByItemsList = new ArrayList<CustomizableLayoutField>();
    private ArrayList<CustomizableLayoutField> noOrderByItemsList = new ArrayList<CustomizableLayoutField>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The parent inflates the layout; every findViewById below searches inside this view, so
        // this call must come first.
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // The arguments must contain 'entityName'. The privilege request and the preference file
        // below are both keyed by it.
        _entityName = this.getArguments().getString("entityName");
        // The reply is asynchronous; until it arrives createCustomEntity stays false, so the
        // create button only shows the no-privilege toast.
        checkEntityPrivileges(_entityName);
        savedFieldsListSP = getActivity().getSharedPreferences(_entityName + "SearchFields", getActivity().MODE_PRIVATE);
        savedFieldsListEditor = savedFieldsListSP.edit();

        newTopRelativeLay         = (RelativeLayout) fragmentView.findViewById(R.id.customizable_list_fgmt_search_rel);
        topTitle = (RelativeLayout)fragmentView.findViewById(R.id.customizable_list_fgmt_rel);
        topRelativeLay            = (RelativeLayout) fragmentView.findViewById(R.id.customizable_list_fgmt_rel);
        searchEditText            = (ClearEditText) fragmentView.findViewById(R.id.customizable_list_fgmt_new_searchbox);
        checkListInformLay        = (LinearLayout) fragmentView.findViewById(R.id.customizable_list_fgmt_inform_check_lay);
        checkListInfromTV         = (TextView) fragmentView.findViewById(R.id.customizable_list_fgmt_inform_check_content_tv);
        titleInfoTV               = (TextView) fragmentView.findViewById(R.id.customizable_list_fgmt_title_tv);
        footerOrderByRelativeLay  = (RelativeLayout) fragmentView.findViewById(R.id.customizable_list_fgmt_orderby_btn);
        orderByInfromTV           = (TextView) fragmentView.findViewById(R.id.customizable_list_fgmt_orderby_btn_txt);
        footerFilterRelativeLay   = (RelativeLayout) fragmentView.findViewById(R.id.customizable_list_fgmt_filter_btn);
        filterInfromTV            = (TextView) fragmentView.findViewById(R.id.customizable_list_fgmt_filter_btn_txt);
        rootLayout                = (LinearLayout) fragmentView.findViewById(R.id.customizable_list_fgmt_activity_layout);
        // The popup height can only be known after the root layout has been measured, so it is set
        // on the first global layout pass. The listener then unregisters itself.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // mPopupWindow is created in onActivityCreated, so this relies on that running
                // before the first layout pass. The popup height becomes the root height minus the
                // title bar height.
                mPopupWindow.setHeight(rootLayout.getHeight() - statusBarHeight);

                // 今后不再执行该回调
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });


        // Restores the user's saved default. The part before ':::' drives the query and the part
        // after it (a label with an arrow) drives the order-by button.
        setListCriteria(getDefaultListCriteria(true));
        settingOrderByInformationTitle(getDefaultListCriteria(false));

        // With the built-in default, "(1=1) order by modifiedOn desc" becomes " order by
        // modifiedOn desc"; a saved choice such as "(1=1) order by amount asc" gives " order by
        // amount asc".
        currLetterOrderBy = getDefaultListCriteria(true).replace("(1=1)", "");
        bindOnSearchClickListener();
        // Only binds a click handler. The popup it shows is created later in onActivityCreated,
        // which works because mPopupWindow is read inside the click callback.
        buildListSelectFilterMenu();
        buildListOrderByMenu();
        // Runs for each row view the list builds, so buildListFilterMenu re-reads the saved
        // filters and rebinds the header menu many times over.
        ListViewOnGetViewListener onGetViewListener = new ListViewOnGetViewListener() {
            @Override
            public void onGetView(int position, View view, ViewGroup parent, Map<String, String> dataMapObj) {
                buildListFilterMenu();
            }
        };
        // First load uses the restored criteria; later rebuilds pass a null row callback, so
        // buildListFilterMenu is only driven from this initial build.
        buildList(getActivity(), _entityName, null, getListCriteria(), createOnItemClickListener(), onGetViewListener, true);
        setHeaderOnClickListener();

        return fragmentView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the title bar and fragment views already exist. It creates
        // the filter popup and starts fetching the searchable fields.
        initGenericListFilterParams();

    }

    private void initGenericListFilterParams() {
        DisplayMetrics dm =  this.getResources().getDisplayMetrics();
		// Specs of 0 with UNSPECIFIED ask the title bar for its natural size, since it has not
		// been laid out yet.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
        topTitle.measure(w, h);
        statusBarHeight = topTitle.getMeasuredHeight();

        LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
        View view=mLayoutInflater.inflate(R.layout.generic_list_fragment_filter_activity, null);
        // Width leaves a 100-pixel strip of the list visible. Example: a 1080x1920 screen, a 144px
        // title and a 72px status bar give a 980x1704 popup; onGlobalLayout later replaces the
        // height.
        mPopupWindow = new PopupWindow(view, dm.widthPixels-100, dm.heightPixels-statusBarHeight-getStatusBarHeight());
        // On older platform versions a PopupWindow needs a non-null background for
        // setOutsideTouchable to dismiss it on outside touches.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // Focusable lets the popup's EditTexts take keyboard input; SOFT_INPUT_ADJUST_PAN pans the
        // window instead of resizing it when the keyboard opens.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mPopupWindow.setAnimationStyle(R.style.filter_view_anim_style);
        // Undoes the 0.3 dimming that the footer filter button applies, whatever way the popup
        // closes.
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
        addFilterItems = (RelativeLayout) view.findViewById(R.id.generic_filter_activity_add_filter_items);

        // Cancel only closes the popup; typed values and ticks stay and are still there the next
        // time it opens.
        filterCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        filterClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inputs are cleared before the popup closes, and the list goes back to the user's
                // saved default criteria and order rather than the built-in constant.
                clearSearchCriteria();
                mPopupWindow.dismiss();
                fragmentView.invalidate();

                checkListInfromTV.setText(getString(R.string.event_list_inform_all) + getEntityLabel());
                setListCriteria(getDefaultListCriteria(true));
                settingOrderByInformationTitle(getDefaultListCriteria(false));
                currLetterOrderBy = getDefaultListCriteria(true).replace("(1=1)", "");
                // Passes false as the last flag where the header and search paths pass true; what
                // that flag does is decided inside buildList.
                buildList(getActivity(), getEntityName(), null, getListCriteria(), createOnItemClickListener(), null, false);

            }
        });
        // splitSearchCriteria closes the popup only when at least one clause was built; otherwise
        // it shows a toast and the popup stays open.
        filterSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splitSearchCriteria();
            }
        });
        // Result comes back under request code 1001 in onActivityResult, which saves the new field
        // choice and rebuilds the popup rows.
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

        // Must run after filterInfoLayout is found above, because the server reply adds a row to
        // it for each search field.
        initSearchFields();
    }


    /**
     * Loads all searchable fields for the entity, splits them into shown and hidden lists using
     * the saved choice, and then builds the popup rows for the shown ones.
     */
    private void initSearchFields() {
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("entity", getEntityName());

        OkHttpUtil.post(getActivity(), "mobileApp/getSearchFieldsInMobile", params, new OkHttpResponseListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String result) {
                allFieldList = JsonHelper.jsonToType(result, new TypeToken<ArrayList<CustomizableLayoutField>>() {});
                // Saved format is field names joined by "$$$". An empty string is saved when the
                // user clears every field, and it falls through to the first-five default below.
                String saveSearchFields = savedFieldsListSP.getString(WiseApplication.getUserId_2() + "saveSearchFields", null);
                ArrayList<CustomizableLayoutField> currFieldList = new ArrayList<CustomizableLayoutField>();
                ArrayList<CustomizableLayoutField> currNoFieldList = new ArrayList<CustomizableLayoutField>();
                if (saveSearchFields!=null && saveSearchFields.length()>0) {
                    // Example: "owner$$$status" gives shown [owner, status] in that saved order.
                    // Fields whose names are not saved go to the hidden list, added once each.
                    String[] fieldsL = saveSearchFields.split("\\$\\$\\$");
                    //获得当前排序
                    for (int j=0; j<fieldsL.length; j++) {

                        for (int i=0; i<allFieldList.size(); i++) {

                            if (fieldsL[j].equals(allFieldList.get(i).getFieldName())) {
                                currFieldList.add(allFieldList.get(i));
                            }else {
                                if (!currNoFieldList.contains(allFieldList.get(i))) {
                                    currNoFieldList.add(allFieldList.get(i));
                                }
                            }
                        }

                    }
                    // The inner loop adds a field to the hidden list while it looks for a
                    // different saved name, so fields that were matched later are removed again
                    // here.
                    currNoFieldList.removeAll(currFieldList);
                }else {
                    // Without a saved choice, indexes 0 to 4 are shown and the rest are hidden.
                    // With 7 fields, 5 are shown and 2 are hidden; with 3 fields, all are shown.
                    for (int i=0; i<allFieldList.size(); i++) {
                        if (i>4) {
                            currNoFieldList.add(allFieldList.get(i));
                        }else {
                            currFieldList.add(allFieldList.get(i));
                        }
                    }

                }
                searchFieldsList = currFieldList;
                noSearchFieldsList = currNoFieldList;

                requestFieldBuild(searchFieldsList);
            }
            @Override
            public void onFail(String errorMsg) {
                // The failure path only makes sure allFieldList is not null, so the order menu
                // iterates an empty list rather than failing.
                if (allFieldList == null) {
                    allFieldList = new ArrayList<CustomizableLayoutField>();
                }
            }
        });
    }


    /**
     * Builds one popup row for each field according to its type and registers its input views in
     * the field-name maps. Only the argument list is used, so callers choose which fields appear.
     */
    private void requestFieldBuild(ArrayList<CustomizableLayoutField> fieldsList) {

        List<String> pickListNamesList = new ArrayList<String>();
        StringBuffer fieldsStr = new StringBuffer();

        for (CustomizableLayoutField cusField : fieldsList) {
            // Stops building once the fragment is detached, since each builder inflates views from
            // getActivity().
            if (getActivity() == null) {
                break;
            } else {
                // Uses a case-sensitive match, unlike the other type tests. pickListMap is filled
                // first because initFilterPickListView reads the entries from it.
                if (cusField.getFieldType().equals("PickList")) {
                    fieldsStr.append(cusField.getFieldName() + ",");
                    pickListNamesList.add(cusField.getFieldName());
                    pickListMap.put(cusField.getFieldName(), cusField.getListEntries());
                    initFilterPickListView(cusField);

                } else if ("phone".equalsIgnoreCase(cusField.getFieldType())
                        || "qq".equalsIgnoreCase(cusField.getFieldType())
                        || "weibo".equalsIgnoreCase(cusField.getFieldType())
                        || "wechat".equalsIgnoreCase(cusField.getFieldType())
                        || "url".equalsIgnoreCase(cusField.getFieldType())
                        || "email".equalsIgnoreCase(cusField.getFieldType())
                        || "Text".equalsIgnoreCase(cusField.getFieldType())
                        || "location".equalsIgnoreCase(cusField.getFieldType())
                        || "TextArea".equalsIgnoreCase(cusField.getFieldType())
                        ) {
                    // These contact and free-text types become one "like" text input each.
                    initFilterTextView(cusField);

                } else if ("Date".equalsIgnoreCase(cusField.getFieldType())) {
                    // Date and DateTime share one builder; the flag is handed on to the picker
                    // helper.
                    initFilterDateTimeView(cusField,false);
                } else if ("DateTime".equalsIgnoreCase(cusField.getFieldType())) {
                    initFilterDateTimeView(cusField,true);
                } else if ("Lookup".equalsIgnoreCase(cusField.getFieldType())) {
                    // Lookup rows open a picker activity instead of taking typed text.
                    initFilterLookupView(cusField);
                } else if ("int".equalsIgnoreCase(cusField.getFieldType())
                        || "decimal".equalsIgnoreCase(cusField.getFieldType())
                        || "money".equalsIgnoreCase(cusField.getFieldType())
                        || "percent".equalsIgnoreCase(cusField.getFieldType())) {
                    // Numeric types get a from/to pair whose values are written into the query
                    // without quotes.
                    initFilterNumberView(cusField);
                } else {
                    // Any type not listed above falls back to a text input.
                    initFilterTextView(cusField);
                }
            }
        }


    }

    /**
     * Collapsible row with a label and an arrow; tapping it toggles the from/to number inputs that
     * addFilterNumber puts inside it.
     */
    private void initFilterNumberView (CustomizableLayoutField cusField) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        final View view = inflater.inflate(R.layout.generic_list_fragment_filter_picklist_build_layout, null);
        final TextView label = (TextView) view.findViewById(R.id.generic_filter_activity_type_tv);
        final ImageView arrowImage = (ImageView) view.findViewById(R.id.generic_filter_activity_type_arrow);
        final LinearLayout typeContentLay = (LinearLayout)view.findViewById(R.id.generic_filter_activity_type_content_lay);
        label.setText(cusField.getDisplayLabel());
        setImgShow(arrowImage, Iconify.IconValue.fa_angle_down);

        filterInfoLayout.addView(view);
        addFilterNumber(cusField.getFieldName(), typeContentLay);

        view.setOnClickListener(new PickListLayOnClickListener(typeContentLay, arrowImage));

    }

    /**
     * Inflates the from/to pair into the given layout and registers both EditTexts under the field
     * name so splitSearchCriteria can read them.
     */
    private void addFilterNumber(final String fieldName, final LinearLayout layout) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        final View view = inflater.inflate(R.layout.list_fragment_custom_filter_number_build_layout, null);

        final EditText startNumberET = (EditText) view.findViewById(R.id.custom_filter_view_start_time_tv);
        final EditText endNumberET = (EditText) view.findViewById(R.id.custom_filter_view_end_time_tv);
        final RelativeLayout startNumberLay = (RelativeLayout) view.findViewById(R.id.custom_filter_view_start_time_lay);
        final RelativeLayout endNumberLay = (RelativeLayout) view.findViewById(R.id.custom_filter_view_end_time_lay);

        layout.addView(view);

        startNumberViewMap.put(fieldName, startNumberET);
        endNumberViewMap.put(fieldName, endNumberET);

        // Tapping anywhere on the surrounding layout moves focus to the field and opens the
        // keyboard, so the whole area acts as the input target.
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
     * Text-style row whose EditText opens LookupEntityListActivity on touch. The chosen label and
     * id come back through onActivityResult with LOOKUP_RESULT_CODE.
     */
    private void initFilterLookupView(final CustomizableLayoutField cusField) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.generic_list_fragment_filter_text_build_layout, null);
        final TextView label = (TextView) view.findViewById(R.id.generic_filter_text_type_tv);
        final EditText arrowEdit = (EditText) view.findViewById(R.id.generic_filter_activity_text_type_area_et);
        label.setText(cusField.getDisplayLabel());

        filterInfoLayout.addView(view);

        // Registered so the lookup result can find the EditText by field name and
        // clearSearchCriteria can blank it.
        lookupViewMap.put(cusField.getFieldName(), arrowEdit);
        arrowEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only to ACTION_DOWN, so one tap starts one picker even though further
                // move and up events follow.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    DebugUtil.print_e("=======GenericListFragment=====>");
                    Intent intent = new Intent(v.getContext(), LookupEntityListActivity.class);
                    intent.putExtra("field", cusField.getFieldName());
                    intent.putExtra("lookupEntity", cusField.getLookupEntity());
                    intent.putExtra("lookupShowFields",  cusField.getLookupShowFields());
                    intent.putExtra("fieldMapping", (Serializable) cusField.getFieldMapping());
                    intent.putExtra("EntityName", _entityName);
                    startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
                }
                // Returning false lets the EditText go on handling the touch after the picker is
                // launched.
                return false;
            }
        });

    }


    /**
     * Same collapsible row as the number filter, but the content holds a start and an end date
     * picker.
     */
    private void initFilterDateTimeView(final CustomizableLayoutField cusField, final boolean showTimeFlag) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        final View view = inflater.inflate(R.layout.generic_list_fragment_filter_picklist_build_layout, null);
        final TextView label = (TextView) view.findViewById(R.id.generic_filter_activity_type_tv);
        final ImageView arrowImage = (ImageView) view.findViewById(R.id.generic_filter_activity_type_arrow);
        final LinearLayout typeContentLay = (LinearLayout)view.findViewById(R.id.generic_filter_activity_type_content_lay);
        final TextView view1 = (TextView) view.findViewById(R.id.generic_filter_activity_type_content);
        label.setText(cusField.getDisplayLabel());
        setImgShow(arrowImage, Iconify.IconValue.fa_angle_down);

        filterInfoLayout.addView(view);
        addFilterDateTime(cusField.getFieldName(), typeContentLay, showTimeFlag);

        view.setOnClickListener(new PickListLayOnClickListener(typeContentLay, arrowImage));

    }

    /**
     * Builds the start/end pair. Each side has a clear icon that becomes visible when its picker
     * is opened and hidden again when it is cleared.
     */
    private void addFilterDateTime(final String fieldName, final LinearLayout layout, final boolean showTimeFlag) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        final View view = inflater.inflate(R.layout.list_fragment_custom_filter_datetime_build_layout, null);

        final EditText startTimeET = (EditText) view.findViewById(R.id.custom_filter_view_start_time_tv);
        final ImageView startTimeClearImg = (ImageView) view.findViewById(R.id.custom_filter_view_start_time_clear_btn);
        final EditText endTimeET = (EditText) view.findViewById(R.id.custom_filter_view_end_time_tv);
        final ImageView endTimeClearImg = (ImageView) view.findViewById(R.id.custom_filter_view_end_time_clear_btn);
        final RelativeLayout startTimeLay = (RelativeLayout)view.findViewById(R.id.custom_filter_view_start_time_lay);
        final RelativeLayout endTimeLay = (RelativeLayout)view.findViewById(R.id.custom_filter_view_end_time_lay);


        layout.addView(view);

        // splitSearchCriteria turns a start value into "(field > 'value')" and an end value into
        // "(field <= 'value')", both quoted.
        startDateTimeViewMap.put(fieldName, startTimeET);
        endDateTimeViewMap.put(fieldName, endTimeET);

        startTimeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag selects the picker mode: true for DateTime fields, false for Date
                // fields. The picker writes into the given EditText.
                TimeShowDialogUtil.createTimeDialog(getActivity(),
                        showTimeFlag, startTimeET);
                startTimeClearImg.setVisibility(View.VISIBLE);
            }
        });
        // Clearing empties the text, and an empty value adds no clause to the filter.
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
                TimeShowDialogUtil.createTimeDialog(getActivity(),
                        showTimeFlag, endTimeET);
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
     * Collapsible row with one tickable item per pick-list entry. Every entry starts unticked in
     * isSelected, and the content layout is kept for clearSearchCriteria.
     */
    private void initFilterPickListView(CustomizableLayoutField cusField) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        final View view = inflater.inflate(R.layout.generic_list_fragment_filter_picklist_build_layout, null);
        final TextView label = (TextView) view.findViewById(R.id.generic_filter_activity_type_tv);
        final ImageView arrowImage = (ImageView) view.findViewById(R.id.generic_filter_activity_type_arrow);
        final LinearLayout typeContentLay = (LinearLayout)view.findViewById(R.id.generic_filter_activity_type_content_lay);
        final TextView view1 = (TextView) view.findViewById(R.id.generic_filter_activity_type_content);
        label.setText(cusField.getDisplayLabel());
        setImgShow(arrowImage, Iconify.IconValue.fa_angle_down);

        filterInfoLayout.addView(view);

        Map<Integer, Boolean> statusMap = new HashMap<Integer, Boolean>();
        // A field with no entries gets an empty tick map and no entry in pickListViewMap.
        for (int i=0; i<pickListMap.get(cusField.getFieldName()).size(); i++) {
            statusMap.put(i, false);
            addFilterItem(cusField.getFieldName(), typeContentLay, i);
            pickListViewMap.put(cusField.getFieldName(), typeContentLay);
        }
        isSelected.put(cusField.getFieldName(), statusMap);

        view.setOnClickListener(new PickListLayOnClickListener(typeContentLay, arrowImage));

    }

    private void initFilterTextView(CustomizableLayoutField cusField) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.generic_list_fragment_filter_text_build_layout, null);
        final TextView label = (TextView) view.findViewById(R.id.generic_filter_text_type_tv);
        final EditText arrowEdit = (EditText) view.findViewById(R.id.generic_filter_activity_text_type_area_et);
        label.setText(cusField.getDisplayLabel());

        filterInfoLayout.addView(view);
        textViewMap.put(cusField.getFieldName(), arrowEdit);

    }

    /**
     * Inflates one tickable entry. A tap toggles its tick and adds or removes its clause in
     * pickListQueryStrMap.
     */
    private void addFilterItem(final String fieldName, final LinearLayout layout, final int position) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        final View view = inflater.inflate(R.layout.account_filter_item_view, null);
        final TextView label = (TextView) view.findViewById(R.id.account_filter_item_tv);
        final ImageView image = (ImageView) view.findViewById(R.id.account_filter_item_btn);
        label.setText(pickListMap.get(fieldName).get(position).getLabel());
        setImgShow(image, Iconify.IconValue.fa_square_o);
        // Tag is "fieldName,value", for example "status,2"; initSearchCriteria splits it on the
        // comma to recover both parts.
        view.setTag(fieldName + "," + pickListMap.get(fieldName).get(position).getValue());

        layout.addView(view);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                initSearchCriteria(arg0, fieldName, position);
            }
        });

    }

    /**
     * Hides the keyboard, flips the tick for this entry and keeps the field's clause set in step
     * with the new tick state.
     */
    private void initSearchCriteria(View view, String fieldName, int position) {
        hidInputSoftWare(view);
        String viewTag = (String) view.getTag();
        String value = viewTag.split(",")[1];
        Set<String> currTypeSet = pickListQueryStrMap.get(fieldName);
        Set<String> typeSet = new HashSet<String>();
        // Reuses the field's existing set when it has clauses, so ticks on other entries of the
        // same field are kept.
        if (currTypeSet != null && currTypeSet.size()>0) {
            typeSet = currTypeSet;
        }
        if (viewTag.split(",")[0].equals(fieldName)) {
            if (setCheckStatus(view, fieldName, position)) {
                // Example: ticking value 2 of field status adds "(status =2)"; unticking it
                // removes the same string from the set.
                typeSet.add("(" + fieldName + " =" + value + ")");
            } else {
                typeSet.remove("(" + fieldName + " =" + value + ")");
            }
        }

        // Stores the set even when it is empty; splitSearchCriteria skips empty sets.
        pickListQueryStrMap.put(fieldName, typeSet);

    }

    /**
     * Reads the tick for this position, swaps the icon to the opposite state, stores the new state
     * and returns it (true means ticked).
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

    private void hidInputSoftWare(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏键盘
    }

    /**
     * Static so it only needs a context; the view should already have focus, which is why callers
     * call requestFocus first.
     */
    public static void showInputMethod(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, 0);
    }

    /**
     * Sets a new 32dp dark-gray icon with alpha 200 as the view background; the shared
     * iconDrawable field is overwritten on each call.
     */
    private void setImgShow(ImageView imageView, Iconify.IconValue iconValue) {
        iconDrawable = new IconDrawable(getActivity(), iconValue);
        iconDrawable
                .colorRes(R.color.dark_gray_noalpha)
                .sizeDp(32)
                .setAlpha(200);
        imageView.setBackgroundDrawable(iconDrawable);
    }

    /**
     * The back handler is bound only when hosted in CustomizeActivity; the create handler is bound
     * for every host.
     */
    private void setHeaderOnClickListener() {

        if (getActivity() instanceof CustomizeActivity) {
            setOnBackClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // Leaving the search bar restores the normal title bar and throws away the
                        // text search by reloading with the saved default criteria and order.
                        case R.id.customizable_list_fgmt_new_back_btn:
                            newTopRelativeLay.setVisibility(View.GONE);
                            topRelativeLay.setVisibility(View.VISIBLE);

                            // With saved filters the dropdown header shows; otherwise a plain
                            // title shows, both reading the "all" string followed by the entity
                            // label, or an empty label when that is null.
                            if (currFilters!=null && currFilters.size() > 0) {
                                checkListInformLay.setVisibility(View.VISIBLE);

                                checkListInfromTV.setText(String.format("%s%s",
                                        getString(R.string.event_list_inform_all),
                                        getEntityLabel() == null ? "" : getEntityLabel()));

                            }else {
                                checkListInformLay.setVisibility(View.GONE);
                                titleInfoTV.setVisibility(View.VISIBLE);

                                titleInfoTV.setText(String.format("%s%s",
                                        getString(R.string.event_list_inform_all),
                                        getEntityLabel() == null ? "" : getEntityLabel()));

                            }
                            setListCriteria(getDefaultListCriteria(true));
                            settingOrderByInformationTitle(getDefaultListCriteria(false));
                            currLetterOrderBy = getDefaultListCriteria(true).replace("(1=1)", "");
                            buildList(getActivity(), getEntityName(), null, getListCriteria(), createOnItemClickListener(), null, true);

                            break;
                        // The plain back button leaves the screen through the host activity.
                        case R.id.customizable_list_fgmt_back_btn:
                            ((BaseFragmentActivity) getActivity()).goBackToFrontActivity();
                            break;
                    }
                }
            });
        }

        setOnCreateClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // createCustomEntity is set only by a successful privilege reply, so a failed or
                // pending request leaves creation blocked.
                if (!createCustomEntity) {
                    DialogUtil.showToast(getActivity(), R.string.no_privileges);
                } else {
                    Intent intent = new Intent(getActivity(), GenericActivity.class);
                    intent.putExtra("entityName", getEntityName());
                    intent.putExtra("pageStatus", "NEWPAGE");
                    // A created record comes back with
                    // CREATE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC, and onActivityResult reloads
                    // the list for it.
                    startActivityForResult(intent, RequestResultCodes.COMMON_REQUEST_CODE);
                }
            }
        });
    }


    private void bindOnSearchClickListener() {

        setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    // Search key inside the open search bar: runs the text search, then hides the
                    // keyboard.
                    case R.id.customizable_list_fgmt_new_search_btn:
                        doListSearch();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        break;
                    // Magnifier in the normal title bar: swaps in the search bar, hides the filter
                    // header and focuses the search box.
                    case R.id.customizable_list_fgmt_search_btn:

                        newTopRelativeLay.setVisibility(View.VISIBLE);
                        topRelativeLay.setVisibility(View.GONE);
                        checkListInformLay.setVisibility(View.GONE);
                        searchEditText.requestFocus();
                        InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggles the keyboard rather than forcing it to show, so it flips
                        // whatever the current keyboard state is.
                        imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                }

            }
        });


    }

    /**
     * Builds a text search over the visible section cells: each reference, picklist, text,
     * textarea or multi cell adds a "like" term, and all terms are ORed together.
     */
    private void doListSearch() {

        String editValue = searchEditText.getText().toString();
        CustomizableLayoutSection _section = getCustomizableSection();
        List<Cell> obtainCells = _section.obtainCells();
        String queryStr = "";
        for (Cell icell : obtainCells) {
            // Reference and picklist cell names get a "&" prefix, the same prefix the order-by
            // code uses for Lookup and PickList fields.
            if (icell.getType().equals("reference") || icell.getType().equals("picklist")) {
                if (queryStr != "") {
                    // The terms are a String.format template: "%1$s" later becomes the typed text
                    // and each "%%" becomes a literal "%", giving like '%text%'.
                    queryStr += " or &" + icell.getName() + " like '%%%1$s%%'";
                } else {
                    queryStr += "&" + icell.getName() + " like '%%%1$s%%'";
                }
            } else if (icell.getType().equals("textarea") || icell.getType().equals("text") || icell.getType().equals("multi")) {
                if (queryStr != "") {
                    queryStr += " or " + icell.getName() + " like '%%%1$s%%'";
                } else {
                    queryStr += icell.getName() + " like '%%%1$s%%'";
                }
            }
        }
        String criteriaStr;
        // When no cell is searchable, "(1=0)" makes the query match nothing instead of returning
        // every record.
        if (TextUtils.isEmpty(queryStr)) {
            criteriaStr = "(1=0) order by modifiedOn desc";
        } else {
            // Example: cells name (text) and owner (reference) with input "ab" give "(1=1) and
            // (name like '%ab%' or &owner like '%ab%') order by modifiedOn desc".
            criteriaStr = String.format("(1=1) and (" + queryStr + ") order by modifiedOn desc", escapeQueryValue(editValue));
        }

        setListCriteria(criteriaStr);
        // The text search always sorts by modifiedOn descending, so the suffix and the button
        // label are reset to match it.
        currLetterOrderBy = SUBSTRING_ORDER_BY;

        settingOrderByInformationTitle("最后修改时间↓");

        buildList(getActivity(), getEntityName(), null, getListCriteria(), createOnItemClickListener(), null, true);

    }

    /**
     * Doubles single quotes so the value stays inside its quoted literal: "O'Neil" becomes
     * "O''Neil".
     */
    private String escapeQueryValue(String value) {
        return value.replace("'", "''");
    }

    /**
     * Reads the saved filters from the parent. With any present, the header opens a menu of "all"
     * plus each filter name; with none, the header is hidden and a plain title is shown.
     */
    private void buildListFilterMenu() {
        currFilters = getCustomizableFilters();
        if (currFilters!=null && currFilters.size() > 0) {
            checkListInformLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>();
                    // Keys are the menu tags checked in the click handler; the first key is the
                    // "all" string and the value shown is that string followed by the entity
                    // label.
                    menuItemsMap.put(getString(R.string.event_list_inform_all), getString(R.string.event_list_inform_all) + getEntityLabel());
                    for (MobileListFilter filter : currFilters) {
                        menuItemsMap.put(filter.getName(), filter.getName());
                    }

                    QuickActionMenuBuilder.showMenu(
                            checkListInformLay.getContext(),
                            checkListInformLay,
                            menuItemsMap,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // "All" goes back to the saved default criteria and order, so
                                    // it also resets currLetterOrderBy.
                                    if (v.getTag().equals(getString(R.string.event_list_inform_all))) {

                                        checkListInfromTV.setText(getString(R.string.event_list_inform_all) + getEntityLabel());
                                        setListCriteria(getDefaultListCriteria(true));
                                        settingOrderByInformationTitle(getDefaultListCriteria(false));
                                        currLetterOrderBy = getDefaultListCriteria(true).replace("(1=1)", "");
                                        buildList(getActivity(), getEntityName(), null, getListCriteria(), createOnItemClickListener(), null, false);

                                    } else {
                                        for (MobileListFilter filter : currFilters) {
                                            if (v.getTag().equals(filter.getName())) {

                                                checkListInfromTV.setText(filter.getName());
                                                // A saved filter replaces the whole criteria with
                                                // its own string. currLetterOrderBy and the order-by
                                                // label are left unchanged.
                                                setListCriteria(filter.getCriteria());
                                                buildList(getActivity(), getEntityName(), null, getListCriteria(), createOnItemClickListener(), null, false);

                                            }
                                        }

                                    }
                                }
                            });
                }
            });
        } else {
            checkListInformLay.setVisibility(View.GONE);
            titleInfoTV.setVisibility(View.VISIBLE);

            titleInfoTV.setText("全部" + getEntityLabel());
        }
    }

    /**
     * Protected so subclasses can bind the order button differently.
     */
    protected void buildListOrderByMenu() {

        footerOrderByRelativeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreOrderByFirstLetterMenu();
            }
        });

    }

    /**
     * Re-reads the saved order fields each time it opens, so changes saved by the settings screen
     * appear the next time the menu is shown.
     */
    private void showMoreOrderByFirstLetterMenu() {
        // The saved default label is passed to the menu builder as the current selection.
        selectOrderByItem = getDefaultListCriteria(false);

        Map<String, ArrayList<CustomizableLayoutField>> orderByMap = getOrderByItemsListMap();
        ArrayList<CustomizableLayoutField> orderByList = orderByMap.get("isOrderShowBy");
        ArrayList<CustomizableLayoutField> noOrderByList = orderByMap.get("noOrderShowBy");
        orderByItemsList = orderByList;
        noOrderByItemsList = noOrderByList;

        LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>();

        // Each menu key is the arrowed label and is used as the click tag; the shown value has the
        // arrow removed.
        for (CustomizableLayoutField cusField : orderByItemsList) {
            String currItemVal = cusField.getDisplayLabel().replace("↑", "").replace("↓", "");
            menuItemsMap.put(cusField.getDisplayLabel(), currItemVal);
        }
        // A last entry opens the settings screen (request 2222) for choosing which fields appear
        // in this menu.
        menuItemsMap.put(getString(R.string.setting_activity_setting), "设置更多排序字段");

        QuickActionMenuBuilder.showSelectItemMenuWithGenericSort(
                footerOrderByRelativeLay.getContext(),
                footerOrderByRelativeLay,
                selectOrderByItem,
                menuItemsMap,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (v.getTag().equals(getString(R.string.setting_activity_setting))) {
                            Intent intent = new Intent(getActivity(), GenericSettingSortByItemsActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("searchFieldsList", orderByItemsList);
                            mBundle.putSerializable("noSearchFieldsList", noOrderByItemsList);
                            mBundle.putBoolean("isAccountPage", false);
                            mBundle.putString("topTitle", "添加排序项");
                            intent.putExtras(mBundle);
                            startActivityForResult(intent, 2222);
                            ActivityJumpUtils.pageForwardAnim(getActivity());
                        } else {

                            // Matches the tapped tag against the arrowed labels, so two fields
                            // with the same label and direction would both match.
                            selectOrderByItem = (String) v.getTag();
                            for (CustomizableLayoutField cusField : orderByItemsList) {
                                String currItemVal = ((String) v.getTag()).replace("↑", "").replace("↓", "");
                                if (v.getTag().equals(cusField.getDisplayLabel())) {

                                    settingOrderByInformationTitle(cusField.getDisplayLabel());

                                    // Removes the old suffix. Example: "(1=1) order by modifiedOn
                                    // desc" with currLetterOrderBy " order by modifiedOn desc"
                                    // becomes "(1=1)".
                                    String listCriteria = getListCriteria().replace(currLetterOrderBy, "");

                                    String orderbyStr;
                                    // The direction comes from the arrow on the label: "↑" means
                                    // ascending and anything else descending.
                                    if (selectOrderByItem.endsWith("↑")) {
                                        orderbyStr = "asc";
                                    } else {
                                        orderbyStr = "desc";
                                    }

                                    // Lookup and PickList columns are named with a "&" prefix,
                                    // matching the text search.
                                    if ("Lookup".equals(cusField.getFieldType())
                                            || "PickList".equals(cusField.getFieldType())) {
                                        currLetterOrderBy = " order by &" + cusField.getFieldName() + " " + orderbyStr;

                                    } else {
                                        currLetterOrderBy = " order by " + cusField.getFieldName() + " " + orderbyStr;

                                    }

                                    // Saves the new order as the default. Example: field amount,
                                    // label "Amount↑" gives "(1=1) order by amount asc:::Amount↑",
                                    // which the next screen load restores.
                                    setDefaultListCriteria("(1=1)" + currLetterOrderBy + ":::" + cusField.getDisplayLabel());
                                    // Appends the new suffix to the remaining criteria, so an
                                    // active popup filter is kept while only the order changes.
                                    setListCriteria(listCriteria + currLetterOrderBy);

                                    buildList(getActivity(), getEntityName(), null, getListCriteria(), createOnItemClickListener(), null, true);
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Reads the direction from the arrow, shortens the label to fit the button and shows an
     * ascending or descending icon to its left.
     */
    private void settingOrderByInformationTitle(String displayLabel) {
        boolean isDescSort;

        if (displayLabel.contains("↑")) {
            isDescSort = false;
        } else {
            isDescSort = true;
        }

        String labelValue = "";
        // Labels of up to 8 characters are shown whole; longer ones keep 6 characters plus "...".
        // Example: "Created Date↓" becomes "Create...", and its arrow is already cut off.
        if (displayLabel.length()<=8) {
            labelValue = displayLabel;
        } else {
            labelValue = displayLabel.substring(0, 6) + "...";
        }

        orderByInfromTV.setText(labelValue.replace("↑", "").replace("↓", ""));
        Drawable ascDrawable = getResources().getDrawable(
                R.drawable.ic_import_sort_asc);

        Drawable descDrawable = getResources().getDrawable(
                R.drawable.ic_import_sort_desc);

        // A label without "↑" counts as descending, so the descending icon is used unless the
        // label is marked ascending.
        if (isDescSort) {
            descDrawable = descDrawable;
        } else {
            descDrawable = ascDrawable;
        }

        // 这一步必须要做,否则不会显示.
        descDrawable.setBounds(0, 0, descDrawable.getMinimumWidth(),
                descDrawable.getMinimumHeight());
        orderByInfromTV.setCompoundDrawables(descDrawable, null, null, null);

    }

    /**
     * Returns the order menu items under "isOrderShowBy" and the remaining candidates under
     * "noOrderShowBy". PickList fields never appear in either list.
     */
    public Map<String, ArrayList<CustomizableLayoutField>> getOrderByItemsListMap() {

        Map<String, ArrayList<CustomizableLayoutField>> orderByItemsListMap = new HashMap<String, ArrayList<CustomizableLayoutField>> ();

        ArrayList<CustomizableLayoutField> allOrderByFieldList = allFieldList;

        // Saved format is "field,direction" pairs joined by "$$$", written when the settings
        // screen returns under request 2222.
        String saveOrderByFields = savedFieldsListSP.getString(WiseApplication.getUserId_2() + "NewGenericOrderByFields", null);
        ArrayList<CustomizableLayoutField> currOrderByFieldListShow = new ArrayList<CustomizableLayoutField>();
        ArrayList<CustomizableLayoutField> currNoOrderByFieldListShow = new ArrayList<CustomizableLayoutField>();
        if (saveOrderByFields!=null && saveOrderByFields.length()>0) {
            // Example: "amount,asc$$$closeDate,desc" gives menu items labelled amount's label plus
            // "↑" and closeDate's label plus "↓", in that order.
            String[] fieldsL = saveOrderByFields.split("\\$\\$\\$");
            for (int j=0; j<fieldsL.length; j++) {

                for (int i=0; i<allOrderByFieldList.size(); i++) {
                    CustomizableLayoutField clf = allOrderByFieldList.get(i);
                    String fieldName = clf.getFieldName();
                    String fieldType = clf.getFieldType();
                    String displayLabel = clf.getDisplayLabel();

                    // The direction part must be present: a saved pair without a comma throws
                    // here.
                    if (!"PickList".equals(fieldType) && fieldsL[j].split(",")[0].equals(fieldName)) {
                        try {
                            CustomizableLayoutField showClf = (CustomizableLayoutField) clf.clone();

                            if (fieldsL[j].split(",")[1].equals("asc")) {
                                showClf.setDisplayLabel(displayLabel + "↑");
                            } else {
                                showClf.setDisplayLabel(displayLabel + "↓");
                            }

                            currOrderByFieldListShow.add(showClf);

                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }

            // With a saved choice, the candidate list holds every non-PickList field as it is in
            // allFieldList, including the fields already in the menu.
            for (int i=0; i<allOrderByFieldList.size(); i++) {
                CustomizableLayoutField clf = allOrderByFieldList.get(i);
                if (!"PickList".equals(clf.getFieldType())) {
                    currNoOrderByFieldListShow.add(clf);
                }
            }


        } else {
            // Without a saved choice, all non-PickList fields become candidates and the menu holds
            // only modifiedOn, descending, which matches the built-in default.
            for (int i=0; i<allOrderByFieldList.size(); i++) {
                CustomizableLayoutField clf = allOrderByFieldList.get(i);
                if (!"PickList".equals(allOrderByFieldList.get(i).getFieldType())) {
                    try {
                        String fieldName = clf.getDisplayLabel();
                        CustomizableLayoutField showClf = (CustomizableLayoutField) clf.clone();
                        showClf.setDisplayLabel(fieldName);
                        currNoOrderByFieldListShow.add(showClf);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                    if ("modifiedOn".equals(allOrderByFieldList.get(i).getFieldName())) {
                        try {
                            String displayLabel = clf.getDisplayLabel() ;
                            CustomizableLayoutField showClf = (CustomizableLayoutField) clf.clone();
                            showClf.setDisplayLabel(displayLabel + "↓");
                            currOrderByFieldListShow.add(showClf);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        }

        orderByItemsListMap.put("isOrderShowBy", currOrderByFieldListShow);
        orderByItemsListMap.put("noOrderShowBy", currNoOrderByFieldListShow);


        return orderByItemsListMap;
    }

    /**
     * Reads the platform's status_bar_height dimension to offset the popup below the system bar.
     */
    private int getStatusBarHeight() {

        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Status height:" + height);
        return height;
    }

    /**
     * Protected so subclasses can replace the filter button behaviour.
     */
    protected void buildListSelectFilterMenu() {

        // Read once when the listener is bound, not on each click.
        final int sysTitleHeight = getStatusBarHeight();
        footerFilterRelativeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                WindowManager.LayoutParams wlp = getActivity().getWindow().getAttributes();
                // Dims the whole window while the popup is open; the popup's dismiss listener sets
                // alpha back to 1.0.
                wlp.alpha = 0.3f;
                getActivity().getWindow().setAttributes(wlp);

                // Anchored at top-right and pushed down by the title height plus the system bar
                // height, so the popup starts below the fragment's title bar.
                mPopupWindow.showAtLocation(getView().<View>findViewById(R.id.customizable_list_fgmt_activity_layout), Gravity.RIGHT | Gravity.TOP, 0, statusBarHeight+sysTitleHeight);


            }


        });
    }


    /**
     * Row clicks open the detail screen. Edits, deletes or creates made there come back through
     * onActivityResult under COMMON_REQUEST_CODE.
     */
    private ListViewOnClickListener createOnItemClickListener() {
        return new ListViewOnClickListener() {
            @Override
            public void onClick(View sectionContainer, Map<String, String> dataMapObj) {
                // The record id is read from a TextView tagged "listview_id_field_tag" inside the
                // row, not from the row's data map.
                TextView idFieldTV = (TextView) sectionContainer.findViewWithTag("listview_id_field_tag");
                String idValue = idFieldTV.getText().toString().trim();
                Intent intent = new Intent(getActivity(), CRMCustomDetailActivity.class);
                intent.putExtra("entityName", getEntityName());
                intent.putExtra("entityId", idValue);
                intent.putExtra("entityLabel", getEntityLabel());
                startActivityForResult(intent, RequestResultCodes.COMMON_REQUEST_CODE);
            }
        };
    }

    /**
     * Handles results from the field settings screens (1001 for filter fields, 2222 for order
     * fields), from detail screens (delete, create, update) and from the lookup picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            ArrayList<CustomizableLayoutField> backFieldList = (ArrayList<CustomizableLayoutField>) data.getSerializableExtra("backFieldsList");
            boolean isAccountsPage = data.getBooleanExtra("isAccountPage", false);

            StringBuffer sBuffer = new StringBuffer();
            for (CustomizableLayoutField clf : backFieldList) {
                // Joins the field names and trims the last "$$$". Example: [owner, status] gives
                // "owner$$$status$$$" and then "owner$$$status".
                sBuffer.append(clf.getFieldName() + "$$$");
            }
            if (sBuffer.length()>3) {
                sBuffer.delete(sBuffer.length()-3, sBuffer.length());
            } else {
                // An empty choice saves an empty string, which initSearchFields treats as unset,
                // so the next load falls back to the first five fields.
                sBuffer.append("");
                DialogUtil.showToast( getActivity(), "当前设置的筛选项为空");
            }

            savedFieldsListEditor.putString(WiseApplication.getUserId_2() + "saveSearchFields", sBuffer.toString());
            savedFieldsListEditor.commit();

            ArrayList<CustomizableLayoutField> currFieldList = new ArrayList<CustomizableLayoutField>();
            ArrayList<CustomizableLayoutField> currNoFieldList = new ArrayList<CustomizableLayoutField>();
            // Rebuilds the shown and hidden lists with the same matching rule as initSearchFields,
            // but in the returned order.
            for (CustomizableLayoutField clf : backFieldList) {
                for (int i=0; i<allFieldList.size(); i++) {
                    if (clf.getFieldName().equals(allFieldList.get(i).getFieldName())) {
                        currFieldList.add(allFieldList.get(i));
                    }else {
                        if (!currNoFieldList.contains(allFieldList.get(i))) {
                            currNoFieldList.add(allFieldList.get(i));
                        }
                    }
                }

            }
            currNoFieldList.removeAll(currFieldList);
            searchFieldsList = currFieldList;
            noSearchFieldsList = currNoFieldList;

            // With nothing chosen, the loop adds nothing to the hidden list, so every field is put
            // there.
            if (backFieldList.size() == 0) {
                noSearchFieldsList.addAll(allFieldList);
            }
            // All per-field state is dropped because requestFieldBuild registers fresh views;
            // pickListMap must be empty before it refills it.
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

            // Only the popup rows are rebuilt; the criteria already applied to the list stays
            // until the user confirms or clears the popup.
            filterInfoLayout.removeAllViews();
            requestFieldBuild(backFieldList);

        }else if (requestCode == 2222 && resultCode == Activity.RESULT_OK) {

            // Saves the order-field choice as "name,asc" or "name,desc" pairs; the menu picks it
            // up the next time it opens.
            ArrayList<CustomizableLayoutField> backFieldList = (ArrayList<CustomizableLayoutField>) data.getSerializableExtra("backFieldsList");
            StringBuffer sBuffer = new StringBuffer();
            for (CustomizableLayoutField clf : backFieldList) {
                // The direction is read back from the arrow that the settings screen left on each
                // label.
                if (clf.getDisplayLabel().endsWith("↑")) {
                    sBuffer.append(clf.getFieldName() + ",asc$$$");
                }else {
                    sBuffer.append(clf.getFieldName() + ",desc$$$");
                }
            }
            if (sBuffer.length()>3) {
                sBuffer.delete(sBuffer.length()-3, sBuffer.length());
            } else {
                sBuffer.append("");
                DialogUtil.showToast( getActivity(), "当前设置的排序字段为空");
            }

            savedFieldsListEditor.putString(WiseApplication.getUserId_2() + "NewGenericOrderByFields", sBuffer.toString());
            savedFieldsListEditor.commit();

        } else if (resultCode == RequestResultCodes.DELETE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC) {
            // Matched on result code alone, whatever the request code. Removes the row whose id
            // field equals the deleted id and hands the list back.
            String deletedEntityId = data.getStringExtra("entityId");
            List<Map<String, String>> dataList = getDataList();
            int index = 0;
            for (Map<String, String> dmo : dataList) {
                if (dmo.get(getIdFieldName()).equals(deletedEntityId)) {
                    dataList.remove(index);
                    break;
                }
                index++;
            }
            setDataList(dataList);
        } else if (resultCode == RequestResultCodes.CREATE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC) {
            // A new record can land anywhere in the sorted results, so the list is reloaded with
            // the current criteria.
            buildList(getActivity(), getEntityName(), null, getListCriteria(), createOnItemClickListener(), null, true);

        } else if (resultCode == RequestResultCodes.UPDATE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC) {

            String updatedEntityId = data.getStringExtra("entityId");
            List<Map<String, String>> dataList = getDataList();
            HashMap<String, String> newDataMapObj = (HashMap<String, String>) data.getSerializableExtra("entityData");
            int index = 0;
            for (Map<String, String> dmo : dataList) {
                if (dmo.get(getIdFieldName()).equals(updatedEntityId)) {
                    // Inserting at the index pushes the old row to index+1, which is then removed,
                    // so the updated row keeps its position.
                    dataList.add(index, newDataMapObj);
                    dataList.remove(index+1);
                    break;
                }
                index++;
            }
            setDataList(dataList);

        } else if (resultCode == RequestResultCodes.LOOKUP_RESULT_CODE) {//Lookup 字段选择
            // Applies the picker result to the lookup input for the returned field: the label goes
            // into the EditText and the id is what the filter clause uses.
            String field = data.getStringExtra("field");
            String idValue = data.getStringExtra("idValue");
            String fieldValue = data.getStringExtra("fieldValue");
            HashMap<String, String> serializableExtra = (HashMap<String, String>) data.getSerializableExtra("backfillData");

            for (String key : lookupViewMap.keySet()) {
                if (key.equals(field)) {
                    // A result without an id leaves the input and the stored id unchanged.
                    if (idValue != null && !"".equals(idValue)) {
                        lookupViewMap.get(key).setText(fieldValue);
                        lookupIdValueMap.put(key, idValue);

                    }
                }
            }

        }

    }

    /**
     * Joins all popup inputs into one criteria string: ticks of one pick-list are ORed, and the
     * clauses from all fields are ANDed.
     */
    public void splitSearchCriteria() {
        StringBuffer sBuffer = new StringBuffer();
        List<String> filters = new ArrayList<String>();
        // Example: status ticks 2 and 3 give "((status =2) or (status =3))"; the trailing " or "
        // (4 characters) is trimmed before the closing parenthesis.
        for (String key : pickListQueryStrMap.keySet()) {
            if (pickListQueryStrMap.get(key).size()>0) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(");
                for (String filter : pickListQueryStrMap.get(key)) {
                    sBuffer.append(filter).append(" or ");
                }
                sBuffer.delete(sBuffer.length()-4, sBuffer.length());
                sBuffer.append(")");
                filters.add(sBuffer.toString());
            }
        }
        // Text inputs become "(field like '%value%')" with quotes doubled; the order of clauses
        // follows HashMap iteration.
        for (String key : textViewMap.keySet()) {
            String tvValue = textViewMap.get(key).getText().toString();
            if (tvValue != null && !"".equals(tvValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(");
                sBuffer.append(key + " like '%" + escapeQueryValue(tvValue) + "%'");
                sBuffer.append(")");
                filters.add(sBuffer.toString());
            }
        }
        // Date bounds are quoted as entered: a start gives "field > 'value'" (exclusive) and an
        // end gives "field <= 'value'" (inclusive).
        for (String key : startDateTimeViewMap.keySet()) {
            String sdtValue = startDateTimeViewMap.get(key).getText().toString();
            if (sdtValue != null && !"".equals(sdtValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(" + key + " > '" + sdtValue + "')");
                filters.add(sBuffer.toString());
            }
        }

        for (String key : endDateTimeViewMap.keySet()) {
            String edtValue = endDateTimeViewMap.get(key).getText().toString();
            if (edtValue != null && !"".equals(edtValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(" + key + " <= '" + edtValue + "')");
                filters.add(sBuffer.toString());
            }
        }

        // Lookup filters match the stored id exactly, not the label shown in the EditText.
        for (String key : lookupIdValueMap.keySet()) {
            String lookupIdValue = lookupIdValueMap.get(key);
            if (lookupIdValue != null && !"".equals(lookupIdValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(" + key + " = '" + lookupIdValue + "')");
                filters.add(sBuffer.toString());
            }
        }

        // Number bounds are written without quotes, so the typed text goes directly into the
        // expression.
        for (String key : startNumberViewMap.keySet()) {
            String sdtValue = startNumberViewMap.get(key).getText().toString();
            if (sdtValue != null && !"".equals(sdtValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(" + key + " > " + sdtValue + ")");
                filters.add(sBuffer.toString());
            }
        }

        for (String key : endNumberViewMap.keySet()) {
            String edtValue = endNumberViewMap.get(key).getText().toString();
            if (edtValue != null && !"".equals(edtValue)) {
                sBuffer.delete(0, sBuffer.length());
                sBuffer.append("(" + key + " <= " + edtValue + ")");
                filters.add(sBuffer.toString());
            }
        }

        sBuffer.delete(0, sBuffer.length());
        // Example: clauses A and B give "A and B and "; the trailing " and " (5 characters) is
        // trimmed, leaving "A and B".
        for (String string : filters) {
            sBuffer.append(string + " and ");
        }
        if (sBuffer.length()!=0) {
            sBuffer.delete(sBuffer.length()-5, sBuffer.length());

            // A blue filter label marks an active popup filter; clearSearchCriteria sets it back
            // to black.
            filterInfromTV.setTextColor(getResources().getColor(R.color.baby_blue));

            // Appends the current order suffix, keeping currLetterOrderBy valid for the next
            // order-menu change.
            setListCriteria(sBuffer.toString() + currLetterOrderBy);
            buildList(getActivity(), getEntityName(), null, getListCriteria(), createOnItemClickListener(), null, true);

            mPopupWindow.dismiss();
        } else {
            // No clause at all: shows a toast, leaves the list unchanged and keeps the popup open.
            DialogUtil.showToast(getActivity(), R.string.no_account_filter_criteria);
        }
    }

    /**
     * Expand/collapse toggle for one popup row. isShown starts false, so the first tap shows the
     * content and turns the arrow up.
     */
    class PickListLayOnClickListener implements View.OnClickListener {
        private boolean isShown = false;
        private LinearLayout _typeContentLay;
        private ImageView _arrowImage;
        public PickListLayOnClickListener(LinearLayout typeContentLay, ImageView arrowImage) {
            _typeContentLay = typeContentLay;
            _arrowImage = arrowImage;
        }
        @Override
        public void onClick(View v) {
            if (isShown) {
                _typeContentLay.setVisibility(View.GONE);
                setImgShow(_arrowImage, Iconify.IconValue.fa_angle_down);
                isShown = false;
            }else {
                _typeContentLay.setVisibility(View.VISIBLE);
                setImgShow(_arrowImage, Iconify.IconValue.fa_angle_up);
                isShown = true;
            }

        }
    }

    /**
     * Resets every popup input and the filter label colour. It does not reload the list; the clear
     * button does that itself.
     */
    private void clearSearchCriteria() {
        isSelected.clear();
        // Tick state is rebuilt from searchFieldsList, so it must still match the rows that are
        // currently shown.
        for (CustomizableLayoutField cusField : searchFieldsList) {
            if (cusField.getFieldType().equals("PickList")) {
                Map<Integer, Boolean> statusMap = new HashMap<Integer, Boolean>();
                for (int i=0; i<pickListMap.get(cusField.getFieldName()).size(); i++) {

                    statusMap.put(i, false);

                }
                isSelected.put(cusField.getFieldName(), statusMap);
            }
        }

        // Resets the icon of each child in every pick-list content layout to unticked.
        for (String key : pickListViewMap.keySet()) {
            for (int i=0; i<pickListViewMap.get(key).getChildCount(); i++) {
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

        for (String key : lookupViewMap.keySet()) {
            String edtValue = lookupViewMap.get(key).getText().toString();
            if (edtValue != null && !"".equals(edtValue)) {
                lookupViewMap.get(key).setText("");
            }
        }
        // Dropping the ids is what removes lookup filters; blanking the EditTexts above only
        // changes what is shown.
        lookupIdValueMap.clear();


        filterInfromTV.setTextColor(getResources().getColor(R.color.black));

    }

    /**
     * The stored value is "criteria:::label". Example: the built-in value gives "(1=1) order by
     * modifiedOn desc" for true and its label for false.
     */
    private String getDefaultListCriteria(boolean isCriteria) {

        String[] criteriaArr = savedFieldsListSP.getString(WiseApplication.getUserId_2() + "defaultListCriteria", DEFAULT_LIST_CRITERIA + ":::" + "最后修改时间↓").split(":::");
        return isCriteria ? criteriaArr[0] : criteriaArr[1];
    }

    /**
     * Written only by the order menu. commit() writes synchronously, so the next
     * getDefaultListCriteria sees the new value.
     */
    private void setDefaultListCriteria(String defaultCriteria) {
        savedFieldsListEditor.putString(WiseApplication.getUserId_2() + "defaultListCriteria", defaultCriteria.toString());
        savedFieldsListEditor.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Asks the server for this user's rights on the entity; only the "create" flag is used, to
     * gate the new-record button.
     */
    private void checkEntityPrivileges(String entityName) {

        HashMap<String, String> params = new HashMap<String,String>();
        params.put("entity", entityName);
        OkHttpUtil.post(getActivity(), "mobileApp/checkEntityPrivileges", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A reply with an error node only shows its message, leaving createCustomEntity
                // false.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(getActivity() , JsonHelper.getErrorMsg(result));
                }else {
                    Map<String, Boolean> map  = JsonHelper.jsonToType(result, new TypeToken<Map<String, Boolean>>() {});
                    // The "create" key must be present in the reply; its Boolean is unboxed into
                    // the field.
                    createCustomEntity = map.get("create");
                }
            }
            @Override
            public void onFail(String errorMsg) {

            }
        });


    }


}
