/*
 * Supplies one shared SMPP message builder, which is an instance of the subclass named by
 * Constants.smppMsgFactory and is created reflectively on first use, and also a counter for
 * sequence numbers. getInstance reads the volatile field without a lock and calls the synchronized
 * createInstance only while that field is null, and createInstance checks again before building.
 */
package com.solnetro.smpp.smpp;

import com.solnetro.smpp.model.BindConfig;
import com.solnetro.smpp.model.SmConfig;
import com.solnetro.smpp.util.Constants;

import org.apache.log4j.Classloader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SMPPMsgFactory{

	private static final Logger log = LoggerFactory.getLogger(SMPPMsgFactory.class);
	
	public static int nextSeq = 1;
	/**
	 * Volatile so that the unlocked check in getInstance sees a fully built object.
	 */
	static volatile SMPPMsgFactory instance;
	
	
	/**
	 * Returns the current value and then increments it. At Integer.MAX_VALUE it wraps to 1 first,
	 * so with nextSeq at MAX_VALUE the call returns 1 and leaves 2.
	 */
	public static synchronized int getNextSequenceNumber(){
		if(nextSeq==Integer.MAX_VALUE){
			nextSeq=1;
		}
		return nextSeq++;
	}

	public static SMPPMsgFactory getInstance(){
		if (instance == null)
			createInstance();
		return instance;
	}

	private static synchronized void createInstance(){
		// Checked again under the lock so that a thread that waited does not build a second
		// instance.
		if(instance==null){
			try{
				ClassLoader loadClass=new Classloader("ReveSmpp","1.0.0");
				// The named class needs a public no-argument constructor and must extend this
				// class; any failure is logged and thrown to the caller.
				Class smppInst=loadClass.loadClass(Constants.smppMsgFactory);
				instance=(SMPPMsgFactory)smppInst.newInstance();
			}catch(Exception te){
				log.error("error while impl get ",te);
				// instance stays null, so later calls try again.
				throw new IllegalStateException("cannot create factory "+Constants.smppMsgFactory, te);
			}
		}
	}
	
	
	public abstract int prepareMessage(byte []message,int messageType);
	public abstract int createHeaderPDU(byte []data,int index,int requestType,int seqNumber);
	public abstract int createHeaderPDU(byte []data,int index,int requestType,int errorCode,int seqNumber);
	public abstract int createHeaderPDUWithMessageId(byte []data,int index,int requestType,int seqNumber,int errorCode,String messageId);
	public abstract int createPacket(byte []data,int packetType,SmConfig submitSMConfig,int seqNumber);
	public abstract int createBindResponse(byte []data,int bindType,int errorCode,int seqNumber,String systemId);
	public abstract int createBindRequest(byte []data,BindConfig bindConfig,int bindType,int seqNumber);
	public abstract int getSubmitSmAndMultiSmPDU(byte []data,SmConfig submitSMConfig,int packetType);
	public abstract int createLongPacket(byte []data,SmConfig smConfig,int sequenceNumber,int packetType,int udhiReferenceNumber,int udhiSegmentCount,int udhiSequenceNumber);
	public abstract int createQuerySmResp(byte []data,String messageID,int smsStatus,int errorCode,int seqNumber);
	public abstract byte[] createUdhiSegmentedMessage(byte[] data, int udhiReferenceNumber, int udhiSegmentCount, int udhiSequenceNumber, byte[] messageBytes);

}
