package cn.talvotor.shell.unicomcenter.adapter.crm.account;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable contact name inside a list row: drawn in the link colour without an underline. The
 * creator of each span says what a tap does.
 */
public abstract class MyClickSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
