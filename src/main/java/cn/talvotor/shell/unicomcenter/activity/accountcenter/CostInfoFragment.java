/*
 * Shows a package's cost details. getInstance stores the ComboInfo in the arguments bundle and
 * initBundle reads it back. bindView inflates the layout and looks up the eleven text views, and
 * bindData fills them from the bean. bindData depends on both earlier steps, since it uses the
 * cached bean and every view field.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.model.ComboInfo;
import cn.talvotor.shell.unicomcenter.common.SktFragment;

public class CostInfoFragment extends SktFragment {
    private ComboInfo mCostInfo;
    private TextView mRemindTimeTextView;
    private TextView mNumberTextView;
    private TextView mSurplusDayTextView;
    private TextView mPackageTextView;
    private TextView mLowConsumeTextView;
    private TextView mOpeningTimeTextView;
    private TextView mAnswerChargeTextView;
    private TextView mCenterTextView;
    private TextView mSmsTextView;
    private TextView mCallTextView;
    private TextView mOneWayCallTextView;

    /**
     * The key "combo_info" must match the one read in initBundle. Keeping the bean in the
     * arguments rather than only in a field lets it come back when the system recreates the
     * fragment.
     */
    public static CostInfoFragment getInstance(ComboInfo comboInfo){
        CostInfoFragment fragment = new CostInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("combo_info", comboInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Cast back to ComboInfo; a bundle without this key gives null here.
        mCostInfo = (ComboInfo) bundle.getSerializable("combo_info");
    }

    @Override
    protected View bindView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_cost_info,container,false);
        initView(view);
        return view;
    }

    /**
     * The lookups run once for each inflated view, before bindData writes into the fields.
     */
    private void initView(View view) {
        mRemindTimeTextView = (TextView) findCom(view,R.id.cost_info_remind_time);
        mNumberTextView = (TextView) findCom(view,R.id.cost_info_num);
        mSurplusDayTextView = (TextView) findCom(view,R.id.cost_info_surplus_day);
        mPackageTextView = (TextView) findCom(view,R.id.cost_info_package);
        mLowConsumeTextView = (TextView) findCom(view,R.id.cost_info_low_consumption);
        mOpeningTimeTextView = (TextView) findCom(view,R.id.cost_info_opening_time);
        mAnswerChargeTextView = (TextView) findCom(view,R.id.cost_info_answer_charge);
        mCenterTextView = (TextView) findCom(view, R.id.center_balance);
        mSmsTextView = (TextView) findCom(view, R.id.sms_balance);
        mCallTextView = (TextView) findCom(view, R.id.bidirectional_call_balance);
        mOneWayCallTextView = (TextView) findCom(view, R.id.one_way_call);
    }

    @Override
    protected void bindData() {
        // The remaining minutes are rounded to a whole number, so "12.6" shows 13 and "12.4" shows
        // 12. A null or empty value is replaced by "0" and shows 0. Math.round of a float gives an
        // int, and appending "" turns it into text.
        mRemindTimeTextView.setText(Math.round(Float.valueOf(TextUtils.isEmpty(mCostInfo.getSurplusMin()) ? "0" : mCostInfo.getSurplusMin())) + "");
        mNumberTextView.setText(String.format("所属号码：%s", mCostInfo.getUserId()));
        mSurplusDayTextView.setText(mCostInfo.getRestDay());
        mPackageTextView.setText(mCostInfo.getPackageInfo());
        // Amounts are shown as received, with only a unit suffix added; no number formatting is
        // done here.
        mLowConsumeTextView.setText(String.format("%s元", mCostInfo.gettMinConsume()));
        mOpeningTimeTextView.setText(mCostInfo.getEffectTime());
        mAnswerChargeTextView.setText(String.format("%s/分钟", mCostInfo.getCompanyFee()));
        mCenterTextView.setText(String.format("%s元", mCostInfo.getCallCenterBalance()));
        mSmsTextView.setText(String.format("%s元/条", mCostInfo.getSms()));
        mCallTextView.setText(String.format("%s/分钟", mCostInfo.getEntityCall()));
        mOneWayCallTextView.setText(String.format("%s/分钟", mCostInfo.getCallOut()));
    }
}
