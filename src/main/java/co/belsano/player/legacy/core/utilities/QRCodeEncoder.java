/*
 * Takes the stored contents, format and size and uses ZXing's MultiFormatWriter, with a UTF-8
 * hint, to build a BitMatrix. The matrix is copied into a row-major ARGB pixel array, gray strokes
 * three pixels thick are painted over it near the corners, and the array becomes an ARGB_8888
 * Bitmap. The constructor only stores its inputs, so each call to encodeAsBitmap encodes again.
 */
package co.belsano.player.legacy.core.utilities;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * This class encodes a QR code in a Bitmap and marks its corners in gray
 **/
public final class QRCodeEncoder
{
    private String contents;
    private BarcodeFormat format;
    private int dimension;

    public QRCodeEncoder(String contents, BarcodeFormat format, int dimension)
    {
        this.contents = contents;
        this.format = format;
        this.dimension = dimension;
    }

    /**
     * Throws WriterException when ZXing cannot encode the contents in the chosen format.
     */
    public Bitmap encodeAsBitmap() throws WriterException
    {
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;
        final int GRAY = 0xFF888888;

        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatWriter writer = new MultiFormatWriter();
        // All later indexing uses the width and height read back from the matrix, not dimension.
        BitMatrix result = writer.encode(contents, format, dimension, dimension, hints);
        int width = result.getWidth();
        int height = result.getHeight();

        int totalPixels = width * height;
        int[] pixels = new int[totalPixels];

        // Fill QR code with black and white pixels
        for (int y = 0; y < height; y++)
        {
            // Pixel (x, y) sits at y*width+x, the same row-major layout as the width stride passed
            // to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++)
            {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        // Draw corner frame
        int frameOffset;

        // Top Left (horizontal)
        int borderWidth = width / 10;

        // Each stroke is one tenth of the width long. With width 300, borderWidth is 30, and this
        // loop paints indices 0-29, 300-329 and 600-629, the start of rows 0, 1 and 2.
        for (frameOffset = 0; frameOffset <= (width * 2); frameOffset += width)
        {
            for (int index = frameOffset; index < (frameOffset + borderWidth); index++)
            {
                pixels[index] = GRAY;
            }
        }

        // Top Right (horizontal)
        int limit = (height * 3) - borderWidth;

        // Steps by height as the row length. For a 300x300 matrix the offsets are 270, 570 and
        // 870, the last one equal to the limit 3*300-30, so the strokes cover the end of rows 0 to
        // 2.
        for (frameOffset = height - borderWidth; frameOffset <= limit; frameOffset += height)
        {
            for (int index = frameOffset; index < (frameOffset + borderWidth); index++)
            {
                pixels[index] = GRAY;
            }
        }

        // Top Left (vertical)
        for (frameOffset = height, limit = 1; frameOffset <= height + 2; limit++)
        {
            // Advancing by height moves down one row per write when the matrix is square.
            for (int index = frameOffset; index < frameOffset * borderWidth; index += height)
            {
                pixels[index] = GRAY;
            }

            frameOffset = height + limit;
        }

        // Top Right (vertical)
        for (frameOffset = height - 3, limit = -2; frameOffset <= height; limit++)
        {
            for (int index = frameOffset; index < frameOffset * borderWidth; index += height)
            {
                pixels[index] = GRAY;
            }

            frameOffset = height + limit;
        }

        // Bottom Right (horizontal)
        for (frameOffset = totalPixels - 1, limit = 0; limit < 3; frameOffset -= width, limit++)
        {
            // Walks left from the last pixel and then up one row per pass, painting the last
            // borderWidth pixels of the bottom three rows.
            for (int index = frameOffset; index > frameOffset - borderWidth; index--)
            {
                pixels[index] = GRAY;
            }
        }

        // Bottom Right (vertical)
        for (frameOffset = totalPixels - 1, limit = 0; limit < 3; limit++)
        {
            // Each pass paints one column upward from the bottom row; for side 300 that is 30
            // pixels, stopping above row 270. frameOffset then moves one column left, so the last
            // three columns are covered.
            for (int index = frameOffset; index > ((height - borderWidth) * width); index -= height)
            {
                pixels[index] = GRAY;
            }

            frameOffset--;
        }

        // Bottom Left (horizontal)
        for (frameOffset = (width * (height - 1)), limit = 0; limit < 3; frameOffset -= width, limit++)
        {
            // Starts at the first pixel of the last row and moves up one row per pass, painting
            // the first borderWidth pixels of the bottom three rows.
            for (int index = frameOffset; index < frameOffset + borderWidth; index++)
            {
                pixels[index] = GRAY;
            }
        }

        // Bottom Left (vertical)
        for (frameOffset = (width * (height - 1)), limit = 0; limit < 3; limit++)
        {
            // Paints columns 0, 1 and 2 upward, stepping by width while the index stays above row
            // height-borderWidth-1; for side 300 that is 30 pixels each.
            for (int index = frameOffset; index > ((height - borderWidth - 1) * width); index -= width)
            {
                pixels[index] = GRAY;
            }

            frameOffset++;
        }

        // ARGB_8888 keeps the full 32-bit colors from the array.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
