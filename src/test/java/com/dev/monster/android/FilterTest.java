/*
 * Each test puts the filter screen over a freshly launched home screen with a 40x20 red photo and
 * a listener that counts back presses and records every applied bitmap in order. tap clicks one
 * entry of the filter list, takes the latest recorded bitmap and checks that the preview shows
 * that same instance. The tests check that each filter is worked out from the untouched photo,
 * that the first entry hands back the photo itself, and that back reports without applying
 * anything.
 */
package com.dev.monster.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dev.monster.android.activity.LauncherActivity;

import java.util.ArrayList;
import java.util.List;

import monster.com.lib_filter.filter.FilterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    /**
     * JUnit makes a new test object for each test, so this list starts empty every time.
     */
    private final List<Bitmap> applied = new ArrayList<>();
    private int backs;
    private Bitmap photo;
    private View view;

    /** Opens the filter screen over the home screen the way the editors add it. */
    @Before
    public void open() {
        LauncherActivity activity = Flows.launch();
        photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        FilterFragment fragment = FilterFragment.newInstance(photo, null, new FilterFragment.FilterListener() {
            @Override public void onFilterBack() {
                backs++;
            }

            @Override public void onFilterApplied(Bitmap bitmap) {
                applied.add(bitmap);
            }
        });
        // commitNow runs the transaction before returning, so getView on the next line already has
        // the layout.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        view = fragment.getView();
    }

    private Bitmap tap(int index) {
        ((ViewGroup) view.findViewById(R.id.filter_list)).getChildAt(index).performClick();
        // If the click did not reach onFilterApplied, this returns an earlier bitmap or throws on
        // an empty list.
        Bitmap result = applied.get(applied.size() - 1);
        ImageView preview = (ImageView) view.findViewById(R.id.filter_preview);
        assertSame(result, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        return result;
    }

    private static void assertRgb(int r, int g, int b, int pixel) {
        String got = Integer.toHexString(pixel);
        // Up to 2 off per channel, inclusive; alpha is not compared.
        assertTrue(got, Math.abs(r - Color.red(pixel)) <= 2);
        assertTrue(got, Math.abs(g - Color.green(pixel)) <= 2);
        assertTrue(got, Math.abs(b - Color.blue(pixel)) <= 2);
    }

    @Test
    public void tapFiltersTheOriginalPictureAndOriginalGivesItBack() {
        ViewGroup list = (ViewGroup) view.findViewById(R.id.filter_list);
        assertTrue(list.getChildAt(0).isSelected());

        Bitmap grey = tap(1);
        assertEquals(40, grey.getWidth());
        assertEquals(20, grey.getHeight());
        assertRgb(76, 76, 76, grey.getPixel(5, 5));
        // The source photo stays red, so the filter wrote its result into a new bitmap.
        assertEquals(Color.RED, photo.getPixel(5, 5));
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(0).isSelected());

        // Invert works on the original red, not on the grey picture before it.
        assertRgb(0, 255, 255, tap(3).getPixel(5, 5));

        // The first entry returns the very photo passed to newInstance, not a copy.
        assertSame(photo, tap(0));
        assertEquals(3, applied.size());
    }

    @Test
    public void backCallsOnFilterBackAndKeepsLastFilteredPicture() {
        Bitmap grey = tap(1);
        view.findViewById(R.id.filter_back).performClick();
        assertEquals(1, backs);
        assertEquals(1, applied.size());
        assertSame(grey, applied.get(0));
    }
}
