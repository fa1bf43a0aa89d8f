package cn.talvotor.shell.unicomcenter.adapter.crm.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.QuickAlphabeticBar;
import cn.talvotor.shell.unicomcenter.model.crm.account.BusinessBean;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Business units to share with, sorted by sort key, each with a check box and a letter header at
 * the first unit of each letter. Like SelectContactsToSendAdapter, isSelected and allNameIndex are
 * static and shared; each construction with a non-null context replaces both.
 */
public class SelectBusinessToSendAdapter extends BaseAdapter {

	/**
	 * Keyed by position in the sorted list; true means the row's box is checked.
	 */
	public static Map<Integer, Boolean> isSelected;
	/**
	 * Maps businessUnitId to position. Null or empty ids are left out.
	 */
	public static Map<String, Integer> allNameIndex;
	private Context ctx;
	private LayoutInflater inflater;
	private List<BusinessBean> businessList;

	private static class ViewHolder {
		TextView alpha;
		TextView name;
		ImageView check;
	}

	public SelectBusinessToSendAdapter(Context context, List<BusinessBean> list, QuickAlphabeticBar alpha) {
		// With a null context nothing is set up, and getCount returns 0.
		if (context != null) {
			this.ctx = context;
			this.inflater = LayoutInflater.from(context);
			this.businessList = sortBusinessData(list);
			HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
			isSelected = new HashMap<Integer, Boolean>();
			allNameIndex = new HashMap<String, Integer>();
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
				String unitId = list.get(i).getBusinessUnitId();
				if (unitId != null && !"".equals(unitId)) {
					allNameIndex.put(unitId, i);
				}
				// The alphabet bar jumps to the first position of each letter.
				String letter = getAlpha(list.get(i).getSortKey());
				if (!alphaIndexer.containsKey(letter)) {
					alphaIndexer.put(letter, i);
				}
			}
			alpha.setAlphaIndexer(alphaIndexer);
		}
	}

	private List<BusinessBean> sortBusinessData(List<BusinessBean> list) {
		// Every sort key must be non-null, as for the contacts.
		Collections.sort(list, new Comparator<BusinessBean>() {
			@Override
			public int compare(BusinessBean lhs, BusinessBean rhs) {
				return lhs.getSortKey().compareTo(rhs.getSortKey());
			}
		});
		return list;
	}

	@Override
	public int getCount() {
		return businessList == null ? 0 : businessList.size();
	}

	@Override
	public Object getItem(int position) {
		return businessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_business_to_send_list_item, parent, false);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.select_business_item_alpha);
			holder.name = (TextView) convertView.findViewById(R.id.select_business_item_name);
			holder.check = (ImageView) convertView.findViewById(R.id.select_business_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BusinessBean bean = businessList.get(position);
		holder.name.setText(bean.getName());

		Boolean selected = isSelected.get(position);
		IconDrawable iconDrawable = new IconDrawable(ctx, selected != null && selected
				? Iconify.IconValue.fa_check_square_o : Iconify.IconValue.fa_square_o);
		iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(26).setAlpha(222);
		holder.check.setImageDrawable(iconDrawable);

		// The header shows where the letter changes from the previous row; the first row always
		// has one.
		String currentStr = getAlpha(bean.getSortKey());
		String previewStr = position > 0 ? getAlpha(businessList.get(position - 1).getSortKey()) : " ";
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The first non-blank character uppercased if it is an ASCII letter, otherwise "#".
	 */
	private String getAlpha(String str) {
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().charAt(0);
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
			return String.valueOf(c).toUpperCase();
		}
		return "#";
	}
}
