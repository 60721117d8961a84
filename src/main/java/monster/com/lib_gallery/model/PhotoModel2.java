/*
 * A plain holder for a path, an int bucketName, and a rotation and orientation reached through
 * accessors. Every field starts at null or zero.
 */
package monster.com.lib_gallery.model;

public class PhotoModel2 {
    public String path = null;
    public int bucketName = 0;
    private int rotation = 0;
    private String orientation = null;

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
