/*
 * A TextView that loads a font from the app's assets in each constructor and shows glyphs chosen
 * by hexadecimal character code.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class GoogleIconTextView extends TextView {

    public GoogleIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context);
    }

    public GoogleIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    public GoogleIconTextView(Context context) {
        super(context);
        initTypeface(context);
    }

    public void initTypeface(Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "MaterialIcons-Regular.ttf");
        setTypeface(font);

    }

    /**
     * value is hex digits without any prefix; for example, "41" is turned into the single
     * character with code 0x41, "A".
     */
    public void setIconValue(String value) {
        super.setText(toUnicodeString("\\u" + value));
    }

    /**
     * Sets a drawable resource as the background; the text is not touched.
     */
    public void setIconValue(int value) {
        super.setBackgroundResource(value);
    }

    /**
     * Splitting on the backslash-u marker leaves the text before the first marker at index 0, so
     * the loop starts at 1. Each group must be valid hex or parseInt throws, and the char cast
     * keeps only the low 16 bits.
     */
    public String toUnicodeString(String unicode) {
        StringBuffer string = new StringBuffer();

        String[] hex = unicode.split("\\\\u");

        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            string.append((char) data);
        }

        return string.toString();
    }
}
