/*
 * Shows a searchable, pageable list of either customers or one customer's contacts, and returns
 * the tapped row to the caller. The mFrom mode, fixed at launch, picks the title, adapter,
 * presenter calls and result key, and every branch below switches on it. Loading goes through
 * SelectAccountContactPresenter, which calls back into displayAccountView or displayContactView
 * with rows. Those callbacks append, so refresh and each keystroke clear the list first, while
 * load-more does not. The current search text is kept in mKeyWords, so refresh and paging follow
 * the same filter.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.adapter.AccountAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.adapter.ContactAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.presenter.SelectAccountContactPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.view.ISelectAccountContactView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 跟进界面：选择客户、联系人
 */
@ContentView(R.layout.select_account_contact)
public class SelectAccountContactActivity extends SktActivity implements ISelectAccountContactView,
        XListView.IXListViewListener, TextWatcher {
    @ViewInject(R.id.common_topview)                                                                // 顶部view
    private CustomTopView mTopView;
    @ViewInject(R.id.account_contact_list_activity_contact_listview)
    private XListView mAccountContactListView;                                                      // 列表
    @ViewInject(R.id.common_empty)
    private CustomEmptyView mEmptyView;                                                             // 空数据

    @ViewInject(parentId = R.id.search_bar, value = R.id.search_layout)
    private LinearLayout mSearchLayout;                                                             // 搜索框
    @ViewInject(parentId = R.id.search_bar, value = R.id.search_input_et)
    private CustomCleanEditView mSearchView;

    private AccountAdapter mAccountAdapter;                                                         // 适配器
    private ContactAdapter mContactAdapter;

    /**
     * Only 0 and 1 are handled; any other value sets no title, adapter or request.
     */
    private int mFrom = 0;                                                                          // 0：选择客户，1：选择联系人
    /**
     * Rows are string maps as handed over by the presenter; the tapped map itself is returned,
     * cast to Serializable.
     */
    private List<Map<String, String>> mAccountList = new ArrayList<>();                             // 数据
    private List<Map<String, String>> mContactList = new ArrayList<>();

    private SelectAccountContactPresenter mPresenter;                                               // 请求

    /**
     * Scopes contact loading and searching to one customer; the two-argument launcher passes an
     * empty string.
     */
    private String mCustomerId;
    /**
     * Current filter text, empty until the user types; refresh and load-more reuse it.
     */
    private String mKeyWords = "";

    /**
     * 启动类
     */
    public static void showSelectAccountContact(Activity activity, int from) {
        // Defaults the customer id to an empty string.
        showSelectAccountContact(activity, from, "");
    }

    /**
     * 启动类
     */
    public static void showSelectAccountContact(Activity activity, int from, String customerId) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putString("customer_id", customerId);
        in.setClass(activity, SelectAccountContactActivity.class);
        in.putExtras(bundle);
        // The caller receives the choice in onActivityResult under request code 2000. The "from"
        // extra tells it whether "account_data" or "contact_data" holds the row.
        activity.startActivityForResult(in, 2000);
    }

    /**
     * 初始化参数
     */
    @Override
    protected void initBundle(Bundle bundle) {
        mFrom = bundle.getInt("from");
        mCustomerId = bundle.getString("customer_id");
    }

    @Override
    protected void bindData() {
        // The presenter is created first because both branches below start a load through it
        // straight away.
        mPresenter = new SelectAccountContactPresenter(this, this);
        mAccountContactListView.setDividerHeight(0);
        if (mFrom == 0) {                                                                           // 客户
            mTopView.showCenterWithoutImage(getString(R.string.please_select_customer));
            mAccountAdapter = new AccountAdapter(this, mAccountList);
            mAccountContactListView.setAdapter(mAccountAdapter);
            // The first load uses the plain list call with an empty filter; later loads go through
            // the search calls.
            mPresenter.getAccountList("");
        } else if (mFrom == 1) {                                                                    // 联系人
            mTopView.showCenterWithoutImage(getString(R.string.please_select_contact));

            mContactAdapter = new ContactAdapter(this, mContactList);
            mAccountContactListView.setAdapter(mContactAdapter);
            mPresenter.getContactListInAccount(mCustomerId, "");
        }
        mAccountContactListView.setPullLoadEnable(true);
        mAccountContactListView.setPullRefreshEnable(true);
        // This activity handles pull-to-refresh and load-more itself, through onRefresh and
        // onLoadMore.
        mAccountContactListView.setXListViewListener(this);

        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tappable placeholder is swapped for the real input, which is focused so the
                // keyboard opens on it. A failure to show the keyboard is ignored.
                mSearchLayout.setVisibility(View.GONE);
                mSearchView.setVisibility(View.VISIBLE);
                mSearchView.requestFocus();
                try {
                    SoftInputUtil.showKeyBoard(mSearchView, SelectAccountContactActivity.this);
                } catch (Exception e) {
                    // 弹出软键盘失败时忽略
                }
            }
        });

        mSearchView.addTextChangedListener(this);
    }

    @Override
    public void displayTips(String tips) {
        DialogUtil.showToast(this, tips);
    }

    @Override
    public void displayAccountView(List<Map<String, String>> accountListData) {
        // Appends rather than replaces, so a load-more page extends the list. The empty view
        // appears only when the whole list is empty, not when a single page comes back empty.
        mAccountList.addAll(accountListData);
        if (mAccountList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mAccountContactListView.setVisibility(View.GONE);
            mEmptyView.setShowTips(getString(R.string.customer_data_is_null));
        } else {
            mEmptyView.setVisibility(View.GONE);
            mAccountContactListView.setVisibility(View.VISIBLE);
            mAccountAdapter.notifyList(mAccountList);
        }
    }

    @Override
    public void hiddenFootView() {
        mAccountContactListView.hidFootView();
    }

    @Override
    public void stopRefresh() {
        // Both indicators are stopped, so one call ends whichever of refresh or load-more is
        // running.
        mAccountContactListView.stopLoadMore();
        mAccountContactListView.stopRefresh();
    }

    @Override
    public void displayContactView(List<Map<String, String>> contactListData) {
        // Same append and empty-view handling as displayAccountView, using the contact adapter and
        // the contact message.
        mContactList.addAll(contactListData);
        if (mContactList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mAccountContactListView.setVisibility(View.GONE);
            mEmptyView.setShowTips(getString(R.string.contact_data_is_null));
        } else {
            mEmptyView.setVisibility(View.GONE);
            mAccountContactListView.setVisibility(View.VISIBLE);
            mContactAdapter.notifyList(mContactList);
        }
    }

    @OnItemClick(R.id.account_contact_list_activity_contact_listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // "from" is echoed back so the caller can tell which key holds the row.
        Bundle bundle = new Bundle();
        bundle.putInt("from", mFrom);
        if (mFrom == 0) {                                                                           // 选择客户
            // Positions reported by the XListView are one ahead of the list index, so position 1
            // maps to entry 0.
            bundle.putSerializable("account_data", (Serializable) mAccountList.get(position - 1));
        } else if (mFrom == 1) {                                                                    // 选择联系人
            bundle.putSerializable("contact_data", (Serializable) mContactList.get(position - 1));
        }

        Intent in = new Intent();
        in.putExtras(bundle);
        setResult(RESULT_OK, in);
        goBackToFrontActivity();
    }

    @Override
    public void onRefresh() {
        // Clearing first stops the appended search results from duplicating the old rows.
        if (mFrom == 0) {
            mAccountList.clear();
            mPresenter.searchAccount(mKeyWords);
        } else if (mFrom == 1) {
            mContactList.clear();
            mPresenter.searchContact(mCustomerId, mKeyWords);
        }
    }

    @Override
    public void onLoadMore() {
        if (mFrom == 0) {
            // No clear here: the next page is appended by the display callbacks.
            mPresenter.loadSearchAccount(mKeyWords);
        } else if (mFrom == 1) {
            mPresenter.loadSearchContact(mCustomerId, mKeyWords);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change starts a new search from an empty list, and the rows that arrive later
        // are appended to that cleared list.
        mKeyWords = s.toString();
        if (mFrom == 0) {
            mAccountList.clear();
            mPresenter.searchAccount(mKeyWords);
        } else if (mFrom == 1) {
            mContactList.clear();
            mPresenter.searchContact(mCustomerId, mKeyWords);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
