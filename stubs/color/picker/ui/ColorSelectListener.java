// Stand-in for the colour picker module's ColorSelectListener (no registry serves it).
package color.picker.ui;

public interface ColorSelectListener {
    void onColorSelected(int color);
}
