/*
 * Orders ContactListInfo entries by their sort letter: "*" first, then "@", then other letters in
 * plain string order, and "#" last. Compares with an equal letter return 0.
 */
package cn.talvotor.shell.netmeeting.views.sortview;

import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;

import java.util.Comparator;

/**
 * ContactListInfo姓名排序器
 */
public class PinyinComparator implements Comparator<ContactListInfo> {

    @Override
    public int compare(ContactListInfo lhs, ContactListInfo rhs) {
        int result = 1;
        // The branches are checked in order, so the first match decides. For example, "A" against
        // "#" hits the rhs "#" branch and returns -2, while "#" against "A" falls through to
        // return 1.
        if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
            result = 0;
        } else if (lhs.getSortLetters().equals("@")
                && rhs.getSortLetters().equals("*")) {
            // "*" 排在 "@" 之前
            result = 1;
        } else if (lhs.getSortLetters().equals("*")
                && rhs.getSortLetters().equals("@")) {
            result = -1;
        } else if (lhs.getSortLetters().equals("@")
                || rhs.getSortLetters().equals("#")) {
            result = -2;
        } else if (lhs.getSortLetters().equals("*")
                || rhs.getSortLetters().equals("#")) {
            result = -1;
        } else if (lhs.getSortLetters().equals("#")) {
            // "#" 排在最后
            result = 1;
        } else {
            // Single letters compare by character code. '*' sorts below '@', which sorts below
            // 'A', so these orders agree with the special cases above.
            result = lhs.getSortLetters().compareTo(rhs.getSortLetters());
        }
        return result;
    }
}
