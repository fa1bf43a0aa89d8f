/*
 * Lets the user pick a contact or a company (account) from two swipeable pages and returns the
 * chosen ids and names to the activity that opened it. Each list is filled from the server
 * endpoint "mobileApp/queryListView" through OkHttpUtil.post, using a parameter map with
 * firstResult, maxResults, entityName, fieldNames and criteria. Setup runs as a chain of
 * callbacks: onCreate loads contacts, the first contact success calls initAccount, and the first
 * account success calls initViewPager, so the pager only gets its adapter after both first
 * requests succeed. Typing in the search box re-queries both lists with LIKE criteria, and
 * touching a side-bar letter switches a list into "quickCodeFilter" mode. The pull-to-refresh and
 * load-more callbacks read that mode flag to choose which parameter map and offset to page with.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XExpandableListView;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.adapter.DynamicListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.adapter.MapPinyinComparator;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.DynamicAccountExpandableListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.MyClickSpanCreator;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.crm.account.DynamicAccountExpandableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.ClearEditText;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;
import cn.talvotor.shell.unicomcenter.widget.sortview.SideBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactOrAccountActivity extends BaseActivity implements XListView.IXListViewListener, XExpandableListView.IXExpandableListViewListener{

    /**
     * Entity names sent as the entityName parameter. queryAllAccountContactFromQuickCode compares
     * against the literal "Account", which matches ACCOUNT. The currentEntity field below starts
     * as CONTACT and is switched in onCreate and onPageSelected to follow the visible page.
     */
    private static String ACCOUNT = "Account";
    private static String CONTACT = "Contact";
    //联系人实体查询字段
    private static String CONTACT_CRITERIA = "(1=1) order by contactName asc ";
    /**
     * "(1=1)" is a condition that is always true, so the criteria string can be just an ordering
     * clause. The field list is joined with the "@@@" separator, in the same form as the account
     * list below.
     */
    private static String CONTACT_QUERY_FIELDS ="contactName@@@accountId@@@mobilePhone";
    //公司实体查询字段
    private static String ACCOUNT_CRITERIA = "(1=1) " + "order by accountName asc";
    private static String ACCOUNT_QUERY_FIELDS ="accountName";


    //当前实体类型：公司、联系人
    private String currentEntity = CONTACT;

    //标题
    private ImageView backBtnImg, searchBtn, createBtn;
    /**
     * Hidden in initCreateView, but its text is still switched between contact and account on
     * every page change.
     */
    private TextView entityLabel;
    private RelativeLayout viewPagerTitleContact, viewPagerTitleAccount, titleLayout;
    private TextView titleContactUnderLine, titleAccountUnderLine;

    /**
     * Loaded in onCreate by casting getDrawable results, so those drawable resources must be shape
     * drawables or the cast fails.
     */
    private GradientDrawable titleContactBG, titleAccountBG;

    //页脚
    private LinearLayout footView;

    //ViewPager
    private ViewPager viewPager;

    //当前ViewPager下标
    private int currentViewPagerIndex = 0;

    //记录联系人当前页
    private int contactFirstResult = 0;
    /**
     * Page size for the contact list. currentViewPagerIndex above is 0 for contacts and 1 for
     * companies, starts from the "pagerIndex" intent extra, and picks the first page shown.
     * contactFirstResult is the row offset sent as firstResult: onLoadMore adds 20 to it (0, 20,
     * 40, ...), and refresh and each keystroke reset it to 0. A response with fewer rows than this
     * size is taken as the last page.
     */
    private int contactMaxResults = 20;

    //记录公司当前页
    private int accountFirsResult = 0;
    /**
     * Page size for unfiltered company paging. accountFirsResult above is its offset and moves in
     * steps of this value, in the same way as the contact offset.
     */
    private int accountMaxResults = 20;

    //延迟执行刷新、加载更多
    private Handler _handler = new Handler();

    //扫描名片
    private Uri imgUri = null;

    //联系人
    private XListView contactListView;
    /**
     * The contact side bar; initContactSideBar finds it inside the inflated contact page. The
     * Handler above belongs to the main thread, because the activity is built there, and it delays
     * the refresh and load-more runnables by 1000 ms. imgUri is the content URI that
     * onActivityResult queries for a file path.
     */
    private SideBar contactListSideBar;
    private DynamicListViewAdapter contactListAdapter;
    /**
     * Rows of the contact list. Each is a map from field name to string value. First loads,
     * refreshes and letter filters replace it, while load-more appends to it and re-sorts it
     * before passing it to the adapter with setNewData.
     */
    private List<Map<String,String>> contactListData = new ArrayList<Map<String,String>>();
    /**
     * Reused for every unfiltered contact request. Its criteria entry holds the last search, so
     * refresh and load-more keep paging the current search results.
     */
    private HashMap<String,String> contactParams = new HashMap<String,String>();

    //View
    private List<View> viewList = new ArrayList<View>();
    /**
     * Root views of the two pages, inflated without a parent. initViewPager adds them to viewList,
     * which holds contacts at index 0 and companies at index 1.
     */
    private View contactListViewLayout, accountListViewLayout;

    //公司及联系人
    private Map<String,List<Map<String,String>>> contactsOfAccountListData = new HashMap<String,List<Map<String,String>>>();
    /**
     * Group rows of the company list. The map above holds the child contact rows of each company,
     * keyed by account id, which is the key the contacts-button listener looks them up with.
     */
    private List<Map<String,String>> accountListData  = new ArrayList<Map<String,String>>();
    private XExpandableListView accountListView;
    private DynamicAccountExpandableListViewAdapter accountListAdapter;
    private SideBar accountListSideBar;
    private TextView accountListFirstLetterTextView;

    //搜索框
    private ClearEditText searchEidtText;
    /**
     * String.format template in which each %% becomes a literal % and each %s becomes the keyword.
     * Example: keyword Li gives " (contactName like '%Li%') or (quickCode like '%Li%') order by
     * contactName asc ".
     */
    private String SEARCH_CONTACTNAME = " (contactName like '%%%s%%') or (quickCode like '%%%s%%') order by contactName asc ";
    /**
     * Takes the keyword three times: for accountName, shortName and quickCode.
     */
    private String SEARCH_ACCOUNT = " (accountName like '%%%s%%') or (shortName like '%%%s%%') or (quickCode like '%%%s%%') order by accountName asc ";

    /**
     * Reused for every unfiltered company request and keeps the last search criteria, in the same
     * way as contactParams.
     */
    private HashMap<String,String> accountParams = new HashMap<String,String>();

    //首字母筛选数据
    private HashMap<String,String> contactQuickCodeParams = new HashMap<String,String>();
    /**
     * Side-bar letter filters use their own parameter maps and offsets, so paging through a letter
     * filter leaves the search parameters in contactParams and accountParams untouched.
     */
    private HashMap<String,String> accountQuickCodeParams = new HashMap<String,String>();
    private int contactQuickCodeFirstResult = 0;
    private int contactQuickCodeMaxResults = 20;
    private int accountQuickCodeFirstResult = 0;
    private int accountQuickCodeMaxResults = 20;
    /**
     * Either "" or "quickCodeFilter". A contact side-bar touch sets it and any search-box edit
     * clears it. onRefresh and onLoadMore read it to choose between contactQuickCodeParams and
     * contactParams.
     */
    private String currentQuickCodeState = "";//加载更多、刷新时判断状态，常量写"quickCodeFilter"判断
    /**
     * Does the same job for the company list: set by the account side bar, cleared by search
     * edits, and read by onExpandableListViewRefresh and onExpandableListViewLoadMore.
     */
    private String currentAccountQuickCodeState = "";//公司列表加载更多、刷新时判断状态

    /**
     * Value of the "selectfromActivity" extra. Item clicks return a result and close the screen
     * only when it equals "TestActivity"; otherwise a row click does nothing.
     */
    private String fromActivityStr;

    /**
     * Builds the screen and starts the load chain. initCreateView has to run first, because every
     * later step uses the views it looks up. The contact page is inflated before
     * initContactSideBar, which searches that page for its side bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_contact_list_activity);

        fromActivityStr = this.getIntent().getStringExtra("selectfromActivity");
        currentViewPagerIndex = this.getIntent().getIntExtra("pagerIndex",0);


        //布局实例化
        initCreateView();

        // Both clicks go to the onClick override below. Passing this here only compiles because
        // BaseActivity provides a click listener.
        backBtnImg.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        titleContactBG = (GradientDrawable) this.getResources().getDrawable(R.drawable.account_contact_list_activity_viewpager_title_left_label_bg_shape);
        titleAccountBG = (GradientDrawable) this.getResources().getDrawable(R.drawable.account_contact_list_activity_viewpager_title_right_label_bg_shape);

        //从不同的页面跳转到此页面，viewPager显示的当前页面状态
        if(currentViewPagerIndex == 0){
            // For a pagerIndex other than 0 or 1, neither branch runs: currentEntity stays CONTACT
            // and no tab underline is changed.
            setContactTitle();
            currentEntity = CONTACT;
            entityLabel.setText(R.string.contact);
            searchEidtText.setHint("按联系人名称搜索");
        }else if(currentViewPagerIndex == 1){
            setAccountTitle();
            currentEntity = ACCOUNT;
            entityLabel.setText(R.string.account);
            searchEidtText.setHint("按公司名称搜索");
        }

        // A single listener serves both tabs and tells them apart by comparing the clicked view.
        ViewPagerTitleOnClickListener clickListener = new ViewPagerTitleOnClickListener();
        viewPagerTitleContact.setOnClickListener(clickListener);
        viewPagerTitleAccount.setOnClickListener(clickListener);

        //获取ViewPager中Contact一级菜单对应的页面layout view
        contactListViewLayout = this.getLayoutInflater().inflate(R.layout.
                account_contact_list_activity_contact_list_layout_view, null);
        // The contact list lives in the inflated page and not in the activity layout, so it is
        // looked up on contactListViewLayout.
        contactListView = (XListView) contactListViewLayout.
                findViewById(R.id.account_contact_list_activity_contact_listview);

        initContactSideBar();

        // false marks the first load, so a successful response goes on to set up the company page.
        initContactListView(false,CONTACT_CRITERIA);

        // Runs before any data arrives, which means early keystrokes can fire queries while
        // accountListView is still null.
        initSearchBox();
    }

    /**
     * Focuses the search field and asks the soft keyboard to show at once, then wires the touch
     * and text listeners.
     */
    private void initSearchBox(){
        searchEidtText.setFocusableInTouchMode(true);
        searchEidtText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) searchEidtText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEidtText, 0);

        // Returning false leaves the touch unconsumed, so the edit text still handles cursor
        // placement and its own clear behaviour after focus is forced.
        searchEidtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                searchEidtText.setFocusable(true);
                searchEidtText.setFocusableInTouchMode(true);
                searchEidtText.requestFocus();
                return false;
            }
        });
        // Every text change sends one contact request and, once the company list exists, one
        // company request, without any delay. An empty keyword gives patterns like '%%', which in
        // SQL match any non-null value and so list every row again.
        searchEidtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //单引号转义，避免破坏查询条件
                String keyword = s.toString().replace("'", "''");
                // Doubling quotes turns O'Neil into O''Neil. Clearing both filter states makes
                // later refresh and load-more use contactParams and accountParams, which
                // initContactListView and initAccountListView fill with this search's criteria.
                currentQuickCodeState = "";
                currentAccountQuickCodeState = "";

                //联系人动态查询
                contactFirstResult = 0;
                // Offset reset to 0 above, so the results start from the first page.
                String updaeCriteria = String.format(SEARCH_CONTACTNAME,keyword,keyword);
                // true keeps the success handler from calling initAccount again.
                initContactListView(true, updaeCriteria);

                //公司动态查询
                accountFirsResult = 0;
                String contactupdaeCriteria = String.format(SEARCH_ACCOUNT,keyword,keyword,keyword);
                // accountListView stays null until the first contact load succeeds and initAccount
                // runs, so until then only contacts are searched.
                if (accountListView != null) {
                    initAccountListView(true,contactupdaeCriteria);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The search button hides the whole title bar. The back button leaves through
     * goBackToFrontActivity, which the row clicks also use after setting a result. Other ids go
     * only to BaseActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.account_contact_list_activity_title_layout_search_btn:
                titleLayout.setVisibility(View.GONE);
                break;
            case R.id.account_contact_list_activity_title_layout_back_btn:
                goBackToFrontActivity();
                break;
        }
    }

    /**
     * Looks up the title, pager and search views. It hides the footer, the entity label, and the
     * create and search buttons, and replaces the title with a fixed selection label.
     */
    private void initCreateView(){
        backBtnImg = (ImageView) this.findViewById(R.id.account_contact_list_activity_title_layout_back_btn);
        footView = (LinearLayout) this.findViewById(R.id.account_contact_list_activity_footer);
        footView.setVisibility(View.GONE);
        entityLabel = (TextView) this.findViewById(R.id.account_contact_list_activity_title_layout_entity_name);
        TextView showLabel = (TextView) this.findViewById(R.id.account_contact_list_activity_title_select_entity_name);
        entityLabel.setVisibility(View.GONE);
        showLabel.setVisibility(View.VISIBLE);
        showLabel.setText("选择公司/联系人");
        titleLayout = (RelativeLayout) this.findViewById(R.id.account_contact_list_activity_title_layout);
        viewPagerTitleContact = (RelativeLayout) this.findViewById(R.id.account_contact_list_activity_viewpager_title_contact);
        viewPagerTitleAccount = (RelativeLayout) this.findViewById(R.id.account_contact_list_activity_viewpager_title_account);
        titleContactUnderLine = (TextView) this.findViewById(R.id.account_contact_list_activity_viewpager_title_contact_underline);
        titleAccountUnderLine = (TextView) this.findViewById(R.id.account_contact_list_activity_viewpager_title_account_underline);
        viewPager = (ViewPager) this.findViewById(R.id.account_contact_list_activity_viewpager);
        createBtn = (ImageView) this.findViewById(R.id.account_contact_list_activity_title_layout_create_btn);
        createBtn.setVisibility(View.GONE);
        // Looked up inside titleLayout, so titleLayout has to be assigned before this line.
        searchBtn = (ImageView) titleLayout.findViewById(R.id.account_contact_list_activity_title_layout_search_btn);
        searchBtn.setVisibility(View.GONE);
        searchEidtText = (ClearEditText) this.findViewById(R.id.account_contact_list_activity_search);
        searchEidtText.setVisibility(View.VISIBLE);
        // One overlay text view shared by both side bars to show the letter being touched.
        accountListFirstLetterTextView = (TextView)this.findViewById(R.id.account_contact_list_activity_fast_position_name);
    }

    /**
     * Loads the first contact page for the given criteria and installs a new adapter for it.
     * isUpdate is false only for the onCreate call; only then does success go on to initAccount.
     * The criteria is stored in contactParams, so later refresh and load-more repeat it.
     */
    private void initContactListView(final boolean isUpdate,String criteria){
        // Enabling both gestures makes the list call this activity's onRefresh and onLoadMore.
        contactListView.setPullRefreshEnable(true);
        contactListView.setPullLoadEnable(true);
        contactListView.setXListViewListener(SelectContactOrAccountActivity.this);

        //联系人数据查询条件
        contactParams.put("firstResult",String.valueOf(contactFirstResult));
        contactParams.put("maxResults",String.valueOf(contactMaxResults));
        contactParams.put("entityName", CONTACT);
        contactParams.put("fieldNames", CONTACT_QUERY_FIELDS);
        contactParams.put("criteria", criteria);

        // Asynchronous: the callbacks below run later, after the parameter map may have changed
        // again.
        OkHttpUtil.post(this, "mobileApp/queryListView",contactParams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A response with an error node only shows a toast and leaves the current list and
                // adapter as they were.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                } else {
                    DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
                    // With a page size of 20, a reply of 13 rows means nothing more is left, so
                    // the load-more footer is hidden.
                    contactListData = dlvjEntity.getData();
                    if(contactListData.size() < contactMaxResults){
                        contactListView.hidFootView();
                    }

                    //根据a-z进行排序源数据
                    Collections.sort(dlvjEntity.getData(), new MapPinyinComparator("contactName"));

                    //初始化ListView适配器的时候，指定需要显示的数据字段
                    contactListAdapter = new DynamicListViewAdapter(
                            SelectContactOrAccountActivity.this, dlvjEntity,"ContactDLV$",
                            R.layout.account_contact_list_activity_contact_listview_item_view,
                            "contactName", "ContactDLV$tvSortLetter");

                    //DynamicListViewAdapter 适配器添加点击事件监听器，
                    contactListAdapter.setOnItemClickListener(new ListViewOnClickListener() {
                        // The existing comment aside, the row map carries the company in two keys:
                        // "accountId-value" holds its id and "accountId" holds its display name.
                        @Override
                        public void onClick(View view, Map<String,String> dataMapObj) {

                            //从指定页面跳转而来时，返回所选联系人
                            if(fromActivityStr != null && "TestActivity".equals(fromActivityStr)){
                                String contactId = dataMapObj.get("contactId");
                                String contactName = dataMapObj.get("contactName");

                                String accountId = dataMapObj.get("accountId-value");
                                String accountName = dataMapObj.get("accountId");

                                Intent intent = new Intent();
                                intent.putExtra("contactId",contactId);
                                intent.putExtra("contactName",contactName);

                                intent.putExtra("accountId",accountId);
                                intent.putExtra("accountName",accountName);

                                // The flag lets the caller tell a contact pick apart from the
                                // "onlyAccount" company pick below.
                                intent.putExtra("pageStatus","onlyContact");//标志位，只选了联系人
                                // The result has to be set before going back, or the caller does
                                // not receive it.
                                setResult(RESULT_OK,intent);

                                goBackToFrontActivity();
                            }

                        }

                    });
                    // A new adapter is built for each call, so a search replaces the adapter
                    // rather than its data.
                    contactListView.setAdapter(contactListAdapter);

                    if (!isUpdate) {//更新不用重新初始化公司,因为还是在联系人查询中
                        initAccount();
                    }

                }
            }

            @Override
            public void onFail(String errorMsg) {
                // onFail only shows the error message; the list keeps its previous contents.
                DialogUtil.showToast(SelectContactOrAccountActivity.this,errorMsg);
            }
        });
    }


    /**
     * Inflates the company page, sets up its side bar, and loads its first page with the default
     * criteria. It is reached only from the first contact success.
     */
    private void initAccount(){
        accountListViewLayout = this.getLayoutInflater().inflate(R.layout.account_contact_list_activity_account_list_layout_view, null);
        accountListView = (XExpandableListView) accountListViewLayout.findViewById(R.id.account_contact_list_activity_account_expandablelistview);

        initAccountSideBar();

        initAccountListView(false, ACCOUNT_CRITERIA);
    }
    private void initAccountSideBar(){
        // Shares accountListFirstLetterTextView with the contact side bar.
        accountListSideBar = (SideBar) accountListViewLayout.findViewById(R.id.account_contact_list_activity_account_list_sidebar);
        accountListSideBar.setTextView(accountListFirstLetterTextView);
        accountListSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The flag is set before the query, so refresh and load-more after a letter touch
                // page through that letter.
                currentAccountQuickCodeState = "quickCodeFilter";
                queryAllAccountContactFromQuickCode(s,ACCOUNT);
            }
        });
    }
    private void initContactSideBar(){
        contactListSideBar = (SideBar) contactListViewLayout.findViewById(R.id.account_contact_list_activity_contact_list_sidebar);
        // Shows the touched letter in the same overlay view as the company side bar.
        contactListSideBar.setTextView(accountListFirstLetterTextView);
        contactListSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Same role for contacts: it switches onRefresh and onLoadMore to
                // contactQuickCodeParams.
                currentQuickCodeState = "quickCodeFilter";
                queryAllAccountContactFromQuickCode(s,CONTACT);
            }
        });
    }

    /**
     * Loads the first company page together with the contacts of each company, and builds the
     * expandable adapter with its row, contacts-button and span listeners. A non-update call goes
     * on to initViewPager after success, which ends the setup chain.
     */
    private void initAccountListView(final boolean isUpdate,String criteria){
        // 设置分组指示器(不设置这个属性就把系统自带的箭头也去掉了)
        accountListView.setGroupIndicator(null);
        // 设置分割线
        accountListView.setChildDivider(getResources().getDrawable(R.drawable.expandableListViewChildDivider));

        // Enabling both gestures routes them to onExpandableListViewRefresh and
        // onExpandableListViewLoadMore.
        accountListView.setPullRefreshEnable(true);
        accountListView.setPullLoadEnable(true);
        accountListView.setXListViewListener(SelectContactOrAccountActivity.this);

        //公司数据查询条件
        accountParams.put("firstResult",String.valueOf(accountFirsResult));
        accountParams.put("maxResults",String.valueOf(accountMaxResults));
        accountParams.put("entityName", ACCOUNT);
        accountParams.put("fieldNames", ACCOUNT_QUERY_FIELDS);
        accountParams.put("criteria", criteria);

        OkHttpUtil.post(this, "mobileApp/queryListView",accountParams, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                }else{
                    // The reply has two parts: group rows from getData and a map of contact rows
                    // per account id from getContacts.
                    DynamicAccountExpandableListViewJsonEntity jsonEntity = JsonHelper.jsonToAccountExpandableListViewJsonEntity(result);
                    accountListData = jsonEntity.getData();
                    // The same last-page rule as contacts: fewer than 20 rows hides the footer.
                    if(accountListData.size() < accountMaxResults){
                        accountListView.hidFootView();
                    }

                    // Replaced together with the groups, so the expand toggle looks up contacts
                    // for the current rows.
                    contactsOfAccountListData = jsonEntity.getContacts();

                    //根据a-z进行排序源数据
                    Collections.sort(jsonEntity.getData(), new MapPinyinComparator("accountName"));

                    //创建一个接口
                    ListViewOnGetViewListener onGetViewListener =  new ListViewOnGetViewListener() {
                        @Override
                        public void onGetView(int position, View view, ViewGroup parent,Map<String,String> dataMapObj) {
                            GoogleIconTextView contactsTextView = (GoogleIconTextView) view.findViewById(R.id.AccountDLV$account_contact_list_activity_account_list_contacts);
                        }
                    };

                    //初始化ListView适配器的时候，指定需要显示的数据字段
                        accountListAdapter = new DynamicAccountExpandableListViewAdapter(
                            SelectContactOrAccountActivity.this, jsonEntity,"AccountDLV$",
                            R.layout.account_contact_list_activity_account_listview_item_view,
                            "accountName", "AccountDLV$tvSortLetter");

                    // Keys are view ids inside the row layout. Clicks on the contacts view go to
                    // ExpandableListViewContactOnClickListener, which opens or closes that
                    // company's group.
                    Map<String, ListViewOnClickListener> onClickListenerMap = new HashMap<String, ListViewOnClickListener>();
                    ExpandableListViewContactOnClickListener expandableListViewContactOnClickListener = new ExpandableListViewContactOnClickListener();
                    onClickListenerMap.put("AccountDLV$account_contact_list_activity_account_list_contacts", expandableListViewContactOnClickListener);

                    //传递getView回调
                    accountListAdapter.setOnGetViewListener(onGetViewListener);
                    //传递联系人按钮的点击事件
                    accountListAdapter.setOnItemControlClickListenerMap(onClickListenerMap);
                    //传递接口实现类，创建点击事件监听器
                    accountListAdapter.setContactClickSpanCreator(new MyClickSpanCreator());

                    //DynamicListViewAdapter 适配器添加点击事件监听器
                    accountListAdapter.setOnItemClickListener(new ListViewOnClickListener() {
                        @Override
                        public void onClick(View view, Map<String,String> dataMapObj) {
                            // Returns the company's id and name only when opened with
                            // "TestActivity"; any other caller gets no response to the click.
                            if(fromActivityStr != null && "TestActivity".equals(fromActivityStr)){
                                String accountId = dataMapObj.get("accountId");
                                String accountName = dataMapObj.get("accountName");

                                Intent intent = new Intent();
                                intent.putExtra("accountId",accountId);
                                intent.putExtra("accountName",accountName);

                                intent.putExtra("pageStatus","onlyAccount");//标志位，只选了公司
                                setResult(RESULT_OK,intent);

                                goBackToFrontActivity();
                            }
                        }

                    });

                    accountListView.setAdapter(accountListAdapter);

                    // Until this runs, the pager has no adapter, so a failed first contact or
                    // company request leaves both pages missing.
                    if (!isUpdate) {//更新，不要重新初始化
                        initViewPager();
                    }
                }
            }
            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(SelectContactOrAccountActivity.this,errorMsg);
            }
        });

    }

    /**
     * Called once, after both first loads. The order of adding gives index 0 to contacts and 1 to
     * companies, matching currentViewPagerIndex, which is then used to open the page requested
     * through the intent.
     */
    private void initViewPager(){
        viewList.add(contactListViewLayout);
        viewList.add(accountListViewLayout);

        viewPager.setAdapter(new CustomizedPageAdapter(viewList));
        viewPager.setOnPageChangeListener(new CustomizedOnPageChangeListener());

        //当前页
        viewPager.setCurrentItem(currentViewPagerIndex);
    }

    //更新首字母下相应的数据集合
    private void queryAllAccountContactFromQuickCode(String quickCode, final String entityName){
        // Reloads one list with rows whose quickCode starts with the touched letter, beginning
        // again at offset 0. "#" is turned into ten LIKE terms, one for each starting digit 0
        // through 9. Example: B on the company side bar gives "(quickCode like 'B%') order by
        // accountName asc". The existing adapters are updated with setNewData, so this depends on
        // the first loads having created them.
        HashMap<String,String> params = null;

        if(entityName.equals("Account")){
            accountQuickCodeFirstResult = 0;

            // The filter map is filled completely on every touch, so a later letter replaces the
            // earlier criteria and the offset.
            accountQuickCodeParams.put("firstResult", String.valueOf(accountQuickCodeFirstResult));
            accountQuickCodeParams.put("maxResults", String.valueOf(accountQuickCodeMaxResults));
            accountQuickCodeParams.put("entityName", entityName);
            accountQuickCodeParams.put("fieldNames", ACCOUNT_QUERY_FIELDS);
            if ("#".equals(quickCode)) {
                accountQuickCodeParams.put("criteria", "(quickCode like '0%' or quickCode like '1%' or quickCode like '2%' or quickCode like '3%' or " +
                        "quickCode like '4%' or quickCode like '5%' or quickCode like '6%' or quickCode like '7%' or " +
                        "quickCode like '8%' or quickCode like '9%')" + " order by accountName asc");
            } else {
                accountQuickCodeParams.put("criteria", "(quickCode like '" + quickCode + "%')" + " order by accountName asc");
            }

            // params points at the filled map for the shared request below.
            params = accountQuickCodeParams;
        }else{
            contactQuickCodeFirstResult = 0;

            contactQuickCodeParams.put("firstResult",String.valueOf(contactQuickCodeFirstResult));
            contactQuickCodeParams.put("maxResults",String.valueOf(contactQuickCodeMaxResults));
            contactQuickCodeParams.put("entityName",entityName);
            contactQuickCodeParams.put("fieldNames",CONTACT_QUERY_FIELDS);
            if("#".equals(quickCode)){
                contactQuickCodeParams.put("criteria","(quickCode like '0%' or quickCode like '1%' or quickCode like '2%' or quickCode like '3%' or quickCode like '4%' or quickCode like '5%' or quickCode like '6%' " +
                        "or quickCode like '7%' or quickCode like '8%' or quickCode like '9%')" + " order by contactName asc");
            }else{
                contactQuickCodeParams.put("criteria","(quickCode like '" + quickCode + "%')"+" order by contactName asc");
            }

            params = contactQuickCodeParams;
        }

        // entityName is final so the callback can pick which list to update.
        OkHttpUtil.post(this, "mobileApp/queryListView",params,
                new OkHttpResponseListener() {

                    @Override
                    public void onSuccess(String result) {
                        if (JsonHelper.checkErrorNodeExists(result)) {
                            DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                        } else {
                            if(entityName.equals(CONTACT)){
                                DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
                                List<Map<String,String>> contactListDataFromQuickCode = dlvjEntity.getData();
                                // The filtered page replaces the list outright, so rows loaded
                                // earlier are dropped.
                                contactListData = contactListDataFromQuickCode;

                                //根据a-z进行排序源数据
                                Collections.sort(dlvjEntity.getData(), new MapPinyinComparator("contactName"));

                                // The check uses the normal page size, which equals
                                // contactQuickCodeMaxResults (both 20).
                                if(contactListData.size() < contactMaxResults){
                                    contactListView.hidFootView();
                                }
                                //重新设置ListView的值
                                contactListAdapter.setNewData(contactListData);

                            }else{
                                DynamicAccountExpandableListViewJsonEntity jsonEntity = JsonHelper.jsonToAccountExpandableListViewJsonEntity(result);

                                List<Map<String,String>> accountListDataFromQuickCode = jsonEntity.getData();
                                //根据a-z进行排序源数据
                                Collections.sort(jsonEntity.getData(), new MapPinyinComparator("accountName"));

                                Map<String,List<Map<String,String>>> contactsOfAccountAllListData = jsonEntity.getContacts();

                                // Groups and their contact map are replaced together so they
                                // describe the same companies.
                                accountListData = accountListDataFromQuickCode;
                                contactsOfAccountListData = contactsOfAccountAllListData;

                                if(accountListData.size() < accountMaxResults){
                                    accountListView.hidFootView();
                                }
                                //重新设置expandableListView的值：每组group和group对应的每组的child数据
                                accountListAdapter.setNewData(accountListData,contactsOfAccountListData);

                                // Collapses every group so that groups opened for the old rows do
                                // not stay open for the new rows at the same positions.
                                for(int i = 0; i < accountListData.size();i++){
                                    accountListView.collapseGroup(i);
                                }

                                // With zero rows the size check above has already hidden the
                                // footer; this adds a toast saying no company matched.
                                if(accountListData.size() == 0){
                                    DialogUtil.showToast(SelectContactOrAccountActivity.this,R.string.no_related_accounts_searched);
                                    accountListView.hidFootView();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        DialogUtil.showToast(SelectContactOrAccountActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Shows the two prepared page views. instantiateItem adds the view itself to the container and
     * returns it as the page key, so isViewFromObject can compare by identity. A null or empty
     * list leaves viewList null.
     */
    class CustomizedPageAdapter extends PagerAdapter {
        List<View> viewList = null;
        public CustomizedPageAdapter(List<View> views) {
            if (views != null && views.size() != 0)
                viewList = views;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so the page can be added again
            // later.
            container.removeView(viewList.get(position));
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Switches pages when a tab title is tapped. The guard skips setCurrentItem if that page is
     * already current, and onPageSelected then updates the underline, label and hint.
     */
    class ViewPagerTitleOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(v.equals(viewPagerTitleContact)){
                if (currentViewPagerIndex != 0) {
                    currentViewPagerIndex = 0;
                    viewPager.setCurrentItem(currentViewPagerIndex);
                }
            }else if (v.equals(viewPagerTitleAccount)){
                if (currentViewPagerIndex != 1) {
                    currentViewPagerIndex = 1;
                    viewPager.setCurrentItem(currentViewPagerIndex);
                }
            }

        }
    }

    class CustomizedOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        /**
         * Keeps the tab underline, currentEntity, entity label and search hint in step with the
         * page now showing. An index other than 0 or 1 falls back to CONTACT and the company text.
         */
        @Override
        public void onPageSelected(int index) {
            switch (index) {
                case 0:
                    setContactTitle();
                    break;
                case 1:
                    setAccountTitle();
                    break;
            }
            currentViewPagerIndex = index;
            currentEntity = (currentViewPagerIndex == 0? CONTACT:
                    (currentViewPagerIndex == 1 ? ACCOUNT: CONTACT));
            entityLabel.setText((currentViewPagerIndex == 0? R.string.contact: R.string.account));
            searchEidtText.setHint((currentViewPagerIndex == 0? "按联系人名称搜索":"按公司名称搜索"));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden underline, so the tab layout does
     * not shift.
     */
    private void setAccountTitle() {
        titleAccountUnderLine.setVisibility(View.VISIBLE);
        titleContactUnderLine.setVisibility(View.INVISIBLE);
    }

    private void setContactTitle() {
        titleContactUnderLine.setVisibility(View.VISIBLE);
        titleAccountUnderLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles every OK result whatever its requestCode. It reads column index 1 of the first row
     * at imgUri as a file path and opens VCardInfoActivity with it as the "path" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            Cursor cursor = this.getContentResolver().query(imgUri, null, null, null, null);
            cursor.moveToFirst();
            String path  = cursor.getString(1);
            Intent pathIntent = new Intent(this,VCardInfoActivity.class);
            pathIntent.putExtra("path",path);
            this.startActivity(pathIntent);
        }
    }

    /**
     * 下拉刷新联系人
     */
    @Override
    public void onRefresh() {
        // Waits 1000 ms, shows the footer again (a previous last page may have hidden it), then
        // reloads page 0 with either the letter-filter map or the search map, chosen by
        // currentQuickCodeState. The result replaces the list, is sorted by pinyin, goes to the
        // existing adapter, and onLoad stops the refresh indicator.
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contactListView.showFootView();

                //当前状态属于首字母筛选
                if("quickCodeFilter".equals(currentQuickCodeState)){

                    // Only firstResult changes; the criteria from the last letter or search is
                    // kept.
                    contactQuickCodeParams.remove("firstResult");
                    contactQuickCodeFirstResult = 0;
                    contactQuickCodeParams.put("firstResult",String.valueOf(contactQuickCodeFirstResult));

                    OkHttpUtil.post(SelectContactOrAccountActivity.this, "mobileApp/queryListView",contactQuickCodeParams, new OkHttpResponseListener() {

                        @Override
                        public void onSuccess(String result) {
                            if (JsonHelper.checkErrorNodeExists(new String(result))) {
                                DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                            } else {
                                // Parsed with this class's own Gson helper, while the first load
                                // used JsonHelper.jsonToEntity.
                                DynamicListViewJsonEntity dlvEntity = jsonToEntity(new String(result));

                                contactListData = dlvEntity.getData();
                                if (contactListData.size() < contactMaxResults) {
                                    System.out.println("contactListData1:" + contactListData);
                                    contactListView.hidFootView();
                                }
                                //根据a-z进行排序源数据
                                Collections.sort(contactListData, new MapPinyinComparator("contactName"));

                                contactListAdapter.setNewData(contactListData);

                                // onLoad is called only on this success path.
                                onLoad();
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            DialogUtil.showToast(SelectContactOrAccountActivity.this, errorMsg);
                        }
                    });
                }else{//加载全部
                    // Goes back to offset 0 with whatever search criteria contactParams holds at
                    // the moment.
                    contactParams.remove("firstResult");
                    contactFirstResult = 0;
                    contactParams.put("firstResult",String.valueOf(contactFirstResult));

                    OkHttpUtil.post(SelectContactOrAccountActivity.this, "mobileApp/queryListView",contactParams,
                            new OkHttpResponseListener() {

                        @Override
                        public void onSuccess(String result) {
                            if (JsonHelper.checkErrorNodeExists(new String(result))) {
                                DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                            } else {
                                DynamicListViewJsonEntity dlvEntity = jsonToEntity(new String(result));

                                //重新设置ListView的值
                                contactListData = dlvEntity.getData();

                                if (contactListData.size() < contactMaxResults) {
                                    System.out.println("contactListData2:" + contactListData);
                                    contactListView.hidFootView();
                                }

                                //根据a-z进行排序源数据
                                Collections.sort(contactListData, new MapPinyinComparator("contactName"));

                                // The existing adapter is given the new list rather than being
                                // rebuilt, so its click listener stays attached.
                                contactListAdapter.setNewData(contactListData);

                                onLoad();
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            DialogUtil.showToast(SelectContactOrAccountActivity.this, errorMsg);
                        }
                    });
                }

            }
        }, 1000);
    }

    /**
     * Ends both the refresh and the load-more animation and stamps the header with the current
     * time as formatted by DateHelper, so either gesture can finish with this one call.
     */
    private void onLoad() {
        contactListView.stopRefresh();
        contactListView.stopLoadMore();
        contactListView.setRefreshTime(DateHelper.formatDateTime(new Date()));

    }

    /**
     * 分页动加载更多
     */
    @Override
    public void onLoadMore() {
        // Waits 1000 ms, then moves the active offset forward by one page before sending the
        // request: with a page size of 20, the offsets run 0, 20, 40. The new rows are appended,
        // and the whole list is sorted again, so new names mix into the earlier ones
        // alphabetically.
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if("quickCodeFilter".equals(currentQuickCodeState)){

                    // In this mode, paging uses the letter-filter offset and map and leaves
                    // contactFirstResult unchanged.
                    contactQuickCodeFirstResult = contactQuickCodeFirstResult + contactQuickCodeMaxResults;
                    contactQuickCodeParams.remove("firstResult");
                    contactQuickCodeParams.put("firstResult",String.valueOf(contactQuickCodeFirstResult));

                    OkHttpUtil.post(SelectContactOrAccountActivity.this, "mobileApp/queryListView",contactQuickCodeParams,
                            new OkHttpResponseListener() {
                                @Override
                                public void onSuccess(String result) {
                                    if (JsonHelper.checkErrorNodeExists(new String(result))) {
                                        DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                                    } else {
                                        DynamicListViewJsonEntity dlvEntity = jsonToEntity(new String(result));

                                        //重新设置ListView的值
                                        contactListData.addAll(dlvEntity.getData());

                                        /**根据a-z进行排序源数据**/
                                        Collections.sort(contactListData, new MapPinyinComparator("contactName"));

                                        // The last-page test looks only at the size of the new
                                        // page: 7 new rows means no further page, whatever the
                                        // total.
                                        if (dlvEntity.getData().size() < contactMaxResults) {
                                            System.out.println("contactListData3:" + dlvEntity.getData().size());
                                            contactListView.hidFootView();
                                        }

                                        contactListAdapter.setNewData(contactListData);

                                        onLoad();
                                    }
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    DialogUtil.showToast(SelectContactOrAccountActivity.this, errorMsg);
                                }
                            });
                }else{
                    // The offset is advanced before the request is sent.
                    contactFirstResult = contactFirstResult + contactMaxResults;
                    contactParams.remove("firstResult");
                    contactParams.put("firstResult",String.valueOf(contactFirstResult));

                    OkHttpUtil.post(SelectContactOrAccountActivity.this, "mobileApp/queryListView",contactParams,new OkHttpResponseListener() {
                        @Override
                        public void onSuccess(String result) {
                            if (JsonHelper.checkErrorNodeExists(new String(result))) {
                                DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                            }else{
                                DynamicListViewJsonEntity dlvEntity = jsonToEntity(new String(result));

                                // 重新设置ListView的值
                                contactListData.addAll(dlvEntity.getData());

                                if(dlvEntity.getData().size() < contactMaxResults){
                                    System.out.println("contactListData4:" + dlvEntity.getData().size());
                                    contactListView.hidFootView();
                                }

                                //根据a-z进行排序源数据
                                Collections.sort(contactListData, new MapPinyinComparator("contactName"));

                                contactListAdapter.setNewData(contactListData);

                                onLoad();
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            DialogUtil.showToast(SelectContactOrAccountActivity.this,errorMsg);
                        }
                    });
                }
            }
        }, 1000);
    }

    //公司实现下拉刷新

    @Override
    public void onExpandableListViewRefresh() {
        // Company version of onRefresh: after 1000 ms it reloads page 0 through the letter-filter
        // map or the search map, chosen by currentAccountQuickCodeState. It replaces both the
        // groups and the contact map, collapses all groups, and stops the indicators.
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                accountListView.showFootView();

                if("quickCodeFilter".equals(currentAccountQuickCodeState)){

                    accountQuickCodeParams.remove("firstResult");
                    accountQuickCodeFirstResult = 0;
                    accountQuickCodeParams.put("firstResult",String.valueOf(accountQuickCodeFirstResult));

                    OkHttpUtil.post(SelectContactOrAccountActivity.this, "mobileApp/queryListView",accountQuickCodeParams,
                            new OkHttpResponseListener() {
                                @Override
                                public void onSuccess(String result) {
                                    if (JsonHelper.checkErrorNodeExists(new String(result))) {
                                        DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                                    } else {
                                        DynamicAccountExpandableListViewJsonEntity jsonEntity = jsonToAccountEntity(new String(result));
                                        accountListData = jsonEntity.getData();
                                        // Replaced together with accountListData, so contact
                                        // lookups match the reloaded groups.
                                        contactsOfAccountListData = jsonEntity.getContacts();
                                        if (accountListData.size() < accountMaxResults) {
                                            System.out.println("accountListData1:" + accountListData.size());
                                            accountListView.hidFootView();
                                        }

                                        /**根据a-z进行排序源数据**/
                                        Collections.sort(accountListData, new MapPinyinComparator("accountName"));
                                        //重新设置expandableListView的值：每组group和group对应的每组的child数据
                                        accountListAdapter.setNewData(accountListData,jsonEntity.getContacts());

                                        // Runs after setNewData so that groups expanded before the
                                        // refresh start collapsed against the new data.
                                        for(int i = 0; i < accountListData.size();i++){
                                            accountListView.collapseGroup(i);
                                        }
                                        expandableListViewOnLoad();
                                    }
                                }
                                @Override
                                public void onFail(String errorMsg) {
                                    DialogUtil.showToast(SelectContactOrAccountActivity.this, errorMsg);
                                }
                            });
                }else{
                    // Resets only the offset; accountParams keeps the last company search
                    // criteria.
                    accountParams.remove("firstResult");
                    accountFirsResult = 0;
                    accountParams.put("firstResult", String.valueOf(accountFirsResult));

                    OkHttpUtil.post(SelectContactOrAccountActivity.this, "mobileApp/queryListView",accountParams, new OkHttpResponseListener() {

                        @Override
                        public void onSuccess(String result) {
                            if (JsonHelper.checkErrorNodeExists(new String(result))) {
                                DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                            } else {
                                DynamicAccountExpandableListViewJsonEntity jsonEntity = jsonToAccountEntity(new String(result));

                                //重新设置ListView的值
                                accountListData = jsonEntity.getData();
                                contactsOfAccountListData = jsonEntity.getContacts();

                                if (accountListData.size() < accountMaxResults) {
                                    System.out.println("accountListData2:" + accountListData.size());
                                    accountListView.hidFootView();
                                }

                                /**根据a-z进行排序源数据**/
                                Collections.sort(accountListData, new MapPinyinComparator("accountName"));
                                //重新设置expandableListView的值：每组group和group对应的每组的child数据
                                accountListAdapter.setNewData(accountListData,jsonEntity.getContacts());

                                for(int i = 0; i < accountListData.size();i++){
                                    accountListView.collapseGroup(i);
                                }
                                expandableListViewOnLoad();
                            }
                        }


                        @Override
                        public void onFail(String errorMsg) {
                            DialogUtil.showToast(SelectContactOrAccountActivity.this, errorMsg);
                        }
                    });
                }

            }
        }, 1000);
    }

    //公司分页上滑加载更多

    @Override
    public void onExpandableListViewLoadMore() {
        // Company version of onLoadMore: after 1000 ms it advances the active offset by 20,
        // appends the new groups, merges the new contact lists into contactsOfAccountListData,
        // re-sorts the groups, and gives both to the adapter.
        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if("quickCodeFilter".equals(currentAccountQuickCodeState)){

                    // The letter-filter offset moves here, and accountFirsResult stays where it
                    // was.
                    accountQuickCodeFirstResult = accountQuickCodeFirstResult + accountQuickCodeMaxResults; //下一页首记录
                    accountQuickCodeParams.remove("firstResult");
                    accountQuickCodeParams.put("firstResult", String.valueOf(accountQuickCodeFirstResult));

                    OkHttpUtil.post(SelectContactOrAccountActivity.this, "mobileApp/queryListView",accountQuickCodeParams, new OkHttpResponseListener() {

                        @Override
                        public void onSuccess(String result) {
                            if (JsonHelper.checkErrorNodeExists(new String(result))) {
                                DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                            } else {
                                DynamicAccountExpandableListViewJsonEntity jsonEntity = jsonToAccountEntity(new String(result));

                                // Appends to the existing list; refresh and letter filters replace
                                // it instead.
                                accountListData.addAll(jsonEntity.getData());

                                if (jsonEntity.getData().size() < accountMaxResults) {
                                    System.out.println("accountListData3:" + jsonEntity.getData().size());
                                    accountListView.hidFootView();
                                }
                                //二级listview组名称和子数据集合的map结构 ：把新数据添加到contactsOfAccountListData中
                                contactsOfAccountListData.putAll(jsonEntity.getContacts());

                                // Sorting after appending mixes the new companies into the earlier
                                // ones, so positions of rows already on screen can change.
                                Collections.sort(accountListData, new MapPinyinComparator("accountName"));

                                accountListAdapter.setNewData(accountListData,contactsOfAccountListData);

                                expandableListViewOnLoad();
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            DialogUtil.showToast(SelectContactOrAccountActivity.this,errorMsg);
                        }
                    });
                }else{
                    // Unfiltered paging goes from 0 to 20 to 40 in the same way.
                    accountFirsResult = accountFirsResult + accountMaxResults; //下一页首记录
                    accountParams.remove("firstResult");
                    accountParams.put("firstResult", String.valueOf(accountFirsResult));

                    OkHttpUtil.post(SelectContactOrAccountActivity.this, "mobileApp/queryListView",accountParams, new OkHttpResponseListener() {
                        @Override
                        public void onSuccess(String result) {
                            if (JsonHelper.checkErrorNodeExists(new String(result))) {
                                DialogUtil.showToast(SelectContactOrAccountActivity.this, R.string.backend_data_request_fail);
                            } else {
                                DynamicAccountExpandableListViewJsonEntity jsonEntity = jsonToAccountEntity(new String(result));

                                //重新设置ListView的值：获取当前页数据，对其进行处理、重新set给ListAdapter
                                accountListData.addAll(jsonEntity.getData());

                                // Compares only the new page against the page size, because
                                // accountListData now holds every page loaded.
                                if (jsonEntity.getData().size() < accountMaxResults) {
                                    System.out.println("accountListData4:" + jsonEntity.getData().size());
                                    accountListView.hidFootView();
                                }
                                //二级listview组名称和子数据集合的map结构 ：把新数据添加到contactsOfAccountListData中
                                contactsOfAccountListData.putAll(jsonEntity.getContacts());

                                // Re-sorted because the appended page comes after the earlier rows
                                // in the list.
                                Collections.sort(accountListData, new MapPinyinComparator("accountName"));

                                accountListAdapter.setNewData(accountListData,contactsOfAccountListData);

                                expandableListViewOnLoad();
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            DialogUtil.showToast(SelectContactOrAccountActivity.this,errorMsg);
                        }
                    });
                }
            }
        }, 1000);
    }

    //公司refresh load结束
    private void expandableListViewOnLoad() {
        // Company-list counterpart of onLoad: ends both indicators and stamps the refresh time on
        // accountListView.
        accountListView.stopRefresh();
        accountListView.stopLoadMore();
        accountListView.setRefreshTime(DateHelper.formatDateTime(new Date()));
    }

    //联系人将json转化成DynamicListViewJsonEntity对象
    private DynamicListViewJsonEntity jsonToEntity(String jsonText){
        // The TypeToken yields the plain DynamicListViewJsonEntity type for Gson. A new Gson is
        // created on every call, and malformed text makes Gson throw JsonSyntaxException.
        Type jsonEntityType = new TypeToken<DynamicListViewJsonEntity>() {
        }.getType();
        return new Gson().fromJson(jsonText,jsonEntityType);
    }

    //将json转化成DynamicAccountExpandableListViewJsonEntity对象
    private DynamicAccountExpandableListViewJsonEntity jsonToAccountEntity(String jsonText) {
        // Parses the company reply, meaning the group rows plus the contact map, in the same way
        // as jsonToEntity.
        Type jsonEntityType = new TypeToken<DynamicAccountExpandableListViewJsonEntity>() {
        }.getType();
        return new Gson().fromJson(jsonText, jsonEntityType);
    }

    /**
     * Opens or closes a company's group when its contacts control is tapped, and shows a toast
     * when the company has no contacts.
     */
    class ExpandableListViewContactOnClickListener implements ListViewOnClickListener{

        /**
         * indexOf compares maps with equals, so the position is that of the first row in
         * accountListData with the same entries. It matches the adapter's group position because
         * the list is kept in the order the adapter shows. The local contactListData hides the
         * field of the same name and holds the contacts stored under this row's "accountId".
         */
        @Override
        public void onClick(View v, Map<String, String> dataMapObj) {
            //获得点击的公司position
            int position = accountListData.indexOf(dataMapObj);
            //该公司对应的contacts
            List<Map<String,String>> contactListData = contactsOfAccountListData.get(dataMapObj.get("accountId"));

            // Toggles only when the company has at least one contact, using isGroupExpanded on the
            // position found above.
            if(contactListData.size()>0){
                //该公司展开，则收起，反之展开
                if(accountListView.isGroupExpanded(position)){
                    accountListView.collapseGroup(position);
                }else{
                    accountListView.expandGroup(position);
                }
            }else{
                // An empty contact list for the company gives a toast, and the group stays as it
                // was.
                DialogUtil.showToast(v.getContext(),R.string.account_has_not_contacts);
            }

        }
    }
}
