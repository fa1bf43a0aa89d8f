// Stands in for the outside translation service the chat's 翻译 posts to (the app's setting app.translate), which can't be had here.
package standin.server;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Collections;

/**
 * No translator is served, so the "translation" is computed from the text: Chinese characters
 * become their pinyin (without tones), all other text comes back as it came.
 */
public class TranslateApi implements Api {

    /** The path served: app.translate is the stand-in server's url() + PATH. */
    public static final String PATH = "translate";

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
    }

    @Override
    public void register(StandInServer s) {
        s.handle(PATH, this::translate);
    }

    // POST form {q, key, type, doctype, version} -> {errorCode 0, query, translation [text]};
    // an empty q -> {errorCode 30 (nothing to translate), query} without a translation.
    private void translate(Req r) throws BadHanyuPinyinOutputFormatCombination {
        String q = r.param("q", "");
        if (q.isEmpty()) {
            r.json(Req.map("errorCode", 30, "query", q));
            return;
        }
        r.json(Req.map("errorCode", 0, "query", q, "translation", Collections.singletonList(pinyin(q))));
    }

    /** "你好 world" -> "ni hao world": syllables stand apart from each other and from words next to them. */
    static String pinyin(String text) throws BadHanyuPinyinOutputFormatCombination {
        StringBuilder out = new StringBuilder();
        boolean lastSyllable = false;
        for (char c : text.toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            boolean syllable = readings != null && readings.length > 0;
            String piece = syllable ? readings[0] : String.valueOf(c);
            if ((syllable || lastSyllable) && out.length() > 0
                    && Character.isLetterOrDigit(out.charAt(out.length() - 1)) && Character.isLetterOrDigit(piece.charAt(0))) {
                out.append(' ');
            }
            out.append(piece);
            lastSyllable = syllable;
        }
        return out.toString();
    }
}
