/*
 * Base Glide resource for a non-null drawable. It hands each caller a fresh copy through the
 * drawable's ConstantState and prepares bitmaps for drawing when initialized.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.Initializable;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = (T) Preconditions.checkNotNull(drawable);
    }

    @Override
    public final T get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        // newDrawable gives a separate instance with its own bounds and state that shares the
        // underlying data; a drawable without a ConstantState is returned as the single held
        // instance.
        return constantState == null ? this.drawable : (T) constantState.newDrawable();
    }

    @Override
    public void initialize() {
        Bitmap bitmap;
        T current = this.drawable;
        if (current instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) current).getBitmap();
        } else if (!(current instanceof GifDrawable)) {
            return;
        } else {
            bitmap = ((GifDrawable) current).getFirstFrame();
        }
        bitmap.prepareToDraw();
    }
}
