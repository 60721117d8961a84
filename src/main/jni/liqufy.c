/*
 * Native liquify engine behind hu.zaldetra.android.CLiquifyC. One global state: untouched copies
 * of the work image (O) and of the source image (S0), and a displacement field (DX, DY) over the
 * work image used as a backward map: shown(p) = O(p + m * D(p)). Pixels go through
 * android.graphics.Bitmap getPixels/setPixels.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>

static int W, H, SW, SH;
static unsigned int *O, *S0;
static float *DX, *DY;

enum { MAGNIFY, MINIFY, SWIRL_CW, SWIRL_CCW, PIXELMOVE, UNDO };

/* Copies a w*h block at (x, y) between the bitmap and a packed buffer. */
static void pixels(JNIEnv *e, jobject bmp, unsigned int *buf, int x, int y, int w, int h, int set)
{
    jintArray a = (*e)->NewIntArray(e, w * h);
    jclass c = (*e)->GetObjectClass(e, bmp);
    jmethodID m = (*e)->GetMethodID(e, c, set ? "setPixels" : "getPixels", "([IIIIIII)V");
    if (set) (*e)->SetIntArrayRegion(e, a, 0, w * h, (jint *) buf);
    (*e)->CallVoidMethod(e, bmp, m, a, 0, w, x, y, w, h);
    if (!set) (*e)->GetIntArrayRegion(e, a, 0, w * h, (jint *) buf);
    (*e)->DeleteLocalRef(e, a);
    (*e)->DeleteLocalRef(e, c);
}

static float clampf(float v, float hi) { return v < 0 ? 0 : (v > hi ? hi : v); }

/* Bilinear sample of an ARGB image, clamped at the edges. */
static unsigned int sample(const unsigned int *img, int w, int h, float x, float y)
{
    x = clampf(x, w - 1);
    y = clampf(y, h - 1);
    int x0 = (int) x, y0 = (int) y, x1 = x0 + (x0 < w - 1), y1 = y0 + (y0 < h - 1);
    float fx = x - x0, fy = y - y0;
    unsigned int a = img[y0 * w + x0], b = img[y0 * w + x1], c = img[y1 * w + x0], d = img[y1 * w + x1], r = 0;
    for (int s = 0; s < 32; s += 8) {
        float top = ((a >> s) & 255) * (1 - fx) + ((b >> s) & 255) * fx;
        float bot = ((c >> s) & 255) * (1 - fx) + ((d >> s) & 255) * fx;
        r |= (unsigned int) (top * (1 - fy) + bot * fy + 0.5f) << s;
    }
    return r;
}

/* Bilinear sample of the displacement field at work coordinates. */
static void field(float x, float y, float *dx, float *dy)
{
    x = clampf(x, W - 1);
    y = clampf(y, H - 1);
    int x0 = (int) x, y0 = (int) y, x1 = x0 + (x0 < W - 1), y1 = y0 + (y0 < H - 1);
    float fx = x - x0, fy = y - y0;
    int i00 = y0 * W + x0, i10 = y0 * W + x1, i01 = y1 * W + x0, i11 = y1 * W + x1;
    *dx = (DX[i00] * (1 - fx) + DX[i10] * fx) * (1 - fy) + (DX[i01] * (1 - fx) + DX[i11] * fx) * fy;
    *dy = (DY[i00] * (1 - fx) + DY[i10] * fx) * (1 - fy) + (DY[i01] * (1 - fx) + DY[i11] * fx) * fy;
}

/* Renders the block [x0,x1]x[y0,y1] of the work bitmap at morph amount m. */
static void render(JNIEnv *e, jobject bmp, int x0, int y0, int x1, int y1, float m)
{
    int w = x1 - x0 + 1, h = y1 - y0 + 1;
    if (w <= 0 || h <= 0) return;
    unsigned int *buf = malloc(sizeof(int) * w * h);
    for (int y = y0; y <= y1; y++)
        for (int x = x0; x <= x1; x++) {
            int i = y * W + x;
            buf[(y - y0) * w + x - x0] = sample(O, W, H, x + m * DX[i], y + m * DY[i]);
        }
    pixels(e, bmp, buf, x0, y0, w, h, 1);
    free(buf);
}

static void release(void)
{
    free(O); free(S0); free(DX); free(DY);
    O = S0 = NULL;
    DX = DY = NULL;
}

JNIEXPORT void JNICALL Java_hu_zaldetra_android_CLiquifyC_Init(JNIEnv *e, jobject self,
        jobject work, jint w, jint h, jobject src, jint sw, jint sh)
{
    release();
    W = w; H = h; SW = sw; SH = sh;
    O = malloc(sizeof(int) * W * H);
    S0 = malloc(sizeof(int) * SW * SH);
    DX = calloc(W * H, sizeof(float));
    DY = calloc(W * H, sizeof(float));
    pixels(e, work, O, 0, 0, W, H, 0);
    pixels(e, src, S0, 0, 0, SW, SH, 0);
}

JNIEXPORT void JNICALL Java_hu_zaldetra_android_CLiquifyC_UpdateEffectC(JNIEnv *e, jobject self,
        jobject bmp, jint left, jint top, jfloat cx, jfloat cy, jfloat vx, jfloat vy, jint type,
        jfloat s, jfloat r, jint panX, jint panY, jfloat zoom)
{
    if (!DX || r <= 0 || (type == PIXELMOVE && vx == 0 && vy == 0)) return;
    int x0 = left, y0 = top;
    int x1 = (int) (cx + r) < W - 1 ? (int) (cx + r) : W - 1;
    int y1 = (int) (cy + r) < H - 1 ? (int) (cy + r) : H - 1;
    int w = x1 - x0 + 1, h = y1 - y0 + 1;
    if (w <= 0 || h <= 0) return;
    float *nx = malloc(sizeof(float) * w * h * 2), *ny = nx + w * h;
    for (int y = y0; y <= y1; y++)
        for (int x = x0; x <= x1; x++) {
            int i = y * W + x, j = (y - y0) * w + x - x0;
            float px = x - cx, py = y - cy, d2 = (px * px + py * py) / (r * r);
            nx[j] = DX[i];
            ny[j] = DY[i];
            if (d2 >= 1) continue;
            float f = (1 - d2) * (1 - d2) * s, tx = 0, ty = 0;
            if (type == UNDO) {
                nx[j] = DX[i] * (1 - 0.3f * f);
                ny[j] = DY[i] * (1 - 0.3f * f);
                continue;
            } else if (type == PIXELMOVE) {
                tx = f * vx; ty = f * vy;
            } else if (type == MAGNIFY || type == MINIFY) {
                float k = type == MAGNIFY ? -0.1f * f : 0.1f * f;
                tx = k * px; ty = k * py;
            } else {
                /* sample from the point turned the other way, so the picture turns as named */
                float a = type == SWIRL_CW ? -0.15f * f : 0.15f * f, c = cosf(a), sn = sinf(a);
                tx = c * px - sn * py - px;
                ty = sn * px + c * py - py;
            }
            field(x + tx, y + ty, &nx[j], &ny[j]);
            nx[j] += tx;
            ny[j] += ty;
        }
    for (int y = y0; y <= y1; y++) {
        memcpy(DX + y * W + x0, nx + (y - y0) * w, sizeof(float) * w);
        memcpy(DY + y * W + x0, ny + (y - y0) * w, sizeof(float) * w);
    }
    free(nx);
    render(e, bmp, x0, y0, x1, y1, 1);
}

JNIEXPORT void JNICALL Java_hu_zaldetra_android_CLiquifyC_UpdateMorph(JNIEnv *e, jobject self,
        jobject bmp, jfloat amount)
{
    if (DX) render(e, bmp, 0, 0, W - 1, H - 1, amount);
}

JNIEXPORT void JNICALL Java_hu_zaldetra_android_CLiquifyC_UpdateEffectOrig(JNIEnv *e, jobject self,
        jobject bmp, jint cw, jint ch)
{
    if (!DX || cw <= 0 || ch <= 0) return;
    unsigned int *buf = malloc(sizeof(int) * cw * ch);
    float fx = (float) W / cw, fy = (float) H / ch, sx = (float) SW / cw, sy = (float) SH / ch;
    for (int y = 0; y < ch; y++)
        for (int x = 0; x < cw; x++) {
            float dx, dy;
            field(x * fx, y * fy, &dx, &dy);
            buf[y * cw + x] = sample(S0, SW, SH, (x + dx / fx) * sx, (y + dy / fy) * sy);
        }
    pixels(e, bmp, buf, 0, 0, cw, ch, 1);
    free(buf);
}

JNIEXPORT void JNICALL Java_hu_zaldetra_android_CLiquifyC_Restart(JNIEnv *e, jobject self, jobject bmp)
{
    if (!DX) return;
    memset(DX, 0, sizeof(float) * W * H);
    memset(DY, 0, sizeof(float) * W * H);
    pixels(e, bmp, O, 0, 0, W, H, 1);
}

JNIEXPORT void JNICALL Java_hu_zaldetra_android_CLiquifyC_Terminate(JNIEnv *e, jobject self)
{
    release();
}
