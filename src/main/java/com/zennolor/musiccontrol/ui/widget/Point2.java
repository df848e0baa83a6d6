/*
 * Mutable holder for a pair of float x and y coordinates.
 */
package com.zennolor.musiccontrol.ui.widget;

public class Point2 {
    public float coordX;
    public float coordY;

    public Point2(float coordX, float coordY) {
        this.coordX = coordX;
        this.coordY = coordY;
    }
}
