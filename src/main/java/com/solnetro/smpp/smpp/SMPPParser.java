/*
 * Gives one shared decoder for SMPP PDUs, an instance of the subclass named by
 * Constants.smppParser. It is built lazily with the same unlocked check and locked recheck as
 * SMPPMsgFactory.
 */
package com.solnetro.smpp.smpp;

import com.solnetro.smpp.model.ProperResp;
import com.solnetro.smpp.util.Constants;

import org.apache.log4j.Classloader;

public abstract class SMPPParser{

	/**
	 * Volatile so that the unlocked read in getInstance sees a fully built parser.
	 */
	static volatile SMPPParser smsParser;
	
	public static SMPPParser getInstance(){
		if (smsParser == null)
			createInstance();
		return smsParser;
	}

	/**
	 * Unlike SMPPMsgFactory, a failed attempt here is not logged; it is thrown to the caller.
	 */
	private static synchronized void createInstance(){
		// Checked again under the lock so that a waiting thread reuses the first result.
		if(smsParser==null){
			try{
				ClassLoader loadClass=new Classloader("ReveSmpp","1.0.0");
				Class smsParseclass=loadClass.loadClass(Constants.smppParser);
				smsParser=(SMPPParser)smsParseclass.newInstance();
			}catch(Exception te){
				// smsParser stays null, so the next getInstance call tries again.
				throw new IllegalStateException("cannot create parser "+Constants.smppParser, te);
			}
		}
	}

	public abstract ProperResp decodeBindRequest(byte[] data, int len);
	public abstract ProperResp decodeSubmitSMAndSubmitMulti(byte[] readData, int packetType,int offset, int len);
	public abstract String decodeSMSCResponse(byte[] data,int len);
	public abstract boolean decodeUnBindResponse(byte[] data, int length) throws Exception ;
	public abstract ProperResp decodeGenericNack(byte[] readData, int len);

}
