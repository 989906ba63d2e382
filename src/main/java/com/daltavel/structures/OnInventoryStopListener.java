/*
 * Callback that receives the count of tag reports when an inventory stops.
 */
package com.daltavel.structures;

public interface OnInventoryStopListener {
    void getInventoryStopReport(int inventoryStopData);
}
