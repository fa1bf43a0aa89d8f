package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 省份及其地区
 */
public class SktProvince implements Serializable {

    private String provinceId;
    private String provinceName;
    private List<SktCity> areaList;
    private boolean check;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<SktCity> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<SktCity> areaList) {
        this.areaList = areaList;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
