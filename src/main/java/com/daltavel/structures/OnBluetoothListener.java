/*
 * Callback that receives raw byte payloads, including pushed remote data.
 */
package com.daltavel.structures;

public interface OnBluetoothListener {
    void getBluetoothData(byte[] data);
}
