/*
 * Keeps one app-wide list of fragments used as a back stack, whose last element is treated as the
 * current fragment. add appends a fragment, and removeOldAndAddNew moves a fragment to the top by
 * first dropping entries equal to it. remove and removeAll drop entries. All callers share the
 * list through the instance that getInstance creates on its first call.
 */
package cn.talvotor.shell.netmeeting.ui;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * @ClassName FragmentStack 
 * @Description Fragment backstack
 */
public class FragmentStack {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static FragmentStack mFragmentInstance = null;
	private List<Fragment> mStackList = new ArrayList<Fragment>();

	private FragmentStack() {
	}

	public static FragmentStack getInstance() {

		if (mFragmentInstance == null) {
			mFragmentInstance = new FragmentStack();
		}
		return mFragmentInstance;
	}

	/**
	 * @Title: getCurrentFragment
	 * @Description: 获取当前的Fragment
	 */
	public Fragment getCurrentFragment() {

		Fragment lastCurFragment = null;
		if (!mStackList.isEmpty()) {
			// The top of the stack is the last index; an empty list gives null.
			lastCurFragment = mStackList.get(mStackList.size() - 1);
		}
		return lastCurFragment;

	}

	/**
	 * @Title: add
	 * @Description: 增加一个fragment
	 */
	public void add(Fragment fragment) {
		synchronized (fragment) {
			mStackList.add(fragment);
		}
	}

	/**
	 * @param fragment
	 * @Title: removeOldAndAddNew
	 * @Description: 将与之相同的fragment都删除，再加入新的fragment
	 */
	public void removeOldAndAddNew(Fragment fragment) {
		synchronized (fragment) {
			Iterator<Fragment> iterator = mStackList.iterator();
			// Every entry equal to the argument is removed, not just the first, so duplicates
			// disappear too.
			while (iterator.hasNext()) {
				if (fragment.equals(iterator.next())) {
					iterator.remove();
				}
			}
			// Appending after the removal loop leaves the fragment exactly once, at the top.
			this.mStackList.add(fragment);
		}
	}

	/**
	 * @Title: removeAll
	 * @Description: 将所有的fragment都删除
	 */
	public void removeAll() {
		if (this.mStackList != null) {
			this.mStackList.clear();
		}
	}

	/**
	 * @Title: remove
	 * @Description: 将与之相同的fragment都删除
	 */
	public void remove(Fragment fragment) {
		synchronized (fragment) {
			Iterator<Fragment> iterator = mStackList.iterator();
			while (iterator.hasNext()) {
				if (fragment.equals(iterator.next())) {
					iterator.remove();
				}
			}
		}
	}

}
