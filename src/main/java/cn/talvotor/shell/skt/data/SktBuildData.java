/*
 * Serializable holder pairing one data-type code with one init URL and lists of URLs for add, edit
 * and delete, so the whole set can travel as a single object. Fields are public and also reachable
 * through plain getters and setters.
 */
package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 创建多个模块数据接口类
 */
public class SktBuildData implements Serializable {
    /**
     * Defaults to 0 when never set.
     */
    public int dataType;

    public String initUrl;

    /**
     * The three lists are stored and returned by reference and stay null until set. Changes made
     * through a returned list show up in this object.
     */
    public List<String> addDataUrl;

    public List<String> editDataUrl;

    public List<String> deleteDataUrl;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public void setInitUrl(String initUrl) {
        this.initUrl = initUrl;
    }

    public List<String> getAddDataUrl() {
        return addDataUrl;
    }

    public void setAddDataUrl(List<String> addDataUrl) {
        this.addDataUrl = addDataUrl;
    }

    public List<String> getEditDataUrl() {
        return editDataUrl;
    }

    public void setEditDataUrl(List<String> editDataUrl) {
        this.editDataUrl = editDataUrl;
    }

    public List<String> getDeleteDataUrl() {
        return deleteDataUrl;
    }

    public void setDeleteDataUrl(List<String> deleteDataUrl) {
        this.deleteDataUrl = deleteDataUrl;
    }
}
