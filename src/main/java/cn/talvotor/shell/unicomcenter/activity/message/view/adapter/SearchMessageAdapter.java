package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.date.IMDateUtils;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;

import java.util.Date;
import java.util.List;

/**
 * 聊天记录搜索结果：发送人头像、姓名、消息内容、时间
 */
public class SearchMessageAdapter extends BaseAdapter {

    private Context mCtx;
    private List<CommonMessage> mMessageList;

    public SearchMessageAdapter(Context context, List<CommonMessage> messageList) {
        mCtx = context;
        mMessageList = messageList;
    }

    @Override
    public int getCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_search_message_item, null);
            holder = new ViewHolder();
            holder.headIv = (ImageView) convertView.findViewById(R.id.head_image);
            holder.nameTv = (TextView) convertView.findViewById(R.id.user_name);
            holder.contentTv = (TextView) convertView.findViewById(R.id.message_content);
            holder.timeTv = (TextView) convertView.findViewById(R.id.message_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommonMessage message = mMessageList.get(position);
        Contact contact = message.getContactInfo();
        if (contact != null) {
            holder.nameTv.setText(contact.getUserName());
            GlideImgManager.loadImage(mCtx, contact.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.headIv);
        } else {
            holder.nameTv.setText(message.getFromAccount());
            holder.headIv.setImageResource(R.drawable.default_face);
        }
        String content = message.getIMMessage().getContent();
        holder.contentTv.setText(SmileUtils.getSmiledTextByList(content == null ? "" : content));
        holder.timeTv.setText(IMDateUtils.getListTampFormat(new Date(message.getTime())));
        return convertView;
    }

    class ViewHolder {
        ImageView headIv;
        TextView nameTv;
        TextView contentTv;
        TextView timeTv;
    }
}
