package monster.com.lib_scrapbook.customview.layout;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import monster.com.lib_scrapbook.ScrapbookAssets;

/**
 * The background sets: item i is built from the ScrapbookAssets list "bg_" + (i + 1).
 */
public class LayoutLoader {
    private final List<LayoutItem> items = new ArrayList<>();

    public LayoutLoader(Context context, int count) {
        for (int i = 1; i <= count; i++) {
            items.add(new LayoutItem(ScrapbookAssets.paths.get(ScrapbookAssets.BG_PREFIX + i)));
        }
    }

    public List<LayoutItem> getItems() {
        return items;
    }
}
