/*
 * Drives a media picker grid of square cells, each a third of the screen wide, showing an image, a
 * video, or a take-picture tile (an image entry whose media id is 0). Clicks go to an
 * OnItemMediaClickListener. The select button reports a selection change. The picture reports a
 * video, camera or enlarge click, and taps within 200 ms of the last accepted one are ignored.
 * refreshView and refreshVideoClickAbleState update selection marks and the video mask on the
 * visible cells of the given GridView without rebinding the grid.
 */
package cn.talvotor.shell.unicomcenter.adapter.oa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.data.common.MediaInfo;
import cn.talvotor.shell.unicomcenter.data.common.VideoInfo;
import cn.talvotor.shell.unicomcenter.utils.EasyUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    /* 每项宽高均为屏幕宽度的三分之一 */
    private int width = EasyUtils.getDisplayMetrics().widthPixels / 3;
    private List<MediaInfo> list;
    private LayoutInflater mInflater;
    private Context context;
    private Drawable selectedDrawable;
    private Drawable normalDrawable;
    private GridView gridView;
    /**
     * Time of the last accepted picture click; only isClickValidate reads and updates it.
     */
    private long mLastClickTime = 0;
    /**
     * When false, video cells are covered by filterBg. The state is applied on the next bind or by
     * refreshVideoClickAbleState.
     */
    private boolean mVideoClickAble = true;

    public PhotoAdapter(Context context, List<MediaInfo> list, GridView gridView) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.gridView = gridView;
        // Both backgrounds are loaded once and shared by every selection mark.
        selectedDrawable = context.getResources().getDrawable(R.drawable.common_home_green_round_bg);
        normalDrawable = context.getResources().getDrawable(R.drawable.send_sms_blank);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Redraws one cell's selection mark without rebinding. The child index is the list index minus
     * the first visible position, e.g. index 14 with 12 first visible gives child 2. A cell that
     * is off screen yields null and is skipped. Only image entries are updated.
     */
    public void refreshView(int index) {
        int visiblePos = gridView.getFirstVisiblePosition();
        View view = gridView.getChildAt(index - visiblePos);
        if (view == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        MediaInfo mediaInfo = list.get(index);
        if (mediaInfo.getMediaType() == 0) {
            ImageInfo imageInfo = (ImageInfo) mediaInfo;
            showSelectState(imageInfo, holder.selectMark);
        }
    }

    public void refreshVideoClickAbleState() {
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();
        // Walks only the visible range. Video cells that are off screen pick up the state when
        // getView binds them next.
        for (int i = first; i <= last; i++) {
            MediaInfo mediaInfo = list.get(i);
            if (mediaInfo.getMediaType() == 1) {
                View view = gridView.getChildAt(i - first);
                if (view != null) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (mVideoClickAble) {
                        holder.filterBg.setVisibility(View.GONE);
                    } else {
                        holder.filterBg.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Returns the list index of the visible cell whose media path equals path. Returns -1 when
     * path is null or empty or no visible cell matches; cells off screen are not searched.
     */
    public int showingIndex(String path) {
        int index = -1;
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();
        for (int i = first; i <= last; i++) {
            if (!TextUtils.isEmpty(path)) {
                if (path.equals(list.get(i).getMediaPath())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.album_camera_select_view, null);
            viewHolder = new ViewHolder();
            viewHolder.selectMark = (TextView) convertView.findViewById(R.id.select_mark);
            viewHolder.selectBtn = (RelativeLayout) convertView.findViewById(R.id.select_btn);
            viewHolder.videoLog = (LinearLayout) convertView.findViewById(R.id.video_log);
            viewHolder.videoDuration = (TextView) convertView.findViewById(R.id.video_duration);
            /* 设置图片宽高 */
            viewHolder.image = (ImageView) convertView.findViewById(R.id.imageView);
            ViewGroup.LayoutParams paras = viewHolder.image.getLayoutParams();
            paras.width = width;
            paras.height = width;
            viewHolder.image.setLayoutParams(paras);
            /* 设置遮罩宽高 */
            viewHolder.filterBg = convertView.findViewById(R.id.filter_bg);
            ViewGroup.LayoutParams bgParas = viewHolder.filterBg.getLayoutParams();
            bgParas.width = width;
            bgParas.height = width;
            viewHolder.filterBg.setLayoutParams(bgParas);
            // Listeners are attached once per inflated cell, so they read the position from the
            // holder's tag, which getView updates on every bind. Capturing the position argument
            // instead would point at the wrong item after the cell is recycled.
            final ViewHolder holder = viewHolder;
            viewHolder.selectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getTag();
                    // 设置选中
                    if (mListener != null) {
                        mListener.onImageStateChange(position);
                    }
                }
            });


            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps are dropped by isClickValidate before any dispatch; the select
                    // button has no such guard.
                    if (mListener == null || !isClickValidate()) {
                        return;
                    }
                    int position = holder.getTag();
                    MediaInfo mediaInfo = list.get(position);
                    // 判断是否是视频
                    if (mediaInfo.getMediaType() == 1) {
                        // 视频播放回调
                        if (mListener != null) {
                            mListener.onVideoClick(position);
                        }
                        // 判断是点击拍照
                    } else if (mediaInfo.getMediaId() == 0) {
                        if (mListener != null) {
                            mListener.onTakePictureClick();
                        }
                    } else {
                        // 放大图片回调
                        if (mListener != null) {
                            mListener.onImageClick(position);
                        }
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MediaInfo mediaInfo = list.get(position);
        // The bound position is stored first so the click listeners act on the item this cell now
        // shows.
        viewHolder.setTag(position);
        // The mask is reset on every bind and set again below only for videos while
        // mVideoClickAble is false. A recycled image cell therefore never stays dimmed.
        viewHolder.filterBg.setVisibility(View.GONE);
        // 判断是图片
        if (mediaInfo.getMediaType() == 0) {
            ImageInfo imageInfo = (ImageInfo) mediaInfo;
            viewHolder.videoLog.setVisibility(View.GONE);
            // The default image is set first so a recycled cell does not show the previous picture
            // while Glide loads.
            viewHolder.image.setImageResource(R.drawable.default_img);
            // 判断是否是拍照,显示默认拍照图片
            if (imageInfo.getMediaId() == 0) {
                viewHolder.image.setImageResource(R.drawable.make_photo_selector);
                viewHolder.selectMark.setVisibility(View.GONE);
            } else {
                showSelectState(imageInfo, viewHolder.selectMark);
                // The thumbnail is preferred, and the full media path is used when the thumbnail
                // path is empty. The chosen path is recorded under glide_tag on the view.
                if (TextUtils.isEmpty(imageInfo.getThumbPath())) {
                    viewHolder.image.setTag(R.id.glide_tag, imageInfo.getMediaPath());
                    Glide.with(context).load(imageInfo.getMediaPath()).placeholder(R.drawable.default_img).into(viewHolder.image);
                } else {
                    viewHolder.image.setTag(R.id.glide_tag, imageInfo.getThumbPath());
                    Glide.with(context).load(imageInfo.getThumbPath()).placeholder(R.drawable.default_img).into(viewHolder.image);
                }
            }
        } else if (mediaInfo.getMediaType() == 1) {
            VideoInfo videoInfo = (VideoInfo) mediaInfo;
            viewHolder.videoLog.setVisibility(View.VISIBLE);
            viewHolder.selectMark.setVisibility(View.GONE);
            viewHolder.image.setTag(R.id.glide_tag, videoInfo.getMediaPath());
            Glide.with(context).load(videoInfo.getMediaPath()).placeholder(R.drawable.default_img).into(viewHolder.image);
            // Shown as 00:ss: a duration of 10 gives 00:10, and any other value gets a leading 0,
            // e.g. 7 gives 00:07.
            viewHolder.videoDuration.setText(String
                    .format("00:%s", videoInfo.getVideoDuration() == 10 ? "10" : "0" + videoInfo.getVideoDuration()));
            if (!mVideoClickAble) {
                viewHolder.filterBg.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * @param textView  选择序号
     */
    private void showSelectState(ImageInfo imageInfo, TextView textView) {
        textView.setVisibility(View.VISIBLE);
        if (imageInfo.isSelected()) {
            textView.setBackground(selectedDrawable);
            textView.setText("" + imageInfo.getOrder());
        } else {
            textView.setBackground(normalDrawable);
            textView.setText("");

        }
    }


    private OnItemMediaClickListener mListener;

    public void setOnItemMediaClickListener(OnItemMediaClickListener l) {
        this.mListener = l;
    }

    public interface OnItemMediaClickListener {
        void onImageStateChange(int position);

        void onImageClick(int position);

        void onVideoClick(int position);

        void onTakePictureClick();
    }

    public class ViewHolder {
        public RelativeLayout selectBtn;
        public TextView selectMark;
        public LinearLayout videoLog;
        public TextView videoDuration;
        public ImageView image;
        public View filterBg;
        /**
         * Position of the item currently bound to this cell; separate from the View tag that holds
         * the holder.
         */
        private int tag;

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }

    public void notifyGridView(List<MediaInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Passing true makes videos clickable and removes their mask. Visible cells change only after
     * refreshVideoClickAbleState or a rebind.
     */
    public void setVideoClickAble(boolean mVideoUnClick) {
        this.mVideoClickAble = mVideoUnClick;
    }

    /**
     * 判断点击是否有效，200ms内的重复点击无效
     */
    private boolean isClickValidate() {
        long time = System.currentTimeMillis();
        if (time - mLastClickTime > 200) {
            mLastClickTime = time;
            return true;
        }
        return false;
    }
}
