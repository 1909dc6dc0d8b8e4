/*
 * Holds shared settings: the class names that the factory and parser singletons load, a table from
 * SMPP command ids to readable names, bind-mode codes, default connection and timing values, and
 * names of configuration keys plus a file name.
 */
package com.solnetro.smpp.util;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	
	
	/**
	 * SMPPMsgFactory reads this only when it first creates its singleton. The field is not final,
	 * so it can be reassigned before that point, but a change made afterwards has no effect
	 * because the instance is cached.
	 */
	public static String smppMsgFactory = "com.solnetro.smpp.impl.SMPPMsgFactoryImpl";
	public static String smppParser = "com.solnetro.smpp.impl.SMPPParserImpl";
	
	/**
	 * Each response id is its request id with the high bit 0x80000000 set; for example, 0x00000004
	 * becomes 0x80000004. As Java ints, these response keys are negative.
	 */
	public static Map<Integer, String> PACKET_TYPE=new HashMap<Integer,String>();
	static{
		PACKET_TYPE.put(0x00000009, "CID_BIND_TRANSCEIVER");
		PACKET_TYPE.put(0x80000009, "CID_BIND_TRANSCEIVER_RESP");
		PACKET_TYPE.put(0x00000001, "CID_BIND_RECEIVER");
		PACKET_TYPE.put(0x80000001, "CID_BIND_RECEIVER_RESP");
		PACKET_TYPE.put(0x00000002, "CID_BIND_TRANSMITTER");
		PACKET_TYPE.put(0x80000002, "CID_BIND_TRANSMITTER_RESP");
		PACKET_TYPE.put(0x00000000, "ALL_ZERO");
		PACKET_TYPE.put(0x00000004, "CID_SUBMIT_SM"); 
		PACKET_TYPE.put(0x80000004, "CID_SUBMIT_SM_RESP");
		PACKET_TYPE.put(0x00000005, "CID_DELIVER_SM");
		PACKET_TYPE.put(0x80000005, "CID_DELIVER_SM_RESP");
		PACKET_TYPE.put(0x00000015, "CID_ENQUIRE_LINK");
		PACKET_TYPE.put(0x80000015, "CID_ENQUIRE_LINK_RESP");
		PACKET_TYPE.put(0x00000006, "CID_UNBIND");
		PACKET_TYPE.put(0x80000006, "CID_UNBIND_RESP");
		PACKET_TYPE.put(0x80000000, "CID_GENERIC_NACK");
		PACKET_TYPE.put(0x00000102, "CID_ALERT_NOTIFICATION");
		PACKET_TYPE.put(0x00000008, "CID_CANCEL_SM");
		PACKET_TYPE.put(0x80000008, "CID_CANCEL_SM_RESP");
	}
	
	public static final int MAX_BOUND_ORG_COUNT = 5;
	/**
	 * These small codes are separate from the command ids in PACKET_TYPE.
	 */
	public static final int BIND_TX = 1;
	public static final int BIND_RX = 2;
	public static final int BIND_TRX = 3;
	public static final int BINDER = 1;
	
	/**
	 * The IPv4 wildcard address, which means all local interfaces when used to bind a listening
	 * socket.
	 */
	public static final String IP = "0.0.0.0";
	public static final int PORT = 2254;
	public static final String SYSTEM_ID = "";
	public static final String SYSTEM_PASS = "";
	public static final String SYSTEM_ID_2= "";
	public static final String SYSTEM_PASS_2 = "";
	public static final String SYSTEM_TYPE = ""; 
	public static final int INTERFACE_VERSION = 1;
	public static final String ADDR_RANGE = "";
	public static final long TPS_SLEEP = 1;
	public static final long PUSH_SLEEP = 300;
	
	public static final String SERVER_IP = "";
	public static final int SERVER_PORT = 0;
	public static final long SLEEP_BEFORE_CLOSING = 2000;
	public static int numberOfVendor=10;
	
	public static final long QUEUE_SLEEP_TIME = 300;
	
	public static final String IP_3 = "";
	public static final int PORT_3 = 0;
	public static final String SYSTEM_ID_3 = "";
	public static final String SYSTEM_PASS_3 = "";
	public static final int SHORT_MESSAGE_SIZE_ASCII = 160;	// ascii <>  Max 160
	public static final int SHORT_MESSAGE_SIZE_UNICODE = 70;	// unicode <>  Max 70 = 140 bytes.
	
	public static final String MY_IP = "";
	public static final int MY_PORT = 0;
	public static final String MY_SYSTEM_ID = "";
	public static final String MY_SYSTEM_PASS = "";
	
	/**
	 * These hold key names, not values. Each string equals its field name except filename, and
	 * none of them is final.
	 */
	public static String filename = "config.txt";
	public static String systemId = "systemId";
	public static String systemPass = "systemPass";
	public static String serverIp = "serverIp";
	public static String serverPort = "serverPort";
	
	public static String clientIp = "clientIp";
	public static String clientPort = "clientPort";
	
	public static String pushDelay = "pushDelay";
	public static String sendDataCount = "sendDataCount";
	
}
