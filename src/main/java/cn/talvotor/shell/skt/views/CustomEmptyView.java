/*
 * Shows an empty-data placeholder made of a centre icon, a tip line and an optional action text,
 * all inflated in initView. Only the two-argument XML constructor reads attributes; the other two
 * constructors leave the views as they are after inflation. When attributes are read, the tip and
 * action texts are set at once, but the icon is set one second later by a posted task. The public
 * setters overwrite each part directly.
 */
package cn.talvotor.shell.skt.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

/**
 * 显示为空View
 */

public class CustomEmptyView extends LinearLayout{

    private ImageView showIconIv ;
    private TextView showTipsTv ;
    private TextView addDataTv ;
    private LinearLayout showNullDataLayout ;
    private Context context;
    /**
     * Icon resource taken from XML; 0 means none was given, which selects the built-in no-message
     * picture.
     */
    private int imgId;
    private Handler handler;

    public CustomEmptyView(Context mContext) {
        super(mContext);
        context = mContext ;
        initView();
    }

    public CustomEmptyView(Context mContext, AttributeSet attributeSet) {
        super(mContext, attributeSet);
        context = mContext ;
        // initView must run first, because initAttrs writes into the text and image views that it
        // looks up.
        initView();

        initAttrs(attributeSet);
    }

    private void initAttrs(AttributeSet attributeSet){
        // Index 0 is the icon, 1 the tip text and 2 the action text.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomEmptyView, 0, 0);
        try {
            imgId = typedArray.getResourceId(0, 0);
            String tipsStr = typedArray.getString(1);
            String addStr = typedArray.getString(2);
            // new Handler() binds to the looper of the thread that runs the constructor, so the
            // delayed task runs on that thread.
            handler = new Handler();
            //延迟一秒后设置中间图标
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If setCenterIcon is called within the first second, this task still runs
                    // afterwards and replaces that icon.
                    if (imgId == 0) {
                        showIconIv.setImageResource(cn.kehutong.shell.R.drawable.no_message_picture);
                    } else {
                        GlideImgManager.loadImage(context, imgId, showIconIv);
                    }
                }
            }, 1000);
            // An empty or missing tip falls back to the common no-data string, so XML cannot leave
            // the tip blank.
            if (TextUtils.isEmpty(tipsStr)) {
                showTipsTv.setText(context.getString(cn.kehutong.shell.R.string.common_null_data));
            } else {
                showTipsTv.setText(tipsStr);
            }
            addDataTv.setText(addStr);
        } catch (Exception e) {
            // Any failure while filling the views is printed and not rethrown; the finally block
            // still recycles the array.
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }

    }
    public CustomEmptyView(Context mContext, AttributeSet attributeSet, int defStyleAttr) {
        super(mContext, attributeSet, defStyleAttr);
        context = mContext ;
        initView();
    }

    private void initView() {
        View infoView = LayoutInflater.from(context).inflate(cn.kehutong.shell.R.layout.view_null_data,this,true);
        showIconIv = (ImageView) infoView.findViewById(cn.kehutong.shell.R.id.show_null_data_iv);
        showTipsTv = (TextView) infoView.findViewById(cn.kehutong.shell.R.id.show_null_data_tip);
        addDataTv = (TextView) infoView.findViewById(cn.kehutong.shell.R.id.add_data);
        showNullDataLayout = (LinearLayout) infoView.findViewById(cn.kehutong.shell.R.id.show_null_data_layout);
    }

    public void setCenterIcon(int drawableId){
        GlideImgManager.loadImage(context, drawableId, showIconIv);
    }

    public void setShowTips(String showStr){
        showTipsTv.setText(showStr);
    }

    public void setAddDataStr(String addStr){
        addDataTv.setText(addStr);
    }

    /**
     * This listener goes only on the action text, not on the whole placeholder.
     */
    public void setAddDataStr(String addStr,View.OnClickListener mClickListener){
        addDataTv.setText(addStr);
        addDataTv.setOnClickListener(mClickListener);
    }

    /**
     * Only attaches the listener to the whole placeholder layout; the layout's visibility is left
     * as it is.
     */
    public void showNullDataVisible(View.OnClickListener onClickListener){
        showNullDataLayout.setOnClickListener(onClickListener);
    }

    public void setAddViewUnvisible(){
        // INVISIBLE keeps the action text's space in the layout.
        addDataTv.setVisibility(INVISIBLE);
    }
}
