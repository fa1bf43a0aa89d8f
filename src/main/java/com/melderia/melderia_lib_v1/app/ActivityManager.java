/*
 * Keeps one process-wide stack of open activities, with the most recent on top. Callers push
 * activities as screens start and pop them to finish them. getScreenManager lazily creates the
 * single instance, but the stack is a static field that is only created on the first push, so
 * every method treats a stack that was never used as empty. The close methods call finish on each
 * activity and also drop it from the stack, so the two stay in step.
 */
package com.melderia.melderia_lib_v1.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

// 栈管理类
public class ActivityManager {

	private static Stack<Activity> activityStack;
	private static ActivityManager instance;

	private ActivityManager() {

	}

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 弹出ac
	 * 
	 * @param activity
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			// Searches from the top down and removes only the first match, so if the same activity
			// was pushed twice the lower entry stays; if nothing was ever pushed the size is 0 and
			// the loop is skipped.
			int stackSize = getStackSize();
			for (int i = stackSize; i > 0; i--) {
				if (activityStack.elementAt(i - 1).equals(activity)) {
					activityStack.remove(i - 1);
					break;
				}
			}
		}
	}

	/**
	 * 返回堆栈大小
	 * 
	 * @return
	 */
	public int getStackSize() {
		return activityStack == null ? 0 : activityStack.size();
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 * 
	 * @return
	 */
	public Activity currentActivity() {
		Activity activity = null;
		if (activityStack != null && !activityStack.empty()) {
			activity = activityStack.lastElement();
		}
		return activity;
	}

	/**
	 * 将当前Activity推入堆栈
	 * 
	 * @param activity
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 关闭所有的Activity（参数cls未被使用）
	 * 
	 * @param cls
	 */
	public void popAllActivityExceptOne(Class cls) {
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			popActivity(activity);
		}
	}

	/**
	 * 从最后一个Activity开始关闭，共关闭leaveSize个；栈中数量不多于leaveSize时不做处理
	 * 
	 * @param leaveSize
	 */
	public void popActivityFromLast(int leaveSize) {
		int activityStackSize = getStackSize();
		int leaves = activityStackSize - leaveSize;
		List<Integer> removeActivityList = new ArrayList<Integer>();
		if (leaves > 0) {
			// Example: with 5 entries and leaveSize 2, leaves is 3, so indices 5 and 4 are
			// finished and popped and the bottom 3 remain.
			for (int i = activityStackSize; i > leaves; i--) {
				removeActivityList.add(i);
			}
			for (Integer index : removeActivityList) {
				activityStack.elementAt(index - 1).finish();
				activityStack.pop();// 推出
			}
		}
	}

	/**
	 * 移除所有的Activity
	 */
	public void popAllActivity() {
		int activityStackSize = getStackSize();
		List<Integer> removeActivityList = new ArrayList<Integer>();
		for (int i = activityStackSize; i > 0; i--) {
			removeActivityList.add(i);
		}
		for (Integer index : removeActivityList) {
			activityStack.elementAt(index - 1).finish();
			activityStack.pop();// 推出
		}
	}

	/**
	 * 只保留当前的Activity
	 * 
	 * @param activity
	 */
	public void popAllActivityLeaveTopOne(Activity activity) {
		// activity为启动的activity
		int size = getStackSize();
		boolean flag = true;
		if (activity != null) {
			for (int i = size; i > 0; i--) {
				// Walking from the top, only the first entry equal to the given activity is
				// spared; any other copy of it further down is finished too.
				if (!activityStack.elementAt(i - 1).equals(activity) || !flag) {
					activityStack.elementAt(i - 1).finish();
				} else {
					flag = false;
				}
			}
			// The stack is rebuilt to hold only the given activity, which is pushed even if it was
			// never on the stack.
			clearActivityStack();
			pushActivity(activity);
		}
	}

	/**
	 * 清空栈
	 */
	private void clearActivityStack() {
		if (activityStack != null && activityStack.size() > 0) {
			activityStack.clear();
		}
	}

	/**
	 * 栈中是否包含某个实例activity
	 * 
	 * @param cls
	 * @return
	 */
	public boolean isContainInstanseActivty(Class<?> cls) {
		boolean isContain = false;
		if (activityStack != null) { // 查找是否存在
			for (@SuppressWarnings("rawtypes")
			Iterator iterator = activityStack.iterator(); iterator.hasNext();) {
				Activity tempActivity = (Activity) iterator.next();
				// Matches the exact runtime class, so an instance of a subclass of cls does not
				// count.
				if (tempActivity.getClass() == cls) {
					isContain = true;
					break;
				}
			}
		}
		return isContain;
	}
}
