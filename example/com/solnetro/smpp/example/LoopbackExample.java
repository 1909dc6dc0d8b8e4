/*
 * Runs both ends of an SMPP session over one loopback socket pair in a single thread: every PDU is
 * sent through one SocketSession and read from the other with read, which strips command_length,
 * so the parser always sees bytes starting at command_id. The steps have to alternate strictly,
 * because each read blocks until the peer has written. The SMSC side echoes the sequence number it
 * decoded back in every response.
 */
package com.solnetro.smpp.example;

import com.solnetro.smpp.model.BindConfig;
import com.solnetro.smpp.model.ProperResp;
import com.solnetro.smpp.model.SmConfig;
import com.solnetro.smpp.model.SocketSession;
import com.solnetro.smpp.smpp.SMPPMsgFactory;
import com.solnetro.smpp.smpp.SMPPParser;
import com.solnetro.smpp.util.Functions;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * An ESME and an SMSC on both ends of one loopback connection, in one thread: bind, one submit_sm
 * and unbind, each answered.
 */
public class LoopbackExample {

    public static void main(String[] args) throws Exception {
        // Four arguments are needed: args[0] serves as both the system id and the submit_sm source
        // address, args[1] is the password, args[2] the destination and args[3] the text.
        if (args.length < 4) {
            System.err.println("usage: LoopbackExample <system id> <password> <destination address> <text>");
            System.exit(1);
        }
        SMPPMsgFactory factory = SMPPMsgFactory.getInstance();
        SMPPParser parser = SMPPParser.getInstance();
        // One buffer serves every outgoing PDU: each create call overwrites it from offset 0 and
        // returns the length that sendData then writes, so a PDU must be sent before the next one
        // is built, and it must fit in 1024 bytes.
        byte[] buf = new byte[1024];

        // Port 0 lets the system pick a free port. The client's connect completes through the
        // backlog of 1 before accept runs, so all three resources can open in this order on one
        // thread.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
                Socket accepted = server.accept()) {
            SocketSession esme = new SocketSession();
            esme.setSocket(client, 5000);
            SocketSession smsc = new SocketSession();
            smsc.setSocket(accepted, 5000);

            // 1. bind_transceiver and its response
            BindConfig bindConfig = new BindConfig(args[0], args[1], "", (byte) 0, (byte) 0, "", (byte) 0x34);
            // 0x00000009 is the bind_transceiver command id; the sequence number comes from the
            // factory's shared counter.
            esme.sendData(buf, 0, factory.createBindRequest(buf, bindConfig, 0x00000009, SMPPMsgFactory.getNextSequenceNumber()));
            byte[] pdu = read(smsc);
            ProperResp bind = parser.decodeBindRequest(pdu, pdu.length);
            System.out.println("SMSC got bind: " + bind.getBindDetails());
            // The response id is the request id with the high bit set, and the status is 0; the
            // system id "SMSC" is what decodeSMSCResponse returns on the ESME side.
            smsc.sendData(buf, 0, factory.createBindResponse(buf, 0x80000009, 0, bind.getSequenceNumber(), "SMSC"));
            pdu = read(esme);
            System.out.println("ESME bound to: " + parser.decodeSMSCResponse(pdu, pdu.length));

            // 2. submit_sm and submit_sm_resp
            SmConfig smConfig = new SmConfig();
            // TON 5 is ALPHANUMERIC, which suits a system id used as the sender; the destination's
            // TON 1 and NPI 1 are INTERNATIONAL and ISDN.
            smConfig.setSrcAddrTon(5);
            smConfig.setSrcAddr(args[0]);
            smConfig.setDestAddrTon(1);
            smConfig.setDestAddrNpi(1);
            smConfig.setDestAddr(args[2]);
            smConfig.setShortMessage(args[3].getBytes(StandardCharsets.UTF_8));
            // 4 is the submit_sm command id, passed as the packet type.
            esme.sendData(buf, 0, factory.createPacket(buf, 4, smConfig, SMPPMsgFactory.getNextSequenceNumber()));
            pdu = read(smsc);
            // The same 4 selects the submit_sm layout; offset 0 works because pdu starts at
            // command_id.
            ProperResp submit = parser.decodeSubmitSMAndSubmitMulti(pdu, 4, 0, pdu.length);
            System.out.println("SMSC got submit_sm from " + submit.getSourceAddress() + " to "
                    + submit.getDestAddress() + ": " + submit.getMessage());
            // This header-only form for 0x80000004 adds a message id of its own, a new one on each
            // call.
            smsc.sendData(buf, 0, factory.createHeaderPDU(buf, 0, 0x80000004, submit.getSequenceNumber()));
            pdu = read(esme);
            System.out.println("ESME got message id: "
                    + parser.decodeSubmitSMAndSubmitMulti(pdu, 0x80000004, 0, pdu.length).getMessageHexId());

            // 3. unbind and unbind_resp
            esme.sendData(buf, 0, factory.createHeaderPDU(buf, 0, 0x00000006, SMPPMsgFactory.getNextSequenceNumber()));
            pdu = read(smsc);
            // This form takes the status (0) before the sequence number. The sequence number is
            // read from index 8 of the received bytes, because command_id, command_status and
            // sequence_number each take 4 bytes there.
            smsc.sendData(buf, 0, factory.createHeaderPDU(buf, 0, 0x80000006, 0, Functions.getInt4(pdu, 8)));
            pdu = read(esme);
            // Prints true only for a status of 0.
            System.out.println("ESME unbound: " + parser.decodeUnBindResponse(pdu, pdu.length));
        }
    }

    /** Reads one PDU: the 4-byte command_length, then the rest, which the parser decodes. */
    private static byte[] read(SocketSession session) throws IOException {
        // DataInputStream adds no buffer of its own, so wrapping the stream anew on each call
        // loses no bytes.
        DataInputStream in = new DataInputStream(session.getIs());
        // command_length counts its own 4 bytes, so a 16-byte header PDU leaves a 12-byte array.
        byte[] pdu = new byte[in.readInt() - 4];
        // readFully blocks until the whole body has arrived, or throws EOFException if the stream
        // ends first.
        in.readFully(pdu);
        return pdu;
    }
}
