/*
 * Orders contacts by their letter string. Equal letters compare as 0, and 最近 sorts before
 * everything else. A left-hand * or a right-hand # gives -1, and a left-hand # gives 1. Any other
 * pair falls back to String.compareTo.
 */
package cn.talvotor.shell.unicomcenter.adapter.im;

import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.util.Comparator;

public class ContactPinyinComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact p1, Contact p2) {
        int com;
        if (p1.getLetter().equals(p2.getLetter())) {
            return 0;
        }
        if (p1.getLetter().equals("最近")){
            return -2;
        }else if (p2.getLetter().equals("最近")){
            return 2 ;
        }else{
            if (p1.getLetter().equals("*")||p2.getLetter().equals("#")) {
                com = -1;
            } else if (p1.getLetter().equals("#")) {
                com = 1;
            } else {
                com = p1.getLetter().compareTo(p2.getLetter());
            }
        }

        return com;
    }

}
