/*
 * Turns emoticon codes inside text into inline images. The emoji catalogue is loaded from a
 * bundled JSON asset once, when the class is first used. Each entry is indexed by its key. Entries
 * of the group "qq" are drawn locally through literal-match patterns and preloaded small
 * drawables. Entries of every other group are kept as extended emoji, whose large image name is
 * joined to a server base address. addSmiles, addSmilesList and getEmojiSpannable attach
 * ImageSpans in place on a Spannable and differ in how they find codes and at what size they draw;
 * the get* wrappers first build the Spannable from plain text.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.api.ApiServer;
import cn.talvotor.shell.unicomcenter.model.BaseEmoji;
import cn.talvotor.shell.unicomcenter.model.EmojiModel;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import com.melderia.melderia_lib_v1.asserts.AssetLoader;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换工具类
 */
public class SmileUtils {
    /**
     * One shared factory builds the Spannable for getSmiledText and getSmiledTextByList.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * Maps every catalogue key, from every group, to its small image asset name; getDrawable reads
     * it.
     */
    private static Map<String, String> emojiSmallMap = new HashMap<String, String>();
    /**
     * Holds only keys outside the "qq" group, mapped to their large image name, so a key being
     * present here is exactly what isExpandEmoji tests.
     */
    private static Map<String, String> emojiLargeMap = new HashMap<String, String>();
    /**
     * Holds one literal pattern per "qq" key, mapped to that key's large image asset, which
     * addSmiles and addSmilesList draw; HashMap order means patterns are applied in no fixed
     * order.
     */
    private static final Map<Pattern, String> emoticons = new HashMap<Pattern, String>();
    /**
     * Holds drawables for "qq" keys, already loaded from their small asset; getEmojiSpannable
     * reuses the same Drawable object for every occurrence of a key.
     */
    private static Map<String, Drawable> baseDrawableMap = new HashMap<String, Drawable>();
    public static BaseEmoji baseEmoji;

    public static final Integer[] drawablesType = { R.drawable.expression_base, R.drawable.expression_rabbit,
        R.drawable.expression_rage };

    static {
        // Runs once at class load, so every static method sees the filled maps; a missing or
        // unparsable asset fails here, before any method can run.
        initData();
    }

    private static void initData() {
        String result = AssetLoader.loadFileString("skt_emoji/skt_emoji.json");
        baseEmoji = GsonUtil.gsonToBean(result, BaseEmoji.class);
        for (BaseEmoji.Emoji emoji : baseEmoji.getEmoji()) {
            for (EmojiModel emojiModel : emoji.getValue()) {
                // Filled for all groups, so getDrawable works for extended emoji too.
                emojiSmallMap.put(emojiModel.getKey(), emojiModel.getSmall()); // 表情原生的
                // 基础表情在本地渲染，其余表情作为扩展表情记录远程地址
                if (emoji.getKey().equals("qq")) {
                    // A "qq" key gets a pattern and a preloaded drawable but no entry in
                    // emojiLargeMap, so isExpandEmoji reports false for it.
                    addPattern(emoticons, emojiModel.getKey(), emojiModel.getLarge());
                    baseDrawableMap.put(emojiModel.getKey(),
                            AssetLoader.loadImageFromAsserts(emojiModel.getSmall()));
                } else {
                    emojiLargeMap.put(emojiModel.getKey(), emojiModel.getLarge());
                }
            }
        }
    }

    public static String getRemoteIconName(String key) {
        // Joins the server base address to the large image name for extended keys; any other key,
        // including "qq" ones, gives an empty string.
        return isExpandEmoji(key) ? ApiServer.emojiUrl() + emojiLargeMap.get(key) : "";
    }

    public static boolean isExpandEmoji(String key) {
        return emojiLargeMap.containsKey(key);
    }

    private static void addPattern(Map<Pattern, String> map, String smile, String resource) {
        // The key is quoted, so characters such as brackets match literally rather than as regex
        // syntax.
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    public static Drawable getDrawable(Context context, String emoName) {
        // The delete key is served from app resources rather than the asset catalogue; any other
        // name not in emojiSmallMap passes null to the asset loader.
        if (emoName.equals("[删除]")) {
            return ContextCompat.getDrawable(context, R.drawable.ee_delete);
        } else {
            return AssetLoader.loadImageFromAsserts(emojiSmallMap.get(emoName));
        }
    }

    /**
     * 添加表情
     */
    public static boolean addSmiles(Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, String> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // ImageSpans lying fully inside the match are removed one by one. If a span
                // reaches outside the match, the new image is skipped, but spans checked before it
                // have already been removed.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) < matcher.start() || spannable.getSpanEnd(span) > matcher.end()) {
                        set = false;
                        break;
                    } else {
                        spannable.removeSpan(span);
                    }
                if (set) {
                    hasChanges = true;
                    Drawable drawable = AssetLoader.loadImageFromAsserts(entry.getValue());
                    // Sizes the image to 25 times screen density in pixels, e.g. 50 by 50 at
                    // density 2.0; the large asset from the pattern map is drawn.
                    drawable.setBounds(0, 0, (int) (25 * DeviceUtil.getScreenDensity()),
                            (int) (25 * DeviceUtil.getScreenDensity()));
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    spannable.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    /**
     * 添加表情
     */
    public static boolean addSmilesList(Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, String> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) < matcher.start() || spannable.getSpanEnd(span) > matcher.end()) {
                        set = false;
                        break;
                    } else {
                        spannable.removeSpan(span);
                    }
                if (set) {
                    hasChanges = true;
                    Drawable drawable = AssetLoader.loadImageFromAsserts(entry.getValue());
                    // Same as addSmiles but at 15 times density, e.g. 30 by 30 at density 2.0, for
                    // denser list rows.
                    drawable.setBounds(0, 0, (int) (15 * DeviceUtil.getScreenDensity()),
                            (int) (15 * DeviceUtil.getScreenDensity()));
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    spannable.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    public static Spannable getSmiledText(CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(spannable);
        return spannable;
    }

    public static Spannable getSmiledTextByList(CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmilesList(spannable);
        return spannable;
    }

    /**
     * Is contains symbol.
     * 
     * @param key
     * @return
     */
    public static boolean containsKey(String key) {
        boolean contains = false;
        for (Map.Entry<Pattern, String> entry : emoticons.entrySet()) {
            // Uses find, so true means some "qq" key occurs anywhere inside the given string, not
            // that the whole string equals a key.
            Matcher matcher = entry.getKey().matcher(key);
            if (matcher.find()) {
                contains = true;
                break;
            }
        }

        return contains;
    }

    public static Spannable getStrEmojiSpannable(String content) {
        return getEmojiSpannable(new SpannableString(content));
    }

    public static Spannable getEmojiSpannable(Spannable spannable) {
        // Matches any bracketed run with no bracket inside it, e.g. in "a[x]b" it finds "[x]" at
        // offsets 1 to 4.
        Pattern p = Pattern.compile("\\[[^\\[\\]]*\\]");
        Matcher m = p.matcher(spannable.toString());
        while (m.find()) {
            String tmp = m.group();
            // Every ImageSpan overlapping the token is removed even when the token is unknown, so
            // an unknown code is left as plain text.
            for (ImageSpan old : spannable.getSpans(m.start(), m.end(), ImageSpan.class))
                spannable.removeSpan(old);
            Drawable face = baseDrawableMap.get(tmp);
            // Only "qq" keys have preloaded drawables; they are drawn 18 dp square.
            if (face != null) {
                face.setBounds(0, 0, ScreenUtil.dip2px(18), ScreenUtil.dip2px(18));
                ImageSpan span = new ImageSpan(face, ImageSpan.ALIGN_BOTTOM);
                spannable.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

}
