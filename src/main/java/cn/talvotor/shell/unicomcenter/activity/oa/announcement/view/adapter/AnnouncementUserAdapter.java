/*
 * Binds a list of read members into a grid of avatar-and-name cells, reusing inflated cells
 * through a Holder kept in the view tag. An entry whose user id is "add" is drawn as an add button
 * with a fixed icon and tip text instead of as a member. In that state the avatar view carries an
 * "add" tag under R.id.glide_tag. When a Glide load finishes, its listener checks that tag through
 * resetIcon, so a recycled cell that has since become the add button gets its add icon back.
 * notifyAllDataChange swaps the whole list and redraws.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementDetailBean;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class AnnouncementUserAdapter extends BaseAdapter {

    private Context mCtx;
    private List<AnnouncementDetailBean.ReadMemberBean> mUserList;

    public AnnouncementUserAdapter(Context ctx, List<AnnouncementDetailBean.ReadMemberBean> userList) {
        this.mCtx = ctx;
        this.mUserList = userList;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid; getItem and getView index the list directly and
        // rely on this count having been positive.
        return mUserList == null ? 0 : mUserList.size();
    }

    @Override
    public Object getItem(int i) {
        return mUserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        final Holder holder;
        if (view == null) {
            holder = new Holder();
            // Inflated with no parent, so the root layout params declared in the item layout are
            // not applied to the cell.
            view = LayoutInflater.from(mCtx).inflate(R.layout.item_user_info_gridview, null);
            holder.userIconCr = (CustomRoundView) view.findViewById(R.id.user_icon_cr);
            holder.userNameTv = (TextView) view.findViewById(R.id.user_name_tv);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        AnnouncementDetailBean.ReadMemberBean displayUser = mUserList.get(i);
        // Final copy of the holder so the anonymous Glide listener can reach this cell's avatar
        // view.
        final Holder holder1 = holder;
        if ("add".equals(displayUser.getUserId())) {
            // 如果是添加按钮状态
            holder.userIconCr.setImageResource(R.drawable.add_people_apply);
            holder.userNameTv.setText(mCtx.getString(R.string.text_add_user_tip));
            // Marks the avatar view as the add button so that a Glide callback still pending for
            // this view can restore the add icon.
            holder.userIconCr.setTag(R.id.glide_tag, "add");

        } else {
            // Clears the add marker first, so resetIcon leaves a real avatar alone when this load
            // finishes.
            holder.userIconCr.setTag(R.id.glide_tag, null);
            //加载头像
            Glide.with(mCtx)
                    .load(displayUser.getImage())
                    .placeholder(R.drawable.default_face)
                    .error(R.drawable.default_face)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                            //若标记为添加按钮则恢复添加图标
                            resetIcon(holder1.userIconCr);
                            // Returning false lets Glide continue its normal failure handling,
                            // which shows the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable drawable, String s, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            //若标记为添加按钮则恢复添加图标
                            resetIcon(holder1.userIconCr);
                            return false;
                        }
                    })
                    .into(holder.userIconCr);

            String userName = displayUser.getName();
            holder.userNameTv.setText(userName);
        }

        return view;
    }



    class Holder {
        CustomRoundView userIconCr;
        TextView userNameTv;
    }

    /**
     * Restores the add icon only when the view is tagged "add"; a null view or any other tag
     * leaves it untouched.
     */
    private void resetIcon(CustomRoundView image) {
        if (image != null && "add".equals(image.getTag(R.id.glide_tag))) {
            // 如果是添加按钮状态
            image.setImageResource(R.drawable.add_people_apply);
        }
    }

    /**
     * Replaces the backing list by assignment rather than copying, so later changes the caller
     * makes to that list appear on the next redraw.
     */
    public void notifyAllDataChange(List<AnnouncementDetailBean.ReadMemberBean> selectedUserList) {
        mUserList = selectedUserList;
        notifyDataSetChanged();
    }
}
