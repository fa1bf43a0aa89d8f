package cn.talvotor.shell.unicomcenter.utils.location.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * 在地图上画一条DrivingRouteLine：起终点标注与路线折线
 */
public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        this.mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return RouteOverlayHelper.options(mRouteLine, RouteOverlayHelper.DRIVING_COLOR);
    }
}
