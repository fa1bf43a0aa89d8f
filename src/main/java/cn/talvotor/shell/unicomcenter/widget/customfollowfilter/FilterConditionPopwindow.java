/*
 * Builds a full-screen filter panel over a dimmed backdrop, with the filter fields listed on the
 * left and, on the right, an editor chosen by each field's type: a text box, a multi-select entry
 * list, a lookup box that only reports taps, or a start/end range for numbers or dates. Each edit
 * is written straight into the CustomizableLayoutField and PickListEntry objects (value, valueId,
 * hasSelected) and reported through OnDataChangeListener. Matching temp copies are taken when the
 * panel becomes VISIBLE and on confirm, and are copied back when it goes GONE, so leaving without
 * confirming rolls the edits back. Reset clears both the live and temp state. setShowData must be
 * called before the panel is useful. Range editors keep the start in valueId and the end in value.
 */
package cn.talvotor.shell.unicomcenter.widget.customfollowfilter;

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
 * 自定义筛选条件弹出框
 *
 * 各种条件筛选:
 *          --text/phone/email/url/weibo/qq  （输入框）
 *          --PickList                       （条件列表多选）
 *          --LookUp                         （点击输入框回调搜索）
 *          --int/money                      （起止数值）
 *          --Date/DateTime                  （起止日期时间）
 */
public class FilterConditionPopwindow extends RelativeLayout implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ListView mFilterTypeLv;
    private ListView mFilterLv;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private EditText mInputEt;
    private RelativeLayout mConditionLayout;

    /**
     * The same object as this panel: inflate with attachToRoot true returns the root it attached
     * to. Its click is therefore a tap on the dim backdrop outside the content.
     */
    private View mDataView;
    private List<CustomizableLayoutField> mFilterList;
    private FilterTypeAdapter mTypeAdapter;
    private FilterConditionAdapter mConditionAdapter;
    private Context mCtx;
    private RelativeLayout mOperationLayout;
    private RelativeLayout mAnimationLayout;
    private RelativeLayout mRangeLayout;
    private EditText mStartEt;
    private EditText mEndEt;
    /**
     * Watchers are rebuilt on every field selection, each bound to one field index, and are null
     * while the current field type uses none. They must be detached before setting text in code,
     * or the write lands in the field they were bound to.
     */
    private TextWatcher mInputEtWatch;
    private RangeWatch mStartWatch;
    private RangeWatch mEndWatch;
    /**
     * Index into mFilterList of the field whose editor is showing; selectDateTime, the range
     * watchers and the rollback all read it. It is kept across setShowData calls.
     */
    private int mCurTypeIndex=0;
    private TextView mAddMoreTv;
    //监听
    private OnDataChangeListener mListener;//筛选条件改变监听
    private OnAddMoreFilterClickListener mAddMoreListener;//添加更多筛选条件
    private OnVisibilityChangeListener mVisibilityListener;//可见性改变监听
    private OnClickSearchViewListener mSearchListener;//点击search 输入框

    public FilterConditionPopwindow(Context context) {
        super(context);
        mCtx = context;
        initView();
    }

    public FilterConditionPopwindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        initView();
    }

    public FilterConditionPopwindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCtx = context;
        initView();
    }

    private void initView() {
        mDataView = LayoutInflater.from(mCtx).inflate(R.layout.popup_filter_condition, this, true);
        // Width 0 with weights 4 and 5 splits a horizontal LinearLayout row between the field list
        // and the editor pane, about 4/9 and 5/9 of the width, each a third of the screen height
        // tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,DeviceUtil.getScreenPixelsHeight()/3);
        lp.weight=4;
        mConditionLayout = (RelativeLayout) mDataView.findViewById(R.id.condition_layout);
        mCancelTv = (TextView) mDataView.findViewById(R.id.cancel_tv);
        mConfirmTv = (TextView) mDataView.findViewById(R.id.confirm_tv);
        mFilterTypeLv = (ListView) mDataView.findViewById(R.id.filter_type_lv);
        mFilterLv = (ListView) mDataView.findViewById(R.id.filter_detail_lv);
        mOperationLayout = (RelativeLayout) mDataView.findViewById(R.id.contain_layout);
        mAnimationLayout = (RelativeLayout) mDataView.findViewById(R.id.show_ani_layout);
        mRangeLayout = (RelativeLayout) mDataView.findViewById(R.id.rang_layout);
        mStartEt = (EditText) mDataView.findViewById(R.id.start_value_et);
        mEndEt = (EditText) mDataView.findViewById(R.id.end_value_et);
        mInputEt = (EditText) mDataView.findViewById(R.id.input_et);
        mCancelTv.setText(mCtx.getString(R.string.common_reset));
        mFilterTypeLv.setLayoutParams(lp);
        // A fresh params object copying width and height, so changing the weight does not alter
        // the list's params.
        lp = new LinearLayout.LayoutParams(lp.width, lp.height);
        lp.weight=5;
        mConditionLayout.setLayoutParams(lp);
        mDataView.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mFilterTypeLv.setOnItemClickListener(this);
        // Gives the content area a click listener that matches no branch in onClick, so taps
        // inside the panel are swallowed and never reach the backdrop handler.
        mOperationLayout.setOnClickListener(this);
        mFilterLv.setOnItemClickListener(this);
        setFocusable(true);
        // Translucent black backdrop; alpha 0x4D is 77 of 255, roughly 30%.
        ColorDrawable cd = new ColorDrawable(0x4D000000);
        setBackgroundDrawable(cd);
        mAddMoreTv = new TextView(mCtx);
        mAddMoreTv.setTextColor(mCtx.getResources().getColor(R.color.color_common_text_blue));
        // Pixel padding derived from density: 10dp left, 3dp top, 10dp bottom.
        mAddMoreTv.setPadding((int) (10 * DeviceUtil.getScreenDensity()), (int)(3 * DeviceUtil.getScreenDensity()), 0, (int) (10 * DeviceUtil.getScreenDensity()));
        mAddMoreTv.setTextSize(14);
        mAddMoreTv.setGravity(Gravity.CENTER_VERTICAL);
        mAddMoreTv.setText("+ 添加筛选项");
        mAddMoreTv.setOnClickListener(this);
        // As a footer, this row's position in the list equals mFilterList.size(), which
        // onItemClick skips by its bounds check.
        mFilterTypeLv.addFooterView(mAddMoreTv);
        // mFilterList is still null here; real data arrives through setShowData and
        // notifyDataChanged.
        mTypeAdapter = new FilterTypeAdapter(mCtx, mFilterList);
        mFilterTypeLv.setAdapter(mTypeAdapter);
        mConditionAdapter = new FilterConditionAdapter(mCtx, null);
        mFilterLv.setAdapter(mConditionAdapter);
        //设置不显示divider
        mFilterLv.setDividerHeight(0);
        mFilterLv.setDivider(null);
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setListener(OnDataChangeListener listener){
        mListener = listener;
    }

    /**
     * 设置popwindow显示窗口数据
     * @param list
     */
    public void setShowData(List<CustomizableLayoutField> list){
        // Keeps the caller's list by reference, so every later edit mutates the caller's objects.
        // Tagging each entry, hiding the editors and re-clicking the current index rebuilds the
        // editor for the new data.
        mFilterList = list;
        if (mFilterList !=null && !mFilterList.isEmpty()){
            for (CustomizableLayoutField filter:mFilterList){
                if (filter.getListEntries() !=null && !filter.getListEntries().isEmpty()){
                    //设置对应父布局的名字,用于判断其属于哪个空间名下
                    for (PickListEntry condition:filter.getListEntries()){
                        // Every pick entry is tagged with its owning field's name and label, so a
                        // listener receiving only the entry can tell which field it belongs to.
                        condition.setParentId(filter.getFieldName());
                        condition.setParentValue(filter.getDisplayLabel());
                    }
                }
            }
        }
        mTypeAdapter.notifyDataChanged(mFilterList,0);
        mFilterLv.setVisibility(GONE);
        mInputEt.setVisibility(GONE);
        // Restores the editor for mCurTypeIndex; if the new list is shorter than that index,
        // onItemClick's bounds check makes this do nothing.
        if (mFilterList !=null && !mFilterList.isEmpty() && mCurTypeIndex>=0){
            mFilterTypeLv.performItemClick(mFilterTypeLv,mCurTypeIndex,0);
        }
    }

    /**
     * changedView is not checked, so a parent's visibility change also snapshots or rolls back;
     * INVISIBLE triggers neither branch. Example: a text field confirmed as "abc" opens with temp
     * "abc"; typing "abcd" sets value "abcd"; going GONE restores "abc" in both the model and the
     * box and calls onCancelClick.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Snapshot on open: the temp fields are what any later GONE restores.
        if (visibility == VISIBLE && mFilterList !=null && !mFilterList.isEmpty()){
            //记录筛选的显示状态,如果未点击确定,重新打开后,恢复之前的选中
            for (int i=0;i<mFilterList.size();i++){
                CustomizableLayoutField filter  = mFilterList.get(i);
                //存储,弹出时状态
                filter.setTempHasSelected(filter.isHasSelected());
                filter.setTempValue(filter.getValue());
                filter.setTempValueId(filter.getValueId());
                if (filter.getListEntries() !=null){
                    for (int j=0;j<filter.getListEntries().size();j++){
                        PickListEntry condition = filter.getListEntries().get(j);
                        condition.setTempHasSelected(condition.isHasSelected());
                    }
                }
            }
        }else if (visibility == GONE && mFilterList !=null && !mFilterList.isEmpty() ){
            //取出最新记录,防止直接点击周围空白区域
            for (int i=0;i<mFilterList.size();i++){
                CustomizableLayoutField filter  = mFilterList.get(i);
                //更新
                filter.setHasSelected(filter.isTempHasSelected());
                filter.setValue(filter.getTempValue());
                filter.setValueId(filter.getTempValueId());
                if (mCurTypeIndex == i){
                    //防止触发编辑监听
                    mInputEt.removeTextChangedListener(mInputEtWatch);
                    mStartEt.removeTextChangedListener(mStartWatch);
                    mEndEt.removeTextChangedListener(mEndWatch);
                    // Watchers are detached while the boxes are refilled. The input and end boxes
                    // show tempValue and the start box shows tempValueId, matching the range
                    // convention.
                    mInputEt.setText(TextUtils.isEmpty(filter.getTempValue())?"":filter.getTempValue());
                    mStartEt.setText(TextUtils.isEmpty(filter.getTempValueId())?"":filter.getTempValueId());
                    mEndEt.setText(TextUtils.isEmpty(filter.getTempValue())?"":filter.getTempValue());
                    mInputEt.addTextChangedListener(mInputEtWatch);
                    mStartEt.addTextChangedListener(mStartWatch);
                    mEndEt.addTextChangedListener(mEndWatch);
                }
                if (filter.getListEntries() !=null){
                    for (int j=0;j<filter.getListEntries().size();j++){
                        PickListEntry condition = filter.getListEntries().get(j);
                        condition.setHasSelected(condition.isTempHasSelected());
                    }
                }
            }
            mConditionAdapter.notifyDataSetChanged();
            mTypeAdapter.notifyDataSetChanged();
            if (mListener !=null){
                // Also fires after a confirm, because confirm hides the panel; by then temp equals
                // live, so nothing visible changes.
                mListener.onCancelClick();
            }
            // Rebinds the editor and watchers for the current field after the rollback.
            mFilterTypeLv.performItemClick(mFilterTypeLv,mCurTypeIndex,0);
        }
    }

    /**
     * The super call runs onVisibilityChanged first, so the listener sees state that has already
     * been snapshotted or rolled back.
     */
    @Override
    protected void dispatchVisibilityChanged(View changedView, int visibility) {
        super.dispatchVisibilityChanged(changedView, visibility);
        if (mVisibilityListener !=null){
            mVisibilityListener.onVisibilityChange(this,visibility);
        }
    }

    /**
     * Dispatch by view identity: confirm, reset, backdrop tap, add-more footer, and the start and
     * end boxes, which get this listener only for Date and DateTime fields.
     */
    @Override
    public void onClick(View v) {
        if (v == mConfirmTv){
            //保存
            if (mFilterList !=null){
                for (CustomizableLayoutField filter:mFilterList){
                    // Copying live into temp before hiding makes the GONE rollback restore the
                    // values just confirmed, which keeps them.
                    filter.setTempValue(filter.getValue());
                    filter.setTempValueId(filter.getValueId());
                    filter.setTempHasSelected(filter.isHasSelected());
                    if (filter.getListEntries()!=null && !filter.getListEntries().isEmpty()){
                        for (PickListEntry pick:filter.getListEntries()){
                            pick.setTempHasSelected(pick.isHasSelected());
                        }
                    }
                }
            }
            if (mListener!=null){
                mListener.onSubmitClick();
            }
            // The listener is told before hiding, so onSubmitClick sees the panel still visible;
            // onCancelClick follows from the GONE callback.
            setVisibility(GONE);
        }else if (v == mCancelTv){
            //重置
            if (mFilterList !=null){
                // Reset clears both layers, so a later rollback cannot bring old values back. The
                // panel stays open.
                for (CustomizableLayoutField filter:mFilterList){
                    filter.setValue(null);
                    filter.setValueId(null);
                    filter.setHasSelected(false);
                    filter.setTempValue(null);
                    filter.setTempValueId(null);
                    filter.setTempHasSelected(false);
                    if (filter.getListEntries()!=null && !filter.getListEntries().isEmpty()){
                        for (PickListEntry pick:filter.getListEntries()){
                            pick.setHasSelected(false);
                            pick.setTempHasSelected(false);
                        }
                    }
                }
            }
            // Watchers remain attached, so the current text or number field's watcher fires here,
            // storing an empty string instead of null and calling onConditionChange before
            // onRestClick.
            mInputEt.setText("");
            mStartEt.setText("");
            mEndEt.setText("");
            mConditionAdapter.notifyDataSetChanged();
            mTypeAdapter.notifyDataSetChanged();
            if (mListener !=null){
                mListener.onRestClick();
            }

        }else if (v == mDataView && getVisibility() != GONE){
            // Hiding runs the GONE branch of onVisibilityChanged, which rolls back and calls
            // onCancelClick once.
            setVisibility(GONE);
        }else if (v == mDataView){
            //回复原状
            for (int i=0;i<mFilterList.size();i++){
                // Reached only when the panel is already GONE. setVisibility(GONE) on a GONE view
                // dispatches no callback, so the rollback is repeated here directly before
                // onCancelClick.
                CustomizableLayoutField filter  = mFilterList.get(i);
                //更新
                filter.setHasSelected(filter.isTempHasSelected());
                filter.setValue(filter.getTempValue());
                filter.setValueId(filter.getTempValueId());
                if (mCurTypeIndex == i){
                    //防止触发编辑监听
                    mInputEt.removeTextChangedListener(mInputEtWatch);
                    mStartEt.removeTextChangedListener(mStartWatch);
                    mEndEt.removeTextChangedListener(mEndWatch);
                    mInputEt.setText(TextUtils.isEmpty(filter.getTempValue())?"":filter.getTempValue());
                    mStartEt.setText(TextUtils.isEmpty(filter.getTempValueId())?"":filter.getTempValueId());
                    mEndEt.setText(TextUtils.isEmpty(filter.getTempValue())?"":filter.getTempValue());
                    mInputEt.addTextChangedListener(mInputEtWatch);
                    mStartEt.addTextChangedListener(mStartWatch);
                    mEndEt.addTextChangedListener(mEndWatch);
                }
                if (filter.getListEntries() !=null){
                    for (int j=0;j<filter.getListEntries().size();j++){
                        PickListEntry condition = filter.getListEntries().get(j);
                        condition.setHasSelected(condition.isTempHasSelected());
                    }
                }
            }
            mConditionAdapter.notifyDataSetChanged();
            mTypeAdapter.notifyDataSetChanged();
            if (mListener !=null){
                mListener.onCancelClick();
            }
            setVisibility(GONE);
        }else if (v == mAddMoreTv){
            // Resets the editor to the first field before handing off to the add-more listener.
            mCurTypeIndex = 0;
            mFilterTypeLv.performItemClick(mFilterTypeLv,0,0);
            if (mAddMoreListener!=null){
                mAddMoreListener.onClickAddMore();
            }
        }else if (v == mStartEt){
            //选择时间日期
            selectDateTime(0);
        }else if (v == mEndEt){
            //选择时间日期
            selectDateTime(1);
        }
    }

    /**
     * type 0 fills the start box, any other value fills the end box. Fields typed exactly DateTime
     * get a date-and-time dialog; all others get a date-only dialog. An out-of-range mCurTypeIndex
     * opens nothing.
     */
    private void selectDateTime(final int type) {
        if (mCurTypeIndex>=0 && mCurTypeIndex<mFilterList.size()){
            final CustomizableLayoutField filterType = mFilterList.get(mCurTypeIndex);
            String dateType = filterType.getFieldType();
            //获取当前日期
            Calendar cal = Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR) ;
            // Calendar.MONTH is zero-based, so the preset month passed to the dialog is 1-based.
            int curMonth = cal.get(Calendar.MONTH) + 1;
            int curDay = cal.get(Calendar.DAY_OF_MONTH);
            int curHour = cal.get(Calendar.HOUR_OF_DAY);
            int curMinute = cal.get(Calendar.MINUTE);
            if("DateTime".equals(dateType)){
                DateSelectDialogUtil.showDateAndTimePickDialog(mCtx, new DateSelectDialogUtil.OnCompDateTimeSetListener() {
                    @Override
                    public void onCompDateTimeSet(DTPDialog dtDialog, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                        // The callback month is zero-based and is raised by one, with each part
                        // zero-padded to two digits. Example: monthOfYear 2, day 5, hour 9, minute
                        // 7 give "-03-05 09:07" after the year.
                        int month = monthOfYear+1;
                        String s0 = month < 10 ? "0" + month : month + "";
                        String s2 = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                        String s1 = String.format("%d-%s-%s",year,s0,s2);
                        s0 = hour < 10 ? "0" + hour : hour + "";
                        s2 = minute < 10 ? "0" + minute : minute + "";
                        String resultTime = String.format("%s %s:%s",s1,s0,s2);
                        inputTimeData(filterType,type,resultTime);
                    }
                },curYear,curMonth,curDay,curHour,curMinute,0);
            }else {
                DateSelectDialogUtil.showDataPickDialog(mCtx, new DateSelectDialogUtil.OnCompDateSetListener() {
                    @Override
                    public void onCompDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear+1;
                        String s0 = month < 10 ? "0" + month : month + "";
                        String s2 = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                        String s1 = String.format("%d-%s-%s",year,s0,s2);
                        String resultTime = String.format("%s",s1);
                        inputTimeData(filterType,type,resultTime);
                    }
                },curYear,curMonth,curDay);
            }
        }
    }

    /**
     * Start goes to valueId and end goes to value, the same convention RangeWatch uses. The field
     * counts as selected when either bound is non-empty, then the row is refreshed and
     * onConditionChange is reported with a null entry.
     */
    private void inputTimeData(CustomizableLayoutField filterType, int type, String timeStr) {
        if (type == 0){
            mStartEt.setText(timeStr);
            filterType.setValueId(timeStr);
        }else {
            mEndEt.setText(timeStr);
            filterType.setValue(timeStr);
        }
        //更改选中状态
        if (TextUtils.isEmpty(filterType.getValue()) && TextUtils.isEmpty(filterType.getValueId())){
            filterType.setHasSelected(false);
        }else {
            filterType.setHasSelected(true);
        }
        mTypeAdapter.notifyDataChanged(mCurTypeIndex);
        if (mListener !=null){
            mListener.onConditionChange(filterType,null);
        }
    }

    /**
     * Hides all three editors and shows only the given one; null leaves every editor hidden.
     */
    private void switchShowView(View view) {
        //隐藏已经显示view
        mInputEt.setVisibility(GONE);
        mFilterLv.setVisibility(GONE);
        mRangeLayout.setVisibility(GONE);
        if (view!=null){
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * 点击筛选类型或具体的筛选条件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The left list selects a field and rebuilds the editor; the right list toggles a pick
        // entry of the current field.
        if (parent == mFilterTypeLv){
            // Filters out the footer row, whose position equals the list size.
            if (position < mFilterList.size()){
                //当前选中的筛选类型
                mCurTypeIndex = position;
                final CustomizableLayoutField filterBean = mFilterList.get(position);
                //防止数据变化触发android 触发watcher
                mInputEt.removeTextChangedListener(mInputEtWatch);
                mInputEt.setOnClickListener(null);
                // Old watchers are dropped before the boxes are refilled, so restoring this
                // field's text is not written into the previously selected field.
                mInputEtWatch = null;
                //还原数据
                mInputEt.setText(filterBean.getValue());
                mStartEt.removeTextChangedListener(mStartWatch);
                mStartEt.setOnClickListener(null);
                mStartWatch = null;
                mStartEt.setText(filterBean.getValueId());
                mEndEt.removeTextChangedListener(mEndWatch);
                mEndEt.setOnClickListener(null);
                mEndWatch =null;
                mEndEt.setText(filterBean.getValue());
                if ("text".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "phone".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "email".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "url".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "weibo".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "qq".equalsIgnoreCase(filterBean.getFieldType()) ){
                    switchShowView(mInputEt);
                    //添加文本监听
                    mInputEtWatch = new InputEtWatch(position);
                    mInputEt.addTextChangedListener(mInputEtWatch);
                    // Clears the touch interceptor a LookUp field may have left, so the box
                    // becomes editable again.
                    mInputEt.setOnTouchListener(null);
                }else if ("PickList".equalsIgnoreCase(filterBean.getFieldType())){
                    // A fresh adapter for each pick-list field, backed by that field's own
                    // entries, so toggles mutate those entries directly.
                    mConditionAdapter = new FilterConditionAdapter(mCtx, mFilterList.get(position).getListEntries());
                    mFilterLv.setAdapter(mConditionAdapter);
                    switchShowView(mFilterLv);
                }else if("LookUp".equalsIgnoreCase(filterBean.getFieldType())){
                    switchShowView(mInputEt);
                    // Typing is not wired for lookups. Touching the box reports the field's
                    // position, and the search result is applied elsewhere.
                    mInputEt.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction()==MotionEvent.ACTION_DOWN){
                                if (mSearchListener !=null){
                                    mSearchListener.onSearchViewClick(position);
                                }
                            }
                            // Consumes every touch event, so the box never takes focus and the
                            // keyboard never opens for a lookup.
                            return true;
                        }
                    });
                }else if("int".equalsIgnoreCase(filterBean.getFieldType())||
                        "money".equalsIgnoreCase(filterBean.getFieldType())){
                    switchShowView(mRangeLayout);
                    //设置数据类型
                    mStartEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mEndEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mStartEt.setOnClickListener(null);
                    mEndEt.setOnClickListener(null);
                    // Two watchers share the field index but write different slots: the start
                    // watcher writes valueId and the end watcher writes value.
                    mStartWatch = new RangeWatch(mStartEt,mCurTypeIndex);
                    mStartEt.addTextChangedListener(mStartWatch);
                    mEndWatch = new RangeWatch(mEndEt,mCurTypeIndex);
                    mEndEt.addTextChangedListener(mEndWatch);
                }else if ("DateTime".equalsIgnoreCase(filterBean.getFieldType()) ||
                        "Date".equalsIgnoreCase(filterBean.getFieldType())){
                    switchShowView(mRangeLayout);
                    // TYPE_NULL stops the soft keyboard, so taps go to onClick and open the picker
                    // instead of allowing typing.
                    mStartEt.setInputType(InputType.TYPE_NULL);
                    mEndEt.setInputType(InputType.TYPE_NULL);
                    mStartEt.setOnClickListener(this);
                    mEndEt.setOnClickListener(this);
                }
                // Refreshes the left list so the selected row is marked.
                mTypeAdapter.notifyDataChanged(position);

            }

        }else {
            //对具体的字段值进行筛选选择
            CustomizableLayoutField filter = mFilterList.get(mCurTypeIndex);
            // position is a row of mFilterLv, which shows the current field's entries, so it
            // indexes the same list.
            PickListEntry condition = filter.getListEntries().get(position);
            condition.setHasSelected(!condition.isHasSelected());
            // The field stays selected while any entry is selected. Example: with A and B
            // selected, deselecting A still leaves the field selected because the scan finds B;
            // deselecting B too clears it.
            if (condition.isHasSelected()){
                filter.setHasSelected(true);
            }else {
                //检查所有条件选中状态
                filter.setHasSelected(false);
                if (filter.getListEntries() !=null){
                    for (PickListEntry eCon:filter.getListEntries()){
                        if (eCon.isHasSelected()){
                            filter.setHasSelected(true);
                            break;
                        }
                    }
                }

            }
            mTypeAdapter.notifyDataChanged(mCurTypeIndex);
            mConditionAdapter.notifyDataSetChanged();
            if (mListener !=null){
                mListener.onConditionChange(filter,condition);
            }
        }
    }

    /**
     * text输入监听
     */
    class InputEtWatch implements TextWatcher{

        /**
         * Field index fixed at creation. The bounds check guards against the list being replaced
         * by setShowData with a shorter one.
         */
        private int watchIndex ;
        public InputEtWatch(int position) {
            watchIndex = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (watchIndex>=0 && watchIndex<mFilterList.size()){
                CustomizableLayoutField watchBean = mFilterList.get(watchIndex);
                //editText数值改变
                String inputValue = mInputEt.getText().toString().trim();
                watchBean.setValue(inputValue);
                if (!TextUtils.isEmpty(inputValue)){
                    watchBean.setHasSelected(true);
                }else {
                    watchBean.setHasSelected(false);
                }
                //更新显示
                mTypeAdapter.notifyDataChanged(watchIndex);
                if (mListener !=null){
                    mListener.onConditionChange(watchBean,null);
                }
            }
        }
    }

    /**
     * 范围的筛选框condition改变
     */
    class RangeWatch implements TextWatcher{
        /**
         * The box this watcher reads; compared by identity against mStartEt and mEndEt to pick the
         * slot to write.
         */
        private EditText inputEt;
        private int watchIndex;

        public RangeWatch(EditText inputEt,int position) {
            this.inputEt = inputEt;
            watchIndex = position;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (watchIndex>=0 && watchIndex<mFilterList.size()){
                CustomizableLayoutField watchBean = mFilterList.get(watchIndex);
                //editText数值改变
                String inputValue = inputEt.getText().toString().trim();
                if (inputEt == mStartEt){
                    watchBean.setValueId(inputValue);
                }else if (inputEt == mEndEt){
                    watchBean.setValue(inputValue);
                }
                // Selected if either bound is set. Example: start "100" with an empty end gives
                // valueId "100", value "", and hasSelected true.
                if (TextUtils.isEmpty(watchBean.getValue()) && TextUtils.isEmpty(watchBean.getValueId())){
                    watchBean.setHasSelected(false);
                }else {
                    watchBean.setHasSelected(true);
                }
                //更新显示
                mTypeAdapter.notifyDataChanged(watchIndex);
                if (mListener !=null){
                    mListener.onConditionChange(watchBean,null);
                }
            }
        }
    }

    /**
     * 数据改变监听器
     */
    public interface OnDataChangeListener{

        /**
         * conditionBean is the toggled entry for pick-list edits and null for text, range and date
         * edits; filter already holds the updated value and selection state.
         */
        void onConditionChange(CustomizableLayoutField filter , PickListEntry conditionBean);

        /**
         * Called on confirm, after temp state has been synced and before the panel hides.
         */
        void onSubmitClick();

        /**
         * Called after a rollback, when the panel goes GONE, whether by backdrop tap, confirm or a
         * parent being hidden.
         */
        void onCancelClick();

        /**
         * Called after reset has cleared every field and entry; the panel stays visible.
         */
        void onRestClick();

    }

    public boolean isEmpty() {
        // True until setShowData supplies a non-empty list.
        return mFilterList == null || mFilterList.isEmpty() ;
    }

    /**
     * 重置筛选条件
     */
    public void cancel() {
        // Runs the reset branch of onClick: it clears all values, fires onRestClick, and does not
        // hide the panel.
        mCancelTv.performClick();
    }

    public void setAddMoreFilterListener(OnAddMoreFilterClickListener listener){
        mAddMoreListener = listener;
    }

    public interface OnAddMoreFilterClickListener{
        void onClickAddMore();
    }

    /**
     * 设置可见性改变监听
     * @param listener
     */
    public void setVisibilityChangeListener(OnVisibilityChangeListener listener){
        mVisibilityListener = listener;
    }

    public interface OnVisibilityChangeListener{
        void onVisibilityChange(View view, int visibility);
    }

    public void setClickSearchViewListener(OnClickSearchViewListener listener){
        mSearchListener = listener;
    }

    /**
     * 可以显示Lookup 对话框监听
     */
    public interface OnClickSearchViewListener{
        /**
         * position is the index in mFilterList of the LookUp field whose box was touched.
         */
        void onSearchViewClick(int position);
    }
}
