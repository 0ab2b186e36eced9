/*
 * Holds an axis-aligned rectangle as x, y, width and height, with an inclusive point hit test, two
 * containment tests between rectangles and a copy. The getters, hit test and clone are
 * synchronized on the instance, while setDispalyArea and the static containment tests read and
 * write the fields directly.
 */
package com.zalrolio.vod.opengl.uiobject;

public class Area {
    protected int x = 0;
    protected int y = 0;
    protected int width = 0;
    protected int height = 0;

    public void setDispalyArea(int x, int y, int width, int height){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    /**
     * Both edges count as inside: with x=10 and width=20, any x from 10 to 30 hits.
     */
    public synchronized boolean isTouchArea(int x, int y){
        return (this.x <= x && this.x + width >= x
                && this.y <= y && this.y + height >= y);
    }

    public synchronized int getX() {
        return x;
    }

    public synchronized int getY() {
        return y;
    }

    public synchronized int getWidth() {
        return width;
    }

    public synchronized int getHeight() {
        return height;
    }

    /**
     * Inclusive containment, where isContainAll below is the strict variant. Outer 0,0,100,100
     * with inner 0,0,50,50 passes here but fails isContainAll because the left edges are equal.
     */
    public static boolean isContain(Area oriArea, Area inArea){
        return (oriArea.x <= inArea.x && oriArea.y <= inArea.y
                && oriArea.x + oriArea.width >= inArea.x + inArea.width
                && oriArea.y + oriArea.height >= inArea.y + inArea.height);
    }

    public static boolean isContainAll(Area oriArea, Area inArea){
        return (oriArea.x < inArea.x && oriArea.y < inArea.y
                && oriArea.x + oriArea.width > inArea.x + inArea.width
                && oriArea.y + oriArea.height > inArea.y + inArea.height);
    }

    @Override
    public synchronized Area clone(){
        Area area = new Area();
        area.x = this.x;
        area.y = this.y;
        area.width = this.width;
        area.height = this.height;
        return area;
    }

    @Override
    public String toString() {
        return "Area x=" + x + " y=" + y + " width=" + width + " height=" + height;
    }

}
