/*
 * Callback that receives the status and data of asynchronous reads, writes and kills.
 */
package com.daltavel.structures;

public interface OnReadWriteListener {
    void getReadWriteData(RW_Params rwParams);
}
