/*
 * Shows a user's account centre as three tabs (cost information, identity and security, function
 * list), each drawn by a fragment swapped into one frame. bindData creates the presenter and asks
 * it for the current customer's account data. The presenter replies through displayCenterView,
 * which caches the result and opens the cost tab. Tab clicks read that cached bean, so they do
 * nothing until a reply with data has arrived.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.model.AccountCenterBean;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.model.FunctionMap;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.presenter.AccountCenterPresenter;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.views.IAccountCenterView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

@ContentView(R.layout.activity_account_center)
public class AccountCenterActivity extends SktActivity implements IAccountCenterView {

    //费用信息
    @ViewInject(R.id.cost_info_text)
    private TextView mCostInfoTextView;
    //账户安全
    @ViewInject(R.id.authentication_security_text)
    private TextView mSecurityTextView;
    //功能列表
    @ViewInject(R.id.function_list_text)
    private TextView mFunctionListTextView;

    /**
     * Null until displayCenterView accepts a reply with non-null data; the click handler's null
     * checks rely on this.
     */
    private AccountCenterBean mCenter;
    private AccountCenterPresenter mCenterPresenter;

    /**
     * Set in bindData, and showFragment needs it, so no fragment can be shown before bindData
     * runs.
     */
    private FragmentManager fragmentManager;
    /**
     * Holds at most the fragment last passed to showFragment, because that method clears it before
     * pushing.
     */
    private Stack<Fragment> fragmentStack = new Stack<>();

    /**
     * Uses an explicit intent with no extras, which is why initBundle has nothing to read.
     */
    public static void showAccountCenter(Activity activity){
        Intent in = new Intent();
        in.setClass(activity,AccountCenterActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        fragmentManager = getSupportFragmentManager();
        // Highlights the cost tab before any data arrives, matching the fragment displayCenterView
        // will show.
        status(mCostInfoTextView);
        mCenterPresenter = new AccountCenterPresenter(this,this);
        // The presenter gets this activity as its view, so the answer comes back through
        // displayCenterView.
        mCenterPresenter.getAccountCenter(WiseApplication.get_customerNo());
    }

    @Override
    public void displayCenterView(AccountCenterBean center) {
        // A refusal (a company without this call-centre number) carries no data: nothing to show.
        if (center == null || center.getData() == null) {
            return;
        }
        mCenter = center;
        CostInfoFragment fragment = CostInfoFragment.getInstance(center.getData().getComboInfo());
        showFragment(fragment);
    }

    @OnClick({R.id.cost_info_layout,R.id.authentication_security_layout,R.id.function_list_layout})
    public void OnClick(View v){
        switch (v.getId()){
            //费用信息
            case R.id.cost_info_layout:
                if(mCenter != null){
                    CostInfoFragment costFragment = CostInfoFragment.getInstance(mCenter.getData().getComboInfo());
                    showFragment(costFragment);
                    status(mCostInfoTextView);
                }
                break;
            //个人信息认证安全
            case R.id.authentication_security_layout:
                if(mCenter != null){
                    SecurityFragment securityFragment = SecurityFragment.getInstance(mCenter.getData().getUserCheckState(),
                            mCenter.getData().getComboInfo().getUserId());
                    showFragment(securityFragment);
                    status(mSecurityTextView);
                }
                break;
            //功能列表
            case R.id.function_list_layout:
                if(mCenter != null){
                    // A fresh list is built on each click from the cached bean. For entries with
                    // categories 1, 2 and 5, it keeps the first and the third.
                    List<FunctionMap> functionList = new ArrayList<>();
                    for (FunctionMap functionMap : mCenter.getData().getFunctionMap()){
                        // Only these ten category values pass; any other value, such as 3, is left
                        // out.
                        if(functionMap.getFunctionCategory() == 1 || functionMap.getFunctionCategory() == 5
                                || functionMap.getFunctionCategory() == 7 || functionMap.getFunctionCategory() == 9
                                || functionMap.getFunctionCategory() == 11 || functionMap.getFunctionCategory() == 13
                                || functionMap.getFunctionCategory() == 15 || functionMap.getFunctionCategory() == 21
                                || functionMap.getFunctionCategory() == 25 || functionMap.getFunctionCategory() == 29) {
                            functionList.add(functionMap);
                        }
                    }
                    FunctionFragment functionFragment =  FunctionFragment.getInstance(functionList);
                    showFragment(functionFragment);
                    status(mFunctionListTextView);
                }
                break;
        }
    }


    /**
     * Resets all three labels to the unselected colour, then colours the given one, so only that
     * label stands out.
     */
    public void status(TextView textView){
        mCostInfoTextView.setTextColor(OldToNewUtil.getColor(this,R.color.message_title_item_bg));
        mSecurityTextView.setTextColor(OldToNewUtil.getColor(this,R.color.message_title_item_bg));
        mFunctionListTextView.setTextColor(OldToNewUtil.getColor(this,R.color.message_title_item_bg));
        textView.setTextColor(OldToNewUtil.getColor(this,R.color.oa_text_blue_38));
    }

    public void showFragment(Fragment fragment) {
        fragmentStack.clear();
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.push(fragment);
        }
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // replace removes whatever fragment is already in frame_layout, so tabs never pile up, and
        // with no back-stack entry Back leaves the activity.
        transaction.replace(R.id.frame_layout, fragment);
        // Unlike commit, this does not throw if the activity's state is already saved, for example
        // when a reply arrives after the screen went to the background; the change may then be
        // lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }
}
