/*
 * Bundles the addressing, flag, scheduling, length and payload values for one message into a
 * mutable bean. Lombok generates its getters, setters, equals, hashCode and toString.
 */
package com.solnetro.smpp.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class SmConfig {
    private String serviceType;
    private int srcAddrTon;
    private int srcAddrNpi;
    private String srcAddr;
    private int destAddrTon;
    private int destAddrNpi;
    private String destAddr;
    private int numberOfDests;
    private String[] destAddresses;
    private int esmClas;
    private int protocolId;
    private int priorityFlag;
    /**
     * Only the no-args constructor keeps these initial values, because the all-args constructor
     * overwrites every field.
     */
    private int scheduleDelivery = 0;
    private String scheduleDeliveryTime = "";
    private int validity = 0;
    private String validityPeriod = "";
    private int registeredDelivery;
    private int replaceIfPresentFlag;
    private int dataCoding;
    private int duplicateMessageId;
    private int smLength;
    private byte[] shortMessage;
    /**
     * Lombok names this boolean's accessors isUnicode() and setUnicode(), with no doubled "is".
     */
    private boolean isUnicode;
    private int deliveryReceipt;
    private int replace;
    private int predefinedMsg;
    private int messageLen;
    private boolean gotDataFromOptionalParameters = false;
    private boolean isAdditionalDataAvailable = false;
    private String userAdditionalData = null;
}
