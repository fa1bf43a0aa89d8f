/*
 * Draws a four-tab bar (search, create on the left, type in the centre, filter on the right) above
 * a horizontal strip of removable condition chips, and keeps those chips in step with an injected
 * FilterConditionPopwindow. The host passes the popup to setControlView and the field list to
 * setHandleData. setHandleData and onCancelClick rebuild mConditionsList from the fields, while
 * onConditionChange edits it one chip at a time as the popup reports changes. A tap on a chip goes
 * the other way: onItemClick clears the matching field value and pushes the fields back into the
 * popup. mConditionsList is shared with FilterAdapter, so each change is followed by a notify
 * call. setControlView must run before setHandleData, before chip taps, and before taps on the
 * create, type or filter tab (apart from the filter tab's empty-list toast), because those paths
 * use the popup without a null check.
 */
package cn.talvotor.shell.unicomcenter.widget.customfollowfilter;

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
import android.widget.Toast;

import cn.talvotor.shell.skt.views.CustomSetTimeView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.widget.WrapContentLinearLayoutManager;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.BelowActionbarPopupWindow;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 中重用顶部的 搜索 筛选 类型 切换
 */

public class CustomFilterView extends LinearLayout implements FilterAdapter.OnItemClickListener
        , View.OnClickListener, FilterConditionPopwindow.OnDataChangeListener, FilterConditionPopwindow.OnVisibilityChangeListener
        , CustomSetTimeView.OnVisibilityChangeListener, BelowActionbarPopupWindow.ItemClickListener {


    //筛选布局
    private LinearLayout mFilterLayout;
    //搜索布局
    private RelativeLayout mSearchRelative;
    //新建布局
    private RelativeLayout mCreateRelative;
    //筛选布局
    private RelativeLayout mFilterRelative;
    //类型布局
    private RelativeLayout mTypeRelative;
    //搜索 向上的三角形
    private ImageView mSearchUpIcon;
    //新建 向上的三角形
    private ImageView mCreateUpIcon;
    //筛选 向上的三角形
    private ImageView mFilterUpIcon;
    //搜索 图标
    private ImageView mSearchIcon;
    //类型 向上的三角形
    private ImageView mTypeUpIcon;
    //新建 图标
    private ImageView mCreateIcon;
    //筛选 图标
    private ImageView mFilterIcon;
    //类型 图标
    private ImageView mTypeIcon;
    //搜索 文字
    private TextView mSearchText;
    //新建 文字
    private TextView mCreateText;
    //筛选 文字
    private TextView mFilterText;
    //类型 文字
    private TextView mTypeText;
    //条件数据
    private List<PickListEntry> mConditionsList = new ArrayList<>();
    //下拉框动画
    private RotateAnimation rotatAnimation;
    /**
     * Holds the constructor's context and is used for strings, colours and toasts. It is assigned
     * before initView because initData reads it.
     */
    private Context mCtx;

    /*****************************************筛选条件模块*****************************************************/
    private RecyclerView filterConditionRv;
    //筛选布局水平排列的 布局器
    private WrapContentLinearLayoutManager layoutManager;

    /**
     * Built in initData over mConditionsList itself, so every change made to that list here must
     * be followed by one of the adapter's notify calls. Its delete mode follows the popup's
     * visibility.
     */
    private FilterAdapter fcAdapter;

    //筛选popwindow
    private FilterConditionPopwindow mFilterPop;

    //筛选布局recycleView 底部分隔线
    private View mRecycleViewBottomLine;
    /*****************************************筛选条件模块*****************************************************/

    private List<CustomizableLayoutField> mFilterList;//筛选数据

    /**
     * May stay null; every call site checks it before calling.
     */
    private OnTabClickListener mTabClickListener;//tab 点击事件回调接口

    /**
     * Called from onSubmitClick when the popup reports a submit. While it is null, submits are
     * ignored.
     */
    private OnSubmitListener onSubmitListener;

    /**
     * Each constructor stores the context before calling initView, because initData reads mCtx
     * while it sets the default texts and colours.
     */
    public CustomFilterView(Context context) {
        super(context);
        mCtx = context;
        initView(context);
    }

    /**
     * Used when the view is inflated from XML, and follows the same order: store the context, then
     * initView.
     */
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


    /**
     * 初始化 view
     */
    private void initView(Context context) {
        // With attachToRoot set to true, inflate adds the layout's children to this view and
        // returns this view. The findViewById calls below therefore search those merged children.
        View view = LayoutInflater.from(context).inflate(R.layout.follow_filter_view, this, true);
        mFilterLayout = (LinearLayout) view.findViewById(R.id.common_filter_layout);
        mSearchRelative = (RelativeLayout) view.findViewById(R.id.common_search);
        mCreateRelative = (RelativeLayout) view.findViewById(R.id.common_create);
        mFilterRelative = (RelativeLayout) view.findViewById(R.id.common_filter);
        mTypeRelative = (RelativeLayout) view.findViewById(R.id.common_type);
        mSearchUpIcon = (ImageView) view.findViewById(R.id.common_search_up_down);
        mCreateUpIcon = (ImageView) view.findViewById(R.id.common_create_up_down);
        mFilterUpIcon = (ImageView) view.findViewById(R.id.common_filter_up_down);
        mSearchIcon = (ImageView) view.findViewById(R.id.common_search_icon);
        mTypeUpIcon = (ImageView) view.findViewById(R.id.common_type_up_down);
        mCreateIcon = (ImageView) view.findViewById(R.id.common_create_icon);
        mFilterIcon = (ImageView) view.findViewById(R.id.common_filter_icon);
        mTypeIcon = (ImageView) view.findViewById(R.id.common_type_icon);
        mSearchText = (TextView) view.findViewById(R.id.common_search_desc);
        mCreateText = (TextView) view.findViewById(R.id.common_create_desc);
        mFilterText = (TextView) view.findViewById(R.id.common_filter_desc);
        mTypeText = (TextView) view.findViewById(R.id.common_type_desc);

        // The chip strip. Until setSelectedConditionVisible first runs, it keeps the visibility
        // that the layout gives it.
        filterConditionRv = (RecyclerView) view.findViewById(R.id.filter_condition_rv);

        mRecycleViewBottomLine = view.findViewById(R.id.filter_rv_bttom_line);

        // Turns from -180 degrees to 0 around the view's centre. A flipped arrow therefore swings
        // back to its resting angle while the new drawable is shown. One instance is shared by the
        // create, type and filter arrows.
        rotatAnimation = new RotateAnimation(-180f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotatAnimation.setDuration(300);
        // Fill-after is false, so the arrow is not left rotated when the 300 ms animation ends.
        // Only the drawable set beforehand stays.
        rotatAnimation.setFillAfter(false);
        rotatAnimation.setRepeatCount(0);

        // Must run after every findViewById above, because initData writes straight into those
        // views.
        initData();
    }


    private void initData() {
        // Default state: every tab text is black and every icon is the grey variant. The set*
        // state methods switch each tab to its blue pair.
        mSearchText.setText(mCtx.getString(R.string.message_search));
        mSearchText.setTextColor(OldToNewUtil.getColor(mCtx, R.color.black));
        mSearchIcon.setImageResource(R.drawable.search_tops);
        mSearchIcon.setVisibility(View.VISIBLE);
        // The search arrow is INVISIBLE, so it keeps its space but never shows. The other three
        // arrows get arrow_down and can flip.
        mSearchUpIcon.setVisibility(View.INVISIBLE);
        mCreateText.setText(mCtx.getString(R.string.account_list_inform_recent_create_short));
        mCreateText.setTextColor(OldToNewUtil.getColor(mCtx, R.color.black));
        mCreateIcon.setImageResource(R.drawable.modify_grey_apply);
        mCreateIcon.setVisibility(View.VISIBLE);
        mCreateUpIcon.setImageResource(R.drawable.arrow_down);

        mFilterText.setText(mCtx.getString(R.string.common_filter));
        mFilterText.setTextColor(OldToNewUtil.getColor(mCtx, R.color.black));
        mFilterIcon.setImageResource(R.drawable.sreen_grey_apply);
        mFilterIcon.setVisibility(View.VISIBLE);
        mFilterUpIcon.setImageResource(R.drawable.arrow_down);

        mTypeText.setText(mCtx.getString(R.string.event_list_inform_all_title));
        mTypeText.setTextColor(OldToNewUtil.getColor(mCtx, R.color.black));
        mTypeIcon.setImageResource(R.drawable.aim_g);
        mTypeIcon.setVisibility(View.VISIBLE);
        mTypeUpIcon.setImageResource(R.drawable.arrow_down);

        mFilterLayout.setClickable(false);

        /***********筛选条件*********************************************************************************/
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        // Chips are laid out in one horizontal row that scrolls sideways. Later code scrolls to
        // the last item after each insert or change.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterConditionRv.setLayoutManager(layoutManager);
        // The adapter receives the same mConditionsList instance and this view as its chip click
        // listener, so taps on chips arrive in onItemClick.
        fcAdapter = new FilterAdapter(getContext(), mConditionsList, this);
        filterConditionRv.setAdapter(fcAdapter);
        /***********筛选条件*********************************************************************************/

        mSearchRelative.setOnClickListener(this);
        // All four tabs share this view as their click listener, and onClick tells them apart by
        // comparing identity with the stored layouts.
        mFilterRelative.setOnClickListener(this);
        mCreateRelative.setOnClickListener(this);
        mTypeRelative.setOnClickListener(this);
    }

    /**
     * 设置picker bar 左侧按钮 状态
     *
     * @param selected
     */
    public void setLeftStateIconState(boolean selected) {
        // isShown also requires every ancestor to be visible. A call made while the bar is hidden
        // changes nothing and is not replayed when the bar appears.
        if (getVisibility() == View.VISIBLE && this.isShown()) {
            if (selected) {
                // The selected state switches arrow, icon and text to their blue variants. The
                // other branch restores the grey and black defaults.
                mCreateUpIcon.setImageResource(R.drawable.arrow_blue_apply);
                mCreateIcon.setImageResource(R.drawable.modify_blue_apply);
                mCreateText.setTextColor(OldToNewUtil.getColor(mCtx, R.color.home_blue));

            } else {
                mCreateUpIcon.setImageResource(R.drawable.arrow_down);
                mCreateIcon.setImageResource(R.drawable.modify_grey_apply);
                mCreateText.setTextColor(OldToNewUtil.getColor(mCtx, R.color.black));
            }

            // The flip plays on every call, even when the state is already the one requested.
            // setRightStateIconState has no such behaviour.
            mCreateUpIcon.startAnimation(rotatAnimation);
        }

    }

    /**
     * 设置picker bar 中部按钮 状态
     *
     * @param selected
     */
    public void setCenterStateIconState(boolean selected) {
        // Same visibility guard as the left tab. This one changes the type tab's arrow, aim icon
        // and text colour.
        if (getVisibility() == VISIBLE && this.isShown()) {
            if (selected) {
                mTypeUpIcon.setImageResource(R.drawable.arrow_blue_apply);
                mTypeIcon.setImageResource(R.drawable.aim_b);
                mTypeText.setTextColor(OldToNewUtil.getColor(mCtx, R.color.home_blue));

            } else {
                mTypeUpIcon.setImageResource(R.drawable.arrow_down);
                mTypeIcon.setImageResource(R.drawable.aim_g);
                mTypeText.setTextColor(OldToNewUtil.getColor(mCtx, R.color.black));
            }

            // Replays the shared rotation on every visible call, whichever state is set.
            mTypeUpIcon.startAnimation(rotatAnimation);
        }

    }


    /**
     * 设置picker bar 右侧按钮 状态
     *
     * @param selected
     */
    private void setRightStateIconState(boolean selected) {
        // Private, and driven only by the popup's show and hide events in onVisibilityChange.
        if (getVisibility() == View.VISIBLE && this.isShown()) {
            if (selected) {
                // The filter text colour serves as the current state. If the text is already blue,
                // the method returns before anything changes, so repeated show events do not
                // replay the flip.
                if (OldToNewUtil.getColor(mCtx, R.color.home_blue) == mFilterText.getCurrentTextColor())
                    return;

                mFilterUpIcon.setImageResource(R.drawable.arrow_blue_apply);
                mFilterIcon.setImageResource(R.drawable.sreen_blue_apply);
                mFilterText.setTextColor(OldToNewUtil.getColor(mCtx, R.color.home_blue));

            } else {
                // In the same way, the method returns early when the text is already black, so
                // repeated hide events do nothing.
                if (OldToNewUtil.getColor(mCtx, R.color.black) == mFilterText.getCurrentTextColor())
                    return;
                mFilterUpIcon.setImageResource(R.drawable.arrow_down);
                mFilterIcon.setImageResource(R.drawable.sreen_grey_apply);
                mFilterText.setTextColor(OldToNewUtil.getColor(mCtx, R.color.black));
            }
            // Reached only when the state really changes, because of the two early returns above.
            mFilterUpIcon.startAnimation(rotatAnimation);
        }
    }

    /**
     * 设置左侧文字
     *
     * @param date 文字
     */
    public void setLeftText(String date) {
        // Overwrites the create tab's text. initData sets the default text once, and nothing here
        // restores it.
        mCreateText.setText(date);
    }


    /**
     * Handles a tap on a chip. It drops the chip, then finds the field named by the chip's
     * parentId in mFilterList and clears that field's value or deselects the matching option.
     * mFilterList must already be set through setHandleData.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, final int position, final PickListEntry condition) {
        // The chip is removed and the adapter notified first, so the strip updates before the
        // fields are changed.
        mConditionsList.remove(position);
        adapter.notifyItemRemoved(position);
        // If that was the last chip, this hides the strip and its bottom line.
        setSelectedConditionVisible(true);

        // Every field is checked. A chip's parentId holds the field name: setHandleData and
        // onConditionChange set it that way, and for option chips it is the entry's own parentId.
        for (int i = 0; i < mFilterList.size(); i++) {
            CustomizableLayoutField filterBean = mFilterList.get(i);

            // Starts false for each field and becomes true only if an option of that field is
            // still selected after the removal.
            boolean hasSelected = false;
            if (filterBean.getFieldName().equals(condition.getParentId())) {
                // For int, money and department fields, the text, Lookup and date branches below
                // do the same: empty both valueId and value and mark the field unselected. No chip
                // can remain for such a field.
                if ("int".equalsIgnoreCase(filterBean.getFieldType())
                        || "money".equalsIgnoreCase(filterBean.getFieldType())
                        || "department".equalsIgnoreCase(filterBean.getFieldType())) {
                    filterBean.setValueId("");
                    filterBean.setValue("");
                    filterBean.setHasSelected(hasSelected);

                } else if ("text".equalsIgnoreCase(filterBean.getFieldType())
                        || "Lookup".equalsIgnoreCase(filterBean.getFieldType())) {
                    filterBean.setValueId("");
                    filterBean.setValue("");
                    filterBean.setHasSelected(hasSelected);

                } else if ("DateTime".equalsIgnoreCase(filterBean.getFieldType())
                        || "Date".equalsIgnoreCase(filterBean.getFieldType())) {
                    filterBean.setValueId("");
                    filterBean.setValue("");
                    filterBean.setHasSelected(hasSelected);

                } else if ("PickList".equalsIgnoreCase(filterBean.getFieldType())
                        || "RadioList".equalsIgnoreCase(filterBean.getFieldType())) {

                    // The field is first marked unselected and is set back to selected only if
                    // another option is still selected.
                    List<PickListEntry> entryList = filterBean.getListEntries();
                    filterBean.setHasSelected(hasSelected);
                    if (null != entryList && !entryList.isEmpty()) {
                        PickListEntry unLimit = null;
                        for (PickListEntry pick : entryList) {
                            // The entry whose value is -1 serves as the 不限 fallback. It is cleared
                            // here and remembered, and it never counts as a real selection.
                            if (pick.getValue() == -1) {
                                unLimit = pick;
                                pick.setHasSelected(false);
                                continue;
                            }

                            // This check comes before the isHasSelected test below, so the option
                            // that was just removed is not counted as still selected.
                            if (pick.getValue() == condition.getValue()) {
                                pick.setHasSelected(false);
                            }

                            if (pick.isHasSelected()) {
                                hasSelected = true;
                                filterBean.setHasSelected(hasSelected);
                            }
                        }

                        //没有任何选中项时 回到 不限
                        if (!hasSelected && null != unLimit) {
                            // For example, with options -1, 1 and 2 where only 1 was selected,
                            // removing chip 1 leaves nothing selected, so -1 is selected again. If
                            // 2 had also been selected, the field would stay selected and -1 would
                            // stay cleared.
                            unLimit.setHasSelected(true);
                        }


                    }

                } else if ("user".equalsIgnoreCase(filterBean.getFieldType())) {
                    // User options are matched by moduleId instead of value. Any option still
                    // selected keeps the field marked selected, and no fallback entry is restored.
                    List<PickListEntry> entryList = filterBean.getListEntries();
                    filterBean.setHasSelected(hasSelected);
                    if (null != entryList && !entryList.isEmpty()) {
                        for (final PickListEntry pick : entryList) {
                            if (pick.getModuleId().equals(condition.getModuleId())) {
                                pick.setHasSelected(false);
                            }

                            if (pick.isHasSelected()) {
                                hasSelected = true;
                                filterBean.setHasSelected(hasSelected);

                            }
                        }

                    }


                }

            }

        }

        // Sends the changed fields back to the popup so that its controls match the removed chip.
        mFilterPop.setShowData(mFilterList);

    }

    /**
     * The filter tab toggles the popup and always calls back. The create and type tabs only close
     * the popup when it is open, and call back only when it is closed. Any other view counts as
     * search.
     */
    @Override
    public void onClick(View v) {

        if (mFilterRelative == v) {
            //筛选
            if (mFilterList == null || mFilterList.isEmpty()) {
                // With no field list there is nothing to show, so the popup is not touched and no
                // callback is made.
                Toast.makeText(mCtx, "暂无筛选条件", Toast.LENGTH_SHORT).show();
                return;
            }

            // Opening or closing the popup triggers onVisibilityChange through the listener
            // registered in setControlView. That is where the filter tab's colour and the chip
            // delete mode change.
            if (mFilterPop.getVisibility() == View.VISIBLE) {
                mFilterPop.setVisibility(GONE);
            } else {
                // The popup is filled only while it is empty. Later changes to the field list
                // reach it through setHandleData or onItemClick.
                if (mFilterPop.isEmpty())
                mFilterPop.setShowData(mFilterList);

                mFilterPop.setVisibility(VISIBLE);
            }

            // Runs after the popup is either opened or closed, so the host cannot tell which from
            // the callback alone.
            if (mTabClickListener != null)
                mTabClickListener.onClickRightLayout();


        } else if (mCreateRelative == v) {
            //新建
            if (mFilterPop.getVisibility() == View.VISIBLE) {
                // A tap on another tab while the popup is open closes it and makes no callback.
                mFilterPop.setVisibility(GONE);
            } else {
                if (mTabClickListener != null)
                    mTabClickListener.onClickLeftLayout();
            }


        } else if (mTypeRelative == v) {
            //类型
            if (mFilterPop.getVisibility() == View.VISIBLE) {
                mFilterPop.setVisibility(GONE);
            } else {
                if (mTabClickListener != null)
                    mTabClickListener.onClickCenterLayout();
            }


        } else {
            //搜索
            if (null != mSearchRelative) {
                // mSearchRelative is assigned in initView, so this check passes once the view is
                // built.
                if (mTabClickListener != null)
                    mTabClickListener.onClickSearchLayout();
            }
        }

    }

    /**
     * 设置条件布局数据
     *
     * @param showList
     */
    public void setHandleData(List<CustomizableLayoutField> showList) {
        // Stores the field list, builds one chip per selected field (one per selected option for
        // PickList fields), refreshes the whole strip, and hands the same list to the popup. The
        // popup must already be set.
        mFilterList = showList;
        // Chips are rebuilt for any field list, so an empty one clears them. With null input the
        // old chips stay, but the popup still receives the new list below.
        if (mFilterList != null && mConditionsList != null) {

            // Earlier chips are dropped so that calling this again does not add them twice.
            mConditionsList.clear();

            for (CustomizableLayoutField filter : mFilterList) {
                // Only fields marked selected produce chips. Their current values decide each
                // label.
                if (filter.isHasSelected()) {
                    if ("int".equalsIgnoreCase(filter.getFieldType())
                            || "money".equalsIgnoreCase(filter.getFieldType())) {
                        // A range chip. The label treats valueId as the lower bound and value as
                        // the upper one.
                        PickListEntry conditoin = new PickListEntry();
                        conditoin.setParentId(filter.getFieldName());
                        conditoin.setParentValue(filter.getDisplayLabel());
                        //setValueId setValue;
                        String startV = "0";
                        // An empty lower bound is shown as "0".
                        if (TextUtils.isEmpty(filter.getValueId())) {
                            startV = "0";
                        } else {
                            startV = filter.getValueId();
                        }

                        String endV = "";
                        if (TextUtils.isEmpty(filter.getValue())) {
                            endV = "";
                        } else {
                            endV = " ~ " + filter.getValue();
                        }
                        // For example, valueId "" and value "500" give "0 ~ 500", and valueId
                        // "100" and value "" give "100".
                        conditoin.setLabel(startV + endV);
                        mConditionsList.add(conditoin);
                    } else if ("DateTime".equalsIgnoreCase(filter.getFieldType())
                            || "Date".equalsIgnoreCase(filter.getFieldType())) {
                        //setValueId setValue;
                        PickListEntry conditoin = new PickListEntry();
                        conditoin.setParentId(filter.getFieldName());
                        conditoin.setParentValue(filter.getDisplayLabel());

                        // Date ranges do not fill in a missing start. Start A with end B gives "A
                        // ~ B", B alone gives "B", and A alone gives "A".
                        String startV = "";
                        if (TextUtils.isEmpty(filter.getValueId())) {
                            startV = "";
                        } else {
                            startV = filter.getValueId();
                        }

                        String endV = "";
                        if (TextUtils.isEmpty(filter.getValue())) {
                            endV = "";
                        } else if (TextUtils.isEmpty(startV)) {
                            endV = filter.getValue();
                        } else {
                            endV = " ~ " + filter.getValue();
                        }

                        conditoin.setLabel(startV + endV);
                        mConditionsList.add(conditoin);
                    } else if ("PickList".equalsIgnoreCase(filter.getFieldType())) {
                        // A PickList chip is the selected entry object itself, not a copy. It
                        // carries that entry's value and parentId, which onItemClick and the
                        // deselect path in onConditionChange use to match it.
                        if (null != filter.getListEntries() && !filter.getListEntries().isEmpty()) {
                            for (PickListEntry condition : filter.getListEntries()) {
                                if (condition.isHasSelected()) {
                                    mConditionsList.add(condition);
                                }
                            }

                        }

                    } else {
                        // Every other type, including text, Lookup, user, department and
                        // RadioList, gets one chip labelled with the field's value.
                        PickListEntry conditoin = new PickListEntry();
                        conditoin.setParentId(filter.getFieldName());
                        conditoin.setParentValue(filter.getDisplayLabel());
                        conditoin.setLabel(filter.getValue());
                        mConditionsList.add(conditoin);
                    }
                }

            }

            // The list was rebuilt as a whole, so the adapter is refreshed as a whole.
            fcAdapter.notifyDataSetChanged();

            // Every call in this class passes true, so the strip shows exactly when at least one
            // chip exists.
            setSelectedConditionVisible(true);
        }

        // Runs even for a null list and even when no chip changed, so the popup always receives
        // the newest field list.
        mFilterPop.setShowData(mFilterList);

    }

    /**
     * Called by the popup. A null entry means a field's own value changed, so its chip is
     * relabelled, removed or appended. A selected entry is appended as a chip, and a deselected
     * one has its matching chip removed.
     */
    @Override
    public void onConditionChange(CustomizableLayoutField filter, PickListEntry conditoin) {

        // Value-type fields (range, date, text and similar) report with a null entry. The labels
        // built below follow the same rules as in setHandleData.
        if (null == conditoin) {

            //值发生变化了


            if (mConditionsList == null) {
                mConditionsList = new ArrayList<>();
            }

            // With existing chips, the loop looks for the chip of this field and appends a new one
            // only after checking the last chip.
            if (!mConditionsList.isEmpty()) {
                for (int i = 0; i < mConditionsList.size(); i++) {
                    PickListEntry pick = mConditionsList.get(i);

                    // Found this field's chip. Either branch below ends the loop with break.
                    if (filter.getFieldName().equals(pick.getParentId())) {
                        // Both bounds and the value are empty, so the field no longer filters and
                        // its chip is removed.
                        if (TextUtils.isEmpty(filter.getValue()) && TextUtils.isEmpty(filter.getValueId())) {
                            mConditionsList.remove(i);
                            fcAdapter.notifyItemRemoved(i);
                            // Keeps the newest chip in view. With no chips left, the position is
                            // -1.
                            layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                            break;
                        }

                        if ("int".equalsIgnoreCase(filter.getFieldType())
                                || "money".equalsIgnoreCase(filter.getFieldType())) {
                            //setValueId setValue;
                            String startV = "0";
                            if (TextUtils.isEmpty(filter.getValueId())) {
                                startV = "0";
                            } else {
                                startV = filter.getValueId();
                            }

                            String endV = "";
                            if (TextUtils.isEmpty(filter.getValue())) {
                                endV = "";
                            } else {
                                endV = " ~ " + filter.getValue();
                            }
                            // Relabels the same chip object in place, for example "0 ~ 500"
                            // turning into "100 ~ 500".
                            pick.setLabel(startV + endV);


                        } else if ("DateTime".equalsIgnoreCase(filter.getFieldType())
                                || "Date".equalsIgnoreCase(filter.getFieldType())) {
                            //setValueId setValue;
                            String startV = "";
                            if (TextUtils.isEmpty(filter.getValueId())) {
                                startV = "";
                            } else {
                                startV = filter.getValueId();
                            }

                            String endV = "";
                            if (TextUtils.isEmpty(filter.getValue())) {
                                endV = "";
                            } else if (TextUtils.isEmpty(startV)) {
                                endV = filter.getValue();
                            } else {
                                endV = " ~ " + filter.getValue();
                            }

                            pick.setLabel(startV + endV);
                        } else {
                            pick.setLabel(filter.getValue());
                        }
                        // Only this row is redrawn. No other chip changed.
                        fcAdapter.notifyItemChanged(i);
                        layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                        break;
                    } else if (mConditionsList.indexOf(pick) == mConditionsList.size() - 1) {


                        // Runs when the chip at the end did not match. The loop then goes on and
                        // meets the new chip itself: it is relabelled with the same text and the
                        // loop breaks, or, when both values are empty, it is removed again, so an
                        // empty field leaves no chip.
                        PickListEntry conditoin1 = new PickListEntry();
                        conditoin1.setParentId(filter.getFieldName());
                        conditoin1.setParentValue(filter.getDisplayLabel());

                        if ("int".equalsIgnoreCase(filter.getFieldType())
                                || "money".equalsIgnoreCase(filter.getFieldType())) {
                            //setValueId setValue;
                            String startV = "0";
                            if (TextUtils.isEmpty(filter.getValueId())) {
                                startV = "0";
                            } else {
                                startV = filter.getValueId();
                            }

                            String endV = "";
                            if (TextUtils.isEmpty(filter.getValue())) {
                                endV = "";
                            } else {
                                endV = " ~ " + filter.getValue();
                            }

                            conditoin1.setLabel(startV + endV);
                        } else if ("DateTime".equalsIgnoreCase(filter.getFieldType())
                                || "Date".equalsIgnoreCase(filter.getFieldType())) {
                            //setValueId setValue;
                            String startV = "";
                            if (TextUtils.isEmpty(filter.getValueId())) {
                                startV = "";
                            } else {
                                startV = filter.getValueId();
                            }

                            String endV = "";
                            if (TextUtils.isEmpty(filter.getValue())) {
                                endV = "";
                            } else if (TextUtils.isEmpty(startV)) {
                                endV = filter.getValue();
                            } else {
                                endV = " ~ " + filter.getValue();
                            }

                            conditoin1.setLabel(startV + endV);
                        } else {
                            conditoin1.setLabel(filter.getValue());
                        }

                        mConditionsList.add(conditoin1);
                        // The insert is reported at the new last index, which matches the append
                        // above.
                        fcAdapter.notifyItemInserted(mConditionsList.size() - 1);
                        layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                    }


                }

            } else {
                //新增第一个条件
                PickListEntry conditoin1 = new PickListEntry();
                // The first chip is added without checking for empty values, so an int field with
                // nothing set would show the label "0".
                conditoin1.setParentId(filter.getFieldName());
                conditoin1.setParentValue(filter.getDisplayLabel());

                if ("int".equalsIgnoreCase(filter.getFieldType())
                        || "money".equalsIgnoreCase(filter.getFieldType())) {
                    //setValueId setValue;
                    String startV = "0";
                    if (TextUtils.isEmpty(filter.getValueId())) {
                        startV = "0";
                    } else {
                        startV = filter.getValueId();
                    }

                    String endV = "";
                    if (TextUtils.isEmpty(filter.getValue())) {
                        endV = "";
                    } else {
                        endV = " ~ " + filter.getValue();
                    }

                    conditoin1.setLabel(startV + endV);
                } else if ("DateTime".equalsIgnoreCase(filter.getFieldType())
                        || "Date".equalsIgnoreCase(filter.getFieldType())) {
                    //setValueId setValue;
                    String startV = "";
                    if (TextUtils.isEmpty(filter.getValueId())) {
                        startV = "";
                    } else {
                        startV = filter.getValueId();
                    }

                    String endV = "";
                    if (TextUtils.isEmpty(filter.getValue())) {
                        endV = "";
                    } else if (TextUtils.isEmpty(startV)) {
                        endV = filter.getValue();
                    } else {
                        endV = " ~ " + filter.getValue();
                    }

                    conditoin1.setLabel(startV + endV);
                } else {
                    conditoin1.setLabel(filter.getValue());
                }

                mConditionsList.add(conditoin1);
                fcAdapter.notifyItemInserted(mConditionsList.size() - 1);
                layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
            }

            // Shows the strip whenever at least one chip remains after any of the branches above.
            setSelectedConditionVisible(true);

        } else if (conditoin.isHasSelected()) {
            //PickList RadioList 选中了 其他条件

            mConditionsList.add(conditoin);
            // The entry object itself is appended, as in setHandleData, so a later deselect or
            // chip tap can match it by value and parentId.
            fcAdapter.notifyItemInserted(mConditionsList.size() - 1);
            layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
            setSelectedConditionVisible(true);
        } else {
            //PickList RadioList 取消选中了 其他条件
            PickListEntry tempPick = null;
            // Searches all chips. If nothing matches, the list, adapter and strip stay unchanged.
            for (int i = 0; i < mConditionsList.size(); i++) {
                tempPick = mConditionsList.get(i);
                // Deselected options are matched by numeric value and parent id across all chips, and
                // only the first match is removed.
                if (tempPick.getValue() == conditoin.getValue()
                        && TextUtils.equals(tempPick.getParentId(), conditoin.getParentId())) {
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
     * Forwards the popup's submit to the host. The view builds no query itself; the host can read
     * the fields through getFilterData.
     */
    @Override
    public void onSubmitClick() {
        if (onSubmitListener != null) {
            onSubmitListener.onSubmit();
        }
    }


    /**
     * 中间按钮文字
     *
     * @param centerLabel 显示的文字
     */
    public void setCenterText(String centerLabel) {
        mTypeText.setText(centerLabel);
    }

    /**
     * 筛选布局RecycleView 是否需要显示 关键性布局
     *
     * @param showAble
     */
    private void setSelectedConditionVisible(boolean showAble) {
        // An empty list hides the strip and its line whatever showAble says. showAble matters only
        // when chips exist.
        if (mConditionsList.isEmpty()) {
            filterConditionRv.setVisibility(GONE);
            mRecycleViewBottomLine.setVisibility(GONE);
        } else {
            filterConditionRv.setVisibility(showAble ? VISIBLE : GONE);
            mRecycleViewBottomLine.setVisibility(showAble ? VISIBLE : GONE);
        }

    }

    /**
     * Returns the same list passed to setHandleData, with the in-place changes made by
     * onItemClick, and null before the first call.
     */
    public List<CustomizableLayoutField> getFilterData() {
        return mFilterList;
    }

    @Override
    public void onCancelClick() {
        // The chips are rebuilt from the fields' current values: text, lookup, PickList, range
        // and date types without looking at each field's selected flag, and user, department
        // and RadioList fields by it, as in setHandleData. mFilterList must already be set.
        mConditionsList.clear();

        // Iterates mFilterList directly, so setHandleData must have been called with a non-null
        // list before the popup can cancel.
        for (CustomizableLayoutField filter : mFilterList) {

            if ("text".equalsIgnoreCase(filter.getFieldType())
                    || "lookUp".equalsIgnoreCase(filter.getFieldType())) {
                // Text and lookup fields make a chip only when their value is non-empty, and the
                // label is that value.
                if (!TextUtils.isEmpty(filter.getValue())) {
                    PickListEntry conditoin = new PickListEntry();
                    conditoin.setParentId(filter.getFieldName());
                    conditoin.setParentValue(filter.getDisplayLabel());
                    conditoin.setLabel(filter.getValue());
                    mConditionsList.add(conditoin);

                }

            } else if ("PickList".equalsIgnoreCase(filter.getFieldType())) {
                // Each selected option object becomes its own chip. A null option list is skipped.
                if (null != filter.getListEntries()) {
                    for (PickListEntry condition : filter.getListEntries()) {
                        if (condition.isHasSelected()) {
                            mConditionsList.add(condition);
                        }
                    }

                }

            } else if ("int".equalsIgnoreCase(filter.getFieldType())
                    || "money".equalsIgnoreCase(filter.getFieldType())) {
                // A range makes a chip when either end is set, with the same labels as in
                // setHandleData, for example "0 ~ 500".
                if (!TextUtils.isEmpty(filter.getValue())
                        || !TextUtils.isEmpty(filter.getValueId())) {
                    PickListEntry condition = new PickListEntry();
                    condition.setParentId(filter.getFieldName());
                    condition.setParentValue(filter.getDisplayLabel());
                    //setValueId setValue;
                    String startV = "0";
                    if (TextUtils.isEmpty(filter.getValueId())) {
                        startV = "0";
                    } else {
                        startV = filter.getValueId();
                    }

                    String endV = "";
                    if (TextUtils.isEmpty(filter.getValue())) {
                        endV = "";
                    } else {
                        endV = " ~ " + filter.getValue();
                    }
                    condition.setLabel(startV + endV);
                    mConditionsList.add(condition);
                }

            } else if ("DateTime".equalsIgnoreCase(filter.getFieldType())
                    || "Date".equalsIgnoreCase(filter.getFieldType())) {
                // Same rule for dates: a chip appears if either end is set, labelled "A ~ B", "A"
                // or "B".
                if (!TextUtils.isEmpty(filter.getValueId())
                        || !TextUtils.isEmpty(filter.getValue())) {
                    PickListEntry condition = new PickListEntry();
                    condition.setParentId(filter.getFieldName());
                    condition.setParentValue(filter.getDisplayLabel());
                    //setValueId setValue;
                    String startV = "";
                    if (TextUtils.isEmpty(filter.getValueId())) {
                        startV = "";
                    } else {
                        startV = filter.getValueId();
                    }

                    String endV = "";
                    if (TextUtils.isEmpty(filter.getValue())) {
                        endV = "";
                    } else if (TextUtils.isEmpty(startV)) {
                        endV = filter.getValue();
                    } else {
                        endV = " ~ " + filter.getValue();
                    }

                    condition.setLabel(startV + endV);

                    mConditionsList.add(condition);
                }

            } else if (("user".equalsIgnoreCase(filter.getFieldType())
                    || "department".equalsIgnoreCase(filter.getFieldType())
                    || "RadioList".equalsIgnoreCase(filter.getFieldType())) && filter.isHasSelected()) {
                // These types carry no bounds to inspect, so the field's selected flag decides,
                // and the label is the field's value.
                PickListEntry condition = new PickListEntry();
                condition.setParentId(filter.getFieldName());
                condition.setParentValue(filter.getDisplayLabel());
                condition.setLabel(filter.getValue());
                mConditionsList.add(condition);
            }
        }

        // Passes the rebuilt list to the adapter as a whole, then updates the strip's visibility.
        fcAdapter.notifyAllData(mConditionsList);
        setSelectedConditionVisible(true);
    }

    @Override
    public void onRestClick() {
        // Drops every chip but leaves the fields' values and flags as they are. Resetting those is
        // left to the popup.
        mConditionsList.clear();
        fcAdapter.notifyDataSetChanged();
        setSelectedConditionVisible(true);
    }


    /*********************************注入筛选弹窗*****************************************************************/
    public void setControlView(FilterConditionPopwindow filterPop) {
        // Must run before setHandleData and before taps on the create, type or filter tab or on a
        // chip. This view then receives condition changes, cancel, reset and submit, and the
        // popup's show and hide events.
        mFilterPop = filterPop;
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
     * Tab callbacks. Left is the create tab, centre is the type tab and right is the filter tab.
     * The create and type callbacks fire only while the popup is closed.
     */
    public interface OnTabClickListener {
        void onClickLeftLayout();

        void onClickCenterLayout();

        void onClickRightLayout();

        void onClickSearchLayout();

    }

    @Override
    public void onVisibilityChange(View view, int visibility) {
        // A time picker drives the create tab's highlight. Only its shown and GONE states count;
        // INVISIBLE leaves the tab as it is.
        if (view instanceof CustomSetTimeView) {
            // The reported visibility and the view's current one must both be VISIBLE. This
            // filters out stale events that arrive after the view has hidden again.
            if (visibility == VISIBLE && view.getVisibility() == VISIBLE) {
                setLeftStateIconState(true);
            } else if (view.getVisibility() == GONE) {
                // Returns the create tab to grey and black once the picker is gone.
                setLeftStateIconState(false);
            }
        } else if (view instanceof FilterConditionPopwindow) {

            // Popup shown: the filter tab turns blue, the strip refreshes, and chips become
            // deletable, so taps reach onItemClick while the fields can still be edited.
            if (visibility == VISIBLE && view.getVisibility() == VISIBLE) {
                setRightStateIconState(true);
                setSelectedConditionVisible(true);
                // Deletion is turned on only while the popup is showing.
                fcAdapter.setDeleteAble(true);

            } else if (view.getVisibility() == GONE) {
                // Popup gone: the filter tab returns to grey, and chips are read-only again.
                setRightStateIconState(false);
                setSelectedConditionVisible(true);
                fcAdapter.setDeleteAble(false);
            }

        }

    }

    @Override
    public void onItemClicked(BelowActionbarPopupWindow view, int position) {

    }


    /**
     * Raised once per submit from the popup; the host reads the current fields through
     * getFilterData.
     */
    public interface OnSubmitListener {
        void onSubmit();
    }
}
