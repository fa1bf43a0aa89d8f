/*
 * Shows a list of tag names, each row with the name and a checkbox-style icon. The icon for each
 * row comes from a parallel Boolean list at the same index. The constructor keeps the caller's two
 * lists as they are, so entries flipped through getIsSelected show up the next time a row is
 * drawn. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.List;

public class SelectTagActivityAllTagsListViewAdapter extends BaseAdapter{
    private List<String> dataList = new ArrayList<String>();//用于显示全部标签的ListView的数据源
    /**
     * Must hold at least as many entries as dataList, because getView reads
     * isSelected.get(position) for every position that getCount reports.
     */
    private List<Boolean> isSelected = new ArrayList<Boolean>();//用于显示全部标签的CheckBox的数据源

    private Context context;

    private IconDrawable iconDrawable;

    /**
     * The empty lists from the field initializers are replaced here by the caller's own list
     * references.
     */
    public SelectTagActivityAllTagsListViewAdapter(Context ctx,List<String> data, List<Boolean> isSelected) {
        this.context = ctx;
        this.dataList = data;
        this.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is created only when a new row is inflated and is saved with setTag, so
        // recycled rows skip the findViewById lookups.
        final ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            LayoutInflater inflaterDl = LayoutInflater.from(context);
            //   装载布局（listView中的布局
            convertView = inflaterDl.inflate(R.layout.select_tag_activity_all_tags_listview_item, null);

            holder.tagNameTextView = (TextView)convertView.findViewById(R.id.select_tag_activity_all_tags_listview_item_tag_name);
            holder.itemCheckImg = (ImageView)convertView.findViewById(R.id.select_tag_activity_all_tags_listview_item_img);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        //获得数据源的初始数据
        String tagName = dataList.get(position);
        holder.tagNameTextView.setText(tagName);

        // A selected tag gets fa_check_square_o and an unselected one gets fa_square_o. Both are
        // drawn dark gray at 24dp with alpha 122 of 255, so only the glyph changes.
        if(isSelected.get(position)){
            setImgShow(holder.itemCheckImg,Iconify.IconValue.fa_check_square_o,R.color.dark_gray_noalpha,24,122);
        }else{
            setImgShow(holder.itemCheckImg,Iconify.IconValue.fa_square_o,R.color.dark_gray_noalpha,24,122);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView itemCheckImg;
        TextView tagNameTextView;
    }

    public List<Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Swapping the list does not redraw rows already on screen. They keep their old icons until
     * the list view binds them again, for example after notifyDataSetChanged.
     */
    public void SetIsSelected(List<Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Builds a new IconDrawable on every call and overwrites the iconDrawable field with it. color
     * is a color resource id, resolved by colorRes.
     */
    private void setImgShow(ImageView imgView, Iconify.IconValue iconValue, int color, int sizeDp, int alpha) {
        iconDrawable = new IconDrawable(context, iconValue);
        iconDrawable.colorRes(color).sizeDp(sizeDp).setAlpha(alpha);
        imgView.setImageDrawable(iconDrawable);
    }
}
