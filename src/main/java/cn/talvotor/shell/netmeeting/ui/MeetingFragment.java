package cn.talvotor.shell.netmeeting.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.kehutong.shell.R;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

/**
 * The page stack of the meeting module inside one hosting activity: replace and show put a page on
 * the back stack, remove takes one page out, back goes one page back or leaves the activity.
 */
public class MeetingFragment extends Fragment {

	/**
	 * Puts fragment in place of the page in the container; back returns to the page replaced.
	 */
	public void replace(int containerId, Fragment fragment) {
		FragmentTransaction ft = slide();
		if (ft != null) {
			ft.replace(containerId, fragment).addToBackStack(null).commit();
		}
	}

	/**
	 * Adds fragment over the pages in the container; back takes it away again.
	 */
	public void show(int containerId, Fragment fragment) {
		FragmentTransaction ft = slide();
		if (ft != null) {
			ft.add(containerId, fragment).addToBackStack(null).commit();
		}
	}

	/** A transaction with the pages' slide animations; null when this page has no manager. */
	private FragmentTransaction slide() {
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			return null;
		}
		return fm.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
				R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * Takes fragment out of its container without touching the back stack.
	 */
	public void remove(Fragment fragment) {
		FragmentManager fm = getFragmentManager();
		if (fm == null || !fragment.isAdded()) {
			return;
		}
		fm.beginTransaction().remove(fragment).commit();
	}

	/**
	 * Goes back one page; on the first page of the activity it leaves the activity.
	 */
	public void back() {
		FragmentManager fm = getFragmentManager();
		if (fm != null && fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return;
		}
		Activity act = getActivity();
		if (act != null) {
			AppMainForMelderia.getApp().getActivityManager().popActivity(act);
			act.finish();
		}
	}
}
