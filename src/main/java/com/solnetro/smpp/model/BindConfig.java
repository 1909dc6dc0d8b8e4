/*
 * Carries the parameters of an SMPP bind as plain fields; Lombok generates accessors, equals,
 * hashCode, toString and both constructors.
 */
package com.solnetro.smpp.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BindConfig {
    private String systemId;
    private String password;
    private String systemType;
    private byte addrTon;
    private byte addrNpi;
    private String addressRange;
    private byte interfaceVersion;
}
