package cn.talvotor.shell.unicomcenter.utils.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Name search as the contact, group and address screens run it: new TextQuery(typed), then TextSearcher.contains. */
@RunWith(RobolectricTestRunner.class)
public class TextSearcherTest {

    private static boolean found(String name, String typed) {
        TextQuery query = new TextQuery(typed);
        return TextSearcher.contains(query.t9, name, query.text);
    }

    @Test
    public void lettersMatchTextFullPinyinAndInitials() {
        assertTrue(found("张三丰", " ZhangSan "));
        assertTrue(found("张三丰", "sanf"));
        assertTrue(found("张三丰", "zsf"));
        assertTrue(found("Alice 王", "ice w"));
        assertFalse(found("张三丰", "lisi"));
        // Each reading of a polyphonic character matches: 曾 is zeng and ceng.
        assertTrue(found("曾小贤", "zengxiao"));
        assertTrue(found("曾小贤", "cengxiao"));
        assertTrue(found("张三丰", ""));
        assertFalse(found(null, "z"));
    }

    @Test
    public void digitsMatchByTheDialPadOnly() {
        assertTrue(new TextQuery("942").t9);
        assertFalse(new TextQuery("9a").t9);
        // zhang = 94264, zsf = 973
        assertTrue(found("张三丰", "94264"));
        assertTrue(found("张三丰", "973"));
        assertTrue(found("客服13800000000", "380000"));
        assertFalse(found("张三丰", "975"));
        // A query with letters is never read as digits.
        assertFalse(TextSearcher.contains(false, "张三丰", "94264"));
    }

    @Test
    public void sortKeysAreFirstReadings() {
        assertEquals("zsf", PinYin.getFirstLetter("张三丰"));
        assertEquals("ZHANGSANFENG", PinYin.getPinYin("张三丰"));
        assertEquals("a1", PinYin.getFirstLetter("a1"));
    }
}
