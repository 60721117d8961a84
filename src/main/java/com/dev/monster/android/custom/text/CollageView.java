/*
 * Draws its items in list order with each item's alpha and frames the selected one. At ACTION_DOWN
 * a touch picks a target; the rest of the gesture drags it, feeds it to the scale and rotation
 * detectors, or ends as a tap, long press or release reported to that item's listener. The view
 * also acts as a text editor: it takes focus and an input connection, and committed text,
 * deletions and key presses all pass through type to the current TextItem. Items join through
 * addItem and are selected by a touch or selectLastItem.
 */
package com.dev.monster.android.custom.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.dev.monster.android.custom.gesture.RotationHelper;

/**
 * Transparent layer over the photo holding texts and stickers. A touch selects the top item under
 * the finger; one finger drags it, two fingers scale and rotate it. Typed keys go to the selected
 * text.
 */
public class CollageView extends View {
    /**
     * List order is z-order, so drawing walks it forwards and the hit test in ACTION_DOWN walks it
     * backwards to find the topmost item.
     */
    private final CollageItemList items = new CollageItemList();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final RotationHelper rotationHelper;
    /**
     * The selected item: it is framed in onDraw and receives typed text. A touch that lands on an
     * item makes it current, and a touch that ends on empty space clears it.
     */
    private CollageItem current;
    // The item under the finger at ACTION_DOWN, or null.
    private CollageItem touched;
    /**
     * Whether the touched item was already selected before this touch; it becomes the second
     * argument of onItemEdit.
     */
    private boolean wasCurrent;
    /**
     * Set once the finger leaves the touch slop or a second finger lands; a moved touch ends as
     * onItemReleased instead of a tap.
     */
    private boolean moved;
    /**
     * Once a second finger lands, one-finger dragging stays off for the rest of the touch.
     */
    private boolean multiTouch;
    private boolean longPressed;
    private float lastX;
    private float lastY;
    /**
     * The helper angle already applied to the item, so each onRotate applies only the change since
     * the previous call.
     */
    private float lastAngle;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFF00B0FF);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                // mapRadius(1f) gives the item's current scale. Example: at 0.5 with f = 1.1, the
                // new scale 0.55 is applied. A step that would leave (0.1, 20) is skipped whole,
                // not clamped.
                float s = touched.getMatrix().mapRadius(1f) * f;
                if (s > 0.1f && s < 20f) {
                    float[] c = touched.center();
                    // Scaling about the item's own centre keeps that centre fixed on screen.
                    touched.getMatrix().postScale(f, f, c[0], c[1]);
                    invalidate();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Setting this flag stops the following ACTION_UP from reporting the touch as an
                // edit tap.
                longPressed = true;
                if (touched != null) touched.listener.onItemLongPressed(touched);
            }
        });
        rotationHelper = new RotationHelper(new RotationHelper.RotationListener() {
            @Override
            public void onRotate(RotationHelper helper) {
                if (touched == null) return;
                float[] c = touched.center();
                // The helper's angle is negative for a clockwise turn of the fingers.
                touched.getMatrix().postRotate(lastAngle - helper.getAngle(), c[0], c[1]);
                // The rotation is lastAngle minus the new angle. Example: helper angles of 0, -10
                // and -25 give postRotate calls of 10 and then 15 degrees.
                lastAngle = helper.getAngle();
                invalidate();
            }
        });
    }

    // Appends the item on top, centred at (width / 2, h / 2) and shrunk to at most half the view.
    public void addItem(CollageItem item, int h) {
        // The width comes from the laid-out view and the height from the caller. Example: with w =
        // 1080, h = 1200 and an 800×400 bitmap, scale = min(1, 540 / 800) = 0.675, giving 540×270
        // placed at (270, 465).
        int w = getWidth();
        float size = Math.max(item.getBitmap().getWidth(), item.getBitmap().getHeight());
        float scale = Math.min(1f, Math.min(w, h) / 2f / size);
        item.getMatrix().setScale(scale, scale);
        item.getMatrix().postTranslate((w - item.getBitmap().getWidth() * scale) / 2f,
                (h - item.getBitmap().getHeight() * scale) / 2f);
        // The new item is on top but not selected; selectLastItem selects it.
        items.add(item);
    }

    public void selectLastItem() {
        // Selects the topmost item, which is the one addItem appended last; with no items, get
        // throws.
        setCurrent(items.get(items.size() - 1));
    }

    public void clearSelection() {
        current = null;
        invalidate();
    }

    public CollageItem getCurrentItem() {
        return current;
    }

    public CollageItemList getListItem() {
        return items;
    }

    public void showKeyboard() {
        requestFocus();
        imm().showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard() {
        imm().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setCurrent(CollageItem item) {
        current = item;
        // Restarting input makes the keyboard request a new connection for the newly selected
        // item.
        imm().restartInput(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (CollageItem item : items) {
            // The paint is shared, so the alpha has to be set again before each item is drawn.
            paint.setAlpha(item.alpha);
            canvas.drawBitmap(item.getBitmap(), item.getMatrix(), paint);
        }
        if (current != null) {
            float w = current.getBitmap().getWidth(), h = current.getBitmap().getHeight();
            // Eight points form four segments (top, right, bottom, left). Mapping them through the
            // matrix lets the frame follow the item's rotation and scale.
            float[] p = {0, 0, w, 0, w, 0, w, h, w, h, 0, h, 0, h, 0, 0};
            current.getMatrix().mapPoints(p);
            canvas.drawLines(p, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                // The loop stops at the first hit from the top, so an item covered by another one
                // cannot be picked.
                for (int i = items.size() - 1; i >= 0 && touched == null; i--) {
                    if (items.get(i).contains(x, y)) touched = items.get(i);
                }
                wasCurrent = touched != null && touched == current;
                moved = multiTouch = longPressed = false;
                lastX = x;
                lastY = y;
                if (touched != null && !wasCurrent) {
                    setCurrent(touched);
                    // onTextItemSelected fires only when a text becomes selected, not on a touch
                    // of the text that is already selected.
                    if (touched instanceof TextItem) touched.listener.onTextItemSelected(touched);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Marking the touch as moved makes it end as a release, not a tap. lastAngle
                // restarts at 0 together with the helper's angle.
                multiTouch = moved = true;
                lastAngle = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger drags once it has left the touch slop; after a two-finger gesture the
                // item stays put until the next touch.
                if (multiTouch || !moved && Math.hypot(x - lastX, y - lastY) < 8 * getResources().getDisplayMetrics().density) break;
                moved = true;
                if (touched != null) {
                    // Moves by the change since the last applied position, in view pixels, after
                    // any rotation or scale.
                    touched.getMatrix().postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (touched == null) {
                    // A touch on empty space deselects.
                    CollageItem item = current;
                    if (item != null) item.listener.onItemTouchEnded(item);
                    clearSelection();
                } else if (moved) {
                    touched.listener.onItemReleased(touched);
                } else if (!longPressed) {
                    // A tap on the item already selected asks to edit it; a first tap opens it expanded.
                    touched.listener.onItemEdit(touched, wasCurrent);
                }
                break;
        }
        // The gesture detector sees every event so that a long press can be detected. The scale
        // and rotation detectors get events only with a target, because their callbacks act on
        // touched.
        gestureDetector.onTouchEvent(event);
        if (touched != null) {
            scaleDetector.onTouchEvent(event);
            rotationHelper.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks for multi-line text, and turns off the extract UI so the keyboard's full-screen
        // editor does not cover the view.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // Committed text is always appended, because edit works only at the end of the
                // item's text.
                type(text, 0);
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Removes beforeLength characters from the end and ignores afterLength, since the
                // item's text has no cursor.
                type(null, beforeLength);
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are taken only while a text is selected; otherwise the default handling applies.
        if (current instanceof TextItem) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                type(null, 1);
                return true;
            } else if (event.getUnicodeChar() != 0) {
                type(String.valueOf((char) event.getUnicodeChar()), 0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void type(CharSequence text, int delete) {
        // Does nothing unless the selection is a TextItem, so typing while a sticker is selected
        // is dropped.
        if (current instanceof TextItem) {
            ((TextItem) current).edit(text, delete);
            invalidate();
        }
    }
}
