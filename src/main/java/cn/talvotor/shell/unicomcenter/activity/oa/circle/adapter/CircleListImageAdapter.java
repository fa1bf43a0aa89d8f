/*
 * Shows a fixed-size grid of square image thumbnails from an array of photo URLs. Each URL is
 * turned into its 180-width variant through FileUrl and loaded with Glide. A placeholder image
 * covers both loading and failure, and a null array yields an empty grid.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Every cell is an itemWidth by itemWidth ImageView.
 */
public class CircleListImageAdapter extends BaseAdapter {
    private Context context;
    private String[] photoUrls;
    private int itemWidth;

    public CircleListImageAdapter(Context context, String[] photoUrls, int itemWidth) {
        this.context = context;
        this.photoUrls = photoUrls;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return photoUrls != null?photoUrls.length:0;
    }

    @Override
    public Object getItem(int position) {
        return photoUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(context);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth,
                    itemWidth);
            imageView.setLayoutParams(lp);
            // CENTER_CROP fills the square cell and crops whatever does not fit.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView=imageView;
        }
        else{
            imageView = (ImageView) convertView;
        }

        String imageUrl= FileUrl.getImageUrlW180(photoUrls[position]);
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.default_img)
                .into(imageView);
        return convertView;
    }

    /**
     * Replaces the URL array and refreshes the grid.
     */
    public void notifyAllDataChange(String[] entries) {
        this.photoUrls = entries;
        notifyDataSetChanged();
    }
}
