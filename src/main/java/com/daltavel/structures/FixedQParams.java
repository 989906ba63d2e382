/*
 * Holds a single Q value as one setting.
 */
package com.daltavel.structures;

public class FixedQParams {
    public int Q;
}
