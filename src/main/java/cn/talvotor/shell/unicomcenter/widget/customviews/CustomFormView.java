/*
 * Builds one form row with a title, a content text, a right arrow or a delete icon, and top and
 * bottom divider lines whose left margins can be set. initView runs from every constructor. When
 * attributes are present it reads them by index; otherwise it uses both lines visible with zero
 * margins. It then inflates the layout, applies visibility, margins and texts, and wires the
 * delete icon. setRightArrow and setDeleteIconShow each hide the other icon, so only one of arrow
 * and delete icon shows at a time. Tapping the delete icon clears the content and switches back to
 * the arrow.
 */
package cn.talvotor.shell.unicomcenter.widget.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

public class CustomFormView extends LinearLayout {
    private boolean mBottomLineVisible;

    private TextView mTopLine;

    private TextView mBottomLine;

    /**
     * Left margin of the top divider in pixels; 0 puts the line flush with the row's left edge.
     */
    private int mTopLineLeft = 0;

    private int mBottomLineLeft = 0;

    private TextView mFormTitleView;

    private TextView mFormContentView;

    private String mFormTitle;

    private String mFormContent;

    private ImageView mArrowView;

    /**
     * Starts false, so the arrow is hidden unless the attribute turns it on.
     */
    private boolean mArrowVisible;

    private boolean mTopLineVisible;

    private RelativeLayout mLayout;

    private ImageView mDeleteView;

    public CustomFormView(Context context) {
        super(context);
        initView(context, null);
    }

    public CustomFormView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomFormView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        // Styleable indexes: 0 top line visible, 1 bottom line visible, 2 top margin, 3 bottom
        // margin, 4 title, 5 content, 6 arrow visible.
        if(null != attrs){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFormView);
            mTopLineLeft = a.getDimensionPixelSize(
                    2,
                    0);
            mBottomLineLeft = a.getDimensionPixelSize(
                    3,
                    0);
            // The default is the field's current value, which is still false here, so a divider
            // hides unless its attribute is true.
            mTopLineVisible = a.getBoolean(
                    0,
                    mTopLineVisible);
            mBottomLineVisible = a.getBoolean(
                    1,
                    mBottomLineVisible);
            mArrowVisible = a.getBoolean(
                    6,
                    mArrowVisible);
            mFormTitle = a.getString(4);
            mFormContent = a.getString(5);
            // Recycled before inflation because every value is already stored in a field.
            a.recycle();
        }else{
            // mArrowVisible stays false and the title and content stay null here, so a code-built
            // row shows both lines, no arrow and empty texts.
            mTopLineLeft = 0;
            mBottomLineLeft = 0;
            mTopLineVisible = true;
            mBottomLineVisible = true;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.custom_form_view, this, true);

        mTopLine = (TextView)view.findViewById(R.id.top_line);
        mBottomLine = (TextView)view.findViewById(R.id.bottom_line);
        mFormTitleView = (TextView)view.findViewById(R.id.form_title);
        mFormContentView = (TextView)view.findViewById(R.id.form_content);
        mArrowView = (ImageView)view.findViewById(R.id.form_right_arrow);
        mLayout = (RelativeLayout)view.findViewById(R.id.form_layout);
        mDeleteView = (ImageView) view.findViewById(R.id.delete_icon_view);

        mTopLine.setVisibility(mTopLineVisible ? VISIBLE : GONE);
        mBottomLine.setVisibility(mBottomLineVisible ? VISIBLE : GONE);
        mArrowView.setVisibility(mArrowVisible ? VISIBLE : GONE);
        // The delete icon always starts hidden, whatever the attributes say.
        mDeleteView.setVisibility(GONE);

        // The cast requires the divider's parent in custom_form_view to be a RelativeLayout, or a
        // ClassCastException is thrown; setLayoutParams is called again so the new margin is laid
        // out.
        RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) mTopLine.getLayoutParams();
        tlp.setMargins(mTopLineLeft, 0, 0, 0);
        mTopLine.setLayoutParams(tlp);

        RelativeLayout.LayoutParams blp = (RelativeLayout.LayoutParams) mBottomLine.getLayoutParams();
        blp.setMargins(mBottomLineLeft, 0, 0, 0);
        mBottomLine.setLayoutParams(blp);

        mFormTitleView.setText(mFormTitle);
        mFormContentView.setText(mFormContent);

        // Clearing the content and calling setRightArrow(true) swaps the delete icon back to the
        // arrow.
        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mFormContentView.setText("");
                setRightArrow(true);
            }
        });
    }

    public void setFormTitle(String formTitle){
        mFormTitleView.setText(formTitle);
    }

    public void setFormContent(String formContent){
        mFormContentView.setText(formContent);
    }

    /**
     * Trimmed, so content "  abc " gives "abc" and whitespace-only content gives "".
     */
    public String getFormContent(){
        return mFormContentView.getText().toString().trim();
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE.
     */
    public void displayTopLine(int visible){
        mTopLine.setVisibility(visible);
    }

    public void displayBoottomLine(int visible){
        mBottomLine.setVisibility(visible);
    }

    /**
     * leftSize is in pixels; the top, right and bottom margins are reset to 0.
     */
    public void marginLeftTopLine(int leftSize){
        RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) mTopLine.getLayoutParams();
        tlp.setMargins(leftSize, 0, 0, 0);
        mTopLine.setLayoutParams(tlp);
    }

    public void marginLeftBottomLine(int leftSize){
        RelativeLayout.LayoutParams tlp = (RelativeLayout.LayoutParams) mBottomLine.getLayoutParams();
        tlp.setMargins(leftSize, 0, 0, 0);
        mBottomLine.setLayoutParams(tlp);
    }

    /**
     * Changes only the inner RelativeLayout, not this outer view.
     */
    public void enableClick(boolean enable){
        mLayout.setEnabled(enable);
        mLayout.setClickable(enable);
    }

    /**
     * Also hides the delete icon, so isShow false leaves neither icon visible.
     */
    public void setRightArrow(boolean isShow){
        mArrowView.setVisibility(isShow ? VISIBLE : GONE);
        mDeleteView.setVisibility(GONE);
    }

    /**
     * Swaps the arrow for the delete icon; its listener from initView then clears the content on
     * tap.
     */
    public void setDeleteIconShow(){
        mArrowView.setVisibility(GONE);
        mDeleteView.setVisibility(VISIBLE);
    }
}
