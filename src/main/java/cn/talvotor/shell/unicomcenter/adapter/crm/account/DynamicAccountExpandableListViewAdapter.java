/*
 * Adapter for an expandable list of accounts, where each group row is one account map from the
 * entity's data list and the single child row under it shows that account's contacts as clickable
 * names. Group rows are bound by reflection: view ids are looked up by name in R.id, built from a
 * prefix plus each field name, so layouts only need matching ids. When a first-letter field is
 * set, a letter header is shown only on the first group of each letter. setNewData swaps in
 * filtered data and revertData restores the lists captured at construction; both refresh the list.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.account;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.adapter.OnlyFirstLetterSortLetterDrawer;
import cn.talvotor.shell.unicomcenter.adapter.SortLetterDrawer;
import cn.talvotor.shell.unicomcenter.model.ListViewField;
import cn.talvotor.shell.unicomcenter.model.crm.account.DynamicAccountExpandableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicAccountExpandableListViewAdapter extends BaseExpandableListAdapter {
	private DynamicAccountExpandableListViewJsonEntity jsonEntity;

	/**
	 * References to the entity's data and contacts taken at construction; revertData puts these
	 * back after setNewData has replaced them.
	 */
	private List<Map<String, String>> unfilteredGroupData;
	private Map<String, List<Map<String, String>>> unfilteredGroupChildData;
	private Context context;

	private String resIdPrefix;
	private SortLetterDrawer sortLetterDrawer;
	/**
	 * When null, getChildView builds default spans that open the contact detail screen; when set,
	 * this creator builds each contact's span instead.
	 */
	private MyClickSpanCreator contactClickSpanCreator = null;

	// 给点击事件中传递操作数据
	private Map<String, ListViewOnClickListener> onItemControlClickListenerMap;
	private ListViewOnClickListener onItemClickListener;
	private ListViewOnGetViewListener _onGetViewListener;
	/**
	 * sortLetterResourceName is the R.id field name of the letter header view, and
	 * firstLetterOrderFieldName is the data-map key whose first letter decides the header.
	 */
	private String sortLetterResourceName;
	private String firstLetterOrderFieldName;
	/**
	 * Layout inflated for group rows; child rows always use a fixed layout.
	 */
	private int layoutViewId;

	public DynamicAccountExpandableListViewAdapter(Context cx, DynamicAccountExpandableListViewJsonEntity jsonEntity,
												   String resIdPrefix, int viewLayoutId, String firstLetterOrderFieldName,
												   String sortLetterResourceName) {
		this.context = cx;
		this.jsonEntity = jsonEntity;
		this.unfilteredGroupData = jsonEntity.getData();
		this.unfilteredGroupChildData = jsonEntity.getContacts();
		this.resIdPrefix = resIdPrefix;
		this.layoutViewId = viewLayoutId;
		this.firstLetterOrderFieldName = firstLetterOrderFieldName;
		this.sortLetterResourceName = sortLetterResourceName;
		// Default drawer, replaceable through setSortLetterDrawer.
		this.sortLetterDrawer = new OnlyFirstLetterSortLetterDrawer();
		this.onItemClickListener = null;
		this.onItemControlClickListenerMap = null;
		this._onGetViewListener = null;
	}

	public void setOnGetViewListener(ListViewOnGetViewListener onGetViewListener) {
		this._onGetViewListener = onGetViewListener;
	}

	public void setSortLetterDrawer(SortLetterDrawer sortLetterDrawer) {
		this.sortLetterDrawer = sortLetterDrawer;
	}

	public void setOnItemClickListener(ListViewOnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnItemControlClickListenerMap(Map<String, ListViewOnClickListener> onItemControlClickListenerMap) {
		this.onItemControlClickListenerMap = onItemControlClickListenerMap;
	}

	public void setContactClickSpanCreator(MyClickSpanCreator myClickSpanCreator) {
		this.contactClickSpanCreator = myClickSpanCreator;
	}

	public void setNewData(List<Map<String, String>> newBaseListViewData,
						   Map<String, List<Map<String, String>>> newGroupChildData) {
		// Only the entity's lists are replaced, not the unfiltered references, so revertData can
		// still restore the originals.
		this.jsonEntity.setData(newBaseListViewData);
		this.jsonEntity.setContacts(newGroupChildData);
		super.notifyDataSetChanged();
	}

	public void revertData() {
		this.jsonEntity.setData(unfilteredGroupData);
		this.jsonEntity.setContacts(unfilteredGroupChildData);
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the whole contact list for the group's accountId, whatever childPosition is,
		// since each group has exactly one child row.
		return jsonEntity.getContacts().get((jsonEntity.getData().get(groupPosition)).get("accountId"));
	}

	@Override
	public long getChildId(int groupPosition, int childPostion) {
		return childPostion;
	}

	/**
	 * Contact and account ids and names are read once, when the row is bound, and passed on click
	 * to showCRMContactDetail with empty strings and an empty list for the other arguments; the
	 * widget's context must be an Activity.
	 */
	private MyClickSpan buildDefaultClickSpan(final Map<String,String> contactDataMap,final Map<String,String> accountDataMap){
		String contactName =  contactDataMap.get("contactName");
		String contactId = contactDataMap.get("contactId");

		String accountId = accountDataMap.get("accountId");
		String accountName =accountDataMap.get("accountName");

		MyClickSpan newClickSpan =new MyClickSpan() {
			@Override
			public void onClick(View widget) {
				CRMContactDetailActivity.showCRMContactDetail((Activity)widget.getContext(),contactId ,contactName,accountId,accountName,"",new ArrayList<String>(),"");
			}
		};
		return newClickSpan;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Recycled views are reused; both branches below set the text, so a reused row never
			// keeps an earlier account's contacts.
			view = LayoutInflater.from(context).inflate(R.layout.account_contact_list_activity_account_list_item_child_view,null);
		}

		// contacts must hold a list for every group's "accountId". When that list is empty, the
		// row's text and spans are cleared.
		if (jsonEntity.getContacts().get((jsonEntity.getData().get(groupPosition)).get("accountId")).size() != 0) {
			List<Map<String, String>> contacts = jsonEntity.getContacts().get((jsonEntity.getData().get(groupPosition)).get("accountId"));

			StringBuilder showText = new StringBuilder();
			// One contact is shown alone; several are joined with " | " and the trailing separator
			// is cut off, e.g. Li and Wang give "Li | Wang | ", trimmed to "Li | Wang".
			if (contacts.size() == 1) {
				showText.append(contacts.get(0).get("contactName"));
			} else {
				for (Map<String, String> map : contacts) {
					showText.append(map.get("contactName")).append(" | ");
				}

				showText.delete(showText.length() - 3, showText.length());
			}

			TextView tv = (TextView) view.findViewById(R.id.account_contact_list_activity_account_list_item_child_contact);

			SpannableString msp = new SpannableString(showText.toString());
			// startPosition walks the joined text: each span covers one name, then skips past that
			// name and the 3-character separator, e.g. in "Li | Wang" Li spans 0 to 2 and Wang
			// spans 5 to 9.
			int startPosition = 0;
			for (int i = 0; i < contacts.size(); i++) {
				String contactName = contacts.get(i).get("contactName");
				if(this.contactClickSpanCreator == null) {
					MyClickSpan defaultClickSpan = buildDefaultClickSpan(contacts.get(i),jsonEntity.getData().get(groupPosition));
					msp.setSpan(defaultClickSpan, startPosition, startPosition + contactName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					startPosition = startPosition + contactName.length() + 3;
				}
				else{
					msp.setSpan(this.contactClickSpanCreator.createMyClickSpan(contacts.get(i),jsonEntity.getData().get(groupPosition)), startPosition, startPosition + contactName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					startPosition = startPosition + contactName.length() + 3;
				}

			}

			tv.setText(msp);
			// LinkMovementMethod is what lets the click spans receive taps.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			((TextView) view.findViewById(R.id.account_contact_list_activity_account_list_item_child_contact)).setText("");
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child per group: the row listing all of the account's contacts.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return jsonEntity.getData().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return jsonEntity.getData().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPostion, boolean isExpandable, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(this.layoutViewId, null);
		}

		// Final so the click listeners created below keep this row's map.
		final Map<String, String> dataMapObj = ((Map<String, String>) getGroup(groupPostion));

		// Headers are drawn only when an order field is set; with no order field but a header id,
		// the header is hidden so a recycled view does not keep a stale letter.
		if(this.firstLetterOrderFieldName != null && !"".equals(this.firstLetterOrderFieldName)) {
			TextView tvSortLetter = (TextView) view.findViewById(getViewResId(this.sortLetterResourceName));
			// section is the char code of this group's sort letter; the header shows only if this
			// group is the first with that letter, e.g. letters A, A, B put headers on groups 0
			// and 2.
			int section = getSectionForPosition(groupPostion);
			if (groupPostion == getPositionForSection(section)) {
				if (tvSortLetter != null) {
					this.sortLetterDrawer.drawSortLetter(tvSortLetter,dataMapObj.get(this.firstLetterOrderFieldName));
					tvSortLetter.setVisibility(View.VISIBLE);
				}
			} else {
				if (tvSortLetter != null) {
					tvSortLetter.setVisibility(View.GONE);
				}
			}
		}
		else if(this.sortLetterResourceName != null && !"".equals(this.sortLetterResourceName)){
			TextView tvSortLetter = (TextView) view.findViewById(getViewResId(this.sortLetterResourceName));
			if (tvSortLetter != null) {
				tvSortLetter.setVisibility(View.GONE);
			}
		}

		// Each field binds two views by name, prefix + "tvLabel" + Field for the display label and
		// prefix + "tv" + Field for the value, e.g. prefix "acc_" and field "phone" look up
		// acc_tvLabelPhone and acc_tvPhone; views not in the layout are skipped.
		for(ListViewField lvf:jsonEntity.getFieldList()) {
			TextView tvLabel = (TextView) view.findViewById(getViewResId(this.resIdPrefix + "tvLabel" + firstLetterToUpper(lvf.getFieldName())));
			if(tvLabel != null) {
				tvLabel.setText(lvf.getDisplayLabel());
			}
			TextView tvValue = (TextView) view.findViewById(getViewResId(this.resIdPrefix + "tv" + firstLetterToUpper(lvf.getFieldName())));
			if(tvValue != null) {
				tvValue.setText(dataMapObj.get(lvf.getFieldName()));
			}
		}

		// Keys are R.id field names of controls in the row; each listener gets the clicked view
		// and this row's map, and listeners are set on every bind so recycled views act on the
		// current row.
		if(this.onItemControlClickListenerMap != null) {
			for(String clickViewResourceName:this.onItemControlClickListenerMap.keySet()){
				View clickView = view.findViewById(getViewResId(clickViewResourceName));
				final ListViewOnClickListener icOnClickListener = this.onItemControlClickListenerMap.get(clickViewResourceName);
				if(clickView != null) {
					clickView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							icOnClickListener.onClick(v, dataMapObj);
						}
					});
				}
			}
		}

		if(this.onItemClickListener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onClick(v,dataMapObj);
				}
			});
		}

 		// Called last, after all binding above, so the hook sees the finished row.
 		if(this._onGetViewListener != null){
			this._onGetViewListener.onGetView(groupPostion,view,parent,dataMapObj);
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Same lookup as getChildView: the child is selectable only when the account has contacts.
		return jsonEntity.getContacts().get((jsonEntity.getData().get(groupPosition)).get("accountId")).size() != 0;
	}

	/***
	 * 获取首字母 首字母排序 和 群组排序
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the group's sort letter, e.g. 65 for "A" or 35 for "#".
		return getFirstSortLetter(jsonEntity.getData().get(position)).charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan for the first group whose sort letter matches; -1 when none does.
		for (int i = 0; i < getGroupCount(); i++) {
			String sortStr = getFirstSortLetter(jsonEntity.getData().get(i));
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 取排序字段拼音的大写首字母, 不是字母时返回"#"
	 */
	private String getFirstSortLetter(Map<String, String> dataMapObj) {
		// A null or blank value becomes "#" without calling PinYin; any first character outside A
		// to Z is also reported as "#".
		String sortFieldValue = dataMapObj.get(this.firstLetterOrderFieldName);
		String result = getUpperCasePinYinLetters(sortFieldValue).substring(0, 1);
		if (!result.matches("[A-Z]")) {
			result = "#";
		}
		return result;
	}

	private String getUpperCasePinYinLetters(String originalString){
		return (originalString == null || "".equals(originalString.trim()) ?"#":PinYin.getFirstLetter(originalString).toUpperCase());
	}

	/**
	 * Reads the public static field of that name from R.id by reflection; any lookup failure gives
	 * -1, for which View.findViewById returns null, so the callers' null checks skip the view.
	 */
	private int getViewResId(String viewResourceName) {
		try {
			return Integer.valueOf(R.id.class.getField(viewResourceName).get(null).toString());
		} catch (SecurityException se) {
			return -1;
		} catch (NoSuchFieldException nfe) {
			return -1;
		} catch (NumberFormatException nfe) {
			return -1;
		} catch (IllegalArgumentException iae) {
			return -1;
		} catch (IllegalAccessException iae) {
			return -1;
		}
	}

	/**
	 * Uppercases an ASCII lowercase first letter by subtracting 32, e.g. "phone" becomes "Phone";
	 * other first characters stay as they are, and str must be non-empty.
	 */
	private static String firstLetterToUpper(String str) {
		//变成一个数组（字符数组，char）
		char[] array = str.toCharArray();
		//判断是不是小写字母
		if (array[0] >= 'a' && array[0] <= 'z') {
			array[0] -= 32;
		}
		//把这个字符数组变成字符串再返回
		return String.valueOf(array);
	}
}
