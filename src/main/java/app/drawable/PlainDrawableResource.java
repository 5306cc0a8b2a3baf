/*
 * Wraps an arbitrary drawable as a Glide resource with a pixel-based size estimate and nothing to
 * free.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class PlainDrawableResource extends DrawableResource<Drawable> {
    private PlainDrawableResource(Drawable drawable) {
        super(drawable);
    }

    static Resource<Drawable> wrapDrawable(Drawable drawable) {
        if (drawable != null) {
            return new PlainDrawableResource(drawable);
        }
        return null;
    }

    @Override
    public Class<Drawable> getResourceClass() {
        // Reports the drawable's runtime class rather than Drawable.class.
        return (Class<Drawable>) this.drawable.getClass();
    }

    @Override
    public int getSize() {
        // Counts 4 bytes per pixel with a floor of 1: 10 x 20 gives 800, and 0 intrinsic width
        // gives 1.
        return Math.max(1, this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {
    }
}
