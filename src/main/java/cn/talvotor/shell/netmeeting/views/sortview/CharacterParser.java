package cn.talvotor.shell.netmeeting.views.sortview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * Spells Chinese text in pinyin, e.g. "张三" as "zhangsan", for sorting names by letter. Other
 * characters are kept as they are. Spellings are remembered until clear().
 */
public class CharacterParser {

	private static CharacterParser sInstance;

	private final Map<String, String> mSpellings = new HashMap<String, String>();
	private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized CharacterParser getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterParser();
		}
		return sInstance;
	}

	/** The pinyin of text; "" for null. */
	public synchronized String getSelling(String text) {
		if (text == null) {
			return "";
		}
		String spelling = mSpellings.get(text);
		if (spelling == null) {
			StringBuilder sb = new StringBuilder();
			for (char c : text.toCharArray()) {
				String[] readings = null;
				try {
					readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					readings = null;
				}
				if (readings != null && readings.length > 0) {
					sb.append(readings[0]);
				} else {
					sb.append(c);
				}
			}
			spelling = sb.toString();
			mSpellings.put(text, spelling);
		}
		return spelling;
	}

	/** Forgets the remembered spellings. */
	public synchronized void clear() {
		mSpellings.clear();
	}
}
