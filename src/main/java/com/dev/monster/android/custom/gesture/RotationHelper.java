/*
 * Tracks the angle of the line from pointer 0 to pointer 1. On every move while at least two
 * fingers are down, it reports how far that line has turned since the second finger landed. The
 * state lives in startAngle, angle and rotating; any finger going up or a cancel ends the gesture,
 * and the listener is called only from moves.
 */
package com.dev.monster.android.custom.gesture;

import android.view.MotionEvent;

/**
 * Two-finger rotation detector. getAngle() is the start angle of the finger line minus its current
 * angle, in degrees within (-180, 180]; it restarts from 0 when a second finger goes down.
 */
public class RotationHelper {
    private RotationListener listener;
    private float startAngle;
    private float angle;
    private boolean rotating;

    public RotationHelper(RotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a gesture, so a third finger landing does not
                // reset startAngle.
                if (event.getPointerCount() == 2) {
                    startAngle = lineAngle(event);
                    angle = 0;
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    // The wrap keeps the result in (-180, 180]: a start of 170 and a current angle
                    // of -170 give 340, which becomes -20.
                    angle = startAngle - lineAngle(event);
                    while (angle > 180) angle -= 360;
                    while (angle <= -180) angle += 360;
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
            default:
                break;
        }
        // Returns true for every event, so the result does not say whether a rotation happened.
        return true;
    }

    private static float lineAngle(MotionEvent e) {
        // Uses atan2 on screen coordinates, where y grows downward.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    public interface RotationListener {
        void onRotate(RotationHelper helper);
    }
}
