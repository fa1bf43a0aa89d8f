/*
 * Copies the first data record of a DynamicListViewJsonEntity into TextViews found by a naming
 * rule. For each field in the field list, it looks up the view whose resource name is the prefix
 * plus "tv" plus the field name with its first letter capitalized, and sets that view's text to
 * the record's value for the field.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.ListViewField;
import cn.talvotor.shell.unicomcenter.utils.ResourceReflector;

import java.util.Map;

public class CommonViewDataInjector {
    public static void injectViewData(DynamicListViewJsonEntity dlvjEntity, String resIdPrefix, View view) {
        // Nothing happens when the entity is null, has no data records, or the view is null.
        if (dlvjEntity != null && dlvjEntity.getData().size() > 0) {
            Map<String, String> dataMapObj = dlvjEntity.getData().get(0);
            if (view != null) {
                for (ListViewField lvf : dlvjEntity.getFieldList()) {
                    // With prefix "detail_" and field "name", the name looked up is
                    // "detail_tvName".
                    TextView tvValue = (TextView) view.findViewById(ResourceReflector.getViewResId(resIdPrefix + "tv" + firstLetterToUpper(lvf.getFieldName())));
                    // Fields with no matching TextView are skipped.
                    if (tvValue != null) {
                        tvValue.setText(dataMapObj.get(lvf.getFieldName()));
                    }
                }
            }
        }
    }

    private static String firstLetterToUpper(String str) {
        char[] array = str.toCharArray();
        // Only ASCII a to z (97 to 122) is shifted by 32 to upper case, so 'n' (110) becomes 'N'
        // (78). Other first characters stay as they are, and an empty string throws because index
        // 0 does not exist.
        if (array[0] >= 97 && array[0] <= 122)
            array[0] -= 32;
        return String.valueOf(array);
    }
}
