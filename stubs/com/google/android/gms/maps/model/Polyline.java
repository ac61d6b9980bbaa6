// Stand-in for Google Maps' Polyline: the points of one line on the stand-in map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> onMap;
    private List<LatLng> points = new ArrayList<>();

    public Polyline(List<Polyline> onMap) {
        this.onMap = onMap;
    }

    /**
     * A copy: changing it changes the line only through setPoints.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        onMap.remove(this);
    }
}
