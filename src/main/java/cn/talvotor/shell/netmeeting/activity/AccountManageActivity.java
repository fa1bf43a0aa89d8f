/*
 * Shows the signed-in user's sub-accounts from the server in a pull-to-refresh list and lets the
 * user delete, disable, enable or rename them, or open a password reset screen. The data comes
 * from initData, which runs on every onResume and every pull-to-refresh; it replaces accountList
 * and hands it to the adapter. The adapter reports row actions back through onClick(position,
 * operate). Confirmed actions post to the server, and when the reply status is 0 they patch or
 * remove the entry at that same position in accountList instead of reloading the whole list.
 */
package cn.talvotor.shell.netmeeting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.AccountAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.AccountInfo;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetFragmentActivity;
import cn.talvotor.shell.netmeeting.utils.DateUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.CustomInputDialogView;
import cn.talvotor.shell.netmeeting.views.CustomTopView;
import cn.talvotor.shell.netmeeting.views.popupwindow.CustomAddAccountWindow;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 子账号管理
 */
public class AccountManageActivity extends MeetFragmentActivity implements View.OnClickListener, AccountAdapter.OnClickListener, XListView.IXListViewListener {
    private CustomTopView topView;
    private LinearLayout addLinearLayout;
    private XListView accountListView;
    private AccountAdapter accountAdapter;
    /**
     * Backing list for the adapter; initData swaps in a new list object on each load, so all
     * position lookups in the action callbacks index whichever list was loaded last.
     */
    private List<AccountInfo> accountList = new ArrayList<AccountInfo>();
    /**
     * Popup for the rename/reset-password choice, rebuilt on each resetAccount call and kept in a
     * field so its own click handler can dismiss it.
     */
    private CustomAddAccountWindow window;
    /**
     * Root layout, used only as the anchor view when showing the popup.
     */
    private LinearLayout layout;
    /**
     * Operation codes matched against the operate argument of the adapter callback: delete 0,
     * reset 1, enable 2, and disable 3 (declared further down).
     */
    private int delete = 0;
    private int reset = 1;
    private int enable = 2;

    /**
     * Static launcher so callers need only pass their Activity.
     */
    public static void showAccountManage(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, AccountManageActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        layout = (LinearLayout) findViewById(R.id.layout);
        topView = (CustomTopView) findViewById(R.id.common_topview);
        addLinearLayout = (LinearLayout) findViewById(R.id.add_account_layout);
        // The list is looked up by the platform id android.R.id.list rather than an app id.
        accountListView = (XListView) findViewById(android.R.id.list);
        topView.setCenterText(getString(R.string.child_account_manage));
        topView.setLeftImageResource(R.drawable.common_back_selector);
        topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        addLinearLayout.setOnClickListener(this);
        accountListView.setDividerHeight(0);
        accountAdapter = new AccountAdapter(this, accountList, this);
        accountListView.setAdapter(accountAdapter);
        // Only pull-down refresh is enabled, so the empty onLoadMore is never needed.
        accountListView.setPullLoadEnable(false);
        accountListView.setPullRefreshEnable(true);
        accountListView.setXListViewListener(this);
        accountListView.setRefreshTime(DateUtils.getCurrentTime());

    }
    /**
     * Fourth operation code, compared in onClick(position, operate) like the other three.
     */
    private int disable = 3;
    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate re-fetches the list each time this screen returns
        // to the front, for example after a sub-account is created in AddAccountActivity.
        initData();
    }

    private void initData() {
        // Posts with null parameters and no progress indicator; the pull-to-refresh header already
        // shows activity.
        VolleyLoader.doPostNoProgress(this, ServerSettting.getServerUrl() + "user/findUsers.do", null, new VolleyLoader.ResponseLister() {
            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                try {
                    // Both header and footer are stopped so neither stays spinning, even though
                    // load-more is disabled.
                    accountListView.stopRefresh();
                    accountListView.stopLoadMore();
                    accountListView.setRefreshTime(DateUtils.getCurrentTime());
                    // Replaces the list reference rather than copying into it; notifyList then
                    // gives the adapter the new list.
                    accountList = jsonObjectParse.getAccountInfo();
                    accountAdapter.notifyList(accountList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse() {
                // On failure only the refresh header is stopped, and the previously shown list
                // stays as it was.
                accountListView.stopRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add row is the only view registered with this listener.
            case R.id.add_account_layout:
                AddAccountActivity.showAddAccount(this);
                break;
        }
    }

    @Override
    public void onClick(final int position, int operate) {
        // The position is read before the dialog is shown, and the final accountInfo and position
        // are captured by the callbacks that run after confirmation.
        final AccountInfo accountInfo = accountList.get(position);
        // Delete, disable and enable each ask for confirmation first; reset opens a choice popup
        // instead.
        if (operate == delete) {
            Tips.showComfirmDialog(this, String.format("请确认删除子账号:%s", accountInfo.getName()), new CustomDialogView.OnBtnClickLister() {
                @Override
                public void onSubmitClickLister(Dialog dialog) {
                    dialog.dismiss();
                    deleteAccount(accountInfo.getId(), position);
                }

                @Override
                public void onCancelClickLister(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (operate == disable) {
            Tips.showComfirmDialog(this, String.format("禁用除子账号:%s", accountInfo.getName()), new CustomDialogView.OnBtnClickLister() {
                @Override
                public void onSubmitClickLister(Dialog dialog) {
                    dialog.dismiss();
                    disableAccount(accountInfo.getId(), position);
                }

                @Override
                public void onCancelClickLister(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (operate == enable) {
            Tips.showComfirmDialog(this, String.format("启用子账号:%s", accountInfo.getName()), new CustomDialogView.OnBtnClickLister() {
                @Override
                public void onSubmitClickLister(Dialog dialog) {
                    dialog.dismiss();
                    enableAccount(accountInfo.getId(), position);
                }

                @Override
                public void onCancelClickLister(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (operate == reset) {
            // Reset sends no request itself; it lets the user choose between renaming and
            // resetting the password.
            resetAccount(accountInfo, position);
        }
    }

    /**
     * Deletion reuses the status endpoint with status "2". When the server replies with status 0,
     * the row at position is removed locally, so the list shrinks without a reload.
     */
    private void deleteAccount(String id, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("status", "2");
        VolleyLoader.doPost(this, ServerSettting.getServerUrl() + "user/updateUserStatus.do", params, new VolleyLoader.ResponseLister() {
            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                try {
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    if (baseResponse.getStatus() == 0) {
                        accountList.remove(position);
                        accountAdapter.notifyList(accountList);
                    }
                    // The toast is shown whether or not the call succeeded, choosing its text from
                    // the same status check.
                    Tips.showToastDailog(AccountManageActivity.this, baseResponse.getStatus() == 0 ? "删除成功" : "删除失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * Sends status "1". On a 0 reply the local entry's status is set to 1 to match, and the
     * adapter is refreshed.
     */
    private void disableAccount(String id, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("status", "1");
        VolleyLoader.doPost(this, ServerSettting.getServerUrl() + "user/updateUserStatus.do", params, new VolleyLoader.ResponseLister() {
            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                try {
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    if (baseResponse.getStatus() == 0) {
                        accountList.get(position).setStatus(1);
                        accountAdapter.notifyList(accountList);
                    }
                    Tips.showToastDailog(AccountManageActivity.this, baseResponse.getStatus() == 0 ? "禁用成功" : "禁用失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * Sends status "0", mirroring disableAccount. On a 0 reply the local status is set back to 0.
     */
    private void enableAccount(String id, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("status", "0");
        VolleyLoader.doPost(this, ServerSettting.getServerUrl() + "user/updateUserStatus.do", params, new VolleyLoader.ResponseLister() {
            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                try {
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    if (baseResponse.getStatus() == 0) {
                        accountList.get(position).setStatus(0);
                        accountAdapter.notifyList(accountList);
                    }
                    Tips.showToastDailog(AccountManageActivity.this, baseResponse.getStatus() == 0 ? "启用成功" : "启用失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * Builds a fresh popup whose buttons either open a rename dialog pre-filled with the current
     * name or open the password reset screen for this account's id.
     */
    private void resetAccount(final AccountInfo accountInfo, final int position) {
        window = new CustomAddAccountWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.update_account_name:
                        Tips.showInputDialog(AccountManageActivity.this, getString(R.string.text_more_user_name), accountInfo.getName(), new CustomInputDialogView.OnBtnClickLister() {
                            @Override
                            public void onSubmitClickLister(Dialog dialog, String inputText) {
                                reset(accountInfo, inputText, position);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClickLister(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        // The keyboard is requested for the input dialog, and then the popup is
                        // closed so only the dialog remains.
                        Tips.showKeyboard(AccountManageActivity.this);
                        window.dismiss();
                        break;
                    case R.id.reset_child_account:
                        ResetAccountPsdActivity.showResetAccountPsd(AccountManageActivity.this, accountInfo.getId());
                        window.dismiss();
                        break;
                }
            }
        });
        // Shown at the bottom centre of the root layout with no offset.
        window.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends the new name for this id to the login-name endpoint. On status 0 only the local
     * entry's name is changed, so the row updates without a refetch.
     */
    private void reset(final AccountInfo accountInfo, final String inputText, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", accountInfo.getId());
        params.put("name", inputText);
        VolleyLoader.doPost(this, ServerSettting.getServerUrl() + "user/updateLoginName.do", params, new VolleyLoader.ResponseLister() {
            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                try {
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    if (baseResponse.getStatus() == 0) {
                        accountList.get(position).setName(inputText);
                        accountAdapter.notifyList(accountList);
                    }
                    // Success and failure both show a toast, chosen by the reply status.
                    Tips.showToastDailog(AccountManageActivity.this, baseResponse.getStatus() == 0 ? "修改成功" : "修改失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {

    }
}
