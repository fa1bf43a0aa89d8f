/*
 * Shows approver contacts in an AdapterView, followed by one extra placeholder entry drawn as an
 * add button. fillList copies the given contacts into the adapter's own list and appends a Contact
 * whose userId is ADD_ID; getView tells the two kinds of entry apart by that id. Tapping the add
 * entry calls addParticipant, and tapping a contact's avatar calls deleteApproval with its
 * position. Avatars load through Glide into a custom target that checks a tag on the image view
 * before drawing. Null or empty input is ignored, so the adapter shows nothing until it first gets
 * a non-empty list.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.util.ArrayList;
import java.util.List;

public class ApprovalListAdapter extends BaseAdapter {

    /**
     * Sentinel userId marking the add-button entry; any real contact carrying this id would also
     * be drawn as the add button.
     */
    public final String ADD_ID = "ApproverListAdapter_Add_User_Obj";
    private Context mContext;
    /**
     * The adapter's own copy of the contacts: fillList clears it and copies into it, so later
     * edits to the caller's list are not seen until notifyDataChange.
     */
    private List<Contact> userList = new ArrayList<Contact>();
    private AddNewUserListener addListener;
    private  boolean mIsShowStep;

    public ApprovalListAdapter(Context context,List<Contact> userList, boolean isShowStep) {
        mContext = context;
        this.mIsShowStep = isShowStep;
        if(userList != null && userList.size() > 0){
            fillList(userList);
        }
    }

    /**
     * After filling, the count is the number of contacts plus one. For example, two approvers give
     * a count of 3, with the add entry at index 2.
     */
    private void fillList(List<Contact> userList){
        this.userList.clear();
        this.userList.addAll(userList);
        // trailing placeholder entry renders the add button
        Contact addBean = new Contact();
        addBean.setUserId(ADD_ID);
        this.userList.add(addBean);
    }
    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList == null ? null : userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserHolder uHolder;
        // Standard holder reuse: a new row stores its holder as the view tag, and a recycled row
        // reads that holder back instead of looking up its views again.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.add_approval_item, null);
            uHolder = new UserHolder();
            uHolder.userIconIv = (CustomRoundView)convertView.findViewById(R.id.user_icon_btn);
            uHolder.userNameTv = (TextView)convertView.findViewById(R.id.tv_approver_name);
            uHolder.stepIcon = (ImageView)convertView.findViewById(R.id.iv_step_icon);
            convertView.setTag(uHolder);
        }else{
            uHolder = (UserHolder)convertView.getTag();
        }

        Contact user = userList.get(position);
        // Final copy so the anonymous Glide target and click listeners can use the holder.
        final UserHolder holder = uHolder;
        uHolder.userIconIv.setmIsEqual(true);
        if(ADD_ID.equals(user.getUserId())){
            uHolder.userNameTv.setVisibility(View.GONE);
            uHolder.stepIcon.setVisibility(View.GONE);
            uHolder.userIconIv.setImageResource(R.drawable.add_people_apply);
            // The glide_tag marks what the row currently shows. Its value is the literal string
            // "ADD_ID", not the ADD_ID constant, and the Glide callbacks compare against that same
            // literal. If a recycled row has become the add entry before a load finishes, the
            // callbacks keep the add icon instead of drawing an avatar over it.
            uHolder.userIconIv.setTag(R.id.glide_tag, "ADD_ID");
            uHolder.userIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(addListener != null){
                        addListener.addParticipant();
                    }
                }
            });
        }else {
            if(position == getCount()-1){
                uHolder.stepIcon.setVisibility(View.GONE);
            }else{
                // The step icon between approvers appears only when mIsShowStep is set; INVISIBLE
                // keeps its space so names stay aligned either way.
                if(mIsShowStep){
                    uHolder.stepIcon.setVisibility(View.VISIBLE);
                }else{
                    uHolder.stepIcon.setVisibility(View.INVISIBLE);
                }
            }
            uHolder.userNameTv.setVisibility(View.VISIBLE);
            uHolder.userNameTv.setText(user.getUserName());
            uHolder.userIconIv.setTag(R.id.glide_tag, "user");
            // The same default face serves as placeholder and error image, and dontAnimate makes
            // results replace the current image with no transition.
            Glide.with(mContext).load(user.getMyAvatar()).dontAnimate()
                    .placeholder(R.drawable.default_face).error(R.drawable.default_face)
                    .into(new ImageViewTarget<GlideDrawable>(uHolder.userIconIv) {
                        @Override
                        protected void setResource(GlideDrawable resource) {
                            holder.userIconIv.setImageDrawable(resource);
                        }

                        // Left empty, so the view keeps its current image while loading instead of
                        // the placeholder being set here.
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // The row may have been rebound as the add entry while this request
                            // was running, so the tag decides which image to show.
                            if("ADD_ID".equals(holder.userIconIv.getTag(R.id.glide_tag))) {
                                holder.userIconIv.setImageResource(R.drawable.add_people_apply);
                            }else{
                                holder.userIconIv.setImageDrawable(errorDrawable);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                                    GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // There are three cases: the add-entry tag restores the add icon, the
                            // "user" tag shows the loaded avatar, and any other tag falls back to
                            // the default face.
                            if("ADD_ID".equals(holder.userIconIv.getTag(R.id.glide_tag))) {
                                holder.userIconIv.setImageResource(R.drawable.add_people_apply);
                            }else if("user".equals(holder.userIconIv.getTag(R.id.glide_tag))){
                                holder.userIconIv.setImageDrawable(resource);
                            }else{
                                holder.userIconIv.setImageResource(R.drawable.default_face);
                            }
                        }
                    });
            // Tapping an approver's avatar reports the position captured at bind time. The add
            // entry's own listener replaces this one whenever the row is rebound as the add entry.
            uHolder.userIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(addListener!= null){
                        addListener.deleteApproval(position);
                    }
                }
            });
        }
        return convertView;
    }

    private void resetIcon(CustomRoundView view){
        if(view != null && "ADD_ID".equals(view.getTag(R.id.glide_tag))){
            view.setImageResource(R.drawable.message_add_function);
        }
    }

    private class UserHolder {
        CustomRoundView userIconIv;
        TextView userNameTv;
        ImageView stepIcon;
    }

    public void setAddListener(AddNewUserListener addListener){
        this.addListener = addListener;
    }

    public interface AddNewUserListener{
        public void addParticipant();
        public void deleteApproval(int position);
    }

    /**
     * A null or empty list changes nothing, so the previous contacts and the add entry stay on
     * screen; this method cannot clear the list to zero contacts.
     */
    public void notifyDataChange(List<Contact> users){
        if(users != null && users.size() > 0){
            fillList(users);
            notifyDataSetChanged();
        }
    }
}
