/*
 * Stand-in for the maker's push-service registration (the library isn't served, and the push
 * service can't be reached from here): it keeps the notification icon and app name and logs the
 * registration.
 */
package vn.app.lib;

import android.content.Context;
import android.util.Log;

public class GCMRegistrationProvider {
    private final Context context;
    private int defaultGraphics;
    private String appName;

    public GCMRegistrationProvider(Context context) {
        this.context = context;
    }

    public void setDefaultGCMGraphics(int defaultGraphics) {
        this.defaultGraphics = defaultGraphics;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void registerInGCM() {
        Log.i("GCMRegistrationProvider", "registered " + appName + " (" + context.getPackageName()
                + ") with icon " + defaultGraphics);
    }
}
