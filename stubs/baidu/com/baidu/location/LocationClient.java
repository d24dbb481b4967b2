// Stand-in for the Baidu location SDK for this project: start() delivers one fix, read from the system properties
// baidu.location.lat / .lng / .province / .city, to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The options don't change what this stand-in delivers. */
    public void setLocOption(LocationClientOption option) {
    }

    /** Reads the setting now; with none set the fix has coordinates 0 and no province or city. */
    public void start() {
        started = true;
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("baidu.location.lat", "0")),
                Double.parseDouble(System.getProperty("baidu.location.lng", "0")),
                System.getProperty("baidu.location.province"),
                System.getProperty("baidu.location.city"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
