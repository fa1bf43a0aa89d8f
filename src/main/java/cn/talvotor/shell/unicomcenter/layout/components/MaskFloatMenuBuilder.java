/*
 * Shows a popup menu over a translucent mask inside a given ViewGroup, or inside an activity's
 * content view, built from a LinkedHashMap whose keys become item tags and whose values become
 * item text, in map order with splitters between items. All state is static, so the root view,
 * gravity and showing flag are shared across calls, and each new show overwrites them. Touching
 * the mask or tapping the cancel view hides the menu with slide and fade animations and removes
 * the views 300 ms later. hideMaskFloatMenu removes them at once without animation. The caller's
 * click listener gets item clicks and can read the view tag to tell the items apart.
 */
package cn.talvotor.shell.unicomcenter.layout.components;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

import java.util.LinkedHashMap;

/**
 * 对话框构造类
 * 
 */
public class MaskFloatMenuBuilder {
	// 遮罩动画
	private static Animation MASK_IN_ANIMATION = new AlphaAnimation(0.2f, 1.0f);
	private static Animation MASK_OUT_ANIMATION = new AlphaAnimation(1.0f, 0.2f);

	// 上下方菜单项动画
	private static Animation MENU_BOTTOM_IN_ANIMATION = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
	/**
	 * RELATIVE_TO_SELF means 1.0 is the view's own height: bottom-in moves Y from 1.0 to 0.0 so
	 * the menu rises from below, and this out animation reverses that.
	 */
	private static Animation MENU_BOTTOM_OUT_ANIMATION = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
	/**
	 * The top pair uses -1.0, one own height above its place, so the menu drops in from above and
	 * leaves upward.
	 */
	private static Animation MENU_TOP_IN_ANIMATION = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
	private static Animation MENU_TOP_OUT_ANIMATION = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, -1.0f);

	/**
	 * menuIsShowing reads this flag, doHide uses menuGravity to pick the out animation, and
	 * hideMaskFloatMenu() uses menuRootView to find the menu it should remove.
	 */
	private static boolean menuShowing = false;
	private static int menuGravity = Gravity.BOTTOM;
	private static ViewGroup menuRootView = null;
	static {
		// Every animation runs 250 ms, and doHide waits 300 ms before removing the views, so the
		// out animations can finish first.
		MASK_IN_ANIMATION.setDuration(250);
		MASK_OUT_ANIMATION.setDuration(250);
		MENU_BOTTOM_IN_ANIMATION.setInterpolator(new AccelerateDecelerateInterpolator());
		MENU_BOTTOM_IN_ANIMATION.setDuration(250);
		MENU_BOTTOM_OUT_ANIMATION.setInterpolator(new AccelerateDecelerateInterpolator());
		MENU_BOTTOM_OUT_ANIMATION.setDuration(250);
		MENU_TOP_IN_ANIMATION.setInterpolator(new AccelerateDecelerateInterpolator());
		MENU_TOP_IN_ANIMATION.setDuration(250);
		MENU_TOP_OUT_ANIMATION.setInterpolator(new AccelerateDecelerateInterpolator());
		MENU_TOP_OUT_ANIMATION.setDuration(250);
	}

	/**
	 * 显示浮动在顶部的菜单
	 * @param rootView
	 * @param topMargin 顶部距离
	 * @param menuItemsMap
	 * @param onClickListener
	 */
	public static void showTopMaskFloatMenu(ViewGroup rootView, int topMargin,
			LinkedHashMap<String, String> menuItemsMap, OnClickListener onClickListener) {
		showMaskFloatMenu(rootView, menuItemsMap, onClickListener, Gravity.TOP, topMargin);
	}

	/**
	 * 顶部弹出
	 */
	public static void showTopMaskFloatMenu(Activity activity,
			int topMargin, LinkedHashMap<String, String> menuItemsMap,
			OnClickListener onClickListener) {
		// The root is the view with id android.R.id.content inside the window's decor view, so the
		// mask and menu are added as children of that view.
		showMaskFloatMenu((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content), menuItemsMap,
				onClickListener, Gravity.TOP, topMargin);
	}

	/**
	 * 底部弹出
	 */
	public static void showBottomMaskFloatMenu(ViewGroup rootView, int bottomMargin, LinkedHashMap<String, String> menuItemsMap, OnClickListener onClickListener) {
		showMaskFloatMenu(rootView, menuItemsMap, onClickListener, Gravity.BOTTOM, bottomMargin);
	}

	/**
	 * 底部弹出
	 */
	public static void showBottomMaskFloatMenu(Activity activity, int bottomMargin, LinkedHashMap<String, String> menuItemsMap, OnClickListener onClickListener) {
		showMaskFloatMenu((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content), menuItemsMap, onClickListener, Gravity.BOTTOM, bottomMargin);
	}

	/**
	 * 中间弹出
	 * 
	 */
	public static void showCenterMaskFloatMenu(ViewGroup rootView, int leftRightMargin, LinkedHashMap<String, String> menuItemsMap, OnClickListener onClickListener) {
		// For the center variant, the margin is applied on the left and right instead of the top
		// or bottom, and the menu enters with the top slide animation.
		showMaskFloatMenu(rootView, menuItemsMap, onClickListener, Gravity.CENTER_VERTICAL, leftRightMargin);
	}

	/**
	 * 中间弹出
	 * 
	 */
	public static void showCenterMaskFloatMenu(Activity activity, int leftRightMargin, LinkedHashMap<String, String> menuItemsMap, OnClickListener onClickListener) {
		showMaskFloatMenu((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content), menuItemsMap, onClickListener, Gravity.CENTER_VERTICAL, leftRightMargin);
	}

	/**
	 * 是否有悬浮框显示?
	 * @return
	 */
	public static Boolean menuIsShowing() {
		// The value turns false as soon as a hide starts, before the delayed view removal.
		return menuShowing;
	}

	/**
	 * Removes the mask and menu from the passed root and then from the remembered root, both
	 * without animation; passing null handles only the remembered root.
	 */
	public static void hideMaskFloatMenu(ViewGroup rootView) {
		if (rootView != null) {
			// findViewById returns the first match, so each pass removes at most one mask and one
			// menu from that root.
			LinearLayout maskLayout = (LinearLayout) rootView.findViewById(R.id.mask_float_menu_mask_layout);
			LinearLayout menuLayout = (LinearLayout) rootView.findViewById(R.id.mask_float_menu_content_layout);

			doHideNoAnimation(rootView, maskLayout, menuLayout);
		}

		if (menuRootView != null) {
			LinearLayout maskLayout = (LinearLayout) menuRootView.findViewById(R.id.mask_float_menu_mask_layout);
			LinearLayout menuLayout = (LinearLayout) menuRootView.findViewById(R.id.mask_float_menu_content_layout);

			doHideNoAnimation(menuRootView, maskLayout, menuLayout);
			menuRootView = null;
		}
	}

	public static void hideMaskFloatMenu() {
		hideMaskFloatMenu(null);
	}
	
	private static void doHideNoAnimation(final ViewGroup rootView,
			final LinearLayout maskLayout,
			final LinearLayout menuLayout) {

		// The null checks let this run on a root that holds no menu, and the flag is reset either
		// way.
		if (menuLayout != null) {
			menuLayout.removeAllViews();
			menuLayout.setVisibility(View.GONE);
			rootView.removeView(menuLayout);
		}

		if (maskLayout != null) {
			maskLayout.removeAllViews();
			maskLayout.setVisibility(View.GONE);
			rootView.removeView(maskLayout);
		}

		menuShowing = false;
	}

	private static void doHide(final ViewGroup rootView,
			final LinearLayout maskLayout, final LinearLayout menuLayout) {
		// 动画
		if (menuLayout != null) {
			// Any gravity other than BOTTOM, including CENTER_VERTICAL, leaves with the top
			// slide-out animation.
			if (menuGravity == Gravity.BOTTOM) {
				menuLayout.startAnimation(MENU_BOTTOM_OUT_ANIMATION);
			} else {
				menuLayout.startAnimation(MENU_TOP_OUT_ANIMATION);
			}

			// The visibility goes to GONE at once while the animation still plays on the view, and
			// removal from the root waits for the handler below.
			menuLayout.setVisibility(View.GONE);
		}
		if (maskLayout != null) {
			maskLayout.startAnimation(MASK_OUT_ANIMATION);
			maskLayout.setVisibility(View.GONE);
		}
		// 动画停止后执行移除操作
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// This runs 300 ms after the hide starts, past the 250 ms animations, on the
				// looper of the thread that created the Handler.
				if (menuLayout != null) {
					rootView.removeView(menuLayout);
				}
				if (maskLayout != null) {
					rootView.removeView(maskLayout);
				}
				menuRootView = null;
			}
		}, 300);

		// The flag is cleared before the delayed removal, so menuIsShowing already returns false
		// during the 300 ms gap.
		menuShowing = false;
	}

	private static void showMaskFloatMenu(final ViewGroup rootView, LinkedHashMap<String, String> menuItemsMap, OnClickListener onClickListener,
			int layoutGravity, int topOrBottomMargin) {
		// The root is remembered so that hideMaskFloatMenu() with no argument can find this menu
		// later.
		menuRootView = rootView;

		LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
		// The mask is inflated without a parent, so its layout params come from rootView.addView
		// below.
		final LinearLayout maskLayout = (LinearLayout) inflater.inflate(R.layout.mask_float_menu_mask_layout, null);
		// 遮罩层设置透明度
		maskLayout.getBackground().setAlpha(80);

		final LinearLayout menuLayout = (LinearLayout) inflater.inflate(R.layout.mask_float_menu_content_layout, null);
		// Places the items inside the menu layout, so BOTTOM gathers them at its lower edge; the
		// same value also picks the animations and margins further down.
		menuLayout.setGravity(layoutGravity);
		menuGravity = layoutGravity;

		// 遮罩层设置触摸事件,点击遮罩时执行隐藏动作
		maskLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The menu hides only when the finger lifts, and returning true for every action
				// keeps touches from reaching the views under the mask.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					doHide(rootView, maskLayout, menuLayout);
				}
				return true;
			}
		});
		// 设置菜单项
		int menuIndex = 0;
		// The count keeps splitters between items only: with 3 items, menuIndex 1 and 2 get a
		// splitter and item 3 does not, which gives 2 splitters.
		int menuCount = menuItemsMap.size();

		for (String menuItemTag : menuItemsMap.keySet()) {
			menuIndex++;
			// 创建菜单项
			TextView menuItem = buildMenuItem(rootView.getContext(), inflater,
					menuItemTag, menuItemsMap.get(menuItemTag), onClickListener);
			// Each item is inserted ahead of the last two children of the inflated menu layout, so
			// items keep map order before those fixed views; the layout must already hold at least
			// two children.
			menuLayout.addView(menuItem, menuLayout.getChildCount() - 2);
			ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) menuItem.getLayoutParams();
			// 设置左右留出的小空
			int lrMarginPixels = DisplayMetricsHelper.dip2px(rootView.getContext(), 6);
			int verticalMarginPixels = DisplayMetricsHelper.dip2px(rootView.getContext(), 1);
			// Leaves 6 dp on the left and right and no top or bottom margin.
			mlp.setMargins(lrMarginPixels, 0, lrMarginPixels,0);
			menuItem.setLayoutParams(mlp);

			// 创建菜单项分隔器
			if (menuIndex < menuCount) {
				TextView splitter = buildMenuSplitter(rootView.getContext(), inflater);
				// The splitter then reuses the item's params object, so it gets the same 6 dp side
				// margins.
				menuLayout.addView(splitter, menuLayout.getChildCount() - 2);

				// 设置左右留出的小空
				splitter.setLayoutParams(mlp);
			}
		}

		// 添加动画遮罩层
		rootView.addView(maskLayout);
		// 添加菜单
		rootView.addView(menuLayout);
		// 开始动画
		maskLayout.startAnimation(MASK_IN_ANIMATION);
		// The view has these params only because addView gave it the root's default ones, so the
		// root must produce MarginLayoutParams, as FrameLayout and LinearLayout do.
		MarginLayoutParams lyParams = (MarginLayoutParams) menuLayout.getLayoutParams();
		// The margin argument is in dp and is turned into pixels by DisplayMetricsHelper before it
		// is applied below.
		int marginPixels = DisplayMetricsHelper.dip2px(rootView.getContext(), topOrBottomMargin);
		if (menuGravity == Gravity.BOTTOM) {
			menuLayout.startAnimation(MENU_BOTTOM_IN_ANIMATION);
			lyParams.setMargins(0, 0, 0, marginPixels);
		} else if (menuGravity == Gravity.TOP) {
			menuLayout.startAnimation(MENU_TOP_IN_ANIMATION);
			lyParams.setMargins(0, marginPixels, 0, 0);
		} else if (menuGravity == Gravity.CENTER_VERTICAL) {
			menuLayout.startAnimation(MENU_TOP_IN_ANIMATION);
			lyParams.setMargins(marginPixels, 0, marginPixels, 0);
		}
		menuLayout.setLayoutParams(lyParams);

		menuShowing = true;

		// 为取消按钮设置事件
		TextView hideMenu = (TextView) menuLayout.findViewById(R.id.hide_mask_float_menu);
		// The cancel view must exist in the content layout, and tapping it hides the menu with
		// animation, just like a tap on the mask.
		hideMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doHide(rootView, maskLayout, menuLayout);
			}
		});
	}
	
	/**
	 * Each item carries its map key as its tag and its map value as its text, and all items share
	 * the one listener the caller passed in.
	 */
	private static TextView buildMenuItem(Context context, LayoutInflater inflater, String menuItemTag, String menuItemText, OnClickListener onClickListener) {
		TextView menuItem = (TextView) inflater.inflate(R.layout.mask_float_menu_item_view, null);
		menuItem.setTag(menuItemTag);
		menuItem.setText(menuItemText);
		menuItem.setOnClickListener(onClickListener);
		return menuItem;

	}

	private static TextView buildMenuSplitter(Context context, LayoutInflater inflater) {
		TextView splitter = (TextView) inflater.inflate(R.layout.mask_float_menu_splitter_view, null);
		// Forces the splitter to a height of 1 dp, whatever height the inflated layout gives it.
		splitter.setHeight(DisplayMetricsHelper.dip2px(context, 1));
		return splitter;
	}
}
