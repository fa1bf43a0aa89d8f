package cn.talvotor.shell.netmeeting.views.floatview;

import android.content.Context;
import android.view.View;

/**
 * Builds a ShowTipsView: the view it points at, up to three buttons (each an icon and a text), the
 * delay before it shows and who hears the buttons.
 */
public class ShowTipsBuilder {

	private final ShowTipsView mView;

	public ShowTipsBuilder(Context context) {
		mView = new ShowTipsView(context);
	}

	public ShowTipsBuilder setTarget(View target) {
		mView.setTarget(target);
		return this;
	}

	/** Milliseconds between show() and the tips appearing. */
	public ShowTipsBuilder setDelay(int delay) {
		mView.setDelay(delay);
		return this;
	}

	public ShowTipsBuilder setButton1(String text) {
		mView.setButton(1, text);
		return this;
	}

	public ShowTipsBuilder setButton2(String text) {
		mView.setButton(2, text);
		return this;
	}

	public ShowTipsBuilder setButton3(String text) {
		mView.setButton(3, text);
		return this;
	}

	public ShowTipsBuilder setRoomDrawIcon1(int resId) {
		mView.setIcon(1, resId);
		return this;
	}

	public ShowTipsBuilder setRoomDrawIcon2(int resId) {
		mView.setIcon(2, resId);
		return this;
	}

	public ShowTipsBuilder setRoomDrawIcon3(int resId) {
		mView.setIcon(3, resId);
		return this;
	}

	public ShowTipsBuilder setCallback(ShowTipsViewInterface callback) {
		mView.setCallback(callback);
		return this;
	}

	public ShowTipsView build() {
		return mView;
	}
}
