/*
 * Shows one month's call-cost breakdown (outgoing, incoming, SMS, recording, total) for a user id
 * and lets the user change the month or the sub-account. Each change to selectYear, selectMonth or
 * userId is followed by postRequest, which turns that state into a first-to-last-day date range
 * and posts it to the cost endpoint. getCashRecord then fills the five cost views from the parsed
 * reply. The account list is loaded lazily into data the first time the selector is opened.
 * CashAccountSelectFragment is then shown, and the chosen id comes back through an EventBus
 * subscription to selectAccountId that lasts for one pick.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.CompanyUser;
import cn.talvotor.shell.netmeeting.pojo.CostInfo;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.utils.WheelTimePickerDialog;
import cn.talvotor.shell.netmeeting.views.popupwindow.CompanyUsersWindow;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CashFragment extends MeetingBaseFragment implements View.OnClickListener, CompanyUsersWindow.PopupHandleClick {
    private TextView mAccountView;
    private TextView mBeginTimeView;
    private TextView mOutFreeView;
    private TextView mInFreeView;
    private TextView mSmsFreeView;
    private TextView mRecordFreeView;
    private TextView mTotalFreeView;
    private RelativeLayout accountRl;

    /**
     * Holds the calendar year of the month being queried; set from the current date in onCreate
     * and replaced by the month picker.
     */
    private int selectYear;
    /**
     * Holds a 1-based month (1 to 12), unlike Calendar.MONTH, so every Calendar call must subtract
     * 1 and every read from Calendar must add 1.
     */
    private int selectMonth;
    /**
     * Starts as the logged-in user's id and is replaced by the sub-account picked in
     * selectAccountId or handleClick; an empty string is the id given to the "全部" entry.
     */
    private String userId;
    /**
     * Once loaded, index 0 is the "全部" placeholder and the fetched sub-accounts follow, so a size
     * below 2 means the list still needs loading.
     */
    private List<CompanyUser> data = new ArrayList<CompanyUser>();

    private Map<String, String> mLoginMap;

    private CompanyUsersWindow cuw;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        selectYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a current month of March (2) is stored as 3.
        selectMonth = calendar.get(Calendar.MONTH) + 1;

        mLoginMap = LoginSetting.getLoginInfo(getActivity(),
                "id", "loginName");
        userId = mLoginMap.get("id");

    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_cash, null);
        mAccountView = (TextView) view.findViewById(R.id.cash_account);
        mBeginTimeView = (TextView) view.findViewById(R.id.cash_begin_time);
        mOutFreeView = (TextView) view.findViewById(R.id.cash_output_free);
        mInFreeView = (TextView) view.findViewById(R.id.cash_input_free);
        mSmsFreeView = (TextView) view.findViewById(R.id.cash_sms_free);
        mRecordFreeView = (TextView) view.findViewById(R.id.cash_record_free);
        mTotalFreeView = (TextView) view.findViewById(R.id.cash_total_free);
        accountRl = findCom(view, R.id.account_layout);

        mBeginTimeView.setOnClickListener(this);

        return view;
    }

    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_cost));
        initRoomStatus(true);
        mTopView.getLeftLayout().setOnClickListener(this);

        // Only a login name that matches the register-username string, compared in lower case,
        // gets the account selector row; for any other account the row is hidden and the query
        // uses the user's own id.
        if (mLoginMap.get("loginName").toLowerCase().equals(getString(R.string.text_register_username))) {
            // When sub-accounts are already cached, the label is set from the entry whose id
            // equals userId and which is marked selected; if none matches, the label keeps its
            // previous text.
            if (data.size() >= 1) {
                for (CompanyUser cUser : data) {
                    if (userId.equals(cUser.getId())) {
                        if (cUser.isSelected()) {
                            mAccountView.setText(cUser.getLoginName());
                            break;
                        }
                    }
                }
            } else {
                mAccountView.setText(mLoginMap.get("loginName"));
                accountRl.setVisibility(View.VISIBLE);
            }
        } else {
            accountRl.setVisibility(View.GONE);
        }

        accountRl.setOnClickListener(this);
        mBeginTimeView.setText(selectYear + "年" + selectMonth + "月");
        postRequest();
    }

    /**
     * post请求网络获取数据
     */
    private void postRequest() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        // The month is not zero-padded, so month 3 gives "-3-01".
        map.put("beginTime", selectYear + "-" + selectMonth + "-01");
        Calendar calendar = Calendar.getInstance();
        // The month is turned back to zero-based so getActualMaximum sees the right month. For
        // month 2 in a non-leap year it returns 28, so endTime ends in "-28".
        calendar.set(selectYear, selectMonth - 1, 1);
        int lastDaty = calendar.getActualMaximum(Calendar.DATE);
        map.put("endTime", selectYear + "-" + selectMonth + "-" + lastDaty);

        getCashRecord(ServerSettting.getServerUrl() + "conf/cost.do", map);
    }


    private void getCashRecord(String url, HashMap<String, String> map) {
        Tips.showProgressDialog(getActivity(), "正在查询...");
        OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so it also goes away when parsing
                // throws.
                Tips.cancelProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                    CostInfo costInfo = jsonObjectParse.parseCostResponse();
                    mOutFreeView.setText(costInfo.getOutCallCost());
                    mInFreeView.setText(costInfo.getInCallCost());
                    mRecordFreeView.setText(costInfo.getRecordCost());
                    mSmsFreeView.setText(costInfo.getSmsCost());
                    mTotalFreeView.setText(costInfo.getTotalCost());
                } catch (Exception e) {
                    Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                // getString needs an attached fragment, so the failure message is only shown while
                // the fragment is still added.
                if (isAdded()) {
                    Tips.showToastDailog(getActivity(), getString(R.string.text_get_cost_stat_failed));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finishActivity(getActivity());
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);
                break;
            case R.id.account_layout:
                showChildrenView();
                break;
            case R.id.cash_begin_time:
                Calendar c= Calendar.getInstance();
                // Moving to the first day and then back five months makes the earliest pickable
                // month the one five months before the current one. With today's month as the
                // upper bound, six months can be picked in all.
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, -5);
                Date minDate =c.getTime();
                new WheelTimePickerDialog(
                        getActivity(),
                        selectYear,
                        selectMonth - 1,
                        1, new WheelTimePickerDialog.SelectTimeListener() {

                    @Override
                    public void timeSelect(String year, String month, String day) {
                        String dateFormat = year + "年" + month + "月";
                        // The picker's strings are parsed straight into selectYear and selectMonth
                        // and stored as the 1-based month. A non-numeric string would throw here.
                        selectYear = Integer.parseInt(year);
                        selectMonth = Integer.parseInt(month);
                        mBeginTimeView.setText(dateFormat);
                        postRequest();
                    }
                }, new Date(), minDate);
                break;
        }
    }

    /**
     * 显示选择子帐号界面
     */
    private void showChildrenView() {
        // With fewer than two entries only the placeholder (or nothing) is cached, so the list is
        // rebuilt from scratch. Clearing first stops a second "全部" entry being added on a repeat
        // attempt.
        if (data.size() < 2) {
            data.clear();
            CompanyUser cu = new CompanyUser();
            cu.setLoginName("全部");
            cu.setSelected(false);
            cu.setId("");
            data.add(cu);
            Tips.showProgressDialog(getActivity());
            OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl() + "user/get-users.do", null, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                        List<CompanyUser> users = jsonObjectParse.parseCompanyChildAccount();
                        data.addAll(users);
                        // The fragment subscribes only after the users have been appended, so a
                        // String event sent from the selector reaches selectAccountId with data
                        // already complete.
                        EventBus.getDefault().register(CashFragment.this, "selectAccountId", String.class);
                        replace(R.id.activity_no_login, CashAccountSelectFragment.showCashAccountSelectFragment(data, userId));

                    } catch (Exception e) {
                        Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
                    } finally {
                        // The finally block closes the progress dialog whether parsing works or
                        // throws.
                        Tips.cancelProgressDialog();
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    if (isAdded()) {
                        Tips.showToastDailog(getActivity(), getString(R.string.common_tips_load_error));
                    }
                    Tips.cancelProgressDialog();
                }
            });
        } else {
            // The cached list is reused without a network call, but the subscription is renewed
            // each time, because selectAccountId drops it after every pick.
            EventBus.getDefault().register(this, "selectAccountId", String.class);
            replace(R.id.activity_no_login, CashAccountSelectFragment.showCashAccountSelectFragment(data, userId));
        }
    }

    /**
     * 选择子帐号
     */
    public void selectAccountId(String id) {
        // A null id leaves userId and every selection flag as they were but still ends the
        // subscription.
        if (id != null) {
            userId = id;
            // Exactly the entries whose id equals the chosen id are marked selected and all others
            // are cleared. bindData relies on this when it picks the label for userId.
            for (CompanyUser cUser : data) {
                if (id.equals(cUser.getId())) {
                    cUser.setSelected(true);
                } else {
                    cUser.setSelected(false);
                }
            }
        }
        // The subscription ends after one event, so each opening of the selector produces at most
        // one change.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume any subscription still open is dropped, so a selector left without a pick does
        // not keep this fragment registered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleClick(int position) {
        // The position indexes data directly, so the popup must show the same list in the same
        // order. Position 0 is the "全部" entry with the empty id.
        mAccountView.setText(data.get(position).getLoginName());
        userId = data.get(position).getId();
        postRequest();
    }

    @Override
    public boolean makeBack() {
        // Back is routed through the title bar's left button so it runs the same
        // finish-and-slide-out path as onClick, and returning true marks the back press as
        // handled.
        mTopView.getLeftLayout().performClick();
        return true;
    }

}
