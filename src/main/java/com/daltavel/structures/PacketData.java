/*
 * Wraps one raw data packet as a byte array.
 */
package com.daltavel.structures;

public class PacketData {
    public byte[] data;
}
