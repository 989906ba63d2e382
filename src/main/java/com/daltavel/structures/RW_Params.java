/*
 * Status and data bytes filled in by tag read, write and kill calls.
 */
package com.daltavel.structures;

public class RW_Params {
    public int status;
    public byte[] data;
}
