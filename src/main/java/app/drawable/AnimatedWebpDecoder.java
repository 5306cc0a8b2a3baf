/*
 * Adds animated WebP support to Glide through two ResourceDecoder objects, one for ByteBuffer
 * input and one for InputStream input. Both delegate to a private AnimatedWebpDecoder instance.
 * Each handles call reads the image header with the given parsers and accepts only ANIMATED_WEBP.
 * decode then passes the bytes to ImageDecoder, which exists from API 28, and wraps the resulting
 * AnimatedImageDrawable in a Resource. Any other drawable type that ImageDecoder returns becomes
 * an IOException, so Glide treats that case as a failed decode.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class AnimatedWebpDecoder {
    /**
     * Passed only to the InputStream header check; the ByteBuffer check does not use it.
     */
    private final ArrayPool bitmapPool;
    private final List<ImageHeaderParser> parsers;

    private AnimatedWebpDecoder(List<ImageHeaderParser> list, ArrayPool bitmapPool) {
        this.parsers = list;
        this.bitmapPool = bitmapPool;
    }

    /**
     * The constructor is private, so these two factories are the only way to obtain decoders for
     * registration with Glide.
     */
    public static ResourceDecoder<ByteBuffer, Drawable> createByteBufferDecoder(List<ImageHeaderParser> list, ArrayPool bitmapPool) {
        return new ByteBufferDecoder(new AnimatedWebpDecoder(list, bitmapPool));
    }

    public static ResourceDecoder<InputStream, Drawable> createStreamDecoder(List<ImageHeaderParser> list, ArrayPool bitmapPool) {
        return new StreamDecoder(new AnimatedWebpDecoder(list, bitmapPool));
    }

    private boolean isAnimatedWebp(ImageHeaderParser.ImageType imageType) {
        return imageType == ImageHeaderParser.ImageType.ANIMATED_WEBP;
    }

    private static final class StreamDecoder implements ResourceDecoder<InputStream, Drawable> {
        private final AnimatedWebpDecoder decoder;

        StreamDecoder(AnimatedWebpDecoder animatedWebpDecoder) {
            this.decoder = animatedWebpDecoder;
        }

        @Override
        public boolean handles(InputStream inputStream, Options decodeOptions) throws IOException {
            return this.decoder.canDecodeStream(inputStream);
        }

        @Override
        public Resource<Drawable> decode(InputStream inputStream, int width, int height, Options decodeOptions) throws IOException {
            // Reads the whole stream into a ByteBuffer first, because ImageDecoder.createSource
            // has no InputStream overload.
            return this.decoder.decodeAnimated(ImageDecoder.createSource(ByteBufferUtil.fromStream(inputStream)), width, height, decodeOptions);
        }
    }

    private static final class ByteBufferDecoder implements ResourceDecoder<ByteBuffer, Drawable> {
        private final AnimatedWebpDecoder decoder;

        ByteBufferDecoder(AnimatedWebpDecoder animatedWebpDecoder) {
            this.decoder = animatedWebpDecoder;
        }

        @Override
        public boolean handles(ByteBuffer byteBuffer, Options decodeOptions) throws IOException {
            return this.decoder.canDecodeBuffer(byteBuffer);
        }

        @Override
        public Resource<Drawable> decode(ByteBuffer byteBuffer, int width, int height, Options decodeOptions) throws IOException {
            return this.decoder.decodeAnimated(ImageDecoder.createSource(byteBuffer), width, height, decodeOptions);
        }
    }

    Resource<Drawable> decodeAnimated(ImageDecoder.Source source, int width, int height, Options decodeOptions) throws IOException {
        // DefaultOnHeaderDecodedListener applies the requested width, height and Glide decode
        // options to the ImageDecoder once the header has been read.
        Drawable drawable = ImageDecoder.decodeDrawable(source, new DefaultOnHeaderDecodedListener(width, height, decodeOptions));
        if (drawable instanceof AnimatedImageDrawable) {
            return new AnimatedDrawableResource((AnimatedImageDrawable) drawable);
        }
        // Reached when ImageDecoder returns any drawable other than AnimatedImageDrawable, for
        // example a BitmapDrawable.
        throw new IOException("Received unexpected drawable type for animated webp, failing: " + drawable);
    }

    boolean canDecodeStream(InputStream inputStream) throws IOException {
        return isAnimatedWebp(ImageHeaderParserUtils.getType(this.parsers, inputStream, this.bitmapPool));
    }

    boolean canDecodeBuffer(ByteBuffer byteBuffer) throws IOException {
        return isAnimatedWebp(ImageHeaderParserUtils.getType(this.parsers, byteBuffer));
    }

    private static final class AnimatedDrawableResource implements Resource<Drawable> {
        private final AnimatedImageDrawable drawable;

        AnimatedDrawableResource(AnimatedImageDrawable animatedImageDrawable) {
            this.drawable = animatedImageDrawable;
        }

        @Override
        public Class<Drawable> getResourceClass() {
            return Drawable.class;
        }

        /**
         * Returns the same instance on every call, unlike DrawableResource.get, so every caller
         * shares one running animation.
         */
        @Override
        public AnimatedImageDrawable get() {
            return this.drawable;
        }

        @Override
        public int getSize() {
            // Estimates width x height x 4 bytes (ARGB_8888) x 2; a 200 x 100 image gives 200 *
            // 100 * 4 * 2 = 160000 bytes.
            return this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * Util.getBytesPerPixel(Bitmap.Config.ARGB_8888) * 2;
        }

        @Override
        public void recycle() {
            // Stops playback and drops every registered animation callback, so the drawable stops
            // notifying listeners once Glide releases it.
            this.drawable.stop();
            this.drawable.clearAnimationCallbacks();
        }
    }
}
