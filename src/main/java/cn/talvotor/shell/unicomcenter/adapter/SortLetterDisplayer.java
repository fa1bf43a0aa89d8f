package cn.talvotor.shell.unicomcenter.adapter;

import android.widget.TextView;

/**
 * 对SortLetter的显示进行管理。
 */
public interface SortLetterDisplayer {

	/**
	 * 显示SortListView中每个列表项中的sortField字段的首字母(或首字)。
	 *
	 * @param sortLetterDrawer：              绘制者。
	 * @param tvSortLetter：                  用于显示SortLetter的文控件。
	 * @param sortField 拿到当前列表项对象该首字母的字段值。
	 * @param index                         列表项对象的ID。
	 */
	public void displaySortLetter(SortLetterDrawer sortLetterDrawer, TextView tvSortLetter, String sortField, int index);
}
