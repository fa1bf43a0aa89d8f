/*
 * Orders departments by letter with "*" first and "#" last, comparing others as strings; null
 * letters throw.
 */
package cn.talvotor.shell.unicomcenter.data.message;

import java.util.Comparator;

public class DepartmentPinyinComparator implements Comparator<CompanyDepart> {
    @Override
    public int compare(CompanyDepart c1, CompanyDepart c2) {
        if (c1.getLetter().equals(c2.getLetter()))
            return 0;
        // For example, "*" against "A" gives -1, "A" against "#" gives -1, and "#" against "*"
        // gives 1.
        if (c1.getLetter().equals("*") || c2.getLetter().equals("#"))
            return -1;
        else if (c1.getLetter().equals("#"))
            return 1;
        else return c1.getLetter().compareTo(c2.getLetter());
    }
}
