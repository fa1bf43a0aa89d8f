/*
 * Shows a set of images full-screen in a swipeable pager, in one of three modes picked by the
 * "state" intent extra. In "local" mode each page can be ticked or unticked, which edits the
 * selected paths and indexes, and an original-size flag shows the current file's size. The back
 * button, the compute text and the hardware back key all return those lists and the flag with
 * CHOICE_BIG_PHOTO_RESULT_CODE. "newTake" shows only the first path with no tick button, and its
 * back button closes without setting a result. Any other state hides the title and bottom bars,
 * loads each image from disk or from a 480-wide URL, and keeps a row of dot indicators in step
 * with the page. currentPosition is shared state: it is set from the intent, updated by the local
 * page listener, and read when sizes are shown and ticks toggled.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.widget.photoviews.PhotoView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 这个类是图片查看的主类
 */
public class EventBigImgsActivity extends BaseActivity {
	private ViewPager mViewPager;
	/**
	 * Paths actually paged, filled from photoUrls in onCreate; both adapters hold this same list
	 * object.
	 */
	private List<String> imgUrlsList = new ArrayList<>();
	private List<PhotoView> imgsList = new ArrayList<>();
	/**
	 * Bundle key for the pager lock state, written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String ISLOCKED_ARG = "isLocked";
	private static String imageUrl;
	/**
	 * One indicator per photoUrls entry, created only in the remote branch by initTips.
	 */
	private ImageView[] tips;
	private LinearLayout tipsLay;
	private FrameLayout all;
	private int currentPosition;
	/**
	 * Raw path array from the intent; in local mode its indexes match pager positions, so
	 * photoUrls[currentPosition] is the page on screen.
	 */
	private String[] photoUrls;
	private Drawable drawable;
	/**
	 * Original-size flag returned to the caller; while true, the size label is refreshed on every
	 * local page change.
	 */
	private boolean isOriginal=false;
	private String state="";
	private String imgBucketDomain;// 图片域名
	private String organizationId;// 企业ID

	private RelativeLayout title,bottom;
	private TextView selectText,tv_compute;
	private ImageView selectBtn,choiceBtn,backBtn;
	/**
	 * Selected file paths, kept in step with positionList and returned to the caller as
	 * "filelist".
	 */
	private ArrayList<String> filelist;
	/**
	 * Selected page indexes, read from the "selectedPositonList" extra and returned as
	 * "positionList".
	 */
	private ArrayList<Integer> positionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_bigimgs_activity);
		// The cast requires the layout's view_pager to be a HackyViewPager; the later lock casts
		// rely on this too.
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		tipsLay = (LinearLayout) findViewById(R.id.viewGroup);
		title = (RelativeLayout) findViewById(R.id.event_bigimgs_title);
		bottom = (RelativeLayout) findViewById(R.id.event_bigimgs_bottom);
		all = (FrameLayout) findViewById(R.id.event_bigimgs_all);
		backBtn = (ImageView) findViewById(R.id.event_photo_show_back);
		selectBtn = (ImageView) findViewById(R.id.img_select);
		selectText = (TextView) findViewById(R.id.txt_select);
		tv_compute = (TextView) findViewById(R.id.compute);
		choiceBtn= (ImageView) findViewById(R.id.img_choice);

		// Toggles the original-size flag and relabels selectText, showing the current file's size
		// when it is turned on.
		selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOriginal) {
					selectBtn.setImageResource(R.drawable.icon_dot);
					isOriginal = false;
					selectText.setText("原图");
					selectText.setTextColor(getResources().getColor(R.color.light_gray));
				} else {
					selectBtn.setImageResource(R.drawable.icon_dot_selected);
					isOriginal = true;
					// File length in bytes, narrowed to int; a missing file gives 0, which shows
					// as "0.00kb".
					int photoSize = Long.valueOf(new File(photoUrls[currentPosition]).length()).intValue();
					int photoSize_KB=photoSize/1024;
					// Worked examples: 512 bytes gives 0.5, shown as "0.50kb"; 500000 bytes gives
					// 488 KB, shown as "488kb"; 2097152 bytes gives 2048 KB, shown as "2.00M".
					// From 1000 to 1023 KB the M form is used, so 1000 KB shows "0.98M".
					if (photoSize<1024){
						float photoSize_KB_sml = photoSize/1024f;
						DecimalFormat df = new DecimalFormat("0.00");//格式化小数
						String photoSize_ks = df.format(photoSize_KB_sml);
						selectText.setText("原图("+photoSize_ks+"kb)");
					}else{
						if (photoSize_KB<1000){
							selectText.setText("原图("+photoSize_KB+"kb)");
						}else{
							float photoSize_M = photoSize_KB/1024f;
							DecimalFormat df = new DecimalFormat("0.00");//格式化小数
							String photoSize_Ms = df.format(photoSize_M);
							selectText.setText("原图("+photoSize_Ms+"M)");
						}
					}
					selectText.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		// Hands the current selection and flag back to the caller before closing; in "newTake"
		// mode this listener is replaced below.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("filelist",filelist);
				intent.putIntegerArrayListExtra("positionList",positionList);
				intent.putExtra("isOriginal",isOriginal);
				EventBigImgsActivity.this.setResult(RequestResultCodes.CHOICE_BIG_PHOTO_RESULT_CODE,intent);
				goBackToFrontActivity();
			}
		});
		// Same result as the back button, so confirming and backing out both return the edited
		// selection.
		tv_compute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("filelist",filelist);
				intent.putIntegerArrayListExtra("positionList",positionList);
				intent.putExtra("isOriginal",isOriginal);
				EventBigImgsActivity.this.setResult(RequestResultCodes.CHOICE_BIG_PHOTO_RESULT_CODE,intent);
				goBackToFrontActivity();
			}
		});

		// 当前点击图片的下标
		currentPosition = getIntent().getIntExtra("position", 0);
		// 图片路径集合值
		photoUrls = getIntent().getStringArrayExtra("photoUrls");
		state = getIntent().getStringExtra("state");
		filelist = getIntent().getStringArrayListExtra("filelist");
		positionList = getIntent().getIntegerArrayListExtra("selectedPositonList");

		imgBucketDomain= WiseApplication.getImgBucketDomain();
		organizationId= WiseApplication.getOrganizationId();
		// Local mode: every path is taken as a local file, and pages can be ticked for selection.
		if ("local".equals(state)) {
			for (int i = 0; i < photoUrls.length; i++) {
				imgUrlsList.add(photoUrls[i]);
			}
			if (savedInstanceState != null) {
				boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,
						false);
				((HackyViewPager) mViewPager).setLocked(isLocked);
			}
			// The listener is attached before the adapter so that later page changes update the
			// tick and the size label.
			LocalImgPageChangeListener localListener = new LocalImgPageChangeListener();
			mViewPager.setOnPageChangeListener(localListener);	//页面变化事件监听
			mViewPager.setOffscreenPageLimit(1);
			mViewPager.setAdapter(new LocalImgPagerAdapter(imgUrlsList));
			// Called directly because setCurrentItem fires no page selection when the start page
			// is already current, such as position 0. Without it the tick state and click handler
			// for the first page would never be set.
			localListener.onPageSelected(currentPosition);
		} else if("newTake".equals(state)){
			choiceBtn.setVisibility(View.GONE);
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBackToFrontActivity();
				}
			});
			imgUrlsList.add(photoUrls[0]);
			mViewPager.setAdapter(new LocalImgPagerAdapter(imgUrlsList));
		}
		else {
			 title.setVisibility(View.GONE);
			 bottom.setVisibility(View.GONE);
			for (int i = 0; i < photoUrls.length; i++) {
				if (new File(photoUrls[i]).exists()) {
					imgUrlsList.add(photoUrls[i]);
				} else {
					imageUrl = FileUrl.getImageUrlW480(photoUrls[i]);
					imgUrlsList.add(imageUrl);
				}
			}
			if (savedInstanceState != null) {
				boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,
						false);
				((HackyViewPager) mViewPager).setLocked(isLocked);
			}
			// 设置ViewPager的数据源
			mViewPager.setAdapter(new SamplePagerAdapter(imgUrlsList));
			// The indicators must exist before setImageBackground, which loops over tips.
			initTips();
			setImageBackground(currentPosition);

			// pagerAdapter绑定页面监听事件
			mViewPager.setOnPageChangeListener(new MyPageChangeListener());

		}

		// Scrolls to the tapped image; in local and remote modes this also fires the page listener
		// when the position changes.
		mViewPager.setCurrentItem(currentPosition, true);
	}

	/**
	 * Builds one unfocused indicator per photo with 3-pixel side margins and appends them to
	 * tipsLay in order.
	 */
	private void initTips() {
		tips = new ImageView[photoUrls.length];
		for (int i = 0; i < photoUrls.length; i++) {
			ImageView mImageView = new ImageView(this);
			tips[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			mImageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			tipsLay.addView(mImageView, layoutParams);
		}
	}

	/**
	 * Marks only the indicator at selectItems as focused; an index outside the array leaves all of
	 * them unfocused.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}



	/**
	 * Flips the pager lock, but only when the pager really is a HackyViewPager.
	 */
	private void toggleViewPagerScrolling() {
		if (isViewPagerActive()) {
			((HackyViewPager) mViewPager).toggleLock();
		}
	}

	private void toggleLockBtnTitle() {
		if (isViewPagerActive()) {
			((HackyViewPager) mViewPager).isLocked();
		}
	}

	/**
	 * Guard for every HackyViewPager cast: true only for a non-null HackyViewPager.
	 */
	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the lock state so that the local and remote branches of onCreate can restore it;
		// the newTake branch does not read it.
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG,
					((HackyViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Remote-mode adapter: a new zoomable PhotoView is built for each page and removed when the
	 * page is destroyed.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		List<String> imgPathsList = new ArrayList<String>();

		public SamplePagerAdapter(List<String> list) {
			// Keeps the caller's list reference rather than a copy, so getCount follows that list.
			imgPathsList = list;
		}

		@Override
		public int getCount() {
			return imgPathsList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			/**
			 * 设置图片缩放控件
			 */
			PhotoView photoView = new PhotoView(container.getContext());

			// A path that exists is decoded in full from disk; otherwise it is treated as a URL
			// and loaded with default_img as the placeholder.
			if (new File(imgPathsList.get(position)).exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imgPathsList
						.get(position));
				photoView.setImageBitmap(bitmap);
			} else {
				ImageLoader.loadWebImg(container.getContext(), photoView,
						imgPathsList.get(position), R.drawable.default_img);
			}

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so identity comparison
			// matches page and view.
			return view == object;
		}

	}

	/**
	 * Local-mode adapter: every entry is loaded as a File through GlideImgManager, with
	 * default_img passed for both drawable arguments.
	 */
	class LocalImgPagerAdapter extends PagerAdapter {
		List<String> imgPathsList = new ArrayList<String>();

		public LocalImgPagerAdapter(List<String> list) {
			imgPathsList = list;
		}

		@Override
		public int getCount() {
			return imgPathsList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			GlideImgManager.loadImage(container.getContext(), new File(imgPathsList.get(position)), R.drawable.default_img,
					R.drawable.default_img, photoView);
			container.addView(photoView);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Local-mode listener; only onPageSelected does work.
	 */
	class LocalImgPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int scrollState) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Stores the new page first, because the size label and the click handler both read
			// getCurrentPosition.
			setCurrentPosition(position);
			if (isOriginal){
				int photoSize = Long.valueOf(new File(photoUrls[getCurrentPosition()]).length()).intValue();
				int photoSize_KB=photoSize/1024;
				if (photoSize<1024){
					float photoSize_KB_sml = photoSize/1024f;
					DecimalFormat df = new DecimalFormat("0.00");//格式化小数
					String photoSize_ks = df.format(photoSize_KB_sml);
					selectText.setText("原图("+photoSize_ks+"kb)");
				}else{
					if (photoSize_KB<1000){
						selectText.setText("原图("+photoSize_KB+"kb)");
					}else{
						float photoSize_M = photoSize_KB/1024f;
						DecimalFormat df = new DecimalFormat("0.00");//格式化小数
						String photoSize_Ms = df.format(photoSize_M);
						selectText.setText("原图("+photoSize_Ms+"M)");
					}
				}
				selectText.setTextColor(getResources().getColor(R.color.white));
			}
			// Shows the tick state from whether this index is in positionList.
			if (positionList.contains(position)){
				choiceBtn.setImageResource(R.drawable.ic_hook_selected);
			}else{
				choiceBtn.setImageResource(R.drawable.ic_hook);
			}
			// Re-registered on every page change; the click reads the current position at click
			// time, not the captured one.
			choiceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (positionList.contains(getCurrentPosition())) {
						choiceBtn.setImageResource(R.drawable.ic_hook);
						// Boxing makes this remove by value; remove(int) would remove the element
						// at that index instead.
						positionList.remove(Integer.valueOf(getCurrentPosition()));
						// Removes the first matching path, keeping filelist in step with
						// positionList.
						filelist.remove(photoUrls[getCurrentPosition()]);
					} else {
						choiceBtn.setImageResource(R.drawable.ic_hook_selected);
						positionList.add(getCurrentPosition());
						filelist.add(photoUrls[getCurrentPosition()]);
					}

				}
			});

		}

	}

	/**
	 * Remote-mode listener that only moves the indicator highlight to the selected page.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		// 记录开始的位置
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int scrollState) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			setImageBackground(position);
		}
	}

	 public int getCurrentPosition() {
	 return currentPosition;
	 }
	 public void setCurrentPosition(int currentPosition) {
	 this.currentPosition = currentPosition;
	 }

	/**
	 * Outside "newTake", the hardware back key returns the selection like the back button and
	 * returns true so default back handling does not run. In "newTake" mode it falls through to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && !"newTake".equals(state)){
			Intent intent = new Intent();
			intent.putStringArrayListExtra("filelist", filelist);
			intent.putIntegerArrayListExtra("positionList", positionList);
			intent.putExtra("isOriginal", isOriginal);
			EventBigImgsActivity.this.setResult(RequestResultCodes.CHOICE_BIG_PHOTO_RESULT_CODE, intent);
			goBackToFrontActivity();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
