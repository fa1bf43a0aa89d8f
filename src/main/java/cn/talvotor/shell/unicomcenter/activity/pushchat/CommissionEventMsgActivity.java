/*
 * Shows a paged list of to-do notifications fetched from the server, filtered by message type and
 * by a time range, and opens a detail screen for a tapped row. Setup binds the views, then fetches
 * the type menu and the first page. getMessageData is the one loader behind the first load, both
 * filter menus, the custom-range dialog, pull-to-refresh and load-more. It reads and updates
 * shared fields: the paging offset, the selected messageType, timeType and the custom
 * startDate/endDate bounds. Requests started by a filter or the first load show a blocking loading
 * dialog; pull gestures instead use the list's own refresh and load indicators, which onLoad
 * stops.
 */
package cn.talvotor.shell.unicomcenter.activity.pushchat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.common.ExchangeMsgActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventViewGraphActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.ApprovalDetailActivity;
import cn.talvotor.shell.unicomcenter.adapter.CommissionEventMsgAdapter;
import cn.talvotor.shell.unicomcenter.model.pushchat.MessageNotifyEntityItem;
import cn.talvotor.shell.unicomcenter.model.pushchat.NewMessageEntity;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 消息中心-待办事项显示页面
 */

public class CommissionEventMsgActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView commissionEventMsgListView;
    private CommissionEventMsgAdapter commissionEventMsgAdapter;
    /**
     * Paging offset sent as firstResult. It is reset to 0 for every request that is not load-more,
     * and on success it is replaced with the response's firstResult.
     */
    private int messageFitstResult = 0;
    /**
     * Page size sent as maxResults. Any returned page shorter than this hides the list's load-more
     * footer.
     */
    private final int MESSAGE_MAX_RESULT = 10;
    private CustomTopView mTopView;
    /**
     * Type filter menu from the server, keyed by type code, with the "" key first for "all". It
     * stays null until getTitleMenuType's request succeeds.
     */
    private LinkedHashMap<String, String> menuLinkeHashMap;
    /**
     * Starts null and is sent as-is until the user picks an entry from the type menu.
     */
    private String messageType;
    private String timeType;// 时间类型"0"今天 "1"本周 "3"本月 "5"自定义

    /**
     * Custom range bounds in epoch milliseconds, used only when timeType is "5"; 0 means not set.
     */
    private Long startDate = 0L;
    private Long endDate = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before listeners attach and before data callbacks set the adapter,
        // hence this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_notify_activity_view);
        initViews();
        initListeners();
        initDatas();
    }

    private void initListeners() {
        commissionEventMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The click position is shifted down by one before indexing the adapter, so list
                // position 1 maps to adapter item 0.
                MessageNotifyEntityItem messageItem = (MessageNotifyEntityItem) commissionEventMsgAdapter.getItem(position - 1);
                jumpPager(messageItem.getEntityName(), messageItem.getRelatedId());
            }
        });
    }

    /**
     * 根据实体名、实体id，跳转到对应页面
     *
     * @param entityName
     * @param id
     */
    private void jumpPager(String entityName, String id) {
        // Any related id whose length is not exactly 40 characters is treated as a missing or
        // deleted record, and only a toast is shown.
        if (id.length() != 40) {
            DialogUtil.showToast(this, "该记录不存在或已删除");
        } else {
            Intent intent = new Intent();
            // The first four characters pick the target screen; for example an id starting "002-"
            // opens the account detail screen with accountId. Unmatched prefixes fall through to
            // the generic entity detail screen.
            if ("004-".equals(id.substring(0, 4))) {// 跳转活动动态
                intent.setClass(this, EventViewGraphActivity.class);
                intent.putExtra("activityId", id);
                intent.putExtra("eventMsgParam", "eventMsgParam");
            } else if ("011-".equals(id.substring(0, 4))) {// 跳转审批
                intent.setClass(this, ApprovalDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("apply_id", id);
                intent.putExtras(bundle);
            } else if ("002-".equals(id.substring(0, 4))) {// 跳转客户
                intent.setClass(this, CRMAccountDetailActivity.class);
                intent.putExtra("accountId", id);
            } else if ("003-".equals(id.substring(0, 4))) {// 跳转联系人
                intent.setClass(this, CRMContactDetailActivity.class);
                intent.putExtra("contactId", id);
            } else if ("225-".equals(id.substring(0, 4))) {// 跳转信息交流
                intent.setClass(this, ExchangeMsgActivity.class);
                intent.putExtra("exchangeId", id);
            } else {
                // The fallback screen is the only one given the entity name as well as the id.
                intent.setClass(this, CRMCustomDetailActivity.class);
                intent.putExtra("entityId", id);
                intent.putExtra("entityName", entityName);
            }
            startActivity(intent);
        }
    }

    private void initDatas() {
        // The menu request and the first data request run independently, so the type menu may
        // still be null when the first page arrives.
        getTitleMenuType();
        // Loading dialog for the first fetch; getMessageData's callbacks dismiss it on success,
        // server error or failure.
        DialogBuilder.createDialog(this).show();
        getMessageData(false, true);
    }

    /**
     * 获取带筛选的数据返回类型名称
     *
     */
    private void getTitleMenuType() {
        HashMap<String, String> params = new HashMap<String, String>();
        OkHttpUtil.post(this, "mobileApp/getToDoEventList", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    Toast.makeText(CommissionEventMsgActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    // The response is a JSON array of objects; every key/value pair of every
                    // object is merged into the menu in order. A repeated key overwrites its label
                    // but keeps its first position, as LinkedHashMap does.
                    List<Map<String, String>> menuList = new Gson().fromJson(result, new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    if (menuLinkeHashMap == null) {
                        menuLinkeHashMap = new LinkedHashMap<String, String>();
                    } else {
                        menuLinkeHashMap.clear();
                    }
                    // "" is put first so "all" heads the menu. Picking it sets messageType to "".
                    menuLinkeHashMap.put("", getResources().getString(R.string.all_commission));
                    for (Map<String, String> map : menuList) {
                        for (String key : map.keySet()) {
                            menuLinkeHashMap.put(key, map.get(key));
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(CommissionEventMsgActivity.this, errorMsg);
            }
        });
    }

    private void initViews() {
        commissionEventMsgListView = (XListView) findViewById(R.id.message_notify_activity_listview);
        // Both pull gestures are enabled, and this activity is the listener, so onRefresh and
        // onLoadMore drive getMessageData.
        commissionEventMsgListView.setPullRefreshEnable(true);
        commissionEventMsgListView.setPullLoadEnable(true);
        commissionEventMsgListView.setXListViewListener(this);

        // 标题栏的类型选择
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        mTopView.showCenterImage(true);
        // The title starts with the "all" label; picking a type later replaces it with that type's
        // label.
        mTopView.showCenterView(getResources().getString(R.string.all_commission), false);
        // The right-hand image opens the time filter menu, and the title area opens the type menu.
        mTopView.setRightImage1(R.drawable.common_attachment_btn_nobg);
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
        mTopView.getRightImageLayout1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showTimeMenuType(v);
            }
        });
        mTopView.getCenterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleMenuType(v);
            }
        });
    }

    /**
     * 用于显示标题筛选
     *
     * @param v
     */
    private void showTitleMenuType(View v) {
        QuickActionMenuBuilder.showMenu(v.getContext(), v, menuLinkeHashMap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu item's tag is its map key. It becomes the filter value and is also
                // used to look up the label shown in the title.
                messageType = (String) v.getTag();
                mTopView.showCenterImage(true);
                mTopView.showCenterView(menuLinkeHashMap.get(messageType), false);
                // Choosing a type clears the time filter. An empty timeType is not "5", so it is
                // sent as dateFilterValue.
                timeType = "";
                DialogBuilder.createDialog(v.getContext()).show();
                getMessageData(false, true);
            }
        });
    }

    /**
     * 用于显示时间筛选
     *
     * @param v
     */
    private void showTimeMenuType(View v) {
        // Keys are the timeType codes, used as item tags, and the values are the labels shown.
        LinkedHashMap<String, String> linkedMap = new LinkedHashMap<String, String>();
        linkedMap.put("0", "今天");
        linkedMap.put("1", "本周");
        linkedMap.put("3", "本月");
        linkedMap.put("5", "自定义");
        QuickActionMenuBuilder.showMenu(v.getContext(), v, linkedMap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is parsed as an integer. Codes 0, 1 and 3 copy themselves into timeType
                // and reload at once; 5 opens the custom dialog and returns, leaving the reload to
                // its confirm button.
                switch (Integer.parseInt((String) v.getTag())) {
                    case 0:
                        timeType = "0";
                        break;
                    case 1:
                        timeType = "1";
                        break;
                    case 2:
                        timeType = "2";
                        break;
                    case 3:
                        timeType = "3";
                        break;
                    case 4:
                        timeType = "4";
                        break;
                    case 5:
                        showTimeDialog();
                        return;
                }
                DialogBuilder.createDialog(v.getContext()).show();
                getMessageData(false, true);
            }
        });
    }

    /**
     * 显示时间段筛选弹窗
     */
    private void showTimeDialog() {
        // The inner LinearLayout from the inflated view becomes the dialog content, so the
        // TextViews found here are the ones shown.
        View timeQuantumView = LayoutInflater.from(this).inflate(R.layout.commission_time_quantum_dialog,null);
        LinearLayout layout = (LinearLayout) timeQuantumView.findViewById(R.id.commission_time_quantum_dialog_lay);
        final TextView startTime = (TextView) timeQuantumView.findViewById(R.id.commission_time_quantum_start_time_content);
        final TextView endTime = (TextView) timeQuantumView.findViewById(R.id.commission_time_quantum_end_time_content);
        TextView sureTV = (TextView) timeQuantumView.findViewById(R.id.commission_time_quantum_sure);
        TextView cancelTV = (TextView) timeQuantumView.findViewById(R.id.commission_time_quantum_cancel);
        final Dialog dialog = new Dialog(this, R.style.event_status_dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setTitle("自定义时间");
        // The start field defaults to the current time and startDate is set to match; endDate
        // keeps whatever value it had before.
        String currentTime = TimeUtil.getCurrentTime();
        startTime.setText(currentTime);
        startDate = TimeUtil.parseDateTime(currentTime).getTime();
        startTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimeShowDialogUtil.createDateDialog(CommissionEventMsgActivity.this , new TimeShowDialogUtil.OnTimeDialogOKListener() {
                    @Override
                    public void onOKClick(String date) {
                        startTime.setText(date);
                        startDate = TimeUtil.parseDateTime(date).getTime();
                        // Picking a start not earlier than the end clears the end. When no end is
                        // set (endDate 0), any start clears it.
                        if (startDate >= endDate) {
                            endDate = 0L;
                            endTime.setText("");
                        }
                    }
                });
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimeShowDialogUtil.createDateDialog(CommissionEventMsgActivity.this , new TimeShowDialogUtil.OnTimeDialogOKListener() {
                    @Override
                    public void onOKClick(String date) {
                        // The end is stored as the picked date plus 24*60*60*1000 = 86,400,000 ms,
                        // so the range covers the whole chosen day. Picking the start's own day is
                        // therefore accepted when the start falls on that day.
                        endDate = TimeUtil.parseDateTime(date).getTime() + 24 * 60 * 60 * 1000;
                        if (startDate >= endDate) {
                            // A rejected end resets endDate to 0 and leaves the end field's text
                            // as it was.
                            endDate = 0L;
                            DialogUtil.showToast(CommissionEventMsgActivity.this, "结束时间不能小于起始时间");
                        } else {
                            endTime.setText(date);
                        }
                    }
                });
            }
        });
        sureTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming needs a start value. An empty end defaults to the current time plus
                // one day.
                if (TextUtils.isEmpty(startTime.getText().toString())) {
                    DialogUtil.showToast(CommissionEventMsgActivity.this, "起始时间不能为空");
                } else {
                    if (TextUtils.isEmpty(endTime.getText().toString())) {
                        endDate = TimeUtil.parseDateTime(TimeUtil.getCurrentTime()).getTime() + 24 * 60 * 60 * 1000;
                    }
                    // timeType "5" makes getMessageData send startDate and endDate instead of
                    // dateFilterValue.
                    timeType = "5";
                    dialog.dismiss();
                    DialogBuilder.createDialog(v.getContext()).show();
                    getMessageData(false, true);
                }

            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        int width = getWindowManager().getDefaultDisplay().getWidth();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is sized to 70% of the display width; for example, 1080 px gives 756 px.
        lp.width = (int) (width * 0.7); // 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from offset 0 without the loading dialog.
        getMessageData(false, false);
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current offset so the next page is appended.
        getMessageData(true, false);
    }

    /**
     * Stops both pull indicators and stamps the current time as the last refresh time.
     */
    private void onLoad() {
        commissionEventMsgListView.stopRefresh();
        commissionEventMsgListView.stopLoadMore();
        commissionEventMsgListView.setRefreshTime(DateHelper.formatDateTime(new Date()));
    }

    /**
     * isLoad appends the next page rather than replacing the list. isInit marks requests that
     * opened the loading dialog, as opposed to pull gestures, and decides which of the two must be
     * stopped.
     */
    private void getMessageData(boolean isLoad, final boolean isInit) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Every request that is not load-more restarts paging at offset 0.
        if (!isLoad) {
            messageFitstResult = 0;
        }
        params.put("firstResult", String.valueOf(messageFitstResult));
        params.put("maxResults", String.valueOf(MESSAGE_MAX_RESULT));
        params.put("messageType", messageType);
        if ("5".equals(timeType)) {
            params.put("startDate", startDate + "");
            params.put("endDate", endDate + "");
        } else {
            params.put("dateFilterValue", timeType);
        }

        // The parameter is copied to a final local so the anonymous listener can read it.
        final boolean finalLoad = isLoad;
        OkHttpUtil.post(this, "mobileApp/getAppointNotificationsByTypeNew", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // On a server error node the loading dialog is dismissed, and the pull indicators
                // are stopped only for gesture requests.
                if (JsonHelper.checkErrorNodeExists(new String(result))) {
                    Toast.makeText(CommissionEventMsgActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                    DialogBuilder.dismissDialog();
                    if (!isInit) {
                        onLoad();
                    }
                } else {
                    NewMessageEntity messageEntity = new Gson().fromJson(result, new TypeToken<NewMessageEntity>() {
                    }.getType());
                    // The next load-more sends whatever offset the server returned here.
                    messageFitstResult = messageEntity.getFirstResult();
                    List<MessageNotifyEntityItem> messageDataList = messageEntity.getMessageList();
                    // The adapter is built once, from the first page received. After that, pages
                    // reach it only through load or refresh.
                    if (commissionEventMsgAdapter == null) {
                        commissionEventMsgAdapter = new CommissionEventMsgAdapter(CommissionEventMsgActivity.this, messageDataList);
                    }
                    if (commissionEventMsgListView.getAdapter() == null) {
                        commissionEventMsgListView.setAdapter(commissionEventMsgAdapter);
                    }
                    // This branch handles pull gestures that returned a list; first loads, filter
                    // changes and null lists go to the final else.
                    if (!isInit && messageDataList != null) {
                        if (finalLoad) {
                            // An empty load-more page means the list is complete: the indicators
                            // stop, the footer hides and a "no more data" toast is shown.
                            if (messageDataList.size() == 0) {
                                onLoad();
                                commissionEventMsgListView.hidFootView();
                                DialogUtil.showToast(CommissionEventMsgActivity.this, R.string.event_list_inform_more_data);
                            } else {
                                DialogUtil.showToast(CommissionEventMsgActivity.this, "加载完成");
                                commissionEventMsgAdapter.load(messageDataList);
                                onLoad();
                                // A short page is the last one; for example, 7 items is fewer than
                                // 10, so the footer hides.
                                if (messageDataList.size() < MESSAGE_MAX_RESULT) {
                                    commissionEventMsgListView.hidFootView();
                                }
                            }
                        } else {
                            // Pull-to-refresh replaces the whole list with the page starting at
                            // offset 0.
                            DialogUtil.showToast(CommissionEventMsgActivity.this, R.string.is_new_already);
                            onLoad();
                            commissionEventMsgAdapter.refresh(messageDataList);
                            if (messageDataList.size() < MESSAGE_MAX_RESULT) {
                                commissionEventMsgListView.hidFootView();
                            }
                        }
                    } else {
                        // First-load and filter results replace the list and close the loading
                        // dialog. The size check allows for a null list here.
                        commissionEventMsgAdapter.refresh(messageDataList);
                        if (messageDataList != null && messageDataList.size() < MESSAGE_MAX_RESULT) {
                            commissionEventMsgListView.hidFootView();
                        }
                        DialogBuilder.dismissDialog();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On a failed request the loading dialog is dismissed and the pull indicators are
                // stopped for gesture requests; the error text is then shown in a toast.
                DialogBuilder.dismissDialog();
                if (!isInit) {
                    onLoad();
                }
                DialogUtil.showToast(CommissionEventMsgActivity.this, errorMsg);
            }
        });
    }
}
