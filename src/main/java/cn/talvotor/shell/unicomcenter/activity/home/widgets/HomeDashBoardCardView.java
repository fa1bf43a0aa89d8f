/*
 * A card that inflates the dashboard container layout and hosts a DashBoardFragment inside it.
 * Constructing the card only inflates the layout; the fragment appears after addFragment runs its
 * transaction.
 */
package cn.talvotor.shell.unicomcenter.activity.home.widgets;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.DashBoardFragment;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

/**
 * Description: 管理者驾驶舱的布局
 */
public class HomeDashBoardCardView extends LinearLayout {


    public HomeDashBoardCardView(Context context) {
        this(context, null);
    }

    public HomeDashBoardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.home_dash_board_view_layout, this, true);

    }

    public void addFragment(FragmentActivity fragmentActivity, CustomTopView customTopView) {
        // Uses the activity's support fragment manager, not a child manager, so the container id
        // is resolved through the activity's views. This card must therefore be attached to that
        // activity when the transaction executes.
        FragmentManager childFragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        DashBoardFragment dashBoardFragment = DashBoardFragment.getInstance();
        dashBoardFragment.setTopView(customTopView);
        fragmentTransaction.add(R.id.dash_board_fl, dashBoardFragment);
        // Lets the add go through even after the activity has saved its state, at the cost that
        // the add may be missing from that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
