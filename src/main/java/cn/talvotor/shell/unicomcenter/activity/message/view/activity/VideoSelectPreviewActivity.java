/*
 * Shows a list of videos in a full-screen pager, where the caller can pick one or delete one, and
 * reports the choice back through the activity result. The caller starts it with
 * NavVideoPreviewActivity, which packs the list, a 1-based start index and a mode into the extras.
 * initBundle reads those extras, and bindData builds the adapter and pager from them. mPosition is
 * the shared cursor: page selection updates it, and the finish button, the drag handler and the
 * completion handler all act on it. A tap on a video in the adapter starts playback here, and the
 * adapter stops it by index.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.VideoPreviewAdapter;
import cn.talvotor.shell.unicomcenter.data.common.VideoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.vedio.VideoView;

import java.io.Serializable;
import java.util.List;

/**
 * 视频预览界面
 */
@ContentView(R.layout.activity_video_select_preview)
public class VideoSelectPreviewActivity extends SktActivity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, VideoPreviewAdapter.OnVideoClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * 顶部返回按钮
     */
    @ViewInject(R.id.back)
    private ImageView mBackBtn;

    /**
     * ViewPager滑动查看视频
     */
    @ViewInject(R.id.pager_video)
    private ViewPager mVideoPager;
    /**
     * 视频适配器
     */
    private VideoPreviewAdapter mAdapter;

    /**
     * 选择视频时，直接跳转到界面右下角的完成按钮
     */
    @ViewInject(R.id.finish)
    private Button mFinishBtn;

    /**
     * 删除视频按钮
     */
    @ViewInject(R.id.delete_txt)
    private TextView mDeleteBtn;

    /**
     * 当前显示的视频的序号
     */
    @ViewInject(R.id.index_txt)
    private TextView mIndexTextView;

    /**
     * 标示
     */
    private int model = 0;


    /**
     * 视频信息的集合
     */
    private List<VideoInfo> mVideoInfos;
    /**
     * 当前选择显示的视频
     */
    private int mPosition;

    /**
     * Bottom bar holding the finish button; it is hidden in mode 1 along with the index counter.
     */
    @ViewInject(R.id.bottom_bar)
    RelativeLayout mBottomBar;

    /**
     * The list object itself must implement Serializable or the cast throws ClassCastException;
     * index is 1-based, so passing 3 opens the third video.
     */
    public static void NavVideoPreviewActivity(Activity activity, List<VideoInfo> lstVideos,
                                             int index, int model, int requstCode) {
        Intent intent = new Intent(activity, VideoSelectPreviewActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("videos", (Serializable) lstVideos);
        b.putInt("index", index);
        b.putInt("model", model);
        intent.putExtras(b);
        activity.startActivityForResult(intent, requstCode);
    }

    @Override
    protected void initBundle(Bundle extras) {
        mVideoInfos = (List<VideoInfo>) extras.get("videos");
        // Converts the 1-based index to a pager position: index 3 gives 2, and a missing index
        // defaults to 1, giving 0.
        mPosition = extras.getInt("index", 1)-1;
        model = extras.getInt("model",0);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void bindData() {

        // Mode 0 hides delete, so only finish remains; mode 1 hides the finish bar and counter, so
        // only delete remains; any other value leaves every control visible.
        if(model ==0) {
            mDeleteBtn.setVisibility(View.GONE);
        } else if(model ==1){
            mBottomBar.setVisibility(View.GONE);
            mIndexTextView.setVisibility(View.GONE);
        }
        mBackBtn.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mAdapter = new VideoPreviewAdapter(this, mVideoInfos);
        mAdapter.setOnVideoClickListener(this);
        mVideoPager.setAdapter(mAdapter);
        mVideoPager.addOnPageChangeListener(this);
        // Counter is 1-based over the total, e.g. mPosition 2 of 5 videos reads "3/5".
        mVideoPager.setCurrentItem(mPosition);
        mIndexTextView.setText((mPosition+1)+"/" +mVideoInfos.size());

    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            goBackToFrontActivity();
        } else if (v == mFinishBtn) {

            Intent intent = new Intent();
            // Returns the VideoInfo of the page on screen under the key select_video_path, with
            // RESULT_OK.
            intent.putExtra("select_video_path", mVideoInfos.get(mPosition));
            setResult(RESULT_OK,intent);
            goBackToFrontActivity();

        } else if (v == mDeleteBtn) {

            // Deletion waits for confirmation; on confirm the result carries only delete_flag=true
            // with RESULT_OK, and cancel leaves the screen open.
            DialogUtil.showConfirm(this, getString(R.string.delete_video_confirm), new DialogUtil.OnConfirmLister() {
                @Override
                public void onConfirmClick(int whichType) {
                    Intent intent = new Intent();
                    intent.putExtra("delete_flag", true);
                    setResult(RESULT_OK,intent);
                    goBackToFrontActivity();
                }

                @Override
                public void onCancelClick(int whichType) {

                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mIndexTextView.setText((mPosition+1)+"/" +mVideoInfos.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When a drag begins, onPageSelected has not fired yet, so mPosition still names the page
        // being left, and its video is stopped before the next page shows.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mAdapter.stopPlayVideo(mPosition);
        }
    }

    @Override
    public void onClick(int position, VideoView view) {
        // The completion and error listeners are set on each tap, before playback starts.
        view.setOnCompletionListener(this);
        view.setOnErrorListener(this);
        // Later stops go through the adapter by mPosition, not through this view.
        view.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops by the selected page index rather than through mp, so it relies on the finished
        // video being the one on screen.
        mAdapter.stopPlayVideo(mPosition);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DialogUtil.showToast(this, getString(R.string.play_video_error));
        // Shows a toast and returns false, reporting the error as not handled.
        return false;
    }

}
