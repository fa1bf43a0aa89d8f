// Stand-in for AMap map SDK's Marker: an icon (and its title window) at a point of the map.
package com.amap.api.maps.model;

public class Marker {

    private final Listener owner;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private boolean infoWindowShown;

    /** Told when a marker changes, so the map is drawn again. */
    public interface Listener {
        void markerChanged(Marker marker);
    }

    public Marker(MarkerOptions options, Listener owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        owner.markerChanged(this);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        owner.markerChanged(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
