/*
 * Collects request parameters in a HashMap with Object keys and adds typed put and get helpers.
 * getParams logs the contents as key=value& pairs through DebugUtil before returning the map
 * itself.
 */
package com.melderia.melderia_lib_v1.net;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.HashMap;
import java.util.Map;

public final class RequestParam {

    private static final String TAG = "Sunke-Request";

    /**
     * getParams returns this map itself, so changes made by callers show up here.
     */
    private HashMap<Object, Object> params = new HashMap<>();

    public void putParams(Object key, Object value) {
        params.put(key, value);
    }

    public HashMap<Object, Object> getParams() {
        printParams();
        return params;
    }

    public void putIntValue(Object key, int value) {
        params.put(key, value);
    }

    public int getIntValue(Object key) {
        // The cast unboxes the value: a missing key throws NullPointerException, and a non-Integer
        // value throws ClassCastException.
        return (int) params.get(key);
    }

    public void putStringValue(Object key, String value) {
        params.put(key, value);
    }

    public String getStringValue(Object key) {
        // Returns null for a missing key and throws ClassCastException for a value that is not a
        // String.
        return (String) params.get(key);
    }

    public void putBooleanValue(Object key, boolean value) {
        params.put(key, value);
    }

    public String getBooleanValu(Object key) {
        Object value = params.get(key);
        // Returns any value's text, for example true becomes "true", or null for a missing key.
        return value == null ? null : value.toString();
    }

    private void printParams() {
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            // toString is called on each key, so keys must be non-null; null values print as
            // empty.
            String key = entry.getKey().toString();
            String value = "";
            if (entry.getValue() != null) {
                value = entry.getValue().toString();
            }
            // For example {a=1, b=null} logs "a=1&b=&" in HashMap order; trim removes whitespace
            // only, not the trailing '&'.
            stringBuffer.append(key).append("=").append(value).append("&");
        }
        DebugUtil.print_v(TAG, stringBuffer.toString().trim());
    }

}
