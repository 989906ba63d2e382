/*
 * Single integer out-parameter that getters fill, sometimes with a status code.
 */
package com.daltavel.structures;

public class Rfid_Value {
    public int value;
}
