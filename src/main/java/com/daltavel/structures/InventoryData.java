/*
 * One tag report from inventory, holding its EPC bytes, antenna number and RSSI.
 */
package com.daltavel.structures;

public class InventoryData {
    public byte[] epc;
    public int antenna;
    public int rssi;
}
