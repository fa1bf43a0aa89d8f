/*
 * Lists photo albums. Each row shows a cover image, the album name and an item count in brackets
 * with the 张 suffix. The cover is the album's first media entry, or its second when the first is
 * the camera tile (an image with media id 0). An empty album shows default_img. The camera tile is
 * left out of the count.
 */
package cn.talvotor.shell.unicomcenter.adapter.oa;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.AlbumInfo;
import cn.talvotor.shell.unicomcenter.data.common.MediaInfo;

import com.bumptech.glide.Glide;

import java.util.List;

public class PhotoFolderAdapter extends BaseAdapter {
    private List<AlbumInfo> list;
    private LayoutInflater mInflater;
    private Context context;

    public PhotoFolderAdapter(Context context, List<AlbumInfo> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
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
     * A field rather than a local, because showImage writes to viewHolder.image directly. getView
     * must set it before calling showImage.
     */
    private ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_album_item, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.text = (TextView) convertView.findViewById(R.id.info);
            viewHolder.num = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        showImage(position, viewHolder.image);
        viewHolder.text.setText(list.get(position).getAlbumName());
        // Example: a camera tile plus 4 photos shows (4张), and 4 photos with no tile also show
        // (4张). The size check keeps get(0) from running on an empty album.
        if (list.get(position).getMediaInfoList().size() > 0 && list.get(position).getMediaInfoList().get(0).getMediaId() == 0) {
            viewHolder.num.setText("(" + (list.get(position).getMediaInfoList().size() - 1) + "张)");
        } else {
            viewHolder.num.setText("(" + list.get(position).getMediaInfoList().size() + "张)");
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public TextView text;
        public TextView num;
    }

    private void showImage(int position, ImageView imageView) {
        AlbumInfo albumInfo = list.get(position);
        MediaInfo mediaInfo;
        // An empty album falls back to the default image.
        if (albumInfo.getMediaInfoList().size() == 0) {
            viewHolder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.default_img));
        } else {
            mediaInfo = albumInfo.getMediaInfoList().get(0);
            // 判断为图片
            if (mediaInfo.getMediaType() == 0) {
                // The camera tile is skipped only when another entry exists, so an album holding
                // just the tile loads the tile's own paths.
                if (mediaInfo.getMediaId() == 0 && albumInfo.getMediaInfoList().size() > 1) {
                    mediaInfo = albumInfo.getMediaInfoList().get(1);
                }
                // The thumbnail is preferred, and the media path is used when the thumbnail path
                // is empty. The chosen path is recorded under glide_tag.
                if (TextUtils.isEmpty(mediaInfo.getThumbPath())) {
                    viewHolder.image.setTag(R.id.glide_tag, mediaInfo.getMediaPath());
                    Glide.with(context).load(mediaInfo.getMediaPath()).placeholder(R.drawable.default_img).into(imageView);
                } else {
                    viewHolder.image.setTag(R.id.glide_tag, mediaInfo.getThumbPath());
                    Glide.with(context).load(mediaInfo.getThumbPath()).placeholder(R.drawable.default_img).into(imageView);
                }
                // 判断是视频
            } else if (mediaInfo.getMediaType() == 1) {
                Glide.with(context).load(mediaInfo.getMediaPath()).placeholder(R.drawable.default_img).into(viewHolder.image);
            }
        }
    }
}
