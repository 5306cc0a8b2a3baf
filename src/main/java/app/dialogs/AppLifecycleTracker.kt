/*
 * Keeps one flag, inBackground, that is driven by two callback sources. A UI_HIDDEN memory trim
 * sets it, and the next activity resume clears it. Each change calls listener.onConnected, so the
 * listener hears one call per transition, not one per activity. The tracker must be registered
 * both for activity lifecycle callbacks and for component callbacks, or only one of the two
 * transitions is ever seen.
 */
package app.dialogs

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import app.bluetooth.chat.ConnectionStateListener

/**
 * Tells the listener once when the app's UI goes to the background and once when an activity
 * resumes after that.
 */
class AppLifecycleTracker(private val listener: ConnectionStateListener) :
    Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private var inBackground = false

    override fun onTrimMemory(level: Int) {
        // Repeated UI_HIDDEN trims while already in the background do nothing; other trim levels
        // never set the flag.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            inBackground = true
            listener.onConnected()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (inBackground) {
            inBackground = false
            listener.onConnected()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onConfigurationChanged(newConfig: Configuration) {}

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {}
}
