/*
 * Tells whether this call came within 500 ms of the previous one; calls at 1000 and 1400 ms return
 * true, and every call moves lastTime.
 */
package com.ellarix.weiyouim.rylib.utils;

public class checkEnableUtils {
    private static long lastTime;

    public static synchronized boolean check(){
        long time = System.currentTimeMillis();
        boolean result = (time - lastTime) <= 500;
        lastTime = time;
        return result;
    }
}
