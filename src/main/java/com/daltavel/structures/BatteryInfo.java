/*
 * Out-parameter that getBatteryInfo fills with a battery level reading.
 */
package com.daltavel.structures;

public class BatteryInfo {
    public int level;
}
