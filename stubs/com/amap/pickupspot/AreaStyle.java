// Stand-in for the AMap pick-up spot add-on's area style, which no registry serves: the colours and stroke width of an area.
package com.amap.pickupspot;

public class AreaStyle {
    public int fillColor;
    public int strokeColor;
    public int strokeWidth;
}
