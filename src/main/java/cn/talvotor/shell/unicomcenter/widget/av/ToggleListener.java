/*
 * Callbacks for a view that switches on, off or disabled.
 */
package cn.talvotor.shell.unicomcenter.widget.av;

import android.view.View;

public interface ToggleListener {
	void toggleOn(View view);

	void toggleOff(View view);

	void toggleDisable(View view);
}
