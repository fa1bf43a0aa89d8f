/*
 * Full-screen album image pager with a bottom strip of chosen images: the user ticks pages, taps
 * strip items to jump to their page, and drags them to reorder. The image list and the chosen list
 * are taken from static fields on AlbumActivity when the screen is first created, and from the
 * retained instance after a configuration change. In preview mode mSelectedList runs parallel to
 * mImageInfos, index for index, and choice is a per-item flag. Otherwise it holds only the chosen
 * images, matched to pages by media path. Leaving always returns RESULT_OK and hands the selection
 * back through AlbumActivity.tempSelectList.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.listener.RecyclerViewTouchCallBack;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.adapter.AlbumLargeImageAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktLargeImageActivity;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumLargeImageActivity extends SktLargeImageActivity implements View.OnClickListener, AlbumLargeImageAdapter.OnItemClickListener , RecyclerViewTouchCallBack.OnRecyclerViewDragListener {
	private AlbumLargeImageAdapter mSelectedAdapter;
	private ImageView mBackBtn;
	private TextView mCurrentPositionTxt, mConfirmBtn;
	private LinearLayout mSelectBtn;
	private CheckBox mSelectBox;
	private View mTopLayout, mBottomLayout,mBotDivider;
	private RecyclerView mSelectedView;
	private WrapContentLinearLayoutManager mLayoutManager;
	/**
	 * Backs the bottom strip. The adapter is built over this same list object, so each add, remove
	 * or swap here needs a matching adapter notify call.
	 */
	private List<ImageInfo> mSelectedList = new ArrayList<ImageInfo>();

	private RecyclerViewTouchCallBack mToucheCallBack;

	/**
	 * Zero or less means no cap, because the limit check only runs when this is positive.
	 */
	private int maxSelectSize = 0;
	private boolean isPreModel = false;

	/**
	 * AlbumActivity.tempImageInfoList and tempSelectList must be filled before this call, since
	 * onCreate copies them with addAll, which throws on null. The result comes back to the
	 * caller's onActivityResult under requestCode.
	 */
	public static void navAlbumLargeImageActivity(Activity act, int curPos, int maxSelectSize, boolean isPreModel,int requestCode) {
		Intent intent = new Intent(act, AlbumLargeImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("currentPos", curPos);
		bundle.putInt("maxSelectSize", maxSelectSize);
		bundle.putBoolean("isPreModel",isPreModel);
		intent.putExtras(bundle);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			// 从activity接受图片列表信息
			// After a screen turn they come, with the page, from the instance it replaces, as the static
			// lists were cleared on first creation.
			Object[] kept = (Object[]) getLastCustomNonConfigurationInstance();
			// The indexes 0, 1 and 2 of kept must match the array order built in
			// onRetainCustomNonConfigurationInstance.
			mImageInfos.addAll(kept == null ? AlbumActivity.tempImageInfoList : (List<ImageInfo>) kept[0]);
			mSelectedList.addAll(kept == null ? AlbumActivity.tempSelectList : (List<ImageInfo>) kept[1]);
			// From here on, the image objects live only in this activity's lists.
			AlbumActivity.tempImageInfoList = null;
			AlbumActivity.tempSelectList = null;

			// The extras are unchanged after recreation, so the page has to come from the retained
			// array; otherwise the start page would be restored.
			mCurrentPosition = kept == null ? bundle.getInt("currentPos", 0) : (Integer) kept[2];
			// Mode and cap are read from the extras on every creation, because the retained array
			// does not carry them.
			isPreModel = bundle.getBoolean("isPreModel");
			maxSelectSize = bundle.getInt("maxSelectSize");
		}
		notifyDataChanged();
		addCoverTopLayout();
		addCoverBotLayout();

		// Called by hand only after both overlays exist, because onPageSelected returns early
		// while mTopLayout or mBottomLayout is null.
		onPageSelected(mCurrentPosition);
		showCurrentSelectInfo();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// mCurrentPosition is boxed to Integer, which onCreate unboxes with a cast.
		return new Object[]{mImageInfos, mSelectedList, mCurrentPosition};
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// The pager can report a page before onCreate has inflated the overlays, and the views
		// used below would still be null then.
		if (mTopLayout == null || mBottomLayout == null) {
			return;
		}
		showCurrentPosition(mCurrentPosition);
		showFocusSelectedItem(position);
		showSelectState(position);
	}

	private void addCoverTopLayout() {
		// Because a parent is given, inflate attaches the layout to mCoverTopLayout and returns
		// that parent, so the views are looked up under it.
		mTopLayout = LayoutInflater.from(this).inflate(R.layout.album_large_image_top_layout, mCoverTopLayout);

		mBackBtn = (ImageView) mTopLayout.findViewById(R.id.back_btn);
		mCurrentPositionTxt = (TextView) mTopLayout.findViewById(R.id.current_position_text);
		mConfirmBtn = (TextView) mTopLayout.findViewById(R.id.confirm_btn);

		mBackBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	private void addCoverBotLayout() {
		mBottomLayout = LayoutInflater.from(this).inflate(R.layout.album_large_image_bottom_layout, mCoverBotLayout);

		mSelectedView = (RecyclerView) mBottomLayout.findViewById(R.id.selected_recycler_view);
		mSelectBtn = (LinearLayout) mBottomLayout.findViewById(R.id.selectedBtn);
		mSelectBox = (CheckBox) mBottomLayout.findViewById(R.id.selected_box);
		mBotDivider = mBottomLayout.findViewById(R.id.divider);

		mSelectBtn.setOnClickListener(this);

		mSelectedAdapter = new AlbumLargeImageAdapter(this, mSelectedList);
		mSelectedAdapter.setOnItemClickListener(this);

		mLayoutManager = new WrapContentLinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mSelectedView.setLayoutManager(mLayoutManager);
		mSelectedView.setAdapter(mSelectedAdapter);

		changeDividerVisibility();
		mToucheCallBack = new RecyclerViewTouchCallBack();
		mToucheCallBack.setListener(this);
		ItemTouchHelper touchHelper = new ItemTouchHelper(mToucheCallBack);
		touchHelper.attachToRecyclerView(mSelectedView);
		// In preview mode a drag may have reordered mImageInfos and moved mCurrentPosition.
		// Lifting the finger reloads the pager and jumps to that page without animation. Returning
		// false leaves the event to ItemTouchHelper and to scrolling.
		mSelectedView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isPreModel&&event.getAction()==MotionEvent.ACTION_UP){
					mAdapter.notifyDataSetChanged();
					mViewPager.setCurrentItem(mCurrentPosition, false);
				}
				return false;
			}
		});
	}

	// 显示当前的图片位置postion
	private void showCurrentPosition(int position) {
		// For example, index 2 of 10 images shows "3/10".
		String showStr = (position + 1) + "/" + mImageInfos.size();
		mCurrentPositionTxt.setText(showStr);
	}

	// 显示当前已选取的图片张数
	private void showCurrentSelectInfo() {
		// With 2 chosen and a cap of 9, the label reads the send text plus "(2/9)". With none
		// chosen it shows the plain gray style and uses wider horizontal padding.
		if (getSelectedListByModel().size() > 0) {
			String showStr = getString(R.string.send) + "(" + getSelectedListByModel().size() + "/" + maxSelectSize + ")";
			mConfirmBtn.setText(showStr);

			int padding = ScreenUtil.dip2px(5);
			mConfirmBtn.setPadding(padding, padding, padding, padding);
			mConfirmBtn.setTextColor(getResources().getColor(
					R.color.white));
			mConfirmBtn.setBackground(getResources().getDrawable(R.drawable.message_send_btn_selector));
		} else {
			mConfirmBtn.setText(getResources()
					.getString(R.string.send));
			int padding = ScreenUtil.dip2px(10);
			mConfirmBtn.setPadding(padding, padding/2, padding, padding/2);
			mConfirmBtn.setTextColor(getResources().getColor(R.color.light_gray));
			mConfirmBtn.setBackground(getResources().getDrawable(R.drawable.common_white_shape));
		}
	}

	// 显示当前选择的排列位置
	private void showFocusSelectedItem(int position) {
		// The result is -1 when the current page is not in the strip, and then every item is
		// untagged.
		int tagIndex = getPagerInRecyclePosition(position);
		for (int i = 0; i < mSelectedList.size(); i++) {
			if (tagIndex == i) {
				mSelectedList.get(i).setTag(true);
			} else {
				mSelectedList.get(i).setTag(false);
			}
		}

		mSelectedAdapter.notifyDataSetChanged();
		changeDividerVisibility();
		int scrollPosition = getPagerInRecyclePosition(mCurrentPosition);
		if (scrollPosition > -1) {
			mSelectedView.scrollToPosition(scrollPosition);
		}
	}

	// 显示当前选择button的状态
	private void showSelectState(int position) {
		// Preview mode can index mSelectedList by page position because the two lists are
		// parallel. The other mode checks whether the page's path is present in the strip.
		if (isPreModel) {
			if (mSelectedList.get(position).isSelected()) {
				mSelectBox.setSelected(true);
			} else {
				mSelectBox.setSelected(false);
			}
		} else {
			if (getPagerInRecyclePosition(position) > -1) {
				mSelectBox.setSelected(true);
			} else {
				mSelectBox.setSelected(false);
			}
		}
	}

	// 非快速预览的情况下，由selectedview上选中的选项定位到viewpager上的position
	private int getRecycleInPagerPos(int position) {
		// A linear scan that returns the first page with the same media path, or -1 if there is
		// none.
		String curImagePath = mSelectedList.get(position).getMediaPath();
		int recycleInPagePos = -1;
		for (int i = 0; i < mImageInfos.size(); i++) {
			if (curImagePath.equals(mImageInfos.get(i).getMediaPath())) {
				recycleInPagePos = i;
				break;
			}
		}
		return recycleInPagePos;
	}

	// 非快速预览的情况下，由viewPage的选中状态定位到selectedview上的postion
	private int getPagerInRecyclePosition(int postion) {
		// The reverse of getRecycleInPagerPos: it returns the first strip index whose path equals
		// the page's path, or -1.
		String curImagePath = mImageInfos.get(postion).getMediaPath();
		int inRecyclePos = -1;
		for (int i = 0; i < mSelectedList.size(); i++) {
			if (curImagePath.equals(mSelectedList.get(i).getMediaPath())) {
				inRecyclePos = i;
				break;
			}
		}
		return inRecyclePos;
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			goBackToFront(false);
		} else if (v == mConfirmBtn) {
			// Confirm does nothing while nothing is chosen.
			if (getSelectedListByModel().size() == 0) {
				return;
			}
			goBackToFront(true);
		} else if (v == mSelectBtn) {
			// The box's selected state, not its checked state, records whether the current page is
			// chosen.
			if (mSelectBox.isSelected()) {
				cancelPagerCurrentSelected();
			} else {
				setPagerCurrentSelected();
			}
		}
	}

	private void setPagerCurrentSelected() {
		// 判断所选取的数目是否达到了最大值
		if (maxSelectSize > 0 && getSelectedListByModel().size() >= maxSelectSize) {
			DialogUtil.showToast(this, String.format("当前最多只能选择%s张图片", maxSelectSize));
			return;
		}

		// In preview mode the parallel entry is only flagged, and the count shown comes from those
		// flags.
		if (isPreModel) {
			mSelectBox.setSelected(true);
			mSelectedList.get(mCurrentPosition).setSelected(true);
			mSelectedAdapter.notifyItemChanged(mCurrentPosition);
			showCurrentSelectInfo();
		} else {
			mSelectBox.setSelected(true);
			// 设置选择状态为true
			mImageInfos.get(mCurrentPosition).setSelected(true);
			// 在selectedView上添加数据
			mSelectedList.add(mImageInfos.get(mCurrentPosition));
			// The new image is appended at the end of the strip. Its order number becomes its
			// 1-based position once resetSelectedOrder runs.
			mSelectedAdapter.notifyItemInserted(mSelectedList.size() - 1);
			changeDividerVisibility();

			showFocusSelectedItem(mCurrentPosition);
			resetSelectedOrder();
			showCurrentSelectInfo();
		}
	}

	private void cancelPagerCurrentSelected() {
		mSelectBox.setSelected(false);
		if (isPreModel) {
			mSelectedList.get(mCurrentPosition).setSelected(false);
			mSelectedAdapter.notifyItemChanged(mCurrentPosition);
			showCurrentSelectInfo();
		} else {
			// If the page's path is not in the strip, only the box is cleared.
			int inRecyclePos = getPagerInRecyclePosition(mCurrentPosition);
			if (inRecyclePos >= 0) {
				// 设置当前选择的状态为false
				mSelectedList.get(inRecyclePos).setSelected(false);
				// 在selectedView上删除数据
				mSelectedList.remove(inRecyclePos);
				mSelectedAdapter.notifyItemRemoved(inRecyclePos);
				changeDividerVisibility();
				resetSelectedOrder();
				showCurrentSelectInfo();
			}
		}
	}

	// 拖拽改变数据在列表中的顺序，需要判断是否在快速预览模式下
	@Override
	public void onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// The adjacent swaps move the dragged item from fromPos to toPos and shift the items
		// between by one. For example, moving 1 to 3 turns [A,B,C,D] into [A,C,D,B].
		int fromPos = viewHolder.getAdapterPosition();
		int toPos = target.getAdapterPosition();
		if (fromPos < toPos) {
			for (int i = fromPos; i < toPos; i++) {
				Collections.swap(mSelectedList, i, i + 1);
			}
			// In preview mode the pages are moved the same way so they stay parallel to the strip.
			// The current page then follows the item it showed. For example, moving 1 to 3 with
			// the current page at 2 sets it to 1.
			if (isPreModel && toPos <= mImageInfos.size()) {// 快速预览模式下同步调整图片列表的顺序
				for (int i = fromPos; i < toPos; i++) {
					Collections.swap(mImageInfos, i, i + 1);
				}

				if (fromPos == mCurrentPosition) {
					mCurrentPosition = toPos;
				} else if (fromPos < mCurrentPosition && mCurrentPosition <= toPos) {
					--mCurrentPosition;
				}
			}
		} else {
			for (int i = fromPos; i > toPos; i--) {
				Collections.swap(mSelectedList, i, i - 1);
			}

			// For a move toward the front, a current page in [toPos, fromPos) shifts up by one.
			// For example, moving 3 to 1 with the current page at 2 sets it to 3.
			if (isPreModel && toPos <= mImageInfos.size()) {
				for (int i = fromPos; i > toPos; i--) {
					Collections.swap(mImageInfos, i, i - 1);
				}

				if (fromPos == mCurrentPosition) {
					mCurrentPosition = toPos;
				} else if (toPos <= mCurrentPosition && mCurrentPosition < fromPos) {
					++mCurrentPosition;
				}
			}
		}
		// Order numbers are rewritten after each step so they follow the new strip order.
		// notifyItemMoved lets the strip animate instead of redrawing.
		resetSelectedOrder();
		mSelectedAdapter.notifyItemMoved(fromPos, toPos);
	}

	// 重新设置排列之后的选择顺序
	private void resetSelectedOrder() {
		// Order numbers are 1-based and contiguous, following the list position.
		for (int i = 0; i < mSelectedList.size(); i++) {
			mSelectedList.get(i).setOrder(i + 1);
		}
	}

	// 设置分割线的显示隐藏
	private void changeDividerVisibility() {
		// The divider is shown only while the strip has items.
		if (mSelectedList == null || mSelectedList.size() == 0) {
			mBotDivider.setVisibility(View.GONE);
		} else {
			mBotDivider.setVisibility(View.VISIBLE);
		}
	}

	// 点击选择项跳转到相对应的页
	@Override
	public void onRecyclerViewItemClick(int postion) {
		// Strip positions are mapped to pages by path, and a tap with no matching page is ignored.
		int positionPager = getRecycleInPagerPos(postion);
		if (positionPager > -1) {
			mViewPager.setCurrentItem(positionPager, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves with isSend false. Every other key goes to the default handling.
		boolean flag = true;
		// The back key is consumed here, so the selection is still returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackToFront(false);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void goBackToFront(boolean isConfirmFinish) {
		Intent intent = new Intent();
		// The result code is RESULT_OK on both exits, so the caller tells a confirm from a plain
		// back only by this flag.
		intent.putExtra("isSend", isConfirmFinish);
		AlbumActivity.tempSelectList = getSelectedListByModel();
		setResult(Activity.RESULT_OK, intent);
		goBackToFrontActivity();
	}

	// 根据展示模式返回已选图片列表：快速预览模式下只返回勾选的图片并重设其顺序，否则返回全部已选列表
	private List<ImageInfo> getSelectedListByModel() {
		// In preview mode this builds a new list and, as a side effect, renumbers the flagged
		// items 1, 2, … in strip order. Otherwise it returns the live mSelectedList itself, not a
		// copy.
		List<ImageInfo> resultList;
		if (isPreModel) {
			resultList = new ArrayList<ImageInfo>();
			for (ImageInfo imageInfo : mSelectedList) {
				if (imageInfo.isSelected()) {
					resultList.add(imageInfo);
					imageInfo.setOrder(resultList.size());
				}
			}
		} else {
			resultList = mSelectedList;
		}
		return resultList;
	}
}
