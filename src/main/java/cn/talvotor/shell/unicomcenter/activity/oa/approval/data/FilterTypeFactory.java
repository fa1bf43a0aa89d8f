/*
 * Builds filter menus for the approval lists from Android string-array resources read through
 * WiseApplication.getApp(). getTypes picks one array of filter labels by tag, gives each label an
 * id and a search type, and attaches child options built by addChildItem, which chooses its option
 * array and ids from the label text and the same tag. getKey turns the same labels into field
 * keys. Every rule matches exact Chinese label strings, so a resource whose text differs falls
 * through to the defaults: search type 1, no children and an empty key.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterChildBean;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterParentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批模块筛选条件工厂类
 */
public class FilterTypeFactory {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private FilterTypeFactory() {

    }

    /**
     * Returns a new list on each call. A tag other than "0", "1" or "2", including null, yields an
     * empty list, because "0".equals(null) is false.
     */
    public static List<FilterParentBean> getTypes(String tag) {
        FilterParentBean bean;
        List<FilterParentBean> list = new ArrayList<>();
        // The three branches differ only in which resource array they read: condition_my,
        // condition_tome or condition_all.
        if ("0".equals(tag)) {
            String[] items = WiseApplication.getApp().getResources().getStringArray(R.array.condition_my);
            for (int i = 0; i < items.length; i++) {
                bean = new FilterParentBean();
                // Ids count from 1 by position, so the third label gets id "3".
                bean.setId(String.valueOf(i + 1));
                bean.setItemName(items[i]);
                // Subject (主题) gets 99, submitter (提交人) and department (部门选择) get 3, submission
                // date (提交日期) and approval type (审批类型) get 0, and any other label gets 1.
                if ("主题".equals(items[i])) {
                    bean.setSearchType(99);
                } else if ("提交人".equals(items[i]) || "部门选择".equals(items[i])) {
                    bean.setSearchType(3);
                } else if ("提交日期".equals(items[i]) || "审批类型".equals(items[i])) {
                    bean.setSearchType(0);
                } else {
                    bean.setSearchType(1);
                }
                // Labels other than status, submission date and approval type get null children,
                // not an empty list.
                bean.setValues(addChildItem(items[i], tag));
                list.add(bean);
            }
        } else if ("1".equals(tag)) {
            String[] items = WiseApplication.getApp().getResources().getStringArray(R.array.condition_tome);
            for (int i = 0; i < items.length; i++) {
                bean = new FilterParentBean();
                bean.setId(String.valueOf(i + 1));
                bean.setItemName(items[i]);
                if ("主题".equals(items[i])) {
                    bean.setSearchType(99);
                } else if ("提交人".equals(items[i]) || "部门选择".equals(items[i])) {
                    bean.setSearchType(3);
                } else if ("提交日期".equals(items[i]) || "审批类型".equals(items[i])) {
                    bean.setSearchType(0);
                } else {
                    bean.setSearchType(1);
                }
                bean.setValues(addChildItem(items[i], tag));
                list.add(bean);
            }
        } else if ("2".equals(tag)) {
            String[] items = WiseApplication.getApp().getResources().getStringArray(R.array.condition_all);
            for (int i = 0; i < items.length; i++) {
                bean = new FilterParentBean();
                bean.setId(String.valueOf(i + 1));
                bean.setItemName(items[i]);
                if ("主题".equals(items[i])) {
                    bean.setSearchType(99);
                } else if ("提交人".equals(items[i]) || "部门选择".equals(items[i])) {
                    bean.setSearchType(3);
                } else if ("提交日期".equals(items[i]) || "审批类型".equals(items[i])) {
                    bean.setSearchType(0);
                } else {
                    bean.setSearchType(1);
                }
                bean.setValues(addChildItem(items[i], tag));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Builds the options for one label and returns null for a label it does not handle.
     */
    private static List<FilterChildBean> addChildItem(String typeStr, String tag) {

        List<FilterChildBean> childList = null;
        FilterChildBean item = null;
        // For status (状态) the tag picks the array. If the tag is neither 0/2 nor 1, the list is
        // created but stays empty, so an empty list comes back instead of null.
        if ("状态".equals(typeStr)) {
            childList = new ArrayList<>();
            if ("0".equals(tag) || "2".equals(tag)) {
                String[] state1 = WiseApplication.getApp().getResources().getStringArray(R.array.criteria_state1);
                for (int j = 0; j < state1.length; j++) {
                    String temp = state1[j];
                    item = new FilterChildBean();
                    // Ids depend on position only: index 0 gets a null id with isCoexist 1,
                    // indexes 1 to 3 get fixed ids, and any entry past index 3 gets no setId call.
                    if (j == 0) {
                        item.setId(null);
                        item.setIsCoexist(1);
                    } else if (j == 1) {
                        item.setId("0");
                    } else if (j == 2) {
                        // A single id string that holds two comma-separated values.
                        item.setId("-1,-2");
                    } else if (j == 3) {
                        item.setId("1");
                    }
                    item.setName(temp);
                    childList.add(item);
                }
            } else if ("1".equals(tag)) {
                String[] state2 = WiseApplication.getApp().getResources().getStringArray(R.array.criteria_state2);
                for (int j = 0; j < state2.length; j++) {
                    String temp = state2[j];
                    item = new FilterChildBean();
                    if (j == 0) {
                        item.setId(null);
                        item.setIsCoexist(1);
                    } else if (j == 1) {
                        item.setId("0");
                    } else if (j == 2) {
                        item.setId("2");

                    } else if (j == 3) {
                        item.setId("3");
                    }
                    item.setName(temp);
                    childList.add(item);
                }
            }
        } else if ("提交日期".equals(typeStr)) {
            childList = new ArrayList<>();
            String[] date = WiseApplication.getApp().getResources().getStringArray(R.array.criteria_date);
            for (int j = 0; j < date.length; j++) {
                item = new FilterChildBean();
                String temp = date[j];
                // The "any" entry (不限) gets a null id and isCoexist 1 wherever it sits in the
                // array.
                if ("不限".equals(temp)) {
                    item.setId(null);
                    item.setIsCoexist(1);
                } else {
                    // Ids are zero-based positions here, unlike the +1 in getTypes; the entry at
                    // index 2 gets "2".
                    item.setId(String.valueOf(j));
                }
                item.setName(temp);
                childList.add(item);
            }
        } else if ("审批类型".equals(typeStr)) {
            childList = new ArrayList<>();
            String[] type = WiseApplication.getApp().getResources().getStringArray(R.array.criteria_type);
            for (int j = 0; j < type.length; j++) {
                item = new FilterChildBean();
                String temp = type[j];
                // Item requisition (物品领用) is fixed at "8" whatever its position; other entries
                // take position plus one, so index 0 gets "1".
                if ("物品领用".equals(temp)) {
                    item.setId("8");
                } else {
                    item.setId(String.valueOf(j + 1));
                }
                item.setName(temp);
                childList.add(item);
            }
            // An "any" entry with a null id and isCoexist 1 is added after the loop.
            item = new FilterChildBean();
            item.setId(null);
            item.setName("不限");
            item.setIsCoexist(1);
            // Inserting at index 0 shifts the other entries down without changing their ids; a
            // three-entry array ends as four options with "any" first.
            childList.add(0, item);
        }
        return childList;
    }

    /**
     * Maps a label to its key string; an unmatched label or null returns an empty string.
     */
    public static String getKey(String itemName) {
        String key = "";
        if ("状态".equals(itemName)) {
            key = "state";
        } else if ("提交日期".equals(itemName)) {
            key = "timeType";
        } else if ("审批类型".equals(itemName)) {
            key = "systemTypeCode";
        } else if ("主题".equals(itemName)) {
            key = "name";
        } else if ("部门选择".equals(itemName)) {
            key = "businessUnitId";
        } else if ("提交人".equals(itemName)) {
            key = "createById";
        }
        return key;
    }

}
