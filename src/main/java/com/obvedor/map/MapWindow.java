/*
 * Tracks a viewport in pixel coordinates as a center point with fixed width and height; move and
 * setCenter shift that center, and the edge getters derive from it.
 */
package com.obvedor.map;

public class MapWindow {
	private Point pos;

    private int width;
    
    private int height;

    public MapWindow(int width, int height) {
        pos = new Point(0, 0);
        this.width = width;
        this.height = height;
    }

    public void move(int dx, int dy) {
        pos.translate(dx, dy);
    }

    public void setCenter(int x, int y) {
        pos.setValue(x, y);
    }

    public int getMinX() {
        // Half-size uses integer division, so width 5 with center x 10 gives min 8 and max 12.
        return (pos.getX() - (width / 2));
    }
    
    public int getMinY() {
        return (pos.getY() - (height / 2));
    }
    
    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getMaxX() {
        return (pos.getX() + (width / 2));
    }
    
    public int getMaxY() {
        return (pos.getY() + (height / 2));
    }

    /**
     * Returns the stored Point itself, so changing it moves this window.
     */
    public Point getCenter() {
        return pos;
    }
}
