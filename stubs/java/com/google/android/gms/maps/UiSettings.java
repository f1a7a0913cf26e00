// Stand-in for the Google Maps SDK (a renderer, not rebuilt here): there are no controls to draw.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
