package cn.talvotor.shell.unicomcenter.widget.customviews;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that drops emoji from whatever is typed or pasted: characters outside the Basic
 * Multilingual Plane, the symbol blocks U+2600-U+27BF and U+2B00-U+2BFF, and the joiners and
 * variation selector that build emoji sequences. Filters set on the layout are kept.
 */
public class CustomNoEmojiEditText extends EditText {

    public CustomNoEmojiEditText(Context context) {
        super(context);
        init();
    }

    public CustomNoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomNoEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        InputFilter[] current = getFilters();
        InputFilter[] filters = new InputFilter[current.length + 1];
        System.arraycopy(current, 0, filters, 0, current.length);
        filters[current.length] = new EmojiFilter();
        setFilters(filters);
    }

    static boolean isEmoji(int codePoint) {
        return codePoint >= 0x10000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, Math.min(i + count, end));
                }
                i += count;
            }
            // null keeps the input as it is.
            return kept;
        }
    }
}
