/*
 * Carries the frequency value passed to frequency listeners.
 */
package com.daltavel.structures;

public class Frequency_Info {
    public int frequency;
}
