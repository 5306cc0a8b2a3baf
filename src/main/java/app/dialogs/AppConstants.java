/*
 * Holds app-wide values behind static getters: storage paths, permission arrays chosen by Android
 * version, request codes and one mutable flag. The static block builds the paths from the
 * application instance. BaseApplication.Companion.getInstance() must therefore already return a
 * live application when this class is first touched. Every permission array is fixed once, at
 * class load, from Build.VERSION.SDK_INT.
 */
package app.dialogs;

import android.Manifest;
import android.os.Build;

import com.privitra.btchat.R;
import com.privitra.btchat.application.BaseApplication;

import java.io.File;

public final class AppConstants {
    private static int requestCode = 123;
    private static String adDataFileName = "adDataFile";
    private static String launchedFromNotificationKey = "launchedFromNotification";
    private static final String[] bluetoothConnectPermissions;
    private static final String[] bluetoothPermissions;
    private static String defaultFolder;
    private static String appFolderPath;
    private static int galleryRequestCode;
    private static final String[] locationPermissions;
    /**
     * Every other field is assigned only at class load; this one is rewritten through
     * setNotificationLaunched, and its value is shared by all callers for the life of the process.
     */
    private static boolean notificationLaunched;
    private static String[] notificationPermissions;
    private static final String[] nearbyPermissions;
    private static int permissionRequestCode;
    private static String storageDirWithSeparator;
    private static String tempDirPath;
    private static int storageRequestCode;
    private static int cropRequestCode;
    private static int cameraRequestCode;
    private static int contactRequestCode;

    static {
        // Takes the first entry of getExternalFilesDirs(null), the app's primary external files
        // directory, and appends a folder whose name comes from a string resource.
        appFolderPath = BaseApplication.Companion.getInstance().getExternalFilesDirs(null)[0].getAbsolutePath() + File.separator + BaseApplication.Companion.getInstance().getString(R.string.no_internet_chat_chat_with_bt);
        // The same path with a trailing separator, so a caller can append a bare file name; on
        // Android the separator is "/", so appending "a.jpg" gives appFolderPath + "/a.jpg".
        storageDirWithSeparator = appFolderPath + File.separator;
        tempDirPath = appFolderPath + File.separator + ".temp";
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (VERSION_CODES.S), so
        // earlier versions get an empty array; PermissionHelper.hasAllPermissions returns true for
        // an empty array.
        bluetoothConnectPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new String[]{Manifest.permission.BLUETOOTH_CONNECT} : new String[0];

        bluetoothPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new String[]{
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
        } : new String[0];

        locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        };


        // From Android 12 the Bluetooth scan/connect pair is requested; earlier versions fall back
        // to the location pair, so callers can use this array without checking the version
        // themselves.
        nearbyPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new String[]{
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
        } : new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        };

        notificationPermissions = new String[]{
            Manifest.permission.POST_NOTIFICATIONS
        };

        // These codes tell results apart when they come back to the activity; 101, 1023 to 1027
        // and requestCode's 123 are all distinct, so a new code must avoid each of them.
        permissionRequestCode = 101;
        storageRequestCode = 1023;
        galleryRequestCode = 1024;
        cropRequestCode = 1026;
        cameraRequestCode = 1025;
        contactRequestCode = 1027;
        defaultFolder = "default_folder";
    }

    public static final String getAdDataFileName() {
        return adDataFileName;
    }

    public static final String[] getBluetoothConnectPermissions() {
        return bluetoothConnectPermissions;
    }

    public static final String[] getNearbyPermissions() {
        return nearbyPermissions;
    }

    /**
     * Returns the "default_folder" value, not the path held in appFolderPath.
     */
    public static final String getDefaultFolderName() {
        return defaultFolder;
    }

    public static final String getStorageDirWithSeparator() {
        return storageDirWithSeparator;
    }

    public static final String getLaunchedFromNotificationKey() {
        return launchedFromNotificationKey;
    }

    public static final String[] getLocationPermissions() {
        return locationPermissions;
    }

    public static final String[] getBluetoothPermissions() {
        return bluetoothPermissions;
    }

    public static final int getPermissionRequestCode() {
        return permissionRequestCode;
    }

    public static final int getGalleryRequestCode() {
        return galleryRequestCode;
    }

    public static final int getCropRequestCode() {
        return cropRequestCode;
    }

    public static final int getStorageRequestCode() {
        return storageRequestCode;
    }

    public static final int getCameraRequestCode() {
        return cameraRequestCode;
    }

    public static final String[] getNotificationPermissions() {
        return notificationPermissions;
    }

    public static final int getContactRequestCode() {
        return contactRequestCode;
    }

    public static final int getRequestCode() {
        return requestCode;
    }

    public static final boolean isNotificationLaunched() {
        return notificationLaunched;
    }

    /**
     * Static state, so a value set here stays visible to every later caller until it is set again
     * or the process ends.
     */
    public static final void setNotificationLaunched(boolean launched) {
        notificationLaunched = launched;
    }
}
