/*
 * Drives the account center screen from one server snapshot of status codes (real name, identity,
 * mobile, email, bound number). getAccountCenter or refreshAccountStatus fetches the snapshot
 * through AccountCenter, parses it with Gson and stores it in mCenterInit. initAccountCenter then
 * turns the codes into labels and actions on IAccountCenterView, while clickRealNameOrIdentity
 * reruns the click the user started. Alert badges compare the fresh codes with copies kept through
 * ShareUtils, and those copies change only when the update*Cache methods run. bindSafePhone,
 * bindSafeEmail and the cache updaters read mCenterInit, so one of the loaders must have filled it
 * first.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.AccountCenter;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.AccountCenterBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.AccountCenterInit;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.AccountCenterImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IAccountCenterView;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

/**
 * Holds no threading of its own: view calls happen inside the ResponseStringLister callbacks, on
 * whatever thread AccountCenterImpl delivers them.
 */
public class AccountCenterPresenter {

    private IAccountCenterView mCenterView;
    private Context mContext;
    /**
     * Created in the constructor as AccountCenterImpl; every network fetch in this class goes
     * through it.
     */
    private AccountCenter mAccountCenter;
    /**
     * Latest snapshot; null until initAccountCenter gets a non-null value or a fetch succeeds with
     * status 1.
     */
    private AccountCenterInit mCenterInit;

    public AccountCenterPresenter(Context ctx, IAccountCenterView view) {
        mContext = ctx;
        mCenterView = view;
        mAccountCenter = new AccountCenterImpl();
    }

    /**
     * Maps the status codes to view state; a null argument leaves the view and mCenterInit
     * untouched.
     */
    public void initAccountCenter(AccountCenterInit center) {
        if (center != null) {
            mCenterInit = center;
            // Runs before the branches so later hideOtherView calls can hide it again; an
            // authentication status outside 1 to 5 leaves only this call.
            mCenterView.showOtherView();

            if (center.getAuthenticationStatus() == 1) {
                //未登记：在实名认证栏显示“立即登记”蓝色按钮，在实名身份证栏隐藏操作按钮
                if (center.getIdentityStatus() == 1) {
                    // Both rows start with action state 0; the identity flag differs only when
                    // identity status is 1.
                    mCenterView.displayRealNameAndIdentity("立即登记",
                            true, "", true, false, 0, 0);
                } else {
                    mCenterView.displayRealNameAndIdentity("立即登记",
                            true, "", false, false, 0, 0);
                }
                // 隐藏实名认证栏下面的全部布局
                mCenterView.hideOtherView();
                mCenterView.createRealName();
            } else if (center.getAuthenticationStatus() == 2) {
                //审核中：隐藏安全绑定栏及绑定号码栏，在实名认证栏显示“审核中”状态按钮，在实名身份证栏显示“审核中”状态按钮
                if (center.getIdentityStatus() == 1) {
                    // In the review state the last two arguments become 1, the value this class
                    // also uses for "审核中" labels elsewhere.
                    mCenterView.displayRealNameAndIdentity("审核中",
                            true, "审核中", true,
                            false, 1, 1);
                } else if (center.getIdentityStatus() == 2) {
                    mCenterView.hideOtherView();

                    mCenterView.displayRealNameAndIdentity("审核中",
                            true, "审核中", true,
                            false, 1, 1);
                    // For identity status 2 the view is first told "审核中", then overwritten with
                    // "待校验" only when apply status is 3 and pay status is 2; that case opens the
                    // check screen and every other case opens the detail screen.
                    if (center.getIdentityApplyStatus() == 3) {//当认证申请为新城时，也要多判断下缴费状态。
                        if (center.getPayStatus() == 2) {
                            mCenterView.displayRealNameAndIdentity("审核中",
                                    true, "待校验", true,
                                    false, 1, 1);
                            mCenterView.checkIdentity();
                        } else {
                            mCenterView.detailIdentity();
                        }
                    } else {
                        mCenterView.detailIdentity();
                    }
                } else {
                    mCenterView.displayRealNameAndIdentity("审核中",
                            true, "", true,
                            false, 1, 0);//审核中：认证身份栏还未登记，隐藏操作按钮
                }
                // Runs for every identity status under authentication 2, so the identity-2 branch
                // hides twice; status 2 always ends on the real-name detail action.
                mCenterView.hideOtherView();
                mCenterView.detailRealName();
            } else if (center.getAuthenticationStatus() == 3) {
                //审核不通过
                if (center.getIdentityStatus() == 1 || center.getIdentityStatus() == 5) {
                    //如果是未登记或者 不更新，判断都显示审核不通过
                    mCenterView.displayRealNameAndIdentity("审核不通过",
                            true, "", true,
                            false, 0, 0);
                } else if (center.getIdentityStatus() != 4) {
                    mCenterView.hideOtherView();
                    mCenterView.displayRealNameAndIdentity("审核不通过",
                            true, "", true,
                            false, 0, 0);
                } else {
                    mCenterView.displayRealNameAndIdentity("审核不通过",
                            true, "", true,
                            false, 0, 0);
                }

                mCenterView.hideOtherView();
                // A rejected real name always leads to the edit action, whatever the identity
                // status.
                mCenterView.editRealName();
            } else if (center.getAuthenticationStatus() == 4) {
                //已登记：在实名栏显示“已登记”绿色小图标，在实名栏显示“立即验证”蓝色按钮
                if (center.getIdentityStatus() == 1) {
                    // Only authentication 4 and 5 set the fifth argument to true, and only when
                    // identity status is 1 to 4.
                    mCenterView.displayRealNameAndIdentity("已登记",
                            true, "立即验证", true,
                            true, 0, 0);
                    mCenterView.createIdentity();
                } else if (center.getIdentityStatus() == 2) {
                    mCenterView.displayRealNameAndIdentity("已登记",
                            true, "审核中", true,
                            true, 0, 1);
                    // Same two-step overwrite as under authentication 2: apply status 3 with pay
                    // status 2 gives "待校验" and the check action, everything else the detail
                    // action.
                    if (center.getIdentityApplyStatus() == 3) {//当认证申请为新城时，也要多判断下缴费状态。
                        if (center.getPayStatus() == 2) {
                            mCenterView.displayRealNameAndIdentity("已登记",
                                    true, "待校验", true,
                                    true, 0, 1);
                            mCenterView.checkIdentity();
                        } else {
                            mCenterView.detailIdentity();
                        }
                    } else {
                        mCenterView.detailIdentity();
                    }
                } else if (center.getIdentityStatus() == 3) {
                    mCenterView.displayRealNameAndIdentity("已登记",
                            true, "审核不通过", true,
                            true, 0, 0);
                    mCenterView.editIdentity();
                } else if (center.getIdentityStatus() == 4) {
                    mCenterView.displayRealNameAndIdentity("已登记",
                            true, "已验证", true,
                            true, 0, 0);
                    mCenterView.detailIdentity();
                } else {
                    mCenterView.displayRealNameAndIdentity("已登记",
                            true, "", true,
                            false, 0, 0);
                }

                // Mobile status 4 offers "更换"; 1, 3 or 5 offer "立即绑定"; any other code passes null
                // to the view.
                if (center.getMobileStatus() == 4) {// 已绑定
                    mCenterView.showMobileOperation("更换");// 展示更换
                } else if (center.getMobileStatus() == 1
                        || center.getMobileStatus() == 3
                        || center.getMobileStatus() == 5) {// 未绑定或未验证
                    mCenterView.showMobileOperation("立即绑定");// 展示立即绑定
                } else {
                    mCenterView.showMobileOperation(null);
                }

                // Email actions depend on the mobile code too: with mobile status other than 4 the
                // email row gets null whatever the email code is, e.g. email 4 with mobile 1 gives
                // null.
                if (center.getEmailStatus() == 4 && center.getMobileStatus() == 4) {
                    mCenterView.showEmailOperation("更换");
                } else if ((center.getEmailStatus() == 1
                        || center.getEmailStatus() == 3
                        || center.getEmailStatus() == 5)
                        && center.getMobileStatus() == 4) {
                    //如果未验证的时候，也要显示立即绑定
                    mCenterView.showEmailOperation("立即绑定");
                } else {

                    mCenterView.showEmailOperation(null);
                }
                // Reads the numberStatus field directly, not through a getter; a code outside 1 to
                // 5 makes no setBindNumVoipTip call, so the view keeps its earlier tip.
                if (1 == center.numberStatus) {
                    mCenterView.setBindNumVoipTip("立即绑定", 0);
                } else if (2 == center.numberStatus) {
                    mCenterView.setBindNumVoipTip("审核中", 1);
                } else if (3 == center.numberStatus) {
                    mCenterView.setBindNumVoipTip("未通过", 0);
                } else if (4 == center.numberStatus) {
                    mCenterView.setBindNumVoipTip("查看", 0);
                } else if (5 == center.numberStatus) {
                    mCenterView.setBindNumVoipTip(null, 0);
                }
                // Authentication 4 ends on the real-name detail action; authentication 5 has no
                // such call.
                mCenterView.detailRealName();
            } else if (center.getAuthenticationStatus() == 5) {
                //认证未更新
                if (center.getIdentityStatus() == 1) {
                    // Authentication 5 passes an empty real-name label with false, while the
                    // identity, mobile, email and number rows follow the same rules as status 4.
                    mCenterView.displayRealNameAndIdentity("",
                            false, "立即验证", true,
                            true, 0, 0);
                    mCenterView.createIdentity();
                } else if (center.getIdentityStatus() == 2) {
                    mCenterView.displayRealNameAndIdentity("",
                            false, "审核中", true, true, 0, 1);
                    if (center.getIdentityApplyStatus() == 3) {//当认证申请为新城时，也要多判断下缴费状态。
                        if (center.getPayStatus() == 2) {
                            mCenterView.displayRealNameAndIdentity("",
                                    false, "待校验", true, true, 0, 1);
                            mCenterView.checkIdentity();
                        } else {
                            mCenterView.detailIdentity();
                        }
                    }else {
                        mCenterView.detailIdentity();
                    }
                } else if (center.getIdentityStatus() == 3) {
                    mCenterView.displayRealNameAndIdentity("",
                            false, "审核不通过", true,
                            true, 0, 0);
                    mCenterView.editIdentity();
                } else if (center.getIdentityStatus() == 4) {
                    mCenterView.displayRealNameAndIdentity("",
                            false, "已验证", true,
                            true, 0, 0);
                    mCenterView.detailIdentity();
                } else {
                    mCenterView.displayRealNameAndIdentity("",
                            false, "",true,
                            false, 0, 0);
                }
                if (center.getMobileStatus() == 4) {// 已绑定
                    mCenterView.showMobileOperation("更换");// 展示更换
                } else if (center.getMobileStatus() == 1
                        || center.getMobileStatus() == 3
                        || center.getMobileStatus() == 5) {// 未绑定或未验证
                    mCenterView.showMobileOperation("立即绑定");// 展示立即绑定
                } else {
                    mCenterView.showMobileOperation(null);
                }

                if (center.getEmailStatus() == 4 && center.getMobileStatus() == 4) {
                    mCenterView.showEmailOperation("更换");
                } else if ((center.getEmailStatus() == 1
                        || center.getEmailStatus() == 3
                        || center.getEmailStatus() == 5)
                        && center.getMobileStatus() == 4) {
                    //如果未验证的时候，也要显示立即绑定
                    mCenterView.showEmailOperation("立即绑定");
                } else {

                    mCenterView.showEmailOperation(null);
                }
                if (1 == center.numberStatus) {
                    mCenterView.setBindNumVoipTip("立即绑定", 0);
                } else if (2 == center.numberStatus) {
                    mCenterView.setBindNumVoipTip("审核中", 1);
                } else if (3 == center.numberStatus) {
                    mCenterView.setBindNumVoipTip("未通过", 0);
                } else if (4 == center.numberStatus) {
                    mCenterView.setBindNumVoipTip("查看", 0);
                } else if (5 == center.numberStatus) {
                    mCenterView.setBindNumVoipTip(null, 0);
                }
            }
        }
    }


    /**
     * 获取 账户中心信息
     */
    public void getAccountCenter() {
        // The progress shown here is hidden first in both callbacks, before parsing.
        mCenterView.showProgress();
        mAccountCenter.getAccountCenter(mContext, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                mCenterView.hideProgress();

                // The result's status decides the path: 1 goes on to alerts and layout, any other
                // value only shows a toast.
                AccountCenterBean accountCenter = GsonUtil.gsonToBean(response, AccountCenterBean.class);
                if (accountCenter.getStatus() == 1) {
                    mCenterInit = accountCenter.getResultMap();
                    // Cached copies are strings written by the update*Cache methods; before any
                    // write they will not equal "3" or "4", so a first load at status 3 or 4 shows
                    // the alert.
                    String tempAuthStatus = ShareUtils.getSingleData(mContext, "authenticationStatus");
                    String tempIdenStatus = ShareUtils.getSingleData(mContext, "identityStatus");
                    String tempNumStatus = ShareUtils.getSingleData(mContext, "numberStatus");
                    // Shows the alert when the server reports 3 or 4 and the cache holds a
                    // different value, e.g. server 4 with cached "3" shows it, server 4 with
                    // cached "4" hides it; statuses 1, 2 and 5 always hide it.
                    if ((4 == mCenterInit.getAuthenticationStatus()
                            && !"4".equals(tempAuthStatus))
                            || (3 == mCenterInit.getAuthenticationStatus()
                            && !"3".equals(tempAuthStatus))) {
                        mCenterView.showAuthenticationAlert();
                    } else {
                        mCenterView.hideAuthenticationAlert();
                    }

                    if ((4 == mCenterInit.getIdentityStatus()
                            && !"4".equals(tempIdenStatus))
                            || (3 == mCenterInit.getIdentityStatus()
                            && !"3".equals(tempIdenStatus))) {
                        // The identity alert also needs authentication status 4 or 5, e.g.
                        // identity 4 unseen but authentication 2 still hides it.
                        if (5 == mCenterInit.getAuthenticationStatus() || 4 == mCenterInit.getAuthenticationStatus()) {

                            mCenterView.showIdentityAlert();
                        } else {
                            mCenterView.hideIdentityAlert();
                        }
                    } else {
                        mCenterView.hideIdentityAlert();
                    }

                    // Same rule for the bound number: changed 3 or 4 plus authentication 4 or 5.
                    if ((4 == mCenterInit.getNumberStatus()
                            && !"4".equals(tempNumStatus))
                            || (3 == mCenterInit.getNumberStatus()
                            && !"3".equals(tempNumStatus))) {
                        if (5 == mCenterInit.getAuthenticationStatus() || 4 == mCenterInit.getAuthenticationStatus()) {
                            mCenterView.showBindNumAlert();
                        } else {
                            mCenterView.hideBindNumAlert();
                        }
                    } else {
                        mCenterView.hideBindNumAlert();
                    }
                    // Layout runs after the alerts and stores the same result map again in
                    // mCenterInit.
                    initAccountCenter(accountCenter.getResultMap());
                } else {
                    if (TextUtils.isEmpty(accountCenter.getDesc())) {
                        // With an empty desc a generic retry string is shown instead.
                        mCenterView.showToastMsg(mContext.getString(R.string.please_try_again));
                    } else {
                        mCenterView.showToastMsg(accountCenter.getDesc());
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                mCenterView.hideProgress();
                mCenterView.showToastMsg(mContext.getString(R.string.common_disconnected_new_work));
                // A network failure on the first load also leaves the page, unlike
                // refreshAccountStatus.
                mCenterView.backPrePage();
            }
        });
    }

    /**
     * 当从编辑界面返回主界面的时候，刷新页面
     */
    public void refreshAccountStatus(final boolean isRealName) {
        if (!isRealName) {
            // Progress is shown only for the identity row, yet hideProgress runs in both callbacks
            // either way.
            mCenterView.showProgress();
        }
        mAccountCenter.getAccountCenter(mContext, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                mCenterView.hideProgress();
                // Parsing and the replayed click share one try block; an exception from either
                // ends the callback with no message.
                try {
                    AccountCenterBean accountCenter = GsonUtil.gsonToBean(response, AccountCenterBean.class);
                    // A status other than 1 updates nothing and shows nothing.
                    if (accountCenter.getStatus() == 1) {
                        mCenterInit = accountCenter.getResultMap();
                        // Alerts and layout are not redrawn here; only mCenterInit changes and a
                        // click is replayed.
                        clickRealNameOrIdentity(accountCenter.getResultMap(), isRealName);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onErrorResponse() {
                mCenterView.hideProgress();
                mCenterView.showToastMsg(mContext.getString(R.string.common_disconnected_new_work));
            }
        });
    }

    /**
     * Mirrors the actions chosen in initAccountCenter but fires the *Click variants, so the user
     * lands on the screen they tapped.
     */
    private void clickRealNameOrIdentity(AccountCenterInit resultMap, boolean isRealName) {

        // Real-name side: 1 create, 3 edit, 4 detail; 2, 5 and other codes do nothing.
        if (isRealName) {
            if (resultMap.getAuthenticationStatus() == 1) {//未登记
                mCenterView.createRealNameClick();
            } else if (resultMap.getAuthenticationStatus() == 2) {//审核中：点击操作状态按钮没有效果
            } else if (resultMap.getAuthenticationStatus() == 3) { //审核不通过：重新编辑
                mCenterView.editRealNameClick();
            } else if (resultMap.getAuthenticationStatus() == 4) {//已登记：查看详情
                mCenterView.detailRealNameClick();
            }
        } else {
            // Identity side acts only under authentication 2, 4 or 5; under 2 the only action is
            // the check screen when identity is 2, apply status 3 and pay status 2.
            if (resultMap.getAuthenticationStatus() == 2) {// 实名审核中
                if (resultMap.getIdentityStatus() == 2 &&
                        resultMap.getIdentityApplyStatus() == 3 &&
                        resultMap.getPayStatus() == 2) {
                    mCenterView.checkIdentityClick();
                }
            } else if (resultMap.getAuthenticationStatus() == 4) {//已登记：认证身份非已登记时都有点击效果（点击操作状态按钮进入对应操作界面）
                // Under 4 and 5 the identity codes map alike: 1 create, 2 check only for apply 3
                // with pay 2, 3 edit, 4 detail.
                if (resultMap.getIdentityStatus() == 1) {//未登记：在实名身份证栏显示“立即验证”蓝色按钮
                    mCenterView.createIdentityClick();
                } else if (resultMap.getIdentityStatus() == 2) {//审核中：仅待校验时有点击效果
                    if (resultMap.getIdentityApplyStatus() == 3 && resultMap.getPayStatus() == 2) {
                        mCenterView.checkIdentityClick();//审核中-待校验：点击操作状态按钮进入缴费校验界面
                    }
                } else if (resultMap.getIdentityStatus() == 3) {//审核不通过：重新编辑
                    mCenterView.editIdentityClick();
                } else if (resultMap.getIdentityStatus() == 4) {//已验证：查看详情
                    mCenterView.detailIdentityClick();
                }
            } else if (resultMap.getAuthenticationStatus() == 5) {//认证未更新

                if (resultMap.getIdentityStatus() == 1) {//未登记：在实名身份证栏显示“立即验证”蓝色按钮
                    mCenterView.createIdentityClick();
                } else if (resultMap.getIdentityStatus() == 2) {//审核中：仅待校验时有点击效果

                    if (resultMap.getIdentityApplyStatus() == 3 && resultMap.getPayStatus() == 2) {
                        mCenterView.checkIdentityClick();//审核中-待校验：点击操作状态按钮进入缴费校验界面
                    }
                } else if (resultMap.getIdentityStatus() == 3) {//审核不通过：重新编辑
                    mCenterView.editIdentityClick();
                } else if (resultMap.getIdentityStatus() == 4) {//已验证：查看详情
                    mCenterView.detailIdentityClick();
                }
            }
        }
    }

    /**
     * May return null before the first successful load.
     */
    public AccountCenterInit getCenterInit() {
        return mCenterInit;
    }

    /**
     * Needs mCenterInit set; mobile status 4 opens the verify page with 3, any other code opens
     * the bind page.
     */
    public void bindSafePhone() {
        if (4 != mCenterInit.getMobileStatus()) {
            mCenterView.startBindSafePhonePage();
        } else {
            mCenterView.startVerifySafePhonePage(3);
        }
    }

    /**
     * Both cases go to the verify page: 4 when email status is 4, otherwise 5.
     */
    public void bindSafeEmail() {
        if (4 != mCenterInit.getEmailStatus()) {
            mCenterView.startVerifySafePhonePage(5);
        } else {
            mCenterView.startVerifySafePhonePage(4);
        }
    }

    /**
     * 修改缓存中的实名认证状态
     */
    public void updateRealNameCache() {
        // Writes under the key getAccountCenter reads back, so after this call the real-name alert
        // stays hidden until the server status changes again.
        ShareUtils.saveSingleData(mContext, "authenticationStatus", String.valueOf(mCenterInit.getAuthenticationStatus()));
    }

    public void updateIdentityCache() {
        // Clears the identity alert on the next load the same way, by caching the current identity
        // code as a string.
        ShareUtils.saveSingleData(mContext, "identityStatus", String.valueOf(mCenterInit.getIdentityStatus()));
    }

    public void updateBindNumCache() {
        // Same for the bound-number alert, keyed "numberStatus".
        ShareUtils.saveSingleData(mContext, "numberStatus", String.valueOf(mCenterInit.getNumberStatus()));
    }

    public void updateSafePhoneCache() {
        // Keys "mobileStatus" and "emailStatus" are written here but never read in this class.
        ShareUtils.saveSingleData(mContext, "mobileStatus", String.valueOf(mCenterInit.getMobileStatus()));
    }

    public void updateSafeEmailChace() {
        ShareUtils.saveSingleData(mContext, "emailStatus", String.valueOf(mCenterInit.getEmailStatus()));
    }

}
