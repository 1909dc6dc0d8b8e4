/*
 * Maps each NPI octet defined by SMPP 3.4 to a constant. valueOf(byte) finds the constant with a
 * linear search over values().
 */
package com.solnetro.smpp.bean;

/**
 * SMPP 3.4 numbering plan indicator (NPI) of an address.
 */
public enum NumberingPlanIndicator {
    UNKNOWN(0),
    ISDN(1),
    DATA(3),
    TELEX(4),
    LAND_MOBILE(6),
    NATIONAL(8),
    PRIVATE(9),
    ERMES(10),
    INTERNET(14),
    WAP(18);

    private final byte value;

    NumberingPlanIndicator(int value) {
        // Every code is below 128, so the narrowed byte stays positive and compares equal to the
        // octet read from a PDU.
        this.value = (byte) value;
    }

    /**
     * Throws IllegalArgumentException for an octet that SMPP 3.4 does not define.
     */
    public static NumberingPlanIndicator valueOf(byte value) {
        // An octet with no match falls through to the exception; it never yields UNKNOWN.
        for (NumberingPlanIndicator npi : values()) {
            if (npi.value == value) {
                return npi;
            }
        }
        throw new IllegalArgumentException("No numbering plan indicator " + value);
    }
}
