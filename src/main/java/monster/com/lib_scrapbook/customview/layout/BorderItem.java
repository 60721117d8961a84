package monster.com.lib_scrapbook.customview.layout;

/**
 * A border set the border menu offers; see StickerBorder.
 */
public class BorderItem {
}
