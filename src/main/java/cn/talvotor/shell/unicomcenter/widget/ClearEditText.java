package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Search box with a clear icon, the same view as CustomCleanEditView under the name the CRM
 * search screens use.
 */
public class ClearEditText extends CustomCleanEditView {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
