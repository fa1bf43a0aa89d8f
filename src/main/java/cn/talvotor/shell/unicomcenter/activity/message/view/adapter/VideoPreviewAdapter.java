/*
 * Pages through a list of videos using a fixed pool of four reusable page holders. Each holder is
 * a video view with a thumbnail and a centered play icon stacked above it. A page picks its holder
 * by position modulo four, so instantiateItem, destroyItem and the playback methods all reach the
 * same holder for a given position; positions 2 and 6, for example, share holder 2. Tapping the
 * play icon passes the position and the video view to the OnVideoClickListener and hides the
 * thumbnail and icon; callers then drive playback through the start, stop and completion methods.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.VideoInfo;
import cn.talvotor.shell.unicomcenter.widget.vedio.VideoView;

import com.bumptech.glide.Glide;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.List;

public class VideoPreviewAdapter extends PagerAdapter {

    private OnVideoClickListener mListener;
    private Context mContext;
    private List<VideoInfo> mVideoInfos;
    /**
     * Four holders built once in the constructor; pages borrow them by position modulo the array
     * length.
     */
    private VideoPreviewHolder[] pagers;

    public VideoPreviewAdapter(Context mContext, List<VideoInfo> mVideoInfos) {
        this.mContext = mContext;
        this.mVideoInfos = mVideoInfos;
        pagers = new VideoPreviewHolder[]{generateView(), generateView(), generateView(), generateView()};
    }

    /**
     * Builds one page with the video view at the bottom, the thumbnail over it and the 50dp play
     * icon on top, since later children of a RelativeLayout draw above earlier ones.
     */
    private VideoPreviewHolder generateView() {
        final VideoPreviewHolder holder = new VideoPreviewHolder();
        ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.root = new RelativeLayout(mContext);
        holder.root.setLayoutParams(rootParam);
        holder.videoView = new VideoView(mContext);
        holder.videoView.setBackgroundColor(Color.parseColor("#ff0000"));
        RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.videoView.setLayoutParams(videoParam);
        holder.root.addView(holder.videoView);
        holder.firstImage = new ImageView(mContext);
        RelativeLayout.LayoutParams firstParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.firstImage.setLayoutParams(firstParam);
        holder.firstImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.root.addView(holder.firstImage);
        holder.log = new ImageView(mContext);
        holder.log.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_play));
        RelativeLayout.LayoutParams logParam = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(50), DeviceUtil.dip2px(50));
        logParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.log.setLayoutParams(logParam);
        holder.root.addView(holder.log);
        holder.log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the tag set in instantiateItem, because the holder
                // serves several positions and cannot capture a single one.
                int position = (int) v.getTag(R.id.glide_tag);
                if (mListener != null) {
                    mListener.onClick(position, holder.videoView);
                }
                holder.firstImage.setVisibility(View.GONE);
                holder.log.setVisibility(View.GONE);
            }
        });
        return holder;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With four holders, position 5 uses slot 1.
        int viewPo = position % pagers.length;
        VideoPreviewHolder holder = pagers[viewPo];
        Glide.with(mContext).load(mVideoInfos.get(position).getMediaPath()).placeholder(
                new ColorDrawable(OldToNewUtil.getColor(mContext, R.color.black))).error(R.drawable.default_img).fitCenter().into(holder.firstImage);
        // The thumbnail is shown again because a reused holder may have hidden it after an earlier
        // play tap.
        holder.firstImage.setVisibility(View.VISIBLE);
        holder.log.setTag(R.id.glide_tag, position);
        holder.videoView.setVideoPath(mVideoInfos.get(position).getMediaPath());
        container.addView(holder.root);
        // Returning the root lets isViewFromObject match pages by identity.
        return holder.root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        VideoPreviewHolder holder = pagers[position % pagers.length];
        // Releases the video view's playback but keeps the holder in the pool for the next
        // position that maps to it.
        holder.videoView.release();
        container.removeView(holder.root);
    }

    @Override
    public int getCount() {
        return mVideoInfos == null ? 0 : mVideoInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Starts the slot's video and hides the play icon; the thumbnail's visibility is left as it
     * is.
     */
    public void startPalyVideo(int position) {
        int viewPo = position % pagers.length;
        VideoPreviewHolder holder = pagers[viewPo];
        if (holder.videoView != null) {
            holder.videoView.start();
            holder.log.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses the slot's video and shows the play icon again so that it can be tapped to resume.
     */
    public void stopPlayVideo(int position) {
        int viewPo = position % pagers.length;
        VideoPreviewHolder holder = pagers[viewPo];
        if (holder.videoView != null) {
            holder.videoView.pause();
            holder.log.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the play icon without touching playback.
     */
    public void showIdealUI(int po) {
        int viewPo = po % pagers.length;
        VideoPreviewHolder holder = pagers[viewPo];
        holder.log.setVisibility(View.VISIBLE);
    }

    public void completePlayVideo(int position) {
        int viewPo = position % pagers.length;
        VideoPreviewHolder holder = pagers[viewPo];
        holder.log.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the slot's video view, which belongs to this position only while that page is
     * instantiated.
     */
    public VideoView getVideoView(int position) {
        int viewPo = position % pagers.length;
        VideoPreviewHolder holder = pagers[viewPo];
        return holder.videoView;
    }

    public void setOnVideoClickListener(OnVideoClickListener mListener) {
        this.mListener = mListener;
    }

    public class VideoPreviewHolder {
        public VideoView videoView;
        public ImageView log;
        public RelativeLayout root;
        /**
         * Private, yet the adapter reads it, since an enclosing class can reach its inner class's
         * private members.
         */
        private ImageView firstImage;
    }

    public interface OnVideoClickListener {
        void onClick(int position, VideoView view);
    }
}
