/*
 * Callback that receives each tag report from an inventory run.
 */
package com.daltavel.structures;

public interface OnInventoryListener {
    void getInventoryData(InventoryData inventoryData);
}
