/*
 * Groups Sel, Session and Target values into one setting.
 */
package com.daltavel.structures;

public class TagGroup {
    public int Sel, Session, Target;
}
