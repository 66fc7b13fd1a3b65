/*
 * Blurs a Pixmap region with a repeated separable box blur and returns the result as a new
 * RGBA8888 Pixmap. blur first brings the source into an RGBA8888 pixmap of dstX by dstY, reusing
 * src when no conversion or scaling is needed. It then unpacks the bytes into one int per pixel,
 * runs boxBlur and packs the result into a new pixmap. Each blurPass averages along rows and
 * writes its output transposed, so two passes with swapped sizes blur horizontally, then
 * vertically, and end in the original orientation.
 */
package unnamed;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ImageBlur {

    /**
     * Averages each row over 2*radius+1 samples with a running sum and writes the result by
     * column: input pixel (x, y) lands at x*height + y, so outPixels must hold width*height ints.
     */
    private static void blurPass(int inPixels[], int outPixels[], int width, int height, int radius) {
        int widthMinus1 = width - 1;
        int tableSize = 2 * radius + 1;
        // Gives sum / tableSize for every reachable channel sum, which is at most 255 × tableSize;
        // with radius 1, a window of three 255 values sums to 765 and divide[765] = 255.
        int divide[] = new int[256 * tableSize];
        
        for (int i = 0; i < 256 * tableSize; i++)
            divide[i] = i / tableSize;
        
        int inIndex = 0;
        
        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            
            for (int i = -radius; i <= radius; i++) {
                // Samples outside the row repeat the edge pixel
                int column = i < 0 ? 0 : (i > widthMinus1 ? widthMinus1 : i);
                int rgb = inPixels[inIndex + column];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }
            
            for (int x = 0; x < width; x++) {
                outPixels[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];
                
                // Slides the window one step: it adds the sample entering at x+radius+1 and drops
                // the one leaving at x−radius, both clamped to the row, which matches the edge
                // repeat of the initial fill.
                int i1 = x + radius + 1;
                if (i1 > widthMinus1)
                    i1 = widthMinus1;
                
                int i2 = x - radius;
                if (i2 < 0)
                    i2 = 0;
                
                int rgb1 = inPixels[inIndex + i1];
                int rgb2 = inPixels[inIndex + i2];
                
                // The top channel is shifted before masking, because a masked difference there
                // would carry the sign bit; for the other channels the masked difference is an
                // exact multiple of the shift, so the arithmetic shift gives the signed change.
                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                // Moves to the next output position, one column on in the transposed layout.
                outIndex += height;
            }
            inIndex += width;
        }
    }

    private static int[] boxBlur(int[] inputRGBA, int width, int height, int radius, int iterations) {
        int[] currentPixels = new int[width * height];
        int[] newPixels = new int[width * height];

        // The input is copied, so the caller's array is left as it was while the passes alternate
        // between the two buffers.
        System.arraycopy(inputRGBA, 0, currentPixels, 0, currentPixels.length);

        for (int i = 0; i < iterations; i++) {
            blurPass(currentPixels, newPixels, width, height, radius);
            // With width and height swapped, this pass blurs the original columns and transposes
            // back, so currentPixels ends each iteration in the original layout.
            blurPass(newPixels, currentPixels, height, width, radius);
        }
        return currentPixels;
    }

    private static int[] toIntArray(ByteBuffer buffer) {
        int[] pixels = new int[buffer.limit() / 4];

        int i = 0;
        while (i < pixels.length) {
            // Packs four bytes into one int with the first byte highest; blurPass treats the four
            // 8-bit lanes alike, so the RGBA byte order carries through.
            pixels[i] = (buffer.get() & 0xFF) << 24 | (buffer.get() & 0xFF) << 16 | (buffer.get() & 0xFF) << 8 | (buffer.get() & 0xFF);
            i++;
        }
        return pixels;
    }

    private static ByteBuffer toByteBuffer(int[] pixels) {
        ByteBuffer buffer = BufferUtils.newByteBuffer(pixels.length * 4);

        for (int pixel : pixels) {
            // Uses the same byte order as toIntArray, so a round trip gives back the original
            // bytes.
            buffer.put((byte) ((pixel & 0xFF000000) >>> 24))
                .put((byte) ((pixel & 0xFF0000) >>> 16))
                .put((byte) ((pixel & 0xFF00) >>> 8))
                .put((byte) (pixel & 0xFF));
        }

        ((Buffer) buffer).flip();
        return buffer;
    }

    public static Pixmap blur(Pixmap src, int srcX, int srcY, int srcWidth, int srcHeight, int width, int height,
                              int dstX, int dstY, int radius, int iterations, boolean recycle) {
        // src is reused only when it is already RGBA8888 and both the source rectangle and the
        // output size dstX by dstY equal its own size; otherwise the region is scaled into a new
        // pixmap.
        boolean sameSrcSize = srcWidth == src.getWidth() && srcHeight == src.getHeight();
        boolean sameDstSize = dstX == src.getWidth() && dstY == src.getHeight();
        Pixmap recycledSrc = src.getFormat() == Pixmap.Format.RGBA8888 && sameSrcSize && sameDstSize ? src : new Pixmap(dstX, dstY, Pixmap.Format.RGBA8888);
        if (recycledSrc != src)
            recycledSrc.drawPixmap(src, srcX, srcY, srcWidth, srcHeight, 0, 0, dstX, dstY);

        ByteBuffer pixels = recycledSrc.getPixels();
        // The buffer must hold exactly four bytes for each output pixel.
        if (pixels.limit() != dstX * dstY * 4)
            throw new IllegalArgumentException("inputRGBA must be in RGBA format");

        // A duplicate is read, so the source's own position stays for the next call.
        int[] sourceBlur = toIntArray(pixels.duplicate());
        // Only the temporary copy is disposed; src itself is never disposed here.
        if (recycledSrc != src) recycledSrc.dispose();
        ByteBuffer buffer = toByteBuffer(boxBlur(sourceBlur, dstX, dstY, radius, iterations));

        Pixmap rgbaBlur = new Pixmap(dstX, dstY, Pixmap.Format.RGBA8888);
        // The new pixmap's buffer is filled from position zero and then flipped; the casts bind
        // clear and flip to Buffer's methods, which link the same way on Java 8 and later
        // runtimes.
        ByteBuffer target = rgbaBlur.getPixels();
        ((Buffer) target).clear();
        target.put(buffer);
        ((Buffer) target).flip();

        return rgbaBlur;
    }

}
