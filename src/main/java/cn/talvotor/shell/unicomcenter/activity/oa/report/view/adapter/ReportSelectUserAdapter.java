/*
 * Fills a grid of selected contacts, each cell showing a round avatar and a shortened name, with
 * one special entry whose user ID is "add" drawn as an add-user button. getView reuses cells
 * through a Holder kept in the view tag, and avatars load through Glide into a custom
 * ImageViewTarget. Because cells are recycled, each bind writes "add" or "user" under
 * R.id.glide_tag on the icon. Every Glide callback reads that tag when it fires, so a late result
 * cannot overwrite a cell that now shows the add button. notifyAllDataChange swaps the whole
 * backing list and redraws.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.util.List;

public class ReportSelectUserAdapter extends BaseAdapter {
    private Context mCtx;
    private List<Contact> mUserList;

    public ReportSelectUserAdapter(Context ctx, List<Contact> userList) {
        mCtx = ctx;
        mUserList = userList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells before data is set.
        return mUserList == null ? 0 : mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_user_info_gridview, null);
            holder = new Holder();
            holder.userIconCr = (CustomRoundView) convertView.findViewById(R.id.user_icon_cr);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Contact displayUser = mUserList.get(position);
        // The "add" sentinel entry gets a fixed icon and tip text and starts no avatar load of its
        // own.
        if ("add".equals(displayUser.getUserId())) {
            holder.userIconCr.setImageResource(R.drawable.add_people_apply);
            holder.userNameTv.setText(mCtx.getString(R.string.text_add_user_tip));
            // Marking the icon "add" means any Glide request still pending from this recycled
            // cell's earlier contact restores the add icon instead of drawing that contact's
            // avatar.
            holder.userIconCr.setTag(R.id.glide_tag, "add");
        } else {
            // Set before the load starts, so callbacks fired by this request see the cell as a
            // contact row.
            holder.userIconCr.setTag(R.id.glide_tag, "user");
            Glide.with(mCtx)
                    .load(displayUser.getMyAvatar())
                    .dontAnimate()
                    .placeholder(R.drawable.default_face)
                    .error(R.drawable.default_face)
                    .into(new ImageViewTarget<GlideDrawable>(holder.userIconCr) {
                              @Override
                              protected void setResource(GlideDrawable resource) {
                                  // Each callback branches on the tag: "add" restores the add
                                  // icon, "user" shows the delivered drawable, and any other value
                                  // falls back to the default face.
                                  if ("add".equals(holder.userIconCr.getTag(R.id.glide_tag))) {
                                      holder.userIconCr.setImageResource(R.drawable.add_people_apply);
                                  } else if ("user".equals(holder.userIconCr.getTag(R.id.glide_tag))) {
                                      holder.userIconCr.setImageDrawable(resource);
                                  } else {
                                      holder.userIconCr.setImageResource(R.drawable.default_face);
                                  }
                              }

                              // Left empty, so the configured placeholder is not applied and the
                              // icon keeps its previous image until a result or an error arrives.
                              @Override
                              public void onLoadStarted(Drawable placeholder) {
                              }

                              @Override
                              public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                  if ("add".equals(holder.userIconCr.getTag(R.id.glide_tag))) {
                                      holder.userIconCr.setImageResource(R.drawable.add_people_apply);
                                  } else if ("user".equals(holder.userIconCr.getTag(R.id.glide_tag))) {
                                      // For a contact row this shows the drawable passed to
                                      // error(), the default face.
                                      holder.userIconCr.setImageDrawable(errorDrawable);
                                  } else {
                                      holder.userIconCr.setImageResource(R.drawable.default_face);
                                  }
                              }

                              // Drops the cleared image, so the view never keeps a drawable
                              // that may be reused for another request.
                              @Override
                              public void onLoadCleared(Drawable placeholder) {
                                  if ("add".equals(holder.userIconCr.getTag(R.id.glide_tag))) {
                                      holder.userIconCr.setImageResource(R.drawable.add_people_apply);
                                  } else {
                                      holder.userIconCr.setImageDrawable(placeholder);
                                  }
                              }

                              // This overrides ImageViewTarget's own onResourceReady without
                              // calling super, so the drawable is applied here directly and no
                              // animation runs.
                              @Override
                              public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                  if ("add".equals(holder.userIconCr.getTag(R.id.glide_tag))) {
                                      holder.userIconCr.setImageResource(R.drawable.add_people_apply);
                                  } else if ("user".equals(holder.userIconCr.getTag(R.id.glide_tag))) {
                                      holder.userIconCr.setImageDrawable(resource);
                                  } else {
                                      holder.userIconCr.setImageResource(R.drawable.default_face);
                                  }
                              }
                          }
                    );

            String userName = displayUser.getUserName();
            // Names longer than three characters are cut to their first three plus an ellipsis,
            // e.g. "abcdef" becomes "abc..."; shorter names show unchanged.
            if (userName.length() > 3) {
                userName = userName.substring(0, 3) + "...";
            }
            holder.userNameTv.setText(userName);
        }
        return convertView;
    }

    /**
     * Keeps the passed list reference rather than copying its items, so later edits to that list
     * show after the next notify.
     */
    public void notifyAllDataChange(List<Contact> mSelectedUserList) {
        mUserList = mSelectedUserList;
        notifyDataSetChanged();
    }

    /**
     * Caches the two child views of an inflated cell so rebinding skips findViewById.
     */
    class Holder {
        CustomRoundView userIconCr;
        TextView userNameTv;
    }
}
