package cn.talvotor.shell.unicomcenter.adapter;

import android.widget.TextView;

/**
 *  绘制SortListView每一列表项的SortLetter(列表分割行文字)的接口。
 */
public interface SortLetterDrawer {

	/**
	 * 绘制SortListView每一列表项前的按sortField形成的拼音首字或首字母。
	 * 
	 * @param tvSortLetter：显示SortLetter的文控件。
	 * @param sortFieldValue：根据该值拿到SortLetter。
	 */
	public void drawSortLetter(TextView tvSortLetter, String sortFieldValue);

	/**
	 * 获取SortListView每一列表项根据sortField值生成的拼音首字母或首字。
	 * 
	 * @param sortFieldValue：根据该值拿到SortLetter。
	 */
	public String getSortSectionValue(String sortFieldValue);
}
