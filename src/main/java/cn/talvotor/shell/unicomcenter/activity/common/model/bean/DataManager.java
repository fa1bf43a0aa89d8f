/*
 * Gives contacts, departments, company units and groups an uppercase initial letter for alphabetic
 * lists, with "#" for anything outside A–Z. fillColleagueData sorts contacts into letter sections.
 * The other fill methods copy each input item into a new object and pick its letter from a name's
 * first character or from the first character of its pinyin or jianpin field. All methods are
 * static and share no state. Two of them also write the letter they derive back onto the caller's
 * items.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.bean;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin4j;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataManager {

	/**
	 * 
	 * @param arr
	 *            用户列表
	 */
	public static List<OaColleagueBean> fillColleagueData(List<Contact> arr) {
		// The work copy lets the loop remove matched contacts without changing the caller's list;
		// a null argument fails here.
		List<Contact> list = new ArrayList<>(arr);
		List<OaColleagueBean> colleagueList = new ArrayList<>();
		// 26个字母 + #共27项
		char letter = 'A';
		// Passes 0–25 take the letters 'A' to 'Z' and pass 26 collects "#". Each contact is
		// removed once it is placed, so later passes scan fewer items.
		for (int i = 0; i < 27; i++) {
			List<Contact> colleagueDataList = new ArrayList<>();
			OaColleagueBean oaColleagueBean = new OaColleagueBean();
			for (int j = 0; j < list.size(); j++) {
				String sortString;
				if (TextUtils.isEmpty(list.get(j).getJianpin())) {
					sortString = "#";
				} else {
					sortString = list.get(j).getJianpin().substring(0, 1).toUpperCase();
				}
				if (sortString.equals(String.valueOf(letter))) {
					// 放入list中
					colleagueDataList.add(list.get(j));
					// 移除原list中的用户数据
					list.remove(j);
					// Stepping back after a removal keeps the element that shifted into index j
					// from being skipped. For example, with [Ann, Amy] on pass 'A', removing Ann
					// moves Amy to index 0, and j-- makes the next iteration read index 0 again.
					j--;

				} else if (i == 26 && TextUtils.isEmpty(list.get(j).getJianpin())) {
					// 将“#”加入contactList
					colleagueDataList.add(list.get(j));
					list.remove(j);
					j--;
				}
			}
			// Letters with no contacts get no section, so the result holds only non-empty
			// sections, in A–Z order, followed by "#".
			if (colleagueDataList.size() > 0) {
				if (i == 26) {
					oaColleagueBean.setLetter("#");
				} else {
					oaColleagueBean.setLetter(String.valueOf(letter));
				}
				// 设置字母、子列表
				oaColleagueBean.setColleagueList(colleagueDataList);
				colleagueList.add(oaColleagueBean);
			}
			letter++;
		}
		// Contacts whose jianpin starts with a character other than a letter, such as "3abc"
		// giving "3", match no pass and are gathered here into a trailing "#" section.
		if (!list.isEmpty()) {
			OaColleagueBean oaBean = new OaColleagueBean();
			oaBean.setLetter("#");
			oaBean.setColleagueList(list);
			colleagueList.add(oaBean);
		}
		return colleagueList;
	}
	/**
	 * Builds new Contact copies. If the input has no letter, the first character of userName is
	 * used (uppercased when it is A–Z) and also written back onto the input. A copy still without
	 * an A–Z letter falls back to its jianpin initial, then to "#".
	 */
	public static List<Contact> fillUsertData(List<Contact> list) {
		List<Contact> mSortList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			Contact userBean = new Contact();
			userBean.setUserId(list.get(i).getUserId());
			userBean.setUserName(list.get(i).getUserName());
			userBean.setMyAvatar(list.get(i).getMyAvatar());
			userBean.setJianpin(list.get(i).getJianpin());
			userBean.setUserId(list.get(i).getUserId());
			userBean.setAprStatus(list.get(i).getAprStatus());

			if (TextUtils.isEmpty(list.get(i).getLetter())) {
				String letter = StringUtils.getFirstChar(list.get(i).getUserName());
				if (letter.toUpperCase().matches("[A-Z]")) {
					letter = letter.toUpperCase();

				}
				list.get(i).setLetter(letter);
				userBean.setLetter(letter);
			}

			String sortString;
			if (TextUtils.isEmpty(list.get(i).getJianpin())) {
				sortString = "#";
			} else {
				sortString = list.get(i).getJianpin().substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母
			if (TextUtils.isEmpty(userBean.getLetter()) || !userBean.getLetter().toUpperCase().matches("[A-Z]")) {
				if (sortString.matches("[A-Z]")) {
					userBean.setLetter(sortString.toUpperCase());
				} else {
					userBean.setLetter("#");
				}
			}

			mSortList.add(userBean);
		}
		return mSortList;
	}

	/**
	 * Copies each department, taking the letter only from the pinyin initial: "caiwu" gives "C",
	 * while "" or "1abc" gives "#".
	 */
	public static List<ColleagueDepartMentsBean> fillDepartData(List<ColleagueDepartMentsBean> list) {
		List<ColleagueDepartMentsBean> mSortList = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {
			ColleagueDepartMentsBean departInfo = new ColleagueDepartMentsBean();
			departInfo.setId(list.get(i).getId());
			departInfo.setName(list.get(i).getName());
			departInfo.setPinyin(list.get(i).getPinyin());
			departInfo.setIcon(list.get(i).getIcon());
			departInfo.setType(list.get(i).getType());
			departInfo.setAdmins(list.get(i).getAdmins());

			departInfo.setCount(list.get(i).getCount());
			departInfo.setGroupId(list.get(i).getGroupId());
			departInfo.setIsMember(list.get(i).getIsMember());
			departInfo.setHasChildren(list.get(i).getHasChildren());

			String sortString;
			if (TextUtils.isEmpty(list.get(i).getPinyin())) {
				sortString = "#";
			} else {
				sortString = list.get(i).getPinyin().substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				departInfo.setLetter(sortString.toUpperCase());
			} else {
				departInfo.setLetter("#");
			}
			mSortList.add(departInfo);
		}
		return mSortList;
	}

	/**
	 * 通讯录
	 */
	public static List<CompanyDepart> fillCompanyDepartmentData(List<CompanyDepart> list) {
		List<CompanyDepart> mSortList = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {
			CompanyDepart departInfo = new CompanyDepart();
			departInfo.setBusinessUnitId(list.get(i).getBusinessUnitId());
			departInfo.setName(list.get(i).getName());
			departInfo.setPinyin(list.get(i).getPinyin());
			departInfo.setUnitCode(list.get(i).getUnitCode());
			departInfo.setParentBusinessUnitId(list.get(i).getParentBusinessUnitId());


			 // A letter from the name is kept only when it is A–Z, and only then written back onto
			 // the input. Otherwise the copy's letter stays unset, and the pinyin initial or "#"
			 // decides below.
			 if (TextUtils.isEmpty(list.get(i).getLetter())) {
				 String letter = StringUtils.getFirstChar(list.get(i).getName());
				 if (letter.toUpperCase().matches("[A-Z]")) {
					 letter = letter.toUpperCase();
					 list.get(i).setLetter(letter);
					 departInfo.setLetter(letter);
				 }
			 }

			String sortString;
			if (TextUtils.isEmpty(departInfo.getPinyin())) {
				sortString = "#";
			} else {
				sortString = departInfo.getPinyin().substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母
			if (TextUtils.isEmpty(departInfo.getLetter()) || !departInfo.getLetter().toUpperCase().matches("[A-Z]")) {
				if (sortString.matches("[A-Z]")) {
					departInfo.setLetter(sortString.toUpperCase());
				} else {
					departInfo.setLetter("#");
				}
			}

			mSortList.add(departInfo);
		}
		return mSortList;
	}
	/**
	 * Returns the first element the iterator yields from PinYin4j's set for the source, or "" when
	 * the set is empty.
	 */
	private static String getPyinStr(String source) {
		PinYin4j pinYin4j = new PinYin4j();
		String str = "";
		Set<String> strs = pinYin4j.getPinyinSignType(source, true);
		Iterator<String> it = strs.iterator();
		while (it.hasNext()) {
			str = it.next();
			break;
		}
		return str;
	}

	/**
	 * Copies each group, setting the letter from the pinyin initial when it is A–Z and "#"
	 * otherwise, as the department method does.
	 */
	public static List<GroupChildBean> fillGroupData(List<GroupChildBean> list) {
		List<GroupChildBean> mSortList = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {
			GroupChildBean groupBean = new GroupChildBean();
			groupBean.setId(list.get(i).getId());
			groupBean.setName(list.get(i).getName());
			groupBean.setType(list.get(i).getType());
			groupBean.setPermission(list.get(i).getPermission());
			groupBean.setPinyin(list.get(i).getPinyin());
			groupBean.setIcon(list.get(i).getIcon());
			String sortString;
			if (TextUtils.isEmpty(list.get(i).getPinyin())) {
				sortString = "#";
			} else {
				sortString = list.get(i).getPinyin().substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				groupBean.setLetter(sortString.toUpperCase());
			} else {
				groupBean.setLetter("#");
			}
			mSortList.add(groupBean);
		}
		return mSortList;
	}
}
