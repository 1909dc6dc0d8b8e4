/*
 * Decodes raw SMPP PDUs held in byte arrays into ProperResp objects, one method per PDU kind, with
 * a shared routine for trailing optional parameters. Every offset assumes the buffer starts at the
 * command id word, so the status is read at 4, the sequence number at 8 and the body at 12. String
 * fields end in a NUL and are read with the same scan loop, which leaves the index just past the
 * terminator so the next field starts there. decodeSubmitSMAndSubmitMulti picks a layout by packet
 * type, and for message-carrying PDUs hands any bytes left after the short message to
 * setupOptionalParameter, which fills an OptionalParameter on the same ProperResp.
 */
package com.solnetro.smpp.impl;

import com.solnetro.smpp.bean.NumberingPlanIndicator;
import com.solnetro.smpp.bean.TypeOfNumber;
import com.solnetro.smpp.model.OptionalParameter;
import com.solnetro.smpp.model.ProperResp;
import com.solnetro.smpp.smpp.SMPPParser;
import com.solnetro.smpp.util.Functions;
import com.solnetro.smpp.util.Utility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SMPPParserImpl extends SMPPParser {
    /**
     * Shared by all instances and named by a fixed string rather than by the class, so log
     * configuration must target that name.
     */
    static Logger logger = LoggerFactory.getLogger("SMPPParser");

    @Override
    public ProperResp decodeBindRequest(byte[] data, int len) {

        ProperResp properResp = ProperResp.getInstance();

        int index = 0;
        int size = 0;

        // The command id is taken as the bind type; the 8-byte step skips both it and the status
        // word without reading the status.
        int bindType = Functions.getInt4(data, index);
        index += 8;

        int seqNumber = Functions.getInt4(data, index);
        index += 4;
        // Scan for the NUL ending system_id: size counts its bytes and index ends one past the
        // terminator, e.g. 'a','b',0 at offsets 12..14 gives size 2 and index 15. With no NUL
        // before len, the rest of the buffer becomes the string.
        int tempIndex = index;

        while (index < len && data[index++] != 0) size++;

        String systemId = Utility.byteToString_UTF_8(data, tempIndex, size);

        // The password starts right after the system id terminator; nothing after the password is
        // read.
        tempIndex = index;

        size = 0;

        while (index < len && data[index++] != 0) size++;


        String password = Utility.byteToString_UTF_8(data, tempIndex, size);

        properResp.setBindType(bindType);
        properResp.setSequenceNumber(seqNumber);
        properResp.setSystemId(systemId);
        properResp.setPassword(password);

        return properResp;
    }

    @Override
    public ProperResp decodeSubmitSMAndSubmitMulti(byte[] readData, int packetType, int offset, int len) {

        ProperResp properResp = ProperResp.getInstance();
        int index = 0;
        // Each body field is read where the previous one ended, so the order of these reads must
        // match the wire layout exactly.
        if (packetType == 4 || packetType == 5) {

            index += 4; //skip command_id

            properResp.setResult(Functions.getInt4(readData, index));
            index += 4;

            properResp.setSequenceNumber(Functions.getInt4(readData, index));
            index += 4;

            int tempIndex = index;
            int size = 0;

            while (index < len && readData[index++] != 0) size++;
            properResp.setServiceType(Utility.byteToString_UTF_8(readData, tempIndex, size));

            // TON and NPI are single bytes with no terminator, read directly at the current index.
            properResp.setSourceAddressTon(TypeOfNumber.valueOf(readData[index++]));
            properResp.setSourceNpi(NumberingPlanIndicator.valueOf(readData[index++]));

            tempIndex = index;
            size = 0;

            while (index < len && readData[index++] != 0) size++;

            String org = Utility.byteToString(readData, tempIndex, size);
            properResp.setSourceAddress(org);

            properResp.setDestAddressTon(TypeOfNumber.valueOf(readData[index++]));
            properResp.setDestNpi(NumberingPlanIndicator.valueOf(readData[index++]));

            tempIndex = index;
            size = 0;

            while (index < len && readData[index++] != 0) size++;

            String recipient = Utility.byteToString(readData, tempIndex, size);
            properResp.setDestAddress(recipient);


            properResp.setEsmClass(readData[index++]);
            // UDHI comes from esm_class alone: 0x40 or more counts as set, e.g. 0x40 gives true
            // and 0x03 gives false.
            if (properResp.getEsmClass() >= 0x40) {
                properResp.setUdhi(true);
            } else {
                properResp.setUdhi(false);
            }

            properResp.setProtocolId(readData[index++]);
            properResp.setPriorityLevel(readData[index++]);

            //schedule_delivery_time
            tempIndex = index;
            size = 0;
            while (index < len && readData[index++] != 0) size++;

            // An empty schedule time (a lone NUL) leaves both fields untouched; otherwise its
            // bytes are kept as hex text and the numeric field is set to 1 to mark it present.
            if (size > 0) {
                String scheduleTime = Utility.bytesToHex(readData, tempIndex, size);
                properResp.setScheduledDeliveryTimeString(scheduleTime);
                properResp.setScheduledDeliveryTime(1);
            }

            //validity_period
            tempIndex = index;
            size = 0;
            while (index < len && readData[index++] != 0) size++;

            // Same presence rule as the schedule time, but the text is decoded as UTF-8.
            if (size > 0) {
                String validityTime = Utility.byteToString_UTF_8(readData, tempIndex, size);
                properResp.setValidityString(validityTime);
                properResp.setValidityPeriod(1);

            }

            properResp.setDeliveryReceipt(readData[index++]);
            properResp.setReplace(readData[index++]);
            properResp.setDataCoding(readData[index++]);
            properResp.setPredefinedMessage(readData[index++]);

            // sm_length is one unsigned byte (0 to 255) and is clamped to the bytes actually left,
            // e.g. len 40, index 38 and sm_length 10 give available 2, so only 2 bytes are copied
            // and arraycopy cannot overrun.
            int messageLen = readData[index++] & 0xff;
            int available = Math.max(0, Math.min(len, readData.length) - index);
            if (messageLen > available) {
                messageLen = available;
            }
            properResp.setMessageLenIncludingUdhi(messageLen);

            // The raw copy keeps any user data header, unlike the decoded text below.
            byte[] tempMessage = new byte[messageLen];
            System.arraycopy(readData, index, tempMessage, 0, messageLen);
            properResp.setShortMessageData(tempMessage);

            // When UDHI is set, a fixed 6-byte header is skipped before decoding, e.g. a 20-byte
            // short message yields 14 bytes of text; messages shorter than 6 bytes are decoded
            // whole.
            if (properResp.getEsmClass() >= 0x40 && messageLen >= 6) {
                index += 6;
                messageLen -= 6;
            }
            properResp.setMessageLength(messageLen);

            // Data coding 8 is decoded as UTF-16BE; every other value as UTF-8.
            if (properResp.getDataCoding() == 8) {
                properResp.setMessage(Utility.byteToString_UTF_16BE(readData, index, messageLen));
            } else {
                properResp.setMessage(Utility.byteToString_UTF_8(readData, index, messageLen));
            }

            index += messageLen;
            // Optional parameters are parsed only when at least two bytes remain past the short
            // message.
            if (index < len - 1) {
                setupOptionalParameter(readData, index, len, properResp);
            }

        } else if (packetType == 0x80000004) {
            // Only the header and the NUL-terminated message id are decoded in this branch.
            index += 4; //skip command_id
            properResp.setResult(Functions.getInt4(readData, index));
            index += 4;

            properResp.setSequenceNumber(Functions.getInt4(readData, index));
            index += 4;

            int tempIndex = index;
            int size = 0;
            while (index < len && readData[index++] != 0) size++;
            properResp.setMessageHexId(Utility.byteToString_UTF_8(readData, tempIndex, size));
        } else if (packetType == 0x80000006) {
            // Only the status is read, straight from offset 4; the sequence number is left unset.
            properResp.setResult(Functions.getInt4(readData, 4));
        } else if (packetType == 3) {
            // Reads the header, a NUL-terminated id stored as the message id, then source TON, NPI
            // and address; later body bytes are ignored.
            index += 4; //skip command_id
            properResp.setResult(Functions.getInt4(readData, index));
            index += 4;

            properResp.setSequenceNumber(Functions.getInt4(readData, index));
            index += 4;

            int tempIndex = index;
            int size = 0;

            while (index < len && readData[index++] != 0) size++;

            properResp.setMessageHexId(Utility.byteToString(readData, tempIndex, size));

            properResp.setSourceAddressTon(TypeOfNumber.valueOf(readData[index++]));
            properResp.setSourceNpi(NumberingPlanIndicator.valueOf(readData[index++]));

            tempIndex = index;
            size = 0;

            while (index < len && readData[index++] != 0) size++;

            String srcNumber = Utility.byteToString(readData, tempIndex, size);
            properResp.setSourceAddress(srcNumber);


        } else if (packetType == Integer.MIN_VALUE) {
            // Integer.MIN_VALUE is 0x80000000; only status and sequence number are read.
            index += 4; //skip command_id
            properResp.setResult(Functions.getInt4(readData, index));
            index += 4;

            properResp.setSequenceNumber(Functions.getInt4(readData, index));
            index += 4;

        }
        // For any other packet type this method sets no field before returning.
        return properResp;
    }

    @Override
    public String decodeSMSCResponse(byte[] data, int len) {
        // The system id starts right after the 12-byte header.
        int index = 12;
        int size = 0;
        int errorCode = Functions.getInt4(data, 4);
        // A non-zero status yields null instead of a system id, so callers must treat null as a
        // failed bind.
        if (errorCode != 0) {
            logger.debug("bind unsuccessful error code {}", errorCode);
            return null;
        }
        while (index < len && data[index++] != 0) size++; // get length of system id.

        return Utility.byteToString_UTF_8(data, 12, size);
    }

    @Override
    public boolean decodeUnBindResponse(byte[] data, int length) throws Exception {
        // True only when the status word at offset 4 is zero; length is not consulted.
        return Functions.getInt4(data, 4) == 0;
    }

    @Override
    public ProperResp decodeGenericNack(byte[] readData, int len) {

        ProperResp properResp = ProperResp.getInstance();
        int index = 0;
        index += 4; //skip command_id
        // Only the header is decoded; body bytes, if any, are not read.
        properResp.setResult(Functions.getInt4(readData, index));
        index += 4;

        properResp.setSequenceNumber(Functions.getInt4(readData, index));
        index += 4;

        return properResp;
    }

    /**
     * Walks TLVs from index up to len, each a 2-byte tag, a 2-byte length and that many value
     * bytes, e.g. 04 27 00 01 02 sets message state 2 and advances 5 bytes. index is a local copy,
     * so the caller's position does not move.
     */
    public void setupOptionalParameter(byte[] readData, int index, int len, ProperResp properResp) {
        try {
            logger.debug("----> trying to parse optional params");
            int count = 0;
            // A fresh OptionalParameter replaces any earlier one, so values from a previous call
            // never carry over.
            properResp.optionalParameter = new OptionalParameter();
            // At most 20 TLVs are read, which bounds the loop even on malformed input.
            while (index < len - 1 && count < 20) {
                count++;
                // Stop once a full 4-byte tag and length header no longer fits.
                if (index + 4 > len) {
                    break;
                }
                int type = Functions.getShort2(readData, index);
                index += 2;
                int length = Functions.getShort2(readData, index);
                index += 2;
                // Stop on a negative length or a value that would run past len.
                if (length < 0 || index + length > len) {
                    break;
                }

                switch (type) {
                    case 0x0427:
                        // Message state takes only the first value byte, whatever the declared
                        // length.
                        properResp.optionalParameter.setMessage_state(readData[index]);
                        break;
                    case 0x0424:
                        properResp.optionalParameter.setMessage_payload(Utility.byteToString(readData, index, length));
                        properResp.optionalParameter.setMessage_payload_length(length);
                        break;
                    case 0x020A:
                        properResp.optionalParameter.setSource_port(Functions.getShort2(readData, index));
                        break;
                    case 0x020B:
                        properResp.optionalParameter.setDestination_port(Functions.getShort2(readData, index));
                        break;

                    case 0x0204:
                        properResp.optionalParameter.setUser_message_reference(Functions.getShort2(readData, index));
                        break;

                    case 0x001E:
                        properResp.optionalParameter.setReceipted_message_id(Utility.byteToString(readData, index, length));
                        break;

                    // Unknown tags are skipped by the index step below.
                    default:
                        break;
                }

                // Advancing by the declared length keeps the walk aligned for every tag, handled
                // or not.
                index += length;

            }
        } catch (Exception ex) {
            // An exception ends parsing with a debug log only; fields already set stay on
            // properResp.
            logger.debug("error while parsing optional params: ", ex);
        }

    }

}
