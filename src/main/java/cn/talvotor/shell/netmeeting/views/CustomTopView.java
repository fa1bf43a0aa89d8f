/*
 * A title bar view that inflates its layout into itself and offers setters for a left slot, a
 * right slot and two centre lines of text. In each side slot the image and the text take turns: a
 * setter shows its own view and the slot's container, and hides the other view. At the start the
 * left image is shown, the left text is hidden and the whole right container is gone until a right
 * setter is called. Callers can get the two side containers to work on a whole slot, and can
 * change the bar's background.
 */
package cn.talvotor.shell.netmeeting.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;

/**
 * 类CustomTopView.表示
 * <pre>
 * 定义头标头栏
 * </pre>
 */
public class CustomTopView extends RelativeLayout {

	/**
	 * The bar_layout child; only setBarBackground uses it.
	 */
	private RelativeLayout parentLayout;
	private RelativeLayout mLeftLayout;
	private RelativeLayout mRightLayout;
	private ImageView mLeftImage;
	private ImageView mRightImage;
	private TextView mLeftText;
	private TextView mRightText;
	private TextView mCenterText;
	private TextView mCenterSecondText;

	public CustomTopView(Context context) {
		super(context);
		initView(context);
	}

	public CustomTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 方法initView(初始化布局控制).
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// With attachToRoot true the layout's views become children of this view, and the returned
		// view is this view itself, so the lookups below search inside it.
		View view = LayoutInflater.from(context).inflate(R.layout.common_top_by_net_meeting_views, this, true);
		parentLayout = (RelativeLayout) view.findViewById(R.id.bar_layout);

		mLeftLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
		mRightLayout = (RelativeLayout) view.findViewById(R.id.right_layout);

		mLeftImage = (ImageView) view.findViewById(R.id.left_image);
		mRightImage = (ImageView) view.findViewById(R.id.right_image);

		mLeftText = (TextView) view.findViewById(R.id.left_text);
		mRightText = (TextView) view.findViewById(R.id.right_text);

		mCenterText = (TextView) view.findViewById(R.id.center_text);
		mCenterSecondText = (TextView) view.findViewById(R.id.center_second_text);

		// Must run after the lookups, since it uses the fields they fill.
		initStatus();
	}

	/**
	 * Default look: the left image only, with no left text, and the right slot hidden until a
	 * right setter makes it visible.
	 */
	private void initStatus() {
		mLeftImage.setVisibility(VISIBLE);
		mLeftText.setVisibility(GONE);
		mRightLayout.setVisibility(GONE);
	}

	@TargetApi(16)
	public void setLeftImage(Drawable drawable) {
		mLeftImage.setImageDrawable(drawable);
		mLeftImage.setVisibility(VISIBLE);
		mLeftLayout.setVisibility(VISIBLE);
		mLeftText.setVisibility(GONE);
	}

	/**
	 * Sets the picture as the view's background rather than its image content, so it is stretched
	 * to the view's bounds instead of following the scale type as setLeftImageResource does.
	 */
	public void setLeftImage(int resourcesId) {
		mLeftImage.setBackgroundResource(resourcesId);
		mLeftImage.setVisibility(VISIBLE);
		mLeftLayout.setVisibility(VISIBLE);
		mLeftText.setVisibility(GONE);
	}

	public void setLeftImageResource(int resourcesId) {
		mLeftImage.setImageResource(resourcesId);
		mLeftImage.setVisibility(VISIBLE);
		mLeftLayout.setVisibility(VISIBLE);
		mLeftText.setVisibility(GONE);
	}

	public void setLeftText(String text) {
		mLeftText.setText(text);
		mLeftText.setVisibility(VISIBLE);
		mLeftLayout.setVisibility(VISIBLE);
		mLeftImage.setVisibility(GONE);
	}

	/**
	 * An id of 0 means no icon; passing the null drawable then also removes any icon left by an
	 * earlier call.
	 */
	public void setLeftText(String text, int id) {
		mLeftText.setText(text);
		Drawable d = null;
		if (id != 0) {
			d = getResources().getDrawable(id);
		}
		mLeftText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		mLeftText.setVisibility(VISIBLE);
		mLeftLayout.setVisibility(VISIBLE);
		mLeftImage.setVisibility(GONE);
	}

	public void setLeftText(int resourcesId) {
		mLeftText.setText(resourcesId);
		mLeftText.setVisibility(VISIBLE);
		mLeftLayout.setVisibility(VISIBLE);
		mLeftImage.setVisibility(GONE);
	}

	/**
	 * 
	 * 方法setRightImage(设置右边按钮).
	 * 
	 * @param drawable
	 * @return void
	 */
	@TargetApi(16)
	public void setRightImage(Drawable drawable) {
		mRightImage.setImageDrawable(drawable);
		mRightImage.setVisibility(VISIBLE);
		mRightLayout.setVisibility(VISIBLE);
		mRightText.setVisibility(GONE);
	}

	/**
	 * Like setLeftImage(int), this sets the background, not the image content.
	 */
	public void setRightImage(int resourcesId) {
		mRightImage.setBackgroundResource(resourcesId);
		mRightImage.setVisibility(VISIBLE);
		mRightLayout.setVisibility(VISIBLE);
		mRightText.setVisibility(GONE);
	}


	public void setRightText(String text) {
		mRightText.setText(text);
		mRightText.setVisibility(VISIBLE);
		mRightLayout.setVisibility(VISIBLE);
		mRightImage.setVisibility(GONE);
	}

	public void setRightText(int resourcesId) {
		mRightText.setText(resourcesId);
		mRightText.setVisibility(VISIBLE);
		mRightLayout.setVisibility(VISIBLE);
		mRightImage.setVisibility(GONE);
	}

	/**
	 * The centre setters only ever make their view visible; no method here hides a centre line
	 * again.
	 */
	public void setCenterText(String text) {
		mCenterText.setText(text);
		mCenterText.setVisibility(VISIBLE);
	}

	public void setCenterText(int resourcesId) {
		mCenterText.setText(resourcesId);
		mCenterText.setVisibility(VISIBLE);
	}

	public void setCenterSecondText(String text) {
		mCenterSecondText.setText(text);
		mCenterSecondText.setVisibility(VISIBLE);
	}

	public void setCenterSecondText(int resourcesId) {
		mCenterSecondText.setText(resourcesId);
		mCenterSecondText.setVisibility(VISIBLE);
	}

	/**
	 * Returns the container itself, so changes such as listeners or visibility apply to the whole
	 * slot and not to just its image or text.
	 */
	public RelativeLayout getLeftLayout() {
		return mLeftLayout;
	}

	public RelativeLayout getRightLayout() {
		return mRightLayout;
	}

	/**
	 * rId is a drawable resource id applied to the whole bar.
	 */
	public void setBarBackground(int rId) {
		parentLayout.setBackgroundResource(rId);
	}

}
