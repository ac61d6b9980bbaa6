// Stand-in for Google Maps' Polyline: the points of one line on the stand-in map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private List<LatLng> points = new ArrayList<>();

    /**
     * A copy: changing it changes the line only through setPoints.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /**
     * The stand-in map draws no lines, so there is nothing to take off it.
     */
    public void remove() {
    }
}
