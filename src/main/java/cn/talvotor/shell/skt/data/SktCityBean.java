/*
 * Holds a city-list result: a nested ResultMap carries a list of cities and a list of provinces.
 * Both lists are stored and returned by reference.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

/**
 * 城市列表的实体类
 */
public class SktCityBean extends SktBaseBean {

    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * This is a non-static inner class, so it can only be created with an enclosing SktCityBean,
     * as in bean.new ResultMap().
     */
    public class ResultMap {
        private List<SktCity> cityList;
        private List<SktProvince> provinceList;

        public List<SktCity> getCityList() {
            return cityList;
        }

        public void setCityList(List<SktCity> cityList) {
            this.cityList = cityList;
        }

        public List<SktProvince> getProvinceList() {
            return provinceList;
        }

        public void setProvinceList(List<SktProvince> provinceList) {
            this.provinceList = provinceList;
        }
    }
}
