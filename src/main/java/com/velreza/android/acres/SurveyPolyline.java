/*
 * Holds one survey polyline as plain serializable state: an id, a name, a length, a drawing color
 * and width, a visibility flag and its list of points. The constructor fills every field except
 * visibility, and the getters and setters read and replace each field directly.
 */
package com.velreza.android.acres;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyPolyline implements Serializable
{
    /**
     * Kept fixed so that objects serialized earlier can still be read back; changing it makes Java
     * reject those stored forms.
     */
    private static final long serialVersionUID = 1002;
    private double mLength;
    private int mColor = -984833;
    private float mWidth = 10.0f;
    private String mPolyId;
    /**
     * Not set by the constructor, so a new polyline starts hidden until setVisible(true) is
     * called.
     */
    private boolean isVisible;
    private List<PointsLatLng> pointsLatLngs = new ArrayList<>();

    public String getName() {
        return mName;
    }

    private String mName;

    public SurveyPolyline(String polyId, double length, String name, List<PointsLatLng> pointsLatLng, int color, float width)
    {
        mLength = length;
        mPolyId = polyId;
        // The caller's list is stored, not copied, so the getter returns that same list and later
        // changes to it show here.
        this.pointsLatLngs = pointsLatLng;
        mName = name;
        mColor = color;
        mWidth = width;
    }

    public double getLength()
    {
        return mLength;
    }
    public int getColor()
    {
        return mColor;
    }
    public float getWidth()
    {
        return mWidth;
    }
    public String getPolyId()
    {
        return mPolyId;
    }
    public boolean getVisible() {return isVisible; }

    public void setColor(int mColor) {
        this.mColor = mColor;
    }

    public void setLength(double mLength) {
        this.mLength = mLength;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setPolyId(String mPolyId) {
        this.mPolyId = mPolyId;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setWidth(float mWidth) {
        this.mWidth = mWidth;
    }

    public List<PointsLatLng> getPointsLatLngs() {
        return pointsLatLngs;
    }

    public void setPointsLatLngs(List<PointsLatLng> pointsLatLngs) {
        this.pointsLatLngs = pointsLatLngs;
    }
}
