/*
 * Callback that receives an integer, such as the length of a pushed payload.
 */
package com.daltavel.structures;

public interface OnRemoteListener {
    void getRemoteData(int data);
}
