/*
 * Read and write power and interval values filled by getAntennaPort.
 */
package com.daltavel.structures;

public class AntennaPorts {
    public int readPower, writePower, readInterval, writeInterval;
}
