/*
 * Holds the response bytes that APDUInterface fills in for the caller.
 */
package com.daltavel.structures;

public class APDUParams {
    public byte[] data;
}
