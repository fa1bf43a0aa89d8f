package cn.talvotor.shell.unicomcenter.activity.crm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

public class CRMDetailView extends RelativeLayout {
    private String mDetailTitle;
    private TextView title;
    private TextView content;
    private ImageView operateIcon;

    public CRMDetailView(Context context) {
        super(context);
        initView(context, null);
    }

    public CRMDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CRMDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Index 0 is the first attribute declared in CrmDetailItem. Without attrs the title starts
     * empty.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray varray = context.obtainStyledAttributes(attrs, R.styleable.CrmDetailItem);
            mDetailTitle = varray.getString(0);
            varray.recycle();
        } else {
            mDetailTitle = "";
        }
        // The layout is attached to this view, so root is this RelativeLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.common_custom_crm_normal_detail_view, this, true);
        title = (TextView) root.findViewById(R.id.detail_title);
        operateIcon = (ImageView) root.findViewById(R.id.detail_operate_icon);
        content = (TextView) root.findViewById(R.id.detail_content);

        title.setText(mDetailTitle);
    }

    public void setDetailTitle(String titleString) {
        // A null or empty title is ignored, so the previous title stays.
        if (!TextUtils.isEmpty(titleString)) {
            title.setText(titleString);
        }
    }

    public void setDetailContent(String contentStr){
        content.setText(contentStr);
    }

    /**
     * mBackGround is a color resource id, and it is applied as the content text color.
     */
    public void setDetailBg(int mBackGround) {
        content.setTextColor(OldToNewUtil.getColor(getContext(), mBackGround));
    }

    public void setOperateIcon(int resId) {
        operateIcon.setImageResource(resId);
    }

    public ImageView getOperateIcon() {
        return operateIcon;
    }
}
