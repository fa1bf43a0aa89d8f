package cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.talvotor.shell.unicomcenter.widget.sectiongridview.StickyGridHeadersGridView;

/**
 * 下拉刷新网格（PullRefStickyGridHeadersGridView）中的分组网格：按分组标题显示会话图片
 */
public class ExpandGridView extends StickyGridHeadersGridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
