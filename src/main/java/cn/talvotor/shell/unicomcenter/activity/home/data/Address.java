package cn.talvotor.shell.unicomcenter.activity.home.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择的一个分组：首字母 initial 和该字母下的城市（assets/district/district.json）
 */
public class Address implements Serializable {
    private String initial;
    private List<DistrictBean> cityGroup = new ArrayList<>();

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public List<DistrictBean> getCityGroup() {
        return cityGroup;
    }

    public void setCityGroup(List<DistrictBean> cityGroup) {
        this.cityGroup = cityGroup;
    }
}
