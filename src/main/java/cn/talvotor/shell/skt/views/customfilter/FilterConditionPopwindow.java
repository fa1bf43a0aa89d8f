/*
 * Shows a two-pane filter panel over a dimmed background: filter groups on the left and the
 * conditions of the chosen group on the right. Each time it becomes visible it copies every group
 * and condition state into its cache; cancel, or a tap on the backdrop, copies the cache back,
 * while confirm keeps the edits. Condition taps change states in place, keeping a group's key "0"
 * entry exclusive with its other entries, and report each change to OnDataChangeListener.
 * Visibility changes are forwarded to OnVisibilityChangeListener with this view.
 */
package cn.talvotor.shell.skt.views.customfilter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.ConditionBean;
import cn.talvotor.shell.skt.data.FilterBean;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class FilterConditionPopwindow extends RelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private View mDataView;
    private RelativeLayout mConditionLayout;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private ListView mFilterTypeLv;
    private ListView mFilterLv;
    private RelativeLayout mOperationLayout;
    private RelativeLayout mAnimationLayout;
    private OnDataChangeListener mListener;
    private List<FilterBean> mFilterList;
    private FilterTypeAdapter mTypeAdapter;
    private FilterConditionAdapter mConditionAdapter;
    private Context mCtx;
    /**
     * Group whose conditions the right pane shows; condition taps are resolved against it.
     */
    private int mCurTypeIndex = 0;
    private OnVisibilityChangeListener mVisibilityListener;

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
        // Both panes are a third of the screen high with zero width, so the weights 4 and 5 split
        // the row between the group list and the condition area. A second params object is made
        // because the first is already set on the group list and changing its weight would change
        // that pane too.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                DeviceUtil.getScreenPixelsHeight() / 3);
        lp.weight = 4;
        mConditionLayout = (RelativeLayout) mDataView.findViewById(R.id.condition_layout);
        mCancelTv = (TextView) mDataView.findViewById(R.id.cancel_tv);
        mConfirmTv = (TextView) mDataView.findViewById(R.id.confirm_tv);
        mFilterTypeLv = (ListView) mDataView.findViewById(R.id.filter_type_lv);
        mFilterLv = (ListView) mDataView.findViewById(R.id.filter_detail_lv);
        mOperationLayout = (RelativeLayout) mDataView.findViewById(R.id.contain_layout);
        mAnimationLayout = (RelativeLayout) mDataView.findViewById(R.id.show_ani_layout);
        mFilterTypeLv.setLayoutParams(lp);
        lp = new LinearLayout.LayoutParams(lp.width, lp.height);
        lp.weight = 5;
        mConditionLayout.setLayoutParams(lp);
        mDataView.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mFilterTypeLv.setOnItemClickListener(this);
        mOperationLayout.setOnClickListener(this);
        mFilterLv.setOnItemClickListener(this);
        mFilterLv.setVisibility(View.VISIBLE);
        setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(cd);
    }

    public void setListener(OnDataChangeListener listener) {
        mListener = listener;
    }

    /**
     * Stamps each condition with its group's id and value, which the chips display and
     * CustomFilterView matches on when removing them. The right pane starts on the first group, so
     * the list must hold at least one group.
     */
    public void setShowData(List<FilterBean> filterList) {
        this.mFilterList = filterList;
        if (!(mFilterList == null || mFilterList.isEmpty())) {
            for (FilterBean filter : mFilterList) {
                if(filter.getConditions() == null || filter.getConditions().isEmpty()){
                    continue;
                }
                for(ConditionBean condition : filter.getConditions()){
                    condition.setParentId(filter.getId());
                    condition.setParentValue(filter.getValue());
                }
            }
        }
        mTypeAdapter = new FilterTypeAdapter(mCtx, mFilterList);
        mFilterTypeLv.setAdapter(mTypeAdapter);
        mConditionAdapter = new FilterConditionAdapter(mCtx, mFilterList.get(0).getConditions());
        mFilterLv.setAdapter(mConditionAdapter);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && !(mFilterList == null || mFilterList.isEmpty())) {
            for (int i=0;i<mFilterList.size();i++) {
                FilterBean filter = mFilterList.get(i);
                filter.setCacheState(filter.getState());
                for (int j=0;j<filter.getConditions().size();j++) {
                    ConditionBean condition = filter.getConditions().get(j);
                    condition.setCacheState(condition.getState());
                }
            }
        }
    }

    @Override
    protected void dispatchVisibilityChanged(View changedView, int visibility) {
        super.dispatchVisibilityChanged(changedView, visibility);
        if (mVisibilityListener != null) {
            mVisibilityListener.onVisibilityChange(this, visibility);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmTv) {
            if (mListener != null) {
                mListener.onSubmitClick();
            }
            setVisibility(GONE);
        } else if (v == mCancelTv || v == mDataView) {
            for (int i=0;i<mFilterList.size();i++) {
                FilterBean filter = mFilterList.get(i);
                filter.setState(filter.getCacheState());
                for (int j=0;j<filter.getConditions().size();j++) {
                    ConditionBean condition = filter.getConditions().get(j);
                    condition.setState(condition.getCacheState());
                }
            }
            mConditionAdapter.notifyDataSetChanged();
            mTypeAdapter.notifyDataSetChanged();
            if (mListener != null) {
                mListener.onCancelClick();
            }
            setVisibility(GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mFilterTypeLv) {
            mConditionAdapter = new FilterConditionAdapter(mCtx, mFilterList.get(position).getConditions());
            mFilterLv.setAdapter(mConditionAdapter);
            mTypeAdapter.notifyDataChanged(position);
            mCurTypeIndex = position;
        } else {
            FilterBean filter = mFilterList.get(mCurTypeIndex);
            ConditionBean condition = filter.getConditions().get(position);
            // Deselecting a normal entry: the group stays at state 1 if any entry is still on,
            // otherwise its key "0" entry is turned on. Example: ["0", a, b] with only a on, tap
            // a: a becomes 0, the scan records index 0, finds nothing on, so "0" is set to 1 and
            // the group state stays 0.
            if(condition.getState() == 1 && !"0".equals(condition.getKey())){
                condition.setState(0);
                filter.setState(0);
                int empIndex = -1;
                for(ConditionBean eCon : filter.getConditions()){
                    if("0".equals(eCon.getKey())){
                        empIndex = filter.getConditions().indexOf(eCon);
                    }
                    if(eCon.getState() == 1){
                        filter.setState(1);
                        empIndex = -1;
                        break;
                    }
                }
                if(empIndex >= 0){
                    filter.getConditions().get(empIndex).setState(1);
                }
            }else if(condition.getState() == 0){
                filter.setState(1);
                for(ConditionBean eCon : filter.getConditions()){
                    if("0".equals(condition.getKey())){
                        eCon.setState(0);
                        filter.setState(0);
                        continue;
                    }
                    if("0".equals(eCon.getKey())){
                        eCon.setState(0);
                    }
                }
                condition.setState(1);
            }

            mTypeAdapter.notifyDataChanged(mCurTypeIndex);
            mConditionAdapter.notifyDataSetChanged();

            if (mListener != null) {
                mListener.onConditionChange(filter, condition);
            }
        }
    }

    public boolean isEmpty() {
        if (mFilterList == null || mFilterList.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Goes through the cancel button's click, so it restores cached states, notifies the owner and
     * hides the panel just as a user tap would.
     */
    public void cancel() {
        mCancelTv.performClick();
    }

    public interface OnDataChangeListener {
        public void onConditionChange(FilterBean filter, ConditionBean conditoin);

        public void onSubmitClick();

        public void onCancelClick();
    }

    public void setVisibilityChangeListener(OnVisibilityChangeListener listener) {
        mVisibilityListener = listener;
    }

    public interface OnVisibilityChangeListener {
        public void onVisibilityChange(View view, int visibility);
    }
}
