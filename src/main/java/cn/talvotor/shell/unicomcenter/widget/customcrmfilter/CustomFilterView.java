/*
 * Shows a bar of three tabs (search, a left "recent create" tab and filter) above a horizontal
 * strip of removable condition chips, and keeps those chips in step with a
 * FilterConditionPopwindow that edits a list of CustomizableLayoutField filters. Callers first
 * pass the popup to setControlView and then the fields to setHandleData. After that, the popup
 * reports edits back through onConditionChange, onCancelClick, onRestClick and onSubmitClick, and
 * chip taps arrive through onItemClick. mFilterList is shared state: onItemClick clears values on
 * its fields in place and pushes the list back to the popup, and setHandleData and onCancelClick
 * rebuild mConditionsList from it. Tab highlighting follows visibility callbacks from the popup
 * and from a CustomSetTimeView, and tab clicks go out through OnTabClickListener.
 */
package cn.talvotor.shell.unicomcenter.widget.customcrmfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.skt.views.CustomSetTimeView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.widget.WrapContentLinearLayoutManager;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.BelowActionbarPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class CustomFilterView extends LinearLayout implements FilterAdapter.OnItemClickListener, View.OnClickListener, FilterConditionPopwindow.OnDataChangeListener, FilterConditionPopwindow.OnVisibilityChangeListener, CustomSetTimeView.OnVisibilityChangeListener ,BelowActionbarPopupWindow.ItemClickListener{

    /**
     * Kept apart from getContext() because initData and the icon-state methods read strings and
     * colors through it, so it must be set before initView runs.
     */
    private Context mCtx;

    private ImageView mSearchIcon;
    private ImageView mCreateIcon;
    private ImageView mFilterIcon;
    private TextView mFilterText;
    private TextView mSearchText;
    private TextView mCreateText;
    private ImageView mSearchUpIcon;
    private ImageView mCreateUpIcon;
    private ImageView mFilterUpIcon;
    private RelativeLayout mCreateRelative;
    private RelativeLayout mSearchRelative;
    private RelativeLayout mFilterRelative;
    private LinearLayout mFilterLayout;

    /**
     * Horizontal manager for the chip strip; each insert, change or removal scrolls it to the last
     * chip so the newest one stays in view.
     */
    private WrapContentLinearLayoutManager layoutManager;
    private OnTabClickListener mTabClickListener;
    /**
     * The field list from setHandleData, also handed to the popup and returned by getFilterData;
     * onItemClick changes its fields in place, so the popup and any caller holding it see those
     * changes.
     */
    private List<CustomizableLayoutField> mFilterList;
    /**
     * Chip list given to fcAdapter when the adapter is built; every change to it here is followed
     * by a notify call on fcAdapter so the strip matches the list.
     */
    private List<PickListEntry> mConditionsList = new ArrayList<>();
    private View mRecycleViewBottomLine;
    private RecyclerView filterConditionRv;
    /**
     * Set only through setControlView; onClick, onItemClick and setHandleData call it without a
     * null check, so setControlView has to run first.
     */
    private FilterConditionPopwindow mFilterPop;
    private FilterAdapter fcAdapter;

    /**
     * One shared animation replayed on whichever arrow icon changes state.
     */
    private RotateAnimation rotatAnimation;
    private OnSubmitListener onSubmitListener;

    /**
     * Each of the three constructors stores the context before initView, because initData reads
     * mCtx for strings and colors.
     */
    public CustomFilterView(Context context) {
        super(context);
        mCtx = context;
        initView(context);
    }

    public CustomFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        initView(context);
    }

    public CustomFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCtx = context;
        initView(context);

    }

    private void initView(Context context) {
        // With attachToRoot true, inflate adds the layout under this view and returns this view,
        // so every lookup below searches the merged children.
        View view = LayoutInflater.from(context).inflate(R.layout.common_filter_view, this, true);
        mFilterLayout = (LinearLayout) view.findViewById(R.id.common_filter_layout);
        mSearchRelative = (RelativeLayout) view.findViewById(R.id.common_search);
        mCreateRelative = (RelativeLayout) view.findViewById(R.id.common_create);
        mFilterRelative = (RelativeLayout) view.findViewById(R.id.common_filter);
        mSearchUpIcon = (ImageView) view.findViewById(R.id.common_search_up_down);
        mCreateUpIcon = (ImageView) view.findViewById(R.id.common_create_up_down);
        mFilterUpIcon = (ImageView) view.findViewById(R.id.common_filter_up_down);
        mSearchIcon = (ImageView) view.findViewById(R.id.common_search_icon);
        mCreateIcon = (ImageView) view.findViewById(R.id.common_create_icon);
        mFilterIcon = (ImageView) view.findViewById(R.id.common_filter_icon);
        mSearchText = (TextView) view.findViewById(R.id.common_search_desc);
        mCreateText = (TextView) view.findViewById(R.id.common_create_desc);
        mFilterText = (TextView) view.findViewById(R.id.common_filter_desc);
        filterConditionRv = (RecyclerView) view.findViewById(R.id.filter_condition_rv);
        mRecycleViewBottomLine = view.findViewById(R.id.filter_rv_bttom_line);
        // Turns the arrow from -180 to 0 degrees about its own center over 300 ms, once, with no
        // fill after, so the new arrow image looks as if it flips into place and then rests at its
        // normal angle.
        rotatAnimation = new RotateAnimation(-180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotatAnimation.setDuration(300);
        rotatAnimation.setFillAfter(false);
        rotatAnimation.setRepeatCount(0);
        initData();
    }

    /**
     * Puts all three tabs into their idle look (black text, grey icons, arrows pointing down) and
     * wires the chip strip and tab clicks. The search tab's arrow is made invisible because that
     * tab opens no panel.
     */
    private void initData() {
        mSearchText.setText(mCtx.getString(R.string.message_search));
        mSearchText.setTextColor(mCtx.getResources().getColor(R.color.black));
        mSearchIcon.setImageResource(R.drawable.search_tops);
        mSearchIcon.setVisibility(VISIBLE);
        mSearchUpIcon.setVisibility(INVISIBLE);
        mCreateText.setText(mCtx.getString(R.string.account_list_inform_recent_create_short));
        mCreateText.setTextColor(mCtx.getResources().getColor(R.color.black));
        mCreateIcon.setImageResource(R.drawable.modify_grey_apply);
        mCreateIcon.setVisibility(VISIBLE);
        mCreateUpIcon.setImageResource(R.drawable.arrow_down);
        mFilterText.setText(mCtx.getString(R.string.common_filter));
        mFilterText.setTextColor(mCtx.getResources().getColor(R.color.black));
        mFilterIcon.setImageResource(R.drawable.sreen_grey_apply);
        mFilterIcon.setVisibility(VISIBLE);
        mFilterUpIcon.setImageResource(R.drawable.arrow_down);
        // Only the three tab areas get click listeners below; the surrounding layout is left
        // unclickable.
        mFilterLayout.setClickable(false);
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(HORIZONTAL);
        filterConditionRv.setLayoutManager(layoutManager);
        // The adapter gets this view as its item-click listener, so chip taps come back to
        // onItemClick with the adapter and position.
        fcAdapter = new FilterAdapter(getContext(), mConditionsList, this);
        filterConditionRv.setAdapter(fcAdapter);
        mSearchRelative.setOnClickListener(this);
        mFilterRelative.setOnClickListener(this);
        mCreateRelative.setOnClickListener(this);
    }

    /**
     * Highlights the left tab in blue (up) or restores black and grey, then replays the flip
     * animation. Unlike setRightStateIconState it has no check for the current color, so the
     * animation runs on every call while the view is shown.
     */
    public void setLeftStateIconState(boolean up) {
        // Skips all changes while this view or any ancestor is hidden, so a state change that
        // happens off screen leaves the icons as they were.
        if (getVisibility() != VISIBLE || !isShown()) {
            return;
        }
        if (up) {
            mCreateUpIcon.setImageResource(R.drawable.arrow_blue_apply);
            mCreateIcon.setImageResource(R.drawable.modify_blue_apply);
            mCreateText.setTextColor(mCtx.getResources().getColor(R.color.home_blue));
        } else {
            mCreateUpIcon.setImageResource(R.drawable.arrow_down);
            mCreateIcon.setImageResource(R.drawable.modify_grey_apply);
            mCreateText.setTextColor(mCtx.getResources().getColor(R.color.black));
        }
        mCreateUpIcon.startAnimation(rotatAnimation);
    }

    /**
     * Same blue/grey toggle for the filter tab, driven by the popup's visibility.
     */
    private void setRightStateIconState(boolean up) {
        if (getVisibility() != VISIBLE || !isShown()) {
            return;
        }
        if (up) {
            // The text color stands in for the current state: if the tab is already blue (or
            // already black in the else branch), the method returns before setting images or
            // animating, so repeated callbacks do not replay the flip.
            if (mCtx.getResources().getColor(R.color.home_blue) == mFilterText.getCurrentTextColor()) {
                return;
            }
            mFilterUpIcon.setImageResource(R.drawable.arrow_blue_apply);
            mFilterIcon.setImageResource(R.drawable.sreen_blue_apply);
            mFilterText.setTextColor(mCtx.getResources().getColor(R.color.home_blue));
        } else {
            if (mCtx.getResources().getColor(R.color.black) == mFilterText.getCurrentTextColor()) {
                return;
            }
            mFilterUpIcon.setImageResource(R.drawable.arrow_down);
            mFilterIcon.setImageResource(R.drawable.sreen_grey_apply);
            mFilterText.setTextColor(mCtx.getResources().getColor(R.color.black));
        }
        mFilterUpIcon.startAnimation(rotatAnimation);
    }

    /**
     * Replaces the left tab's label, which initData sets to a default string.
     */
    public void setLeftText(String text) {
        mCreateText.setText(text);
    }

    /**
     * Handles a tap on a chip: removes the chip at position, then clears the matching selection on
     * the field whose field name equals the chip's parentId, and finally pushes mFilterList back
     * to the popup so its controls show the cleared state.
     */
    @Override

    public void onItemClick(RecyclerView.Adapter adapter, int position, PickListEntry condition) {
        mConditionsList.remove(position);
        adapter.notifyItemRemoved(position);
        setSelectedConditionVisible(true);

        // Every field is checked, so a second field with the same field name would be cleared too.
        for (int i = 0; i < mFilterList.size(); i++) {
            CustomizableLayoutField filterBean = mFilterList.get(i);
            if (filterBean.getFieldName().equals(condition.getParentId())) {

                // Range, text, lookup and department fields hold a single value, so clearing
                // valueId and value and dropping the selected flag fully resets them.
                if ("int".equalsIgnoreCase(filterBean.getFieldType()) || "money".equalsIgnoreCase(filterBean.getFieldType()) || "department".equalsIgnoreCase(filterBean.getFieldType()) || "text".equalsIgnoreCase(filterBean.getFieldType()) || "Lookup".equalsIgnoreCase(filterBean.getFieldType())) {
                    filterBean.setValueId("");
                    filterBean.setValue("");
                    filterBean.setHasSelected(false);
                } else if ("DateTime".equalsIgnoreCase(filterBean.getFieldType()) || "Date".equalsIgnoreCase(filterBean.getFieldType())) {
                    filterBean.setValueId("");
                    filterBean.setValue("");
                    filterBean.setHasSelected(false);
                } else if ("PickList".equalsIgnoreCase(filterBean.getFieldType()) || "RadioList".equalsIgnoreCase(filterBean.getFieldType())) {
                    List<PickListEntry> entryList = filterBean.getListEntries();
                    filterBean.setHasSelected(false);
                    if (entryList != null && !entryList.isEmpty()) {
                        PickListEntry noLimitPick = null;
                        boolean hasSelected = false;
                        for (PickListEntry pick : entryList) {
                            if (pick.getValue() == -1) {
                                noLimitPick = pick;
                                pick.setHasSelected(false);
                            } else if (pick.getValue() == condition.getValue()) {
                                pick.setHasSelected(false);
                            }
                            if (pick.isHasSelected()) {
                                filterBean.setHasSelected(true);
                                hasSelected = true;
                            }
                        }

                        if (!hasSelected && noLimitPick != null) {
                            noLimitPick.setHasSelected(true);
                        }
                    }
                } else if ("user".equalsIgnoreCase(filterBean.getFieldType())) {
                    List<PickListEntry> entryList = filterBean.getListEntries();
                    filterBean.setHasSelected(false);
                    if (entryList != null && !entryList.isEmpty()) {
                        for (PickListEntry pick : entryList) {
                            if (pick.getModuleId().equals(condition.getModuleId())) {
                                pick.setHasSelected(false);
                            }
                            if (pick.isHasSelected()) {
                                filterBean.setHasSelected(true);
                            }
                        }
                    }
                }
            }
        }
        mFilterPop.setShowData(mFilterList);
    }

    /**
     * Routes a tab click. The filter tab toggles the popup, and when there are no fields it only
     * shows a short toast. The left tab closes an open popup instead of notifying, so its listener
     * call fires only while the popup is hidden. The search tab always notifies.
     */
    @Override
    public void onClick(View v) {
        if (mFilterRelative == v) {
            if (mFilterList != null && !mFilterList.isEmpty()) {
                if (mFilterPop.getVisibility() == View.VISIBLE) {
                    mFilterPop.setVisibility(View.GONE);
                } else {
                    // The popup is filled lazily on its first opening; later openings reuse
                    // whatever it already holds.
                    if (mFilterPop.isEmpty()) {
                        mFilterPop.setShowData(mFilterList);
                    }
                    mFilterPop.setVisibility(View.VISIBLE);
                }
                // onClickRightLayout is sent both when the popup opens and when it closes, so
                // listeners cannot tell which happened from this call alone.
                if (mTabClickListener != null) {
                    mTabClickListener.onClickRightLayout();
                }
            } else {
                Toast.makeText(mCtx, "暂无筛选条件", Toast.LENGTH_SHORT).show();
            }
        } else if (mCreateRelative == v) {
            if (mFilterPop.getVisibility() == View.VISIBLE) {
                mFilterPop.setVisibility(View.GONE);
            } else {
                if (mTabClickListener != null) {
                    mTabClickListener.onClickLeftLayout();
                }
            }

        } else if (mSearchRelative == v) {
            if (mTabClickListener != null) {
                mTabClickListener.onClickSearchLayout();
            }
        }
    }

    /**
     * Stores the field list and rebuilds every chip from fields whose selected flag is set, then
     * sends the same list to the popup. A null list clears nothing and skips the rebuild, but it
     * is still passed to the popup.
     */
    public void setHandleData(List<CustomizableLayoutField> filterList) {
        this.mFilterList = filterList;
        if (mFilterList != null && mConditionsList != null) {
            mConditionsList.clear();
            PickListEntry conditoin;
            for (CustomizableLayoutField filter : mFilterList) {
                if (filter.isHasSelected()) {
                    // Range label: the start defaults to "0" and " ~ end" is added only when value
                    // is set. Example: valueId "" and value "500" give "0 ~ 500"; valueId "100"
                    // and value "" give "100".
                    if ("int".equalsIgnoreCase(filter.getFieldType()) || "money".equalsIgnoreCase(filter.getFieldType())) {
                        conditoin = new PickListEntry();
                        conditoin.setParentId(filter.getFieldName());
                        conditoin.setParentValue(filter.getDisplayLabel());
                        String startV;
                        String endV = "";
                        if (TextUtils.isEmpty(filter.getValueId())) {
                            startV = "0";
                        } else {
                            startV = filter.getValueId();
                        }
                        if (!TextUtils.isEmpty(filter.getValue())) {
                            endV = " ~ " + filter.getValue();
                        }

                        conditoin.setLabel(startV + endV);
                        mConditionsList.add(conditoin);
                    } else if ("DateTime".equalsIgnoreCase(filter.getFieldType()) || "Date".equalsIgnoreCase(filter.getFieldType())) {
                        conditoin = new PickListEntry();
                        conditoin.setParentId(filter.getFieldName());
                        conditoin.setParentValue(filter.getDisplayLabel());
                        String startV;
                        String endV = "";
                        if (TextUtils.isEmpty(filter.getValueId())) {
                            startV = "";
                        } else {
                            startV = filter.getValueId();
                        }
                        if (!TextUtils.isEmpty(filter.getValue())) {
                            if (TextUtils.isEmpty(startV)) {
                                endV = filter.getValue();
                            } else {
                                endV = " ~ " + filter.getValue();
                            }
                        }

                        conditoin.setLabel(startV + endV);
                        mConditionsList.add(conditoin);
                    } else if ("PickList".equalsIgnoreCase(filter.getFieldType())) {
                        if (filter.getListEntries() != null && !filter.getListEntries().isEmpty()) {
                            for (PickListEntry condition : filter.getListEntries()) {
                                if (condition.isHasSelected()) {
                                    mConditionsList.add(condition);
                                }
                            }
                        }
                    } else {
                        conditoin = new PickListEntry();
                        conditoin.setParentId(filter.getFieldName());
                        conditoin.setParentValue(filter.getDisplayLabel());
                        conditoin.setLabel(filter.getValue());
                        mConditionsList.add(conditoin);
                    }
                }
            }
            // A full refresh is needed because the list was cleared and refilled in place.
            fcAdapter.notifyDataSetChanged();
            setSelectedConditionVisible(true);
        }

        mFilterPop.setShowData(mFilterList);
    }

    /**
     * Applies one edit reported by the popup. A null conditoin means a field-level edit (range,
     * date or text): the chip with that field's name is relabelled, or removed when both value and
     * valueId are empty, or a new chip is added if none exists. A non-null selected entry is
     * appended as a chip. A non-null unselected entry removes its chip.
     */
    @Override
    public void onConditionChange(CustomizableLayoutField filter, PickListEntry conditoin) {
        if (conditoin == null) {
            if (mConditionsList == null) {
                mConditionsList = new ArrayList<>();
            }

            // The scan stops at the first chip whose parentId matches the field name. If it
            // reaches the chip at the last index without a match, a new chip is appended. Labels
            // follow the same range and date rules as setHandleData.
            if (!mConditionsList.isEmpty()) {
                // 现存条件中查找是否有改变
                for (int i = 0; i < mConditionsList.size(); i++) {
                    PickListEntry pick = mConditionsList.get(i);
                    if (filter.getFieldName().equals(pick.getParentId())) {
                        // With both ends empty the field no longer filters anything, so its chip
                        // is dropped rather than given an empty label.
                        if (TextUtils.isEmpty(filter.getValue()) && TextUtils.isEmpty(filter.getValueId())) { // 直接移除改条件
                            mConditionsList.remove(i);
                            fcAdapter.notifyItemRemoved(i);
                            layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                        } else { // 改条件重置修改
                            if ("int".equalsIgnoreCase(filter.getFieldType()) || "money".equalsIgnoreCase(filter.getFieldType())) {
                                String startV;
                                String endV = "";
                                if (TextUtils.isEmpty(filter.getValueId())) {
                                    startV = "0";
                                } else {
                                    startV = filter.getValueId();
                                }
                                if (!TextUtils.isEmpty(filter.getValue())) {
                                    endV = " ~ " + filter.getValue();
                                }
                                pick.setLabel(startV + endV);

                            } else if ("DateTime".equalsIgnoreCase(filter.getFieldType()) || "Date".equalsIgnoreCase(filter.getFieldType())) {
                                String startV;
                                String endV = "";
                                if (TextUtils.isEmpty(filter.getValueId())) {
                                    startV = "";
                                } else {
                                    startV = filter.getValueId();
                                }
                                if (!TextUtils.isEmpty(filter.getValue())) {
                                    if (TextUtils.isEmpty(startV)) {
                                        endV = filter.getValue();
                                    } else {
                                        endV = " ~ " + filter.getValue();
                                    }
                                }
                                pick.setLabel(startV + endV);
                            } else {
                                pick.setLabel(filter.getValue());
                            }
                            fcAdapter.notifyItemChanged(i);
                            layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                        }
                        break;
                    } else if (mConditionsList.indexOf(pick) == mConditionsList.size() - 1) { // 该条件还没有存过 重新加到最后
                        PickListEntry conditoin1 = new PickListEntry();
                        conditoin1.setParentId(filter.getFieldName());
                        conditoin1.setParentValue(filter.getDisplayLabel());
                        if ("int".equalsIgnoreCase(filter.getFieldType()) || "money".equalsIgnoreCase(filter.getFieldType())) {
                            String startV;
                            String endV = "";
                            if (TextUtils.isEmpty(filter.getValueId())) {
                                startV = "0";
                            } else {
                                startV = filter.getValueId();
                            }
                            if (!TextUtils.isEmpty(filter.getValue())) {
                                endV = " ~ " + filter.getValue();
                            }
                            conditoin1.setLabel(startV + endV);
                        } else if ("DateTime".equalsIgnoreCase(filter.getFieldType()) || "Date".equalsIgnoreCase(filter.getFieldType())) {
                            String startV;
                            String endV = "";
                            if (TextUtils.isEmpty(filter.getValueId())) {
                                startV = "";
                            } else {
                                startV = filter.getValueId();
                            }
                            if (!TextUtils.isEmpty(filter.getValue())) {
                                if (TextUtils.isEmpty(startV)) {
                                    endV = filter.getValue();
                                } else {
                                    endV = " ~ " + filter.getValue();
                                }
                            }
                            conditoin1.setLabel(startV + endV);
                        } else {
                            conditoin1.setLabel(filter.getValue());
                        }

                        mConditionsList.add(conditoin1);
                        fcAdapter.notifyItemInserted(mConditionsList.size() - 1);
                        layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                    }
                }
            } else {
                // With no chips yet there is nothing to match against, so the field's chip is
                // created straight away with the same labelling rules.
                PickListEntry conditoin1 = new PickListEntry();
                conditoin1.setParentId(filter.getFieldName());
                conditoin1.setParentValue(filter.getDisplayLabel());
                if ("int".equalsIgnoreCase(filter.getFieldType()) || "money".equalsIgnoreCase(filter.getFieldType())) {
                    String startV;
                    String endV = "";
                    if (TextUtils.isEmpty(filter.getValueId())) {
                        startV = "0";
                    } else {
                        startV = filter.getValueId();
                    }
                    if (!TextUtils.isEmpty(filter.getValue())) {
                        endV = " ~ " + filter.getValue();
                    }

                    conditoin1.setLabel(startV + endV);
                } else if ("DateTime".equalsIgnoreCase(filter.getFieldType()) || "Date".equalsIgnoreCase(filter.getFieldType())) {
                    String startV;
                    String endV = "";
                    if (TextUtils.isEmpty(filter.getValueId())) {
                        startV = "";
                    } else {
                        startV = filter.getValueId();
                    }

                    if (!TextUtils.isEmpty(filter.getValue())) {
                        if (TextUtils.isEmpty(startV)) {
                            endV = filter.getValue();
                        } else {
                            endV = " ~ " + filter.getValue();
                        }
                    }
                    conditoin1.setLabel(startV + endV);
                } else {
                    conditoin1.setLabel(filter.getValue());
                }

                mConditionsList.add(conditoin1);
                fcAdapter.notifyItemInserted(mConditionsList.size() - 1);
                layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
            }
            // Runs after every null-conditoin path, so the strip reappears as soon as the first
            // chip is added.
            setSelectedConditionVisible(true);
        } else if (conditoin.isHasSelected()) {
            // The entry object itself becomes the chip, the same way setHandleData adds PickList
            // entries.
            mConditionsList.add(conditoin);
            fcAdapter.notifyItemInserted(mConditionsList.size() - 1);
            layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
            setSelectedConditionVisible(true);
        } else {
            // Chips are matched on their int value and parent field, and only the first match is removed.
            for (int i = 0; i < mConditionsList.size(); i++) {
                PickListEntry temCon = mConditionsList.get(i);
                if (temCon.getValue() == conditoin.getValue() && TextUtils.equals(temCon.getParentId(), conditoin.getParentId())) {
                    mConditionsList.remove(i);
                    fcAdapter.notifyItemRemoved(i);
                    layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                    setSelectedConditionVisible(true);
                    break;
                }
            }
        }
    }

    /**
     * Forwards the popup's submit to the OnSubmitListener; with none set, the submit does nothing
     * here.
     */
    @Override
    public void onSubmitClick() {
        if (onSubmitListener != null) {
            onSubmitListener.onSubmit();
        }
    }

    /**
     * Shows or hides the chip strip and its bottom line together. An empty chip list always hides
     * both, whatever showAble is; every call in this class passes true, so the strip is visible
     * exactly when there is at least one chip.
     */
    private void setSelectedConditionVisible(boolean showAble) {
        if (mConditionsList.isEmpty()) {
            filterConditionRv.setVisibility(View.GONE);
            mRecycleViewBottomLine.setVisibility(View.GONE);
        } else {
            filterConditionRv.setVisibility(showAble ? View.VISIBLE : View.GONE);
            mRecycleViewBottomLine.setVisibility(showAble ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the live field list, including any in-place clears made by onItemClick.
     */
    public List<CustomizableLayoutField> getFilterData() {
        return mFilterList;
    }

    /**
     * Rebuilds the chips from the fields' current values after the popup is cancelled. Text,
     * lookup, range and date fields get a chip when they hold a value, whatever their selected
     * flag says. User, department and RadioList fields need the selected flag, and PickList adds
     * its selected entries. mFilterList must be set first, since it is looped over without a null
     * check.
     */
    @Override
    public void onCancelClick() {
        mConditionsList.clear();
        PickListEntry conditoin;
        for (CustomizableLayoutField filter : mFilterList) {
            // The type check ignores case, so "lookUp" here matches the same type as "Lookup" in
            // onItemClick.
            if ("text".equalsIgnoreCase(filter.getFieldType()) || "lookUp".equalsIgnoreCase(filter.getFieldType())) {
                if (!TextUtils.isEmpty(filter.getValue())) {
                    conditoin = new PickListEntry();
                    conditoin.setParentId(filter.getFieldName());
                    conditoin.setParentValue(filter.getDisplayLabel());
                    conditoin.setLabel(filter.getValue());
                    mConditionsList.add(conditoin);
                }
            } else if ("PickList".equalsIgnoreCase(filter.getFieldType())) {
                if (filter.getListEntries() != null) {
                    for (PickListEntry condition : filter.getListEntries()) {
                        if (condition.isHasSelected()) {
                            mConditionsList.add(condition);
                        }
                    }
                }
            } else if ("int".equalsIgnoreCase(filter.getFieldType()) || "money".equalsIgnoreCase(filter.getFieldType())) {
                // A range field counts as set when either end is non-empty, so a field with only a
                // lower bound still gets a chip such as "100".
                if (!TextUtils.isEmpty(filter.getValue()) || !TextUtils.isEmpty(filter.getValueId())) {
                    conditoin = new PickListEntry();
                    conditoin.setParentId(filter.getFieldName());
                    conditoin.setParentValue(filter.getDisplayLabel());
                    String startV;
                    String endV = "";
                    if (TextUtils.isEmpty(filter.getValueId())) {
                        startV = "0";
                    } else {
                        startV = filter.getValueId();
                    }
                    if (!TextUtils.isEmpty(filter.getValue())) {
                        endV = " ~ " + filter.getValue();
                    }

                    conditoin.setLabel(startV + endV);
                    mConditionsList.add(conditoin);
                }
            } else if ("DateTime".equalsIgnoreCase(filter.getFieldType()) || "Date".equalsIgnoreCase(filter.getFieldType())) {
                if (!TextUtils.isEmpty(filter.getValueId()) || !TextUtils.isEmpty(filter.getValue())) {
                    conditoin = new PickListEntry();
                    conditoin.setParentId(filter.getFieldName());
                    conditoin.setParentValue(filter.getDisplayLabel());
                    String startV;
                    String endV = "";
                    if (TextUtils.isEmpty(filter.getValueId())) {
                        startV = "";
                    } else {
                        startV = filter.getValueId();
                    }

                    if (!TextUtils.isEmpty(filter.getValue())) {
                        if (TextUtils.isEmpty(startV)) {
                            endV = filter.getValue();
                        } else {
                            endV = " ~ " + filter.getValue();
                        }
                    }
                    conditoin.setLabel(startV + endV);
                    mConditionsList.add(conditoin);
                }
            } else if (("user".equalsIgnoreCase(filter.getFieldType()) || "department".equalsIgnoreCase(filter.getFieldType()) || "RadioList".equalsIgnoreCase(filter.getFieldType())) && filter.isHasSelected()) {
                conditoin = new PickListEntry();
                conditoin.setParentId(filter.getFieldName());
                conditoin.setParentValue(filter.getDisplayLabel());
                conditoin.setLabel(filter.getValue());
                mConditionsList.add(conditoin);
            }
        }
        fcAdapter.notifyAllData(mConditionsList);
        setSelectedConditionVisible(true);
    }

    /**
     * Clears only the chips; field values in mFilterList are left for the popup to reset.
     */
    @Override
    public void onRestClick() {
        mConditionsList.clear();
        fcAdapter.notifyDataSetChanged();
        setSelectedConditionVisible(true);
    }

    /**
     * Links the popup both ways: this view receives its data-change callbacks and its visibility
     * changes. It has to be called before setHandleData or any tab click, because those use
     * mFilterPop directly.
     */
    public void setControlView(FilterConditionPopwindow filterPop) {
        this.mFilterPop = filterPop;
        mFilterPop.setListener(this);
        mFilterPop.setVisibilityChangeListener(this);
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    public void setOnTabClickListener(OnTabClickListener tabListener) {
        this.mTabClickListener = tabListener;
    }

    /**
     * Serves both views this class listens to. A CustomSetTimeView drives the left tab and the
     * popup drives the filter tab. The highlight goes on only when the reported visibility and the
     * view's own visibility are both VISIBLE, and goes off only when the view is GONE, so
     * INVISIBLE leaves the tab as it was.
     */
    @Override
    public void onVisibilityChange(View view, int visibility) {
        if (view instanceof CustomSetTimeView) {
            if (visibility == VISIBLE && view.getVisibility() == VISIBLE) {
                setLeftStateIconState(true);
            } else if (view.getVisibility() == GONE) {
                setLeftStateIconState(false);
            }
        } else if (view instanceof FilterConditionPopwindow) {
            if (visibility == VISIBLE && view.getVisibility() == VISIBLE) {
                // While the popup is open, fcAdapter.setDeleteAble receives true; it receives
                // false again once the popup is gone. Chip taps still reach onItemClick through
                // the adapter.
                setRightStateIconState(true);
                setSelectedConditionVisible(true);
                fcAdapter.setDeleteAble(true);
            } else if (view.getVisibility() == GONE) {
                setRightStateIconState(false);
                setSelectedConditionVisible(true);
                fcAdapter.setDeleteAble(false);
            }
        }
    }

    public interface OnTabClickListener {
        public void onClickRightLayout();

        public void onClickLeftLayout();

        public void onClickSearchLayout();
    }

    public interface OnSubmitListener {
        void onSubmit();
    }

    @Override
    public void onItemClicked(BelowActionbarPopupWindow view, int position) {

    }
}
