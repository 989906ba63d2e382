/*
 * Groups mode, idle time and sleep time values into one setting.
 */
package com.daltavel.structures;

public class LowpowerParams {
    public int mode, idleTime, sleepTime;
}
