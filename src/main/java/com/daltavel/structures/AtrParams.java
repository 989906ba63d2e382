/*
 * Receives the atr bytes that initPSAMDev fills when a device starts.
 */
package com.daltavel.structures;

public class AtrParams {
    public byte[] atr;
}
