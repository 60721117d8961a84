/*
 * Builds a static registry that maps asset group names to lists of image paths relative to the
 * app's assets. loadPaths assembles a fresh map of the pattern groups and the square frame group,
 * then merges it into the shared paths map through addPaths. The path lists come from two private
 * generators that only format numbered file names; no file is opened or checked here. paths is
 * created in the static initializer, so addPaths and loadPaths can be called in any order once the
 * class is loaded.
 */
package monster.com.lib_scrapbook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrapbookAssets {
    public static final String LAYOUT_PREFIX = "layout_";
    public static final String BG_PREFIX = "bg_";
    public static final String BORDER_PREFIX = "border_";
    public static final String STICKER = "sticker";
    public static final String PATTERN = "pattern";
    public static final String SQUARE_FRAME = "square_frame";
    /**
     * Number of pattern groups loadPaths registers, under the keys pattern1 through pattern7.
     */
    public static final int PATTERN_COUNT = 7;
    /**
     * Serves both as the number of files in the frame list (border_0 to border_36) and as the loop
     * bound in loadPaths.
     */
    public static final int FRAME_COUNT = 37;
    /**
     * Public, mutable map shared by all callers, keyed by group name such as "pattern3" or
     * "square_frame". The static block gives it an empty HashMap, so it is not null unless a
     * caller reassigns it.
     */
    public static Map<String, List<String>> paths = null;

    static {
        paths = new HashMap<>();
    }

    /**
     * Merges with putAll, so a key that is already present has its list replaced, not extended. A
     * null argument makes putAll throw a NullPointerException.
     */
    public static void addPaths(Map<String, List<String>> newPaths) {
        paths.putAll(newPaths);
    }

    public static void loadPaths() {
        // Filled in a separate map and merged at the end, so the shared map changes once, after
        // every list is built.
        Map<String, List<String>> loadedPaths = new HashMap<>();

        //load pattern path
        for (int i = 1; i <= PATTERN_COUNT; i++) {
            // Keys join the PATTERN word and the group number with no separator. For i = 3 the key
            // is "pattern3", mapped to 12 paths under square_bg/pattern/3/.
            loadedPaths.put(PATTERN + i, patternPaths(i));
        }

        //load square frame
        for (int i = 0; i < FRAME_COUNT; i++) {
            // Each pass writes the same key, so the map ends with a single square_frame entry
            // holding 37 paths.
            loadedPaths.put(SQUARE_FRAME, framePaths());
        }

        addPaths(loadedPaths);
    }

    /**
     * Formats pattern_<n> file names under square_bg/pattern/<order>/, numbered from 1. Groups 6
     * and 7 have 11 files and the others 12. Groups 8, 11 and 12 end in .png instead of .jpg. An
     * order with no case, such as 0 or 13, returns an empty list rather than null.
     */
    private static ArrayList<String> patternPaths(int order) {
        ArrayList<String> patterns = new ArrayList<>();
        switch (order) {
            case 1:
                patterns.clear();
                for (int i = 1; i <= 12; i++) {
                    String path = "square_bg/pattern/1/pattern_" + i + ".jpg";
                    patterns.add(path);
                }
                break;
            case 2:
                patterns.clear();
                for (int i = 1; i <= 12; i++) {
                    String path = "square_bg/pattern/2/pattern_" + i + ".jpg";
                    patterns.add(path);
                }
                break;
            case 3:
                patterns.clear();
                for (int i = 1; i <= 12; i++) {
                    String path = "square_bg/pattern/3/pattern_" + i + ".jpg";
                    patterns.add(path);
                }
                break;
            case 4:
                patterns.clear();
                for (int i = 1; i <= 12; i++) {
                    String path = "square_bg/pattern/4/pattern_" + i + ".jpg";
                    patterns.add(path);
                }
                break;
            case 5:
                patterns.clear();
                for (int i = 1; i <= 12; i++) {
                    String path = "square_bg/pattern/5/pattern_" + i + ".jpg";
                    patterns.add(path);
                }
                break;
            case 6:
                patterns.clear();
                // Only 11 entries here: order 6 yields pattern_1.jpg through pattern_11.jpg.
                for (int i = 1; i <= 11; i++) {
                    String path = "square_bg/pattern/6/pattern_" + i + ".jpg";
                    patterns.add(path);
                }
                break;
            case 7:
                patterns.clear();
                for (int i = 1; i <= 11; i++) {
                    String path = "square_bg/pattern/7/pattern_" + i + ".jpg";
                    patterns.add(path);
                }
                break;
            case 8:
                patterns.clear();
                for (int i = 1; i <= 12; i++) {
                    String path = "square_bg/pattern/8/pattern_" + i + ".png";
                    patterns.add(path);
                }
                break;
            case 9:
                patterns.clear();
                for (int i = 1; i <= 12; i++) {
                    String path = "square_bg/pattern/9/pattern_" + i + ".jpg";
                    patterns.add(path);
                }
                break;
            case 10:
                patterns.clear();
                for (int i = 1; i <= 12; i++) {
                    String path = "square_bg/pattern/10/pattern_" + i + ".jpg";
                    patterns.add(path);
                }
                break;
            case 11:
                patterns.clear();
                for (int i = 1; i <= 12; i++) {
                    String path = "square_bg/pattern/11/pattern_" + i + ".png";
                    patterns.add(path);
                }
                break;
            case 12:
                patterns.clear();
                for (int i = 1; i <= 12; i++) {
                    String path = "square_bg/pattern/12/pattern_" + i + ".png";
                    patterns.add(path);
                }
                break;
        }
        return patterns;
    }

    /**
     * Frame files are numbered from zero, unlike the patterns. With FRAME_COUNT 37 the list runs
     * from square_frame/frame/border_0.png to border_36.png.
     */
    private static ArrayList<String> framePaths() {
        ArrayList<String> frames = new ArrayList<>();
        frames.clear();
        for (int i = 0; i < FRAME_COUNT; i++) {
            String path = "square_frame/frame/border_" + i + ".png";
            frames.add(path);
        }
        return frames;
    }
}
