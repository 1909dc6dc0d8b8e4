/*
 * Pairs an output stream with a byte array slice (offset, length); Lombok generates accessors and
 * constructors.
 */
package com.solnetro.smpp.model;

import java.io.OutputStream;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DataConfig {
    private OutputStream os;
    private byte[] data;
    private int offset;
    private int len;
}
