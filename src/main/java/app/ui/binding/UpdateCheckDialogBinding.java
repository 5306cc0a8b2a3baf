/*
 * Binds the dialog_app_update_check layout, whose root is a CardView, to typed fields for a
 * loading animation and four text views. inflate builds the tree and passes it to bind. bind casts
 * the root first and then finds each child by id, constructing the binding only when all five
 * lookups succeed. cardView and getRoot return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.privitra.btchat.R;

public final class UpdateCheckDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LottieAnimationView lottieLoadingAnimation;

  @NonNull
  public final AppCompatTextView tvAppName;

  /**
   * Declared as a text view but bound from the layout id ivClose, so renaming either the field or
   * the id must keep that pairing.
   */
  @NonNull
  public final AppCompatTextView tvClose;

  @NonNull
  public final AppCompatTextView tvUpdateDesc;

  @NonNull
  public final AppCompatTextView tvUpdateNow;

  private UpdateCheckDialogBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull AppCompatTextView tvClose, @NonNull LottieAnimationView lottieLoadingAnimation,
      @NonNull AppCompatTextView tvAppName, @NonNull AppCompatTextView tvUpdateDesc,
      @NonNull AppCompatTextView tvUpdateNow) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.tvClose = tvClose;
    this.lottieLoadingAnimation = lottieLoadingAnimation;
    this.tvAppName = tvAppName;
    this.tvUpdateDesc = tvUpdateDesc;
    this.tvUpdateNow = tvUpdateNow;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateCheckDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateCheckDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_app_update_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateCheckDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    CardView cardView = (CardView) rootView;

    // The root cast above runs before any lookup, so a non-CardView root fails with
    // ClassCastException instead of the missing-view message.
    int id;
    missingId: {
      // The first lookup uses ivClose, so an error message naming ivClose refers to the tvClose
      // field.
      id = R.id.ivClose;
      AppCompatTextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.lottieLoadingAnimation;
      // LottieAnimationView comes from the Lottie library; the element with this id must be of
      // that type for the assignment to succeed.
      LottieAnimationView lottieLoadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoadingAnimation == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      AppCompatTextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvUpdateDesc;
      AppCompatTextView tvUpdateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateDesc == null) {
        break missingId;
      }

      id = R.id.tvUpdateNow;
      AppCompatTextView tvUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateNow == null) {
        break missingId;
      }

      return new UpdateCheckDialogBinding((CardView) rootView, cardView, tvClose,
          lottieLoadingAnimation, tvAppName, tvUpdateDesc, tvUpdateNow);
    }
    // Reached only after a break. getResourceName turns the stored id into a name such as
    // package:id/tvUpdateNow for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
