package cn.talvotor.shell.unicomcenter.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 字符串的拼音，多音字给出所有组合
 */
public class PinYin4j {

    /** 组合数超过此数后，其余的字只取第一个读音 */
    private static final int MAX_COMBINATIONS = 64;

    private final HanyuPinyinOutputFormat format;

    public PinYin4j() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 字符串的拼音组合（小写）：firstLetterOnly 为 true 时每个字取首字母（简拼，如 "张三" 得到 "zs"），
     * 否则取全拼（"zhangsan"）。非汉字原样保留，多音字的每种读法各成一项，第一项用各字的第一个读音。
     * null 或空字符串得到空集合。
     */
    public Set<String> getPinyinSignType(String source, boolean firstLetterOnly) {
        Set<String> result = new LinkedHashSet<String>();
        if (source == null || source.length() == 0) {
            return result;
        }
        List<String> combinations = new ArrayList<String>();
        combinations.add("");
        for (char c : source.toCharArray()) {
            List<String> readings = readings(c, firstLetterOnly);
            if (combinations.size() * readings.size() > MAX_COMBINATIONS) {
                readings = readings.subList(0, 1);
            }
            List<String> next = new ArrayList<String>(combinations.size() * readings.size());
            for (String prefix : combinations) {
                for (String reading : readings) {
                    next.add(prefix + reading);
                }
            }
            combinations = next;
        }
        result.addAll(combinations);
        return result;
    }

    /**
     * 一个字符的各种写法（去重，保持顺序）
     */
    private List<String> readings(char c, boolean firstLetterOnly) {
        List<String> list = new ArrayList<String>();
        if (PinYinHelper.isHanzi(c)) {
            try {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (pinyins != null) {
                    for (String pinyin : pinyins) {
                        String reading = firstLetterOnly ? pinyin.substring(0, 1) : pinyin;
                        if (!list.contains(reading)) {
                            list.add(reading);
                        }
                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the fixed format above is valid
            }
        }
        if (list.isEmpty()) {
            list.add(String.valueOf(c));
        }
        return list;
    }
}
