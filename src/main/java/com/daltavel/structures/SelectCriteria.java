/*
 * Select rule made of bank, word address, action and mask, set and read back together.
 */
package com.daltavel.structures;

public class SelectCriteria {
    public int memBank, wordAddr, action;
    public byte[] mask;
}
