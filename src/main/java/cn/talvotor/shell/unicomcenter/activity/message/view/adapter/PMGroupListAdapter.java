/*
 * Shows conversations as ListView rows, each with an icon, a name and a member count. getView
 * inflates a row and caches its child views in a Holder stored as the row's tag, or reads that
 * Holder back from a recycled row. bindData then fills the row from the conversation at that
 * position. The list is held by reference and replaced as a whole through notifyDatasChanged,
 * which also redraws the list.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.NormalConversation;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMMessageFactory;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public class PMGroupListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; rows read it by position at bind time, so changes to it show
     * only after a data-change notification.
     */
    private List<NormalConversation> conversations;

    public PMGroupListAdapter(Context context, List<NormalConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations == null ? null : conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular
        // conversation.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // A null convertView means there is no recycled row, so a row is inflated and its children
        // are looked up once and kept as its tag; recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_existing_group_inner, null);
            holder.chatIcon = (CustomRoundView) convertView.findViewById(R.id.chat_icon);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.divider = convertView.findViewById(R.id.iv_divider);
            holder.area = (RelativeLayout) convertView.findViewById(R.id.ll_detaillink);
            holder.groupMemberCount = (TextView) convertView.findViewById(R.id.group_member_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindData(position, holder);
        return convertView;
    }

    private void bindData(int position, Holder holder) {
        NormalConversation conversation = conversations.get(position);

        // Team conversations get a drawable resource id looked up from the conversation name,
        // while P2P ones load the user's head image through Glide, with default_face as both
        // placeholder and error image. Other session types leave the icon as it was.
        if (conversation.getType() == SessionTypeEnum.Team){
            holder.chatIcon.setImageResource(NIMMessageFactory.getResourceId(conversation.getName()));
        } else if (conversation.getType() == SessionTypeEnum.P2P){
            String userHeadImage = conversation.getUserHeadImage();
            holder.chatIcon.setmIsEqual(true);
            GlideImgManager.loadImage(context, userHeadImage,
                    R.drawable.default_face, R.drawable.default_face, holder.chatIcon );
        }
        // INVISIBLE hides the count but keeps its layout space; a non-zero count such as 12 is
        // shown as "12人".
        if (conversation.getMemberCount() == 0){
            holder.groupMemberCount.setVisibility(View.INVISIBLE);
        } else{
            holder.groupMemberCount.setVisibility(View.VISIBLE);
            holder.groupMemberCount.setText(String.format("%s人", conversation.getMemberCount()));
        }
        holder.groupName.setText(conversation.getName());
    }

    /**
     * Swaps in the given list itself and asks every visible row to rebind.
     */
    public void notifyDatasChanged(List<NormalConversation> list) {
        this.conversations = list;
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, found once at inflation and reused through the row's tag.
     */
    class Holder {
        CustomRoundView chatIcon;
        TextView groupName;
        RelativeLayout area;
        View divider;
        TextView groupMemberCount;
    }
}
