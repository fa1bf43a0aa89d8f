package cn.talvotor.shell.unicomcenter.activity.crm.solution.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.talvotor.shell.unicomcenter.widget.FlowLayout;

/**
 * 解决方案标签容器：标签从左到右排列，一行放不下时自动换行
 */
public class AutoDisplayChildViewContainer extends FlowLayout {

    public AutoDisplayChildViewContainer(Context context) {
        super(context);
    }

    public AutoDisplayChildViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
