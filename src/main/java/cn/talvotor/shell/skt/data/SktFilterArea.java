package cn.talvotor.shell.skt.data;

import java.io.Serializable;

/**
 * 筛选用的地区（省）
 */
public class SktFilterArea implements Serializable {

    private String provinceId;
    private String provinceName;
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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
