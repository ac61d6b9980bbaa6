// Stand-in for Google Maps' PolylineOptions: the stand-in map draws no lines, so nothing is kept.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
