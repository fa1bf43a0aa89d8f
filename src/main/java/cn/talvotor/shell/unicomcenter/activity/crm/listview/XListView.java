package cn.talvotor.shell.unicomcenter.activity.crm.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

/**
 * The pull-to-refresh list of the CRM screens: the shared pull-down refresh / pull-up load-more
 * list, plus hiding and showing the load-more footer when a page comes back short or full, and a
 * footer hint text of the caller's choice.
 */
public class XListView extends cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView {

    private XListViewFooter mFooter;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        // The load-more footer is added by setAdapter; it is kept for the hint text.
        if (v instanceof XListViewFooter) {
            mFooter = (XListViewFooter) v;
        }
        super.addFooterView(v, data, isSelectable);
    }

    /** No more pages: the footer is hidden and pulling up loads nothing. */
    public void hidFootView() {
        setPullLoadEnable(false);
    }

    /** More pages may follow: the footer shows again and pulling up loads the next page. */
    public void showFootView() {
        setPullLoadEnable(true);
    }

    /** Sets the footer's hint text. */
    public void setBottomNoMoreTip(String tip) {
        if (mFooter != null) {
            ((TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview)).setText(tip);
        }
    }
}
