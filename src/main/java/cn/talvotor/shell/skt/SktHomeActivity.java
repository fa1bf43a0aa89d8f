/*
 * Home screen with a bottom tab bar of three fragments. Each tab is built from matching entries in
 * the fragment, icon and label arrays. bindData fills the injected tab host and then stores this
 * instance in a static field. Other screens can then call getInstance().backForFirstTab() to jump
 * back to the first tab.
 */
package cn.talvotor.shell.skt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.fragment.SktInventoryFragment;
import cn.talvotor.shell.skt.fragment.SktMoreFragment;
import cn.talvotor.shell.skt.fragment.SktNewSeatFragment;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

@ContentView(R.layout.activity_skt_home)
public class SktHomeActivity extends SktActivity {

	@ViewInject(android.R.id.tabhost)
	private FragmentTabHost mTabHost;

	/**
	 * The three arrays are read by the same tab index, so they must keep equal length and matching
	 * order. The loop runs over the fragment array's length.
	 */
	private Class mFragmentArray[] = { SktInventoryFragment.class, SktNewSeatFragment.class, SktMoreFragment.class };

	private int mImageViewArray[] = { R.drawable.skt_center_inventory_selector, R.drawable.skt_center_seat_selector, R.drawable.skt_center_more_selector };

	private String mTextViewArray[] = { "话单", "坐席", "更多" };

	/* 自身实例，外部使用回到首页 */
	private static SktHomeActivity mSktHomeActivity;

	/**
	 * Starts a new instance. getInstance returns it only after its bindData has run.
	 */
	public static void showHome(Activity activity) {
		Intent it = new Intent();
		it.setClass(activity, SktHomeActivity.class);
		activity.startActivity(it);
	}

	@Override
	protected void initBundle(Bundle bundle) {

	}

	@Override
	protected void bindData() {
		// setup must come before addTab. Fragments are swapped into R.id.framelayout through the
		// support fragment manager.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.framelayout);

		int count = mFragmentArray.length;
		for (int i = 0; i < count; i++) {
			// The label text also serves as the tab's tag.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextViewArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, mFragmentArray[i], null);
			// Each pass overwrites the host's view tag, so it ends as the last index, 2.
			mTabHost.setTag(i);
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.color_tab_bg);
			mTabHost.getTabWidget().setDividerDrawable(R.color.color_tab_bg);
		}

		mSktHomeActivity = this;
	}

	/**
	 * 创建底部标签的视图
	 * 
	 * @param index
	 * @return
	 */
	private View getTabItemView(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.skt_tab_bottom_nav, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.tv_icon);
		textView.setText(mTextViewArray[index]);

		return view;
	}

	/**
	 * 提供外部跳转回首页使用
	 * 
	 * @return
	 */
	public static SktHomeActivity getInstance() {
		return mSktHomeActivity;
	}

	public void backForFirstTab() {
		mTabHost.setCurrentTab(0);
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static reference, so only a reference to
		// this activity is cleared.
		if (mSktHomeActivity == this) {
			mSktHomeActivity = null;
		}
		super.onDestroy();
	}
}
