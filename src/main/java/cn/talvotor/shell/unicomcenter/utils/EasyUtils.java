package cn.talvotor.shell.unicomcenter.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 剪贴板、表情字符判断、屏幕参数
 */
public class EasyUtils {

    private EasyUtils() {
    }

    /**
     * 复制文字到系统剪贴板
     */
    public static void clipboardCopyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * 是否含有表情符号（补充平面的字符，及杂项符号、装饰符号等区段）
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000                                    // 补充平面的表情、符号
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)        // 杂项符号、装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)        // 箭头、星形等
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)        // 技术符号（如 ⌚ ⏰）
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)        // 变体选择符
                || codePoint == 0x200D || codePoint == 0x20E3;         // 零宽连接符、键帽
    }

    /**
     * 屏幕的显示参数
     */
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
