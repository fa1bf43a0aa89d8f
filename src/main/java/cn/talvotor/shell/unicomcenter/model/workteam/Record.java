package cn.talvotor.shell.unicomcenter.model.workteam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一条记录：列名到值的Map，列的顺序不保留
 */
public class Record implements Serializable {

    private Map<String, Object> columns = new HashMap<String, Object>();

    /**
     * 列的值；没有该列时为null
     */
    public Object get(String column) {
        return columns.get(column);
    }

    public Record set(String column, Object value) {
        columns.put(column, value);
        return this;
    }

    public Map<String, Object> getColumns() {
        return columns;
    }

    /**
     * 把map中的列加入（同名的列被替换）
     */
    public Record setColumns(Map<String, Object> columns) {
        this.columns.putAll(columns);
        return this;
    }
}
