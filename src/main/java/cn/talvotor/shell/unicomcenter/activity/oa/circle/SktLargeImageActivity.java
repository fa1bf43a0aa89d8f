/*
 * Abstract base for full-screen image viewers: it inflates a layout with a swipeable pager and top
 * and bottom overlay layouts, and binds a LargeImageAdapter over mImageInfos. Page-change
 * callbacks keep mCurrentPosition current, and the adapter reads it back through getCurrentPage.
 * Subclasses fill mImageInfos, call notifyDataChanged, and override the empty click hooks.
 * saveImage compresses a picture on a worker thread, inserts it into the system gallery and
 * reports the outcome on the main thread. sendImageToIM wraps an image path in an IM message for
 * forwarding.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.model.util.SystemMediaHelper;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImForwardMsgActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.LargeImageAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.BitmapCompressUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;
import cn.talvotor.shell.unicomcenter.widget.CacheExViewPager;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class SktLargeImageActivity extends SktActivity
        implements LargeImageAdapter.LargeImageInterface,
        ViewPager.OnPageChangeListener {

    protected LargeImageAdapter mAdapter;
    protected CacheExViewPager mViewPager;
    protected RelativeLayout mArrangeTopLayout; // 悬浮于图片上部的布局父类
    protected RelativeLayout mCoverTopLayout; // 覆盖于最上层用于全屏显示后隐藏悬浮布局的布局
    protected RelativeLayout mArrangeBotLayout; // 悬浮于图片下部的布局父类
    protected RelativeLayout mCoverBotLayout; // 覆盖于最上层用于全屏显示后隐藏悬浮布局的布局
    /**
     * The adapter is handed this list object in onCreate, so reassigning the field afterwards does
     * not change the list the adapter was given; change its contents, then call notifyDataChanged.
     */
    protected List<ImageInfo> mImageInfos = new ArrayList<>();
    /**
     * Updated by onPageSelected and reused by notifyDataChanged and getCurrentImageView.
     */
    protected int mCurrentPosition = 0;
    /**
     * Set to true only by setFullScreenStyle.
     */
    protected boolean isFullScreen = false;

    /**
     * Empty implementations of the SktActivity hooks; subclasses override them.
     */
    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.large_image_activity_layout);

        this.mViewPager = (CacheExViewPager) this.findViewById(R.id.large_image_pager);
        this.mArrangeTopLayout = (RelativeLayout) this.findViewById(R.id.arrange_top_layout);
        this.mCoverTopLayout = (RelativeLayout) this.findViewById(R.id.cover_top_layout);
        this.mArrangeBotLayout = (RelativeLayout) this.findViewById(R.id.arrange_bottom_layout);
        this.mCoverBotLayout = (RelativeLayout) this.findViewById(R.id.cover_bottom_layout);
        // The adapter calls back into this activity for clicks, long clicks, toasts and the
        // current page.
        this.mAdapter = new LargeImageAdapter(this, mImageInfos);
        this.mAdapter.setLargeImageInterface(this);
        this.mViewPager.setAdapter(this.mAdapter);
        this.mViewPager.addOnPageChangeListener(this);
        // Opens on mCurrentPosition, which is 0 unless a subclass set it before this point.
        this.mViewPager.setCurrentItem(this.mCurrentPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeping this in step with the pager lets notifyDataChanged return to the page the user
        // is on after the data is refreshed.
        this.mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Empty defaults for the adapter's click callbacks, meant to be overridden.
     */
    @Override
    public void onClickImage(int position) {

    }

    @Override
    public void onLongClickImage(int position) {

    }

    /**
     * The adapter reads the visible page through this callback.
     */
    @Override
    public int getCurrentPage() {
        return this.mCurrentPosition;
    }

    @Override
    public void showToast(String msg) {
        DialogUtil.showToast(this, msg);
    }

    /**
     * @param imagePath
     * @Description: 保存图片至相册
     */
    protected void saveImage(final String imagePath) {
        // A null or empty path returns silently, with no toast and no progress dialog.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        // If the gallery already holds the image, only a toast is shown and nothing is written.
        Boolean isContain = SystemMediaHelper.isSystemContainImage(this, imagePath);

        if (isContain) {
            DialogUtil.showToast(this, "图片已存在相册中");
        } else {
            DialogUtil.showProgress(this);
            // subscribeOn runs this body on a background thread. The observeOn call moves where
            // the results are delivered.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    try {

                        // Builds a compressed bitmap from the file using BitmapCompressUtil and
                        // the fixed limits passed here.
                        Bitmap imageBitmap = BitmapCompressUtil.getCompressBitmap(imagePath, 960, 1400, 500);
                        // With no bitmap there is nothing to insert, so the insert step is
                        // skipped.
                        if (imageBitmap == null) {
                            emitter.onNext(null);
                            emitter.onComplete();
                            return;
                        }
                        // The returned string is the saved location. onNext treats an empty value
                        // as a failed save.
                        String path = SystemMediaHelper.insertSystemMediaImge(SktLargeImageActivity.this, imagePath, imageBitmap);
                        emitter.onNext(path);
                    } catch (IOException e) {
                        emitter.onNext(null);
                        e.printStackTrace();
                    }
                    // Every path through the body ends here. The observer's onComplete and onError
                    // cancel the progress dialog shown above.
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            // On success the toast shows the saved file's path, taken from
                            // Uri.fromFile(new File(s)).getPath().
                            if (TextUtils.isEmpty(s)) {
                                DialogUtil.showToast(SktLargeImageActivity.this, "保存失败");
                            } else {
                                DialogUtil.showToast(SktLargeImageActivity.this, "图片成功添加到相册" + Uri.fromFile(new File(s)).getPath());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogUtil.showToast(SktLargeImageActivity.this, "保存失败");
                            DialogUtil.cancelProgress();
                        }

                        @Override
                        public void onComplete() {
                            DialogUtil.cancelProgress();
                        }
                    });
        }
    }

    /**
     * 发送给选中的同事或群组
     *
     * @param imagePath
     * @param sessionID
     */
    protected void sendImageToIM(String imagePath, String sessionID) {
        // The message is always built as a Team session, with the current user's name from
        // WiseApplication and sessionID as the target. The forward screen then takes the message
        // over.
        IMMessage message = IMMessageFactory.imageMessage(imagePath, sessionID, SessionTypeEnum.Team, WiseApplication.getUserName());
        message.setFromAccount(sessionID);
        ImForwardMsgActivity.navToForward(this, message);
    }

    /**
     * notifyDataSetChanged can leave the pager on a different page, so the saved position is
     * selected again afterwards.
     */
    protected void notifyDataChanged() {
        this.mAdapter.notifyDataSetChanged();
        this.mViewPager.setCurrentItem(this.mCurrentPosition);
    }

    protected void setFullScreenStyle() {
        // FLAG_FULLSCREEN hides the status bar, and the flag is recorded in isFullScreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.isFullScreen = true;
    }

    protected void cancelFullScreenStyle() {
        // FLAG_FORCE_NOT_FULLSCREEN asks the window to show the status bar again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Looks up the adapter's view for the page reported by getCurrentPage.
     */
    protected ImageView getCurrentImageView() {
        return this.mAdapter.getImageViewByPosition(this.getCurrentPage());
    }
}
