// Stand-in for com.github.chrisbanes.photoview.PhotoView (library com.github.chrisbanes:PhotoView, not served).
// PreviewActivity only loads an image into it, so it is a plain image view here.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Unlike the library, no pinch zoom or pan here.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
