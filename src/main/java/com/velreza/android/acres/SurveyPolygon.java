/*
 * Stores one finished polygon as plain fields: its identity and name, the area and perimeter
 * computed when it was built, its stroke and fill colours, its visibility, and its outer ring.
 * Holes are added afterwards through the list returned by getHoles. Nothing here recomputes a
 * measure when the points change. Only the name, the colours and the visibility have setters.
 */
package com.velreza.android.acres;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so a polygon can be stored or passed whole. Area is in square metres and the
 * perimeter in metres; holes are inner rings, empty when the polygon has none.
 */
public class SurveyPolygon implements Serializable
{
    private static final long serialVersionUID = 1004;
    /**
     * Area and perimeter are fixed at construction; there are no setters for them.
     */
    private double mArea;
    private double mPerimeter;
    private int mStrokeColor;
    private int mFillColor;
    private float mStrokeWidth;
    private String mPolyId;
    private String mName;
    /**
     * Stays false until setVisible is called; MapsActivity sets it to true on each new polygon.
     */
    private boolean isVisible;
    private List<PointsLatLng> pointsLatLngs;
    /**
     * Starts empty, so getHoles never returns null and callers may add to it directly.
     */
    private List<List<PointsLatLng>> mHoles = new ArrayList<>();

    public SurveyPolygon(String polyId, double area, double perimeter, String name, List<PointsLatLng> pointsLatLng,
                         int strokeColor, int fillColor, float strokeWidth)
    {
        mPolyId = polyId;
        mArea = area;
        mPerimeter = perimeter;
        mName = name;
        // Stored by reference, so later changes to the caller's list show through
        // getPointsLatLngs.
        this.pointsLatLngs = pointsLatLng;
        mStrokeColor = strokeColor;
        mFillColor = fillColor;
        mStrokeWidth = strokeWidth;
    }

    public String getName() {
        return mName;
    }
    public double getArea()
    {
        return mArea;
    }
    public double getPerimeter()
    {
        return mPerimeter;
    }
    public int getStrokeColor()
    {
        return mStrokeColor;
    }
    public int getFillColor()
    {
        return mFillColor;
    }
    public float getStrokeWidth()
    {
        return mStrokeWidth;
    }
    public String getPolyId()
    {
        return mPolyId;
    }
    public boolean getVisible() {return isVisible; }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setStrokeColor(int mStrokeColor) {
        this.mStrokeColor = mStrokeColor;
    }

    public void setFillColor(int mFillColor) {
        this.mFillColor = mFillColor;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Returns the stored list itself.
     */
    public List<PointsLatLng> getPointsLatLngs() {
        return pointsLatLngs;
    }

    /**
     * Returns the live list; each entry is one inner ring.
     */
    public List<List<PointsLatLng>> getHoles() {
        return mHoles;
    }
}
