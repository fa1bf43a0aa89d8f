package cn.talvotor.shell.netmeeting.views.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A menu laid over the whole screen beside a target view: up to three buttons, each an icon over a
 * text. Tapping a button tells the callback its number (1 to 3) and closes the menu; tapping
 * anywhere else only closes it.
 */
public class ShowTipsView extends RelativeLayout {

	private View mTarget;
	private int mDelay;
	private final String[] mTexts = new String[4];
	private final int[] mIcons = new int[4];
	private ShowTipsViewInterface mCallback;
	private boolean mShown;

	public ShowTipsView(Context context) {
		super(context);
		setBackgroundColor(Color.argb(0x99, 0, 0, 0));
		setClickable(true);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	void setTarget(View target) {
		mTarget = target;
	}

	void setDelay(int delay) {
		mDelay = delay;
	}

	void setButton(int number, String text) {
		mTexts[number] = text;
	}

	void setIcon(int number, int resId) {
		mIcons[number] = resId;
	}

	void setCallback(ShowTipsViewInterface callback) {
		mCallback = callback;
	}

	/**
	 * Shows the buttons chosen by show1 to show3 over activity, under the target view; title, when
	 * not empty, stands above them.
	 */
	public void show(final Activity activity, boolean show1, boolean show2, boolean show3,
			String title) {
		if (activity == null || activity.isFinishing() || mShown) {
			return;
		}
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		box.setClickable(true);
		if (title != null && title.length() > 0) {
			TextView titleView = new TextView(getContext());
			titleView.setText(title);
			titleView.setGravity(Gravity.CENTER);
			box.addView(titleView);
		}
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		boolean[] shown = { false, show1, show2, show3 };
		for (int i = 1; i <= 3; i++) {
			if (shown[i] && mTexts[i] != null) {
				row.addView(button(i), new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		box.addView(row);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (mTarget != null) {
			int[] location = new int[2];
			mTarget.getLocationInWindow(location);
			lp.topMargin = location[1] + mTarget.getHeight();
		} else {
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		addView(box, lp);
		mShown = true;
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		postDelayedOn(decor, new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing() && getParent() == null) {
					decor.addView(ShowTipsView.this, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		});
	}

	private void postDelayedOn(View view, Runnable r) {
		if (mDelay > 0) {
			view.postDelayed(r, mDelay);
		} else {
			view.post(r);
		}
	}

	private View button(final int number) {
		TextView button = new TextView(getContext());
		button.setText(mTexts[number]);
		button.setGravity(Gravity.CENTER);
		if (mIcons[number] != 0) {
			button.setCompoundDrawablesWithIntrinsicBounds(0, mIcons[number], 0, 0);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mCallback != null) {
					mCallback.gotItClicked(number);
				}
			}
		});
		return button;
	}

	/** Takes the menu off the screen. */
	public void dismiss() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		mShown = false;
	}
}
