/*
 * Orders maps by the first pinyin letter of one chosen field. compare reduces both values to an
 * upper-cased first letter, treating null or blank values as #, and then ranks the two letters.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;

import java.util.Comparator;
import java.util.Map;

/**
 * 拼音大小写首字比较类 
 *
 */
public class MapPinyinComparator implements Comparator<Map<String, String>> {

    /**
     * 具体的拼音比较字段，由外部指定
     */
    private String _pinyinFieldName;

    /**
     * @param pinyinFieldName 设置具体的拼音比较字段，由外部指定
     */
    public MapPinyinComparator(String pinyinFieldName) {
        this._pinyinFieldName = pinyinFieldName;
    }

    @Override
    public int compare(Map<String, String> object1, Map<String, String> object2) {
        // A missing key, a null value and a whitespace-only value all fall back to #.
        String str1Zm = object1.get(_pinyinFieldName);
        String one = "#";
        if(str1Zm != null && !"".equals(str1Zm.trim())) {
            one = PinYin.getFirstLetter(str1Zm).toUpperCase();
        }

        //得到第二个对象的拼音首字母
        String str2Zm = object2.get(_pinyinFieldName);
        String two = "#";
        if(str2Zm != null && !"".equals(str2Zm.trim())) {
            two = PinYin.getFirstLetter(str2Zm).toUpperCase();
        }

        // Equal letters tie; @ goes before everything and # after everything, e.g. A against #
        // gives -1; other pairs use plain string order, so B against D is negative.
        if(one.equals(two)){
            return 0;
        } else if(one.equals("@") || two.equals("#")){
            return -1;
        } else if(one.equals("#") || two.equals("@")) {
            return 1;
        } else {
            return one.compareTo(two);
        }
    }
}
