/*
 * Callback that receives the working frequency before tag reports arrive.
 */
package com.daltavel.structures;

public interface OnFrequencyListener {
    void getFrequency(Frequency_Info frequency_info);
}
