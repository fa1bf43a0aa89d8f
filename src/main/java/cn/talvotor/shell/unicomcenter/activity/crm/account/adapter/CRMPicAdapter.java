package cn.talvotor.shell.unicomcenter.activity.crm.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

import java.util.List;

/**
 * 详情页图片字段的缩略图网格：每项一张正方形缩略图（picList 为缩略图地址）。
 */
public class CRMPicAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> picList;

    public CRMPicAdapter(Context context, List<String> picList) {
        this.mContext = context;
        this.picList = picList;
    }

    @Override
    public int getCount() {
        return picList == null ? 0 : picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            int size = DisplayMetricsHelper.dip2px(mContext, 60);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        GlideImgManager.loadImage(mContext, picList.get(position), R.drawable.default_img,
                R.drawable.default_img, imageView);
        return imageView;
    }
}
