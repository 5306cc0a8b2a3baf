// Stand-in for androidx.viewbinding.ViewBinding (artifact androidx.viewbinding:viewbinding, not served).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding holds the views of one inflated layout; getRoot is that layout's top view. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
