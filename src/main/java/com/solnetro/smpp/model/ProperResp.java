/*
 * Carries the values of one SMPP exchange (bind credentials, source and destination addresses,
 * message body, scheduling and delivery values) and recycles instances through a shared static
 * pool. Callers take an object from getInstance, fill it through the Lombok-generated setters, and
 * hand it back with freeThisInstance. Returning an object resets every field to the same defaults
 * that the field initializers give a fresh instance. The pool is one LinkedList, and all access to
 * it synchronizes on the list itself. getBindDetails turns the bind-related subset into a JSON
 * string.
 */
package com.solnetro.smpp.model;

import com.solnetro.smpp.bean.NumberingPlanIndicator;
import com.solnetro.smpp.bean.TypeOfNumber;

import java.util.LinkedList;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.json.simple.JSONObject;

@AllArgsConstructor
@Data
public class ProperResp {

	/**
	 * Cap on pooled instances; once 50000 are held, freed objects are not kept and are left to
	 * garbage collection.
	 */
	private static final int FREE_PROPER_RESP_QUEUE_MAX_SIZE = 50000;
	// Pool of reusable instances
	private static final LinkedList<ProperResp> freeRespDTO = new LinkedList<>();

	/**
	 * Leaves every field at its initializer value, which reset restores, so new and recycled
	 * instances start out alike.
	 */
	public ProperResp() {
	}

	/**
	 * Must match the field initializers: sequenceNumber, terProviderId and the other -1 fields go
	 * back to -1, and the two date strings go back to empty rather than null. A field added to the
	 * class but not reset here would carry its value into the next user of a pooled object.
	 */
	private void reset() {
		this.result = 0;
		this.bindType = 0;
		this.serviceType = null;
		this.sequenceNumber = -1;
		this.messageHexId = null;
		this.info = null;
		this.systemId = null;
		this.password = null;
		this.messageLenIncludingUdhi = 0;
		this.multiSm = false;
		this.isLongMessage = false;
		this.esmClass = 0;
		this.sourceAddressTon = null;
		this.sourceNpi = null;
		this.sourceAddress = null;
		this.destAddressTon = null; 
		this.destNpi = null; 
		this.destAddress = null; 
		this.shortMessageData = null;
		this.originatingIP = null;
		this.packetPort = 0;
		this.udhi = false;
		this.dataCoding = 0;
		this.terProviderId = -1;
		this.protocolId = -1;
		this.priorityLevel = -1;
		this.scheduledDeliveryTime = 0;
		this.scheduledDeliveryTimeString = "";
		this.validityPeriod = 0;
		this.validityString = "";
		this.deliveryReceipt = -1; 
		this.replace = -1;
		this.predefinedMessage = -1;
		this.messageLength = -1;
		this.message = null;
		this.optionalParameter = null;
	}

	public static ProperResp getInstance() {
		ProperResp properResp = null;
		// poll returns null on an empty pool; the lock is released before any new object is built,
		// so allocation does not hold up other threads.
		synchronized (freeRespDTO) {
			properResp = freeRespDTO.poll();
		}
		if (properResp != null) {
			return properResp;
		}
		return new ProperResp();
	}

	/**
	 * The caller must stop using the object after this call, since another thread may receive it
	 * from getInstance. When the pool already holds 50000, the object is neither reset nor pooled.
	 */
	public static void freeThisInstance(ProperResp properResp) {
		synchronized (freeRespDTO) {
			if (freeRespDTO.size() < FREE_PROPER_RESP_QUEUE_MAX_SIZE) {
				properResp.reset();
				freeRespDTO.offer(properResp);
			}
		}
	}

	public String getBindDetails() {
		// JSONObject in json-simple is a raw HashMap, so ints become JSON numbers and null strings
		// become JSON null in the output.
		JSONObject bindDetails = new JSONObject();
		bindDetails.put("bindType", this.getBindType());
		bindDetails.put("serviceType", this.getServiceType());
		bindDetails.put("sequenceNumber", this.getSequenceNumber());
		bindDetails.put("systemId", this.getSystemId());
		bindDetails.put("password", this.getPassword());
		bindDetails.put("originatingIP", this.getOriginatingIP());
		bindDetails.put("packetPort", this.getPacketPort());
		return bindDetails.toString();
	}

	private int result;
	private int bindType;
	private String serviceType;
	private int sequenceNumber = -1;

	private String messageHexId;
	private String info;
	private String systemId;
	private String password;
	private int messageLenIncludingUdhi;
	private boolean multiSm;
	private boolean isLongMessage;
	private byte esmClass;
	// Source Address
	private TypeOfNumber sourceAddressTon;
	private NumberingPlanIndicator sourceNpi;
	private String sourceAddress;
	// Destination Address
	private TypeOfNumber destAddressTon;
	private NumberingPlanIndicator destNpi;
	private String destAddress;
	private byte[] shortMessageData;
	private String originatingIP;
	private int packetPort;
	private boolean udhi;
	private int dataCoding;
	private long terProviderId = -1;
	private int protocolId = -1;
	private int priorityLevel = -1;
	private int scheduledDeliveryTime = 0;
	private String scheduledDeliveryTimeString = "";
	private int validityPeriod = 0;
	private String validityString = "";
	private int deliveryReceipt = -1;
	private int replace = -1;
	private int predefinedMessage = -1;
	private int messageLength = -1;
	private String message;
	/**
	 * Public even though Lombok also generates accessors for it; reset sets it back to null.
	 */
	public OptionalParameter optionalParameter = null;
}
