/*
 * Shows one gold exchange request and lets the user approve or refuse it. onCreate binds the
 * views, makes this activity the click listener for the back, pass and refuse controls, then reads
 * the "exchangeId" extra and fetches the request. The fetched "status" decides whether the footer
 * with the remark field and buttons is shown or a read-only result is shown instead. Tapping pass
 * or refuse sends the same id with 1 or 2 and the typed remark. On success the screen switches to
 * the read-only form locally, without fetching again.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.api.netapiutil.AccountHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OKHttpResultListener;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 兑换消息详情Activity
 */
public class ExchangeMsgActivity extends BaseActivity {

    private ImageView backImg;

    /**
     * Holds the pass and refuse buttons; it is made visible only when the fetched status is "0",
     * and hidden again after a successful approval.
     */
    private RelativeLayout footerLayout;

    private ImageView goodsImg;
    private TextView goodsNameTV;
    private TextView goodsPriceTV;
    private TextView goodsNumTV;
    private TextView goodsSumTV;
    private TextView applyForTV;
    private TextView remarkTV;
    /**
     * Value of the result row; it is shown for requests already decided and after a successful
     * approval, reading "已同意" for 1 and "已拒绝" for 2.
     */
    private TextView resultTV;

    /**
     * Remark input used only while the request is pending; its text is sent as the approval
     * remark, and it is hidden once the request is decided.
     */
    private EditText remarkET;

    private TextView passBtn;
    private TextView refuseBtn;
    private TextView resultLabel;
    private View resultSplit;

    /**
     * Set once in initData from the launching intent and reused by both approval buttons, so those
     * clicks send the id the screen was opened with.
     */
    private String exchangeMsgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_msg_activity_layout);
        // Views must be bound before initListener and initData run, since both dereference the
        // fields set here.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        exchangeMsgId = getIntent().getStringExtra("exchangeId");
        // This is null if the intent has no "exchangeId" extra; the value is passed on unchanged.
        getExchangeInfo(exchangeMsgId);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        passBtn.setOnClickListener(this);
        refuseBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        goodsNameTV = (TextView) findViewById(R.id.exchange_msg_activity_goods_name_tv);
        goodsImg = (ImageView) findViewById(R.id.exchange_msg_activity_goods_img);
        goodsPriceTV = (TextView) findViewById(R.id.exchange_msg_activity_goods_price_value);
        goodsNumTV = (TextView) findViewById(R.id.exchange_msg_activity_goods_num_value);
        goodsSumTV = (TextView) findViewById(R.id.exchange_msg_activity_goods_sum_value);
        applyForTV = (TextView) findViewById(R.id.exchange_msg_activity_goods_apply_for_value);
        remarkTV = (TextView) findViewById(R.id.exchange_msg_activity_goods_read_remark_value);
        remarkET = (EditText) findViewById(R.id.exchange_msg_activity_goods_remark_value);
        passBtn = (TextView) findViewById(R.id.exchange_msg_activity_pass_btn);
        refuseBtn = (TextView) findViewById(R.id.exchange_msg_activity_refuse_btn);
        resultTV = (TextView) findViewById(R.id.exchange_msg_activity_goods_result_value);
        resultLabel = (TextView) findViewById(R.id.exchange_msg_activity_goods_result_label);
        resultSplit = findViewById(R.id.exchange_msg_activity_goods_result_split);
        backImg = (ImageView) findViewById(R.id.exchange_msg_activity_back_img);
        footerLayout = (RelativeLayout) findViewById(R.id.exchange_msg_activity_footer_layout);
    }

    /**
     * 按钮事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the three ids registered in initListener are handled here; any other id is left to
        // the base handler called above.
        switch (v.getId()) {
            case R.id.exchange_msg_activity_back_img:
                goBackToFrontActivity();
                break;
            case R.id.exchange_msg_activity_refuse_btn:
                // The refuse and pass branches differ only in the code sent: 2 for refuse and 1
                // for pass, the same values read back as status in getExchangeInfo.
                approvalGoldExchange(exchangeMsgId, 2, remarkET.getText().toString());
                break;
            case R.id.exchange_msg_activity_pass_btn:
                approvalGoldExchange(exchangeMsgId, 1, remarkET.getText().toString());
                break;
        }
    }


    /**
     * 获取兑换信息
     *
     * @param id 兑换消息id
     */
    private void getExchangeInfo(String id) {
        // The loading dialog shown here is dismissed on both the success path (after the views are
        // filled or the error toast is shown) and the fail path.
        DialogBuilder.createDialog(this).show();
        AccountHttpUtil.getGoldExchangeApprovalInfo(this, id, new OKHttpResultListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                String jsonStr = result.toString();
                // A response that arrives but carries an error node is shown as a toast and leaves
                // the views untouched.
                if (JsonHelper.checkErrorNodeExists(jsonStr)) {
                    DialogUtil.showToast(ExchangeMsgActivity.this, JsonHelper.getErrorMsg(jsonStr));
                } else {
                    // Fields are read as strings from a flat map; a missing key yields null from
                    // the map.
                    Map<String, String> dataMap = JsonHelper.jsonToMap(jsonStr);
                    ImageLoader.loadWebImg(ExchangeMsgActivity.this, goodsImg,
                            dataMap.get("photoFileUrl"), R.drawable.default_face, R.drawable.default_face);
                    goodsNameTV.setText(dataMap.get("descrition"));
                    goodsNumTV.setText(dataMap.get("number"));
                    goodsPriceTV.setText(dataMap.get("goldValue"));
                    applyForTV.setText(dataMap.get("actionUserName"));
                    goodsSumTV.setText(dataMap.get("totalGoldValue"));
                    String status = dataMap.get("status");
                    // Status "0" means still pending, so the editable remark and the footer are
                    // shown for a decision. Any other value switches to read-only mode showing the
                    // stored remark.
                    if ("0".equals(status)) {
                        remarkET.setHint("请输入备注");
                        footerLayout.setVisibility(View.VISIBLE);
                    } else {
                        remarkET.setVisibility(View.GONE);
                        remarkTV.setVisibility(View.VISIBLE);
                        remarkTV.setText(dataMap.get("remark"));
                        resultLabel.setVisibility(View.VISIBLE);
                        resultTV.setVisibility(View.VISIBLE);
                        // A status other than "1" or "2" still reveals the result row but leaves
                        // its text as the layout default.
                        if ("1".equals(status)) {
                            resultTV.setText("已同意");
                        } else if ("2".equals(status)) {
                            resultTV.setText("已拒绝");
                        }
                    }
                }
                DialogBuilder.dismissDialog();
            }

            @Override
            public void onFail(String errorMas) {
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(ExchangeMsgActivity.this, errorMas);
            }
        });
    }

    /**
     * 审批兑换金币
     *
     * @param id     兑换消息id
     * @param pass   是否同意
     * @param remark 审批意见
     */
    private void approvalGoldExchange(String id, final int pass, final String remark) {
        // No loading dialog is shown for this call, and the remark is sent exactly as typed,
        // including an empty string.
        AccountHttpUtil.approvalGoldExchange(this, id, pass, remark, new OKHttpResultListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                String jsonStr = result.toString();
                if (JsonHelper.checkErrorNodeExists(jsonStr)) {
                    DialogUtil.showToast(ExchangeMsgActivity.this, JsonHelper.getErrorMsg(jsonStr));
                } else {
                    // On success the screen switches to the read-only form without fetching again,
                    // and this path also reveals the result divider; remarkTV's text is set to the
                    // remark that was sent.
                    remarkET.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.GONE);
                    resultSplit.setVisibility(View.VISIBLE);
                    resultLabel.setVisibility(View.VISIBLE);
                    resultTV.setVisibility(View.VISIBLE);
                    remarkTV.setText(remark);
                    // Any pass value other than 1 is shown as refused; the callers only pass 1 or
                    // 2.
                    if (pass == 1) {
                        resultTV.setText("已同意");
                    } else {
                        resultTV.setText("已拒绝");
                    }
                    // The toast text is read from the response's "success" node.
                    DialogUtil.showToast(ExchangeMsgActivity.this, JsonHelper.getNodeMsg(jsonStr, "success"));
                }
            }

            @Override
            public void onFail(String errorMas) {
                // A request failure only shows a toast; the footer stays visible so the user can
                // tap again.
                DialogUtil.showToast(ExchangeMsgActivity.this, errorMas);
            }
        });
    }


}
