/*
 * Shows the participants in a grid, followed by two extra tiles: an add tile and a delete-mode
 * toggle. fillList copies the caller's contacts and appends two Contact placeholders whose user
 * ids are ADD_ID and DELETE_ID. getView picks each tile's look and click action from that id. With
 * n participants the count is n+2, positions 0 to n-1 are real users, n is add and n+1 is the
 * toggle. Add and remove requests go to an AddNewUserListener. Delete mode is kept here and
 * switched by the toggle tile.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类  名：EditParticipantAdapter
 * 描  述：设置参与者的adapter
 */
public class EditParticipantAdapter extends BaseAdapter {

    /**
     * These ids mark the placeholder entries, so they must not equal a real user id.
     */
    public static final String ADD_ID = "EditParticipantAdapter_Add_User_Obj";//表示添加参与者的对象
    public static final String DELETE_ID = "EditParticipantAdapter_Delete_User_Obj";//表示删除参与者的对象

    private Context context;
    private List<Contact> userList = new ArrayList<Contact>();//用户列表
    /**
     * When true, every real user tile shows its delete icon.
     */
    private boolean isDeleteMode = false;//是否是删除模式
    private AddNewUserListener addListener;
    private int userIconSize = 0;

    public EditParticipantAdapter(Context context, List<Contact> userList) {
        this.context = context;
        // Computed once when the adapter is built: on a 1080-pixel-wide screen each avatar is 216
        // by 216.
        userIconSize = DeviceUtil.getScreenPixelsWidth() / 5;
        fillList(userList);
    }

    /**
     * The list given is copied, not kept, and must not be null; the two placeholders always sit
     * after the real users, so a position below the caller's list size is the same index in that
     * list.
     */
    private void fillList(List<Contact> userList) {
        this.userList.clear();
        this.userList.addAll(userList);
        Contact addBean = new Contact();
        addBean.setUserId(ADD_ID);
        this.userList.add(addBean);
        Contact deleteBean = new Contact();
        deleteBean.setUserId(DELETE_ID);
        this.userList.add(deleteBean);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserHolder uHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_edit_participant_item, null);
            uHolder = new UserHolder();
            uHolder.userLayout = (LinearLayout) convertView.findViewById(R.id.user_layout);
            uHolder.deleteIv = (ImageView) convertView.findViewById(R.id.edit_user_delete_iv);
            uHolder.userIconIv = (CustomRoundView) convertView.findViewById(R.id.edit_user_icon_iv);
            uHolder.userNameTv = (TextView) convertView.findViewById(R.id.edit_user_name_tv);

            //头像大小取屏幕宽度的五分之一
            ViewGroup.LayoutParams lparams = uHolder.userIconIv.getLayoutParams();
            lparams.height = userIconSize;
            lparams.width = userIconSize;
            uHolder.userIconIv.setLayoutParams(lparams);

            convertView.setTag(uHolder);
        } else {
            uHolder = (UserHolder) convertView.getTag();
        }

        final Contact user = userList.get(position);
        // The add tile shows the add icon with no name and never a delete icon; a tap asks the
        // listener to add someone.
        if (ADD_ID.equals(user.getUserId())) {
            uHolder.userIconIv.setImageResource(R.drawable.member_add);
            uHolder.userNameTv.setText("");
            uHolder.deleteIv.setVisibility(View.GONE);
            uHolder.userLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (addListener != null) {
                        addListener.addParticipant();
                    }
                }
            });
        } else if (DELETE_ID.equals(user.getUserId())) {
            uHolder.userIconIv.setImageResource(R.drawable.delete_member);
            uHolder.userNameTv.setText("");
            uHolder.deleteIv.setVisibility(View.GONE);
            uHolder.userLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toggle flips delete mode and redraws all tiles so each user tile shows
                    // or hides its delete icon.
                    if (isDeleteMode) {
                        isDeleteMode = false;
                        notifyDataSetChanged();
                    } else {
                        isDeleteMode = true;
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            uHolder.userNameTv.setText(user.getUserName());
            // The delete icon only signals the mode; a tap on a user tile asks the listener to
            // remove that position whether or not delete mode is on.
            uHolder.deleteIv.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);

            GlideImgManager.loadImage(context, user.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, uHolder.userIconIv);

            uHolder.userLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (addListener != null) {
                        addListener.removeParticipant(position);
                    }
                }
            });
        }
        return convertView;
    }

    private class UserHolder {
        LinearLayout userLayout;
        ImageView deleteIv;
        CustomRoundView userIconIv;
        TextView userNameTv;
    }

    /**
     * Unlike the toggle tile, this setter does not call notifyDataSetChanged, so the grid keeps
     * its icons until the next redraw.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public void setAddListener(AddNewUserListener addListener) {
        this.addListener = addListener;
    }

    /**
     * Rebuilds the copied list with fresh placeholders, then redraws.
     */
    public void notifyDataChange(List<Contact> userList){
        fillList(userList);
        notifyDataSetChanged();
    }

    public interface AddNewUserListener {
        void addParticipant();

        void removeParticipant(int position);
    }
}
