/*
 * Receives the bytes that krSm7Read reads back from a tag.
 */
package com.daltavel.structures;

public class KrSm7Data {
    public byte[] data;
}
