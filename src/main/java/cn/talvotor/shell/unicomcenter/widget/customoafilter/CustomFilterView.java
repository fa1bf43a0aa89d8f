/*
 * A filter bar with two tabs, a horizontal row of removable condition chips and a clear-all
 * button, kept in step with a FilterConditionPopwindow that edits the same list of fields.
 * setHandleData stores the field list and rebuilds the chips from each field's selection state.
 * onConditionChange then adds, relabels or removes chips one by one as the popup reports edits,
 * and onItemClick does the reverse, clearing the field behind a tapped chip and pushing the fields
 * back to the popup. setControlView must run before setHandleData or any tab tap, because those
 * paths use mFilterPop without a null check.
 */
package cn.talvotor.shell.unicomcenter.widget.customoafilter;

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

import cn.talvotor.shell.skt.views.BelowActionbarPopupWindow;
import cn.talvotor.shell.skt.views.CustomSetTimeView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own tabs, to the chip adapter and to the popup, so every chip change, whatever
 * its source, passes through this one view.
 */
public class CustomFilterView extends LinearLayout implements FilterAdapter.OnItemClickListener,View.OnClickListener,FilterConditionPopwindow.OnDataChangeListener,FilterConditionPopwindow.OnVisibilityChangeListener,CustomSetTimeView.OnVisibilityChangeListener,BelowActionbarPopupWindow.ItemClickListener {
    private LinearLayout mFilterLayout;
    private ImageView mCreateIcon,mFilterIcon,mCreateUpIcon,mFilterUpIcon,mClearAll;
    private TextView mCreateText,mFilterText;
    private RelativeLayout mCreateRelative,mFilterRelative;
    private Context mCtx;
    /**
     * Turns the filter arrow from -180° back to 0° around its centre, and only when
     * setRightStateIconState really changes the tab's colour.
     */
    private RotateAnimation rotatAnimation;//自定义旋转动画
    private RecyclerView filterConditionRv;
    private FilterAdapter fcAdapter;
    private LinearLayoutManager layoutManager;
    private View mRecycleViewBottomLine;
    /**
     * The chips on show, in display order; the adapter is built on this list, so it is changed in
     * place and the adapter is notified after each change.
     */
    private List<PickListEntry> mConditionsList = new ArrayList<>();
    private OnTabClickListener mTabClickListener;
    /**
     * Given by setControlView; null until then, and most tab, chip and data paths call it.
     */
    private FilterConditionPopwindow mFilterPop;
    /**
     * Callbacks for the left tab, the right (filter) tab and the clear-all button.
     */
    public interface OnTabClickListener {
         void onClickLeftLayout();
         void onClickRightLayout();
         void onClearAllLister();
    }
    /**
     * Each constructor keeps the context for resource lookups and then inflates the layout, so
     * every way of creating the view ends up in the same state.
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

    private void initView(Context context){
        // Inflates with attachToRoot true, so the returned view is this layout and every lookup
        // below finds children of this view.
        View view = LayoutInflater.from(context).inflate(R.layout.oa_common_filter_view,this,true);
        mFilterLayout = (LinearLayout)view.findViewById(R.id.common_filter_layout);
        mCreateRelative = (RelativeLayout)view.findViewById(R.id.common_create);
        mFilterRelative = (RelativeLayout)view.findViewById(R.id.common_filter);
        mCreateUpIcon = (ImageView)view.findViewById(R.id.common_create_up_down);
        mFilterUpIcon = (ImageView)view.findViewById(R.id.common_filter_up_down);
        mCreateIcon = (ImageView)view.findViewById(R.id.common_create_icon);
        mFilterIcon = (ImageView)view.findViewById(R.id.common_filter_icon);
        mCreateText = (TextView)view.findViewById(R.id.common_create_desc);
        mFilterText = (TextView)view.findViewById(R.id.common_filter_desc);
        filterConditionRv = (RecyclerView)view.findViewById(R.id.filter_condition_rv);
        mClearAll = (ImageView)view.findViewById(R.id.clear_all);
        mRecycleViewBottomLine = view.findViewById(R.id.filter_rv_bttom_line);
        // Pivot 0.5/0.5 relative to itself spins the arrow in place; fillAfter false drops the
        // transform when it ends, leaving the image resource to show the final arrow.
        rotatAnimation = new RotateAnimation(-180f, 0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotatAnimation.setDuration(300);//设置动画持续时间
        rotatAnimation.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        rotatAnimation.setRepeatCount(0);
        initData();
    }
    /**
     * Sets the idle look (left tab shows the search text, filter tab black with grey icon) and
     * wires the chip row and click listeners; the left arrow stays invisible.
     */
    private void initData(){
        mCreateText.setText(mCtx.getString(R.string.message_search));
        mCreateText.setTextColor(mCtx.getResources().getColor(R.color.black));
        mCreateIcon.setImageResource(R.drawable.search_tops);
        mCreateIcon.setVisibility(View.VISIBLE);
        mCreateUpIcon.setImageResource(R.drawable.arrow_down);
        mCreateUpIcon.setVisibility(View.INVISIBLE);
        mFilterText.setText(mCtx.getString(R.string.common_filter));
        mFilterText.setTextColor(mCtx.getResources().getColor(R.color.black));
        mFilterIcon.setImageResource(R.drawable.sreen_grey_apply);
        mFilterIcon.setVisibility(View.VISIBLE);
        mFilterUpIcon.setImageResource(R.drawable.arrow_down);
        mFilterLayout.setClickable(false);
        // A horizontal LinearLayoutManager lays the chips in a single scrolling row; the other
        // methods scroll it to the last item after each change.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterConditionRv.setLayoutManager(layoutManager);
        // This view is passed as the adapter's item-click listener, so tapping a chip calls
        // onItemClick.
        fcAdapter = new FilterAdapter(getContext(),mConditionsList,this);
        filterConditionRv.setAdapter(fcAdapter);
        mFilterRelative.setOnClickListener(this);
        mCreateRelative.setOnClickListener(this);
        mClearAll.setOnClickListener(this);

    }

    /**
     * Has an empty body, so the CustomSetTimeView branch of onVisibilityChange changes nothing on
     * screen.
     */
    public void setLeftStateIconState(boolean isRefresh){
    }

    /**
     * Shows clear-all only when at least one chip exists; with no chips the call does nothing.
     */
    public void showClearAllBtn(){
        if (mConditionsList.size() > 0){
            mClearAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the filter tab between blue (popup open) and black (popup closed), and only while
     * this view is actually on screen.
     */
    private void setRightStateIconState(boolean isRefresh) {
        if (getVisibility() == View.VISIBLE && this.isShown()){
            if (isRefresh){
                // Returns early when the text is already blue, so a repeated call neither reloads
                // icons nor replays the rotation.
                if (mCtx.getResources().getColor(R.color.home_blue) == mFilterText.getCurrentTextColor()){
                    return;
                }
                // Clear-all is hidden while the popup is open; setSelectedConditionVisible, called
                // right after in onVisibilityChange, decides its final state.
                if (mClearAll.getVisibility() == VISIBLE){
                    mClearAll.setVisibility(View.GONE);
                }
                mFilterUpIcon.setImageResource(R.drawable.arrow_blue_apply);
                mFilterIcon.setImageResource(R.drawable.sreen_blue_apply);
                mFilterText.setTextColor(mCtx.getResources().getColor(R.color.home_blue));
            }else {
                if(mCtx.getResources().getColor(R.color.black) == mFilterText.getCurrentTextColor()){
                    return;
                }
                mFilterUpIcon.setImageResource(R.drawable.arrow_down);
                mFilterIcon.setImageResource(R.drawable.sreen_grey_apply);
                mFilterText.setTextColor(mCtx.getResources().getColor(R.color.black));
            }
            // Reached only after a real colour change, because both early returns skip it.
            mFilterUpIcon.startAnimation(rotatAnimation);
        }

    }
    /**
     * Replaces the left tab's label, which initData sets to the search string.
     */
    public void setLeftText(String text){
        mCreateText.setText(text);
    }
    /**
     * Removes the tapped chip, then clears the matching selection in mFilterList so the popup and
     * the chips agree; mFilterList must already be set through setHandleData.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, int position,PickListEntry data) {
        // position comes from the adapter and indexes mConditionsList directly, because the
        // adapter was built on that list.
        mConditionsList.remove(position);
        adapter.notifyItemRemoved(position);
        // Hides the row, the line and clear-all when this was the last chip.
        setSelectedConditionVisible(true);
        // Fields are matched by chip parentId against field name, which is how every chip built
        // here and in setHandleData is tagged.
        for (int i = 0; i < mFilterList.size(); i++) {
            CustomizableLayoutField filterBean = mFilterList.get(i);
            if (filterBean.getFieldName().equals(data.getParentId())) {
                // int, money, department, text and lookUp fields are matched case-sensitively
                // here, while setHandleData ignores case. valueId and value hold the range start and end, and
                // both are emptied.
                if("int".equals(filterBean.getFieldType()) || "money".equals(filterBean.getFieldType()) || "department".equals(filterBean.getFieldType())
                        || "text".equals(filterBean.getFieldType()) || "lookUp".equals(filterBean.getFieldType())){
                    filterBean.setValueId("");
                    filterBean.setValue("");
                    filterBean.setHasSelected(false);
                }else if("DateTime".equals(filterBean.getFieldType()) || "Date".equals(filterBean.getFieldType())){
                    filterBean.setValueId("");
                    filterBean.setValue("");
                    filterBean.setHasSelected(false);
                }else if("PickList".equalsIgnoreCase(filterBean.getFieldType()) || "RadioList".equalsIgnoreCase(filterBean.getFieldType())){
                    List<PickListEntry> entryList = filterBean.getListEntries();
                    filterBean.setHasSelected(false);
                    if(entryList!=null&&!entryList.isEmpty()){
                        PickListEntry noLimitPick = null;
                        boolean hasSelected = false;
                        for (PickListEntry pick:entryList){
                            // The -1 entry is kept apart so it can be selected again when nothing
                            // else is.
                            if(pick.getValue() == -1){
                                noLimitPick = pick;
                                pick.setHasSelected(false);
                            }else {
                                if(pick.getValue() == data.getValue()){
                                    pick.setHasSelected(false);
                                }
                            }
                            if(pick.isHasSelected()){
                                filterBean.setHasSelected(true);
                                hasSelected = true;
                            }
                        }
                        // Example: three entries -1, 1 and 2 with only 1 selected; removing chip 1
                        // leaves none selected, so the -1 entry is selected again.
                        if(!hasSelected&&noLimitPick!=null){
                            noLimitPick.setHasSelected(true);
                        }
                    }
                }
                else if("user".equalsIgnoreCase(filterBean.getFieldType())){
                    List<PickListEntry> entryList = filterBean.getListEntries();
                    filterBean.setHasSelected(false);
                    if(entryList!=null&&!entryList.isEmpty()){
                        for (PickListEntry pick:entryList){
                            if(pick.getModuleId().equals(data.getModuleId())){
                                pick.setHasSelected(false);
                            }
                            if(pick.isHasSelected()){
                                filterBean.setHasSelected(true);
                            }
                        }
                    }
                }

            }
        }
        // Sends the updated fields to the popup so its controls show the removal.
        mFilterPop.setShowData(mFilterList);
    }
    /**
     * The fields being filtered, given by setHandleData and returned as the same list by
     * getFilterData; null until then.
     */
    private List<CustomizableLayoutField> mFilterList;
    /**
     * Filter tab toggles the popup; left tab closes the popup if it is open and only otherwise
     * reports a left click; clear-all hides itself and reports to the listener.
     */
    @Override
    public void onClick(View v) {
        if (mFilterRelative == v){
            // With no fields the popup is never opened and a short toast is shown.
            if (mFilterList != null && !mFilterList.isEmpty()) {
                if(mFilterPop.getVisibility() == VISIBLE){
                    mFilterPop.setVisibility(GONE);
                }else{
                    // Fills the popup only when it is empty, so edits made earlier in the popup
                    // survive reopening it.
                    if(mFilterPop.isEmpty()){
                        mFilterPop.setShowData(mFilterList);
                    }
                    mFilterPop.setVisibility(VISIBLE);
                }
                // The right-tab callback runs on both open and close.
                if (mTabClickListener != null){
                    mTabClickListener.onClickRightLayout();
                }

            }else {
                Toast.makeText(mCtx,"暂无筛选条件",Toast.LENGTH_SHORT).show();
            }

        }else if (mCreateRelative == v){
            if(mFilterPop.getVisibility() == VISIBLE){
                mFilterPop.setVisibility(GONE);
            }else {
                if (mTabClickListener != null){
                    mTabClickListener.onClickLeftLayout();
                }
            }
        }else if (mClearAll == v){
            mClearAll.setVisibility(View.GONE);
            // mTabClickListener is used without a null check here, so setOnTabClickListener must
            // be called before clear-all can be tapped.
            mTabClickListener.onClearAllLister();
        }
    }

    /**
     * 设置待筛选的数据
     * @param filterList
     */
    public void setHandleData(List<CustomizableLayoutField> filterList){
        // Rebuilds every chip from the fields' own selection flags, then hands the same list to
        // the popup; a null list leaves the chips as they were but still reaches setShowData.
        mFilterList = filterList;
        if (mFilterList != null && null != mConditionsList ) {
            mConditionsList.clear();
            for (CustomizableLayoutField filter:mFilterList){
                if(filter.isHasSelected()){
                    // Routes each selected field by type: int/money, then date, then list types,
                    // then every other type as plain text.
                    if (!("int".equalsIgnoreCase(filter.getFieldType()) || "money".equalsIgnoreCase(filter.getFieldType()))) {//取出所有匹配筛选条件的字段，并机型标题处理
                        if (!("DateTime".equalsIgnoreCase(filter.getFieldType()) || "Date".equalsIgnoreCase(filter.getFieldType()))) {
                            if ("PickList".equalsIgnoreCase(filter.getFieldType()) || "RadioList".equalsIgnoreCase(filter.getFieldType()) || "user".equalsIgnoreCase(filter.getFieldType())) {
                                List<PickListEntry> pickLists = filter.getListEntries();
                                if(pickLists!=null&&!pickLists.isEmpty()){
                                    for(PickListEntry condition:pickLists) {
                                        // For list types the selected entry objects themselves
                                        // become chips, and the -1 entry never does.
                                        if (condition.isHasSelected() && -1 != condition.getValue()) {
                                            mConditionsList.add(condition);
                                        }
                                    }
                                }
                            }else{
                                // Any other type gets one chip labelled with the field's value.
                                PickListEntry conditoin = new PickListEntry();
                                conditoin.setParentId(filter.getFieldName());
                                conditoin.setParentValue(filter.getDisplayLabel());
                                conditoin.setLabel(filter.getValue());
                                mConditionsList.add(conditoin);
                            }
                        } else {
                            PickListEntry conditoin = new PickListEntry();
                            conditoin.setParentId(filter.getFieldName());
                            conditoin.setParentValue(filter.getDisplayLabel());
                            // Date label: start S and end E give "S ~ E"; only E gives "E"; only S
                            // gives "S"; neither gives an empty label.
                            String startV = TextUtils.isEmpty(filter.getValueId())?"":filter.getValueId();
                            String endV = TextUtils.isEmpty(filter.getValue())?"":(TextUtils.isEmpty(startV)?filter.getValue():" ~ "+filter.getValue());
                            conditoin.setLabel(startV+endV);
                            mConditionsList.add(conditoin);
                        }
                    } else {
                        PickListEntry conditoin = new PickListEntry();
                        conditoin.setParentId(filter.getFieldName());
                        conditoin.setParentValue(filter.getDisplayLabel());
                        // Number label: an empty start shows as "0", so end 500 alone gives "0 ~
                        // 500", while start 100 alone gives "100".
                        String startV = TextUtils.isEmpty(filter.getValueId()) ? "0" : filter.getValueId();
                        String endV = TextUtils.isEmpty(filter.getValue()) ? "" : (" ~ " + filter.getValue());
                        conditoin.setLabel(startV + endV);
                        mConditionsList.add(conditoin);
                    }
                }
            }
            // A full refresh, because the whole list was replaced.
            fcAdapter.notifyDataSetChanged();
            setSelectedConditionVisible(true);
        }
        mFilterPop.setShowData(mFilterList);
    }

    /**
     * Called by the popup for each edit; de is null for range and text fields, where the field
     * itself carries the values, and non-null when a list entry is toggled.
     */
    @Override
    public void onConditionChange(CustomizableLayoutField filter,PickListEntry de) {

        if (de== null){
            // mConditionsList is created at construction, so this guard only matters if the list
            // was set to null elsewhere.
            if (mConditionsList == null){
                mConditionsList = new ArrayList<>();
            }
            if(!mConditionsList.isEmpty()) {//如果已有选择
                // Looks for the chip of this field; a match is updated or removed and the loop
                // ends, and reaching the last chip with no match appends a new one.
                outter:for (int i = 0; i < mConditionsList.size(); i++) {
                PickListEntry pick = mConditionsList.get(i);
                if (filter.getFieldName().equals(pick.getParentId())) {//如果选择的字段在已选项目条件中，则继续步骤。
                    // Both the start (valueId) and the end (value) are empty, so the field no
                    // longer filters anything and its chip is removed.
                    if (TextUtils.isEmpty(filter.getValue()) && TextUtils.isEmpty(filter.getValueId())) {//未设置任何开始值，移除合并筛选条件数据指定项条目
                        mConditionsList.remove(i);
                        fcAdapter.notifyItemRemoved(i);
                        layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                        break outter;
                    } else {//设置了与合并筛选条件数据指定项条目不同的值
                        // Relabels the existing chip with the same rules as setHandleData, so the
                        // chip text does not depend on which path built it.
                        if ("int".equalsIgnoreCase(filter.getFieldType()) || "money".equalsIgnoreCase(filter.getFieldType())) {
                            String startV = TextUtils.isEmpty(filter.getValueId()) ? "0" : filter.getValueId();
                            String endV = TextUtils.isEmpty(filter.getValue()) ? "" : (" ~ " + filter.getValue());
                            pick.setLabel(startV + endV);
                        } else if ("DateTime".equalsIgnoreCase(filter.getFieldType()) || "Date".equalsIgnoreCase(filter.getFieldType())) {//如果选择的为时间范围
                            String startV = TextUtils.isEmpty(filter.getValueId()) ? "" : filter.getValueId();
                            String endV = TextUtils.isEmpty(filter.getValue()) ? "" : (TextUtils.isEmpty(startV) ? filter.getValue() : " ~ " + filter.getValue());
                            pick.setLabel(startV + endV);
                        } else {
                            pick.setLabel(filter.getValue());
                        }
                        fcAdapter.notifyItemChanged(i);
                        layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                        break outter;
                    }

                } else {//如果选择的字段在已选项目条件中没有，则继续步骤。
                    // indexOf finding pick at the last index means no chip matched. The chip
                    // appended here is then reached on the next pass: it is relabelled if values
                    // are set, or removed at once if both are empty.
                    if (mConditionsList.indexOf(pick) == mConditionsList.size() - 1) {//已循环至合并筛选条件集合最后一项。则添加
                        PickListEntry conditoin = new PickListEntry();
                        conditoin.setParentId(filter.getFieldName());
                        conditoin.setParentValue(filter.getDisplayLabel());
                        if ("int".equalsIgnoreCase(filter.getFieldType()) || "money".equalsIgnoreCase(filter.getFieldType())) {
                            String startV = TextUtils.isEmpty(filter.getValueId()) ? "0" : filter.getValueId();
                            String endV = TextUtils.isEmpty(filter.getValue()) ? "" : (" ~ " + filter.getValue());
                            conditoin.setLabel(startV + endV);
                        } else if ("DateTime".equalsIgnoreCase(filter.getFieldType())|| "Date".equalsIgnoreCase(filter.getFieldType())) {//如果选择的为时间范围
                            String startV = TextUtils.isEmpty(filter.getValueId()) ? "" : filter.getValueId();
                            String endV = TextUtils.isEmpty(filter.getValue()) ? "" : (TextUtils.isEmpty(startV) ? filter.getValue() : " ~ " + filter.getValue());
                            conditoin.setLabel(startV + endV);
                        } else {
                            conditoin.setLabel(filter.getValue());
                        }
                        mConditionsList.add(conditoin);
                        // Notifies only the new last position, so the other chips are not rebound.
                        fcAdapter.notifyItemInserted(mConditionsList.size() - 1);
                        layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                    }
                }
            }
        }else {//如果筛选条件合集暂无选择
                // With no chips yet a new chip is added at once, even when both values are empty
                // (a number field then shows "0").
                PickListEntry conditoin = new PickListEntry();
                conditoin.setParentId(filter.getFieldName());
                conditoin.setParentValue(filter.getDisplayLabel());
                if ("int".equalsIgnoreCase(filter.getFieldType()) || "money".equalsIgnoreCase(filter.getFieldType())) {
                    String startV = TextUtils.isEmpty(filter.getValueId()) ? "0" : filter.getValueId();
                    String endV = TextUtils.isEmpty(filter.getValue()) ? "" : (" ~ " + filter.getValue());
                    conditoin.setLabel(startV + endV);
                } else if ("DateTime".equalsIgnoreCase(filter.getFieldType()) || "Date".equalsIgnoreCase(filter.getFieldType())) {//如果选择的为时间范围
                    String startV = TextUtils.isEmpty(filter.getValueId()) ? "" : filter.getValueId();
                    String endV = TextUtils.isEmpty(filter.getValue()) ? "" : (TextUtils.isEmpty(startV) ? filter.getValue() : " ~ " + filter.getValue());
                    conditoin.setLabel(startV + endV);
                } else {//如果选择为其他类型筛选条件
                    conditoin.setLabel(filter.getValue());
                }
                mConditionsList.add(conditoin);
                fcAdapter.notifyItemInserted(mConditionsList.size() - 1);
                layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
            }
            // Runs after every null-entry edit, so the row shows once the first chip exists and
            // hides again when the last one goes.
            setSelectedConditionVisible(true);
        }else {
            if (mConditionsList == null){
                mConditionsList = new ArrayList<>();
            }
             // A deselected entry removes the first chip of the same field with the same value.
             if (!de.isHasSelected()){
                 for (int i = 0; i < mConditionsList.size(); i++) {
                     PickListEntry temCon = mConditionsList.get(i);
                     if (temCon.getValue() == de.getValue() && TextUtils.equals(temCon.getParentId(), de.getParentId())) {//值相同的做为同一条对待，移除，刷新筛选调节合集
                         mConditionsList.remove(i);
                         fcAdapter.notifyItemRemoved(i);
                         layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                         setSelectedConditionVisible(true);
                         return;
                     }
                 }
             }else {
                     // Selecting the -1 entry removes every chip of that field; i-- keeps the loop
                     // on the index that moved into the gap.
                     if(-1==de.getValue()){
                         if (!mConditionsList.isEmpty()) {
                             for (int i = 0; i < mConditionsList.size(); i++) {
                                 PickListEntry tempPick = mConditionsList.get(i);
                                 if (tempPick.getParentId().equals(de.getParentId())) {//移除同一字段下的全部已选条件
                                     mConditionsList.remove(i);
                                     i--;
                                 }
                             }
                             // A full refresh, because several chips may have gone at different
                             // positions.
                             fcAdapter.notifyDataSetChanged();
                             layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                             setSelectedConditionVisible(true);
                         }
                     }else {
                         // The field type is compared case-sensitively here. Chips whose parent id
                         // equals the field's name are removed first, and then the new
                         // entry is added.
                         if("RadioList".equals(filter.getFieldType())){
                             if (!mConditionsList.isEmpty()) {
                                 for (int i = 0; i < mConditionsList.size(); i++) {
                                     PickListEntry tempPick = mConditionsList.get(i);
                                     // Single choice: the old chip of this field goes before the
                                     // new entry is added, leaving at most one chip per RadioList
                                     // field.
                                     if (tempPick.getParentId().equals(filter.getFieldName())) {//单选：先移除该字段原有的已选条件
                                         mConditionsList.remove(i);
                                         i--;
                                     }
                                 }
                             }
                             // The entry object itself is added, as setHandleData does, so later
                             // selection changes on it show in the chip.
                             mConditionsList.add(de);
                             fcAdapter.notifyDataSetChanged();
                         }else{
                             // Other list types can have many chips per field, so the entry is
                             // just appended.
                             mConditionsList.add(de);
                             fcAdapter.notifyItemInserted(mConditionsList.size() - 1);
                         }
                         layoutManager.scrollToPosition(fcAdapter.getItemCount() - 1);
                         setSelectedConditionVisible(true);
                     }
             }
        }
    }

    /**
     * Set through setOnSubmitListener; onSubmitClick does nothing while it is null.
     */
    private OnSubmitListener onSubmitListener;

    public interface OnSubmitListener{
        void onSubmit();
    }
    /**
     * Popup submit callback, passed on to the owner without touching the chips.
     */
    @Override
    public void onSubmitClick() {
        if (onSubmitListener != null){
            onSubmitListener.onSubmit();
        }
    }
    /**
     * 根据已选条件集合是否有数据以及外围是否有Visible
     * @param showAble
     */
    private void setSelectedConditionVisible(boolean showAble){
        if(mConditionsList.isEmpty()){
            filterConditionRv.setVisibility(GONE);
            mRecycleViewBottomLine.setVisibility(GONE);
            mClearAll.setVisibility(GONE);
        }else {
            filterConditionRv.setVisibility(showAble?VISIBLE:GONE);
            mRecycleViewBottomLine.setVisibility(showAble?VISIBLE:GONE);
            mClearAll.setVisibility(showAble?VISIBLE:GONE);
        }
    }

    /**
     * Returns the same list given to setHandleData, including changes made by onItemClick.
     */
    public List<CustomizableLayoutField> getFilterData(){
        return mFilterList;
    }
    /**
     * Rebuilds the chips from the fields' stored values, not from selection flags, and mFilterList
     * must be non-null.
     */
    @Override
    public void onCancelClick() {
        mConditionsList.clear();
        for (CustomizableLayoutField filter : mFilterList) {
            // These types and the list types are matched case-sensitively here, but int/money and
            // date ignore case, as in onItemClick.
            if ("text".equals(filter.getFieldType()) || "lookUp".equals(filter.getFieldType()) || "department".equals(filter.getFieldType()))  {
                if (!TextUtils.isEmpty(filter.getValue())) {
                    PickListEntry conditoin = new PickListEntry();
                    conditoin.setParentId(filter.getFieldName());
                    conditoin.setParentValue(filter.getDisplayLabel());
                    conditoin.setLabel(filter.getValue());
                    mConditionsList.add(conditoin);
                }
            } else if ("PickList".equals(filter.getFieldType()) || "user".equals(filter.getFieldType()) || "RadioList".equals(filter.getFieldType())) {//如果接到的字段是下拉选择
               List<PickListEntry> pickLists = filter.getListEntries();
                // Only an empty check on the list is skipped; an empty list adds nothing anyway.
                if(pickLists!=null){
                    for(PickListEntry condition:pickLists) {
                        if (condition.isHasSelected() && -1 != condition.getValue()) {
                            mConditionsList.add(condition);
                        }
                    }
                }
            } else if ("int".equalsIgnoreCase(filter.getFieldType()) || "money".equalsIgnoreCase(filter.getFieldType())) {
                // A chip is made only when a start or an end is set; labels use the same rules as
                // setHandleData, for example start 100 and end 500 give "100 ~ 500".
                if (!TextUtils.isEmpty(filter.getValue())||!TextUtils.isEmpty(filter.getValueId())) {
                    PickListEntry conditoin = new PickListEntry();
                    conditoin.setParentId(filter.getFieldName());
                    conditoin.setParentValue(filter.getDisplayLabel());
                    String startV = TextUtils.isEmpty(filter.getValueId()) ? "0" : filter.getValueId();
                    String endV = TextUtils.isEmpty(filter.getValue()) ? "" : (" ~ " + filter.getValue());
                    conditoin.setLabel(startV + endV);
                    mConditionsList.add(conditoin);
                }
            } else if ("DateTime".equalsIgnoreCase(filter.getFieldType()) || "Date".equalsIgnoreCase(filter.getFieldType())) {//如果选择的为时间范围
                if (!TextUtils.isEmpty(filter.getValueId())||!TextUtils.isEmpty(filter.getValue())) {
                    PickListEntry conditoin = new PickListEntry();
                    conditoin.setParentId(filter.getFieldName());
                    conditoin.setParentValue(filter.getDisplayLabel());
                    String startV = TextUtils.isEmpty(filter.getValueId()) ? "" : filter.getValueId();
                    String endV = TextUtils.isEmpty(filter.getValue()) ? "" : (TextUtils.isEmpty(startV) ? filter.getValue() : " ~ " + filter.getValue());
                    conditoin.setLabel(startV + endV);
                    mConditionsList.add(conditoin);
                }
            }
        }
        // Hands the rebuilt list to the adapter through its own refresh method instead of a plain
        // notify.
        fcAdapter.notifyAllData(mConditionsList);
        setSelectedConditionVisible(true);
    }

    /**
     * Popup item clicks need no action here.
     */
    @Override
    public void onItemClicked(int position) {

    }

    /**
     * Popup reset empties the chips and hides the row; the fields themselves are not changed here.
     */
    @Override
    public void onRestClick() {
        mConditionsList.clear();
        fcAdapter.notifyDataSetChanged();
        setSelectedConditionVisible(true);
    }

    /**
     * Connects the popup, registering this view for its data and visibility callbacks; needed
     * before setHandleData, tab taps or chip taps.
     */
    public void setControlView(FilterConditionPopwindow filterPop){
        mFilterPop = filterPop;
        mFilterPop.setListener(this);
        mFilterPop.setVisibilityChangeListener(this);
    }
    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    /**
     * Needed before clear-all is tapped; the tab clicks check for null.
     */
    public void setOnTabClickListener(OnTabClickListener tabListener) {
        mTabClickListener = tabListener;
    }
    /**
     * Reacts only when the reported visibility and the view's own visibility agree on visible, or
     * when the view is already gone.
     */
    @Override
    public void onVisibilityChange(View view, int visibility) {
        if (view instanceof CustomSetTimeView){
            if (visibility == View.VISIBLE && view.getVisibility() == View.VISIBLE){
                setLeftStateIconState(true);
            }else if(view.getVisibility() == View.GONE){
                setLeftStateIconState(false);
            }
        }else if (view instanceof FilterConditionPopwindow){
            // With the popup open the filter tab turns blue and chips can be deleted by tapping.
            if (visibility == View.VISIBLE && view.getVisibility() == View.VISIBLE){
                setRightStateIconState(true);
                setSelectedConditionVisible(true);
                // Chip deletion is enabled only while the popup is open, so onItemClick edits
                // fields only while the user is filtering.
                fcAdapter.setDeleteAble(true);
            }else if(view.getVisibility() == View.GONE){
                // Closing the popup returns the tab to black and disables chip deletion.
                setRightStateIconState(false);
                setSelectedConditionVisible(true);
                fcAdapter.setDeleteAble(false);
            }
        }
    }
    /**
     * Empties the chips and asks the popup to clear its own state; mFilterPop must already be set.
     */
    public void clear(){
        mConditionsList.clear();
        fcAdapter.notifyDataSetChanged();
        mFilterPop.clearAll();
    }
}
