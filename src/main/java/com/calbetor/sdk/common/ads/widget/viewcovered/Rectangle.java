package com.calbetor.sdk.common.ads.widget.viewcovered;

/**
 * A rectangle by its corner (x, y), its length along x and its width along y.
 */
public class Rectangle {
    private final double x;
    private final double y;
    private final double length;
    private final double width;

    /**
     * No check on the values: a negative length or width is kept as given.
     */
    public Rectangle(double x, double y, double length, double width) {
        this.x = x;
        this.y = y;
        this.length = length;
        this.width = width;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getLength() {
        return length;
    }

    public double getWidth() {
        return width;
    }
}
