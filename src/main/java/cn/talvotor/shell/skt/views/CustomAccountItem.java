/*
 * Builds one account row from an inflated layout holding an icon, a title, a status text, an arrow
 * and a new-message marker. All three constructors call initView, which takes the initial values
 * from XML attributes when present and from defaults otherwise, then writes them into the child
 * views once. After that, callers change the row only through the setters, which write straight to
 * the child views and keep no state of their own. Clicks are routed to an inner layout rather than
 * to the row itself.
 */
package cn.talvotor.shell.skt.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

/**
 * 自定义item
 */

public class CustomAccountItem extends RelativeLayout {

    private ImageView mIconView ;
    private TextView mTitle ;
    private TextView mContent ;
    private ImageView mArrowView ;
    private ImageView mNewMsgIcon ;
    private RelativeLayout mClickLayout ;

    /**
     * Initial values only: initView reads them and nothing reads them again after the child views
     * are filled.
     */
    private String accountText ;
    private String accountStatus ;
    private boolean isShowArrow ;
    private int drawIcon ;

    public CustomAccountItem(Context context) {
        super(context);
        initView(context,null);
    }

    public CustomAccountItem(Context context,AttributeSet attributes) {
        super(context,attributes);
        initView(context,attributes);
    }

    public CustomAccountItem(Context context,AttributeSet attributes,int styleId) {
        super(context,attributes,styleId);
        initView(context,attributes);
    }

    private void initView(Context mContext,AttributeSet attributes) {

        // Attributes are read by index: 2 is the title, 3 the status, 0 the arrow flag and 1 the
        // icon resource. A missing arrow attribute falls back to the field's current value, which
        // is still false here, so XML without it hides the arrow. The code-only constructor passes
        // null attributes and so shows the arrow.
        if(null != attributes) {
            TypedArray array = mContext.obtainStyledAttributes(attributes, R.styleable.CustomAccountItem);
            accountText = array.getString(2);
            accountStatus = array.getString(3);
            isShowArrow = array.getBoolean(0, isShowArrow);
            drawIcon = array.getResourceId(1, 0);
            array.recycle();
        } else {
            accountStatus = "" ;
            accountText = "" ;
            isShowArrow = true ;
            drawIcon = 0 ;

        }
        // The layout is attached to this row, so the returned view is the row itself and each
        // lookup below searches its children.
        View itemView = LayoutInflater.from(mContext).inflate(cn.kehutong.shell.R.layout.common_account_item_view,this,true);
        mIconView = (ImageView) itemView.findViewById(cn.kehutong.shell.R.id.image);
        mArrowView = (ImageView) itemView.findViewById(cn.kehutong.shell.R.id.arrow);
        mTitle = (TextView) itemView.findViewById(cn.kehutong.shell.R.id.text);
        mContent = (TextView) itemView.findViewById(cn.kehutong.shell.R.id.status_text);
        mClickLayout = (RelativeLayout) itemView.findViewById(cn.kehutong.shell.R.id.click_layout);
        mNewMsgIcon = (ImageView) itemView.findViewById(cn.kehutong.shell.R.id.new_msg_tip_iv);

        mTitle.setText(accountText);
        mContent.setText(accountStatus);
        mIconView.setImageResource(drawIcon);
        mArrowView.setVisibility(this.isShowArrow == true ? View.VISIBLE : View.INVISIBLE);
    }

    public void setContent(String content){
        mContent.setText(content);
    }

    public void setArrowStatus(boolean shown) {
        mArrowView.setVisibility(shown == true ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示新消息提示
     */
    public void showNewMsgAlert(){
        mNewMsgIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏新消息提示
     */
    public void hideNewMsgAlert(){
        // INVISIBLE keeps the marker's space in the layout, so the other views do not move when
        // the marker is toggled.
        mNewMsgIcon.setVisibility(View.INVISIBLE);
    }


    /**
     * The listener goes on the inner click layout instead of the row, so taps outside that child
     * do not reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickLayout.setOnClickListener(clickListener);
    }

    /**
     * true paints the status text red and false switches it to the other colour resource; the
     * title colour is never changed here.
     */
    public void setRedColor(boolean isRed) {

        if (isRed) {
            mContent.setTextColor(getContext().getResources().getColor(cn.kehutong.shell.R.color.red));

        } else {
            mContent.setTextColor(getContext().getResources().getColor(cn.kehutong.shell.R.color.skt_inventory_focus));

        }
    }
}
