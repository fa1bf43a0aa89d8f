package cn.talvotor.shell.unicomcenter.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Gson 转换工具
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    /**
     * 对象转成json字符串
     */
    public static String gsonString(Object object) {
        return gson.toJson(object);
    }

    public static String gsonToString(Object object) {
        return gsonString(object);
    }

    /**
     * json字符串转成对象；null或空字符串得到null，格式错误抛出JsonSyntaxException
     */
    public static <T> T gsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * json数组转成列表，元素按cls解析
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        Type type = TypeToken.getParameterized(List.class, cls).getType();
        return gson.fromJson(json, type);
    }

    public static <T> List<T> gsonToList(String json, Class<T> cls) {
        return jsonToList(json, cls);
    }

    /**
     * json对象转成Map：字符串值为String，数字为Double，对象为Map，数组为List
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> gsonToMaps(String json) {
        Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        return (Map<String, T>) (Map<String, ?>) map;
    }
}
