/*
 * Flag that prepareModuleUpdate sets to 1 before an image is accepted.
 */
package com.daltavel.structures;

public class UpdateParam {
    public int flag;
}
