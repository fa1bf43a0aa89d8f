/*
 * Builds a title bar from an inflated layout with left, center and right areas, and exposes
 * methods that switch what each area shows. The center area has three alternative modes, a title
 * with an optional arrow image, a text input, and a loading indicator, and the show and hide
 * methods make one visible and hide the others. The left area shows an image with an optional
 * caption, a second image, or text. The right area shows text, one or two images, or text beside
 * the second image. Click, double-click and enabled state are attached to the center title layout,
 * and the up flag follows the arrow image only while that image is visible.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

public class CustomTopView extends RelativeLayout {

	private ImageView mLeftImage;
	private ImageView mLeftImage2;
	private ImageView mCenterImage;
	private ImageView mRightImage1;
	private ImageView mRightImage2;

	private TextView mLeftImageTextView;
	private TextView mLeftText;
	private TextView mCenterText;
	private TextView mCenterPopText;
	private TextView mRightText;
	private TextView mLoadingText;

	private RelativeLayout mCenterLayout;
	private RelativeLayout mCenterInputLayout;
	private LinearLayout mRightLayout;
	private RelativeLayout mImageRightLayout1;
	private RelativeLayout mImageRightLayout2;
	private RelativeLayout mLeftLayout;
	private RelativeLayout mLeftImageLayout;
	private RelativeLayout mLoadingCenterLayout;

	private View mBottomLine;
	private ProgressBar connectBar;

	private Context mCtx;
	/**
	 * Last direction passed to setUpStatus while the center arrow was visible; getUpStatus reads
	 * it.
	 */
	private boolean mIsUp = false;
	private CustomCleanEditView mCleanEditView;
	/**
	 * Filled from the first attribute of the topView styleable; it stays false when no attributes
	 * are given.
	 */
	private boolean isSmall = false;
	private RelativeLayout bgLayout;

	public CustomTopView(Context context) {
		super(context);
		initView(context, null);
	}

	public CustomTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public CustomTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);

	}

	/**
	 * Callback for a click on the center title layout, registered through OnCenterClick.
	 */
	public interface onClick {
		public void onClickLister();
	}

	/**
	 * Callback for a double click on the center title layout, registered through
	 * onCenterDoubleClick.
	 */
	public interface onDoubleClick {
		public void onDoubleClickLister();
	}

	/**
	 * In the layout editor it returns before inflating, so every view field stays null there.
	 */
	private void initView(Context context, AttributeSet attrs) {
		if (isInEditMode())
			return;
		mCtx = context;
		if (attrs != null) {
			TypedArray array = mCtx.obtainStyledAttributes(attrs,
					R.styleable.topView);
			// Index 0 is the first attribute declared in the topView styleable, and recycle must
			// follow so the typed array can be reused.
			isSmall = array.getBoolean(0, isSmall);
			array.recycle();
		}
		// The layout is attached to this view as root, so the returned view is this one and each
		// lookup below searches its children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_top_views, this, true);
		bgLayout = (RelativeLayout) view.findViewById(R.id.bg_layout);
		mLeftLayout = (RelativeLayout) view
				.findViewById(R.id.common_left_layout);
		mRightLayout = (LinearLayout) view
				.findViewById(R.id.common_right_layout);
		mImageRightLayout1 = (RelativeLayout) view
				.findViewById(R.id.common_right_image_layout1);
		mImageRightLayout2 = (RelativeLayout) view
				.findViewById(R.id.common_right_image_layout2);
		mLoadingCenterLayout = (RelativeLayout) view
				.findViewById(R.id.common_center_loading_layout);
		mCenterLayout = (RelativeLayout) view
				.findViewById(R.id.common_center_layout);
		mCenterInputLayout = (RelativeLayout) view
				.findViewById(R.id.center_input_layout);
		mCleanEditView = (CustomCleanEditView) view
				.findViewById(R.id.center_input);
		mLeftImageLayout = (RelativeLayout) view
				.findViewById(R.id.common_left_image_layout);
		mLeftImage = (ImageView) view.findViewById(R.id.common_left_image);
		mLeftImageTextView = (TextView) view.findViewById(R.id.left_image_text);
		mLeftImage2 = (ImageView) view.findViewById(R.id.common_left_image2);
		mCenterImage = (ImageView) view
				.findViewById(R.id.common_center_image);
		mRightImage2 = (ImageView) view.findViewById(R.id.common_right_image2);
		this.mRightImage1 = (ImageView) view
				.findViewById(R.id.common_right_image1);
		this.mLoadingText = (TextView) view.findViewById(R.id.loading_text);
		this.mLeftText = (TextView) view.findViewById(R.id.common_left_text);
		this.mCenterText = (TextView) view.findViewById(R.id.common_center_text);
		this.mRightText = (TextView) view.findViewById(R.id.common_right_text);
		this.mCenterPopText = (TextView) view
				.findViewById(R.id.common_center_pop);
		connectBar=(ProgressBar) view
				.findViewById(R.id.pb_connectting);
		this.mBottomLine = view.findViewById(R.id.bottom_line);
		// Runs last because setLeftImage works on the left views looked up above.
		initStatus();
	}

	/**
	 * Starts the left area in its default state: the back-button image with no caption and no
	 * text.
	 */
	private void initStatus() {
		setLeftImage(-1);
	}

	public void showLoadingView() {
		showLoadingView("");
	}

	public void setTotalBackground(){
		setTotalBackground(R.drawable.common_top_view_selector);
	}

	public void setTotalBackground(int resource){
		bgLayout.setBackgroundResource(resource);
	}

	public void changeTopBgAlph(float alph){
		bgLayout.setAlpha(alph);
	}

	/**
	 * Switches the center area to loading mode. Null or empty text keeps the loading text set
	 * before, so showLoadingView() reuses the previous message.
	 */
	public void showLoadingView(String loadingText) {
		mCenterLayout.setVisibility(View.GONE);
		mCenterInputLayout.setVisibility(View.GONE);
		if (mLoadingCenterLayout != null)
			mLoadingCenterLayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(loadingText))
			mLoadingText.setText(loadingText);
	}

	/**
	 * Hides only the loading layout; the title and input layouts keep their current visibility, so
	 * the caller picks the next center mode.
	 */
	public void hiddenLoadingView() {

		if (mLoadingCenterLayout != null)
			mLoadingCenterLayout.setVisibility(View.GONE);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE for the progress bar.
	 */
	public void changeProgressState(int visibility){
		connectBar.setVisibility(visibility);
	}

	public void showErrorView() {
		showErrorView("");
	}

	/**
	 * Returns the center area to title mode with the arrow hidden; a null or empty message falls
	 * back to a fixed default text.
	 */
	public void showErrorView(String errorText) {
		hiddenLoadingView();
		mCenterLayout.setVisibility(View.VISIBLE);
		mCenterInputLayout.setVisibility(View.GONE);
		showCenterImage(false);
		if (TextUtils.isEmpty(errorText)) {
			mCenterText.setText("加载失败");
		} else {
			mCenterText.setText(errorText);
		}
	}

	/**
	 * Shows the title layout and hides the other two center modes. setUpStatus runs before the
	 * text is set and only takes effect when the arrow image is already visible.
	 */
	public void showCenterView(String centerStr, boolean isUp) {
		mLoadingCenterLayout.setVisibility(View.GONE);
		mCenterInputLayout.setVisibility(View.GONE);
		mCenterLayout.setVisibility(View.VISIBLE);
		setUpStatus(isUp);
		mCenterText.setText(centerStr);
	}

	/**
	 * The arrow is hidden first, so the setUpStatus call inside showCenterView changes nothing and
	 * mIsUp keeps its earlier value.
	 */
	public void showCenterWithoutImage(String centerStr) {
		showCenterImage(false);
		showCenterView(centerStr, false);
	}

	/**
	 * Zero hides the badge; any other value, negative included, is shown as its decimal text, so 3
	 * becomes "3".
	 */
	public void showCenterPop(int centerPop) {
		if (centerPop == 0) {
			mCenterPopText.setVisibility(View.GONE);
		} else {
			mCenterPopText.setVisibility(View.VISIBLE);
			mCenterPopText.setText(String.valueOf(centerPop));
		}
	}

	public boolean getUpStatus() {
		return mIsUp;
	}

	/**
	 * While the arrow is hidden the call changes neither the image nor mIsUp. True selects the
	 * arrow_bottom_apply drawable and false selects arrow_top_apply.
	 */
	public void setUpStatus(boolean isUp) {
		if (mCenterImage.getVisibility() == View.VISIBLE) {
			mIsUp = isUp;
			if (isUp) {
				mCenterImage.setImageResource(R.drawable.arrow_bottom_apply);
			} else {
				mCenterImage.setImageResource(R.drawable.arrow_top_apply);
			}
		}

	}

	public void showCenterImage(boolean isShow) {
		if (isShow) {
			mCenterImage.setVisibility(View.VISIBLE);
		} else {
			mCenterImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing an image on the right hides the right text; the first image slot keeps its current
	 * state.
	 */
	public void setRightImage2(int id) {
			mRightLayout.setVisibility(View.VISIBLE);
			mRightText.setVisibility(View.GONE);
			mImageRightLayout2.setVisibility(View.VISIBLE);
			mRightImage2.setVisibility(View.VISIBLE);
			mRightImage2.setImageResource(id);
	}

	public RelativeLayout getLeftLayout() {
		return mLeftLayout;
	}

	public TextView getLeftText() {
		return mLeftText;
	}

	/**
	 * Hides the whole left image layout so only the text shows; a later setLeftImage call shows
	 * the image again and hides the text.
	 */
	public void setLeftText(String leftText) {
		mLeftImageLayout.setVisibility(View.GONE);
		mLeftText.setVisibility(View.VISIBLE);
		mLeftText.setText(leftText);
	}

	public TextView getRightText() {
		return mRightText;
	}

	/**
	 * Pure text mode: both right image slots and their images are hidden.
	 */
	public void setRightText(String rightText) {
		mRightLayout.setVisibility(View.VISIBLE);
		mRightImage1.setVisibility(View.GONE);
		mRightImage2.setVisibility(View.GONE);
		mImageRightLayout1.setVisibility(View.GONE);
		mImageRightLayout2.setVisibility(View.GONE);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(rightText);
	}

	/**
	 * Takes a color resource id, not a color value, and resolves it through the view's resources;
	 * the left and center setters below follow the same rule.
	 */
	public void setRightTextColor(int sourceRes) {
		mRightText.setTextColor(getResources().getColor(sourceRes));
	}

	public void setLeftTextColor(int sourceRes) {
		mLeftText.setTextColor(getResources().getColor(sourceRes));
	}

	public void setCenterTextColor(int sourceRes) {
		mCenterText.setTextColor(getResources().getColor(sourceRes));
	}

	/**
	 * Unlike setRightText, only the first image slot is hidden, so the text and the second image
	 * can show together; the second slot keeps whatever visibility it had.
	 */
	public void setRightTextMix(String rightText) {
		mRightLayout.setVisibility(View.VISIBLE);
		mRightImage1.setVisibility(View.GONE);
		mImageRightLayout1.setVisibility(View.GONE);
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(rightText);
	}

	public RelativeLayout getLeftImageLayout() {
		return mLeftImageLayout;
	}

	/**
	 * -1 selects the default back selector, 0 clears the image, and any other value is used as a
	 * drawable resource id. The caption and the left text are hidden in every case.
	 */
	public void setLeftImage(int id) {
		mLeftImageLayout.setVisibility(View.VISIBLE);
		mLeftText.setVisibility(View.GONE);
		mLeftImageTextView.setVisibility(View.GONE);
		if(id==-1){
			mLeftImage
					.setImageResource(R.drawable.common_login_back_selector);
		}else if (id==0){
			mLeftImage
					.setImageResource(0);
		}else{
			mLeftImage.setImageResource(id);
		}
	}


	/**
	 * Uses the same id rules as setLeftImage(int). The caption text is set and shown only for -1;
	 * for other ids the caption is hidden and its text is left as it was.
	 */
	public void setLeftImage(int id,String text) {
		mLeftImageLayout.setVisibility(View.VISIBLE);
		mLeftText.setVisibility(View.GONE);
		if(id==-1){
			mLeftImage
					.setImageResource(R.drawable.common_login_back_selector);
			mLeftImageTextView.setText(text);
			mLeftImageTextView.setVisibility(View.VISIBLE);
		}else if (id==0){
			mLeftImage
					.setImageResource(0);
			mLeftImageTextView.setVisibility(View.GONE);
		}else{
			mLeftImage.setImageResource(id);
			mLeftImageTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the first left image layout and the left text, then shows the second image; an id of 0
	 * clears its drawable. The caption's visibility is not changed here.
	 */
	public void setLeftImage2(int id) {
		mLeftImageLayout.setVisibility(View.GONE);
		mLeftText.setVisibility(View.GONE);
		mLeftImage2.setVisibility(View.VISIBLE);
		if (id == 0) {
			mLeftImage2.setImageResource(0);
		} else {
			mLeftImage2.setImageResource(id);
		}
	}

	public LinearLayout getRightLayout() {
		return mRightLayout;
	}

	public RelativeLayout getRightImageLayout1() {
		return mImageRightLayout1;
	}

	public RelativeLayout getRightImageLayout2() {
		return mImageRightLayout2;
	}

	public RelativeLayout getCenterLayout() {
		return mCenterLayout;
	}

	public ImageView getRightImage1() {
		return mRightImage1;
	}

	/**
	 * Mirrors setRightImage2 for the first slot; the second slot keeps its current state.
	 */
	public void setRightImage1(int id) {
		mRightLayout.setVisibility(View.VISIBLE);
		mRightText.setVisibility(View.GONE);
		mImageRightLayout1.setVisibility(View.VISIBLE);
		mRightImage1.setVisibility(View.VISIBLE);
		mRightImage1.setImageResource(id);
	}

	/**
	 * The text is trimmed, so callers never see leading or trailing spaces passed to
	 * showCenterView.
	 */
	public String getCenterText() {
		return mCenterText.getText().toString().trim();
	}

	public void hiddenBottomLine() {
		mBottomLine.setVisibility(View.GONE);
	}

	public void displayBottomLine() {
		mBottomLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces any earlier click listener on the center layout; the callback must be non-null by
	 * the time a click arrives.
	 */
	public void OnCenterClick(final onClick onclick) {
		mCenterLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onclick.onClickLister();
			}
		});
	}

	/**
	 * Wraps the callback in an OnDoubleClickListener set as the center layout's touch listener,
	 * replacing any earlier touch listener.
	 */
	public void onCenterDoubleClick(final onDoubleClick ondoubleClick) {
		mCenterLayout.setOnTouchListener(new OnDoubleClickListener(
				new OnDoubleClickListener.DoubleClickCallback() {

					@Override
					public void onDoubleClick() {
						ondoubleClick.onDoubleClickLister();
					}
				}));
	}

	/**
	 * Disabling the center layout stops its click listener from firing.
	 */
	public void OnCenterClickEnable(boolean isAble) {
		mCenterLayout.setEnabled(isAble);
	}

	/**
	 * Returns the trimmed content of the center input field.
	 */
	public String getCleanText() {
		return mCleanEditView.getText().toString().trim();
	}

	public void setCleanEditHint(String hintStr) {
		mCleanEditView.setHint(hintStr);
	}

	/**
	 * Switches the center area to input mode, hiding the title and loading layouts.
	 */
	public void showCleanCenterView() {
		mCenterInputLayout.setVisibility(View.VISIBLE);
		mCenterLayout.setVisibility(View.GONE);
		mLoadingCenterLayout.setVisibility(View.GONE);
	}

	public CustomCleanEditView getCleanEditView() {
		return mCleanEditView;
	}

	/**
	 * True only while input mode is visible.
	 */
	public boolean isShowCleanCenterView() {
		return mCenterInputLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Leaves input mode and returns to the title layout, also hiding the loading layout.
	 */
	public void hiddenCleanCenterView() {
		mCenterInputLayout.setVisibility(View.GONE);
		mLoadingCenterLayout.setVisibility(View.GONE);
		if (mCenterLayout != null) {
			mCenterLayout.setVisibility(View.VISIBLE);
		}
	}
}
