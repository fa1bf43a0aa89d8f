/*
 * A card showing a title and a grid of MobileNavMenu entries. Construction inflates the layout and
 * attaches a HomeFunctionAdapter over an empty list with no click listener, so the grid starts
 * blank. updateAdapter then swaps in a fresh adapter built from the caller's list and listener.
 * The context is stored so that those later adapters can be built.
 */
package cn.talvotor.shell.unicomcenter.activity.home.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.views.CustomGridView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.adapter.HomeFunctionAdapter;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 应用程序的卡片布局
 */
public class HomeAppCardView extends LinearLayout {

    /**
     * grid
     */
    private CustomGridView mCustomGridView;
    /**
     * adapter
     */
    private HomeFunctionAdapter mHomeFunctionAdapter;
    /**
     * appList
     */
    private List<MobileNavMenu> mMobileNavMenuList;
    /**
     * title
     */
    private TextView titleTv;
    /**
     * context
     */
    private Context context;

    public HomeAppCardView(Context context) {
        this(context, null);
    }

    public HomeAppCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.home_app_card_view_layout, this, true);
        mCustomGridView = view.findViewById(R.id.work_grid);
        titleTv = view.findViewById(R.id.home_event_title);
        // An empty starting list keeps the grid valid while it shows nothing until updateAdapter
        // is called.
        mMobileNavMenuList = new ArrayList<>();
        mHomeFunctionAdapter = new HomeFunctionAdapter(context, mMobileNavMenuList);
        mCustomGridView.setAdapter(mHomeFunctionAdapter);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }


    /**
     * Builds a new adapter on each call instead of changing the old one, so a click listener
     * exists only on adapters made here. The caller's list is handed to the adapter as given.
     */
    public void updateAdapter(List<MobileNavMenu> mMobileNavMenuList, HomeFunctionAdapter.OnClickListener onClickListener) {
        this.mMobileNavMenuList = mMobileNavMenuList;
        mHomeFunctionAdapter = new HomeFunctionAdapter(context, mMobileNavMenuList);
        mHomeFunctionAdapter.setOnClick(onClickListener);
        mCustomGridView.setAdapter(mHomeFunctionAdapter);
    }
}
