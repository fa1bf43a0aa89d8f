/*
 * Helpers that test, read and convert JSON text using both Gson and org.json. isGoodJson is the
 * gate: it accepts only text that parses to a JSON object, and the two node checks call it before
 * building a JSONObject. The many jsonToXxx methods differ only in the TypeToken they build, and
 * each one funnels into jsonToType, which creates a fresh default Gson on every call. Record
 * conversion turns a BaseRecord's column map into JSON, writing dates as millisecond strings
 * through DateTypeAdapter. It also turns a JSON array of maps back into record instances.
 */
package cn.talvotor.shell.unicomcenter.utils.json;

import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.EditableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.LayoutField;
import cn.talvotor.shell.unicomcenter.model.MobileLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.ResultRecordBean;
import cn.talvotor.shell.unicomcenter.model.crm.account.DynamicAccountExpandableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.workteam.BaseRecord;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 辅助方法
 */
public class JsonHelper {

    /**
     * Returns true only for a JSON object; for example "[1,2]" parses, but isJsonObject() is
     * false, so it is rejected like null or blank text.
     */
    public static boolean isGoodJson(String json) {
        if (json == null) {
            return false;
        }
        // trim() makes whitespace-only text count as empty, so it is rejected before any parsing.
        if ("".equals(json.trim())) {
            return false;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(json);
            return el.isJsonObject();
        } catch (JsonSyntaxException e) {
            // A syntax error is caught and reported as false instead of reaching the caller.
            return false;
        }
    }

    public static String objectToJson(Object o) {
        // serializeNulls writes null-valued fields as explicit JSON nulls instead of dropping them
        // from the output.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(o);
    }

    // 转换JsonArray 为 List<JSONObject>
    public static List<JSONObject> jsonArrayToList(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // An empty array gives an empty list; any element that is not an object makes
        // getJSONObject throw, which aborts the whole conversion.
        for (int i = 0; i < array.length(); i++) {
            JSONObject busItem = array.getJSONObject(i);
            list.add(busItem);
        }
        return list;
    }

    // 检查json对象中是否包含error节点
    public static Boolean checkErrorNodeExists(String json) {
        // Blank or non-object input short-circuits to false before org.json is used.
        if (!isGoodJson(json)) {
            return false;
        }
        boolean flag = true;
        try {
            JSONObject object = new JSONObject(json);
            // has() checks only that the key is present, so {"error": ""} also counts as having an
            // error node.
            flag = object.has("error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 检查json对象中是否包含节点
    public static Boolean checkNodeExists(String json, String node) {
        if (!isGoodJson(json)) {
            return false;
        }
        boolean flag = true;
        try {
            JSONObject object = new JSONObject(json);
            flag = object.has(node);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 从json中获取error信息
    public static String getErrorMsg(String json) {
        // Unlike the check methods, this one skips isGoodJson; an unparsable body is caught and
        // leaves the empty string as the result.
        String error = "";
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("error"))
                error = object.getString("error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return error;
    }

    // 从json中获取节点信息
    public static String getNodeMsg(String json, String node) {
        // Same pattern as getErrorMsg but for any key: a missing key and unparsable text both give
        // "".
        String nodeMsg = "";
        try {
            JSONObject object = new JSONObject(json);
            if (object.has(node))
                nodeMsg = object.getString(node);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nodeMsg;
    }

    // 转换JSON为Map<String,String>
    public static Map<String, String> jsonToMap(String json) {
        TypeToken<Map<String, String>> typeToken = new TypeToken<Map<String, String>>() {
        };
        // The anonymous TypeToken subclass captures the full generic type, so Gson knows the
        // values are Strings; Map.class alone would not carry that.
        return jsonToType(json, typeToken);
    }

    // 转换JSON为Map<String,LayoutField>
    public static Map<String, LayoutField> jsonToLayoutFieldMap(String json) {
        // LinkedHashMap is requested so the fields keep the order they have in the JSON text.
        TypeToken<LinkedHashMap<String, LayoutField>> typeToken = new TypeToken<LinkedHashMap<String, LayoutField>>() {
        };
        return jsonToType(json, typeToken);
    }

    public static List<CustomizableLayoutField> jsonToCustomizableLayoutFieldList(String json) {
        TypeToken<List<CustomizableLayoutField>> typeToken = new TypeToken<List<CustomizableLayoutField>>() {
        };
        return jsonToType(json, typeToken);
    }

    // 转换JSON为DynamicListViewJsonEntity
    public static DynamicListViewJsonEntity jsonToEntity(String json) {
        TypeToken<DynamicListViewJsonEntity> typeToken = new TypeToken<DynamicListViewJsonEntity>() {
        };
        return jsonToType(json, typeToken);
    }

    public static DynamicAccountExpandableListViewJsonEntity jsonToAccountExpandableListViewJsonEntity(String json) {
        TypeToken<DynamicAccountExpandableListViewJsonEntity> typeToken = new TypeToken<DynamicAccountExpandableListViewJsonEntity>() {
        };
        return jsonToType(json, typeToken);
    }

    // 转换JSON为MobileLayoutJsonEntity
    public static MobileLayoutJsonEntity jsonToLayout(String json) {
        TypeToken<MobileLayoutJsonEntity> typeToken = new TypeToken<MobileLayoutJsonEntity>() {
        };
        return jsonToType(json, typeToken);
    }

    // 转换JSON为EditableLayoutJsonEntity
    public static EditableLayoutJsonEntity jsonToEditableLayout(String json) {
        TypeToken<EditableLayoutJsonEntity> typeToken = new TypeToken<EditableLayoutJsonEntity>() {
        };
        return jsonToType(json, typeToken);
    }

    // 转换JSON为CustomizableLayoutJsonEntity
    public static CustomizableLayoutJsonEntity jsonToCustomizableLayout(String json) {
        TypeToken<CustomizableLayoutJsonEntity> typeToken = new TypeToken<CustomizableLayoutJsonEntity>() {
        };
        return jsonToType(json, typeToken);
    }

    // 转换JSON为CustomizableListViewJsonEntity
    public static CustomizableListViewJsonEntity jsonToCustomizableListView(String json) {
        TypeToken<CustomizableListViewJsonEntity> typeToken = new TypeToken<CustomizableListViewJsonEntity>() {
        };
        return jsonToType(json, typeToken);
    }

    // 转换JSON为List<ResultRecordBean>
    public static List<ResultRecordBean> jsonToResultRecordBeanList(String json) {
        TypeToken<List<ResultRecordBean>> typeToken = new TypeToken<List<ResultRecordBean>>() {
        };
        return jsonToType(json, typeToken);
    }

    // 转换JSON为指定typeToken对象
    public static <T> T jsonToType(String json, TypeToken<T> typeToken) {
        Gson gson = new Gson();
        // Null or empty text makes fromJson return null, and malformed text throws
        // JsonSyntaxException to the caller; this default Gson has no date adapter.
        return gson.fromJson(json, typeToken.getType());
    }

    // 转换Jfinal Record为Json
    public static <T extends BaseRecord> String jfinalRecordToJson(T record) {

        GsonBuilder builder = new GsonBuilder();
        // A hierarchy adapter also covers Date subclasses such as java.sql.Timestamp, so each one
        // is written through DateTypeAdapter.
        builder.registerTypeHierarchyAdapter(Date.class, new DateTypeAdapter());
        Gson gson = builder.serializeNulls().create();
        // Only the record's column map is serialized, not the record object itself.
        return gson.toJson(record.getColumns());
    }

    // 转换Json为List<BaseRecord>
    public static <T extends BaseRecord> List<T> jsonToJfinalRecordList(String json, Class<T> recordClass) {
        // Null or blank input returns null rather than an empty list, so callers must check for
        // null.
        if (json == null || "".equals(json.trim())) {
            return null;
        }
        // Rows are read as generic maps with the default Gson, so numbers arrive as Double;
        // DateTypeAdapter is not applied on this path.
        List<Map<String, Object>> list = jsonToType(json, new TypeToken<List<Map<String, Object>>>() {
        });
        List<T> listRecord = new ArrayList<T>();
        for (Map<String, Object> map : list) {
            try {
                // newInstance needs an accessible no-argument constructor; when instantiation
                // fails, the row's stack trace is printed and the row is skipped, so the result
                // can be shorter than the array.
                T t = recordClass.newInstance();
                t.setColumns(map);
                listRecord.add(t);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return listRecord;
    }

    // 日期类型序列化和反序列化适配器
    static class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Reads epoch milliseconds; getAsLong also accepts a numeric string such as "12345",
            // which is the form serialize writes.
            return new Date(json.getAsLong());
        }

        @Override
        public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
            // The time is written as a string, e.g. a Date of 12345 ms becomes "12345" rather than
            // a JSON number.
            return new JsonPrimitive(String.valueOf(date.getTime()));
        }

    }
}
