package com.dev.monster.android.custom.text;

import java.util.ArrayList;

/**
 * The items of a CollageView in z-order: index 0 is drawn first, at the bottom.
 */
public class CollageItemList extends ArrayList<CollageItem> {
}
