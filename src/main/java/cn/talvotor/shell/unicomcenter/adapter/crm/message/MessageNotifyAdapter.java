/*
 * Feeds a ListView with notification messages from a list of MessageNotifyEntityItem that the
 * adapter shares with its caller. getView binds each row through a cached ViewHolder. It rewrites
 * report-style JSON bodies into four lines of summary and plan text, turns the message type code
 * into a label through getMessageType and loads the sender avatar through showAvatarImg.
 * readAllMessage, load and refresh change the backing data and then call notifyDataSetChanged so
 * the list redraws from it.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.pushchat.MessageNotifyEntityItem;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessageNotifyAdapter extends BaseAdapter{

	/**
	 * This is the same list object passed to the constructor or to refresh, so load appends into
	 * the caller's list too.
	 */
	private List<MessageNotifyEntityItem> _list;
	private Context _context;
	
	public MessageNotifyAdapter(Context context,List<MessageNotifyEntityItem> list){
		_context = context;
		_list = list;
	}
	
	@Override
    public int getCount() {
	    return _list.size();
    }

    @Override
    public Object getItem(int position) {
	    return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
	    return position;
    }

    /**
     * Clears the unread flag on every item in place, so after the redraw getView hides the unread
     * marker on all rows.
     */
    public void readAllMessage(){
        for(MessageNotifyEntityItem entity : _list){
            entity.setUnRead(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends another batch to the existing list rather than replacing it; a null argument makes
     * addAll throw.
     */
    public void load(List<MessageNotifyEntityItem> list){
        _list.addAll(list);
        this.notifyDataSetChanged(); 
    }
    
    /**
     * Replaces the backing reference outright, and later load calls append into this new list.
     */
    public void refresh(List<MessageNotifyEntityItem> list){
        _list=list;
        this.notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the list offers no recycled view; its child views are found
        // once and kept in the tag, and reused rows take their holder back from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(_context).inflate(R.layout.message_notify_listview_item, null);
            holder = new ViewHolder();
            holder.contentTV = (TextView)convertView.findViewById(R.id.message_notity_listview_item_content_tv);
            holder.headIV = (RoundedImageView)convertView.findViewById(R.id.message_notity_listview_item_head_img);
            holder.nameTV = (TextView)convertView.findViewById(R.id.message_notity_listview_item_name_tv);
            holder.titleTV = (TextView)convertView.findViewById(R.id.message_notity_listview_item_content_title_tv);
            holder.timeTV = (TextView)convertView.findViewById(R.id.message_notity_listview_item_time_tv);
            holder.isReadView = convertView.findViewById(R.id.message_notity_listview_item_isread_view);
            holder.contentBg = (RelativeLayout) convertView.findViewById(R.id.message_notity_listview_item_content_layout);
            holder.messageTypeTV = (TextView) convertView.findViewById(R.id.message_notity_listview_item_message_type_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        String contentInfo = _list.get(position).getRecordContent();
        // Only record content that has both sumUp and plan nodes is rebuilt, and the title text
        // picks the headings. For example, a title containing 【周报】 with content
        // {"sumUp":"A","plan":"B"} becomes 上周总结, A, 本周计划, B on four lines. If the title holds none
        // of the three markers, the raw JSON text stays as the body.
        if (JsonHelper.checkNodeExists(contentInfo, "sumUp") && JsonHelper.checkNodeExists(contentInfo, "plan")) {
            Map<String, String> contentMap = JsonHelper.jsonToMap(contentInfo);
            String typeInfo = _list.get(position).getContent();
            if (typeInfo.contains("【月报】")) {
                contentInfo = "上月总结" + '\n' + contentMap.get("sumUp") + '\n' + "本月计划" + '\n' + contentMap.get("plan");
            } else if (typeInfo.contains("【周报】")) {
                contentInfo = "上周总结" + '\n' + contentMap.get("sumUp") + '\n' + "本周计划" + '\n' + contentMap.get("plan");
            } else if (typeInfo.contains("【日报】")) {
                contentInfo = "今日总结" + '\n' + contentMap.get("sumUp") + '\n' + "明日计划" + '\n' + contentMap.get("plan");
            }
        }
        // Rows whose entity name is Privy hide the body view and leave its text unset.
        if("Privy".equals((_list.get(position).getEntityName()))){
            holder.contentTV.setVisibility(View.GONE);
        }else{
            holder.contentTV.setVisibility(View.VISIBLE);
            holder.contentTV.setText(contentInfo);
        }
        // Empty body text gets text size 0 and any other body gets 14. Both branches set the size
        // because a recycled row may still carry the size from its previous item.
        if (TextUtils.isEmpty(contentInfo)) {
            holder.contentTV.setTextSize(0);
        }else{
            holder.contentTV.setTextSize(14);
        }
        // getTime goes to the Date constructor as epoch milliseconds and is shown in the device's
        // default time zone as year-month-day hour:minute:second.
        holder.timeTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((_list.get(position).getTime()))));
        holder.titleTV.setText(_list.get(position).getContent());
        holder.nameTV.setText(_list.get(position).getSender());
        holder.messageTypeTV.setText(getMessageType(_list.get(position).getMsgType()));
        
        showAvatarImg(_list.get(position).getSenderHeadImg(), holder.headIV);

        if(_list.get(position).isUnRead()){
            holder.isReadView.setVisibility(View.VISIBLE);
        }else{
            holder.isReadView.setVisibility(View.GONE);
        }
        // The row background must be a GradientDrawable for this cast to succeed; its fill is
        // reset to white on every bind.
        GradientDrawable myGrad = (GradientDrawable) holder.contentBg.getBackground();
        myGrad.setColor(Color.WHITE);

        return convertView;
    }
    
    /**
     * Maps a message type code to its display label, and several codes share one label. Null or
     * any unlisted code falls to the final 其他通知 branch, because each check calls equals on the
     * literal.
     */
    public String getMessageType(String type) {
        if ("at_me_activity".equals(type) || "at_me_fresh".equals(type) || "at_me_approval".equals(type) || "at_me_message".equals(type)) {
            return "@我的消息";
        } else if ("comment".equals(type)) {
            return "评论通知";
        } else if ("like_me".equals(type)) {
            return "点赞通知";
        } else if ("todo_event_reminder".equals(type)) {
            return "待办跟进提醒";
        } else if ("new_task".equals(type) || "task_message".equals(type) || "task_update".equals(type)) {
            return "任务通知";
        } else if ("approval".equals(type) || "approval_update".equals(type) || "approval_message".equals(type)) {
            return "审批通知";
        } else if ("assign_reminder".equals(type)) {
            return "记录分配提醒";
        } else if ("share_reminder".equals(type)) {
            return "记录共享提醒";
        } else if ("customized_reminder".equals(type)) {
            return "系统消息提醒";
        } else if ("system_announcement".equals(type)) {
            return "系统公告";
        } else {
            return "其他通知";
        }
    }
    
    /**
     * The web image loader is used only for a non-null, non-empty URL, with default_face passed
     * for both fallback images; otherwise default_face itself is loaded as the avatar.
     */
    private void showAvatarImg(String avatarImgUrl,ImageView avatarImg){
        if(avatarImgUrl != null && !"".equals(avatarImgUrl)){
            ImageLoader.loadWebImg(_context,  avatarImg,avatarImgUrl,R.drawable.default_face,R.drawable.default_face); 
        }else{
            GlideImgManager.loadImage(_context,R.drawable.default_face,R.drawable.default_face,R.drawable.default_face,avatarImg);
        }
    }
    
    /**
     * Holds a row's child views in the row's tag so getView skips findViewById on reused rows.
     */
    private class ViewHolder{
        private TextView contentTV;
        private RoundedImageView headIV;
        private TextView nameTV;
        private TextView titleTV;
        private TextView timeTV;
        private View isReadView;
        private RelativeLayout contentBg;
        private TextView messageTypeTV;
    }
}
