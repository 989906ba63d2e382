/*
 * Bundles the DR, M, TRext, Sel, Session, Target and Q values together.
 */
package com.daltavel.structures;

public class Parameters {
    public int DR, M, TRext, Sel, Session, Target, Q;
}
