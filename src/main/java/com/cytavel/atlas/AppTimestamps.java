package com.cytavel.atlas;

/**
 * Wall-clock times (ms) of the steps of the app's start, read to report how long each took.
 */
public class AppTimestamps {
    public static long attachBaseContextTime;
    public static long appCreateStartTime;
    public static long appCreateEndTime;
    public static long portalCreateTime;
    public static long portalResumeTime;
    public static long tabRegisterStartTime;
    public static long tabRegisterEndTime;
}
