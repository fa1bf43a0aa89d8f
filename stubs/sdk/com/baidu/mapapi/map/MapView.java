// Stand-in for Baidu map SDK's MapView: a plain view that draws its BaiduMap's overlays on a blank ground (no tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setClickable(true);
    }

    public final BaiduMap getMap() {
        return map;
    }

    public final void onResume() {
        invalidate();
    }

    public final void onPause() {
    }

    public final void onDestroy() {
        map.clear();
    }

    // ---- projection (spherical Mercator, 256 px tiles) ----

    private static double worldSize(float zoom) {
        return 256d * Math.pow(2d, zoom);
    }

    private static double worldX(double longitude, float zoom) {
        return (longitude + 180d) / 360d * worldSize(zoom);
    }

    private static double worldY(double latitude, float zoom) {
        double lat = Math.max(-85d, Math.min(85d, latitude));
        double rad = Math.toRadians(lat);
        double y = Math.log(Math.tan(rad) + 1d / Math.cos(rad));
        return (1d - y / Math.PI) / 2d * worldSize(zoom);
    }

    private LatLng center() {
        if (map.status.target != null) {
            return map.status.target;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).position);
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            builder.include(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
        }
        LatLngBounds bounds = builder.build();
        return bounds == null ? null : bounds.getCenter();
    }

    PointF toScreen(LatLng point) {
        LatLng center = center();
        float zoom = map.status.zoom;
        if (center == null) {
            center = point;
        }
        float x = (float) (worldX(point.longitude, zoom) - worldX(center.longitude, zoom)) + getWidth() / 2f;
        float y = (float) (worldY(point.latitude, zoom) - worldY(center.latitude, zoom)) + getHeight() / 2f;
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        LatLng center = center();
        if (center == null) {
            return null;
        }
        float zoom = map.status.zoom;
        double size = worldSize(zoom);
        double wx = worldX(center.longitude, zoom) + (x - getWidth() / 2f);
        double wy = worldY(center.latitude, zoom) + (y - getHeight() / 2f);
        double longitude = wx / size * 360d - 180d;
        double n = Math.PI * (1d - 2d * wy / size);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    /** The largest zoom level at which the bounds fit a view of the given size. */
    static float zoomToFit(LatLngBounds bounds, int width, int height, float fallback) {
        if (width <= 0 || height <= 0) {
            return fallback;
        }
        double dx = Math.abs(worldX(bounds.northeast.longitude, 0) - worldX(bounds.southwest.longitude, 0));
        double dy = Math.abs(worldY(bounds.southwest.latitude, 0) - worldY(bounds.northeast.latitude, 0));
        if (dx == 0 && dy == 0) {
            return MAX_ZOOM - 3;
        }
        double scale = Math.min(dx == 0 ? Double.MAX_VALUE : width / dx, dy == 0 ? Double.MAX_VALUE : height / dy);
        float zoom = (float) Math.floor(Math.log(scale) / Math.log(2d));
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    // ---- drawing ----

    private List<Overlay> visibleOverlays() {
        List<Overlay> list = new ArrayList<Overlay>();
        for (Overlay overlay : map.overlays) {
            if (overlay.visible) {
                list.add(overlay);
            }
        }
        Collections.sort(list, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(242, 239, 233));
        for (Overlay overlay : visibleOverlays()) {
            if (overlay instanceof Polyline) {
                drawPolyline(canvas, (Polyline) overlay);
            } else if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay);
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            PointF p = toScreen(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(60, 30, 120, 255));
            canvas.drawCircle(p.x, p.y, Math.max(12f, map.myLocationData.accuracy), paint);
            paint.setColor(Color.rgb(30, 120, 255));
            canvas.drawCircle(p.x, p.y, 8f, paint);
        }
        InfoWindow window = map.infoWindow;
        if (window != null) {
            Bitmap bitmap = window.bitmapDescriptor.getBitmap(getContext());
            if (bitmap != null) {
                PointF p = toScreen(window.position);
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y + window.yOffset - bitmap.getHeight(), null);
            }
        }
    }

    private void drawPolyline(Canvas canvas, Polyline line) {
        if (line.points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < line.points.size(); i++) {
            PointF p = toScreen(line.points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.width);
        paint.setColor(line.color);
        canvas.drawPath(path, paint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        PointF p = toScreen(marker.position);
        Bitmap bitmap = marker.icon == null ? null : marker.icon.getBitmap(getContext());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() * marker.anchorX, p.y - bitmap.getHeight() * marker.anchorY, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(p.x, p.y, 10f, paint);
        }
    }

    // ---- taps ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        InfoWindow window = map.infoWindow;
        if (window != null && window.listener != null) {
            Bitmap bitmap = window.bitmapDescriptor.getBitmap(getContext());
            if (bitmap != null) {
                PointF p = toScreen(window.position);
                float left = p.x - bitmap.getWidth() / 2f;
                float bottom = p.y + window.yOffset;
                if (x >= left && x <= left + bitmap.getWidth() && y >= bottom - bitmap.getHeight() && y <= bottom) {
                    window.listener.onInfoWindowClick();
                    return;
                }
            }
        }
        List<Overlay> overlays = visibleOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlays.get(i);
            PointF p = toScreen(marker.position);
            Bitmap bitmap = marker.icon == null ? null : marker.icon.getBitmap(getContext());
            float w = bitmap == null ? 20f : bitmap.getWidth();
            float h = bitmap == null ? 20f : bitmap.getHeight();
            float left = p.x - w * marker.anchorX;
            float top = p.y - h * marker.anchorY;
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (map.mapClickListener != null) {
            LatLng point = fromScreen(x, y);
            if (point != null) {
                map.mapClickListener.onMapClick(point);
            }
        }
    }
}
