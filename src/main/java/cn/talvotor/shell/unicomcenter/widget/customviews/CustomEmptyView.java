/*
 * Shows a placeholder for when there is no data to show. It holds an image, a tip text, an action
 * text and an arrow icon, all looked up from an inflated layout and kept in fields. Every
 * constructor stores the context and calls initView first. The constructors that take attributes
 * then call initAttrs, which writes into those child views, so the views must already be found.
 * Public setters later change the image, the texts, the click listeners and the visibility of the
 * action text and arrow.
 */
package cn.talvotor.shell.unicomcenter.widget.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * @function: 没有数据显示View
 **/
public class CustomEmptyView extends LinearLayout {
    private ImageView showArrowIconIv;
    private ImageView showIconIv;
    private TextView showTipsTv;
    private TextView addDataTv;
    private Context context;
    private LinearLayout showNullDataLayout;


    /**
     * With no attributes, initAttrs is skipped, so the icon and tip keep whatever the inflated
     * layout gives them.
     */
    public CustomEmptyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initAttrs(attrs);
    }

    /**
     * Reads the CustomEmptyView styleable by index: index 0 is the image resource, index 1 the tip
     * text and index 2 the action text.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomEmptyView, 0, 0);
        try {
            int imgId = ta.getResourceId(0, 0);
            String tipsStr = ta.getString(1);
            String addStr = ta.getString(2);
            // A resource id of 0 means no image attribute was given, so the default
            // no_message_picture goes through GlideImgManager; any other id is loaded with Glide
            // directly.
            if (imgId == 0) {
                GlideImgManager.loadImage(context, R.drawable.no_message_picture, showIconIv);
            } else {
                Glide.with(context).load(imgId).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(showIconIv);
            }
            // A null or empty tip falls back to the common_null_data string.
            if (TextUtils.isEmpty(tipsStr)) {
                showTipsTv.setText(context.getString(R.string.common_null_data));
            } else {
                showTipsTv.setText(tipsStr);
            }
            // addStr is null when the attribute is absent.
            addDataTv.setText(addStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the TypedArray is returned even when reading throws.
            ta.recycle();
        }
    }

    public CustomEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initAttrs(attrs);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_null_data, this, true);
        showArrowIconIv = (ImageView) view.findViewById(R.id.oa_arrow_iv);
        showIconIv = (ImageView) view.findViewById(R.id.show_null_data_iv);
        showTipsTv = (TextView) view.findViewById(R.id.show_null_data_tip);
        addDataTv = (TextView) view.findViewById(R.id.add_data);
        showNullDataLayout = (LinearLayout) view.findViewById(R.id.show_null_data_layout);
    }

    public void setCenterIcon(int resId) {
        GlideImgManager.loadImage(context, resId, showIconIv);
    }

    public void setShowTips(String showStr) {
        showTipsTv.setText(showStr);
    }

    public void setAddDataStr(String addStr) {
        addDataTv.setText(addStr);
    }

    /**
     * Sets the action text and also makes it respond to taps through the given listener.
     */
    public void setAddDataStr(String addStr, OnClickListener listener) {
        addDataTv.setText(addStr);
        addDataTv.setOnClickListener(listener);
    }

    /**
     * Only attaches the listener to the whole placeholder layout; visibility is not changed.
     */
    public void showNullDataVisible(OnClickListener onClickListener) {
        showNullDataLayout.setOnClickListener(onClickListener);
    }

    /**
     * INVISIBLE hides the action text but keeps its space in the layout.
     */
    public void setAddViewUnvisible() {
        addDataTv.setVisibility(INVISIBLE);
    }

    public void showArrowIconIv(){
        showArrowIconIv.setVisibility(VISIBLE);
    }

    /**
     * GONE removes the arrow's space from the layout, unlike INVISIBLE.
     */
    public void hideArrowIconIv(){
        showArrowIconIv.setVisibility(GONE);
    }
}
