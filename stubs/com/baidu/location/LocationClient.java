// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): there is no
// positioning device or location service here, so the client starts and stops but never gets
// a fix, and its listeners are never called.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * Asks for a fix: 0 when the request is taken, 1 when the client is not started (the real
     * SDK's codes). No fix follows here.
     */
    public int requestLocation() {
        return started ? 0 : 1;
    }
}
