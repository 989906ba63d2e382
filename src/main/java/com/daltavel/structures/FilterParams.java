/*
 * Inventory filter that compares a mask at a word address within one memory bank.
 */
package com.daltavel.structures;

public class FilterParams {
    public int memBank, wordAddr;
    public byte[] mask;
}
