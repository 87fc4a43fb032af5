// Stand-in for the AMap pick-up spot add-on's area description, which no registry serves.
package com.amap.pickupspot;

public class AreaInfo {
}
