/*
 * Lets the user pick users from a paged, searchable list fetched with a POST to
 * mobileApp/queryListView. The first page loads in onCreate, and each keystroke, pull-refresh or
 * load-more calls initListViewData. Its response either replaces or extends userDataList, and
 * buildListViewData then turns that whole list into ContactBean rows for the adapter. Selection
 * lives in two places that setMultiSelect keeps in step: selectContactList and the adapter's
 * static isSelected map keyed by row index. A sequence counter drops responses from superseded
 * requests.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.account.QuickAlphabeticBar;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.SelectContactsToSendAdapter;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.crm.account.ContactBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;
import cn.talvotor.shell.unicomcenter.widget.ClearEditText;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectApproverActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Page size for each request; a replacing load that returns exactly this many rows is taken as
     * a sign that more may exist.
     */
    private static final int MAX_RESULTS = 20;

    private Button selectAllBtn;
    private Button deselectAllBtn;
    private XListView personListView;
    private TextView fastpost;
    private QuickAlphabeticBar alpha;
    private SelectContactsToSendAdapter adapter;
    private TextView emptyText;
    private ClearEditText mClearEditText;
    private List<Map<String, String>> userDataList;
    /**
     * Row offset sent to the server: reset to 0 on a text change or refresh, and raised by
     * MAX_RESULTS on each load-more, so two load-mores give 40.
     */
    private int firstResult;
    /**
     * Survives across searches and pages; buildListViewData reuses these bean instances, so the
     * object passed to remove is the very one held here.
     */
    private List<ContactBean> selectContactList = new ArrayList<ContactBean>();
    private String searchCriteria = "";
    /**
     * Chooses the tap rule: ApprovalSelect and FreshSelect forbid picking oneself, SignSelect
     * allows it, and any other value leaves taps without effect on the selection.
     */
    private String selectParam;
    private CustomTopView mTopView;
    /**
     * Raised once per request; each callback compares it with the value it captured. For example,
     * typing "ab" sends requests 1 and 2, and if reply 1 arrives after request 2 was sent, it is
     * ignored.
     */
    private int requestSeq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contacts_to_send_activity);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        personListView = (XListView) findViewById(R.id.select_contacts_tosend_activity_listview);
        personListView.setEmptyView(findViewById(R.id.emptyText));
        fastpost = (TextView) findViewById(R.id.select_contacts_tosend_activity_fast_position);
        alpha = (QuickAlphabeticBar) findViewById(R.id.select_contacts_tosend_activity_fast_scroller);
        selectAllBtn = (Button) findViewById(R.id.select_contacts_tosend_activity_select_all);
        deselectAllBtn = (Button) findViewById(R.id.select_contacts_tosend_activity_deselect_all);
        emptyText = (TextView) findViewById(R.id.empty_text);
        // Both pull directions are enabled, and this activity receives onRefresh and onLoadMore as
        // the list's listener.
        personListView.setPullRefreshEnable(true);
        personListView.setPullLoadEnable(true);
        personListView.setXListViewListener(this);
        selectAllBtn.setVisibility(View.GONE);
        deselectAllBtn.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        mTopView.getRightImageLayout1().setVisibility(View.GONE);
        mTopView.showCenterWithoutImage("选择用户");
        selectParam = getIntent().getStringExtra("selectParam");
        mTopView.showCenterWithoutImage("选择用户");
        mTopView.setRightImage1(R.drawable.ic_check_white_36dp);
        // First load: it replaces the list and, because init is true, skips the "already latest"
        // toast.
        initListViewData(false, true, searchCriteria);
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
        mClearEditText = (ClearEditText) findViewById(R.id.select_contacts_tosend_activity_filter_edit_bydepartment);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            // Every text change restarts from the first page with the new text; requestSeq ensures
            // that only the reply to the latest keystroke is shown.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                firstResult = 0;
                searchCriteria = s.toString();
                initListViewData(false, true, searchCriteria);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * isLoad true appends the next page to userDataList, while false replaces the list; init only
     * suppresses the refresh toast on a replacing load. Only the parameter searchCriteria is used
     * in the query, not the field of the same name.
     */
    private void initListViewData(final boolean isLoad, final boolean init, String searchCriteria) {
        final int seq = ++requestSeq;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstResult", String.valueOf(firstResult));
        params.put("maxResults", String.valueOf(MAX_RESULTS));
        params.put("entityName", "User");
        // The requested fields are joined with "@@@"; the row maps are read by these same keys
        // (userName, mobilePhone, userId, myAvatar).
        params.put("fieldNames", "userName@@@mobilePhone@@@userId@@@myAvatar");
        // escape single quotes so the search text stays inside the string literal
        String escapedCriteria = searchCriteria.replace("'", "''");
        // Matches the text anywhere in the name or mobile number, leaves out rows with isDisabled
        // equal to 1, and sorts by userName. An empty search gives '%%', which matches every
        // enabled user; O'Neil is sent as O''Neil.
        params.put("criteria", "( userName like '%" + escapedCriteria
                + "%' or mobilePhone like '%" + escapedCriteria + "%' ) AND isDisabled<>1 order by userName ");
        OkHttpUtil.post(SelectApproverActivity.this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A newer request has started, so this reply is dropped without touching the list
                // or the indicators; the newer reply will stop them.
                if (seq != requestSeq) {
                    return;
                }
                // On an error node the indicators stop and a toast is shown, while the rows
                // already displayed stay as they were.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    onLoad();
                    DialogUtil.showToast(SelectApproverActivity.this, "请求数据发生错误");
                } else {
                    DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
                    onLoad();
                    if (isLoad) {
                        // An empty page shows the no-more-data toast and hides the footer; any
                        // non-empty page, even a partial one, keeps the footer visible.
                        if (dlvjEntity.getData().size() < 1) {
                            DialogUtil.showToast(SelectApproverActivity.this, R.string.event_list_inform_more_data);
                            personListView.hidFootView();
                        } else {
                            personListView.showFootView();
                        }
                        // The list can still be null here if a load-more reply arrives before any
                        // replacing load has succeeded.
                        if (userDataList == null) {
                            userDataList = new ArrayList<Map<String, String>>();
                        }
                        userDataList.addAll(dlvjEntity.getData());
                    } else {
                        if (!init) {
                            DialogUtil.showToast(SelectApproverActivity.this, R.string.is_new_already);
                        }
                        // With a page size of 20, a reply of 20 rows shows the footer, while 13
                        // rows hides it.
                        if (dlvjEntity.getData().size() == MAX_RESULTS) {
                            personListView.showFootView();
                        } else {
                            personListView.hidFootView();
                        }
                        userDataList = dlvjEntity.getData();
                    }
                    // The whole accumulated list is rebuilt on every reply, not just the new page.
                    buildListViewData(userDataList);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Same stale-reply guard as onSuccess; on failure the current rows are kept and
                // the message is shown as a toast.
                if (seq != requestSeq) {
                    return;
                }
                onLoad();
                DialogUtil.showToast(SelectApproverActivity.this, errorMsg);
            }
        });
    }

    /**
     * For each row, a bean already in selectContactList with the same userId is reused and marked
     * selected; otherwise a fresh bean is made. This keeps a selection intact across new searches
     * and pages.
     */
    private void buildListViewData(List<Map<String, String>> userDataList) {
        List<ContactBean> list = new ArrayList<ContactBean>();
        ContactBean cb = null;
        Long photoId = 0L;
        for (Map<String, String> m : userDataList) {
            boolean isSelect = false;
            for (ContactBean cb2 : selectContactList) {
                if (cb2.getUserId().equals(m.get("userId"))) {
                    isSelect = true;
                    cb2.setSelected(1);
                    list.add(cb2);
                    break;
                }
            }
            if (!isSelect) {
                cb = new ContactBean();
                cb.setHeadImg(m.get("myAvatar"));
                cb.setDisplayName(m.get("userName"));
                cb.setPhoneNum(m.get("mobilePhone"));
                cb.setUserId(m.get("userId"));
                // Every new bean gets the same photo id of 0.
                cb.setPhotoId(photoId);
                // The sort key is the first letter that PinYin.getFirstLetter gives for the name,
                // upper-cased.
                cb.setSortKey(PinYin.getFirstLetter(m.get("userName")).toUpperCase());
                list.add(cb);
            }
        }
        // The adapter is created only once a non-empty list arrives. After that, every update,
        // even an empty one, goes through notifyDataChanged, so an empty first result leaves no
        // adapter at all.
        if (list.size() > 0 || adapter != null) {
            if (adapter == null) {
                setAdapter(list);
            } else {
                adapter.notifyDataChanged(list);
            }
        }
    }

    /**
     * Runs once per activity: it binds the adapter, attaches the alphabet bar to the list, and
     * installs the single click listener.
     */
    private void setAdapter(List<ContactBean> list) {
        adapter = new SelectContactsToSendAdapter(this, list, alpha);
        personListView.setAdapter(adapter);
        alpha.init(this);
        alpha.setListView(personListView);
        alpha.setHight(alpha.getHeight());
        alpha.setVisibility(View.VISIBLE);
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Click positions run one ahead of adapter indexes, so position - 1 is used both
                // for the item and for the isSelected key.
                ContactBean cb = (ContactBean) adapter.getItem(position - 1);
                // 获取当前是否选中
                boolean check = SelectContactsToSendAdapter.isSelected.get(position - 1);
                // For approval and review selection, the current user
                // (WiseApplication.getUserId_2()) is rejected with a toast before any state
                // changes.
                if ("ApprovalSelect".equals(selectParam)) {
                    if (cb.getUserId().equals(WiseApplication.getUserId_2())) {
                        DialogUtil.showToast(SelectApproverActivity.this, "不能选择自己作为审批人");
                        return;
                    } else {
                        setMultiSelect(check, cb, position - 1);
                    }

                } else if ("FreshSelect".equals(selectParam)) {
                    if (cb.getUserId().equals(WiseApplication.getUserId_2())) {
                        DialogUtil.showToast(SelectApproverActivity.this, "不能选择自己作为批阅人");
                        return;
                    } else {
                        setMultiSelect(check, cb, position - 1);
                    }
                } else if ("SignSelect".equals(selectParam)) {
                    setMultiSelect(check, cb, position - 1);
                }
                // Redraws the rows so their checkmarks follow the updated isSelected map.
                adapter.notifyDataSetChanged();

                // When the caller is ApprovalActivity or FreshActivity, every tap at once returns
                // the whole selection as Gson JSON under "list" with RESULT_OK and closes. Other
                // callers get no result set here.
                if ("ApprovalActivity".equals(getIntent().getStringExtra("selectfromActivity")) ||
                        "FreshActivity".equals(getIntent().getStringExtra("selectfromActivity"))) {
                    Gson gson = new Gson();
                    String data = gson.toJson(selectContactList);
                    Intent intent = new Intent();
                    intent.putExtra("list", data);
                    setResult(RESULT_OK, intent);
                    goBackToFrontActivity();
                }
            }

        });

    }

    /**
     * check is the state before the tap, so true means the row was selected and is now cleared.
     * Both stores are updated together to keep them in step.
     */
    private void setMultiSelect(boolean check, ContactBean cb, int position) {
        if (check) {
            SelectContactsToSendAdapter.isSelected.put(position, false);
            selectContactList.remove(cb);
        } else {
            SelectContactsToSendAdapter.isSelected.put(position, true);
            selectContactList.add(cb);
        }
    }

    /**
     * Reloads the first page and replaces the list; since init is false, the is_new_already toast
     * is shown on success.
     */
    @Override
    public void onRefresh() {
        firstResult = 0;
        initListViewData(false, false, searchCriteria);
    }

    /**
     * Moves the offset one page forward before fetching; from 0, it becomes 20 and asks for the
     * 21st to 40th rows.
     */
    @Override
    public void onLoadMore() {
        firstResult += MAX_RESULTS;
        initListViewData(true, false, searchCriteria);
    }

    /**
     * Called on every reply that is not stale: it stops both pull indicators and stamps the
     * refresh time with the current date.
     */
    private void onLoad() {
        personListView.stopRefresh();
        personListView.stopLoadMore();
        personListView.setRefreshTime(DateHelper.formatDateTime(new Date()));
    }
}
