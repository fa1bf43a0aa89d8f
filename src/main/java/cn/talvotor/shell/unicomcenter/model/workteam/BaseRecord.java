/*
 * Gives record models typed reads over untyped columns, plus JSON in and out. getAsInt and
 * getAsDate normalise whatever type a column holds. asJson serialises through JsonHelper. fromJson
 * and fromRecord load columns into this instance and return it cast to the caller's type, so a new
 * subclass can be filled in one expression.
 */
package cn.talvotor.shell.unicomcenter.model.workteam;

import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.Map;

public abstract class BaseRecord  extends Record {

    public Integer getAsInt(String column) {
        Object value = this.get(column);
        if (value == null) {
            value = null;
        } else if (value instanceof Double) {
            value = ((Double) value).intValue();
        } else if (value instanceof String) {
            // A string is parsed as a decimal and truncated, so "12.7" gives 12. A non-numeric
            // string throws NumberFormatException, and any type not listed here, such as Long,
            // yields null.
            value = Double.valueOf((String)value).intValue();
        } else if (value instanceof Integer) {
            value = (Integer)value;
        } else value = null;
        return (Integer) value;
    }
    public Date getAsDate(String column) {
        Object value = this.get(column);
        if (value == null) {
            value = null;
        } else if (value instanceof Date) {
            value = (Date)value;
        } else if (value instanceof String) {
            // Only a string of epoch milliseconds is accepted. "1400754135437" becomes a Date,
            // while a non-numeric string throws NumberFormatException.
            value = new Date(Long.valueOf((String)value));
        } else value = null;
        return (Date) value;
    }

    public String asJson() {
        return JsonHelper.jfinalRecordToJson(this);
    }

    public <T> T fromJson(String jsonText) {
        Map<String,Object> mapObj = JsonHelper.jsonToType(jsonText, new TypeToken<Map<String, Object>>(){});
        this.setColumns(mapObj);
        // Unchecked cast to whatever type the call site expects; a mismatched target type fails
        // with ClassCastException where the result is used.
        return (T)this;
    }

    public <T> T fromRecord(Record record){
        this.setColumns(record.getColumns());
        return (T)this;
    }

}
