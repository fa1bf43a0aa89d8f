/*
 * Shows a list of filter condition rows, one per ConditionBean, where each row has a field name,
 * an operator and a value input whose form depends on the condition. getView reuses rows through a
 * holder stored in the view tag, and bindDataAndEvent chooses which of four value layouts is
 * visible from the condition's operator, value, field name and type, then fills in the texts.
 * Every click, date tap and text edit is forwarded to the OptionSelectLisenter, so
 * setSelectListener must be called before the user touches a row. The fields index, subIndex and
 * cursorIndex carry the last touched edit box across a rebind so that focus and cursor can be put
 * back. notifyDataChange replaces both the conditions and the field list used to look up missing
 * labels.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.ConditionBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.FilterListBean;
import cn.talvotor.shell.unicomcenter.utils.dashboard.DashBoardHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.swipemenulistview.SwipeMenuListView;

import java.util.HashMap;
import java.util.List;

/**
 * getCount treats a null condition list as empty, but getItem and bindDataAndEvent index the list
 * directly, so the adapter only binds rows while the list is set.
 */
public class DashBoardFilterAdapter extends BaseAdapter {

    private Context context;
    private List<ConditionBean> conditions;
    private OptionSelectLisenter selectListener;
    private FlingListener mFlingListener;
    private GestureDetector mDetector;
    /**
     * Field definitions, searched only when a condition has no label of its own; it stays null
     * until notifyDataChange is called.
     */
    private List<FilterListBean> mFilterData;
    private SwipeMenuListView listView;
    private HashMap<EditText, Integer> etSelectionMap = new HashMap<>();
    /**
     * Touch state shared by all rows: index is the row position (-1 for none), subIndex picks the
     * box (1 start, 2 end, 0 single) and cursorIndex is the caret offset to put back.
     */
    private int index = -1;
    private int subIndex = 0;
    private int cursorIndex = -1;

    public DashBoardFilterAdapter(Context context, List<ConditionBean> conditionBeans) {
        super();
        this.context = context;
        conditions = conditionBeans;
        mFlingListener = new FlingListener();
        mDetector = new GestureDetector(context, mFlingListener);

    }

    @Override
    public int getCount() {
        return conditions == null ? 0 : conditions.size();
    }

    @Override
    public Object getItem(int position) {
        return conditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DashBoardFilterHolder dHolder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dash_board_filter_item, null);
            dHolder = new DashBoardFilterHolder();
            dHolder.rootLayout= (LinearLayout)convertView.findViewById(R.id.ll_root);
            dHolder.itemName=(TextView)convertView.findViewById(R.id.item_name_tv);
            dHolder.itemDel=(TextView)convertView.findViewById(R.id.item_delete);
            dHolder.itemNameSelectLayout = (LinearLayout)convertView.findViewById(R.id.single_item_ll1);
            dHolder.operatorSelectLayout = (LinearLayout)convertView.findViewById(R.id.op_type_ll);
            dHolder.multiEditLayout = (LinearLayout)convertView.findViewById(R.id.edit_layout2);
            dHolder.multiSelectLayout = (LinearLayout)convertView.findViewById(R.id.select_value_ll1);
            dHolder.singleEditLayout = (LinearLayout)convertView.findViewById(R.id.edit_layout1);
            dHolder.singleSelectLayout = (LinearLayout)convertView.findViewById(R.id.select_value_ll2);
            dHolder.selectItem1 = (RelativeLayout)convertView.findViewById(R.id.single_item_rl);
            dHolder.itemNameTv = (TextView)convertView.findViewById(R.id.item_name);
            dHolder.selectItem2 = (RelativeLayout)convertView.findViewById(R.id.op_type_rl);
            dHolder.opNameTv = (TextView)convertView.findViewById(R.id.op_name);
            dHolder.startValue=(CustomCleanEditView)convertView.findViewById(R.id.value_ev2);
            dHolder.endValue=(CustomCleanEditView)convertView.findViewById(R.id.value_ev3);
            dHolder.selectDateItem1 = (RelativeLayout)convertView.findViewById(R.id.select_value_rl1);
            dHolder.selectDateItem2 = (RelativeLayout)convertView.findViewById(R.id.select_value_rl2);
            dHolder.startTime=(TextView)convertView.findViewById(R.id.select_value);
            dHolder.endTime=(TextView)convertView.findViewById(R.id.select_value2);
            dHolder.editValue = (CustomCleanEditView)convertView.findViewById(R.id.value_ev);
            dHolder.selectItem3 = (RelativeLayout)convertView.findViewById(R.id.select_value_rl3);
            dHolder.inputValueTv = (TextView)convertView.findViewById(R.id.select_value3);
            convertView.setTag(dHolder);
        }else {
            dHolder = (DashBoardFilterHolder)convertView.getTag();
        }
        bindDataAndEvent(dHolder,position);
        return convertView;
    }

    /**
     * Each call must fully reset the row, because a recycled view still carries the visibility,
     * text and listeners of whichever position it showed before.
     */
    private void bindDataAndEvent(final DashBoardFilterHolder dHolder,final int position) {
        final ConditionBean item = conditions.get(position);
        // Old watchers are removed before any setText, so filling in the boxes below does not
        // report edits; they also captured the old position and would report under the wrong row.
        // All three are created together, so checking startWatcher is enough.
        if (dHolder.startWatcher != null) {
            dHolder.startValue.removeTextChangedListener(dHolder.startWatcher);
            dHolder.endValue.removeTextChangedListener(dHolder.endWatcher);
            dHolder.editValue.removeTextChangedListener(dHolder.editWatcher);
        }
        // Rows are numbered from one, so position 0 shows as 条件1.
        dHolder.itemName.setText(String.format("条件%s", position + 1));
        dHolder.itemNameSelectLayout.setVisibility(View.VISIBLE);
        dHolder.operatorSelectLayout.setVisibility(View.VISIBLE);
        /** 标签设置*/
        dHolder.itemNameTv.setText(TextUtils.isEmpty(item.getFieldLable())? getLableFromAllCriterias(item) :item.getFieldLable());
        dHolder.opNameTv.setText(getOpName(item));
        /** 输入框隐藏*/
        if(item.getOperator().equals("=")&&!TextUtils.isEmpty(item.getValue())&&(item.getValue().equals("$NULL$")||item.getValue().equals("$NOT_NULL$")||
                item.getValue().equals("$TODAY$")||item.getValue().equals("$THIS_WEEK$")||item.getValue().equals("$LAST_MONTH$")||
                item.getValue().equals("$THIS_MONTH$")||item.getValue().equals("$THIS_SEASON$")||
                item.getValue().equals("$THIS_YEAR$") ||item.getValue().equals("$0$")||
                item.getValue().equals("$1$"))){
            handleView(dHolder,null);
        }
        else if(item.getFieldName().equals("systemTypeCode")||item.getFieldName().equals("finished")){
            /** 日程类型是否完成状态单独处理*/
            if(!TextUtils.isEmpty(item.getOperator())&&(item.getOperator().equals("$NULL$") || item.getOperator().equals("$NOT_NULL$"))){
                handleView(dHolder,null);
            }else {
                handleView(dHolder,dHolder.singleSelectLayout);
                dHolder.inputValueTv.setText(getExtralValue(item));
            }
        }
        else if(item.getType().equals("int")){
            /** 输入框*/
            if(item.getOperator().equals("in")) {
                handleView(dHolder,dHolder.multiEditLayout);
                dHolder.startValue.setText(getIntValueText(item,0));
                dHolder.endValue.setText(getIntValueText(item,1));
            }
            else if(item.getOperator().equals("<>")){
                handleView(dHolder,dHolder.singleEditLayout);
                dHolder.editValue.setText(TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
            }
            else{
                handleView(dHolder,null);
            }

        }
        else if(item.getType().equals("picklist")){
            /** list选择框*/
            if(item.getOperator().equals("=")||item.getOperator().equals("<>")){
                handleView(dHolder,dHolder.singleSelectLayout);
                dHolder.inputValueTv.setText(getExtralValue(item));
            }else {
                handleView(dHolder,null);
            }

        }
        else if(item.getType().equals("boolean")){
            handleView(dHolder,null);
        }
        else if(item.getType().equals("date")||item.getType().equals("datetime")) {
            /** 输入框*/
            if (item.getOperator().equals("in")) {
                handleView(dHolder,dHolder.multiSelectLayout);
                dHolder.startTime.setText(getIntValueText(item, 0));
                dHolder.endTime.setText(getIntValueText(item, 1));
            } else {
                // Operators that name a fixed period or a null test, or a null-token value, need
                // no typed input; any other date operator gets a single edit box.
                if (item.getOperator().equals("$THIS_WEEK$") ||
                        item.getOperator().equals("$TODAY$") ||
                        item.getOperator().equals("$THIS_WEEK$") ||
                        item.getOperator().equals("$LAST_MONTH$") ||
                        item.getOperator().equals("$THIS_MONTH$") ||
                        item.getOperator().equals("$THIS_SEASON$") ||
                        item.getOperator().equals("$THIS_YEAR$") ||
                        item.getOperator().equals("$NULL$") ||
                        item.getOperator().equals("$NOT_NULL$") ||
                        (!TextUtils.isEmpty(item.getValue())&&
                                (item.getValue().equals("$NULL$") ||
                                item.getValue().equals("$NOT_NULL$")))) {
                    handleView(dHolder,null);
                } else {
                    handleView(dHolder,dHolder.singleEditLayout);
                    dHolder.editValue.setText(TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
                }
            }
        }
        else {
            // For types not matched above, a text field whose name contains "tags" uses the list
            // picker; other fields get a plain edit box unless the operator is a null test.
            if(item.getType().equals("text")&&item.getFieldName().contains("tags")&&!item.getOperator().equals("$NULL$")&&!item.getOperator().equals("$NOT_NULL$")) {
                handleView(dHolder,dHolder.singleSelectLayout);
                dHolder.inputValueTv.setText(getExtralValue(item));
            }
            else if(!item.getOperator().equals("$NULL$")&&!item.getOperator().equals("$NOT_NULL$")) {
                handleView(dHolder,dHolder.singleEditLayout);
                dHolder.editValue.setText(TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
            }else{
                handleView(dHolder,null);
            }
        }
        /** 恢复触摸过的输入框的焦点和光标位置*/
        if (index == position) {
            if (subIndex == 1) {
                dHolder.startValue.requestFocus();
                dHolder.startValue.setSelection(cursorIndex);
            } else if (subIndex == 2) {
                dHolder.endValue.requestFocus();
                dHolder.endValue.setSelection(cursorIndex);
            } else {
                dHolder.editValue.requestFocus();
                dHolder.editValue.setSelection(cursorIndex);
            }
            index = -1;
            cursorIndex = -1;
            subIndex = 0;
        }
        // Each listener captures this bind's item and position and is replaced on every bind, so a
        // recycled row always reports its current condition.
        dHolder.itemDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.deleteClick(item,position);
            }
        });
        /**  标准字段选择监听*/
        dHolder.selectItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.nameClick(item,position);
            }
        });
        /** 过滤条件选择监听*/
        dHolder.selectItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.opClick(item,position);
            }
        });
        /**  list弹框选择监听 （picklist枚举类型字段和日程类型完成状态）*/
        dHolder.selectItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.valueClick(item,position);
            }
        });
        /** 时间筛选 开始时间监听*/
        dHolder.selectDateItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.dateClick(item,position,0);
            }
        });
        /** 时间筛选 结束时间监听*/
        dHolder.selectDateItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.dateClick(item,position,1);
            }
        });
        /** 输入框内容改变监听*/
        dHolder.startWatcher = new EditChangedListener(position,dHolder.startValue,true,0);
        dHolder.endWatcher = new EditChangedListener(position,dHolder.endValue,true,1);
        dHolder.editWatcher = new EditChangedListener(position,dHolder.editValue,false,-1);
        dHolder.startValue.addTextChangedListener(dHolder.startWatcher);
        dHolder.endValue.addTextChangedListener(dHolder.endWatcher);
        dHolder.editValue.addTextChangedListener(dHolder.editWatcher);
        dHolder.startValue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read in onTouch, before the EditText handles the event, so this is the caret
                // offset from before the tap. Returning false lets the box still take focus and
                // move its caret.
                cursorIndex = dHolder.startValue.getSelectionStart();
                index = position;
                subIndex = 1;
                return false;
            }
        });
        dHolder.endValue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cursorIndex = dHolder.endValue.getSelectionStart();
                index = position;
                subIndex = 2;
                return false;
            }
        });
        dHolder.editValue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cursorIndex = dHolder.editValue.getSelectionStart();
                index = position;
                subIndex =0;
                return false;
            }
        });
    }
    /**
     * Returns the name of the first field definition whose field and type both match the
     * condition, or "" when the condition has no field name, there are no definitions, or nothing
     * matches.
     */
    private String getLableFromAllCriterias(ConditionBean item){
        String lable = "";
        if (!TextUtils.isEmpty(item.getFieldName()) && null != mFilterData && mFilterData.size() > 0) {
            for (FilterListBean bean : mFilterData) {
                if (bean.getField().equals(item.getFieldName())
                        && bean.getType().equals(item.getType())) {
                    lable = bean.getName();
                    break;
                }
            }
        }
        return lable;
    }
    private String getIntValueText(ConditionBean item,int type){
        String str = "";
        if(type==0) {
            if (!TextUtils.isEmpty(item.getValue()) && item.getValue().contains("@@")) {
                if (item.getValue().split("@@").length == 1) {
                    if (item.getValue().endsWith("@@")) {
                        str = item.getValue().replace("@@", "");
                    }
                } else if (item.getValue().split("@@").length == 2) {
                    str = item.getValue().split("@@")[0];
                }
            }
        }
        else if(type==1) {
            if (!TextUtils.isEmpty(item.getValue()) && item.getValue().contains("@@")) {
                if (item.getValue().split("@@").length == 1) {
                    if (item.getValue().startsWith("@@")) {
                        str = item.getValue().replace("@@", "");
                    }
                } else if (item.getValue().split("@@").length == 2) {
                    str = item.getValue().split("@@")[1];
                }
            }
        }
        return str;
    }
    /**
     * The display name is preferred over the raw value; "" is returned when both are empty.
     */
    private String getExtralValue(ConditionBean item){
        String inputStr = "";
        if (!TextUtils.isEmpty(item.getValue()) || !TextUtils.isEmpty(item.getValueName())) {
            if (!TextUtils.isEmpty(item.getValueName())) {
                inputStr = item.getValueName();
            } else {
                inputStr = item.getValue();
            }
        }
        return inputStr;
    }
    /**
     * The four value layouts are mutually exclusive: all are hidden, then only the one passed is
     * shown, so passing null leaves the row with no value input.
     */
    private void handleView(DashBoardFilterHolder holder,View view){
        holder.multiEditLayout.setVisibility(View.GONE);
        holder.multiSelectLayout.setVisibility(View.GONE);
        holder.singleSelectLayout.setVisibility(View.GONE);
        holder.singleEditLayout.setVisibility(View.GONE);
        if(view!=null){
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A stored operator name is used as is. Otherwise DashBoardHelper maps a code for the field
     * type back to its display text: the value when the operator is "=" with a placeholder value,
     * else the operator. With no opName and no operator the result is null.
     */
    private String getOpName(ConditionBean item){
        String opStr = null;
        if(!TextUtils.isEmpty(item.getOpName())){
            opStr = item.getOpName();
        }else {
            if(!TextUtils.isEmpty(item.getOperator())){
                if((item.getOperator().equals("=")&&!TextUtils.isEmpty(item.getValue())&&(item.getValue().equals("$NULL$")||item.getValue().equals("$NOT_NULL$")||
                        item.getValue().equals("$TODAY$")||
                        item.getValue().equals("$THIS_WEEK$")||
                        item.getValue().equals("$THIS_MONTH$")||
                        item.getValue().equals("$LAST_MONTH$")||
                        item.getValue().equals("$THIS_SEASON$")||
                        item.getValue().equals("$THIS_YEAR$")||
                        item.getValue().equals("$0$")||
                        item.getValue().equals("$1$")))){
                    opStr = DashBoardHelper.getInstance().getkeyByValue(item.getType(),item.getValue());
                }else {
                    opStr = DashBoardHelper.getInstance().getkeyByValue(item.getType(),item.getOperator());
                }
            }
        }
        return opStr;
    }
    /**
     * Swaps in new data and redraws every visible row; the adapter keeps the lists passed, so
     * later changes to them show on the next redraw.
     */
    public void notifyDataChange(List<ConditionBean> conditionList,List<FilterListBean> fileterData){
        this.conditions = conditionList;
        mFilterData = fileterData;
        this.notifyDataSetChanged();
    }
    public void setSelectListener(OptionSelectLisenter mListener){
        this.selectListener = mListener;
    }
    /**
     * Holds one row's views and the three watchers currently attached, so they can be detached
     * when the row is bound again.
     */
    class DashBoardFilterHolder{
        LinearLayout rootLayout;
        TextView itemName;
        TextView itemDel;
        LinearLayout itemNameSelectLayout;
        LinearLayout operatorSelectLayout;
        LinearLayout multiEditLayout;
        LinearLayout multiSelectLayout;
        LinearLayout singleEditLayout;
        LinearLayout singleSelectLayout;
        RelativeLayout selectItem1;
        TextView itemNameTv;
        RelativeLayout selectItem2;
        TextView opNameTv;
        CustomCleanEditView startValue;
        CustomCleanEditView endValue;
        TextView startTime;
        TextView endTime;
        CustomCleanEditView editValue;
        RelativeLayout selectItem3;
        TextView inputValueTv;
        RelativeLayout selectDateItem1;
        RelativeLayout selectDateItem2;
        EditChangedListener startWatcher;
        EditChangedListener endWatcher;
        EditChangedListener editWatcher;
    }

    /**
     * Sends the full text after each change, with the row position and box identity fixed when the
     * watcher was made, to editChangeListener.
     */
    class EditChangedListener implements TextWatcher {

        int postion;
        CustomCleanEditView view;
        boolean isMuti;
        int flag;
        public EditChangedListener(int index,CustomCleanEditView view,boolean isMuti,int flag){
            this.postion = index;
            this.view = view;
            this.isMuti = isMuti;
            this.flag = flag;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectListener.editChangeListener(postion,s.toString(),view,isMuti,flag);
        }
    }
    /**
     * Turns a single tap into one of the row callbacks chosen by type: 1 name, 2 operator, 3 list
     * value, 4 and 5 date with the stored flag. Any other type does nothing. The target row is set
     * through the setters.
     */
    class FlingListener implements GestureDetector.OnGestureListener {
        int position;
        ConditionBean item;
        DashBoardFilterHolder mHolder;
        int flag;
        int type;

        public ConditionBean getItem() {
            return item;
        }

        public void setItem(ConditionBean item) {
            this.item = item;
        }

        public DashBoardFilterHolder getHolder() {
            return mHolder;
        }

        public void setHolder(DashBoardFilterHolder holder) {
            this.mHolder = holder;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Returning false from onSingleTapUp does not mark the tap as consumed.
            switch (type){
                case 1:
                    selectListener.nameClick(item,position);
                    break;
                case 2:
                    selectListener.opClick(item,position);
                    break;
                case 3:
                    selectListener.valueClick(item,position);
                    break;
                case 4:
                    selectListener.dateClick(item,position,flag);
                    break;
                case 5:
                    selectListener.dateClick(item,position,flag);
                    break;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
    /**
     * Callbacks for row actions; dateClick gets 0 for the start date and 1 for the end date, and
     * editChangeListener gets the same isMuti and flag as the watcher that fired.
     */
    public interface OptionSelectLisenter{
        void nameClick(ConditionBean item,int position);
        void opClick(ConditionBean item,int position);
        void valueClick(ConditionBean item,int position);
        void dateClick(ConditionBean item,int position,int flag);
        void deleteClick(ConditionBean item,int position);
        void editChangeListener(int position,String value,EditText view,boolean isMuti,int flag);
    }
    /**
     * Converts dp to pixels with the display density and truncates toward zero, e.g. 8 dp at
     * density 1.5 gives 12.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
