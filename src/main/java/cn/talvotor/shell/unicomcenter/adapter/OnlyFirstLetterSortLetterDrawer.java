/*
 * Turns a sort field value into a single upper-case section letter from A to Z, with # standing
 * for anything else. drawSortLetter puts that letter into a TextView, and getSortSectionValue
 * returns it for grouping.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;

/**
 * 仅显示拼音首字母大写字母的SortLetterDrawer。
 * 如果拼音首字母不是A-Z，用#代替。
 */
public class OnlyFirstLetterSortLetterDrawer implements SortLetterDrawer {

	public void drawSortLetter(TextView tvSortLetter, String sortFieldValue) {
		// Null or blank values show empty text here, whereas getSortSectionValue returns # for
		// them.
		if(sortFieldValue != null && !"".equals(sortFieldValue.trim())) {
			// Only the first character of the pinyin result is used; e.g. a result starting with z
			// becomes Z, and one starting with 3 becomes #.
			String spellFirstLetter = PinYin.getFirstLetter(sortFieldValue).substring(0, 1).toUpperCase();
			
			// 如果不是A-Z，首字母用#代替
			if(!spellFirstLetter.matches("[A-Z]")) {
				spellFirstLetter = "#";
			}
			
			tvSortLetter.setText(spellFirstLetter);
		} else {
			tvSortLetter.setText("");
		}
	}

	@Override
	public String getSortSectionValue(String sortFieldValue) {
		String spellFirstLetter = "#";
		if (sortFieldValue != null && !sortFieldValue.trim().equals("")) {
			spellFirstLetter = PinYin.getFirstLetter(sortFieldValue).substring(0, 1).toUpperCase();
			if(!spellFirstLetter.matches("[A-Z]")) {
				spellFirstLetter = "#";
			}
		}
		return spellFirstLetter;
	}
}
