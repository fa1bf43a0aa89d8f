/*
 * Maps Chinese operator labels to operator codes for each field-type string, and maps codes back
 * to labels. Each type (int, date or datetime, picklist, boolean, text) has a static label-to-code
 * HashMap and a List of the same labels in display order, both filled once in static initializers.
 * getOpListByType supplies the ordered labels, getValueByKey turns a chosen label into its code,
 * and getkeyByValue turns a code back into its label. Any unmatched type string falls back to the
 * text tables, and a null type string throws NullPointerException at the first equals call.
 */
package cn.talvotor.shell.unicomcenter.utils.dashboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DashBoardHelper {

    /**
     * Created on the first getInstance call. All data lives in static fields, so the instance
     * carries no state of its own.
     */
    private static DashBoardHelper helperInstance;
    /**
     * HashMap iteration order is unrelated to insertion order, so display order is kept in
     * intOpList. A label added here must also be added to the list, or getOpListByType never
     * offers it.
     */
    private static HashMap<String, String> intOpMap = new HashMap<String, String>();
    private static List<String> intOpList;

    static {
        intOpMap.put("等于", "in");
        intOpMap.put("不等于", "<>");
        intOpMap.put("为空", "$NULL$");
        intOpMap.put("不为空", "$NOT_NULL$");

        intOpList = new ArrayList<String>();
        intOpList.add("等于");
        intOpList.add("不等于");
        intOpList.add("为空");
        intOpList.add("不为空");
    }

    /**
     * Serves both the "date" and "datetime" type strings. Every code in this table is distinct, so
     * getkeyByValue maps each code back to exactly one label.
     */
    private static HashMap<String, String> dateOpMap;
    private static List<String> dateOpList;

    static {
        dateOpMap = new HashMap<String, String>();
        dateOpMap.put("昨天", "$YESTERDAY$");
        dateOpMap.put("今天", "$TODAY$");
        dateOpMap.put("本周", "$THIS_WEEK$");
        dateOpMap.put("上月", "$LAST_MONTH$");
        dateOpMap.put("本月", "$THIS_MONTH$");
        dateOpMap.put("本季度", "$THIS_SEASON$");
        dateOpMap.put("本年", "$THIS_YEAR$");
        dateOpMap.put("等于", "in");
        dateOpMap.put("上...天", "$L_DAY$");
        dateOpMap.put("上...周", "$L_WEEK$");
        dateOpMap.put("上...季", "$L_QUARTER$");
        dateOpMap.put("上...年", "$L_YEAR$");
        dateOpMap.put("下...天", "$N_DAY$");
        dateOpMap.put("下...周", "$N_WEEK$");
        dateOpMap.put("下...月", "$N_MONTH$");
        dateOpMap.put("下...季", "$N_QUARTER$");
        dateOpMap.put("下...年", "$N_YEAR$");
        dateOpMap.put("为空", "$NULL$");
        dateOpMap.put("不为空", "$NOT_NULL$");

        dateOpList = new ArrayList<String>();
        dateOpList.add("昨天");
        dateOpList.add("今天");
        dateOpList.add("本周");
        dateOpList.add("上月");
        dateOpList.add("本月");
        dateOpList.add("本季度");
        dateOpList.add("本年");
        dateOpList.add("等于");
        dateOpList.add("上...天");
        dateOpList.add("上...周");
        dateOpList.add("上...季");
        dateOpList.add("上...年");
        dateOpList.add("下...天");
        dateOpList.add("下...周");
        dateOpList.add("下...月");
        dateOpList.add("下...季");
        dateOpList.add("下...年");
        dateOpList.add("为空");
        dateOpList.add("不为空");
    }

    /**
     * Also serves every type string that no branch matches. Here the equality label maps to "=",
     * whereas the int and date tables map it to "in".
     */
    private static HashMap<String, String> txtOpMap;
    private static List<String> txtOpList;

    static {
        txtOpMap = new HashMap<String, String>();
        txtOpMap.put("包含", "cl");
        txtOpMap.put("不包含", "nc");
        txtOpMap.put("等于", "=");
        txtOpMap.put("不等于", "<>");
        txtOpMap.put("为空", "$NULL$");
        txtOpMap.put("不为空", "$NOT_NULL$");

        txtOpList = new ArrayList<String>();
        txtOpList.add("包含");
        txtOpList.add("不包含");
        txtOpList.add("等于");
        txtOpList.add("不等于");
        txtOpList.add("为空");
        txtOpList.add("不为空");
    }

    private static HashMap<String, String> pickListOpMap;
    private static List<String> pickListOpList;

    static {
        pickListOpMap = new HashMap<String, String>();
        pickListOpMap.put("等于", "=");
        pickListOpMap.put("不等于", "<>");
        pickListOpMap.put("为空", "$NULL$");
        pickListOpMap.put("不为空", "$NOT_NULL$");

        pickListOpList = new ArrayList<String>();
        pickListOpList.add("等于");
        pickListOpList.add("不等于");
        pickListOpList.add("为空");
        pickListOpList.add("不为空");
    }

    /**
     * Has only three entries and, unlike the other types, no not-null option.
     */
    private static HashMap<String, String> booleanOpMap;
    private static List<String> booleanOpList;

    static {
        booleanOpMap = new HashMap<String, String>();
        booleanOpMap.put("为空", "$NULL$");
        booleanOpMap.put("否", "$0$");
        booleanOpMap.put("是", "$1$");

        booleanOpList = new ArrayList<String>();
        booleanOpList.add("为空");
        booleanOpList.add("否");
        booleanOpList.add("是");
    }

    private DashBoardHelper() {
    }

    public static DashBoardHelper getInstance() {
        if (helperInstance == null) {
            helperInstance = new DashBoardHelper();
        }
        return helperInstance;
    }

    /**
     * 根据应用类型读取操作符列表集合
     *
     * @param op
     * @return
     */
    public List<String> getOpListByType(String op) {
        // Returns the shared static list itself, so a change made by one caller is seen by every
        // later call. The "text" branch and the final else both yield txtOpList.
        List<String> opList = null;
        if (op.equals("int")) {
            opList = intOpList;
        } else if (op.equals("datetime") || op.equals("date")) {
            opList = dateOpList;
        } else if (op.equals("picklist")) {
            opList = pickListOpList;
        } else if (op.equals("boolean")) {
            opList = booleanOpList;
        } else if (op.equals("text")) {
            opList = txtOpList;
        } else {
            opList = txtOpList;
        }
        return opList;
    }

    /**
     * 根据应用类型获取对应的操作符列表的值
     *
     * @param op 操作符类型
     * @return
     */
    public List<String> getOpValueListByType(String op) {
        // Codes come out in HashMap iteration order, so index i here need not match index i of
        // getOpListByType. getMapByType always returns one of the non-empty tables, so the result
        // is never empty.
        List<String> opList = new ArrayList<String>();
        HashMap<String, String> map = getMapByType(op);
        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                opList.add(entry.getValue());
            }
        }
        return opList;
    }

    /**
     * 根据操作符类型获取对应的hashMap
     *
     * @param op
     * @return
     */
    private HashMap<String, String> getMapByType(String op) {
        // Uses the same branching as getOpListByType. When adding a type, keep the two methods in
        // step, or labels and codes will come from different tables.
        HashMap<String, String> map = null;
        if (op.equals("int")) {
            map = intOpMap;
        } else if (op.equals("datetime") || op.equals("date")) {
            map = dateOpMap;
        } else if (op.equals("picklist")) {
            map = pickListOpMap;
        } else if (op.equals("boolean")) {
            map = booleanOpMap;
        } else if (op.equals("text")) {
            map = txtOpMap;
        } else {
            map = txtOpMap;
        }
        return map;
    }

    /**
     * 根据key获取value
     *
     * @param op
     * @param key
     * @return
     */
    public String getValueByKey(String op, String key) {
        HashMap<String, String> map = getMapByType(op);
        // Returns null when the label is not in the selected table, for example a text-only label
        // asked for under "int".
        String value = map.get(key);
        return value;
    }

    /**
     * 通过value获取key
     *
     * @param op
     * @param value
     * @return
     */
    public String getkeyByValue(String op, String value) {
        String result = null;
        HashMap<String, String> map = getMapByType(op);
        // Scans linearly and stops at the first matching code. A code with no entry yields null,
        // and a null value throws at value.equals.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (value.equals(entry.getValue())) {
                result = entry.getKey();
                break;
            }
        }
        return result;
    }
}
