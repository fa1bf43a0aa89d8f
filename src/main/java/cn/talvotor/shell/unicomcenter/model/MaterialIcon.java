package cn.talvotor.shell.unicomcenter.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 Material 图标名取字体图标（用 android-iconify 的 FontAwesome 字形）
 */
public class MaterialIcon {

    private static final Map<String, Iconify.IconValue> ICONS = new HashMap<String, Iconify.IconValue>();

    static {
        ICONS.put("ic_add", Iconify.IconValue.fa_plus);
        ICONS.put("ic_remove", Iconify.IconValue.fa_minus);
        ICONS.put("ic_done", Iconify.IconValue.fa_check);
        ICONS.put("ic_settings", Iconify.IconValue.fa_cog);
    }

    private MaterialIcon() {
    }

    /**
     * 名为 name 的图标，颜色 color，边长 size（px）；没有这个图标时为null
     */
    public static Drawable getDrawable(Context context, String name, int color, int size) {
        Iconify.IconValue icon = ICONS.get(name);
        if (icon == null) {
            return null;
        }
        return new IconDrawable(context, icon).color(color).sizePx(size);
    }
}
