package com.dev.monster.android.custom.flares;

import android.content.Context;

import monster.com.lib_scrapbook.bitmap.BitmapLoader;

/**
 * The six flare groups, in the order of the icons flares/flare_icon/f1..f6.png. Group i draws
 * flares/flare/flare_i.png along a line from a source glow across the picture.
 */
public class FlareProvider {
    private static final int COUNT = 6;
    private final FlareItem[] items = new FlareItem[COUNT];

    public FlareProvider(Context context) {
        for (int i = 0; i < COUNT; i++) {
            // The source sits at one of three spots along the top; the smaller flares head to
            // the opposite side.
            float x = 0.2f + 0.3f * (i % 3);
            float y = i < 3 ? 0.2f : 0.35f;
            float dx = 0.5f - x;
            float dy = 0.5f - y;
            float[] spots = {x, y, 0.35f, x + dx, y + dy, 0.06f, x + 1.6f * dx, y + 1.6f * dy, 0.12f,
                    x + 2.2f * dx, y + 2.2f * dy, 0.04f};
            items[i] = new FlareGroupItem(new FlareGroup(BitmapLoader.loadAsset(context.getResources(),
                    "flares/flare/flare_" + (i + 1) + ".png"), spots));
        }
    }

    public int getCount() {
        return COUNT;
    }

    public FlareItem getItem(int position) {
        return items[position];
    }
}
