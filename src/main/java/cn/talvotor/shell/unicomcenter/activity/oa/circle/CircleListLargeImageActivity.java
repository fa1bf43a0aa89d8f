/*
 * A full-screen image viewer for a circle post's pictures, built on SktLargeImageActivity, whose
 * fields and pager it reuses. It opens from a static launcher that passes the image list and the
 * starting index, and it zooms the current page out of its thumbnail's on-screen rect. It then
 * adds a dot indicator once a delay has passed. A tap or the back key zooms the image back into
 * that rect before closing. A long press offers save and forward. mCurrentPosition is the shared
 * index that the dots, the animations and the popup actions all read.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.PinchImageView;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.Rect;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.widget.CommonIndicatorView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子大图查看
 * <p>
 * Description ：<br>
 */
public class CircleListLargeImageActivity extends SktLargeImageActivity {
    private CommonIndicatorView mDotContainer;

    /**
     * 跳转到查看大图界面
     */
    public static void navCircleListLargeImageActivity(Activity activity, List<ImageInfo> bimpList,
                                                       int currentPostion) {
        // The list goes in as a Serializable extra, so every ImageInfo, including its thumbnail
        // Rect, must be serializable to reach onCreate.
        Intent intent = new Intent(activity, CircleListLargeImageActivity.class);
        intent.putExtra("currentPos", currentPostion);
        intent.putExtra("imageInfos", (Serializable) bimpList);
        activity.startActivity(intent);
        // 切换的时候屏蔽动画
        activity.overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1、获取intent
        if (getIntent() != null) {
            // This call appends to the list held by the superclass rather than replacing it. The
            // zoom animations later read each item's thumbnail rect from this list.
            mImageInfos.addAll((List<ImageInfo>) getIntent().getSerializableExtra("imageInfos"));
            mCurrentPosition = getIntent().getIntExtra("currentPos", 0);
            // An index past the end falls back to the first image. For example, currentPos 5 with
            // 3 images opens image 0.
            if (mCurrentPosition > mImageInfos.size() - 1) {
                mCurrentPosition = 0;
            }
        }

        mAdapter.setDelayedLoadPos(true, 200);
        notifyDataChanged();
        addDotIndicator();

        // The zoom-in plays only on a fresh start. After a recreation the pager is shown at full
        // size with no animation.
        if (savedInstanceState == null) {
            // The pre-draw hook runs once layout is done, so getCurrentImageView() returns a
            // measured page before the animation is built.
            mViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // 这里要先remove掉mViewPager的监听事件，否则下面伸缩动画播放不出来
                    mViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    // 初始化动画
                    startInAnimation();
                    return true;
                }
            });
        }
    }

    private void addDotIndicator() {
        // The indicator is added 500 ms later, so mDotContainer stays null until then.
        // onPageSelected checks for that null.
        mCoverBotLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDotContainer = new CommonIndicatorView(CircleListLargeImageActivity.this);
                // A null image list yields zero dots instead of an exception.
                mDotContainer.setDotCount(mImageInfos == null ? 0 : mImageInfos.size());
                mDotContainer.setDotSize(ScreenUtil.dip2px(5));
                mDotContainer.setDotSize(ScreenUtil.dip2px(7));
                mDotContainer.setSelectIndex(mCurrentPosition);
                mCoverBotLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.setMargins(0, 0, 0, ScreenUtil.dip2px(20));
                mCoverBotLayout.addView(mDotContainer, params);
            }
        }, 500);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (mDotContainer != null) {
            // Keeps the highlighted dot in step with the page the user swiped to.
            mDotContainer.setSelectIndex(position);
        }
    }

    @Override
    public void onClickImage(int position) {
        // Leaves full-screen style first, then waits 100 ms before shrinking the image back.
        cancelFullScreenStyle();
        getCurrentImageView().postDelayed(new Runnable() {
            @Override
            public void run() {
                startOutAnimation();
            }
        }, 100);
    }

    @Override
    public void onLongClickImage(int position) {
        List<TypeBean> itemList = new ArrayList<>();
        TypeBean saveType = new TypeBean();
        saveType.setId("save");
        saveType.setName(getString(R.string.save));
        saveType.setValue(getString(R.string.save));
        itemList.add(saveType);
        TypeBean forward = new TypeBean();
        forward.setId("forward");
        forward.setName(getString(R.string.text_relay));
        forward.setValue(getString(R.string.text_relay));
        itemList.add(forward);
        MoreSetPopupWindow popWindow = new MoreSetPopupWindow(this);
        popWindow.fillListView(itemList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The row order matches itemList: row 0 saves and row 1 forwards. Both act on
                // mCurrentPosition, not on the long-pressed position argument.
                if (0 == pos) {
                    String url = mImageInfos.get(mCurrentPosition).getMediaPath();
                    // The adapter maps the remote media path to the local save path, and both
                    // actions use that local file.
                    String savePath = mAdapter.getSavePath(url);
                    saveImage(savePath);
                } else if (1 == pos) {
                    String url = mImageInfos.get(mCurrentPosition).getMediaPath();
                    String savePath = mAdapter.getSavePath(url);
                    sendImageToIM(savePath, "123");
                }
            }
        });
        popWindow.showAsDropDown(mArrangeTopLayout);
    }

    //缩放查看大图动画部分=======================================================================
    //开始显示大图的动画
    private void startInAnimation() {
        //1、获取缩略图的坐标位置
        Rect rect = mImageInfos.get(mCurrentPosition).getRect();
        //2、判断坐标位置是否为null
        if (rect != null) {
            //3、获取图片设置动画
            final View view = getCurrentImageView();
            // Sets the starting scale to the thumbnail size over the visible area, which is the
            // screen height minus the status bar. For example, a 300 px wide thumbnail on a 1080
            // px screen gives scaleX ≈ 0.278.
            final float scaleX = (rect.right - rect.left) / (float) ScreenUtil.screenWidth;
            final float scaleY = (rect.bottom - rect.top) / (float) (ScreenUtil.screenHeight -
                    DeviceUtil.getStatusBarHeight());
            // Solves pivot·(1−scaleX) = rect.left, so the view's left edge starts on the
            // thumbnail's left edge. With left 100 and right 400 on a 1080 px screen, pivotX =
            // 108000/780 ≈ 138.5, and 138.5 × 0.722 ≈ 100.
            final float pivotX = (ScreenUtil.screenWidth * rect.left)
                    / (ScreenUtil.screenWidth + rect.left - rect.right);
            final float top = rect.top;
            final float bottom = rect.bottom;
            final float height = (float) (ScreenUtil.screenHeight);
            final float statusBarHeight = (float) (DeviceUtil.getStatusBarHeight());
            // This is the same fixed-point solve for the vertical axis. Both top and height are
            // first shifted by the status bar height, because the view begins below it.
            final float pivotY = (top * height - top * statusBarHeight - height * statusBarHeight
                    + statusBarHeight * statusBarHeight) / (top - bottom + height - statusBarHeight);
            //以pivotX、pivotY做为缩放中心，左右方向缩放scaleX->1，上下方向scaleY->1，时间150ms
            ScaleAnimation scaleAnimation = new ScaleAnimation(scaleX, 1, scaleY, 1, pivotX, pivotY);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setDuration(150);
            // Fill-after keeps the final 1:1 state instead of snapping back to the thumbnail scale
            // when the 150 ms run ends.
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Full-screen style is applied only after the zoom finishes.
                    setFullScreenStyle();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            //开始动画
            view.startAnimation(scaleAnimation);
        }
    }

    //返回至缩略图的缩放动画===============================================================================
    // 大图有三种形式，过高，过宽，正常，短边缩放到当前view框高宽，然后长边取中间部分
    private void startOutAnimation() {
        final Rect rect = mImageInfos.get(mCurrentPosition).getRect();
        if (rect != null) {
            final PinchImageView view = (PinchImageView) getCurrentImageView();
            // The background fades so the previous screen shows through while the image shrinks.
            view.setTransBackground(true);//淡出背景
            mCoverBotLayout.setVisibility(View.GONE);
            // With no drawable loaded there is no image bound to animate, so the activity just
            // closes without a transition.
            if (view.getDrawable() == null) {
                goBackToFrontActivity();
                overridePendingTransition(0, 0);
            } else {
                final RectF rectF = new RectF();//图片区域
                view.getImageBound(rectF);
                final float scaleX = Float.valueOf(rect.getWidth()) / (rectF.width());//宽缩放比例
                final float scaleY = (rect.getHeight()) / (rectF.height());//高缩放比例
                // The larger ratio makes the short side fill the thumbnail, and the long side
                // overflows. For a 1080×540 image into a 300×300 rect, scaleX ≈ 0.278 and scaleY ≈
                // 0.556, so the scale is 0.556.
                final float scale = Math.max(scaleX, scaleY);//短边缩放到指定view，长边取指定中间部分
                float pointX = ScreenUtil.screenWidth / 2;//当前图片的位置区域x
                float pointY = ScreenUtil.screenHeight / 2;//当前图片的位置区域y
                float tranX = rect.getCenterX() - ScreenUtil.screenWidth / 2;//x偏移量
                float tranY = rect.getCenterY() - ScreenUtil.screenHeight / 2;//y偏移量
                // This is the overflow on each axis after scaling. In the example above, cutX =
                // 1080·0.556 − 300 ≈ 300 and cutY = 0.
                final float cutY = rectF.height() * scale - rect.getHeight();//y轴上需要裁切的大小
                final float cutX = rectF.width() * scale - rect.getWidth();//x轴的裁切大小
                // Scales about the screen centre while translating by the gap between the screen
                // centre and the thumbnail centre, so the image ends up over the thumbnail.
                view.scaleAnimation(scale, scale, pointX, pointY, tranX, tranY,
                        new PinchImageView.ScaleAnimationListener() {
                            @Override
                            public void animationEnd() {
                                goBackToFrontActivity();
                                overridePendingTransition(0, 0);
                            }

                            @Override
                            public RectF getMask(float process, RectF curMask) {
                                // Ratios within 0.02 mean the aspect ratios nearly match, and the
                                // mask is left as is.
                                if (Math.abs(scaleX - scaleY) < 0.02) {
                                } else {
                                    if (scaleX > scaleY) {
                                        // Each side is trimmed by half the cut, growing with the
                                        // progress value. In the example, about 150 per side is
                                        // trimmed horizontally by the end.
                                        curMask.inset(0, cutY * process / 2);
                                    } else if (scaleX < scaleY) {
                                        curMask.inset(cutX * process / 2, 0);
                                    }
                                }
                                return curMask;
                            }
                        });
            }
        } else {
            goBackToFrontActivity();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back runs the same animated exit as tapping the image and consumes the key, so the
            // default finish does not happen.
            onClickImage(mCurrentPosition);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
