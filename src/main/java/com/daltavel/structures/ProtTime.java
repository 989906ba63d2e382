/*
 * Pairs a mode with a time value.
 */
package com.daltavel.structures;

public class ProtTime {
    public int mode, time;
}
