/*
 * Shows a grid of participants followed by two control cells, add and delete, that fillList
 * appends as sentinel Contact entries. getView tells the cells apart by user id: the add cell
 * calls AddNewUserListener, and the delete cell toggles isDeleteMode and refreshes so member cells
 * show or hide their delete icon. notifyDataChange rebuilds the list with the sentinels and
 * refreshes.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class EditParticipantAdapter extends BaseAdapter {

	/**
	 * Sentinel user ids for the two control cells; getView matches them with equals, so a real
	 * contact with either id would render as that control.
	 */
	public final String ADD_ID = "EditParticipantAdapter_Add_User_Obj";
	public final String DELETE_ID = "EditParticipantAdapter_Delete_User_Obj";

	private AddNewUserListener addListener;
	private Context context;
	private List<Contact> userList = new ArrayList<Contact>();// 成员列表，末尾附加“添加”和“删除”两项
	private boolean isDeleteMode = false;// 是否是删除模式
	private int userIconSize = 0;

	/**
	 * @param context
	 * @param userList
	 *            成员列表
	 */
	public EditParticipantAdapter(Context context, List<Contact> userList) {
		this.context = context;
		// Each icon is one fifth of the screen width, applied once when a cell is inflated.
		userIconSize = DeviceUtil.getScreenPixelsWidth() / 5;
		fillList(userList);
	}

	private void fillList(List<Contact> userList) {
		// Clears first and copies into this adapter's own list, so the caller's list is left as it
		// was and each refill holds one add and one delete cell at the end.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		UserHolder uHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_edit_participant_item, null);
			uHolder = new UserHolder();
			uHolder.deleteIv = (ImageView) convertView
					.findViewById(R.id.edit_user_delete_iv);
			// The icon view is cast to CustomRoundView, so the layout must hold that type under
			// this id.
			uHolder.userIconIv = (CustomRoundView) convertView
					.findViewById(R.id.edit_user_icon_iv);
			uHolder.userNameTv = (TextView) convertView
					.findViewById(R.id.edit_user_name_tv);
			ViewGroup.LayoutParams lparams = uHolder.userIconIv
					.getLayoutParams();
			lparams.height = userIconSize;
			lparams.width = userIconSize;
			uHolder.userIconIv.setLayoutParams(lparams);
			convertView.setTag(uHolder);
		} else {
			uHolder = (UserHolder) convertView.getTag();
		}
		Contact user = userList.get(position);
		if (ADD_ID.equals(user.getUserId())) {
			uHolder.userIconIv.setImageResource(R.drawable.member_add);
			uHolder.userNameTv.setText("");
			uHolder.deleteIv.setVisibility(View.GONE);
			uHolder.userIconIv.setOnClickListener(new View.OnClickListener() {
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
			uHolder.userIconIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggling the mode and refreshing redraws every member cell with its delete
					// icon shown or hidden.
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
			// Control cells set a click listener on the shared icon view, so a recycled view
			// reused for a member must clear it; setOnClickListener makes the view clickable even
			// with null, hence clickable is turned off after it.
			uHolder.userIconIv.setOnClickListener(null);
			uHolder.userIconIv.setClickable(false);
			uHolder.deleteIv.setVisibility(isDeleteMode ? View.VISIBLE
					: View.GONE);
			// default_face is used both while loading and when the avatar cannot be loaded.
			GlideImgManager.loadImage(context, user.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, uHolder.userIconIv);
		}
		return convertView;
	}

	/**
	 * 设置成员是否进入了删除状态
	 * 
	 * @param isDeleteMode
	 *            true 表示是删除状态
	 */
	public void setDeleteMode(boolean isDeleteMode) {
		// Does not refresh; the caller must call notifyDataSetChanged for the cells to change.
		this.isDeleteMode = isDeleteMode;
	}

	/**
	 * @return 是否处于删除状态
	 */
	public boolean isDeleteMode() {
		return isDeleteMode;
	}

	public interface AddNewUserListener {
		/**
		 * 点击了加号按钮触发的接口操作
		 */
		void addParticipant();
	}

	/**
	 * 设置点击加号按钮时的监听器
	 */
	public void setAddListener(AddNewUserListener addListener) {
		this.addListener = addListener;
	}

	/**
	 * 更新成员列表并刷新
	 */
	public void notifyDataChange(List<Contact> users) {
		fillList(users);
		notifyDataSetChanged();
	}

	private class UserHolder {
		TextView userNameTv;
		ImageView deleteIv;
		CustomRoundView userIconIv;
	}
}
