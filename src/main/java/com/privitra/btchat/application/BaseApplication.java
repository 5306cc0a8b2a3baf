/*
 * Process-wide application object that other code reaches through Companion.getInstance, and that
 * keeps UI state and the chat connection in step with the app's lifecycle. onCreate publishes the
 * instance first, then sets up preferences and window dimensions. initManagers then obtains the
 * settings, notification and connection singletons, activity callbacks are registered, and a daily
 * notification job is scheduled. Process ON_START reaches prepareConnection through
 * onStateChanged, which starts listening unless the stored user name is empty, and ON_STOP
 * releases the connection. Activity callbacks keep scanning true while the scan screen is started,
 * and chatAddress holds the address of the chat screen that started last.
 */
package com.privitra.btchat.application;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import base.BaseActivity;

import com.privitra.btchat.activities.ChatActivity;
import com.privitra.btchat.activities.ScanBluetoothActivity;
import com.privitra.btchat.notification.workmanager.NotificationWorkManager;
import com.common.module.storage.AppPref;
import com.common.module.utils.CommonUtilsKt;

import app.bluetooth.chat.ChatConnection;

import connection.ConnectionController;
import repository.PreferencesRepository;
import utils.NotificationHelper;

import app.dialogs.AppConstants;
import app.dialogs.AppLifecycleTracker;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Also supplies the WorkManager configuration through getWorkManagerConfiguration, as a
 * Configuration.Provider.
 */
public final class BaseApplication extends MultiDexApplication implements LifecycleEventObserver, androidx.work.Configuration.Provider {

    /**
     * Set in onCreate through Companion.setInstance and read through Companion.getInstance, which
     * throws while it is still null.
     */
    public static BaseApplication instance;
    public static final Companion Companion=new Companion(null);
    /**
     * Starts true; both getEnabled methods return it.
     */
    private static boolean enabled=true;
    /**
     * True between onActivityStarted and onActivityStopped of a ScanBluetoothActivity.
     */
    private boolean scanning;
    /**
     * Address extra of the last started ChatActivity, or null once that same screen stops.
     */
    private String chatAddress;
    private PreferencesRepository settings;
    private NotificationHelper notificationHelper;
    /**
     * Null until initManagers runs; prepareConnection and releaseConnection check for that.
     */
    private ChatConnection connectionManager;


    public static final class Companion{
        private Companion(){

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the published instance. Before onCreate has set it, Intrinsics throws an
         * UninitializedPropertyAccessException naming instance, so the return null below is never
         * reached.
         */
        public final BaseApplication getInstance() {
            BaseApplication application = BaseApplication.instance;
            if (application != null) {
                return application;
            }
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            return null;
        }
        public final boolean getEnabled() {
            return BaseApplication.enabled;
        }
        public final void setInstance(BaseApplication application) {
            Intrinsics.checkNotNullParameter(application, "<set-?>");
            BaseApplication.instance = application;
        }
    }

    public static final boolean getEnabled() {
        return enabled;
    }

    /**
     * One AppLifecycleTracker is registered for both activity and component callbacks and is given
     * a BackgroundTimer as its ConnectionStateListener.
     */
    private final void registerLifecycleCallbacks() {
        BackgroundTimer listener = new BackgroundTimer();
        AppLifecycleTracker tracker = new AppLifecycleTracker(listener);
        this.registerActivityLifecycleCallbacks(tracker);
        this.registerComponentCallbacks(tracker);
    }
    /**
     * Each singleton is requested with the application context. The connection must be assigned
     * here before a process start reaches prepareConnection, which otherwise does nothing.
     */
    private final void initManagers() {
        PreferencesRepository.Companion settingsFactory = PreferencesRepository.Companion;
        Context applicationContext = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        this.settings = settingsFactory.getInstance(applicationContext);
        Context addressContext = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(addressContext, "applicationContext");
        this.notificationHelper = NotificationHelper.getInstance(addressContext);
        ConnectionController.Companion connectionFactory = ConnectionController.Companion;
        Context connectionContext = this.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(connectionContext, "applicationContext");
        this.connectionManager = connectionFactory.getInstance(connectionContext);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Only the start and stop overrides act; the rest only check that their arguments are not
        // null.
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "p0");
            }
            @Override
            public void onActivityPaused(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "p0");
            }
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Intrinsics.checkNotNullParameter(activity, "p0");
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "p0");
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                Intrinsics.checkNotNullParameter(activity, "p0");
                Intrinsics.checkNotNullParameter(bundle, "p1");
            }
            @Override
            public void onActivityStarted(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "p0");
                if (activity instanceof ScanBluetoothActivity) {
                    BaseApplication.this.setScanning(true);
                } else if (activity instanceof ChatActivity) {
                    // The chat screen's address extra replaces any earlier one; a missing extra
                    // stores null.
                    BaseApplication.this.setChatAddress(((ChatActivity)activity).getIntent().getStringExtra("extra.address"));
                }
    
            }
                
    
            @Override
            public void onActivityStopped(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "p0");
                if (activity instanceof ScanBluetoothActivity) {
                    // Scanning ends when the scan screen stops, whatever chat screen is active.
                    BaseApplication.this.setScanning(false);
                } else if (activity instanceof ChatActivity
                        && Intrinsics.areEqual(BaseApplication.this.getChatAddress(), ((ChatActivity)activity).getIntent().getStringExtra("extra.address"))) {
                    // A chat screen's stop clears the address only while it is the stored one, so
                    // one that stops after a newer chat screen has started leaves that screen's.
                    BaseApplication.this.setChatAddress(null);
                }
    
            }
        });
    }
    /**
     * ON_START prepares the connection. ON_STOP releases it and marks a return from background
     * unless AppConstants reports a notification launch. Every other event is ignored.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(event, "event");
        // Only ON_START and ON_STOP change anything; every other event falls to default.
        switch (event) {
            case ON_START:
                this.prepareConnection();
                break;
            case ON_STOP:
                // The unbraced if covers only the flag set, so releaseConnection runs on every
                // ON_STOP, whether or not a notification launched the app.
                if(!AppConstants.isNotificationLaunched())
                BaseActivity.Companion.setReturningFromBackground(true);
                this.releaseConnection();
                break;
            default:
                break;
        }
    }

    /**
     * Read by the stop callback to decide whether the stopping chat screen still owns the stored
     * address.
     */
    public final String getChatAddress() {
        return this.chatAddress;
    }

    // Seconds since the epoch, with a random fallback.
    public final int generateId() {
        int id;
        try {
            // Example: 5,000,000,000 seconds mod 2,147,483,647 gives 705,032,706. Smaller second
            // counts pass through unchanged, and any positive result fits in an int.
            id = (int)(((new Date()).getTime() / (long)1000) % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            Random randomNum=new Random();
            // The fallback range is 10 to 9008, since nextInt(8999) returns 0 to 8998.
            id = randomNum.nextInt(8999) +10;
        }
        return id;
    }

    public final boolean getScanning() {
        return this.scanning;
    }

    public final void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public final void setChatAddress(String chatAddress) {
        this.chatAddress = chatAddress;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // The instance is published right after super.onCreate, so every later step and callback
        // can already use Companion.getInstance.
        super.onCreate();
        Companion.setInstance(this);
        MultiDex.install(this);
        AppPref.Companion.initialize(this);
        CommonUtilsKt.setBaseWindowDimensions(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.initManagers();
        this.registerLifecycleCallbacks();
        this.scheduleNotificationWork();
    }

    // Unique periodic work, so starting the app again does not add a second schedule.
    private final void scheduleNotificationWork() {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NotificationWorkManager.class, 1L, TimeUnit.DAYS).build();
        // KEEP leaves an existing schedule with this unique name untouched, so a relaunch does not
        // reset its next run.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("NotificationWorkManager", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    // WorkManager is set up on first use with the default configuration.
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    // Skipped only when the stored label is present and empty.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void prepareConnection() {
        boolean isEmpty;
        check: {
            NotificationHelper item = this.notificationHelper;
            if (item != null) {
                CharSequence label = item.getUserName();
                if (label != null) {
                    isEmpty = label.length() == 0;
                    if (isEmpty) {
                        break check;
                    }
                }
            }

            // Reached for a null item, a null label or a non-empty label, and all of these lead to
            // startListening.
            isEmpty = false;
        }

        if (!isEmpty) {
            // Null before initManagers has run, in which case nothing starts.
            ChatConnection connection = this.connectionManager;
            if (connection != null) {
                connection.startListening();
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void releaseConnection() {
        // Runs on every ON_STOP, whether or not prepareConnection started listening.
        ChatConnection connection = this.connectionManager;
        if (connection != null) {
            connection.release();
        }

    }
}
