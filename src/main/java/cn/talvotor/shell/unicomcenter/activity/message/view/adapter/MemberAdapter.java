/*
 * Shows a horizontal strip of member avatars in a RecyclerView, one square head per Contact.
 * notifyListView supplies both the contact list and a width. Each avatar is then sized from that
 * width and the screen density, less a 13-unit left margin. When a listener is given, tapping an
 * avatar passes that member's user id to it.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.HeadHolder> {
    private Context mContext;
    private List<Contact> mUserList;
    private OnListItemClickListener mListener;
    /**
     * Stays 0 until notifyListView is called. It is multiplied by screen density, so it is in
     * density-independent units.
     */
    private int mWidth = 0;

    public MemberAdapter(Context context, List<Contact> userList, OnListItemClickListener listener) {
        mContext = context;
        mUserList = userList;
        mListener = listener;
    }

    public MemberAdapter(Context context, List<Contact> userList) {
        this(context, userList, null);
    }

    @Override
    public HeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; onBindViewHolder replaces the head view's layout parameters
        // anyway.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_member_head_item, null);

        return new HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(HeadHolder headHolder, final int position) {
        // Copies the head view's current parameters into margin parameters, sets a left margin of
        // 13 × density, then wraps them as LinearLayout parameters.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(headHolder.headView.getLayoutParams());
        margin.setMargins((int) (13 * DeviceUtil.getScreenDensity()), 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
        // Side = width × density − 13 × density, cast separately. Example: width 50 and density 2
        // give 100 − 26 = 74 pixels, so the avatar plus its 26-pixel margin fill 100 pixels.
        layoutParams.height = (int) (mWidth * DeviceUtil.getScreenDensity() - (int) (13 * DeviceUtil.getScreenDensity()));
        layoutParams.width = (int) (mWidth * DeviceUtil.getScreenDensity() - (int) (13 * DeviceUtil.getScreenDensity()));
        headHolder.headView.setmIsEqual(true);
        headHolder.headView.setLayoutParams(layoutParams);
        // The avatar is reloaded on every bind, with the default face used while it loads and if
        // it fails.
        GlideImgManager.loadImage(mContext, mUserList.get(position).getMyAvatar(), R.drawable.default_face, R.drawable.default_face, headHolder.headView);
        // A tap on the avatar hands the member's user id to the listener. Without a listener the
        // avatar takes no touch, so it reaches the RecyclerView's own touch listener.
        if (mListener != null) {
            headHolder.headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to read the user id from the current
                    // list.
                    mListener.onListItemClick(mUserList.get(position).getUserId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (mUserList == null ? 0 : mUserList.size());
    }

    public void setListener(OnListItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnListItemClickListener {
        void onListItemClick(String item);
    }

    public class HeadHolder extends RecyclerView.ViewHolder {
        public CustomRoundView headView;

        public HeadHolder(View itemView) {
            super(itemView);
            headView = (CustomRoundView) itemView.findViewById(R.id.member_head_item);
        }
    }

    /**
     * Sets the width before redrawing, so every rebound avatar uses the new size.
     */
    public void notifyListView(List<Contact> userList, int width) {
        mWidth = width;
        mUserList = userList;
        notifyDataSetChanged();
    }
}
