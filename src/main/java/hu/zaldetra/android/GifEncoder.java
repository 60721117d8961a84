/*
 * Builds an animated GIF in a stream. start opens the file and writes the signature, each addFrame
 * appends one frame, and finish writes the trailer and closes the file; addFrame and finish return
 * false while out is null. The first frame also writes the logical screen, its global palette and,
 * when repeat is zero or more, the loop block. So repeat must be set before the first frame, and
 * delay applies to frames added after it is set.
 */
package hu.zaldetra.android;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF89a file frame by frame. Each frame gets its own 256-colour palette from
 * ColorQuantizer (global for the first frame, local after) and is packed by LzwEncoder.
 */
public class GifEncoder {
    private OutputStream out;
    private int delay; // hundredths of a second
    private int repeat = -1;
    private boolean firstFrame;

    public GifEncoder() {
    }

    public boolean start(String path) {
        try {
            // The save folder may not exist yet on a new device.
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            out = new BufferedOutputStream(new FileOutputStream(path));
            out.write("GIF89a".getBytes("US-ASCII"));
            firstFrame = true;
            return true;
        } catch (IOException e) {
            out = null;
            return false;
        }
    }

    public void setDelay(int ms) {
        // Worked example: 75 ms becomes 7.5 and rounds to 8, which is 80 ms.
        delay = Math.round(ms / 10f);
    }

    /** 0 loops forever; a negative value writes no loop block. */
    public void setRepeat(int n) {
        repeat = n;
    }

    public boolean addFrame(Bitmap bmp) {
        if (out == null || bmp == null) return false;
        try {
            int w = bmp.getWidth(), h = bmp.getHeight();
            int[] argb = new int[w * h];
            bmp.getPixels(argb, 0, w, 0, 0, w, h);
            byte[] rgb = new byte[w * h * 3];
            for (int i = 0; i < argb.length; i++) {
                // Alpha is dropped; only the red, green and blue bytes go to the quantizer.
                rgb[i * 3] = (byte) (argb[i] >> 16);
                rgb[i * 3 + 1] = (byte) (argb[i] >> 8);
                rgb[i * 3 + 2] = (byte) argb[i];
            }
            ColorQuantizer q = new ColorQuantizer(rgb, rgb.length, 10);
            byte[] palette = q.quantize();
            byte[] indexed = new byte[w * h];
            // Each pixel is replaced by the palette index the quantizer gives for its colour, one
            // byte per pixel.
            for (int i = 0; i < indexed.length; i++)
                indexed[i] = (byte) q.searchIndex(rgb[i * 3] & 0xff, rgb[i * 3 + 1] & 0xff, rgb[i * 3 + 2] & 0xff);
            if (firstFrame) {
                // logical screen: global table of 256 colours
                writeShort(w);
                writeShort(h);
                out.write(new byte[]{(byte) 0xF7, 0, 0});
                out.write(palette);
                // The application block has to come after the global table and before the first
                // image, which is why it is written here, once.
                if (repeat >= 0) {
                    out.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
                    out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                    out.write(new byte[]{3, 1});
                    writeShort(repeat);
                    out.write(0);
                }
            }
            // graphic control: no transparency, then the image descriptor
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
            writeShort(delay);
            out.write(new byte[]{0, 0, 0x2C, 0, 0, 0, 0});
            writeShort(w);
            writeShort(h);
            // The first frame uses the global table, so its descriptor flags none. Later frames
            // flag a local 256-entry table and write their own palette right after the descriptor.
            if (firstFrame) {
                out.write(0);
            } else {
                out.write(0x87);
                out.write(palette);
            }
            // A minimum code size of 8 matches the 8-bit palette indices.
            new LzwEncoder(w, h, indexed, 8).encodeAll(out);
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (out == null) return false;
        try {
            // 0x3B is the GIF trailer byte that ends the file.
            out.write(0x3B);
            out.flush();
            out.close();
            out = null;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * GIF stores 16-bit values little-endian, with the low byte first.
     */
    private void writeShort(int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
