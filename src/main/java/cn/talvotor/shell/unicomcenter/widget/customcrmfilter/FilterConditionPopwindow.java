/*
 * Presents a filter panel over the screen: a list of filter fields on one side, and an area on the
 * other that shows, depending on the field type, a text box, a pick list of entries, or a
 * start/end range typed in or chosen with a date picker. Edits are written straight into the live
 * value, valueId and hasSelected of each CustomizableLayoutField and PickListEntry, while the temp
 * copies hold the last committed state. Becoming VISIBLE snapshots live into temp; becoming GONE
 * copies temp back into live and reports onCancelClick, so confirming has to copy live into temp
 * before hiding. setShowData must run before any click, because the handlers index mFilterList
 * directly.
 */
package cn.talvotor.shell.unicomcenter.widget.customcrmfilter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.views.dialog.DTPDialog;
import cn.talvotor.shell.skt.views.dialog.DateSelectDialogUtil;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click and item-click listener, so onClick and onItemClick tell their sources
 * apart by comparing the view or parent against the fields below.
 */
public class FilterConditionPopwindow extends RelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Looked up in initView but not referenced again in this class.
     */
    private RelativeLayout mAnimationLayout;

    private RelativeLayout mConditionLayout;

    private TextView mCancelTv;

    private TextView mConfirmTv;

    private ListView mFilterTypeLv;

    /**
     * Shows the entries of the selected PickList field; its adapter is replaced each time such a
     * field is selected.
     */
    private ListView mFilterLv;

    private RelativeLayout mOperationLayout;

    /**
     * Root of the inflated layout; it also receives clicks outside the controls, and onClick
     * treats those as a dismiss that discards edits.
     */
    private View mDataView;

    private OnDataChangeListener mListener;

    private Context mCtx;

    /**
     * The fields shown, shared with the caller: edits change these objects in place, so the caller
     * reads results from them after onSubmitClick.
     */
    private List<CustomizableLayoutField> mFilterList;

    private FilterTypeAdapter mTypeAdapter;

    private FilterConditionAdapter mConditionAdapter;

    /**
     * Index of the selected row in the field list; each watcher, the date picker and the pick-list
     * click use it to pick the field they write to.
     */
    private int mCurTypeIndex = 0;

    private TextView mAddMoreTv;

    private OnAddMoreFilterClickListener mAddMoreListener;

    private RelativeLayout mRangeLayout;

    private EditText mStartEt;

    private EditText mEndEt;

    private EditText mInputEt;

    /**
     * Watchers are kept in fields so they can be detached before the EditTexts are filled from the
     * model, otherwise that programmatic setText would write back into the model and fire
     * onConditionChange.
     */
    private RangeWatch mStartWatch;

    private RangeWatch mEndWatch;

    private TextWatcher mInputEtWatch;

    private OnVisibilityChangeListener mVisibilityListener;

    public FilterConditionPopwindow(Context context) {
        super(context);
        this.mCtx = context;
        initView();
    }

    public FilterConditionPopwindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        initView();
    }

    public FilterConditionPopwindow(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.mCtx = context;
        initView();
    }

    private void initView() {
        // Inflates into this view with attachToRoot true, so the returned view is this layout
        // itself and its click listener fires for taps outside the child controls.
        mDataView = LayoutInflater.from(mCtx).inflate(
                R.layout.popup_filter_condition, this, true);
        // Width 0 with a weight lets the row share out width by weight; the height is a third of
        // the screen, e.g. 1920 px gives 640 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int)((double) DeviceUtil.getScreenPixelsHeight() / 3));
        lp.weight=4;
        mConditionLayout = (RelativeLayout) mDataView.findViewById(R.id.condition_layout);
        mCancelTv = (TextView) mDataView.findViewById(R.id.cancel_tv);
        mConfirmTv = (TextView) mDataView.findViewById(R.id.confirm_tv);
        mFilterTypeLv = (ListView) mDataView.findViewById(R.id.filter_type_lv);
        mFilterLv = (ListView) mDataView.findViewById(R.id.filter_detail_lv);
        mOperationLayout = (RelativeLayout) mDataView.findViewById(R.id.contain_layout);
        mAnimationLayout = (RelativeLayout)mDataView.findViewById(R.id.show_ani_layout);
        mRangeLayout = (RelativeLayout) mDataView.findViewById(R.id.rang_layout);
        mStartEt = (EditText) mDataView.findViewById(R.id.start_value_et);
        mEndEt = (EditText) mDataView.findViewById(R.id.end_value_et);
        mInputEt = (EditText) mDataView.findViewById(R.id.input_et);
        mCancelTv.setText(mCtx.getString(R.string.common_reset));
        mFilterTypeLv.setLayoutParams(lp);
        // A fresh params object is needed because the type list already holds the first; weights 4
        // and 5 split the row 4:5 between the field list and the condition area.
        lp = new LinearLayout.LayoutParams(lp.width, lp.height);
        lp.weight=5;
        mConditionLayout.setLayoutParams(lp);
        mDataView.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mFilterTypeLv.setOnItemClickListener(this);
        mOperationLayout.setOnClickListener(this);
        mFilterLv.setOnItemClickListener(this);
        this.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0x4d000000);
        this.setBackgroundDrawable(cd);
        mAddMoreTv = new TextView(mCtx);
        mAddMoreTv.setTextColor(mCtx.getResources().getColor(R.color.color_common_text_blue));
        // Padding scales with density, e.g. at density 3 it is 30 px left, 9 px top and 30 px
        // bottom.
        mAddMoreTv.setPadding((int)(DeviceUtil.getScreenDensity() * 10), (int)(3 * DeviceUtil.getScreenDensity()), 0,
                (int)(DeviceUtil.getScreenDensity()*10));
        mAddMoreTv.setTextSize(14);
        mAddMoreTv.setGravity(Gravity.CENTER_VERTICAL);
        mAddMoreTv.setText("+ 添加筛选项");
        mAddMoreTv.setOnClickListener(this);

        // Added as a footer, this row sits at position mFilterList.size(), which the range check
        // in onItemClick leaves out of field selection.
        mFilterTypeLv.addFooterView(mAddMoreTv);
        mTypeAdapter = new FilterTypeAdapter(mCtx, mFilterList);
        mFilterTypeLv.setAdapter(mTypeAdapter);
        // Starts with no entries; a real adapter is installed when a PickList field is selected.
        mConditionAdapter = new FilterConditionAdapter(mCtx,null);
        mFilterLv.setAdapter(mConditionAdapter);
        mFilterLv.setDividerHeight(0);
        mFilterLv.setDivider(null);
    }

    public void setListener(OnDataChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Stores the caller's list by reference, tags each entry with its owner, refreshes the field
     * list, then re-selects the current row so the right editor appears.
     */
    public void setShowData(List<CustomizableLayoutField> filterList) {
        mFilterList = filterList;
        if(mFilterList != null && !mFilterList.isEmpty()){
            for(CustomizableLayoutField filter : mFilterList){
                if(filter.getListEntries() != null && !filter.getListEntries().isEmpty()){
                    for(PickListEntry condition : filter.getListEntries()){
                        // Tagging each entry with its field's name and label lets a listener that
                        // receives only the PickListEntry in onConditionChange tell which field it
                        // belongs to.
                        condition.setParentId(filter.getFieldName());
                        condition.setParentValue(filter.getDisplayLabel());
                    }
                }
            }
        }
        mTypeAdapter.notifyDataChanged(mFilterList,0);
        mFilterLv.setVisibility(View.GONE);
        mInputEt.setVisibility(View.GONE);
        // mCurTypeIndex survives from the previous data; if it is past the end of the new list,
        // onItemClick's size check ignores the click and no editor is shown.
        if(mFilterList != null && !mFilterList.isEmpty() && mCurTypeIndex >= 0)
            mFilterTypeLv.performItemClick(mFilterTypeLv,mCurTypeIndex,0);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // On show, the current live state becomes the baseline that a later dismiss rolls back to.
        if(visibility == View.VISIBLE){
            if(mFilterList != null && !mFilterList.isEmpty()){
                for(int i = 0 ; i < mFilterList.size() ; i++){
                    CustomizableLayoutField filter = mFilterList.get(i);
                    filter.setTempHasSelected(filter.isHasSelected());
                    filter.setTempValue(filter.getValue());
                    filter.setTempValueId(filter.getValueId());
                    if(filter.getListEntries() != null){
                        for(int j = 0 ; j <  filter.getListEntries().size(); j++){
                            PickListEntry condition = filter.getListEntries().get(j);
                            condition.setTempHasSelected(condition.isHasSelected());
                        }
                    }
                }
            }
        }else if(visibility == View.GONE){
            // On hide, every field and entry is rolled back to its temp copy, so only changes
            // copied into temp beforehand (by confirm or reset) remain.
            if(mFilterList != null && !mFilterList.isEmpty()){
                for(int i = 0 ; i < mFilterList.size() ; i++){
                    CustomizableLayoutField filter = mFilterList.get(i);
                    filter.setHasSelected(filter.isTempHasSelected());
                    filter.setValue(filter.getTempValue());
                    filter.setValueId(filter.getTempValueId());
                    // Only the selected field is on screen, so only its EditTexts are refilled;
                    // the watchers are detached around setText so the restore does not write back
                    // or fire onConditionChange.
                    if(mCurTypeIndex == i){
                        mInputEt.removeTextChangedListener(mInputEtWatch);
                        mStartEt.removeTextChangedListener(mStartWatch);
                        mEndEt.removeTextChangedListener(mEndWatch);
                        mInputEt.setText(TextUtils.isEmpty(filter.getTempValue()) ? "" : filter.getTempValue());
                        mStartEt.setText(TextUtils.isEmpty(filter.getTempValueId()) ? "" : filter.getTempValueId());
                        // The range end and the free-text input both read tempValue, matching the
                        // way RangeWatch and InputEtWatch both store into value.
                        mEndEt.setText(TextUtils.isEmpty(filter.getTempValue()) ? "" : filter.getTempValue());
                        mInputEt.addTextChangedListener(mInputEtWatch);
                        mStartEt.addTextChangedListener(mStartWatch);
                        mEndEt.addTextChangedListener(mEndWatch);
                    }
                    if(filter.getListEntries() != null){
                        for(int j = 0 ; j <  filter.getListEntries().size(); j++){
                            PickListEntry condition = filter.getListEntries().get(j);
                            condition.setHasSelected(condition.isTempHasSelected());
                        }
                    }
                }
                mConditionAdapter.notifyDataSetChanged();
                mTypeAdapter.notifyDataSetChanged();
                // Every hide ends up here, including the one after confirm, so the listener gets
                // onCancelClick after onSubmitClick in that path.
                if(mListener != null)
                    mListener.onCancelClick();
                // Re-selecting the current row rebuilds the editor and its watchers for the
                // restored values.
                mFilterTypeLv.performItemClick(mFilterTypeLv,mCurTypeIndex,0);
            }
        }
    }

    @Override
    protected void dispatchVisibilityChanged(View changedView, int visibility) {
        // Runs for visibility changes of this view and of its ancestors, so the listener can also
        // see changes caused by a parent.
        super.dispatchVisibilityChanged(changedView, visibility);
        if(mVisibilityListener != null)
            mVisibilityListener.onVisibilityChange(this,visibility);
    }

    @Override
    public void onClick(View v) {
        // Confirm: copying live into temp first means the rollback in the GONE branch restores the
        // same values, so the edits are kept.
        if(v == mConfirmTv){
            if(mFilterList != null){
                for(CustomizableLayoutField filter : mFilterList){
                    filter.setTempValue(filter.getValue());
                    filter.setTempValueId(filter.getValueId());
                    filter.setTempHasSelected(filter.isHasSelected());
                    if(filter.getListEntries() != null && !filter.getListEntries().isEmpty()){
                        for(PickListEntry pick : filter.getListEntries()){
                            pick.setTempHasSelected(pick.isHasSelected());
                        }
                    }
                }
            }
            if(mListener  != null)
                mListener.onSubmitClick();
            this.setVisibility(View.GONE);
        }else if(v == mCancelTv){
            if(mFilterList != null){
                for(CustomizableLayoutField filter : mFilterList){
                    filter.setValue(null);
                    filter.setValueId(null);
                    filter.setHasSelected(false);
                    filter.setTempValue(null);
                    filter.setTempValueId(null);
                    filter.setTempHasSelected(false);
                    if(filter.getListEntries() != null && !filter.getListEntries().isEmpty()){
                        for(PickListEntry pick : filter.getListEntries()){
                            pick.setHasSelected(false);
                            pick.setTempHasSelected(false);
                        }
                    }
                }
            }
            // With the watchers still attached, these setText calls go through the watchers, which
            // also write empty values back and report onConditionChange.
            mInputEt.setText("");
            mStartEt.setText("");
            mEndEt.setText("");
            mConditionAdapter.notifyDataSetChanged();
            mTypeAdapter.notifyDataSetChanged();

            if(mListener  != null)
                mListener.onRestClick();

        }else if(v == mDataView && getVisibility() != View.GONE){
            // Hiding runs the GONE branch of onVisibilityChanged, which rolls back and calls
            // onCancelClick once.
            this.setVisibility(View.GONE);
        }else if(v == mDataView){
            // Reached only when the panel is already GONE; it rolls back from temp the same way
            // the GONE branch of onVisibilityChanged does, then reports cancel.
            for (int i = 0; i < mFilterList.size(); i++) {
                CustomizableLayoutField filter = mFilterList.get(i);
                filter.setHasSelected(filter.isTempHasSelected());
                filter.setValue(filter.getTempValue());
                filter.setValueId(filter.getTempValueId());
                if (mCurTypeIndex == i) {
                    mInputEt.removeTextChangedListener(mInputEtWatch);
                    mStartEt.removeTextChangedListener(mStartWatch);
                    mEndEt.removeTextChangedListener(mEndWatch);
                    mInputEt.setText(TextUtils.isEmpty(filter.getTempValue()) ? "" : filter.getTempValue());
                    mStartEt.setText(TextUtils.isEmpty(filter.getTempValueId()) ? "" : filter.getTempValueId());
                    mEndEt.setText(TextUtils.isEmpty(filter.getTempValue()) ? "" : filter.getTempValue());
                    mInputEt.addTextChangedListener(mInputEtWatch);
                    mStartEt.addTextChangedListener(mStartWatch);
                    mEndEt.addTextChangedListener(mEndWatch);
                }
                if (filter.getListEntries() != null) {
                    for (int j = 0; j < filter.getListEntries().size(); j++) {
                        PickListEntry condition = filter.getListEntries().get(j);
                        condition.setHasSelected(condition.isTempHasSelected());
                    }
                }
            }
            mConditionAdapter.notifyDataSetChanged();
            mTypeAdapter.notifyDataSetChanged();
            if(mListener != null)
                mListener.onCancelClick();
            this.setVisibility(View.GONE);
        }else if(v == mAddMoreTv){
            // Selects the first field before notifying, so the editor shows row 0 while the caller
            // handles adding filters.
            mCurTypeIndex = 0;
            mFilterTypeLv.performItemClick(mFilterTypeLv, 0, 0);
            if(mAddMoreListener != null)
                mAddMoreListener.onClickAddMore();
        }
        else if(v == mStartEt){
            // The start and end EditTexts only get this class as click listener while a Date or
            // DateTime field is selected; type 0 means the range start and 1 the range end.
            selectDateTime(0);
        }else if(v == mEndEt){
            selectDateTime(1);
        }

    }

    /**
     * Opens a date picker, or a date-and-time picker for DateTime fields, starting at the current
     * moment, and passes the formatted pick to inputTimeData for the field that was selected when
     * the picker opened.
     */
    private void selectDateTime(final int type){

        // Guards against an index left over from older data; nothing opens if it is out of range.
        if(mCurTypeIndex >= 0 && mCurTypeIndex < mFilterList.size()) {

            final CustomizableLayoutField filterType = mFilterList.get(mCurTypeIndex);
            String dateType = filterType.getFieldType();
            Calendar cal = Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            int curMonth = cal.get(Calendar.MONTH) + 1;
            int curDay = cal.get(Calendar.DAY_OF_MONTH);
            int curHour = cal.get(Calendar.HOUR_OF_DAY);
            int curMinute = cal.get(Calendar.MINUTE);
            if ("DateTime".equals(dateType)) {
                DateSelectDialogUtil.showDateAndTimePickDialog(mCtx, new DateSelectDialogUtil.OnCompDateTimeSetListener() {
                    @Override
                    public void onCompDateTimeSet(DTPDialog dtDialog, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                        // The picker's month is zero-based, so it is shifted to 1–12 before
                        // formatting; e.g. month 2, day 5, hour 9, minute 7 become "03", "05",
                        // "09", "07", giving "year-03-05 09:07".
                        monthOfYear += 1;
                        String resultTime = String.format("%s %s:%s",
                                String.format("%d-%s-%s", year,
                                        monthOfYear < 10 ? "0"+ monthOfYear : monthOfYear,
                                        dayOfMonth < 10 ? "0"+ dayOfMonth : dayOfMonth),
                                hour < 10 ? "0" + hour : hour,
                                minute < 10 ? "0" + minute : minute);
                        inputTimeData(filterType,type,resultTime);
                    }
                }, curYear, curMonth,curDay,curHour,curMinute, 0);
            } else {
                DateSelectDialogUtil.showDataPickDialog(mCtx, new DateSelectDialogUtil.OnCompDateSetListener() {
                    @Override
                    public void onCompDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        monthOfYear += 1;
                        // Same zero-padding as above without the time part, e.g. month 11 and day
                        // 30 give "year-12-30".
                        String resultTime = String.format("%s",
                                String.format("%d-%s-%s", year,
                                        monthOfYear < 10 ? "0"+ monthOfYear : monthOfYear,
                                        dayOfMonth < 10 ? "0"+ dayOfMonth : dayOfMonth));
                        inputTimeData(filterType,type,resultTime);
                    }
                }, curYear, curMonth,curDay);
            }
        }

    }

    /**
     * Date fields have no text watchers, so this method is the only path that writes a picked date
     * into the model and reports it.
     */
    private void inputTimeData(CustomizableLayoutField filterType,int type,String timeStr){

        // range start is kept in valueId, range end in value
        if(type == 0){
            mStartEt.setText(timeStr);
            filterType.setValueId(timeStr);
        }else{
            mEndEt.setText(timeStr);
            filterType.setValue(timeStr);
        }
        // A range counts as selected if either end is set, e.g. only an end date still marks the
        // field as active.
        if(TextUtils.isEmpty(filterType.getValue()) && TextUtils.isEmpty(filterType.getValueId()))
            filterType.setHasSelected(false);
        else
            filterType.setHasSelected(true);
        mTypeAdapter.notifyDataChanged(mCurTypeIndex);
        if(mListener != null)
            mListener.onConditionChange(filterType,null);

    }

    /**
     * Hides all three editors, then shows the given one; passing null leaves all of them hidden.
     */
    private void switchShowView(View view){
        mInputEt.setVisibility(View.GONE);
        mFilterLv.setVisibility(View.GONE);
        mRangeLayout.setVisibility(View.GONE);
        if(view != null)
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if(parent == mFilterTypeLv){
            // Positions at or past the list size are the footer row, which is handled by its own
            // click listener instead.
            if(position < mFilterList.size()){
                mCurTypeIndex = position;
                CustomizableLayoutField filterBean = mFilterList.get(position);
                // Each old watcher and click hook is detached before the EditTexts are filled with
                // this field's values, so filling them neither writes into the previous field nor
                // fires onConditionChange.
                mInputEt.removeTextChangedListener(mInputEtWatch);
                mInputEt.setOnClickListener(null);
                mInputEtWatch = null;
                mInputEt.setText(filterBean.getValue());
                mStartEt.removeTextChangedListener(mStartWatch);
                mStartEt.setOnClickListener(null);
                mStartWatch = null;
                mStartEt.setText(filterBean.getValueId());
                mEndEt.removeTextChangedListener(mEndWatch);
                mEndEt.setOnClickListener(null);
                mEndWatch = null;
                mEndEt.setText(filterBean.getValue());
                // Plain text-like types share one free-text box whose content goes into value.
                if("text".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "phone".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "email".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "url".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "weibo".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "qq".equalsIgnoreCase(filterBean.getFieldType())){
                    switchShowView(mInputEt);
                    mInputEtWatch = new InputEtWatch(position);
                    mInputEt.addTextChangedListener(mInputEtWatch);
                    // Clears any touch handler a LookUp field may have installed earlier, so the
                    // box takes normal typing again.
                    mInputEt.setOnTouchListener(null);
                } else if("PickList".equalsIgnoreCase(filterBean.getFieldType())){
                    mConditionAdapter = new FilterConditionAdapter(mCtx,mFilterList.get(position).getListEntries());
                    mFilterLv.setAdapter(mConditionAdapter);
                    switchShowView(mFilterLv);
                }else if("LookUp".equalsIgnoreCase(filterBean.getFieldType())){
                    switchShowView(mInputEt);
                    // For LookUp the touch is consumed (returns true), so the box never gets
                    // keyboard input; a press only tells the search listener which field position
                    // was tapped. No text watcher is attached here.
                    mInputEt.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction() == MotionEvent.ACTION_DOWN){
                                if(mSearchListener != null)
                                    mSearchListener.onSearchViewClick(position);
                            }
                            return true;
                        }
                    });
                } else if("int".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "money".equalsIgnoreCase(filterBean.getFieldType())){
                    // Numeric ranges are typed in; each end has its own RangeWatch bound to the
                    // current field index.
                    switchShowView(mRangeLayout);
                    mStartEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mEndEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mStartEt.setOnClickListener(null);
                    mEndEt.setOnClickListener(null);

                    mStartWatch = new RangeWatch(mStartEt,mCurTypeIndex);
                    mStartEt.addTextChangedListener(mStartWatch);
                    mEndWatch = new RangeWatch(mEndEt,mCurTypeIndex);
                    mEndEt.addTextChangedListener(mEndWatch);
                }else if("DateTime".equalsIgnoreCase(filterBean.getFieldType())||
                        "Date".equalsIgnoreCase(filterBean.getFieldType())){
                    switchShowView(mRangeLayout);
                    // TYPE_NULL keeps the soft keyboard from opening, so the range ends are
                    // changed only through the date picker opened from onClick.
                    mStartEt.setInputType(InputType.TYPE_NULL);
                    mEndEt.setInputType(InputType.TYPE_NULL);
                    mStartEt.setOnClickListener(this);
                    mEndEt.setOnClickListener(this);
                }
                // Other field types reach this point with all editors still in their previous
                // visibility and no new watchers.
                mTypeAdapter.notifyDataChanged(position);

            }
        }else{

            // A click on a pick-list entry: position indexes the selected field's entries, since
            // mFilterLv's adapter is built from that list.
            CustomizableLayoutField filter = mFilterList.get(mCurTypeIndex);
            PickListEntry condition = filter.getListEntries().get(position);
            condition.setHasSelected(!condition.isHasSelected());
            // The field stays selected while any entry is selected; e.g. with A and B selected,
            // turning A off leaves B, so the scan keeps the field selected.
            if(condition.isHasSelected())
                filter.setHasSelected(true);
            else {
                filter.setHasSelected(false);
                if(filter.getListEntries() != null)
                    for(PickListEntry eCon : filter.getListEntries()){
                        if(eCon.isHasSelected()){
                            filter.setHasSelected(true);
                            break;
                        }
                    }
            }
            mTypeAdapter.notifyDataChanged(mCurTypeIndex);
            mConditionAdapter.notifyDataSetChanged();
            if(mListener != null)
                mListener.onConditionChange(filter,condition);
        }
    }

    /**
     * True when no data has been set or the list is empty.
     */
    public boolean isEmpty(){
        return mFilterList == null || mFilterList.isEmpty();
    }

    /**
     * Runs the reset handler, clearing every value while leaving the panel visible.
     */
    public void cancel(){
        mCancelTv.performClick();
    }

    /**
     * Writes the free-text box into value of the field that was selected when the watcher was
     * created; a new one is made on every selection.
     */
    class InputEtWatch implements TextWatcher{

        private int watchIndex;

        public InputEtWatch(int position){
            this.watchIndex = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Guards against the list being replaced with a shorter one after this watcher was
            // created.
            if(watchIndex >= 0 && watchIndex < mFilterList.size()){
                CustomizableLayoutField watchBean = mFilterList.get(watchIndex);
                // Reads the trimmed text from mInputEt, so input of only spaces counts as empty
                // and clears the selection.
                String inputValue = mInputEt.getText().toString().trim();
                watchBean.setValue(inputValue);
                if(!TextUtils.isEmpty(inputValue))
                    watchBean.setHasSelected(true);
                else
                    watchBean.setHasSelected(false);
                mTypeAdapter.notifyDataChanged(watchIndex);
                if(mListener != null)
                    mListener.onConditionChange(watchBean,null);
            }
        }
    }

    /**
     * One instance per range end; the EditText it was built for decides whether the text goes to
     * valueId (start) or value (end).
     */
    class RangeWatch implements TextWatcher{

        private int watchIndex;
        private EditText inputEt;

        public RangeWatch(EditText inputEt, int watchIndx){
            this.inputEt = inputEt;
            this.watchIndex = watchIndx;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(watchIndex >= 0 && watchIndex < mFilterList.size()){
                CustomizableLayoutField watchBean = mFilterList.get(watchIndex);
                String inputValue = inputEt.getText().toString().trim();
                // The comparison is by identity, matching the rule in inputTimeData that the start
                // is kept in valueId and the end in value.
                if(inputEt == mStartEt)
                    watchBean.setValueId(inputValue);
                else if(inputEt == mEndEt)
                    watchBean.setValue(inputValue);
                // Either end being non-empty marks the field selected, e.g. start "100" with no
                // end still counts.
                if(TextUtils.isEmpty(watchBean.getValue()) && TextUtils.isEmpty(watchBean.getValueId()))
                    watchBean.setHasSelected(false);
                else
                    watchBean.setHasSelected(true);
                mTypeAdapter.notifyDataChanged(watchIndex);
                if(mListener != null)
                    mListener.onConditionChange(watchBean,null);
            }
        }
    }

    public void setAddMoreFilterListener(OnAddMoreFilterClickListener listener){
        this.mAddMoreListener = listener;
    }

    public void setVisibilityChangeListener(OnVisibilityChangeListener listener){
        this.mVisibilityListener = listener;
    }

    public void setClickSearchViewListener(OnClickSearchViewListener listener){
        this.mSearchListener = listener;
    }

    /**
     * Set through setClickSearchViewListener and called only from the LookUp touch handler.
     */
    private OnClickSearchViewListener mSearchListener;

    /**
     * Callbacks for the host; onConditionChange gets a null entry for text and range edits and the
     * toggled entry for pick-list clicks.
     */
    public interface OnDataChangeListener {

        void onCancelClick();

        void onSubmitClick();

        /**
         * Called after reset has cleared all values.
         */
        void onRestClick();

        void onConditionChange(CustomizableLayoutField filterType, PickListEntry conditionBean);
    }

    public interface OnAddMoreFilterClickListener{
        void onClickAddMore();
    }

    public interface OnVisibilityChangeListener{
        void onVisibilityChange(View changeView, int visibility);
    }

    /**
     * The position passed is the field index in the list given to setShowData.
     */
    public interface OnClickSearchViewListener{
        void onSearchViewClick(int position);
    }

}
