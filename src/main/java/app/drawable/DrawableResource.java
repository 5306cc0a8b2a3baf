package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.util.RequiredChecks;

import app.animation.AnimatedDrawableWrapper;

import app.resource.DecodedResource;
import app.resource.Initializable;

/**
 * Wraps a drawable that must not be null.
 */
public abstract class DrawableResource<T extends Drawable> implements DecodedResource<T>, Initializable {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = (T) RequiredChecks.checkNotNull(drawable);
    }

    @Override
    public final T get() {
        // Each call gets a fresh drawable from the shared constant state, so callers do not share
        // bounds or alpha. Drawables without a constant state are handed out as the same instance.
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        return constantState == null ? this.drawable : (T) constantState.newDrawable();
    }

    @Override
    public void initialize() {
        Bitmap bitmap;
        T current = this.drawable;
        if (current instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) current).getBitmap();
        } else if (!(current instanceof AnimatedDrawableWrapper)) {
            return;
        } else {
            bitmap = ((AnimatedDrawableWrapper) current).getFrameBitmap();
        }
        bitmap.prepareToDraw();
    }
}
