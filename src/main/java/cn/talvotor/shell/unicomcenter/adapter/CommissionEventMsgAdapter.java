/*
 * Shows commission event messages in a list, one row per message item: sender avatar, sender name,
 * formatted time, a colored type label and the content text. Callers either append items with load
 * or swap the whole list with refresh, and both redraw the list. getView reuses row views through
 * a ViewHolder kept in each view's tag. It fills each row from the item at the same position and
 * picks the label's background color from a string color array read once from resources.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.pushchat.MessageNotifyEntityItem;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.widget.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommissionEventMsgAdapter extends BaseAdapter {
    private Context _context;
    /**
     * Color strings read from resources in the constructor; getView indexes into it with values 0
     * to 10, so it needs at least 11 entries.
     */
    private String[] colors;
    private List<MessageNotifyEntityItem> _list;

    private class ViewHolder {
        private RoundedImageView headIV;
        private TextView nameTV;
        private TextView timeTV;
        private TextView typeTV;
        private TextView contentTV;
    }

    public CommissionEventMsgAdapter(Context context,
          List<MessageNotifyEntityItem> list) {
        _context = context;
        _list = list;
        colors = context.getResources().getStringArray(R.array.random_color_array);
    }

    @Override
    public int getCount() {
        return _list == null ? 0 : _list.size();
    }

    /**
     * Appends to the current list object in place, so the list passed to the constructor or to
     * refresh must be a mutable list and not null.
     */
    public void load(List<MessageNotifyEntityItem> list) {
        _list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference rather than copying, so later changes the caller makes to this list
     * show up on the next redraw.
     */
    public void refresh(List<MessageNotifyEntityItem> list) {
        _list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its five views looked up once; the holder is stored as the tag
        // so recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(
                    R.layout.commission_event_listview_item, null);
            holder = new ViewHolder();
            holder.headIV = (RoundedImageView) convertView.findViewById(R.id.commission_event_listview_item_head_img);
            holder.nameTV = (TextView) convertView.findViewById(R.id.commission_event_listview_item_name_tv);
            holder.timeTV = (TextView) convertView.findViewById(R.id.commission_event_listview_item_time_tv);
            holder.contentTV = (TextView) convertView.findViewById(R.id.commission_event_listview_item_content_tv);
            holder.typeTV = (TextView) convertView.findViewById(R.id.commission_event_listview_item_type_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageNotifyEntityItem msgInfo = _list.get(position);
        showAvatarImg(msgInfo.getSenderHeadImg(), holder.headIV);
        holder.nameTV.setText(msgInfo.getSender());
        // getTime is passed to Date as epoch milliseconds and shown as, for example, 2000-01-31
        // 08:05:09.
        holder.timeTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(msgInfo.getTime())));
        holder.typeTV.setText(msgInfo.getEntityLabel());
        holder.contentTV.setText(msgInfo.getContent());
        // Index 4 is the fallback color when the entity label is empty.
        int index = 4;
        if (msgInfo.getEntityLabel().length() > 0) {
            String fc = msgInfo.getEntityLabel().substring(0, 1);
            // A one-character string's hashCode is that character's code, so the first letter
            // picks the color: "A" is 65 and 65 % 11 is 10.
            index = fc.hashCode() % 11;
        }
        // The label's background must be a GradientDrawable, or this cast throws; its fill color
        // is changed on every bind.
        GradientDrawable myGrad = (GradientDrawable) holder.typeTV.getBackground();
        myGrad.setColor(Color.parseColor(colors[index]));
        return convertView;
    }

    private void showAvatarImg(String avatarImgUrl,ImageView avatarImg)
    {
        // A null or empty URL falls through to loading the default face drawable; any other value
        // is loaded from the web with the default face passed for both drawable arguments.
        if (avatarImgUrl != null && !"".equals(avatarImgUrl)) {
            ImageLoader.loadWebImg(_context, avatarImg, avatarImgUrl, Integer.valueOf(R.drawable.default_face),Integer.valueOf(R.drawable.default_face));
        }
        else{
            GlideImgManager.loadImage(_context, R.drawable.default_face, R.drawable.default_face, R.drawable.default_face, avatarImg);

        }
    }
}
