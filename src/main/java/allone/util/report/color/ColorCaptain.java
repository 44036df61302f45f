/*
 * Holds the five AWT colors a report is drawn with: white background, black foreground, a light
 * gray background and black text for the header, and dark gray lines. Each getter returns the
 * stored field, and each setter replaces it with its argument as given, without checks, so a null
 * can be stored and read back later.
 */
package allone.util.report.color;

import java.awt.Color;

public class ColorCaptain {
    /**
     * These defaults hold from construction until a setter replaces them; the empty constructor
     * adds nothing.
     */
    private Color backgroundColor = Color.white;
    private Color foregroundColor = Color.black;
    private Color headBackgroundColor = Color.lightGray;
    private Color headForegroundColor = Color.black;
    private Color lineColor = Color.darkGray;

    public ColorCaptain() {
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public Color getHeadBackgroundColor() {
        return headBackgroundColor;
    }

    public Color getHeadForegroundColor() {
        return headForegroundColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setHeadBackgroundColor(Color headBackgroundColor) {
        this.headBackgroundColor = headBackgroundColor;
    }

    public void setHeadForegroundColor(Color headForegroundColor) {
        this.headForegroundColor = headForegroundColor;
    }
}
