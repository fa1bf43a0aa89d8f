/*
 * Lists contacts for selection, sorted by sort key, with a check icon per row and a letter header
 * on the first row of each initial. The constructor sorts the given list in place, then in one
 * pass fills the selection flags by position, a userId-to-position index and a
 * letter-to-first-position index that is passed to the QuickAlphabeticBar. The flag and userId
 * maps are static, so each new adapter replaces them for every reader.
 */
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
import cn.talvotor.shell.unicomcenter.model.crm.account.ContactBean;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class SelectContactsToSendAdapter extends BaseAdapter {

	/**
	 * Keyed by row position in sorted order; getView reads an entry for each position it shows.
	 */
	public static Map<Integer, Boolean> isSelected;
	/**
	 * Maps each non-empty userId to its sorted position; a repeated userId keeps the later
	 * position.
	 */
	public static Map<String, Integer> allNameIndex;
	private Context ctx;
	private LayoutInflater inflater;
	private List<ContactBean> contactList;
	/**
	 * Letter to first sorted position with that letter, e.g. sort keys "an", "bo", "bu" give A to
	 * 0 and B to 1.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;// 存放存在的汉语拼音首字母

	private static class ViewHolder {
		ImageView headImg;
		TextView alpha;
		TextView name;
		TextView number;
		ImageView check;
	}

	public SelectContactsToSendAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alpha) {
		// With a null context nothing is set up and contactList stays null, so getCount returns 0.
		if (context != null) {
			this.ctx = context;
			this.inflater = LayoutInflater.from(context);
			// sortUserData sorts the given list itself, so list.get(i) below already reads in
			// sorted order.
			this.contactList = sortUserData(list);
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			isSelected = new HashMap<Integer, Boolean>();
			allNameIndex = new HashMap<String, Integer>();

			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
				if (!"".equals(list.get(i).getUserId()) && list.get(i).getUserId() != null) {
					allNameIndex.put(list.get(i).getUserId(), i);
				}
				if (list.get(i).getSelected() == 1) {
					isSelected.put(i, true);
				}
				// 得到首字母
				String name = getAlpha(list.get(i).getSortKey());

				if (!alphaIndexer.containsKey(name)) {
					alphaIndexer.put(name, i);
				}
			}
			// The distinct letters, sorted, become sections, replacing the array sized to the list
			// above.
			Set<String> sectionLetters = alphaIndexer.keySet();
			// set转成arraylist
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
			// 对arraylist排序
			Collections.sort(sectionList);

			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
			alpha.setAlphaIndexer(alphaIndexer);
		}
	}

	/**
	 * Sorts in place by String.compareTo of the sort keys and returns the same list;
	 * Collections.sort is stable, so equal keys keep their order, and a null sort key throws.
	 */
	private List<ContactBean> sortUserData(List<ContactBean> list) {

		Comparator cmp = new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				String date1 = ((ContactBean) lhs).getSortKey();
				String date2 = ((ContactBean) rhs).getSortKey();
				int flag;
				if (date1.compareTo(date2) < 0) {
					flag = -1;
				} else if (date1.compareTo(date2) == 0) {
					flag = 0;
				} else {
					flag = 1;
				}
				return flag;
			}
		};
		Collections.sort(list, cmp);
		return list;
	}

	/**
	 * Selection flags are rebuilt from each contact's selected value. alphaIndexer is rebuilt
	 * from the new list.
	 */
	public void notifyDataChanged(List<ContactBean> newData) {
		// newData is sorted in place, as in the constructor.
		contactList = sortUserData(newData);
		if (contactList != null) {
			if (alphaIndexer != null) {
				alphaIndexer.clear();
			}
			for (int i = 0; i < contactList.size(); i++) {
				isSelected.put(i, false);
				if (contactList.get(i).getSelected() == 1) {
					isSelected.put(i, true);
				}
				// 得到首字母
				String name = getAlpha(contactList.get(i).getSortKey());
				if (!alphaIndexer.containsKey(name)) {
					alphaIndexer.put(name, i);
				}
			}
		}

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contactList == null ? 0 : contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void remove(int position) {
		contactList.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewHolder keeps the row's child views in the tag so recycled rows skip findViewById.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_contact_to_send_list_item_view, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.qcb);
			holder.alpha = (TextView) convertView.findViewById(R.id.AddressBook$tvAlpha);
			holder.name = (TextView) convertView.findViewById(R.id.AddressBook$tvUserName);
			holder.number = (TextView) convertView.findViewById(R.id.AddressBook$tvMobilePhone);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactBean cb = contactList.get(position);
		String name = cb.getDisplayName();
		String number = cb.getPhoneNum();
		holder.name.setText(name);
		holder.number.setText(number);

		// 展示头像
		String myAvatar = cb.getHeadImg();
		showAvatarImg(myAvatar, holder.headImg);

		// 当前item的姓名拼音首字母
		String currentStr = getAlpha(cb.getSortKey());

		String previewStr;
		// 前一个item的姓名拼音首字母
		if (position - 1 >= 0) {
			previewStr = getAlpha((contactList.get(position - 1).getSortKey()));
		} else {
			previewStr = " ";
		}

		// 为复选框写入选择的状态
		if (isSelected.get(position)) {
			IconDrawable iconDrawable = new IconDrawable(ctx, Iconify.IconValue.fa_check_square_o);
			iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(26).setAlpha(222);
			holder.check.setImageDrawable(iconDrawable);
		} else {
			IconDrawable iconDrawable = new IconDrawable(ctx, Iconify.IconValue.fa_square_o);
			iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(26).setAlpha(222);
			holder.check.setImageDrawable(iconDrawable);
		}

		// 为部分item显示不同的分类
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * With a URL, the glide_tag tag gets the FileUrl.getImageUrlW90 URL and the image loads from
	 * the getImageUrlW720 URL with default_face as placeholder and error image; without one,
	 * default_face is loaded directly.
	 */
	private void showAvatarImg(String avatarImgUrl, ImageView avatarImg) {
		if (avatarImgUrl != null && !"".equals(avatarImgUrl)) {
			// 缩略图替换
			String imgAvatar = FileUrl.getImageUrlW90(avatarImgUrl);
			avatarImg.setTag(R.id.glide_tag, imgAvatar);
			// 放大原图
			String imageUrl = FileUrl.getImageUrlW720(avatarImgUrl);

			ImageLoader.loadWebImg(ctx, avatarImg, imageUrl, R.drawable.default_face, R.drawable.default_face);
		} else {
			// 默认图片
			GlideImgManager.loadImage(ctx, R.drawable.default_face, R.drawable.default_face, R.drawable.default_face,
					avatarImg);
		}
	}

	/**
	 * Returns the uppercased first non-blank character when it is an ASCII letter, else "#"; null
	 * and blank give "#", e.g. " bob" gives "B" and "3x" gives "#".
	 */
	private String getAlpha(String str) {
		String s;

		if (str == null) {
			s = "#";
		} else if (str.trim().length() == 0) {
			s = "#";
		} else {


			// 取该字段0号字母
			char c = str.trim().substring(0, 1).charAt(0);
			// 正则表达式，判断首字母是否是英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");

			if (pattern.matcher(c + "").matches()) {// 正则表达式成功
				s = (c + "").toUpperCase();
			} else {
				s = "#";
			}

		}

		return s;
	}

}
