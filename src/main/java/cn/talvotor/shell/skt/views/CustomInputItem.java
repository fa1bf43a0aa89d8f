/*
 * Renders a labelled form field that is either an editable input or a read-only text, with an
 * optional required marker. initView reads the initial title, hint, content, required flag and
 * mode from XML or falls back to defaults, then shows exactly one of the two content views. Each
 * setter afterwards writes to one child, and setEditFlag switches which content view is shown.
 * getContent reads only the editable input, whatever the current mode.
 */
package cn.talvotor.shell.skt.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

/**
 * 自定义inputItem
 */

public class CustomInputItem extends RelativeLayout{

    private TextView mMustFlag ;
    private TextView mInputTitle ;
    private TextView mContent;
    private EditText mInputContent ;

    private String mShowTitle ;
    private String mHintContent ;
    private String mContentInfo;
    private boolean mIsMustInput ;
    /**
     * true shows the read-only text and removes the input; false does the reverse.
     */
    private boolean mIsEditOrText;

    public CustomInputItem(Context context) {
        super(context);
        initView(context,null);
    }

    public CustomInputItem(Context context,AttributeSet attributes) {
        super(context,attributes);
        initView(context,attributes);
    }

    public CustomInputItem(Context context,AttributeSet attributes,int mStyleId) {
        super(context,attributes,mStyleId);
        initView(context,attributes);
    }

    private void initView(Context context,AttributeSet attributes) {

        // Indexes are 0 title, 1 hint, 2 content, 3 required flag and 4 mode. A missing boolean
        // attribute keeps the field's default of false.
        if(null != attributes) {
            TypedArray array = context.obtainStyledAttributes(attributes, R.styleable.CustomInputItem);
            mShowTitle = array.getString(0) ;
            mHintContent = array.getString(1) ;
            mIsMustInput = array.getBoolean(3,mIsMustInput);
            mIsEditOrText = array.getBoolean(4,mIsEditOrText);
            mContentInfo = array.getString(2);
            array.recycle();
        } else {
            mShowTitle = "" ;
            mHintContent = "" ;
            mIsMustInput = false ;
            mIsEditOrText = false;
            mContentInfo ="";
        }
        View mInputView = LayoutInflater.from(context).inflate(cn.kehutong.shell.R.layout.common_input_item_view,this,true) ;
        mMustFlag = (TextView) mInputView.findViewById(cn.kehutong.shell.R.id.must_input_flag);
        mInputTitle = (TextView) mInputView.findViewById(cn.kehutong.shell.R.id.input_title);
        mInputContent = (EditText) mInputView.findViewById(cn.kehutong.shell.R.id.input_content);
        mContent=(TextView) mInputView.findViewById(cn.kehutong.shell.R.id.content);

        mMustFlag.setVisibility(mIsMustInput == true ? View.VISIBLE:View.INVISIBLE);
        mInputTitle.setText(mShowTitle);

        // GONE rather than INVISIBLE, so the hidden view takes no space. The content text is
        // applied only in text mode and the hint only in input mode.
        if (mIsEditOrText) {
            mContent.setVisibility(View.VISIBLE);
            mInputContent.setVisibility(View.GONE);
            mContent.setText(mContentInfo);
        } else {
            mContent.setVisibility(View.GONE);
            mInputContent.setVisibility(View.VISIBLE);
            mInputContent.setHint(mHintContent);
        }
    }

    public void setTitle(String title) {
        mInputTitle.setText(title);
    }

    /**
     * Writes the editable input, not the read-only text; setTextContent writes that one.
     */
    public void setContent(String content) {
        mInputContent.setText(content);
    }

    public void setTextContent(String content) {
        mContent.setText(content);
    }

    public void setHint(String hint) {
        mInputContent.setHint(hint);
    }

    /**
     * Whitespace at both ends is trimmed, so an input of only spaces returns an empty string.
     */
    public String getContent() {
        return mInputContent.getText().toString().trim();
    }

    /**
     * Only visibility changes here. Texts and hints set earlier stay as they were, so a hint from
     * XML that was skipped in text mode is still not applied after switching to input mode.
     */
    public void setEditFlag(boolean flag) {

        this.mIsEditOrText = flag;

        if(mIsEditOrText) {
            mContent.setVisibility(View.VISIBLE);
            mInputContent.setVisibility(View.GONE);
        }else {
            mContent.setVisibility(View.GONE);
            mInputContent.setVisibility(View.VISIBLE);
        }
    }
}
