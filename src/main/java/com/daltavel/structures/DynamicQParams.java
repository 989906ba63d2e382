/*
 * Groups start, minimum and maximum Q values into one setting.
 */
package com.daltavel.structures;

public class DynamicQParams {
    public int startQ, minQ, maxQ;
}
