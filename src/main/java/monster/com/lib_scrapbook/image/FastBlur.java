package monster.com.lib_scrapbook.image;

import android.graphics.Bitmap;

/**
 * Stack blur: each pass weights the neighbours within radius by (radius + 1 - distance), first
 * along the rows, then along the columns, kept as running sums so the cost does not grow with the
 * radius.
 */
public class FastBlur {

    /** Null when radius < 1. canReuseInBitmap blurs a mutable input in place, else a copy. */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) return null;
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        pass(pix, w, h, 1, w, radius);
        pass(pix, h, w, w, 1, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs `lines` lines of n pixels; pixel x of line y is pix[y * lineStep + x * step]. */
    private static void pass(int[] pix, int n, int lines, int step, int lineStep, int r) {
        int[] in = new int[n], out = new int[n];
        int div = (r + 1) * (r + 1);
        for (int y = 0; y < lines; y++) {
            for (int x = 0; x < n; x++) in[x] = pix[y * lineStep + x * step];
            java.util.Arrays.fill(out, 0);
            for (int s = 0; s < 32; s += 8) {
                int sum = 0, inSum = 0, outSum = (r + 1) * ch(in, 0, s);
                for (int i = -r; i <= r; i++) sum += (r + 1 - Math.abs(i)) * ch(in, i, s);
                for (int i = 1; i <= r + 1; i++) inSum += ch(in, i, s);
                for (int x = 0; x < n; x++) {
                    out[x] |= (sum / div) << s;
                    sum += inSum - outSum;
                    outSum += ch(in, x + 1, s) - ch(in, x - r, s);
                    inSum += ch(in, x + r + 2, s) - ch(in, x + 1, s);
                }
            }
            for (int x = 0; x < n; x++) pix[y * lineStep + x * step] = out[x];
        }
    }

    /** Channel at bit s of pixel i, the edge pixels standing in beyond the ends. */
    private static int ch(int[] p, int i, int s) {
        return p[Math.max(0, Math.min(p.length - 1, i))] >>> s & 0xff;
    }
}
