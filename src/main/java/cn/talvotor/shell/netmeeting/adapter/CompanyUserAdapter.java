package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.talvotor.shell.netmeeting.pojo.CompanyUser;

import java.util.List;

/**
 * The company's accounts to pick from: one row per account, its login name, ticked when selected.
 */
public class CompanyUserAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<CompanyUser> mUsers;

	public CompanyUserAdapter(Context context, List<CompanyUser> users) {
		this.mContext = context;
		this.mUsers = users;
	}

	@Override
	public int getCount() {
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: new CheckedTextView(mContext);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
		CompanyUser user = mUsers.get(position);
		row.setText(user.getLoginName());
		row.setChecked(user.isSelected());
		row.getCheckMarkDrawable().mutate().setAlpha(user.isSelected() ? 255 : 0);
		return row;
	}
}
