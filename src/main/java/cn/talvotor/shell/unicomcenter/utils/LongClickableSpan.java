/*
 * A ClickableSpan whose subclasses must also implement a long-press handler.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.text.style.ClickableSpan;
import android.view.View;

public abstract class LongClickableSpan extends ClickableSpan {
    public abstract void onLongClick(View widget);
}
