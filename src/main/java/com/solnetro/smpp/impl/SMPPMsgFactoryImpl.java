/*
 * Builds SMPP protocol data units by writing fields directly into caller-supplied byte arrays.
 * Each builder returns the next free offset, so the return value is also the number of bytes
 * written from the start of the array. The header helpers leave the first four bytes
 * (command_length) untouched and then write command_id, command_status and sequence_number. The
 * full-PDU builders go on to add the body and, where they do it, write command_length at offset 0
 * as the last step, once the final index is known. Submit-style bodies share one private routine
 * that fills everything up to sm_length.
 */
package com.solnetro.smpp.impl;

import com.solnetro.smpp.model.BindConfig;
import com.solnetro.smpp.model.SmConfig;
import com.solnetro.smpp.smpp.SMPPMsgFactory;
import com.solnetro.smpp.util.Functions;
import com.solnetro.smpp.util.Utility;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The caller must supply an array large enough for the whole PDU, because every write here goes
 * straight into it.
 */
public class SMPPMsgFactoryImpl extends SMPPMsgFactory {

	static Logger logger = LoggerFactory.getLogger("SMPPMsgFactory");

	@Override
	public int prepareMessage(byte[] message, int messageType) {
		// Puts messageType in bytes 0-1 and Utility.MINIMUM_PACKET_LEN in bytes 2-3, both
		// big-endian, and returns that length.
		message[0] = (byte) ((messageType >> 8) & 0xFF);
		message[1] = (byte) (messageType & 0xFF);
		message[2] = (byte) ((Utility.MINIMUM_PACKET_LEN >> 8) & 0xFF);
		message[3] = (byte) (Utility.MINIMUM_PACKET_LEN & 0xFF);
		return Utility.MINIMUM_PACKET_LEN;
	}

	@Override
	public int createHeaderPDU(byte[] data, int index, int requestType, int seqNumber) {
		// Skips command_length. The caller fills it in once the body size is known.
		index += 4;
		Functions.putInt4(data, index, requestType);
		index += 4;
		data[index++] = 0;
		data[index++] = 0;
		data[index++] = 0;
		data[index++] = 0;
		Functions.putInt4(data, index, seqNumber);
		index += 4;

		// 0x80000005 (deliver_sm_resp) gets a single zero byte, which is an empty message_id.
		if (requestType == 0x80000005) {
			data[index++] = 0;
		}
		// 0x80000004 (submit_sm_resp) gets a freshly generated id plus a terminator, so each call
		// yields a different message_id.
		if (requestType == 0x80000004) {
			// message_id is generated here
			byte[] messageIdData = Functions.getUniqueId().getBytes(StandardCharsets.UTF_8);
			System.arraycopy(messageIdData, 0, data, index, messageIdData.length);
			index += messageIdData.length;
			data[index++] = 0;
		}
		return index;

	}

	@Override
	public int createHeaderPDU(byte[] data, int index, int requestType, int errorCode, int seqNumber) {
		index += 4;
		Functions.putInt4(data, index, requestType);
		index += 4;
		Functions.putInt4(data, index, errorCode);
		index += 4;
		Functions.putInt4(data, index, seqNumber);
		index += 4;
		return index;
	}

	@Override
	public int createHeaderPDUWithMessageId(byte[] data, int index, int requestType, int seqNumber, int errorCode,
			String messageId) {
		// The parameter order here is seqNumber then errorCode, but the header helper takes
		// errorCode first. The call maps each value to its own field.
		index = createHeaderPDU(data, index, requestType, errorCode, seqNumber);
		if (requestType == 0x80000005) {
			data[index++] = 0;
		}
		if (requestType == 0x80000004) {
			// On a non-zero status a submit_sm_resp carries no message_id at all, so the PDU ends
			// after the 16-byte header.
			if (errorCode == 0) {
				byte[] messageIdData = messageId.getBytes(StandardCharsets.UTF_8);
				System.arraycopy(messageIdData, 0, data, index, messageIdData.length);
				index += messageIdData.length;
				data[index++] = 0;
			}
		}
		return index;
	}

	@Override
	public int createPacket(byte[] data, int packetType, SmConfig submitSMConfig, int seqNumber) {
		int index = createSubmitHeaderBeforeShortMessage(data, submitSMConfig, packetType, seqNumber);

		byte[] shortMessage = submitSMConfig.getShortMessage();
		// The payload form is used only for submit_sm (type 4) when the config says the text came
		// from optional parameters.
		if (submitSMConfig.isGotDataFromOptionalParameters() && packetType == 4) {
			// sm_length is zero, the message goes into the payload parameter
			data[index++] = 0;
			// message_payload tag
			Functions.putShort2(data, index, (short) 0x0424);
			index += 2;
			// length of message
			Functions.putShort2(data, index, (short) shortMessage.length);
			index += 2;
		} else {
			// smlength
			data[index++] = (byte) shortMessage.length;
		}

		System.arraycopy(shortMessage, 0, data, index, shortMessage.length);
		index += shortMessage.length;

		// The extra TLV is appended only for submit_sm. Its bytes come from the platform default
		// charset, not UTF-8.
		if (submitSMConfig.isAdditionalDataAvailable() && packetType == 4) {
			Functions.putShort2(data, index, (short) 0x0450);
			index += 2;

			byte[] userAdditionalData = submitSMConfig.getUserAdditionalData().getBytes();
			Functions.putShort2(data, index, (short) userAdditionalData.length);
			index += 2;

			System.arraycopy(userAdditionalData, 0, data, index, userAdditionalData.length);
			index += userAdditionalData.length;
		}
		// For example, if the header ends at 40 and the message is 10 bytes, sm_length sits at 40,
		// the text fills 41-50, and command_length becomes 51.
		Functions.putInt4(data, 0, index);
		return index;

	}

	@Override
	public int createBindResponse(byte[] data, int bindType, int errorCode, int seqNumber, String systemId) {
		int index = createHeaderPDU(data, 0, bindType, errorCode, seqNumber);

		// A failed bind response has no system_id, but the terminator below is still written, so
		// its body is a single zero byte.
		if (errorCode == 0) {
			byte[] systemIdData = systemId.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(systemIdData, 0, data, index, systemIdData.length);
			index += systemIdData.length;
		}
		data[index++] = 0;
		return index;

	}

	@Override
	public int createBindRequest(byte[] data, BindConfig bindConfig, int bindType, int seqNumber) {
		// Fields follow in order: system_id, password, system_type as NUL-terminated strings, then
		// interface_version, addr_ton and addr_npi as single bytes.
		int index = createHeaderPDU(data, 0, bindType, seqNumber);
		byte[] systemId = bindConfig.getSystemId().getBytes(StandardCharsets.UTF_8);
		byte[] systemPass = bindConfig.getPassword().getBytes(StandardCharsets.UTF_8);

		System.arraycopy(systemId, 0, data, index, systemId.length);
		index += systemId.length;
		data[index++] = 0;

		System.arraycopy(systemPass, 0, data, index, systemPass.length);
		index += systemPass.length;
		data[index++] = 0;

		byte[] systemTypes = bindConfig.getSystemType().getBytes(StandardCharsets.UTF_8);
		System.arraycopy(systemTypes, 0, data, index, systemTypes.length);
		index += systemTypes.length;
		data[index++] = 0;

		data[index++] = bindConfig.getInterfaceVersion();
		data[index++] = bindConfig.getAddrTon();
		data[index++] = bindConfig.getAddrNpi();

		// Empty address_range.
		data[index++] = 0;
		Functions.putInt4(data, 0, index);

		return index;

	}

	/**
	 * Writes every submit field before sm_length and returns the offset where sm_length belongs.
	 */
	private int createSubmitHeaderBeforeShortMessage(byte[] data, SmConfig smConfig, int packetType, int seqNumber) {
		int index = createHeaderPDU(data, 0, packetType, seqNumber);

		// A null service_type becomes an empty string (just the terminator).
		if (smConfig.getServiceType() == null) {
			data[index++] = 0;
		} else {
			byte[] serviceData = Functions.getBytesFromStringUTF8(smConfig.getServiceType());
			System.arraycopy(serviceData, 0, data, index, serviceData.length);
			index += serviceData.length;
			data[index++] = 0;
		}

		data[index++] = (byte) smConfig.getSrcAddrTon();
		data[index++] = (byte) smConfig.getSrcAddrNpi();

		byte[] srcAddr = smConfig.getSrcAddr().getBytes(StandardCharsets.UTF_8);
		System.arraycopy(srcAddr, 0, data, index, srcAddr.length);
		index += srcAddr.length;
		data[index++] = 0;

		// Types 4 and 5 (submit_sm, deliver_sm) carry one destination and type 33 (submit_multi)
		// carries a list. Any other type writes no destination fields.
		if (packetType == 4 || packetType == 5) {
			data[index++] = (byte) smConfig.getDestAddrTon();
			data[index++] = (byte) smConfig.getDestAddrNpi();

			byte[] destAddr = smConfig.getDestAddr().getBytes(StandardCharsets.UTF_8);
			System.arraycopy(destAddr, 0, data, index, destAddr.length);
			index += destAddr.length;
			data[index++] = 0;
		} else if (packetType == 33) {
			data[index++] = (byte) smConfig.getNumberOfDests();
			byte[] tempDest;
			// getDestAddresses() must hold at least getNumberOfDests() entries. Each entry is
			// written as dest_flag 1 (an SME address), the destination TON and NPI, the address,
			// then a terminator.
			for (int i = 0; i < smConfig.getNumberOfDests(); i++) {
				data[index++] = 1;
				data[index++] = (byte) smConfig.getDestAddrTon();
				data[index++] = (byte) smConfig.getDestAddrNpi();
				tempDest = smConfig.getDestAddresses()[i].getBytes(StandardCharsets.UTF_8);
				System.arraycopy(tempDest, 0, data, index, tempDest.length);
				index += tempDest.length;
				data[index++] = 0;
			}
		}

		data[index++] = (byte) smConfig.getEsmClas();
		data[index++] = (byte) smConfig.getProtocolId();
		data[index++] = (byte) smConfig.getPriorityFlag();

		// The schedule string is hex-decoded into raw bytes only when the flag is 1. The
		// terminator below is always written, so any other flag value gives an empty
		// schedule_delivery_time.
		if (smConfig.getScheduleDelivery() == 1) {
			byte[] scheduleData = Utility.hexStringToByteArray(smConfig.getScheduleDeliveryTime());
			System.arraycopy(scheduleData, 0, data, index, scheduleData.length);
			index += scheduleData.length;
		}
		data[index++] = 0;

		if (smConfig.getValidity() == 1) {
			// The string's default-charset bytes go to hex and back before copying. Only a flag of
			// 1 writes them, and the terminator is always added.
			String hexData = Utility.bytesToHex(smConfig.getValidityPeriod().getBytes());
			byte[] validityData = Utility.hexStringToByteArray(hexData);
			System.arraycopy(validityData, 0, data, index, validityData.length);
			index += validityData.length;
		}
		data[index++] = 0;

		// registered_delivery, replace_if_present_flag, data_coding and sm_default_msg_id close
		// the fixed part.
		data[index++] = (byte) smConfig.getDeliveryReceipt();
		data[index++] = (byte) smConfig.getReplace();
		data[index++] = (byte) smConfig.getDataCoding();
		data[index++] = (byte) smConfig.getPredefinedMsg();
		return index;
	}

	@Override
	public int getSubmitSmAndMultiSmPDU(byte[] data, SmConfig submitSMConfig, int packetType) {
		// The sequence number comes from getNextSequenceNumber() rather than from the caller,
		// unlike createPacket.
		int index = createSubmitHeaderBeforeShortMessage(data, submitSMConfig, packetType, getNextSequenceNumber());

		byte[] shortMessage = submitSMConfig.getShortMessage();
		data[index++] = (byte) shortMessage.length;

		System.arraycopy(shortMessage, 0, data, index, shortMessage.length);
		index += shortMessage.length;

		Functions.putInt4(data, 0, index);
		return index;
	}

	@Override
	public int createLongPacket(byte[] data, SmConfig smConfig, int sequenceNumber, int packetType,
			int udhiReferenceNumber, int udhiSegmentCount, int udhiSequenceNumber) {

		int index = createSubmitHeaderBeforeShortMessage(data, smConfig, packetType, sequenceNumber);
		byte[] shortMessage = smConfig.getShortMessage();

		// sm_length including the 6-byte UDH
		data[index++] = (byte) (shortMessage.length + 6);
		data[index++] = 0x05; // udhi length

		// Information element 0x00 (concatenated message, 8-bit reference) with a 3-byte body:
		// reference, total segments, this segment's number.
		data[index++] = 0x00;
		data[index++] = 0x03;
		data[index++] = (byte) udhiReferenceNumber;
		data[index++] = (byte) udhiSegmentCount;
		data[index++] = (byte) udhiSequenceNumber;
		System.arraycopy(shortMessage, 0, data, index, shortMessage.length);
		index += shortMessage.length;

		Functions.putInt4(data, 0, index);
		return index;
	}

	@Override
	public int createQuerySmResp(byte[] data, String messageID, int smsStatus, int errorCode, int seqNumber) {

		// The command_id is fixed as 0x80000003 (query_sm_resp).
		int index = createHeaderPDU(data, 0, 0x80000003, errorCode, seqNumber);
		byte[] messageIdData = messageID.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(messageIdData, 0, data, index, messageIdData.length);
		index += messageIdData.length;
		// message_id terminator, then an empty final_date
		data[index++] = 0;
		data[index++] = 0;

		// message_state is 0x06 when smsStatus is 1 and 0 otherwise. The second byte written in
		// each branch is error_code, always 0.
		if (smsStatus == 1) {
			data[index++] = 0x06;
			data[index++] = 0;
		} else {
			data[index++] = 0;
			data[index++] = 0;
		}
		return index;

	}

	@Override
	public byte[] createUdhiSegmentedMessage(byte[] data, int udhiReferenceNumber, int udhiSegmentCount,
			int udhiSequenceNumber, byte[] messageBytes) {
		// Writes the same 6-byte UDH as createLongPacket at offset 0, with the message bytes after
		// it.
		int index = 0;
		// udhi_length
		data[index++] = 0x05;
		// identifier
		data[index++] = 0x00;
		// length of identifier
		data[index++] = 0x03;
		// _reference_byte
		data[index++] = (byte) udhiReferenceNumber;
		// no_of_segments
		data[index++] = (byte) udhiSegmentCount;
		// sequence_of_segments
		data[index++] = (byte) udhiSequenceNumber;

		System.arraycopy(messageBytes, 0, data, index, messageBytes.length);
		index += messageBytes.length;

		// The array is returned as given, not trimmed. Only the first 6 + messageBytes.length
		// bytes were written.
		return data;

	}
}
