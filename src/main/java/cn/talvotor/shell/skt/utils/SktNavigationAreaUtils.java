/*
 * Groups cities under their provinces by matching province ids, sets each province's area list,
 * and returns the same province list it was given.
 */
package cn.talvotor.shell.skt.utils;

import cn.talvotor.shell.skt.data.SktCity;
import cn.talvotor.shell.skt.data.SktProvince;

import java.util.ArrayList;
import java.util.List;

/**
 * navigation area switch
 */
public class SktNavigationAreaUtils {

    public static List<SktProvince> buildList(List<SktProvince> provinceList, List<SktCity> areaList){
        for (int i=0;i<provinceList.size();i++){
            List<SktCity> list = new ArrayList<>();
            for (int j=0;j<areaList.size();j++){
                if (provinceList.get(i).getProvinceId().equals(areaList.get(j).getProvinceId())){
                    list.add(areaList.get(j));
                    // Matched cities are removed from the caller's areaList, and j-- keeps the
                    // next city from being skipped after the shift. For [A(p1), B(p1), C(p2)], A
                    // is removed at j=0, j drops to -1, and the loop checks B at 0. Unmatched
                    // cities stay in areaList.
                    areaList.remove(j);
                    j--;
                }
            }
            provinceList.get(i).setAreaList(list);
        }
        return provinceList;
    }
}
