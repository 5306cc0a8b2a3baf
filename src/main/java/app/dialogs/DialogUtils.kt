/*
 * Builds every dialog the same way: set the content, copy the window attributes, make the window
 * background transparent, set the width to 90% of SCREEN_WIDTH, wire buttons that dismiss and then
 * call back, and show. The functions differ in whether the back key and outside touches close the
 * dialog, and in whether the Dialog is returned so the caller can close it. showAudioPlayerDialog
 * also owns a MediaPlayer and a Handler update loop whose life ends with the dialog.
 * requestLocationSettings asks Play services to check the location settings and may start the
 * system prompt. formatTime and formatDuration turn milliseconds into mm:ss text.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.IntentSender
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.ui.binding.AudioPlayerDialogBinding
import app.ui.binding.BuyAdFreePendingBinding
import app.ui.binding.DialogDeleteOptionsBinding
import app.ui.binding.DialogPermissionBinding
import app.ui.binding.DialogRemoveOptionsBinding
import app.ui.binding.DialogSingleButtonBinding
import app.ui.binding.DialogTitleConfirmBinding
import app.ui.binding.DialogTwoButtonBinding
import app.ui.binding.UpdateCheckDialogBinding
import com.privitra.btchat.R
import com.common.module.utils.SCREEN_WIDTH
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import java.io.File

/**
 * Only tvOk reaches onClickListener. Cancelable is left at its default, so the back key closes the
 * dialog without calling it.
 */
fun Context.showTitleDialog(title: String, onClickListener: View.OnClickListener) {
    // Create a new Dialog
    val dialog = Dialog(this)
    val binding = DialogTitleConfirmBinding.inflate(LayoutInflater.from(this))

    dialog.setContentView(binding.root)

    // Without a window the transparent background and the width are skipped, and the dialog still
    // shows at its theme's defaults; every dialog below follows this rule.
    val window = dialog.window
    if (window != null) {
        val layoutParams = WindowManager.LayoutParams()
        // Copying the current attributes first keeps the window's other settings; only width and
        // height change.
        layoutParams.copyFrom(window.attributes)
        // A transparent window background means only the layout's own drawn shape shows, without
        // the default dialog frame.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The width is 90% of the screen: with SCREEN_WIDTH 1080, the margin is 108 and the width
        // 972 px. This replaces the MATCH_PARENT width set above.
        val margin = SCREEN_WIDTH / 10
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    // Set the text in the dialog
    binding.tvTitle.text = title

    // Set click listeners for buttons
    binding.tvCancel.setOnClickListener {
        // Dismiss the dialog when cancel button is clicked
        dialog.dismiss()
    }

    binding.tvOk.setOnClickListener {
        // Dismiss the dialog and forward the click
        dialog.dismiss()
        // The dialog is dismissed before the listener runs, so the listener can show another
        // dialog in its place.
        onClickListener.onClick(it)
    }

    // Show the dialog
    dialog.show()
}

/**
 * No text is set here, so everything shown comes from the layout. The only button just closes the
 * dialog, and no caller is told.
 */
fun Context.showSingleButtonDialog() {
    // Create a new Dialog
    val dialog = Dialog(this)
    val binding = DialogSingleButtonBinding.inflate(LayoutInflater.from(this))
    dialog.setContentView(binding.root)

    // Set up the dialog background transparency and size
    val window = dialog.window
    if (window != null) {
        val layoutParams = WindowManager.LayoutParams().apply {
            copyFrom(window.attributes)
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    // Set click listener for OK button
    binding.tvOk.setOnClickListener {
        dialog.dismiss()  // Dismiss the dialog when OK is clicked
    }

    // Show the dialog
    dialog.show()
}

/**
 * This is the public entry to the private formatDuration and uses the same mm:ss format.
 */
fun formatTime(ms: Int): String {
    return formatDuration(ms)
}

/**
 * Builds a high-accuracy request and asks SettingsClient whether the device settings satisfy it.
 * On RESOLUTION_REQUIRED it launches the system prompt. Nothing is returned; the check finishes
 * later in the completion listener, and the caller learns the user's answer only through
 * onActivityResult.
 */
fun requestLocationSettings(activity: Activity?, requestCode: Int) {
    // activity must not be null; otherwise the !! throws NullPointerException.
    val googleApiClient = GoogleApiClient.Builder(activity!!)
        .addApi(LocationServices.API)
        .build()
    googleApiClient.connect()

    val mLocationRequest = LocationRequest.create().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // Updates are requested every 10,000 ms and accepted as often as every 5,000 ms.
        interval = 10000
        fastestInterval = (10000 / 2).toLong()
    }

    // Only mLocationRequest is checked. setAlwaysShow(true) marks location as required for the app
    // to continue.
    val locationSettingsRequestBuilder = LocationSettingsRequest.Builder()
        .addLocationRequest(mLocationRequest)
        .setAlwaysShow(true)

    val client: SettingsClient = LocationServices.getSettingsClient(activity)
    val task = client.checkLocationSettings(locationSettingsRequestBuilder.build())

    // The completion listener runs on success and on failure alike, so the client is disconnected
    // in both cases.
    task?.addOnCompleteListener { completedTask ->
        // The client is not needed once the check has ended.
        googleApiClient.disconnect()
        try {
            // This rethrows the task's failure as an ApiException; a successful check does nothing
            // further.
            completedTask.getResult(ApiException::class.java)
        } catch (exception: ApiException) {
            // Only RESOLUTION_REQUIRED is acted on. Any other status code ends here and the caller
            // is not told.
            if (exception.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                try {
                    val resolvable =
                        exception as ResolvableApiException // Ask to turn on GPS automatically
                    // This shows the system prompt to turn location on. The user's answer comes
                    // back to the activity's onActivityResult with requestCode.
                    resolvable.startResolutionForResult(activity, requestCode)
                } catch (e: IntentSender.SendIntentException) {
                    // Ignore the error.
                } catch (e: ClassCastException) {
                    // Ignore, should be an impossible error.
                }
            }
        }
    }
}

/**
 * String.format uses the default locale, so the digits follow that locale's number formatting.
 */
private fun formatDuration(ms: Int): String {
    // Integer division truncates, so 125,400 ms gives 125 s and "02:05". Minutes are not wrapped
    // into hours, so 3,700,000 ms gives "61:40".
    val seconds = ms / 1000
    val minutes = seconds / 60
    val remainingSeconds = seconds % 60
    return String.format("%02d:%02d", minutes, remainingSeconds)
}

/**
 * Shows a player for one file and returns its Dialog. The play, stop and restart buttons drive the
 * MediaPlayer. updateSeekBar reposts itself every second to move the bar and the elapsed label.
 * The close button, or the caller dismissing the returned dialog, stops and releases the player.
 */
fun Context.showAudioPlayerDialog(
    audioFilePath: String,
): Dialog {
    // Create a Dialog instance
    val dialog = Dialog(this)
    val binding = AudioPlayerDialogBinding.inflate(LayoutInflater.from(this))
    dialog.setContentView(binding.root)

    // Initialize MediaPlayer with the audio file
    val mediaPlayer = MediaPlayer()
    // prepare() is synchronous. An unreadable path or unsupported file throws here, before any
    // dialog is shown; the player is released and the exception reaches the caller.
    try {
        mediaPlayer.setDataSource(audioFilePath)
        mediaPlayer.prepare()
    } catch (e: Exception) {
        mediaPlayer.release()
        throw e
    }

    // A failure while setting the title is swallowed, so the dialog still opens and keeps the
    // layout's default title.
    try {
        // The title shows only the last segment of the path.
        binding.tvCurrentSpeakingTextNew.text = File(audioFilePath).name
    } catch (e: Exception) {
        e.message
    }
    // Handler to update SeekBar during playback
    val handler = Handler()

    // The bar's max is the duration in milliseconds, so progress, currentPosition and seekTo all
    // use the same unit.
    binding.pbProgress.max = mediaPlayer.duration
    // The duration is read once after prepare; a 95,000 ms file shows "01:35".
    binding.tvTotalTime.text = formatDuration(mediaPlayer.duration)

    // Setup SeekBar
    binding.pbProgress.max = mediaPlayer.duration

    // Update total duration text
    binding.tvTotalTime.text = formatDuration(mediaPlayer.duration)

    var isSeeking = false

    // Initialize position update runnable
    val updateSeekBar = object : Runnable {
        // Handler() with no argument binds to the calling thread's Looper, so this function must
        // run on a thread that has one, and each tick runs there.
        override fun run() {
            // Only the displayed values depend on isPlaying; the post at the end runs every time,
            // so only removeCallbacks stops the loop.
            if (mediaPlayer.isPlaying) {
                if (!isSeeking) {
                    val currentPosition = mediaPlayer.currentPosition
                    binding.pbProgress.progress = currentPosition
                    binding.tvProgressText.text = formatTime(currentPosition)
                }
            }
            // Schedule the next update after 1 second
            handler.postDelayed(this, 1000)
        }

    }

    // Shared by the touch listener across events: dragging is set on ACTION_DOWN and cleared on
    // release or cancel, and startX holds the last touch x.
    var dragging = false
    var startX = 0f

    binding.pbProgress.setOnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                startX = event.x
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    val deltaX = event.x - startX
                    // Converts pixels to milliseconds in proportion to the bar width. For example,
                    // with a width of 1000 px and a max of 60,000 ms, a 50 px move adds 3,000 ms.
                    val progressChange = deltaX / binding.pbProgress.width * binding.pbProgress.max
                    // The progress setter keeps the value within 0 to max, so dragging past either
                    // end stops at the bar's limit.
                    binding.pbProgress.progress = (binding.pbProgress.progress + progressChange).toInt()
                    binding.tvProgressText.text = formatDuration(binding.pbProgress.progress)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // The playback position changes only on release or cancel; during the drag only
                // the bar and the label move.
                mediaPlayer.seekTo(binding.pbProgress.progress)
            }
        }
        // startX is reset after every event, so each ACTION_MOVE adds only the distance moved
        // since the previous event, not since ACTION_DOWN.
        startX = event.x
        // Consuming every event keeps the bar's own touch handling from also changing the
        // progress.
        true  // Return true to indicate the event has been consumed
    }

    // After completion the update loop keeps running but skips updates, because isPlaying is
    // false.
    mediaPlayer.setOnCompletionListener {
        // Reset UI when audio finishes
        binding.ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_24))
        binding.pbProgress.progress = 0
        binding.tvProgressText.text = "00:00"
    }

    binding.ivPlay.setOnClickListener {
        if (mediaPlayer.isPlaying) {
            binding.ivPlay.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_play_24
                )
            )
            mediaPlayer.pause()
            // Removing the callback on pause keeps a later post from starting a second, parallel
            // update loop.
            handler.removeCallbacks(updateSeekBar)
        } else {
            binding.ivPlay.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_pause_icon
                )
            )
            // After playback has completed, start() plays again from the beginning, because the
            // completion listener reset only the bar, not the player position.
            mediaPlayer.start()
            handler.post(updateSeekBar)
        }
    }

    // Stop rewinds and pauses rather than calling stop(), so the player stays prepared and play
    // can start it again without another prepare().
    binding.ivStop.setOnClickListener {
        binding.ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_24))
        mediaPlayer.seekTo(0)
        mediaPlayer.pause()
        handler.removeCallbacks(updateSeekBar)
        binding.pbProgress.progress = 0
        binding.tvProgressText.text = formatDuration(0)
    }

    // Rewinds and, if paused or finished, starts playback and the loop; if already playing, only
    // the seek happens and the running loop continues.
    binding.ivRestart.setOnClickListener {
        binding.ivPlay.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_pause_icon
            )
        )
        mediaPlayer.seekTo(0)
        // It starts and posts only when not already playing, so a running update loop is not
        // duplicated.
        if (!mediaPlayer.isPlaying) {
            mediaPlayer.start()
            handler.post(updateSeekBar)
        }
    }

    // This also runs after the close button has already stopped and released the player. stop() on
    // a released MediaPlayer throws IllegalStateException, which the catch absorbs.
    dialog.setOnDismissListener {
        try {
            mediaPlayer.stop()
            mediaPlayer.release()
            handler.removeCallbacks(updateSeekBar)
        } catch (e: Exception) {
            e.message
        }
    }

    // Handle close button click
    binding.ivClose.setOnClickListener {
        // The update callback is removed before dismiss, on the main thread, so a posted update
        // cannot run against the released player.
        mediaPlayer.stop()
        mediaPlayer.release()
        handler.removeCallbacks(updateSeekBar)
        dialog.dismiss()
    }

    // Customize dialog appearance for transparent background and margins
    val window = dialog.window
    if (window != null) {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    // The back key and outside touches cannot close this dialog. The player is released only
    // through the close button or when the caller dismisses the returned dialog.
    dialog.setCancelable(false)
    // The dialog is shown only after every listener is set, so no click can arrive before the
    // player and handler are wired.
    dialog.show()
    // A caller that dismisses this dialog triggers the dismiss listener, which stops and releases
    // the player.
    return dialog
}


/**
 * No callback is taken, so closing the dialog tells the caller nothing.
 */
fun Context.showOkDialog() {
    val dialog = Dialog(this)
    val binding = BuyAdFreePendingBinding.inflate(LayoutInflater.from(this))
    dialog.setContentView(binding.root)

    // Transparent background, width at 90% of the screen
    val window = dialog.window
    if (window != null) {
        val layoutParams = WindowManager.LayoutParams().apply {
            copyFrom(window.attributes)
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    // Neither the back key nor an outside touch closes this dialog; only tvBuy does.
    dialog.setCancelable(false)

    // Set up the OK button
    binding.tvBuy.setOnClickListener {
        dialog.dismiss()
    }

    dialog.show()
}


fun Context.showCheckUpdateDialog() {
    val dialog = Dialog(this)

    val binding = UpdateCheckDialogBinding.inflate(LayoutInflater.from(this))

    dialog.setContentView(binding.root)

    val window = dialog.window
    if (window != null) {
        val layoutParams = WindowManager.LayoutParams().apply {
            copyFrom(window.attributes)
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    // Handle the close click
    binding.tvClose.setOnClickListener {
        // cancel() also runs any cancel listener before dismissing, unlike the dismiss() calls
        // used by the other dialogs here.
        dialog.cancel()
    }

    // Handle the "Update now" click
    binding.tvUpdateNow.setOnClickListener {
        // openPlayStore runs first, and the dialog closes after it returns.
        openPlayStore()
        dialog.cancel()
    }

    // Show the dialog
    dialog.setCanceledOnTouchOutside(false)
    // Cancelable is left at its default, so the back key still closes the dialog; outside touches
    // do not.
    dialog.show()
}


/**
 * Uses a resource layout rather than a binding, zoom-animates its card, and sends each button to
 * its own listener after dismissing.
 */
fun showAllowSkipDialog(activity: Context, allowListener: View.OnClickListener, skipListener: View.OnClickListener) {
    // Create a new Dialog
    val dialog = Dialog(activity)
    dialog.setContentView(R.layout.dialog_delete_confirmation)

    // Prepare the LayoutParams
    val layoutParams = WindowManager.LayoutParams()

    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        // getDrawable accepts a colour resource and returns a colour drawable, so this has the
        // same role as ColorDrawable(Color.TRANSPARENT) in the binding-based dialogs.
        window.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                com.module.R.color.transparent
            )
        ) // Set background to transparent
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10 // 10% total horizontal margin
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    // Because the declared type is non-null, a layout without this id throws NullPointerException
    // here.
    val tvYes: AppCompatTextView = dialog.findViewById(R.id.tvAllow)!!
    val tvNo: AppCompatTextView = dialog.findViewById(R.id.tvSkip)!!

    val cvMain: CardView = dialog.findViewById(R.id.cvMain)!! // Reference the CardView
    // startAnimation on a view that is not yet attached waits for its first frame, so the zoom
    // plays when the dialog is first drawn after show().
    val animation: Animation = AnimationUtils.loadAnimation(activity, com.module.R.anim.zoom_in) // Load the zoom-in animation

    // Apply the zoom-in animation to the CardView
    cvMain.startAnimation(animation)

    dialog.setCancelable(false)
    // Dialog.setCanceledOnTouchOutside(true) also turns cancelable back on, so after these two
    // calls the back key and an outside touch both close the dialog, and in that case neither
    // listener runs.
    dialog.setCanceledOnTouchOutside(true)

    // Set button listeners
    tvYes.setOnClickListener { v: View ->
        dialog.dismiss()
        allowListener.onClick(v)
    }

    tvNo.setOnClickListener { v: View ->
        dialog.dismiss()
        skipListener.onClick(v)
    }

    // Show the dialog
    dialog.show()
}


/**
 * Same card pattern as showAllowSkipDialog, but the answers are Kotlin lambdas that take no view.
 */
fun showConfirmRemoveDialog(
    activity: Context,
    tvYesClick: () -> Unit,
    tvNoClick: () -> Unit
) {
    // Create a new Dialog
    val dialog = Dialog(activity)
    dialog.setContentView(R.layout.dialog_confirm_remove)

    // Prepare the LayoutParams
    val layoutParams = WindowManager.LayoutParams()

    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                com.module.R.color.transparent
            )
        ) // Set background to transparent
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10 // 10% total horizontal margin
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    // dialog_confirm_remove must also define tvAllow, tvSkip and cvMain; these resource-based
    // dialogs all look up the same ids.
    val tvYes: AppCompatTextView = dialog.findViewById(R.id.tvAllow)!!
    val tvNo: AppCompatTextView = dialog.findViewById(R.id.tvSkip)!!

    val cvMain: CardView = dialog.findViewById(R.id.cvMain)!! // Reference the CardView
    val animation: Animation = AnimationUtils.loadAnimation(activity, com.module.R.anim.zoom_in) // Load the zoom-in animation

    // Apply the zoom-in animation to the CardView
    cvMain.startAnimation(animation)

    dialog.setCancelable(false)
    // With both set to false, the dialog closes only through the two buttons.
    dialog.setCanceledOnTouchOutside(false)

    // Set button listeners
    tvYes.setOnClickListener {
        dialog.dismiss()
        tvYesClick.invoke()
    }

    tvNo.setOnClickListener {
        dialog.dismiss()
        tvNoClick.invoke()
    }

    // Show the dialog
    dialog.show()
}


/**
 * Puts text into tvMessage, then shows a card that only its two buttons close.
 */
fun showConnectionConfirmDialog(
    activity: Context,
    text: String,
    allowListener: View.OnClickListener,
    skipListener: View.OnClickListener
): Dialog {
    // Create a new Dialog
    val dialog = Dialog(activity)
    dialog.setContentView(R.layout.dialog_connection_confirmation)

    // Prepare the LayoutParams
    val layoutParams = WindowManager.LayoutParams()

    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                com.module.R.color.transparent
            )
        ) // Set background to transparent
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10 // 10% total horizontal margin
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    val tvYes: AppCompatTextView = dialog.findViewById(R.id.tvAllow)!!
    val tvNo: AppCompatTextView = dialog.findViewById(R.id.tvSkip)!!
    val tvdesc: AppCompatTextView = dialog.findViewById(R.id.tvMessage)!!

    val cvMain: CardView = dialog.findViewById(R.id.cvMain)!! // Reference the CardView
    val animation: Animation = AnimationUtils.loadAnimation(activity, com.module.R.anim.zoom_in) // Load the zoom-in animation

    // Apply the zoom-in animation to the CardView
    tvdesc.text = text
    cvMain.startAnimation(animation)

    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)

    // Set button listeners
    tvYes.setOnClickListener { v: View ->
        dialog.dismiss()
        allowListener.onClick(v)
    }

    tvNo.setOnClickListener { v: View ->
        dialog.dismiss()
        skipListener.onClick(v)
    }

    dialog.show()
    // The dialog is returned so the caller can dismiss it itself; otherwise only the two buttons
    // close it.
    return dialog
}


/**
 * A one-button notice. tvAllow only dismisses, and no callback reports that the dialog was closed.
 */
fun showConnectionRejectedDialog(activity: Context): Dialog {
    // Create a new Dialog
    val dialog = Dialog(activity)
    dialog.setContentView(R.layout.dialog_connection_rejected)

    // Prepare the LayoutParams
    val layoutParams = WindowManager.LayoutParams()

    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                com.module.R.color.transparent
            )
        ) // Set background to transparent
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10 // 10% total horizontal margin
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    val tvYes: AppCompatTextView = dialog.findViewById(R.id.tvAllow)!!
    val tvdesc: AppCompatTextView = dialog.findViewById(R.id.tvMessage)!!

    val cvMain: CardView = dialog.findViewById(R.id.cvMain)!! // Reference the CardView
    val animation: Animation = AnimationUtils.loadAnimation(activity, com.module.R.anim.zoom_in) // Load the zoom-in animation

    // Apply the zoom-in animation to the CardView
    cvMain.startAnimation(animation)

    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)

    // Set button listeners
    tvYes.setOnClickListener {
        dialog.dismiss()
    }

    dialog.show()
    // Only tvAllow closes this dialog, unless the caller dismisses the returned instance.
    return dialog
}



/**
 * Each flag decides whether its option appears, and a hidden option can never run its callback.
 * With all three flags false, the dialog has no options and closes only by the back key or an
 * outside touch.
 */
fun showRemoveDeviceDialog(
    activity: Activity,
    tvRemoveClick: () -> Unit,
    tvDisconnectClick: () -> Unit,
    tvPinToHomeScreenClick: () -> Unit,
    isRemoveVisible: Boolean,
    isDisconnectVisible: Boolean,
    isPinToHomeVisible: Boolean
) {
    // Create a new Dialog
    val dialog = Dialog(activity)
    val binding = DialogRemoveOptionsBinding.inflate(activity.layoutInflater)
    dialog.setContentView(binding.root)

    // Prepare the LayoutParams
    val layoutParams = WindowManager.LayoutParams()

    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ContextCompat.getDrawable(activity, com.module.R.color.transparent))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    // The back key or an outside touch closes the dialog without calling any of the three
    // callbacks.
    dialog.setCancelable(true)
    dialog.setCanceledOnTouchOutside(true)

    if (isRemoveVisible) {
        binding.tvRemove.visibility = View.VISIBLE
    } else {
        // GONE also removes the option's space from the layout.
        binding.tvRemove.visibility = View.GONE
    }

    if (isDisconnectVisible) {
        binding.tvDisconnect.visibility = View.VISIBLE
    } else {
        binding.tvDisconnect.visibility = View.GONE
    }

    if (isPinToHomeVisible) {
        binding.tvPinToHome.visibility = View.VISIBLE
    } else {
        binding.tvPinToHome.visibility = View.GONE
    }

    // Set button listeners
    binding.tvRemove.setOnClickListener {
        dialog.dismiss()
        tvRemoveClick.invoke()
    }

    binding.tvDisconnect.setOnClickListener {
        dialog.dismiss()
        tvDisconnectClick.invoke()
    }

    binding.tvPinToHome.setOnClickListener {
        dialog.dismiss()
        tvPinToHomeScreenClick.invoke()
    }

    // Show the dialog
    dialog.show()
}



/**
 * The caller supplies both button labels and the message. The title argument is written into the
 * tvMessage view.
 */
fun showReconnectDialog(
    activity: Context,
    allowText: String,
    cancelText: String,
    title: String,
    allowClick: () -> Unit,
    cancelClick: () -> Unit
): Dialog {
    // Create a new Dialog
    val dialog = Dialog(activity)
    dialog.setContentView(R.layout.dialog_connection_reconnect)

    // Prepare the LayoutParams
    val layoutParams = WindowManager.LayoutParams()

    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                com.module.R.color.transparent
            )
        ) // Set background to transparent
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10 // 10% total horizontal margin
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    val tvYes: AppCompatTextView = dialog.findViewById(R.id.tvAllow)!!
    val tvNo: AppCompatTextView = dialog.findViewById(R.id.tvSkip)!!
    val tvTitle: AppCompatTextView = dialog.findViewById(R.id.tvMessage)!!

    val cvMain: CardView = dialog.findViewById(R.id.cvMain)!! // Reference the CardView
    val animation: Animation = AnimationUtils.loadAnimation(activity, com.module.R.anim.zoom_in) // Load the zoom-in animation

    // Apply the zoom-in animation to the CardView
    tvYes.text = allowText
    tvNo.text = cancelText
    tvTitle.text = title
    cvMain.startAnimation(animation)

    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)

    // Set button listeners
    tvYes.setOnClickListener {
        dialog.dismiss()
        allowClick.invoke()
    }

    tvNo.setOnClickListener {
        dialog.dismiss()
        cancelClick.invoke()
    }

    // Show the dialog
    dialog.show()
    // Only the two buttons close this dialog, unless the caller dismisses the returned instance.
    return dialog
}


fun showDeleteMessageDialog(
    activity: Activity,
    tvDeleteFromMeClick: () -> Unit,
    tvCancelClick: () -> Unit,
    tvDeleteFromEverOneClick: () -> Unit,
    isDeleteFromEveryoneVisible: Boolean
) {
    // Create a new Dialog
    val dialog = Dialog(activity)
    val binding = DialogDeleteOptionsBinding.inflate(activity.layoutInflater)
    dialog.setContentView(binding.root)

    // Prepare the LayoutParams
    val layoutParams = WindowManager.LayoutParams()

    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ContextCompat.getDrawable(activity, com.module.R.color.transparent))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    dialog.setCancelable(true)
    // The back key closes the dialog without calling tvCancelClick; an outside touch does not
    // close it.
    dialog.setCanceledOnTouchOutside(false)

    // Only the for-everyone option depends on the flag; the delete-for-me and cancel options
    // always show.
    if (isDeleteFromEveryoneVisible) {
        binding.tvDeleteForEveryone.visibility = View.VISIBLE
    } else {
        binding.tvDeleteForEveryone.visibility = View.GONE
    }

    // Set button listeners
    binding.tvDeleteForMe.setOnClickListener {
        dialog.dismiss()
        tvDeleteFromMeClick.invoke()
    }

    binding.tvCancel.setOnClickListener {
        dialog.dismiss()
        tvCancelClick.invoke()
    }

    binding.tvDeleteForEveryone.setOnClickListener {
        dialog.dismiss()
        tvDeleteFromEverOneClick.invoke()
    }

    // Show the dialog
    dialog.show()
}


/**
 * The text comes from the layout. Cancelable keeps its default, so the back key closes the dialog
 * without calling onClickListener.
 */
fun Context.showTwoButtonDialog(onClickListener: View.OnClickListener) {
    val dialog = Dialog(this)
    val binding = DialogTwoButtonBinding.inflate(LayoutInflater.from(this))
    dialog.setContentView(binding.root)

    // Transparent background, width at 90% of the screen
    val window = dialog.window
    if (window != null) {
        val layoutParams = WindowManager.LayoutParams().apply {
            copyFrom(window.attributes)
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    // Set up the Cancel button
    binding.tvCancel.setOnClickListener {
        dialog.dismiss()
    }

    // Set up the OK button
    binding.tvOk.setOnClickListener {
        dialog.dismiss()
        onClickListener.onClick(it)
    }

    dialog.show()
}

/**
 * allowClick is a lambda that takes nothing, while skipListener receives the clicked view.
 */
fun showPermissionDialog(
    activity: Activity,
    allowClick: () -> Unit,
    skipListener: View.OnClickListener,
    titleString: String,
    description: String
) {
    // Create a new Dialog
    val dialog = Dialog(activity)
    // Inflating through activity.layoutInflater gives the views the activity's theme.
    val binding = DialogPermissionBinding.inflate(activity.layoutInflater)
    dialog.setContentView(binding.root)

    // Prepare the LayoutParams
    val layoutParams = WindowManager.LayoutParams()

    val window = dialog.window
    if (window != null) {
        layoutParams.copyFrom(window.attributes)
        window.setBackgroundDrawable(ContextCompat.getDrawable(activity, com.module.R.color.transparent))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val margin = SCREEN_WIDTH / 10
        layoutParams.width = SCREEN_WIDTH - margin
        window.attributes = layoutParams
    }

    binding.tvTitle.text = titleString
    binding.tvDescription.text = description

    dialog.setCancelable(true)
    // The back key closes the dialog without calling allowClick or skipListener.
    dialog.setCanceledOnTouchOutside(false)

    // Set button listeners
    binding.tvAllow.setOnClickListener {
        dialog.dismiss()
        allowClick.invoke()
    }

    binding.tvSkip.setOnClickListener {
        dialog.dismiss()
        skipListener.onClick(it)
    }

    // Show the dialog
    dialog.show()
}


/**
 * Shows message as the title of showTitleDialog. onOk runs only from the OK button, after the
 * dialog closes.
 */
fun showGpsRequiredDialog(activity: Activity, message: String, onOk: View.OnClickListener) {
    activity.showTitleDialog(message, onOk)
}

fun showPermissionSettingsDialog(activity: Activity) {
    // Allow calls activity.openAppSettings with request code 0. Skip gets an empty listener, so
    // choosing it only closes the dialog.
    showPermissionDialog(
        activity,
        { activity.openAppSettings(0) },
        View.OnClickListener { },
        activity.getString(R.string.dialog_permission_title),
        activity.getString(R.string.permission_msg)
    )
}
