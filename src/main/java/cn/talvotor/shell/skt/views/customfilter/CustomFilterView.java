/*
 * Provides a header bar with two tappable sections, one toggling a time-selection panel and one
 * toggling a filter-condition popup, plus a horizontal strip of chips for the conditions currently
 * selected. The host first hands in the filter data through setHandleData and the two panels
 * through setControlView, which registers this view as their data and visibility listener. Popup
 * selections arrive in onConditionChange and add or remove chips in mConditionsList, the same list
 * object the chip adapter reads. Cancelling the popup rebuilds that list from the restored
 * condition states. Visibility callbacks from the panels rotate the matching arrow and show or
 * hide the chip strip.
 */
package cn.talvotor.shell.skt.views.customfilter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.ConditionBean;
import cn.talvotor.shell.skt.data.FilterBean;
import cn.talvotor.shell.skt.views.CustomSetTimeView;

import java.util.ArrayList;
import java.util.List;

public class CustomFilterView extends LinearLayout implements
        FilterAdapter.OnItemClickListener, View.OnClickListener,
        FilterConditionPopwindow.OnDataChangeListener,
        FilterConditionPopwindow.OnVisibilityChangeListener,
        CustomSetTimeView.OnVisibilityChangeListener {
    private LinearLayout mFilterLayout;
    private RelativeLayout mCreateRelative;
    private RelativeLayout mFilterRelative;
    private ImageView mCreateUpIcon;
    private ImageView mFilterUpIcon;
    private ImageView mCreateIcon;
    private ImageView mFilterIcon;
    private TextView mCreateText;
    private TextView mFilterText;
    /**
     * Shared by both arrows: it turns a view from -180 to 0 degrees about its centre over 300 ms,
     * plays once, and does not keep the end transform.
     */
    private RotateAnimation rotatAnimation;
    private int mOrderIndex;

    private View mRecycleViewBottomLine;
    private CustomSetTimeView mSelectTimPop;
    private FilterConditionPopwindow mFilterPop;
    private List<String> mOrderList;
    private List<FilterBean> mFilterList;

    private RecyclerView filterConditionRv;
    private LinearLayoutManager layoutManager;
    private FilterAdapter fcAdapter;
    /**
     * Selected-condition chips; FilterAdapter holds this same list object, so each add or remove
     * here must be followed by the matching notify call on fcAdapter or the positions it knows go
     * stale.
     */
    private List<ConditionBean> mConditionsList = new ArrayList<>();
    private Context mCtx;

    public CustomFilterView(Context context) {
        super(context);
        this.mCtx = context;
        initView(context);
    }

    public CustomFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        initView(context);
    }

    public CustomFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCtx = context;
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.common_filter_view, this, true);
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
        mRecycleViewBottomLine = view.findViewById(R.id.filter_rv_bttom_line);
        rotatAnimation = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotatAnimation.setDuration(300);
        rotatAnimation.setFillAfter(false);
        rotatAnimation.setRepeatCount(0);
        initData();
    }

    private void initData() {
        mCreateText.setText(mCtx.getString(R.string.account_list_inform_recent_create_short));
        mCreateText.setTextColor(mCtx.getResources().getColor(R.color.black));
        mCreateIcon.setImageResource(R.drawable.sort);
        mCreateUpIcon.setImageResource(R.drawable.arrow_down);
        mFilterText.setText(mCtx.getString(R.string.common_filter));
        mFilterText.setTextColor(mCtx.getResources().getColor(R.color.black));
        mFilterIcon.setImageResource(R.drawable.screen);
        mFilterUpIcon.setImageResource(R.drawable.arrow_down);
        mFilterLayout.setClickable(false);

        // Chips scroll horizontally; the adapter is built over mConditionsList, which is still
        // empty here, so the strip starts with no items.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterConditionRv.setLayoutManager(layoutManager);
        fcAdapter = new FilterAdapter(getContext(), mConditionsList, this);
        filterConditionRv.setAdapter(fcAdapter);

        mFilterRelative.setOnClickListener(this);
        mCreateRelative.setOnClickListener(this);
    }

    /**
     * Swaps the time-section arrow and plays the rotation only while this view and its ancestors
     * are visible; otherwise the icon is left as it was.
     */
    private void setLeftStateIconState(boolean up) {
        if (getVisibility() == View.VISIBLE && isShown()) {
            if (up) {
                mCreateUpIcon.setImageResource(R.drawable.arrow_t);
            } else {
                mCreateUpIcon.setImageResource(R.drawable.arrow_d);
            }
            mCreateUpIcon.startAnimation(rotatAnimation);
        }
    }

    /**
     * Same as setLeftStateIconState, for the filter-section arrow.
     */
    private void setRightStateIconState(boolean up) {
        if (getVisibility() == View.VISIBLE && isShown()) {
            if (up) {
                mFilterUpIcon.setImageResource(R.drawable.arrow_t);
            } else {
                mFilterUpIcon.setImageResource(R.drawable.arrow_d);
            }
            mFilterUpIcon.startAnimation(rotatAnimation);
        }
    }

    public void setLeftText(String text){
        mCreateText.setText(text);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, int position, ConditionBean condition) {

    }

    /**
     * Each section first closes whichever panel is open, so a tap never switches straight from one
     * panel to the other; only when neither is open does the tapped section open its own panel.
     * setControlView must have run before any tap, since mFilterPop and mSelectTimPop are used
     * without a null check.
     */
    @Override
    public void onClick(View v) {
        if (mFilterRelative == v) {
            // With no filter groups the popup is not opened and a short toast is shown instead.
            if (mFilterList == null || mFilterList.isEmpty()) {
                Toast.makeText(mCtx,"暂无筛选条件",Toast.LENGTH_SHORT).show();
                return;
            }
            if (mFilterPop.getVisibility() == View.VISIBLE) {
                mFilterPop.setVisibility(View.GONE);
            } else if (mSelectTimPop.getVisibility() == View.VISIBLE) {
                mSelectTimPop.setVisibility(View.GONE);
            } else {
                // The popup is filled on its first open; later opens keep the data it already
                // holds.
                if (mFilterPop.isEmpty()) {
                    mFilterPop.setShowData(mFilterList);
                }
                mFilterPop.setVisibility(View.VISIBLE);
            }
        } else if (mCreateRelative == v) {
            if (mFilterPop.getVisibility() == View.VISIBLE) {
                mFilterPop.setVisibility(View.GONE);
            } else if (mSelectTimPop.getVisibility() == View.VISIBLE) {
                mSelectTimPop.setVisibility(View.GONE);
            } else {
                mSelectTimPop.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores both lists by reference; the filter list is read when the filter section is tapped
     * and when the popup is cancelled.
     */
    public void setHandleData(List<String> orderList, List<FilterBean> filterList) {
        mFilterList = filterList;
        mOrderList = orderList;
    }

    /**
     * Keeps the chip strip in step with one tap in the popup. A condition whose key is not "0" and
     * whose state is now 1 is appended as a chip. Otherwise, for a non-"0" key the first chip with
     * that key and parent id is removed, and for key "0" every chip in the same group is removed.
     */
    @Override
    public void onConditionChange(FilterBean filter, ConditionBean conditoin) {
        if (!"0".equals(conditoin.getKey()) && conditoin.getState() == 1) {
            mConditionsList.add(conditoin);
            fcAdapter.notifyItemInserted(mConditionsList.size() - 1);
            setSelectedConditionVisible(true);
        } else {
            // For a deselected entry, remove the first chip with the same key in the same group.
            if (!"0".equals(conditoin.getKey())) {
                for (int i = 0; i < mConditionsList.size(); i++) {
                    ConditionBean temCon = mConditionsList.get(i);
                    if (temCon.getKey().equals(conditoin.getKey())
                            && temCon.getParentId().equals(conditoin.getParentId())) {
                        mConditionsList.remove(i);
                        fcAdapter.notifyItemRemoved(i);
                        setSelectedConditionVisible(true);
                        return;
                    }
                }
            } else {
                // Stepping i back after a removal re-checks the element that shifted into slot i.
                // Example: chips [A(g1), B(g1), C(g2)] with g1 cleared: i=0 drops A, i goes to -1
                // then 0, drops B, back to 0, C is kept, leaving [C].
                for (int i = 0; i < mConditionsList.size(); i++) {
                    ConditionBean temCon = mConditionsList.get(i);
                    if (temCon.getParentId().equals(conditoin.getParentId())) {
                        mConditionsList.remove(i);
                        i -= 1;
                    }
                }
                // Removals can be several and non-adjacent, so the whole set is refreshed instead
                // of per-item notifications.
                fcAdapter.notifyDataSetChanged();
                setSelectedConditionVisible(true);
            }
        }
    }

    public interface OnSubmitListener {
        public void onSubmit();
    }

    private OnSubmitListener onSubmitListener;

    /**
     * Forwards the popup's confirm to the host; the chips were already updated tap by tap, so
     * nothing else changes here.
     */
    @Override
    public void onSubmitClick() {
        if (onSubmitListener != null) {
            onSubmitListener.onSubmit();
        }
    }

    /**
     * An empty chip list always hides the strip and its bottom line; otherwise showAble decides
     * for both.
     */
    private void setSelectedConditionVisible(boolean showAble) {
        if (mConditionsList.isEmpty()) {
            filterConditionRv.setVisibility(View.GONE);
            mRecycleViewBottomLine.setVisibility(View.GONE);
        } else {
            filterConditionRv.setVisibility(showAble ? View.VISIBLE : View.GONE);
            mRecycleViewBottomLine.setVisibility(!showAble ? View.GONE : View.VISIBLE);
        }
    }

    public List<FilterBean> getFilterData() {
        return mFilterList;
    }

    @Override
    public void onCancelClick() {
        mConditionsList.clear();
        for (FilterBean filter : mFilterList) {
            for (ConditionBean condition : filter.getConditions()) {
                if (1 == condition.getState() && !"0".equals(condition.getKey())) {
                    mConditionsList.add(condition);
                }
            }
        }
        fcAdapter.notifyAllData(mConditionsList);
        setSelectedConditionVisible(true);
    }

    /**
     * Wires both panels back to this view, so their condition edits and visibility changes reach
     * the callbacks here; must run before any header tap.
     */
    public void setControlView(FilterConditionPopwindow filterPop, CustomSetTimeView selectTimeView) {
        this.mFilterPop = filterPop;
        mFilterPop.setListener(this);
        mFilterPop.setVisibilityChangeListener(this);
        this.mSelectTimPop = selectTimeView;
        mSelectTimPop.setVisibilityListener(this);
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    @Override
    public void onVisibilityChange(View view, int visibility) {
        if (view instanceof CustomSetTimeView) {
            if (visibility == View.VISIBLE && view.getVisibility() == View.VISIBLE) {
                setLeftStateIconState(true);
            } else if (view.getVisibility() == View.GONE) {
                setLeftStateIconState(false);
            }
        } else if (view instanceof FilterConditionPopwindow) {
            if (visibility == View.VISIBLE && view.getVisibility() == View.VISIBLE) {
                setRightStateIconState(true);
                setSelectedConditionVisible(true);
            } else if (view.getVisibility() == View.GONE) {
                setRightStateIconState(false);
                setSelectedConditionVisible(false);
            }
        }
    }
}
