/*
 * Grid adapter for a group chat's images with sticky section headers. getHeaderId returns each
 * image's section, so neighbouring images with the same id share one header that shows
 * getSectionText. getView sizes each cell as a square quarter of the usable screen width, and it
 * loads a thumbnail built from the attachment URL. notifyAllImg replaces the list and redraws.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.SKTMsgImage;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.sectiongridview.StickyGridHeadersSimpleAdapter;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 群聊图片adapter
 */

public class ImGroupImageAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private Activity mContext;
    private List<SKTMsgImage> mImageBeanList;
    /**
     * Cell edge length in pixels. It stays 0 until the first getView computes it, and is then
     * reused for every later cell.
     */
    private float mItemWidth;

    public ImGroupImageAdapter(Activity context, List<SKTMsgImage> imageBeanList) {
        this.mContext = context;
        this.mImageBeanList = imageBeanList;
    }

    @Override
    public long getHeaderId(int position) {
        // The header widget groups positions with equal ids, so images are expected to arrive
        // already ordered by section.
        return mImageBeanList.get(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_group_image_head_item, null);
            headerHolder.headerTv = (TextView) convertView.findViewById(R.id.group_image_head);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        // Header text is taken from the image at this position, which is the first image of its
        // section group.
        headerHolder.headerTv.setText(mImageBeanList.get(position).getSectionText());
        return convertView;
    }

    @Override
    public int getCount() {
        return mImageBeanList == null ? 0 : mImageBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;

        if (mItemWidth == 0) {
            // Screen width minus the pixel size of 13 dp, split into four columns. For example,
            // 1080 px minus 39 px at density 3 gives 1041 / 4, about 260 px.
            mItemWidth = (DeviceUtil.getScreenPixelsWidth() - DeviceUtil.dip2px(13)) / 4;
        }

        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_group_image_item, null);
            holder.imageIv = (ImageView) convertView.findViewById(R.id.image_gridView);
            convertView.setTag(holder);
            // The square size is applied only when the view is created; recycled views keep the
            // size set then.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) mItemWidth, (int) mItemWidth);
            holder.imageIv.setLayoutParams(lp);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        String imagePath = mImageBeanList.get(position).getSktMsgFile().getAttachObj().getUrl();
        // The loaded URL is the attachment URL with this fixed query suffix appended, so the grid
        // requests that variant rather than the bare URL.
        String thumbPath = imagePath + "?imageView&thumbnail=200z200";
        // default_img shows while loading. This adapter keeps no URL tag, so every bind starts a
        // new load.
        GlideImgManager.loadImage(mContext, thumbPath, R.drawable.default_img, holder.imageIv);
        return convertView;
    }

    class ItemHolder {
        ImageView imageIv;
    }

    class HeaderHolder {
        TextView headerTv;
    }

    /**
     * Replaces the list reference; getHeaderId and getView read the new list after the refresh.
     */
    public void notifyAllImg(List<SKTMsgImage> gropuImgs) {
        this.mImageBeanList = gropuImgs;
        notifyDataSetChanged();
    }
}
