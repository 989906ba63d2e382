/*
 * Groups Session, Target and Q values into one inventory setting.
 */
package com.daltavel.structures;

public class InventoryParams {
    public int Session, Target, Q;
}
