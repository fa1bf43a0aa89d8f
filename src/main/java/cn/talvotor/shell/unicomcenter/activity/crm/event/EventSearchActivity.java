/*
 * Search screen for activity-type records. Each text change or editor action turns the typed text
 * into a criteria string and posts it to mobileApp/queryListView, and the results fill a paged
 * list. The first reply, to the criteria "(1=0)", which matches no rows, builds the list adapter
 * and then shows locally stored history of items the user opened, kept per page type in
 * event_his_tb. One footer row serves as "load more" after a search and as "clear history" while
 * history is shown; isCleanHisFlag decides which. A sequence counter drops replies from superseded
 * searches, and tapping a row records it in history before opening EventViewGraphActivity.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.adapter.DynamicListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.crm.fresh.FreshReportContent;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.ClearEditText;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSearchActivity extends BaseActivity implements TextWatcher {

    private ListView eventLv;//搜索完成后的显示数据
    private ImageView backBtn;

    private ClearEditText searchEt;
    private String fieldNames = "contactId@@@content@@@reminderTime@@@activityId@@@systemTypeCode@@@createdBy@@@principalId@@@accountId@@@owningUser";
    private TextView emptyTV;
    private String entityName = "Activity";
    /**
     * Prefixed with " and " to every non-Fresh search; an intent extra can replace it in
     * initParams.
     */
    private String defaultCriteria = " (systemTypeCode {not in (3,4,5,6)}) ";

    /**
     * Both %s slots get the same quote-escaped text and each %% becomes a literal %, so for ab the
     * start reads ((content like '%ab%') or (&owningUser like '%ab%')).
     */
    private String SEARCH_CRITERIA = " ((content like '%%%s%%') or (&owningUser like '%%%s%%')) and (finished = 0 or finished = 1) order by createdOn desc ";

    private DynamicListViewJsonEntity dlvjEntity;
    /**
     * Rows of the latest search; load-more replies are appended to this same list.
     */
    private List<Map<String, String>> userDataList;

    private boolean isAdapterInited = false;
    private DynamicListViewAdapter dlvAdapter;

    private int eventFirstResult = 0;
    /**
     * Incremented for each new search so that only the newest request's reply is applied.
     */
    private int searchRequestSeq = 0;
    /**
     * Page size; a reply shorter than this means no further pages, so the footer is removed.
     */
    private int eventMaxResults = 20;
    private RelativeLayout warnHistoryLay;
    private TextView searchHistoryTV;
    private String searchHisContent;
    private View footerView;
    private TextView cleanTV;
    /**
     * True after search results are shown (footer loads more), false while history is shown
     * (footer clears history).
     */
    private boolean isCleanHisFlag;
    private List<Map<String, String>> listViewDatas;
    private String searchValue;
    private String fromPager;
    private TextView searchTitleTV;

    private Button systemTypeBtn;//显示 分享日常等具体的
    private TextView remindTimeTV;//提醒时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventsearch_activity);
        // Views must be bound before listener() attaches handlers to cleanTV, searchEt and
        // backBtn.
        initParams();
        listener();
        // The never-true criteria returns no rows, but its reply builds the adapter and triggers
        // the history load.
        initListViewData("(1=0)");
    }

    private void initParams() {
        warnHistoryLay = (RelativeLayout) findViewById(R.id.event_search_history_lay);//搜索历史记录
        searchHistoryTV = (TextView) findViewById(R.id.event_search_history_search_content_tv);//搜索历史记录文字
        searchTitleTV = (TextView) findViewById(R.id.eventsearch_title);

        if (getIntent().getStringExtra("searchTitleTV") != null) {
            searchTitleTV.setText(getIntent().getStringExtra("searchTitleTV"));//设置标题
        }
        //获取传递过来的默认查询条件
        if(getIntent().getStringExtra("defaultCriteria") != null){
            defaultCriteria = getIntent().getStringExtra("defaultCriteria");
        }

        if(getIntent().getStringExtra("entityName") != null){
            entityName = getIntent().getStringExtra("entityName");
        }

        //根据传入的 type 区分跟进、任务、动态三个页面，设置标题
        fromPager = getIntent().getStringExtra("type");
        // The type extra also becomes the history key fromPager; each known type sets its own
        // fixed title, overriding the searchTitleTV extra.
        if ("event".equals(fromPager)) {
            searchTitleTV.setText("\u8ddf\u8fdb");
        } else if ("task".equals(fromPager)) {
            searchTitleTV.setText("\u4efb\u52a1");
        } else if ("fresh".equals(fromPager)) {
            searchTitleTV.setText("\u52a8\u6001");
        }

        backBtn = (ImageView) findViewById(R.id.event_search_back_btn);
        searchEt = (ClearEditText) findViewById(R.id.eventsearch_et);
        eventLv = (ListView) findViewById(R.id.eventsearch_lv);
        emptyTV = (TextView) findViewById(R.id.eventsearch_emptyText);
        footerView = getLayoutInflater().inflate(R.layout.event_search_listview_footerview, null);//查询更多数据
        cleanTV = (TextView) footerView.findViewById(R.id.event_search_listview_footer_view);
        // The same footer is removed and re-added later, so the list can hold at most this one
        // footer.
        eventLv.addFooterView(footerView, null, true);

        // The last search text is shown in quotes beside the history block.
        searchHisContent = WiseApplication.getInstance().getSearchHistoryContent();
        searchHistoryTV.setText("\"" + searchHisContent + "\"");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEt, 0);

        // Clicks on the footer outside cleanTV delete every history row of all types and refresh
        // the adapter.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTHDBManager.getInstance().runRawSql("delete from event_his_tb");
                dlvAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载搜索历史
     */
    private void loadContactSearchHistory() {
        // History rows are stored as JSON maps, so each is parsed back into the same map shape the
        // adapter renders.
        List<String> historyList = GTHDBManager.getInstance().getEventRecentHistoryRecords(fromPager);
        if (historyList.size() > 0) {
            listViewDatas = new ArrayList<>();
            for (String history : historyList) {
                Map<String, String> itemData = JsonHelper.jsonToMap(history);
                listViewDatas.add(itemData);
            }

            // The hint block is shown only when there is both history and a remembered search
            // text.
            if (searchHisContent != null && !searchHisContent.equals("")) {
                warnHistoryLay.setVisibility(View.VISIBLE);
            } else {
                warnHistoryLay.setVisibility(View.GONE);
            }
            isCleanHisFlag = false;
            // Swaps the adapter's rows for the history entries and switches the footer to its
            // clear-history role.
            dlvAdapter.setNewData(listViewDatas);
            cleanTV.setText(R.string.event_search_activity_clean_history);
        } else {
            warnHistoryLay.setVisibility(View.GONE);
        }
    }

    private void listener() {
        cleanTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same footer text, two actions: more results after a search, or delete this
                // type's history while history is listed.
                if (isCleanHisFlag) {
                    setLoadMoreData();
                } else {
                    GTHDBManager.getInstance().runRawSql("delete from event_his_tb where type = '" + fromPager + "'");
                    listViewDatas.clear();
                    dlvAdapter.notifyDataSetChanged();
                    warnHistoryLay.setVisibility(View.GONE);
                }
            }
        });
        searchEt.addTextChangedListener(this);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on any editor action; empty text only shows a toast and sends nothing.
                searchValue = searchEt.getText().toString().trim();
                if (TextUtils.isEmpty(searchValue)) {
                    Toast.makeText(getBaseContext(), getString(R.string.search_content_not_null), Toast.LENGTH_SHORT).show();
                } else {
                    // The text is remembered application-wide because setLoadMoreData rebuilds its
                    // criteria from that stored value.
                    initListViewData(String.format(SEARCH_CRITERIA, escapeQuotes(searchValue), escapeQuotes(searchValue)));
                    WiseApplication.getInstance().setSearchHistoryContent(searchValue);
                }
                // Returning false leaves the default handling of the action in place.
                return false;
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(EventSearchActivity.this);
            }
        });
    }

    /**
     * 根据动态的类型设置类型按钮的文字，周报、月报、日报同时设置总结和计划内容
     */
    private void setSystemCodeShow(String freshType, Button systemTypeBtn, TextView contentTV, String content) {
        // freshType must be numeric or parseInt throws; codes 0 to 3 only relabel the button, 4 to
        // 6 also replace the content text, any other code leaves both untouched.
        switch (Integer.parseInt(freshType)) {
            case 0://分享
                systemTypeBtn.setText(R.string.share);
                break;
            case 1://问答
                systemTypeBtn.setText(R.string.questions_and_answers);
                break;
            case 2://投票
                systemTypeBtn.setText(R.string.vote);
                break;
            case 3://通知
                systemTypeBtn.setText(R.string.notice);
                break;
            case 4://周报
                systemTypeBtn.setText(R.string.week_report);
                contentTV.setText(buildContent(R.string.last_week_summary, R.string.this_week_plan, content));
                break;
            case 5://月报
                systemTypeBtn.setText(R.string.month_report);
                contentTV.setText(buildContent(R.string.last_month_summary, R.string.this_month_plan, content));
                break;
            case 6://日报
                systemTypeBtn.setText(R.string.day_report);
                contentTV.setText(buildContent(R.string.today_summary, R.string.tomorrow_plan, content));
                break;
        }
    }

    private String buildContent(int sumUp, int plan, String content) {
        // content must be JSON for FreshReportContent; the result has no separator between parts,
        // e.g. sumUp A and plan B give "label1: Alabel2: B".
        FreshReportContent freshReportContent = JsonHelper.jsonToType(content, new TypeToken<FreshReportContent>() {});
        return getResources().getString(sumUp) + ": " + freshReportContent.getSumUp() + getResources().getString(plan) + ": " + freshReportContent.getPlan();
    }

    /**
     * 当日期和今天一样时,则按照 今天加上时分秒的格式显示，如果是今年的则显示 月-日 加时分秒，否则显示 年-月-日 加时分秒
     *
     * @param timeTextView    为哪个Tv配置内容
     * @param createdOnTime   时间
     */
    private void setShowTimeTextForTimeLine(TextView timeTextView, String createdOnTime) {
        if (createdOnTime == null || ("").equals(createdOnTime)) {
            timeTextView.setText("");
            timeTextView.setVisibility(View.GONE);
        } else {
            timeTextView.setVisibility(View.VISIBLE);
            String currentTime = TimeUtil.getCurrentTime();//获取当前时间
            // Expects date and time separated by a space; with no space the split has no second
            // element and indexing it throws.
            String datePart = createdOnTime.split(" ")[0];//获取日期部分
            String timePart = createdOnTime.split(" ")[1];//获取时分秒部分
            // Today's label is used only when the date part equals the whole string from
            // TimeUtil.getCurrentTime().
            if (datePart.equals(currentTime)) {
                timeTextView.setText(getString(R.string.today) + " " + timePart);
            } else {
                // Same year compares the first four characters; substring(5, 10) then keeps the
                // month and day of a yyyy-MM-dd date.
                if (createdOnTime.substring(0, 4).equals(currentTime.substring(0, 4))) {//yyyy-mm-dd
                    timeTextView.setText(createdOnTime.substring(5, 10) + " " + timePart);//显示mm-dd hh:mm:ss
                } else {
                    timeTextView.setText(datePart + " " + timePart);//yyyy-mm-dd hh:mm:ss
                }
            }
        }
    }

    private void initListViewData(String search_criteria) {
        //根据实体名确定查询的字段和条件
        String fieldName;
        String criteria;
        // Fresh searches skip defaultCriteria and send only the search text criteria, adding
        // freshType to the fields.
        if("Fresh".equals(entityName)){
            fieldName =  fieldNames+"@@@freshType";
            criteria = search_criteria;
        }else{
            fieldName = fieldNames;
            criteria =defaultCriteria + " and " + search_criteria ;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // A new search always restarts paging at offset 0.
        eventFirstResult = 0;
        final int requestSeq = ++searchRequestSeq;
        params.put("firstResult", String.valueOf(eventFirstResult));
        params.put("maxResults", String.valueOf(eventMaxResults));
        params.put("entityName", entityName);
        params.put("fieldNames", fieldName);
        params.put("criteria", criteria);

        OkHttpUtil.post(EventSearchActivity.this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Typing fires a request per keystroke, and replies can arrive out of order; a
                // stale reply is dropped here.
                if (requestSeq != searchRequestSeq) {
                    return;
                }
                if (JsonHelper.checkErrorNodeExists(result)) {
                    Toast.makeText(EventSearchActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    // Load-more or a short page may have removed the footer, so a new search
                    // restores it.
                    if (eventLv.getFooterViewsCount() < 1) {
                        eventLv.addFooterView(footerView);
                    }
                    cleanTV.setText(R.string.event_search_activity_more_data);
                    warnHistoryLay.setVisibility(View.GONE);
                    isCleanHisFlag = true;
                    dlvjEntity = JsonHelper.jsonToEntity(result);
                    userDataList = dlvjEntity.getData();

                    // After the first reply the adapter exists and only its data is swapped.
                    if (isAdapterInited) {
                        if (userDataList.size() < eventMaxResults) {
                            eventLv.removeFooterView(footerView);
                        }
                        dlvAdapter.setNewData(userDataList);
                    } else {
                        ListViewOnGetViewListener onGetViewListener = new ListViewOnGetViewListener() {
                            @Override
                            public void onGetView(int position, View view, ViewGroup parent, Map<String, String> dataMapObj) {
                                systemTypeBtn = (Button) view.findViewById(R.id.event_search_system_type_btn);
                                remindTimeTV = (TextView) view.findViewById(R.id.event_search_ReminderTime);
                                ImageView avatarImg = (ImageView) view.findViewById(R.id.event_search_tvHead_img);
                                TextView contentTV = (TextView) view.findViewById(R.id.event_search_tvContent);

                                String remindTime = dataMapObj.get("reminderTime");
                                String avatarImgUrl = dataMapObj.get("myAvatar");
                                // A row's button shows the fresh-type label for Fresh, otherwise
                                // the server-supplied systemTypeCode label.
                                if("Fresh".equals(entityName)){//根据来源设置不同的值
                                    setSystemCodeShow(dataMapObj.get("freshType"),systemTypeBtn,contentTV,dataMapObj.get("content"));
                                }else{
                                    systemTypeBtn.setText(dataMapObj.get("systemTypeCode-label"));
                                }
                                setShowTimeTextForTimeLine(remindTimeTV,remindTime);
                                showAvatarImg(avatarImgUrl,avatarImg);//动态头像处理

                            }
                        };

                        // Built once on the first reply; the row layout and the event_search_
                        // prefix tie the data fields to that layout's views.
                        dlvAdapter = new DynamicListViewAdapter(EventSearchActivity.this, dlvjEntity, "event_search_", R.layout.eventsearch_adapter_lay, null, null, onGetViewListener);
                        dlvAdapter.setOnItemClickListener(new ListViewOnClickListener() {
                            @Override
                            public void onClick(View view, Map<String, String> dataMapObj) {

                                String contactId  = dataMapObj.get("contactId");//联系人子页面的id
                                String content = dataMapObj.get("content");
                                String activityId = dataMapObj.get("activityId");
                                int systemType = Integer.parseInt(dataMapObj.get("systemTypeCode"));
                                // If this activity already has a history row, it is deleted so
                                // that the new insert moves it to the newest position instead of
                                // duplicating it.
                                String contactHistoryId = GTHDBManager.getInstance().getEventContactHistoryByContactId(activityId);
                                if (!TextUtils.isEmpty(contactHistoryId) && !"null".equals(contactHistoryId)) {
                                    GTHDBManager.getInstance().deleteEventAccountHistoryByAccountId(contactHistoryId);
                                }

                                // Keeps at most ten entries per type: at ten or more, the row with
                                // the smallest _id of this type is deleted before inserting.
                                if (GTHDBManager.getInstance().getTotalHistoryRecords(fromPager) >= 10) {//每种类型最多保留10条历史记录，超出时删除该类型最早的一条
                                    GTHDBManager.getInstance().runRawSql("delete from event_his_tb where _id = (select min(_id) from event_his_tb where type ='" + fromPager + "')");
                                }
                                //将点击的内容保存到数据库,以便下次加载
                                 GTHDBManager.getInstance().insertEventContactHistory(activityId, JsonHelper.objectToJson(dataMapObj), fromPager);
                                System.out.println("JsonHelper.objectToJson(dataMapObj):" + JsonHelper.objectToJson(dataMapObj));

                                // systemTypeCode must parse as an integer above, or the click
                                // throws before reaching this point.
                                Intent SysTypeIntent = new Intent();
                                SysTypeIntent.setClass(EventSearchActivity.this,EventViewGraphActivity.class);

                                SysTypeIntent.putExtra("activityId",activityId);
                                SysTypeIntent.putExtra("systemType",systemType);
                                SysTypeIntent.putExtra("eventMsgParam","eventCheckParam");
                                startActivity(SysTypeIntent);
                            }
                        });

                        // Must run after the adapter is created, since it replaces the adapter's
                        // data with history rows.
                        loadContactSearchHistory();
                        isAdapterInited = true;
                        eventLv.setAdapter(dlvAdapter);
                        // Footer removal precedes the empty view so an empty result shows only the
                        // empty text.
                        if (userDataList.size() < eventMaxResults) {
                            eventLv.removeFooterView(footerView);
                        }
                        emptyTV.setVisibility(View.VISIBLE);//初始化时显示emptyview
                        eventLv.setEmptyView(emptyTV);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EventSearchActivity.this, errorMsg);
            }
        });
    }


    private void setLoadMoreData() {
        // Uses the application-wide last search text, so the page matches the most recent typed or
        // submitted search.
        String searchValue = escapeQuotes(WiseApplication.getInstance().getSearchHistoryContent());
        // Offsets advance by page size: 0, then 20, then 40.
        eventFirstResult += eventMaxResults;
        String fieldName ;
        String criteria;
        if("Fresh".equals(entityName)){
            fieldName = fieldNames+"@@@freshType";
            criteria = String.format(SEARCH_CRITERIA, searchValue, searchValue);
        }else{
            fieldName = fieldNames;
            // Extra format arguments are ignored; only the two %s in SEARCH_CRITERIA are filled.
            criteria = String.format(defaultCriteria + " and " + SEARCH_CRITERIA, searchValue, searchValue, searchValue, searchValue,searchValue) ;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", String.valueOf(eventFirstResult));
        params.put("maxResults", String.valueOf(eventMaxResults));
        params.put("entityName", entityName);
        params.put("fieldNames", fieldName);
        params.put("criteria", criteria);

        OkHttpUtil.post(EventSearchActivity.this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(new String(result))) {
                    DialogUtil.showToast(EventSearchActivity.this, R.string.backend_data_request_fail);
                } else {
                    DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(new String(result));
                    // An empty page resets the offset to 0 and removes the footer, ending paging
                    // for this search.
                    if (dlvjEntity.getData().size() < 1) {
                        eventFirstResult = 0;
                        DialogUtil.showToast(EventSearchActivity.this, R.string.event_list_inform_more_data);
                        eventLv.removeFooterView(footerView);
                    }
                    if (dlvjEntity.getData().size() < eventMaxResults) {
                        eventLv.removeFooterView(footerView);
                    }
                    // New rows are appended to the current results and the whole list is handed
                    // back to the adapter.
                    userDataList.addAll(dlvjEntity.getData());
                    dlvAdapter.setNewData(userDataList);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EventSearchActivity.this, errorMsg);

            }
        });
    }

    private void showAvatarImg(String avatarImgUrl, ImageView showImg) {
        if (avatarImgUrl != null && !("").equals(avatarImgUrl)) {
            // The encoded URL is stored as the view's tag before loading; the loader is given the
            // raw URL with default_face as placeholder and error image.
            String fulUrl = FileUrl.encodeImageDownloadUrl(avatarImgUrl);
            //懒加载需要在加载之前,设置tag
            showImg.setTag(R.id.glide_tag,fulUrl);
            ImageLoader.loadWebImg(EventSearchActivity.this,showImg,avatarImgUrl,R.drawable.default_face,R.drawable.default_face);
        }
    }

    private String escapeQuotes(String value) {
        // Doubles single quotes so text embeds in the quoted criteria, e.g. O'Neil becomes
        // O''Neil; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the box sends the never-true criteria again, emptying the result list.
        if (TextUtils.isEmpty(s)) {
            initListViewData("(1=0)");
        } else {
            // Each keystroke both searches and overwrites the remembered search text used by
            // load-more.
            initListViewData(String.format(SEARCH_CRITERIA, escapeQuotes(s.toString()), escapeQuotes(s.toString())));
            WiseApplication.getInstance().setSearchHistoryContent(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
