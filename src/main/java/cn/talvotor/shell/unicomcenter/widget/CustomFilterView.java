/*
 * Builds a filter bar with a left search button, a right filter button, and below them a
 * horizontal list of chosen conditions with a clear-all icon. The three constructors all end in
 * one inflation of the layout, which caches the child views, prepares a half-turn arrow rotation
 * and fills in default text, icons and an adapter with no data yet. The owner registers an
 * OnFilterClickLister through filterClick to receive taps, then passes selection lists to
 * notifyConditionsChange, which decides whether the condition row and clear-all icon show. The
 * owner must also call setRightStateIconState when its own filter popup opens or closes, and
 * changeCustomFilterMode to switch the adapter into or out of delete mode.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.adapter.FilterConditionAdapter;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterChildBean;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterParentBean;

import java.util.List;

/**
 * <p>
 * 自定义选择合筛选结果栏
 *
 */
public class CustomFilterView extends LinearLayout {
    private LinearLayout mFilterLayout;
    private RelativeLayout mCreateRelative;
    private RelativeLayout mFilterRelative;
    private ImageView mCreateUpIcon;
    private ImageView mFilterUpIcon;
    private ImageView mCreateIcon;
    private ImageView mFilterIcon;
    private TextView mCreateText;
    private TextView mFilterText;
    private View mRecycleViewBottomLine;

    private ImageView mClearAll;
    private RecyclerView filterConditionRv;
    private LinearLayoutManager layoutManager;
    private FilterConditionAdapter fcAdapter;
    /**
     * Holds the list last passed to notifyConditionsChange and is null until then.
     * changeCustomFilterMode reads it to decide whether clear-all shows.
     */
    private List<FilterParentBean> conditionsList;
    /**
     * Turns from -180 to 0 degrees around the icon's centre over 300 ms. Each call to
     * setRightStateIconState replays it on the right arrow.
     */
    private RotateAnimation rotatAnimation;
    private Context mCtx;

    public CustomFilterView(Context context) {
        this(context, null);
        this.mCtx = context;
    }

    public CustomFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mCtx = context;
    }

    /**
     * The one- and two-argument constructors both chain here, so the layout is inflated exactly
     * once per instance.
     */
    public CustomFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCtx = context;
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing attachToRoot as true puts the layout's children directly under this
        // LinearLayout. The id lookups below only work if those ids exist in
        // oa_common_filter_view.
        View view = LayoutInflater.from(context).inflate(R.layout.oa_common_filter_view, this, true);
        mFilterLayout = (LinearLayout) view.findViewById(R.id.common_filter_layout);
        mCreateRelative = (RelativeLayout) view.findViewById(R.id.common_create);
        mFilterRelative = (RelativeLayout) view.findViewById(R.id.common_filter);
        mCreateUpIcon = (ImageView) view.findViewById(R.id.common_create_up_down);
        mFilterUpIcon = (ImageView) view.findViewById(R.id.common_filter_up_down);
        mCreateIcon = (ImageView) view.findViewById(R.id.common_create_icon);
        mFilterIcon = (ImageView) view.findViewById(R.id.common_filter_icon);
        mCreateText = (TextView) view.findViewById(R.id.common_create_desc);
        mFilterText = (TextView) view.findViewById(R.id.common_filter_desc);
        filterConditionRv = (RecyclerView) view.findViewById(R.id.filter_condition_rv);
        mClearAll = (ImageView) view.findViewById(R.id.clear_all);
        mRecycleViewBottomLine = view.findViewById(R.id.filter_rv_bttom_line);

        rotatAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotatAnimation.setDuration(300);
        // The rotation ends at 0 degrees, so the icon is already at its laid-out angle when the
        // animation clears and no jump shows.
        rotatAnimation.setFillAfter(false);
        rotatAnimation.setRepeatCount(0);
        initData();
    }

    //初始化相关数据，将默认是UI显示出来
    private void initData() {
        mCreateText.setText(WiseApplication.getApp().getString(R.string.message_search));
        mCreateText.setTextColor(WiseApplication.getApp().getResources().getColor(R.color.black));
        mCreateIcon.setImageResource(R.drawable.search_tops);
        mCreateIcon.setVisibility(VISIBLE);
        mCreateUpIcon.setImageResource(R.drawable.arrow_blue2_apply);
        // INVISIBLE keeps the left arrow's space in the layout while hiding it.
        mCreateUpIcon.setVisibility(INVISIBLE);
        mFilterText.setText(WiseApplication.getApp().getString(R.string.common_filter));
        mFilterText.setTextColor(WiseApplication.getApp().getResources().getColor(R.color.black));
        mFilterIcon.setImageResource(R.drawable.sreen_grey_apply);
        mFilterIcon.setVisibility(VISIBLE);
        mFilterUpIcon.setImageResource(R.drawable.arrow_blue2_apply);
        // The outer layout starts non-clickable and stays that way until recoveryClick is called.
        mFilterLayout.setClickable(false);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterConditionRv.setLayoutManager(layoutManager);
        // conditionsList is still null at this point. The adapter gets real data only through the
        // updateData call in notifyConditionsChange.
        fcAdapter = new FilterConditionAdapter(getContext(), conditionsList);
        filterConditionRv.setAdapter(fcAdapter);
    }

    //恢复点击事件
    public void recoveryClick() {
        mFilterLayout.setClickable(true);
    }

    //屏蔽点击事件
    public void shieldClick() {
        mFilterLayout.setClickable(false);
    }

    /**
     * <p>
     * 设置两个选项左右筛选的接口，实现方法自己进行弹框和一系列操作
     *
     * @param lister
     */
    public void filterClick(final OnFilterClickLister lister) {
        // Each call replaces all three listeners. lister is used on every tap without a null
        // check, so it must not be null.
        mCreateRelative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lister.onLeftLister(mCreateText, mCreateIcon, mCreateUpIcon);
            }
        });
        mFilterRelative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lister.onRightLister(mFilterText, mFilterIcon, mFilterUpIcon);
            }
        });
        mClearAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is hidden before the callback runs. The listener can bring it back by
                // calling notifyConditionsChange with a non-empty selection.
                mClearAll.setVisibility(GONE);
                lister.onClearAllLister();
            }
        });
    }

    public void setLeftStateIconState(boolean isActive) {
    }

    //设置右边向下向上的状态，需要主动调用
    public void setRightStateIconState(boolean isActive) {
        // While the bar or any ancestor is hidden, nothing happens: the colours are not changed
        // and the arrow does not rotate.
        if (getVisibility() == VISIBLE && isShown()) {
            if (isActive) {
                if (mClearAll.getVisibility() == VISIBLE) {
                    // After this, clear-all returns only through notifyConditionsChange or
                    // changeCustomFilterMode(false).
                    mClearAll.setVisibility(GONE);
                }
                mFilterText.setTextColor(getResources().getColor(R.color.oa_text_blue_38));
                mFilterIcon.setImageResource(R.drawable.sreen_blue_apply);
                mFilterUpIcon.setImageResource(R.drawable.arrow_blue_apply);
            } else {
                mFilterText.setTextColor(getResources().getColor(R.color.oa_text_black));
                mFilterIcon.setImageResource(R.drawable.sreen_grey_apply);
                mFilterUpIcon.setImageResource(R.drawable.arrow_blue2_apply);
            }
            // The rotation runs in both branches, so the arrow turns a half turn on opening and on
            // closing.
            mFilterUpIcon.startAnimation(rotatAnimation);
        }
    }

    /**
     * 刷新 选择搜索条件
     *
     * @param conditionsList 条件
     */
    public void notifyConditionsChange(List<FilterParentBean> conditionsList) {
        // A null or empty list hides the row, its bottom line and clear-all. The list is still
        // stored and passed to the adapter below.
        if (conditionsList == null || conditionsList.size() < 1) {
            filterConditionRv.setVisibility(GONE);
            mRecycleViewBottomLine.setVisibility(GONE);
            mClearAll.setVisibility(GONE);
        } else {
            // Each selected child with a non-empty id adds one, except under search type 6. A type
            // 4 parent with range 0..5 skips the first branch but still passes the type != 6 test,
            // so type 4 children count either way. For example, one type 4 child and one type 6
            // child give itemsCount 1.
            int itemsCount = 0;
            for (FilterParentBean fpBean : conditionsList) {
                if (fpBean.getSelectedList() != null) {
                    for (FilterChildBean fcBean : fpBean.getSelectedList()) {
                        if (!TextUtils.isEmpty(fcBean.getId())) {
                            // search type 4 with a range other than 0..5 counts right away
                            if (fpBean.getSearchType() == 4
                                    && (fpBean.getStartIndex() != 0 || fpBean.getEndIndex() != 5)) {
                                itemsCount++;
                                continue;
                            }
                            if (fpBean.getSearchType() != 6) {
                                itemsCount++;
                            }
                        }
                    }
                }
            }
            // Visibility follows the counted items, not the list size, so a list with only type 6
            // selections or empty ids keeps the row hidden.
            if (itemsCount > 0) {
                filterConditionRv.setVisibility(VISIBLE);
                mRecycleViewBottomLine.setVisibility(VISIBLE);
                mClearAll.setVisibility(VISIBLE);
            } else {
                filterConditionRv.setVisibility(GONE);
                mRecycleViewBottomLine.setVisibility(GONE);
                mClearAll.setVisibility(GONE);
            }
        }
        // The list is stored and forwarded even when the row is hidden, so the adapter and
        // changeCustomFilterMode always see the latest list.
        this.conditionsList = conditionsList;
        fcAdapter.updateData(conditionsList);
    }


    public void setLeftText(String txt) {
        mCreateText.setText(txt);
    }

    /**
     * fcAdapter is created during construction, so the listener always reaches the adapter once
     * the view is built.
     */
    public void setDeleteListener(FilterConditionAdapter.OnDeleteItemListener deleteListener) {
        if (fcAdapter != null) {
            fcAdapter.setOnDeleteListener(deleteListener);
        }
    }

    /**
     * Entering edit mode leaves clear-all as it is and only switches the adapter. Leaving it shows
     * clear-all for any non-empty stored list, even one whose counted items in
     * notifyConditionsChange were zero.
     */
    public void changeCustomFilterMode(boolean isEditMode) {
        if (!isEditMode) {
            if ((conditionsList != null && conditionsList.size() > 0)) {
                mClearAll.setVisibility(VISIBLE);
            } else {
                mClearAll.setVisibility(GONE);
            }
        }
        fcAdapter.resetDeleteMode(isEditMode);
    }

    /**
     * The button callbacks receive that button's text, main icon and arrow so the implementation
     * can restyle them itself. onClearAllLister fires after the bar has already hidden the
     * clear-all icon.
     */
    public interface OnFilterClickLister {
        void onLeftLister(TextView tv, ImageView imgDown, ImageView imgUp);

        void onRightLister(TextView tv, ImageView imgDown, ImageView imgUp);

        void onClearAllLister();
    }


}
