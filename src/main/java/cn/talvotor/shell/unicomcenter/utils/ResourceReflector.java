/*
 * Looks up a view id in the generated R.id class by field name through reflection. It returns -1
 * when no public field has that name or its value can't be read as an integer.
 */
package cn.talvotor.shell.unicomcenter.utils;

import cn.talvotor.shell.unicomcenter.R;

import java.lang.reflect.Field;

public class ResourceReflector {

    public static int getViewResId(String viewResourceName) {
        try {
            Field field = R.id.class.getField(viewResourceName);
            Object value = field.get(null);
            int idval = Integer.valueOf(value.toString());
            return idval;
        } catch (SecurityException e) {

        } catch (NoSuchFieldException e) {
        } catch (NumberFormatException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        return -1;
    }
}
