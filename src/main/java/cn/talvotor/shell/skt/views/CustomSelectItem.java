/*
 * Builds a selectable form row with a title, a content text and a required marker, filled once in
 * initView from XML attributes or defaults. Afterwards the setters rewrite the title and content
 * directly. Clicks are routed to an inner layout instead of the row.
 */
package cn.talvotor.shell.skt.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

/**
 * 自定义选择item
 */

public class CustomSelectItem extends RelativeLayout{

    private TextView mSelectTitle ;
    private TextView mSelectContent ;
    private TextView mMustFlag ;
    private RelativeLayout mSelectLayout ;

    private String title ;
    private String content ;
    private boolean isRequiredInput ;

    public CustomSelectItem(Context context) {
        super(context);
        initView(context,null);
    }

    public CustomSelectItem(Context context, AttributeSet attributes) {
        super(context,attributes);
        initView(context,attributes);
    }

    public CustomSelectItem(Context context, AttributeSet attributes, int mStyleId) {
        super(context,attributes,mStyleId);
        initView(context,attributes);
    }

    private void initView(Context context, AttributeSet attributes) {
        // Indexes are 0 title, 1 content and 2 required flag. A missing flag keeps the field's
        // default of false, the same result as the code-only constructor.
        if(null != attributes) {
            TypedArray array = context.obtainStyledAttributes(attributes, R.styleable.CustomSelectItem);
            title = array.getString(0);
            content = array.getString(1);
            isRequiredInput = array.getBoolean(2,isRequiredInput);
            array.recycle();
        } else {
            title = "" ;
            content = "" ;
            isRequiredInput = false ;
        }
        View mSelectView = LayoutInflater.from(context).inflate(cn.kehutong.shell.R.layout.common_select_item_view,this,true);
        mSelectTitle = (TextView) mSelectView.findViewById(cn.kehutong.shell.R.id.title);
        mSelectContent = (TextView) mSelectView.findViewById(cn.kehutong.shell.R.id.content);
        mMustFlag = (TextView) mSelectView.findViewById(cn.kehutong.shell.R.id.must_flag);
        mSelectLayout = (RelativeLayout) mSelectView.findViewById(cn.kehutong.shell.R.id.select_layout);

        mSelectTitle.setText(title);
        mSelectContent.setText(content);
        // INVISIBLE keeps the marker's space in the layout even when the row is not required.
        mMustFlag.setVisibility(isRequiredInput == true ? View.VISIBLE :View.INVISIBLE);
    }

    public void setSelectTitle(String selectTitle) {
        mSelectTitle.setText(selectTitle);
    }

    public void setSelectContent(String selectContent) {
        mSelectContent.setText(selectContent);
    }

    /**
     * The listener goes on the inner select layout, so taps outside that child do not reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        mSelectLayout.setOnClickListener(clickListener);
    }
}
