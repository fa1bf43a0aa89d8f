/*
 * Lets the user tip gold coins to a person or a post, paying from a gold pool, from the account
 * balance, or from both, and then either sends the reward request itself or hands the amounts back
 * to the caller. The fromPager extra steers the page. For four known pages the two balances are
 * fetched in chained server requests before the display is set up. Any other caller passes the
 * balances and pool availability in the intent. payMethodsflg is the shared state: it decides
 * which amount fields show, how the running total is summed on each text change, and which tick
 * the payment popup shows. On submit, onClick checks the amounts against poolGoldNum and
 * accountBalanceNum, then routes by fromPager to one of three request methods or straight back
 * with a result intent.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.api.netapiutil.AccountHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OKHttpResultListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;

import com.google.gson.JsonObject;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.HashMap;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * describe: 金币打赏界面，拥有支付方式选择 目前支持三种支付方式 用户余额、金币池、混合支付
 */

public class GoldRewardActivity extends BaseActivity implements TextWatcher, PopupWindow.OnDismissListener {
    private static final String USER_GOLD_VALUE_URL = "mobileApp/getUserGoldValue";
    private static final String USER_GOLD_POOL_URL = "mobileApp/getUserGoldPool";
    private TextView userTV;
    private EditText poolGoldET;//打赏金币池
    private EditText accountBalanceET;//打赏用户余额
    private TextView goldShowTV;
    private TextView goldRewardTV;
    private TextView payMethodsTV;//支付方式文字描述
    private TextView changeTV;//点击更换支付方式
    private GoogleIconTextView close;//popup页面的关闭按钮

    private GoogleIconTextView poolGodlDone;//金币池对号标识
    private GoogleIconTextView accoutnBalanceDone;//用户余额对号标识
    private GoogleIconTextView mixtureDone;//混合支付对号标识

    //popup页面的文字描述
    private TextView goldPoolDescribeTV;//金币池打赏说明文字描述
    private TextView accountBalanceDescribeTV;//用户余额打赏描述

    private RelativeLayout poolGoldLay;//金币池输入框布局
    private RelativeLayout accountBalanceLay;//用户余额输入框布局

    private RelativeLayout poolGoldLayPopup;//金币池支付布局
    private RelativeLayout accountBalanceLayPopup;//用户余额支付布局
    private RelativeLayout mixtureLayPopup;//混合支付布局
    /**
     * 0 is gold pool only, 1 is account balance only, 2 is mixed. As an int field it starts at 0,
     * and only initShow and the popup row clicks in onClick change it. calculateGoldSum,
     * initPopupViews and the visible amount fields all follow it.
     */
    private int payMethodsflg;//默认选择金币池打赏 可取值0,1,2
    private String fromPager;//从哪个页面过来的
    private String activityId;//活动ID
    private String userId;//用户ID
    private String toUser;//打赏人ID
    private EditText contentET;
    private CustomTopView mTopView;
    private RelativeLayout rewardUserLayout;
    /**
     * When the balances are fetched from the server rather than passed in, an unavailable pool is
     * stored as 0, not -1. A server value equal to Integer.MAX_VALUE marks an uncapped pool.
     */
    private int poolGoldNum;//-1标识金币池没有金币，服务器没有返回相应字段，此时不支持该支付方式
    /**
     * Filled either from the accountBalance extra or from the userGoldValue field of the balance
     * request. onClick rejects any account entry above it.
     */
    private int accountBalanceNum;//用户余额 -1标识服务器没有返回相应字段，此时不支持该支付方式
    private RelativeLayout rootView;//最外层布局，显示popupwindow时作为参照物使用
    private PopupWindow mPopupWindow;

    private TextView mAccountTipTv;
    private TextView mPoolTipTv;
    /**
     * Comes from the poolIsAvailable extra or from getUserGoldPool. When false, initShow falls
     * back to account mode and the popup hides the pool and mixed rows.
     */
    private boolean poolIsAvailable;

    /**
     * Built in onClick before the provider request, and passed to setResult only after
     * createGoldReward sees a success node.
     */
    private Intent awardProviderData;//添加供应商--奖励成功之后数据包
    /**
     * Set from the uncapped extra or when the fetched pool equals Integer.MAX_VALUE. It only
     * changes the pool description text in the popup.
     */
    private boolean isUncapped;//是否是无上限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before listeners attach to them. initData comes last because it
        // writes into those views and may call initShow.
        setContentView(R.layout.gold_reward_activity_layout);
        initViews();
        initListeners();
        initData();
    }

    private void initData() {
        fromPager = getIntent().getStringExtra("fromPager");
        String userName = getIntent().getStringExtra("userName");
        // The first four branches fetch both balances from the server: getUserGoldValue chains
        // into getUserGoldPool, which ends in initShow. The last branch takes the balances from
        // the intent and calls initShow at once.
        if ("GoldAwardSendProvider".equals(fromPager)) {
            //供奖项平台添加供应商跳过来的
            toUser = getIntent().getStringExtra("toUser");
            getUserGoldValue(userName);
        } else if ("report_detail".equals(fromPager)) {
            // The prefilled text meets the non-empty reason check in the request methods unless
            // the user clears it.
            contentET.setText("很棒的工作报告，赞！");
            activityId = getIntent().getStringExtra("activityId");
            getUserGoldValue(userName);
        } else if ("friend_circle".equals(fromPager)) {
            contentET.setText("很棒！");
            activityId = getIntent().getStringExtra("activityId");
            // userId is sent as rewardToUser by the circle reward requests.
            userId = getIntent().getStringExtra("userId");
            getUserGoldValue(userName);
        } else if ("circle_detail".equals(fromPager)) {
            contentET.setText("很棒！");
            activityId = getIntent().getStringExtra("activityId");
            userId = getIntent().getStringExtra("userId");
            getUserGoldValue(userName);
        } else {
            activityId = getIntent().getStringExtra("activityId");
            isUncapped = getIntent().getBooleanExtra("uncapped", false);//金币池是否限制
            // A missing extra leaves -1 for that balance, so any positive amount for that source
            // fails the balance check in onClick.
            poolGoldNum = getIntent().getIntExtra("goldPool", -1);
            accountBalanceNum = getIntent().getIntExtra("accountBalance", -1);
            poolIsAvailable = getIntent().getBooleanExtra("poolIsAvailable", false);
            // Shows a total of 0 up front. In the fetched branches this label is first set on a
            // text change.
            goldShowTV.setText(String.format(getResources().getString(R.string.gold_reward_value), 0));
            initShow(userName);
        }
    }

    private void initShow(String userName) {
        // For example, poolIsAvailable true with poolGoldNum 500 keeps pool mode. Pool
        // unavailable, or a count of 0 as getUserGoldPool stores for an unusable pool, switches to
        // account mode.
        if (poolIsAvailable && poolGoldNum != 0) {//有金币池并且金币池金币数量不为0
            setPayMethodsLabel(R.string.gold_pool);
        } else {
            //设置默认支付方式为用户余额
            payMethodsflg = 1;
            setPayMethodsLabel(R.string.account_gold);
            poolGoldLay.setVisibility(View.GONE);
            accountBalanceLay.setVisibility(View.VISIBLE);
        }
        //当从饭否跳到这个界面，则不用显示打赏对象
        if ("FreshActivity".equals(fromPager)) {
            rewardUserLayout.setVisibility(View.GONE);
            contentET.setVisibility(View.GONE);
        } else {
            userTV.setText(userName);
        }

    }

    /**
     * Both amount fields share this activity as their TextWatcher, so an edit in either
     * recalculates the total. The popup rows are wired separately, each time the popup is built.
     */
    private void initListeners() {
        goldRewardTV.setOnClickListener(this);
        poolGoldET.addTextChangedListener(this);
        accountBalanceET.addTextChangedListener(this);

        changeTV.setOnClickListener(this);

        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
    }

    private void initViews() {
        userTV = (TextView) findViewById(R.id.gold_reward_activity_user);
        poolGoldET = (EditText) findViewById(R.id.gold_reward_activity_gold_pool_edit_text);
        accountBalanceET = (EditText) findViewById(R.id.gold_reward_activity_account_balance_edit_text);
        contentET = (EditText) findViewById(R.id.gold_reward_activity_content);
        goldShowTV = (TextView) findViewById(R.id.gold_reward_activity_gold_num_show);

        goldRewardTV = (TextView) findViewById(R.id.gold_reward_activity_gold_reward_tv);
        changeTV = (TextView) findViewById(R.id.gold_reward_activity_payment_method_change);

        rootView = (RelativeLayout) findViewById(R.id.gold_reward_activity_layout);
        poolGoldLay = (RelativeLayout) findViewById(R.id.gold_reward_activity_gold_pool);
        accountBalanceLay = (RelativeLayout) findViewById(R.id.gold_reward_activity_account_balance);
        payMethodsTV = (TextView) findViewById(R.id.gold_reward_activity_payment_method);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        rewardUserLayout = (RelativeLayout) findViewById(R.id.gold_reward_activity_user_layout);

        mAccountTipTv = (TextView) findViewById(R.id.account_tip_tv);
        mPoolTipTv = (TextView) findViewById(R.id.pool_tip_tv);


        mTopView.showCenterWithoutImage(getString(R.string.gold_reward));
        //防止EditText光标冲突
        poolGoldET.clearFocus();
        contentET.clearFocus();
        accountBalanceET.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // The popup rows and the close button also land here, because initPopupListeners registers
        // this activity as their click listener.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.gold_reward_activity_gold_reward_tv:
                // Both fields are read whatever the mode; a hidden field reads 0 because switching
                // to a single-source mode clears the other field. Example: mixed mode with 30 in
                // the pool and 20 in the account gives goldValue 50, costPoolValue 30 and
                // costUserValue 20.
                int poolGoldValue = parseInt(poolGoldET);
                int accountBalanceValue = parseInt(accountBalanceET);

                // Each source is checked against its own balance before the total is checked. A
                // pool entry over poolGoldNum stops here even if the account could cover the rest.
                if (poolGoldValue > poolGoldNum) {
                    DialogUtil.showToast(this, R.string.gold_pool_balance_is_insufficient);
                    return;
                }
                if (accountBalanceValue > accountBalanceNum) {
                    DialogUtil.showToast(this, R.string.account_balance_is_insufficient);
                    return;
                }
                // Both fields empty gives 0 + 0 = 0, which shows the not_less_than_1 toast.
                if (poolGoldValue + accountBalanceValue <= 0) {
                    DialogUtil.showToast(this, R.string.not_less_than_1);
                    return;
                }
                //供应商平台过来  发放奖励
                if ("GoldAwardSendProvider".equals(fromPager)) {
                    // Hides the soft keyboard before the progress dialog and the request.
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getCurrentFocus()
                            .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    awardProviderData = new Intent();
                    awardProviderData.putExtra("goldValue", poolGoldValue + accountBalanceValue);
                    awardProviderData.putExtra("costPoolValue", poolGoldValue);
                    awardProviderData.putExtra("costUserValue", accountBalanceValue);
                    awardProviderData.putExtra("rewardInfo", contentET.getText().toString());
                    createGoldReward(poolGoldValue + accountBalanceValue, poolGoldValue, accountBalanceValue, true);

                    return;
                }
                //从饭否跳到这个界面，不去调接口，返回原来页面在那里弄
                if ("FreshActivity".equals(fromPager)) {
                    Intent intent = new Intent();
                    intent.putExtra("goldValue", poolGoldValue + accountBalanceValue);
                    intent.putExtra("costPoolValue", poolGoldValue);
                    intent.putExtra("costUserValue", accountBalanceValue);
                    setResult(RequestResultCodes.FRESH_GOLD_REWARD_RESULT_CODE, intent);
                    goBackToFrontActivity();
                    return;
                }
                //朋友圈打赏
                if ("friend_circle".equals(fromPager)) {
                    circleGoldReward(poolGoldValue + accountBalanceValue, poolGoldValue, accountBalanceValue);
                } else if ("circle_detail".equals(fromPager)) {
                    circleDetailGoldReward(poolGoldValue + accountBalanceValue, poolGoldValue, accountBalanceValue);
                } else {//报工打赏和IM打赏
                    // isIMReward is false here, so createGoldReward posts to
                    // mobileApp/createGoldReward with activityId.
                    createGoldReward(poolGoldValue + accountBalanceValue, poolGoldValue, accountBalanceValue, false);
                }
                break;
            case R.id.gold_reward_activity_payment_method_change://更改按钮
                // Opens the payment popup; choosing a row there comes back to the popup cases
                // below.
                showPayMethods();
                break;
            case R.id.pay_methods_popup_layout_title_close:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            //金币池
            case R.id.pay_methods_gold_pool:
                // Dismissing first also restores the window alpha through onDismiss.
                mPopupWindow.dismiss();
                // The flag is set before the other field is cleared. The recalculation fired by
                // that clear, and the explicit call below, both sum in the new mode.
                payMethodsflg = 0;
                poolGoldLay.setVisibility(View.VISIBLE);
                accountBalanceLay.setVisibility(View.GONE);
                setPayMethodsLabel(R.string.gold_pool);
                // 清空accountBalanceET，为calculateGoldSum()提供一个干净的环境
                accountBalanceET.setText(null);
                calculateGoldSum();

                break;
            //用户余额
            case R.id.pay_methods_account_balance:
                mPopupWindow.dismiss();
                payMethodsflg = 1;
                poolGoldLay.setVisibility(View.GONE);
                accountBalanceLay.setVisibility(View.VISIBLE);
                setPayMethodsLabel(R.string.account_balance);
                // Clearing the pool field keeps a leftover pool amount from being sent in account
                // mode, because onClick reads both fields.
                poolGoldET.setText(null);
                calculateGoldSum();
                break;
            //混合支付
            case R.id.pay_methods_mixture:
                mPopupWindow.dismiss();
                // Mixed mode keeps the current text of both fields, so amounts typed earlier carry
                // over into the new total.
                payMethodsflg = 2;
                poolGoldLay.setVisibility(View.VISIBLE);
                accountBalanceLay.setVisibility(View.VISIBLE);
                setPayMethodsLabel(R.string.mixture_pay_describe);
                calculateGoldSum();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the same parameters as circleGoldReward to the same endpoint. It differs in the
     * success result, which carries the pool/account split and the server's serverTime under
     * FRESH_GOLD_REWARD_RESULT_CODE.
     */
    private void circleDetailGoldReward(final int rewardGoldValue, final int poolGold, final int accountBalance) {
        String contentStr = contentET.getText().toString();
        // An empty reason shows a toast and sends no request.
        if (TextUtils.isEmpty(contentStr)) {
            DialogUtil.showToast(this, R.string.gold_reward_reason_not_null);
        } else {
            String url = "mobileCircle/rewardDynamic";
            HashMap<String, String> params = new HashMap<>();
            params.put("dynamicId", activityId);
            params.put("goldValue", "" + rewardGoldValue);
            params.put("costPoolValue", String.valueOf(poolGold));
            params.put("costUserValue", String.valueOf(accountBalance));
            params.put("content", contentStr);
            params.put("rewardToUser", userId);
            // The progress dialog is cancelled in both callbacks before anything else happens.
            DialogUtil.showProgress(this);
            OkHttpUtil.post(this, url, params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    DialogUtil.cancelProgress();
                    // An error node takes precedence over status. After that, status 0 means
                    // rewarded and status 2 means the post is gone (circle_delete message). Any
                    // other or missing status only toasts and keeps the page open.
                    if (JsonHelper.checkErrorNodeExists(result)) {
                        Toast.makeText(GoldRewardActivity.this, JsonHelper.getErrorMsg(result), Toast.LENGTH_SHORT).show();
                    } else {
                        if (JsonHelper.checkNodeExists(result, "status") && "0".equals(JsonHelper.getNodeMsg(result, "status"))) {
                            Map<String, Object> map = GsonUtil.gsonToMaps(result);
                            // serverTime is read from the parsed response map and cast to String.
                            String serverTime = (String) map.get("serverTime");
                            Toast.makeText(GoldRewardActivity.this, getString(R.string.reward_succeed), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("succeedFlag", true);
                            intent.putExtra("goldValue", rewardGoldValue);
                            intent.putExtra("costPoolValue", poolGold);
                            intent.putExtra("costUserValue", accountBalance);
                            intent.putExtra("serverTime", serverTime);
                            setResult(RequestResultCodes.FRESH_GOLD_REWARD_RESULT_CODE, intent);
                            goBackToFrontActivity();
                        } else if (JsonHelper.checkNodeExists(result, "status") && "2".equals(JsonHelper.getNodeMsg(result, "status"))) {
                            Toast.makeText(GoldRewardActivity.this, getString(R.string.circle_delete), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("succeedFlag", false);
                            // RESULT_OK is set even on this failure. The caller tells the outcomes
                            // apart by succeedFlag.
                            setResult(RESULT_OK, intent);
                            goBackToFrontActivity();
                        } else {
                            Toast.makeText(GoldRewardActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.cancelProgress();
                    DialogUtil.showToast(GoldRewardActivity.this, errorMsg);
                }

            });
        }
    }

    // 要显示的文字描述
    private void setPayMethodsLabel(int strId) {
        // Fills the use_what_payment template with the chosen method's name, for example the
        // gold_pool string.
        payMethodsTV.setText(String.format(getResources().getString(R.string.use_what_payment),
                getResources().getString(strId)));
    }

    //计算要打赏的总的金币数量
    private int calculateGoldSum() {
        // Only the sources of the current mode count. With 30 in the pool and 20 in the account,
        // mode 0 shows 30, mode 1 shows 20 and mode 2 shows 50.
        int poolGoldValue = parseInt(poolGoldET);
        int accountBalanceValue = parseInt(accountBalanceET);
        int sum = 0;
        switch (payMethodsflg) {
            case 0:
                sum = poolGoldValue;
                break;
            case 1:
                sum = accountBalanceValue;
                break;
            case 2:
                sum = poolGoldValue + accountBalanceValue;
                break;
        }
        goldShowTV.setText(String.format(getResources().getString(R.string.gold_reward_value), sum));
        return sum;
    }

    /**
     * Empty text reads as 0, so an untouched or hidden field drops out of every sum and check.
     */
    private int parseInt(EditText editText) {
        String str = editText.getText().toString();
        int value = 0;
        if (!TextUtils.isEmpty(str)) {
            // Integer.parseInt throws NumberFormatException for text that is not a plain integer
            // or is beyond int range, for example "3000000000". Such text is taken as
            // Integer.MAX_VALUE.
            try {
                value = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                // Integer.MAX_VALUE is above any finite balance, so an oversized entry fails the
                // balance check in onClick. Only an uncapped pool, stored as MAX_VALUE, lets it
                // pass.
                value = Integer.MAX_VALUE;
            }
        }
        return value;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * This also fires when a mode switch clears a field with setText(null).
     */
    @Override
    public void afterTextChanged(Editable editable) {
        //监听输入框变化，自动计算欲打赏的金额
        calculateGoldSum();
    }

    //显示支付方式选择窗口
    private void showPayMethods() {
        // A new PopupWindow and layout are built on every open, so the tick and row visibility
        // follow the current payMethodsflg and poolIsAvailable. A popup that is still open is
        // dismissed first.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mPopupWindow.setAnimationStyle(R.style.pay_methods_popup_anim_style);
        View view = LayoutInflater.from(this).inflate(R.layout.pay_methods_popup_layout, null);

        // The order matters: initPopupViews assigns the popup fields that initPopupListeners and
        // initPopupData then use.
        initPopupViews(view);
        initPopupListeners();
        initPopupData();

        mPopupWindow.setContentView(view);
        //设置半透明背景效果
        Window window = getWindow();
        // Dims the activity window to 0.3 alpha while the popup is up; onDismiss sets it back.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.3f;
        window.setAttributes(lp);
        //因为半透明背景的效果，需要取消时alpha值和改成1.0f
        mPopupWindow.showAtLocation(rootView, 88, 0, 0);
        mPopupWindow.setOnDismissListener(this);
        // A tap on the popup's root view, outside the rows, closes it. The rows have their own
        // listeners and take their own clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    public void onDismiss() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
    }

    /**
     * Only the current mode's tick is made visible; the other ticks keep their layout default.
     */
    private void initPopupViews(View view) {
        close = (GoogleIconTextView) view.findViewById(R.id.pay_methods_popup_layout_title_close);

        poolGoldLayPopup = (RelativeLayout) view.findViewById(R.id.pay_methods_gold_pool);
        accountBalanceLayPopup = (RelativeLayout) view.findViewById(R.id.pay_methods_account_balance);
        mixtureLayPopup = (RelativeLayout) view.findViewById(R.id.pay_methods_mixture);

        poolGodlDone = (GoogleIconTextView) view.findViewById(R.id.pay_methods_gold_pool_done);
        accoutnBalanceDone = (GoogleIconTextView) view.findViewById(R.id.pay_methods_account_balance_done);
        mixtureDone = (GoogleIconTextView) view.findViewById(R.id.pay_methods_mixture_done);

        goldPoolDescribeTV = (TextView) view.findViewById(R.id.pay_methods_gold_pool_describe);
        accountBalanceDescribeTV = (TextView) view.findViewById(R.id.pay_methods_account_balance_describe);

        switch (payMethodsflg) {
            case 0:
                poolGodlDone.setVisibility(View.VISIBLE);
                break;
            case 1:
                accoutnBalanceDone.setVisibility(View.VISIBLE);
                break;
            case 2:
                mixtureDone.setVisibility(View.VISIBLE);
                break;
        }

        //金币池不可用时，隐藏金币池和混合支付
        if (!poolIsAvailable) {
            poolGoldLayPopup.setVisibility(View.GONE);
            mixtureLayPopup.setVisibility(View.GONE);
        }
    }

    private void initPopupListeners() {
        close.setOnClickListener(this);
        poolGoldLayPopup.setOnClickListener(this);
        accountBalanceLayPopup.setOnClickListener(this);
        mixtureLayPopup.setOnClickListener(this);
    }

    /**
     * An uncapped pool shows the un_capped text instead of a number. Otherwise a pool of 500 reads
     * 可用赏金池打赏金额为500. The account line always prints accountBalanceNum, which is -1 when the caller
     * passed no balance.
     */
    private void initPopupData() {
        if (isUncapped) {
            goldPoolDescribeTV.setText(R.string.un_capped);
        } else {
            goldPoolDescribeTV.setText(String.format("可用赏金池打赏金额为%d", poolGoldNum));
        }

        accountBalanceDescribeTV.setText(String.format("可用账户余额打赏金额为%d", accountBalanceNum));
    }

    /**
     * Sends the same request as circleDetailGoldReward. On success it returns only goldValue and
     * the device's current time under RESULT_OK, without the pool/account split.
     */
    private void circleGoldReward(final int rewardGoldValue, final int poolGold, final int accountBalance) {
        String contentStr = contentET.getText().toString();
        if (TextUtils.isEmpty(contentStr)) {
            DialogUtil.showToast(this, R.string.gold_reward_reason_not_null);
        } else {
            String url = "mobileCircle/rewardDynamic";
            HashMap<String, String> params = new HashMap<>();
            params.put("dynamicId", activityId);
            params.put("goldValue", "" + rewardGoldValue);
            params.put("costPoolValue", String.valueOf(poolGold));
            params.put("costUserValue", String.valueOf(accountBalance));
            params.put("content", contentStr);
            params.put("rewardToUser", userId);
            DialogUtil.showProgress(this);
            OkHttpUtil.post(this, url, params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    DialogUtil.cancelProgress();
                    if (JsonHelper.checkErrorNodeExists(result)) {
                        Toast.makeText(GoldRewardActivity.this, JsonHelper.getErrorMsg(result), Toast.LENGTH_SHORT).show();
                    } else {
                        if (JsonHelper.checkNodeExists(result, "status") && "0".equals(JsonHelper.getNodeMsg(result, "status"))) {
                            Toast.makeText(GoldRewardActivity.this, getString(R.string.reward_succeed), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("succeedFlag", true);
                            intent.putExtra("goldValue", rewardGoldValue);
                            // This time comes from the device clock, not from the response.
                            intent.putExtra("serverTime", System.currentTimeMillis() + "");
                            setResult(RESULT_OK, intent);
                            goBackToFrontActivity();
                        } else if (JsonHelper.checkNodeExists(result, "status") && "2".equals(JsonHelper.getNodeMsg(result, "status"))) {
                            Toast.makeText(GoldRewardActivity.this, getString(R.string.circle_delete), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("succeedFlag", false);
                            setResult(RESULT_OK, intent);
                            goBackToFrontActivity();
                        } else {
                            Toast.makeText(GoldRewardActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.cancelProgress();
                    DialogUtil.showToast(GoldRewardActivity.this, errorMsg);
                }
            });
        }
    }

    //发金币
    private void createGoldReward(final int rewardGoldValue, int poolGold, int accountBalance, boolean isIMReward) {
        String contentStr = contentET.getText().toString();
        if (TextUtils.isEmpty(contentStr)) {//打赏理由限制
            DialogUtil.showToast(this, R.string.gold_reward_reason_not_null);
        } else {
            String url = "mobileApp/createGoldReward";
            HashMap<String, String> params = new HashMap<>();
            if (isIMReward) {
                url = "mobileGold/createGoldReward";
                params.put("toUser", toUser);
            } else {
                params.put("activityId", activityId);
            }
            params.put("goldValue", String.valueOf(rewardGoldValue));
            params.put("costPoolValue", String.valueOf(poolGold));
            params.put("costUserValue", String.valueOf(accountBalance));
            params.put("content", contentStr);
            // Only the report_detail page adds goldRewardType, with the value workRport.
            if (!TextUtils.isEmpty(fromPager) && "report_detail".equals(fromPager)) {
                params.put("goldRewardType", "workRport");//报工页面传入该参数
            }
            DialogUtil.showProgress(this);
            OkHttpUtil.post(this, url, params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    DialogUtil.cancelProgress();
                    if (JsonHelper.checkErrorNodeExists(result)) {
                        Toast.makeText(GoldRewardActivity.this, JsonHelper.getErrorMsg(result), Toast.LENGTH_SHORT).show();
                    } else {
                        // Success is signalled by a success node, and its text is shown as the
                        // toast. A response with neither an error node nor a success node counts
                        // as bad data, and the page stays open.
                        if (JsonHelper.checkNodeExists(result, "success")) {
                            Toast.makeText(GoldRewardActivity.this, JsonHelper.getNodeMsg(result, "success"), Toast.LENGTH_SHORT).show();
                            if ("GoldAwardSendProvider".equals(fromPager)) {
                                // Only the provider page gets the amounts back, with code 5002.
                                // Other callers get a plain RESULT_OK with no data.
                                setResult(RequestResultCodes.FRESH_GOLD_REWARD_RESULT_CODE, awardProviderData);
                            } else {
                                setResult(RESULT_OK);
                            }
                            goBackToFrontActivity();
                        } else {
                            Toast.makeText(GoldRewardActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.cancelProgress();
                    DialogUtil.showToast(GoldRewardActivity.this, errorMsg);
                }
            });
        }
    }

    /**
     * First of two chained requests. The pool request starts only after the balance is stored, and
     * initShow runs only at the end of the pool request. A failure in either one therefore shows a
     * toast and leaves initShow uncalled.
     */
    private void getUserGoldValue(final String toUserName) {
        AccountHttpUtil.getUserGoldValue(this, new OKHttpResultListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                String result = response.toString();
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(GoldRewardActivity.this, JsonHelper.getErrorMsg(result));
                } else {
                    // userGoldValue is parsed as an int and becomes the upper bound for account
                    // entries in onClick.
                    accountBalanceNum = Integer.parseInt(JsonHelper.jsonToMap(result).get("userGoldValue"));

                    getUserGoldPool(toUserName);
                }

            }

            @Override
            public void onFail(String errorMas) {
                DialogUtil.showToast(GoldRewardActivity.this, errorMas);
            }
        });
    }

    private void getUserGoldPool(final String toUserName) {
        AccountHttpUtil.getUserGoldPool(this, new OKHttpResultListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                String result = response.toString();
                // An empty userGoldPool, or one starting with '-', marks the pool unusable. For
                // example, '-1' gives poolIsAvailable false and poolGoldNum 0, so initShow picks
                // account mode. '500' gives an available pool of 500.
                if (TextUtils.isEmpty((CharSequence) JsonHelper.jsonToMap(result).get("userGoldPool")) || JsonHelper.jsonToMap(result).get("userGoldPool").startsWith("-")) {
                    poolIsAvailable = false;
                    poolGoldNum = 0;
                    isUncapped = false;
                    // With no pool, only the account tip is set, using the play_tour_money text.
                    mAccountTipTv.setText(getString(R.string.play_tour_money));
                } else {
                    poolIsAvailable = true;
                    poolGoldNum = Integer.parseInt(JsonHelper.jsonToMap(result).get("userGoldPool"));
                    // isUncapped is only raised here, never cleared. In these branches it starts
                    // false, because initData did not read the uncapped extra.
                    if (poolGoldNum == Integer.MAX_VALUE) {
                        isUncapped = true;
                    }
                    // With a usable pool, both tip labels get their method names.
                    mAccountTipTv.setText(getString(R.string.account_balance));
                    mPoolTipTv.setText(getString(R.string.gold_pool));
                }
                // Ends the request chain by choosing the default mode and showing the recipient's
                // name.
                initShow(toUserName);
            }

            @Override
            public void onFail(String errorMas) {
                DialogUtil.showToast(GoldRewardActivity.this, errorMas);
            }
        });
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard when the page pauses. Any exception from the helper is ignored,
        // so the pause continues.
        super.onPause();
        try {
            SoftInputUtil.hiddenSoftKeyBoard(GoldRewardActivity.this);
        } catch (Exception e) {

        }
    }
}
