/*
 * Shows the whole sort field value as the section label and uses it as the section key, with null
 * or blank values giving an empty label and the "#" section.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.widget.TextView;

/**
 * 排序字母部分绘制规则:完全显示排序依据。
 */

public class FullValueSortLetterDrawer implements SortLetterDrawer {

    @Override
    public void drawSortLetter(TextView tvSortLetter, String sortFieldValue) {
        if(sortFieldValue==null|| "".equals(sortFieldValue.trim())){
            tvSortLetter.setText("");
        }else {
            tvSortLetter.setText(sortFieldValue);
        }
    }

    @Override
    public String getSortSectionValue(String sortFieldValue) {
        return sortFieldValue == null || sortFieldValue.trim().equals("") ? "#" : sortFieldValue;
    }
}
