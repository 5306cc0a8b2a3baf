/*
 * Binds the views of the dialog_audio_player layout to typed fields so callers need no
 * findViewById calls. Either inflate overload builds the view tree and hands it to bind. bind
 * resolves each required child by id and then calls the private constructor. bind can also be
 * called on its own for a tree inflated elsewhere. Once built, every field refers to a view inside
 * the tree returned by getRoot, and container is that same root object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privitra.btchat.R;

public final class AudioPlayerDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final CardView cvOverlayMenu;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivPlay;

  @NonNull
  public final AppCompatImageView ivRestart;

  @NonNull
  public final AppCompatImageView ivStop;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final AppCompatTextView tvCurrentSpeakingTextNew;

  @NonNull
  public final AppCompatTextView tvProgressText;

  @NonNull
  public final AppCompatTextView tvTotalTime;

  private AudioPlayerDialogBinding(@NonNull RelativeLayout rootView, @NonNull CardView cvOverlayMenu,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivPlay,
      @NonNull AppCompatImageView ivRestart, @NonNull AppCompatImageView ivStop,
      @NonNull ProgressBar pbProgress, @NonNull RelativeLayout container,
      @NonNull AppCompatTextView tvCurrentSpeakingTextNew, @NonNull AppCompatTextView tvProgressText,
      @NonNull AppCompatTextView tvTotalTime) {
    this.rootView = rootView;
    this.cvOverlayMenu = cvOverlayMenu;
    this.ivClose = ivClose;
    this.ivPlay = ivPlay;
    this.ivRestart = ivRestart;
    this.ivStop = ivStop;
    this.pbProgress = pbProgress;
    this.container = container;
    this.tvCurrentSpeakingTextNew = tvCurrentSpeakingTextNew;
    this.tvProgressText = tvProgressText;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPlayerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from parent
    // while leaving attachment to the explicit addView below. When attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the missing view's id,
    // which skips the constructor and lands on the error path below. Lookups run in this order, so
    // when several views are missing only the first is reported, cvOverlayMenu before ivClose and
    // so on.
    missingId: {
      id = R.id.cvOverlayMenu;
      CardView cvOverlayMenu = ViewBindings.findChildViewById(rootView, id);
      if (cvOverlayMenu == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      AppCompatImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivRestart;
      AppCompatImageView ivRestart = ViewBindings.findChildViewById(rootView, id);
      if (ivRestart == null) {
        break missingId;
      }

      id = R.id.ivStop;
      AppCompatImageView ivStop = ViewBindings.findChildViewById(rootView, id);
      if (ivStop == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      // No lookup here because container is the root itself. This cast throws ClassCastException
      // if the root is not a RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.tvCurrentSpeakingTextNew;
      AppCompatTextView tvCurrentSpeakingTextNew = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentSpeakingTextNew == null) {
        break missingId;
      }

      id = R.id.tvProgressText;
      AppCompatTextView tvProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressText == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      AppCompatTextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      return new AudioPlayerDialogBinding((RelativeLayout) rootView, cvOverlayMenu, ivClose, ivPlay,
          ivRestart, ivStop, pbProgress, container, tvCurrentSpeakingTextNew, tvProgressText,
          tvTotalTime);
    }
    // Turns the id into its full resource name, for example package:id/ivPlay when ivPlay was the
    // first missing view, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
