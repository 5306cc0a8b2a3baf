/*
 * Checks runtime permissions and shows a custom dialog that explains a request before it is made.
 * The check helpers call ContextCompat.checkSelfPermission and compare the result with 0, which is
 * PackageManager.PERMISSION_GRANTED. showPermissionDialog builds the dialog from a layout and
 * sizes it to 90% of the screen width. It fills in the title and message, then passes taps on
 * Allow and Skip to the caller's listeners. The caller decides whether to call requestPermissions
 * afterwards; hidePermissionDialog dismisses whatever dialog the shared static field holds and
 * clears the field.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.privitra.btchat.R;
import com.common.module.utils.CommonUtilsKt;

import app.logging.DebugLog;

/**
 * Keeps at most one permission dialog in a static field. Showing a new one dismisses the old one
 * first.
 */
public final class PermissionHelper {
    private static Dialog permissionDialog;

    /**
     * Scans in array order and returns the first permission not granted, or an empty string when
     * all are granted or the array is empty.
     */
    private static final String findFirstDeniedPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                return permission;
            }
        }
        return "";
    }

    public static final boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    public static final boolean shouldShowRationale(Activity activity, String[] permissions) {
        String permission = findFirstDeniedPermission(activity, permissions);
        // Only the first denied permission is checked for a rationale; an empty result means
        // nothing is denied, so false is returned without asking the activity.
        return !TextUtils.isEmpty(permission) && activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Returns true for an empty array, because no check runs that could fail.
     */
    public static final boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                return false;
            }
        }
        return true;
    }

    public static final void hidePermissionDialog() {
        // Exceptions thrown while dismissing are caught and printed, so callers of this method
        // never see them.
        try {
            Dialog dialog = permissionDialog;
            if (dialog != null && dialog.isShowing()) {
                Dialog current = permissionDialog;
                if (current != null) {
                    current.dismiss();
                }
            }
            DebugLog.log("hideDialogWhenDeniedPermission", "dismiss");
            // Cleared even when the dialog was not showing, so the next showPermissionDialog
            // starts with no old reference.
            permissionDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives in the activity's onRequestPermissionsResult carrying the same
     * requestCode.
     */
    public static final void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static final void showPermissionDialog(
            Activity activity,
            String requestMessage,
            String purposeMessage,
            View.OnClickListener allowListener,
            View.OnClickListener skipListener) {
        // A dialog shown earlier is dismissed before the static reference is overwritten.
        hidePermissionDialog();
        permissionDialog = new Dialog(activity);
        Dialog dialog = permissionDialog;
        if (dialog != null) {
            dialog.setContentView(R.layout.dialog_external_permisions);
        }
        // Starts from a copy of the window's current attributes, so only the background, width and
        // height change.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Dialog dialog2 = permissionDialog;
        Window window = dialog2 == null ? null : dialog2.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            // ColorDrawable(0) is fully transparent, so only the layout's own views are drawn and
            // not the default window background.
            window.setBackgroundDrawable(new ColorDrawable(0));
            layoutParams.width = -1;
            layoutParams.height = -2;
            // Replaces the MATCH_PARENT (-1) set above with 90% of the screen width using integer
            // division: 1080 px gives 1080 - 108 = 972 px. Height stays WRAP_CONTENT (-2).
            layoutParams.width = CommonUtilsKt.getSCREEN_WIDTH() - (CommonUtilsKt.getSCREEN_WIDTH() / 10);
            window.setAttributes(layoutParams);
        }
        Dialog dialog3 = permissionDialog;
        // Each view is looked up on the field and yields null if the dialog or the view is absent,
        // which is why every use below is null-guarded.
        CardView cvMain = dialog3 == null ? null : (CardView) dialog3.findViewById(R.id.cvMain);
        Dialog dialog4 = permissionDialog;
        AppCompatTextView tvAllow = dialog4 == null ? null : (AppCompatTextView) dialog4.findViewById(R.id.tvAllow);
        Dialog dialog5 = permissionDialog;
        AppCompatTextView tvSkip = dialog5 == null ? null : (AppCompatTextView) dialog5.findViewById(R.id.tvSkip);
        Dialog dialog6 = permissionDialog;
        AppCompatTextView tvTitle = dialog6 == null ? null : (AppCompatTextView) dialog6.findViewById(R.id.tvPermissionTitle);
        Dialog dialog7 = permissionDialog;
        AppCompatTextView tvMessage = dialog7 == null ? null : (AppCompatTextView) dialog7.findViewById(R.id.tvPermissionMessage);

        if (tvTitle != null) {
            tvTitle.setText(requestMessage);
        }

        // A null or blank purpose hides the message view instead of leaving an empty text line in
        // the card.
        if (purposeMessage == null || purposeMessage.trim().isEmpty()) {
            if (tvMessage != null) {
                tvMessage.setVisibility(View.GONE);
            }
        } else {
            if (tvMessage != null) {
                tvMessage.setText(purposeMessage);
            }
        }

        // The card plays this animation as the dialog opens.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom_coustom);
        if (cvMain != null) {
            cvMain.startAnimation(animation);
        }

        Dialog dialog8 = permissionDialog;
        if (dialog8 != null) {
            // Back press and outside taps cannot close the dialog, so it closes only through Allow
            // or Skip.
            dialog8.setCancelable(false);
        }

        if (tvAllow != null) {
            tvAllow.setOnClickListener(v -> {
                // A shown dialog is always the current one, so hiding the current dialog closes
                // this one and clears the field. The listener runs after dismissal.
                hidePermissionDialog();
                allowListener.onClick(v);
            });
        }

        if (tvSkip != null) {
            tvSkip.setOnClickListener(v -> {
                Animation fadeOut = AnimationUtils.loadAnimation(
                        activity,
                        R.anim.fade_out_transit
                );
                if (cvMain != null) {
                    cvMain.startAnimation(fadeOut);
                }
                // dismiss this dialog once the fade-out has had time to play, even if the skip
                // listener has shown another one by then
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    Dialog current = dialog;
                    if (current != null) {
                        current.dismiss();
                    }
                }, 206L);
                // Runs at once, before the delayed dismissal, so the dialog is still on screen and
                // the static field still refers to it while the listener runs.
                skipListener.onClick(v);
            });
        }

        Dialog dialog9 = permissionDialog;
        if (dialog9 != null) {
            // Shown last, after the content, window size and both listeners are in place.
            dialog9.show();
        }
    }
}
