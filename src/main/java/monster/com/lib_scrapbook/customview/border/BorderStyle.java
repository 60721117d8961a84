package monster.com.lib_scrapbook.customview.border;

/**
 * Style of the photo borders; FreeView keeps the last one given, a null style changes nothing.
 */
public class BorderStyle {
}
