package cn.talvotor.shell.unicomcenter.utils.location.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组地图覆盖物：子类给出要画的内容（getOverlayOptions），本类负责加到地图、移除与缩放到全部可见
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected final BaiduMap mBaiduMap;

    private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    /**
     * 要加到地图上的覆盖物
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * 先移除之前加过的，再把 getOverlayOptions 的全部加到地图
     */
    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            Overlay overlay = mBaiduMap.addOverlay(option);
            if (overlay != null) {
                mOverlayList.add(overlay);
            }
        }
    }

    /**
     * 移除本组加过的覆盖物
     */
    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * 移动并缩放地图，使本组的标注点都在视野内；没有标注点时不动
     */
    public void zoomToSpan() {
        if (mBaiduMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                LatLng position = ((Marker) overlay).getPosition();
                if (position != null) {
                    builder.include(position);
                    hasPoint = true;
                }
            }
        }
        if (hasPoint) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * 点中本组的标注时为 true（已处理）
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return mOverlayList.contains(marker);
    }
}
