/*
 * Binds the three required views of the dialog_buy_adfree_pending layout, a LinearLayout root
 * holding llapp, tvBuy and tvDesc, to typed fields. The inflate overloads build the tree and pass
 * it to bind, which looks each child up by id. bind builds the binding only when all three are
 * found; otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privitra.btchat.R;

public final class BuyAdFreePendingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llapp;

  @NonNull
  public final AppCompatTextView tvBuy;

  @NonNull
  public final AppCompatTextView tvDesc;

  private BuyAdFreePendingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llapp,
      @NonNull AppCompatTextView tvBuy, @NonNull AppCompatTextView tvDesc) {
    this.rootView = rootView;
    this.llapp = llapp;
    this.tvBuy = tvBuy;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuyAdFreePendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuyAdFreePendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_buy_adfree_pending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuyAdFreePendingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Checked in the order llapp, tvBuy, tvDesc, so an error message names the earliest missing of
    // these.
    missingId: {
      id = R.id.llapp;
      LinearLayout llapp = ViewBindings.findChildViewById(rootView, id);
      if (llapp == null) {
        break missingId;
      }

      id = R.id.tvBuy;
      AppCompatTextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top element is a LinearLayout.
      return new BuyAdFreePendingBinding((LinearLayout) rootView, llapp, tvBuy, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
