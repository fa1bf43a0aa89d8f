/*
 * Feeds a RecyclerView of contacts, each row showing an avatar, a name and a check icon chosen
 * from the contact's isCheck flag. Each holder sends clicks on its member layout to the listener
 * given at construction, passing the row position and the tag "member". The adapter never changes
 * isCheck itself. A new selection state shows only after notifyListView swaps in a list and
 * rebinds the rows.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

import java.util.List;

public class TeamAVChatSelectAdapter extends RecyclerView.Adapter<TeamAVChatSelectAdapter.TeamAVChatHolder> {

    private Context                context ;
    private List<Contact> chatRoomMemberList;

    /**
     * May be null, in which case row clicks do nothing.
     */
    private OnItemClickListener mClickListener ;

    public TeamAVChatSelectAdapter(Context context, List<Contact> list,OnItemClickListener onItemClickListener){
        this.context = context ;
        this.chatRoomMemberList = list ;
        this.mClickListener = onItemClickListener ;

    }

    @Override
    public TeamAVChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params, while the RecyclerView adds the view itself.
        TeamAVChatHolder holder = new TeamAVChatHolder(LayoutInflater.from(context).inflate(R.layout.team_av_memeber_item,parent,false));

        return holder ;

    }

    @Override
    public void onBindViewHolder(TeamAVChatHolder holder, int position) {

        Contact teamMember = chatRoomMemberList.get(position);

        // A null entry binds nothing, so the row keeps whatever it showed before.
        if(teamMember != null) {
            holder.mNameView.setText(teamMember.getUserName());
            // The avatar loads asynchronously, with default_face as placeholder and error image.
            GlideImgManager.loadImage(context, teamMember.getMyAvatar(),
                    R.drawable.default_face, R.drawable.default_face, holder.headViewicon );

            // the current user is always shown as not selectable
            if (teamMember.getUserId().equals(WiseApplication.getUserId_2())) {

                holder.mCheckView.setImageResource(R.drawable.picture_unselected);

            } else if (teamMember.getIsCheck() == 0) {
                // For everyone but the current user, isCheck 0 shows the unselected mark and 1
                // shows the selected mark.
                holder.mCheckView.setImageResource(R.drawable.item_collection_unselect);
            } else if ( 1 == teamMember.getIsCheck()) {
                holder.mCheckView.setImageResource(R.drawable.item_collection_selected);
            }
        }
    }



    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return chatRoomMemberList == null ? 0 : chatRoomMemberList.size();

    }

    /**
     * Replaces the list reference and rebinds every row. Check marks read isCheck only at bind
     * time, so a changed selection needs this call to appear.
     */
    public void notifyListView(List<Contact> userList){
        this.chatRoomMemberList = userList ;
        notifyDataSetChanged();

    }

    /**
     * Holds one row's views and is itself the click listener for that row's member layout.
     */
    class TeamAVChatHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout    linearLayout ;
        ImageView headViewicon;
        TextView mNameView;
        ImageView mCheckView;

        public TeamAVChatHolder(View itemView) {
            super(itemView);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.member_layout) ;
            headViewicon = (ImageView) itemView.findViewById(R.id.head_icon);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mCheckView = (ImageView) itemView.findViewById(R.id.check_icon) ;

            // Only the member layout takes clicks, not the whole item view.
            linearLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if(mClickListener != null) {
                // The position is read when the click happens, so it indexes the list the adapter
                // holds at that moment.
                mClickListener.onItemClick(getPosition(), "member");
            }
        }
    }
    /**
     * Receives row clicks as a position plus a tag naming what was clicked.
     */
    public interface OnItemClickListener{
        void onItemClick(int position,String tag);
    }
}
