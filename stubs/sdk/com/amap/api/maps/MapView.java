// Stand-in for AMap map SDK's MapView (its 3D map needs native libraries): a plain view that draws its AMap's markers and circles on a blank ground.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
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

    public MapView(Context context, AMapOptions options) {
        super(context);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** The view as drawn now (at least 1x1 pixels). */
    Bitmap snapshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---- projection (spherical Mercator, 256 px tiles) ----

    private static double worldSize(float zoom) {
        return 256d * Math.pow(2d, zoom);
    }

    private static double worldX(double longitude, float zoom) {
        return (longitude + 180d) / 360d * worldSize(zoom);
    }

    private static double worldY(double latitude, float zoom) {
        double rad = Math.toRadians(Math.max(-85d, Math.min(85d, latitude)));
        return (1d - Math.log(Math.tan(rad) + 1d / Math.cos(rad)) / Math.PI) / 2d * worldSize(zoom);
    }

    private LatLng center() {
        if (map.cameraPosition.target != null) {
            return map.cameraPosition.target;
        }
        if (!map.markers.isEmpty()) {
            return map.markers.get(0).getPosition();
        }
        return map.circles.isEmpty() ? null : map.circles.get(0).getCenter();
    }

    private PointF toScreen(LatLng point) {
        LatLng center = center();
        if (center == null) {
            center = point;
        }
        float zoom = map.cameraPosition.zoom;
        return new PointF((float) (worldX(point.longitude, zoom) - worldX(center.longitude, zoom)) + getWidth() / 2f,
                (float) (worldY(point.latitude, zoom) - worldY(center.latitude, zoom)) + getHeight() / 2f);
    }

    /** Pixels one metre takes at a latitude and the camera's zoom. */
    private float pixelsPerMetre(double latitude) {
        double metresPerPixel = Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137d / worldSize(map.cameraPosition.zoom);
        return (float) (1d / metresPerPixel);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(242, 239, 233));
        for (Circle circle : map.circles) {
            if (circle.getCenter() == null) {
                continue;
            }
            PointF p = toScreen(circle.getCenter());
            float r = (float) circle.getRadius() * pixelsPerMetre(circle.getCenter().latitude);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(p.x, p.y, r, paint);
            if (circle.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(p.x, p.y, r, paint);
            }
        }
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            RectF box = markerBox(marker);
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, box.left, box.top, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(box.centerX(), box.centerY(), box.width() / 2f, paint);
            }
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                RectF bubble = bubbleBox(marker, box);
                float pad = 6f * getResources().getDisplayMetrics().density;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(bubble, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(marker.getTitle(), bubble.left + pad, bubble.bottom - pad, paint);
            }
        }
    }

    /** Where a marker's title window stands; sets the paint's text size. */
    private RectF bubbleBox(Marker marker, RectF box) {
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(14f * density);
        float textWidth = paint.measureText(marker.getTitle());
        float pad = 6f * density;
        return new RectF(box.centerX() - textWidth / 2f - pad, box.top - paint.getTextSize() - 3 * pad,
                box.centerX() + textWidth / 2f + pad, box.top - pad);
    }

    private RectF markerBox(Marker marker) {
        PointF p = toScreen(marker.getPosition());
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        float w = bitmap == null ? 20f : bitmap.getWidth();
        float h = bitmap == null ? 20f : bitmap.getHeight();
        return new RectF(p.x - w / 2f, p.y - h, p.x + w / 2f, p.y);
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
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() != null && marker.isInfoWindowShown() && marker.getTitle() != null
                    && bubbleBox(marker, markerBox(marker)).contains(x, y)) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
                return;
            }
        }
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            if (markerBox(marker).contains(x, y)) {
                boolean handled = map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker);
                if (!handled && marker.getTitle() != null) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
    }
}
