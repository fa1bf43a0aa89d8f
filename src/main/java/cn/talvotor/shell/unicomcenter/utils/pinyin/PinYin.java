package cn.talvotor.shell.unicomcenter.utils.pinyin;

import android.content.Context;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.Iterator;
import java.util.Set;

/**
 * 汉字转拼音的常用入口（每个字取第一个读音）
 */
public class PinYin {

    private static PinYin4j sPinYin4j;

    private PinYin() {
    }

    /**
     * 初始化：载入拼音数据，使后面的首次转换不再等待
     */
    public static synchronized void init(Context context) {
        if (sPinYin4j == null) {
            sPinYin4j = new PinYin4j();
        }
        sPinYin4j.getPinyinSignType("\u4e2d", false);
    }

    /**
     * 检查拼音数据是否可用（"中" 能转成 "zhong"）
     */
    public static boolean validate() {
        boolean valid = first(pinYin4j().getPinyinSignType("\u4e2d", false)).equals("zhong");
        if (!valid) {
            DebugUtil.print_e("PinYin", "拼音数据不可用");
        }
        return valid;
    }

    /**
     * 全拼（大写），非汉字原样保留（字母转大写），如 "张三a" 得到 "ZHANGSANA"
     */
    public static String getPinYin(String source) {
        return first(pinYin4j().getPinyinSignType(source, false)).toUpperCase();
    }

    /**
     * 简拼（每个汉字的首字母，小写），非汉字原样保留，如 "张三" 得到 "zs"
     */
    public static String getFirstLetter(String source) {
        return first(pinYin4j().getPinyinSignType(source, true));
    }

    private static synchronized PinYin4j pinYin4j() {
        if (sPinYin4j == null) {
            sPinYin4j = new PinYin4j();
        }
        return sPinYin4j;
    }

    private static String first(Set<String> set) {
        Iterator<String> it = set.iterator();
        return it.hasNext() ? it.next() : "";
    }
}
