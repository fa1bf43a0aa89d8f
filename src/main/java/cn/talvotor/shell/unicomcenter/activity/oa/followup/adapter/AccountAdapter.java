package cn.talvotor.shell.unicomcenter.activity.oa.followup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Shows a list of account maps, each read by its "accountName" key, with a letter header above the
 * first row of each letter (the account rows of SelectAccountContactActivity; ContactAdapter does
 * the same for contacts, on the same row layout).
 */
public class AccountAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> mAccountData;
	/** The letter of the row bound most recently with its header shown; the row above decides whether it shows. */
	private String letter = "";

	public AccountAdapter(Context context, List<Map<String, String>> accountData) {
		mContext = context;
		mAccountData = accountData;
	}

	@Override
	public int getCount() {
		return mAccountData.size();
	}

	@Override
	public Object getItem(int position) {
		return mAccountData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_contact_item, null);
			holder.mIndexView = (TextView) convertView.findViewById(R.id.index_name);
			holder.mAccountName = (TextView) convertView.findViewById(R.id.contact_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String name = mAccountData.get(position).get("accountName");
		holder.mAccountName.setText(name);
		String indexLetter = StringUtils.getFirstChar(name).toUpperCase();
		String previousLetter = position > 0
				? StringUtils.getFirstChar(mAccountData.get(position - 1).get("accountName")).toUpperCase() : "";
		if (previousLetter.equals(indexLetter)) {
			holder.mIndexView.setVisibility(View.GONE);
		} else {
			letter = indexLetter;
			holder.mIndexView.setVisibility(View.VISIBLE);
			holder.mIndexView.setText(letter);
		}
		return convertView;
	}

	public void notifyList(List<Map<String, String>> data) {
		mAccountData = data;
		notifyDataSetChanged();
	}

	class Holder {
		TextView mIndexView;
		TextView mAccountName;
	}
}
