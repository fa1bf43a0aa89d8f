/*
 * Reads and writes the system clipboard as plain text: an image URL or path is stored as a text
 * clip, and reading returns the text of the first clip item.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪切板操作工具类
 */
public class ImageCopyPastUtil {

    public static void insertImageToClipboard(Context context, String urlPath) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces the whole primary clip with one plain-text item labelled "url". Only the
        // string is copied, never image data.
        ClipData mClipData = ClipData.newPlainText("url", urlPath);
        cm.setPrimaryClip(mClipData);
    }

    public static String getClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item's text; returns an empty string when there is no text clip.
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        String temp = clip.getItemAt(0).getText().toString();
        return temp;
    }
}
