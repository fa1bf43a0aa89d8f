/*
 * Shows a full-width list popup below an anchor view and dims the hosting Activity while it is
 * open. updateData installs the rows, the highlighted position and the click callback. Rows may be
 * FilterListBean, AppointedDataBean or String. show wraps the list to its content, lowers the
 * Activity window alpha to 0.6, and later caps the list at half the screen height. The dismiss
 * listener set in initView restores full opacity. The context must be an Activity, because the
 * dimming code casts it to one.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.AppointedDataBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.FilterListBean;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 底部列表弹出框
 **/
@SuppressWarnings("deprecation")
public class CustomBottomListPop extends PopupWindow {
    private Context context;
    private PopAdapter adapter;
    private ListView dataLv;
    private TextView tempTv;
    private ItemClickListener listener;
    /**
     * Highlighted position. The default of -1 means no row is highlighted.
     */
    private int isChecked = -1;
    /**
     * listView是否显示在屏幕在中间
     */
    private boolean showCenter = true;

    public CustomBottomListPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CustomBottomListPop(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * showCenter is assigned only here. Constructors that take attributes keep it true, and rows
     * read it once when they are inflated.
     */
    public CustomBottomListPop(Context context, boolean showCenter) {
        super(context);
        this.context = context;
        this.showCenter = showCenter;
        initView();
    }

    public CustomBottomListPop(Context context) {
        this(context, true);
    }

    /**
     * The list starts at half the screen height, and color_alpha replaces the list's default
     * selector. The window covers the screen and uses popup_in_out_anim for its show and dismiss
     * animation.
     */
    private void initView() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(
                R.layout.popup_bottom_list, null);
        dataLv = (ListView) view.findViewById(R.id.data_lv);
        dataLv.setSelector(R.color.color_alpha);
        dataLv.setDivider(context.getResources().getDrawable(
                R.color.tab_line_bg));
        // A zero divider height means the divider drawable set just above takes no space.
        dataLv.setDividerHeight(0);
        LayoutParams lp = dataLv.getLayoutParams();
        lp.height = DeviceUtil.getScreenPixelsHeight() / 2;
        dataLv.setLayoutParams(lp);
        setContentView(view);
        setHeight(LayoutParams.MATCH_PARENT);
        setWidth(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_in_out_anim);
        // Fully transparent window background. The dimming comes from the Activity window alpha
        // set in show().
        ColorDrawable cd = new ColorDrawable(0);
        setBackgroundDrawable(cd);
        // A tap on the inflated root, outside the rows, dismisses the window, and dismissing also
        // restores the Activity alpha.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置外部可点击
        this.setOutsideTouchable(true);
        // show() dims the Activity each time this window is shown. Dismissing restores full
        // opacity.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }

    /**
     * Casts context to Activity, so any other Context throws ClassCastException. A value of
     * exactly 1f clears FLAG_DIM_BEHIND and any other value sets it. The changed attributes are
     * then written back, so 0.6f renders the Activity window at 60% alpha.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // lp.alpha 0.0~1.0透明度
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1f) {
            ((Activity) context).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Null data is ignored. An index inside 0..size-1 also scrolls the list to that row. An index
     * outside that range is still stored and simply highlights no row.
     */
    public void updateData(List<? extends Object> data, int isChecked,
                           ItemClickListener listener) {
        if (data != null) {
            adapter = new PopAdapter(data);
            dataLv.setAdapter(adapter);
            if (isChecked >= 0
                    && isChecked < data.size()) {
                dataLv.setSelection(isChecked);
            }
            this.isChecked = isChecked;
            this.listener = listener;

        }
    }

    /**
     * Shows the window and dims the Activity. After layout, when the list's real height is known,
     * it caps the list at half the screen height: on a 1600 px screen an 1100 px list becomes 800
     * and scrolls.
     */
    public void show(View view) {
        LayoutParams lp = dataLv.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        dataLv.setLayoutParams(lp);
        CustomBottomListPop.this.showAsDropDown(view);
        setBackgroundAlpha(0.6f);
        dataLv.post(new Runnable() {
            @Override
            public void run() {
                int maxHeigh = DeviceUtil.getScreenPixelsHeight() * 1 / 2;
                int curHeigh = dataLv.getHeight();
                if (curHeigh > maxHeigh) {
                    LayoutParams lp = dataLv.getLayoutParams();
                    lp.height = maxHeigh;
                    dataLv.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Binds the untyped items given to updateData to reused rows, and reads the selection,
     * listener and showCenter from the outer window.
     */
    class PopAdapter extends BaseAdapter {
        private class ViewHolder {
            TextView itemTv;
            ImageView orderTypeIv;
            RelativeLayout layout;
            ImageView selectIcon;
        }

        private List<? extends Object> dataList = null;

        public PopAdapter(List<? extends Object> dataList) {
            super();
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // The empty-string fallback covers a null list, which updateData never passes.
            return dataList == null ? "" : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Layout settings are applied only when a row is inflated. Text, color and icon
            // visibility are set again on every bind, because recycled views keep the previous
            // row's state.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.popup_more_set_item, null);
                holder = new ViewHolder();
                holder.itemTv = (TextView) convertView
                        .findViewById(R.id.item_bt);
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.item_layout);
                holder.selectIcon = (ImageView) convertView
                        .findViewById(R.id.select_icon);
                holder.orderTypeIv = (ImageView) convertView
                        .findViewById(R.id.order_type);
                // Centered mode stretches the text to the full screen width, so the text is
                // centered on the screen. Otherwise it sits at the left and is centered
                // vertically.
                if (showCenter) {
                    holder.itemTv.setGravity(Gravity.CENTER);
                    LayoutParams lp = holder.itemTv.getLayoutParams();
                    lp.width = DeviceUtil.getScreenPixelsWidth();
                    holder.itemTv.setLayoutParams(lp);
                } else {
                    holder.itemTv.setGravity(Gravity.LEFT
                            | Gravity.CENTER_VERTICAL);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text comes from getName for a FilterListBean and from getLabel for an
            // AppointedDataBean. Any other element is cast to String, so any other type throws
            // ClassCastException.
            if (dataList.get(position) instanceof FilterListBean){
                holder.itemTv.setText(((FilterListBean)dataList.get(position)).getName());
            }else if(dataList.get(position) instanceof AppointedDataBean){
                holder.itemTv.setText(((AppointedDataBean)dataList.get(position)).getLabel());
            }else {
                holder.itemTv.setText((String)dataList.get(position));
            }
            holder.orderTypeIv.setVisibility(View.GONE);
            // The selected row gets blue text. The check icon never shows here: centered mode
            // removes it, and the other mode keeps it invisible but still taking space.
            holder.itemTv.setTextColor(context.getResources().getColor(
                    isChecked == position ? R.color.oa_text_blue_38 : R.color.oa_text_black));
            holder.selectIcon.setVisibility(showCenter ? View.GONE : View.INVISIBLE);
            // position is captured at each bind, so a recycled row reports its current position.
            holder.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChecked >= 0
                            && isChecked < getCount()
                            && tempTv != null) {
                        tempTv.setTextColor(context.getResources().getColor(
                                R.color.oa_text_black));
                    }
                    // Without a listener a click has no visible effect. With one, the position is
                    // reported first, and then the window dismisses, which restores the Activity
                    // alpha.
                    if (listener != null) {
                        listener.onItemClicked(position);
                        dismiss();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Receives the adapter position of the clicked row, which is an index into the list passed to
     * updateData.
     */
    public interface ItemClickListener {
        void onItemClicked(int position);
    }
}
