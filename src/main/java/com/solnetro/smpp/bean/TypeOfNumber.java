/*
 * Maps each TON octet defined by SMPP 3.4 to a constant. valueOf(byte) looks it up with a linear
 * search over values().
 */
package com.solnetro.smpp.bean;

/**
 * SMPP 3.4 type of number (TON) of an address.
 */
public enum TypeOfNumber {
    UNKNOWN(0),
    INTERNATIONAL(1),
    NATIONAL(2),
    NETWORK_SPECIFIC(3),
    SUBSCRIBER_NUMBER(4),
    ALPHANUMERIC(5),
    ABBREVIATED(6);

    private final byte value;

    TypeOfNumber(int value) {
        // Codes 0 to 6 fit in a signed byte unchanged.
        this.value = (byte) value;
    }

    /**
     * Throws IllegalArgumentException for an octet that SMPP 3.4 does not define.
     */
    public static TypeOfNumber valueOf(byte value) {
        // An octet above 6 matches nothing, so valueOf throws instead of returning UNKNOWN.
        for (TypeOfNumber ton : values()) {
            if (ton.value == value) {
                return ton;
            }
        }
        throw new IllegalArgumentException("No type of number " + value);
    }
}
