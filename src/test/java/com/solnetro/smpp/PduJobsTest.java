/*
 * Checks each PDU job by writing a PDU into a 1024-byte buffer with the factory, then decoding the
 * bytes after command_length, which is the slice a socket reader sees. Every create call writes
 * from offset 0, so a result lasts only until the next call overwrites it. Several tests read raw
 * bytes at fixed offsets, which pins the wire layout as well as the round trip. The last tests
 * cover non-zero statuses, clamped lengths, reuse of pooled results and TLV parsing.
 */
package com.solnetro.smpp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnetro.smpp.bean.NumberingPlanIndicator;
import com.solnetro.smpp.bean.TypeOfNumber;
import com.solnetro.smpp.model.BindConfig;
import com.solnetro.smpp.model.ProperResp;
import com.solnetro.smpp.model.SmConfig;
import com.solnetro.smpp.model.SocketSession;
import com.solnetro.smpp.smpp.SMPPMsgFactory;
import com.solnetro.smpp.smpp.SMPPParser;
import com.solnetro.smpp.util.Constants;
import com.solnetro.smpp.util.Functions;
import com.solnetro.smpp.util.Utility;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;

/**
 * One test a job of the library, each built with the factory and read back with the parser from
 * the bytes after command_length, then the error paths those jobs rest on.
 */
class PduJobsTest {

    private final SMPPMsgFactory factory = SMPPMsgFactory.getInstance();
    private final SMPPParser parser = SMPPParser.getInstance();
    /**
     * JUnit 5 creates a new test instance for each test method, so every test starts with its own
     * zeroed buffer.
     */
    private final byte[] buf = new byte[1024];

    /** The PDU of buf without its command_length, as a receiver reads it. */
    private byte[] body(int len) {
        // Drops bytes 0..3; a 16-byte header PDU gives 12 bytes starting at command_id.
        return Arrays.copyOfRange(buf, 4, len);
    }

    private ProperResp decode(int packetType, int len) {
        // packetType selects the layout that decodeSubmitSMAndSubmitMulti reads; the tests use it
        // for responses, query_sm and generic_nack as well. The length passed, not command_length,
        // bounds the decode.
        return parser.decodeSubmitSMAndSubmitMulti(body(len), packetType, 0, len - 4);
    }

    /**
     * esmClass 0x40 is the UDHI bit. Data coding 8 stores the text as UTF-16BE and any other
     * coding stores it as UTF-8.
     */
    private static SmConfig submit(String text, int esmClass, int dataCoding) {
        SmConfig sm = new SmConfig();
        sm.setServiceType("CMT");
        sm.setSrcAddrTon(1);
        sm.setSrcAddrNpi(1);
        sm.setSrcAddr("8801711000001");
        // TON 2 and NPI 8 are both NATIONAL, unlike the source's 1 and 1, so the assertions can
        // tell the source and destination fields apart.
        sm.setDestAddrTon(2);
        sm.setDestAddrNpi(8);
        sm.setDestAddr("8801711000002");
        sm.setEsmClas(esmClass);
        sm.setDataCoding(dataCoding);
        sm.setShortMessage(dataCoding == 8 ? text.getBytes(StandardCharsets.UTF_16BE)
                : text.getBytes(StandardCharsets.UTF_8));
        return sm;
    }

    @Test
    void bindRequest() {
        // 9, the bind_transceiver id, is passed as the bind type and 42 as the sequence number;
        // both are read back below.
        int len = factory.createBindRequest(buf, new BindConfig("esme1", "secret", "", (byte) 1, (byte) 1, "", (byte) 0x34), 9, 42);
        // The returned length equals the command_length written at the start of buf.
        assertEquals(len, Functions.getInt4(buf, 0));
        ProperResp bind = parser.decodeBindRequest(body(len), len - 4);
        assertEquals(9, bind.getBindType());
        assertEquals(42, bind.getSequenceNumber());
        assertEquals("esme1", bind.getSystemId());
        assertEquals("secret", bind.getPassword());
        // json-simple parses whole numbers as Long, hence 42L.
        JSONObject json = (JSONObject) JSONValue.parse(bind.getBindDetails());
        assertEquals("esme1", json.get("systemId"));
        assertEquals("secret", json.get("password"));
        assertEquals(42L, json.get("sequenceNumber"));
    }

    @Test
    void bindResponse() {
        int len = factory.createBindResponse(buf, 0x80000009, 0, 42, "smsc");
        // A status-0 bind response decodes to the system id it carries.
        assertEquals("smsc", parser.decodeSMSCResponse(body(len), len - 4));
    }

    @Test
    void submitAndDeliverCarryEveryField() {
        // The schedule time is given as hex of its ASCII bytes and expected back unchanged, while
        // the validity period below is given as plain text.
        String schedule = Utility.bytesToHex("261215120000000+".getBytes(StandardCharsets.US_ASCII));
        // 4 is submit_sm and 5 is deliver_sm; both must carry every field through the same encoder
        // and decoder.
        for (int type : new int[] {4, 5}) {
            // U+263A lies outside Latin-1, so it checks the UTF-16BE round trip under data coding
            // 8.
            SmConfig sm = submit("Hello \u263A", 0, 8);
            sm.setProtocolId(3);
            sm.setPriorityFlag(1);
            sm.setScheduleDelivery(1);
            sm.setScheduleDeliveryTime(schedule);
            sm.setValidity(1);
            sm.setValidityPeriod("261216120000000+");
            sm.setDeliveryReceipt(1);
            sm.setReplace(1);
            sm.setPredefinedMsg(2);
            int len = factory.createPacket(buf, type, sm, 77);
            assertEquals(len, Functions.getInt4(buf, 0));

            ProperResp resp = decode(type, len);
            assertEquals(77, resp.getSequenceNumber());
            assertEquals("CMT", resp.getServiceType());
            assertEquals(TypeOfNumber.INTERNATIONAL, resp.getSourceAddressTon());
            assertEquals(NumberingPlanIndicator.ISDN, resp.getSourceNpi());
            assertEquals("8801711000001", resp.getSourceAddress());
            assertEquals(TypeOfNumber.NATIONAL, resp.getDestAddressTon());
            assertEquals(NumberingPlanIndicator.NATIONAL, resp.getDestNpi());
            assertEquals("8801711000002", resp.getDestAddress());
            assertEquals(3, resp.getProtocolId());
            assertEquals(1, resp.getPriorityLevel());
            // This getter returns the flag, 1, and the string comes from a separate getter.
            assertEquals(1, resp.getScheduledDeliveryTime());
            assertEquals(schedule, resp.getScheduledDeliveryTimeString());
            assertEquals(1, resp.getValidityPeriod());
            assertEquals("261216120000000+", resp.getValidityString());
            assertEquals(1, resp.getDeliveryReceipt());
            assertEquals(1, resp.getReplace());
            assertEquals(8, resp.getDataCoding());
            assertEquals(2, resp.getPredefinedMessage());
            assertEquals("Hello \u263A", resp.getMessage());
        }
    }

    @Test
    void submitWithPayloadAndAdditionalDataTlvs() {
        SmConfig sm = submit("Payload text", 0, 0);
        // With this flag the text goes into a message_payload TLV rather than short_message, so
        // sm_length decodes as 0 and the payload length as 12, the byte count of "Payload text".
        sm.setGotDataFromOptionalParameters(true);
        sm.setAdditionalDataAvailable(true);
        sm.setUserAdditionalData("extra");
        int len = factory.createPacket(buf, 4, sm, 5);

        ProperResp resp = decode(4, len);
        assertEquals(0, resp.getMessageLength());
        assertEquals("Payload text", resp.optionalParameter.getMessage_payload());
        assertEquals(12, resp.optionalParameter.getMessage_payload_length());
        // The additional-data TLV comes last: its tag 0x0450 starts 9 bytes before the end,
        // followed by a 2-byte length and the 5 bytes of "extra" (2 + 2 + 5 = 9).
        assertEquals(0x0450, Functions.getShort2(buf, len - 9));
        assertEquals("extra", new String(buf, len - 5, 5, StandardCharsets.US_ASCII));
    }

    @Test
    void longMessageSegment() {
        // The values 7, 3 and 1 reappear in the user data header 05 00 03 07 03 01 as the
        // reference, the total and this part's number.
        int len = factory.createLongPacket(buf, submit("part one", 0x40, 0), 8, 4, 7, 3, 1);
        ProperResp resp = decode(4, len);
        assertTrue(resp.isUdhi());
        // 14 is the 6 header bytes plus the 8 text bytes; getMessageLength counts the text alone.
        assertEquals(14, resp.getMessageLenIncludingUdhi());
        assertArrayEquals(new byte[] {5, 0, 3, 7, 3, 1}, Arrays.copyOf(resp.getShortMessageData(), 6));
        assertEquals(8, resp.getMessageLength());
        assertEquals("part one", resp.getMessage());

        byte[] segment = new byte[10];
        // The array is filled in place and returned; with 2 text bytes in a 10-byte array, the
        // last 2 bytes stay 0.
        assertSame(segment, factory.createUdhiSegmentedMessage(segment, 7, 3, 2, new byte[] {'a', 'b'}));
        assertArrayEquals(new byte[] {5, 0, 3, 7, 3, 2, 'a', 'b', 0, 0}, segment);
    }

    @Test
    void submitWithoutTlvsAndSubmitMulti() {
        SmConfig sm = submit("plain", 0, 0);
        // The counter is read before the call because getSubmitSmAndMultiSmPDU takes its sequence
        // number from the shared counter, not from an argument.
        int seq = SMPPMsgFactory.nextSeq;
        int len = factory.getSubmitSmAndMultiSmPDU(buf, sm, 4);
        ProperResp resp = decode(4, len);
        assertEquals(seq, resp.getSequenceNumber());
        assertEquals("8801711000002", resp.getDestAddress());
        assertEquals("plain", resp.getMessage());

        // A null service type still encodes, as an empty C string; with two destinations, type 33
        // (submit_multi) writes a destination list.
        sm.setServiceType(null);
        sm.setSrcAddr("123");
        sm.setNumberOfDests(2);
        sm.setDestAddresses(new String[] {"111", "222"});
        len = factory.getSubmitSmAndMultiSmPDU(buf, sm, 33);
        assertEquals(len, Functions.getInt4(buf, 0));
        assertEquals(33, Functions.getInt4(buf, 4));
        // The second PDU takes the next counter value.
        assertEquals(seq + 1, Functions.getInt4(buf, 12));
        // From byte 16: service_type as a lone 0, source TON 1 and NPI 1, "123" with its NUL,
        // number_of_dests 2, then for each destination a dest_flag of 1, TON 2, NPI 8 and a
        // NUL-terminated address.
        assertArrayEquals(new byte[] {0, 1, 1, '1', '2', '3', 0, 2, 1, 2, 8, '1', '1', '1', 0, 1, 2, 8, '2', '2', '2', 0},
                Arrays.copyOfRange(buf, 16, 38));
        // The text ends the PDU, so no TLV follows it here.
        assertEquals("plain", new String(buf, len - 5, 5, StandardCharsets.UTF_8));
    }

    @Test
    void responsesWithMessageId() {
        // The four-argument form writes status 0 and a generated message id.
        int len = factory.createHeaderPDU(buf, 0, 0x80000004, 5);
        ProperResp first = decode(0x80000004, len);
        assertEquals(5, first.getSequenceNumber());
        // Non-empty and at most 64 characters, the room SMPP gives message_id.
        assertTrue(first.getMessageHexId().length() > 0 && first.getMessageHexId().length() <= 64);
        len = factory.createHeaderPDU(buf, 0, 0x80000004, 6);
        assertNotEquals(first.getMessageHexId(), decode(0x80000004, len).getMessageHexId());

        // deliver_sm_resp is the 16-byte header plus an empty message_id, a single 0 at index 16,
        // which makes 17 bytes.
        assertEquals(17, factory.createHeaderPDU(buf, 0, 0x80000005, 6));
        assertEquals(0, buf[16]);

        // The five-argument form takes the status (0x45) before the sequence number (9).
        len = factory.createHeaderPDU(buf, 0, 0x80000004, 0x45, 9);
        ProperResp failed = decode(0x80000004, len);
        assertEquals(0x45, failed.getResult());
        assertEquals(9, failed.getSequenceNumber());

        // The caller supplies the id here; the arguments run command id, sequence 11, status 0,
        // id.
        len = factory.createHeaderPDUWithMessageId(buf, 0, 0x80000004, 11, 0, "abc");
        ProperResp given = decode(0x80000004, len);
        assertEquals("abc", given.getMessageHexId());
        assertEquals(11, given.getSequenceNumber());
    }

    @Test
    void unbindResponseAndGenericNack() throws Exception {
        // An unbind_resp with status 0 decodes to true and to result 0.
        int len = factory.createHeaderPDU(buf, 0, 0x80000006, 0, 3);
        assertTrue(parser.decodeUnBindResponse(body(len), len - 4));
        assertEquals(0, decode(0x80000006, len).getResult());

        // Integer.MIN_VALUE is 0x80000000, generic_nack; both decoders report status 3 and
        // sequence number 12.
        len = factory.createHeaderPDU(buf, 0, Integer.MIN_VALUE, 3, 12);
        ProperResp nack = parser.decodeGenericNack(body(len), len - 4);
        assertEquals(3, nack.getResult());
        assertEquals(12, nack.getSequenceNumber());
        ProperResp same = decode(Integer.MIN_VALUE, len);
        assertEquals(3, same.getResult());
        assertEquals(12, same.getSequenceNumber());
    }

    @Test
    void querySmAndItsResponse() {
        // 3 is query_sm. Its body is appended after the header: message_id "abc", then source TON
        // 1, NPI 1 and "8801". command_length at byte 0 stays 16, but decode is given the longer
        // length.
        int len = factory.createHeaderPDU(buf, 0, 3, 21);
        byte[] query = {'a', 'b', 'c', 0, 1, 1, '8', '8', '0', '1', 0};
        System.arraycopy(query, 0, buf, len, query.length);
        ProperResp resp = decode(3, len + query.length);
        assertEquals("abc", resp.getMessageHexId());
        assertEquals(TypeOfNumber.INTERNATIONAL, resp.getSourceAddressTon());
        assertEquals("8801", resp.getSourceAddress());

        // The assertion covers the whole body up to len, so any field added, dropped or moved
        // fails it.
        len = factory.createQuerySmResp(buf, "abc", 1, 0, 21);
        assertEquals(0x80000003, Functions.getInt4(buf, 4));
        assertEquals(21, Functions.getInt4(buf, 12));
        assertArrayEquals(new byte[] {'a', 'b', 'c', 0, 0, 6, 0}, Arrays.copyOfRange(buf, 16, len));
    }

    @Test
    void shortHeader() {
        // A 2-byte type and a 2-byte length of 4: 0x0102 gives 01 02 00 04.
        assertEquals(Utility.MINIMUM_PACKET_LEN, factory.prepareMessage(buf, 0x0102));
        assertArrayEquals(new byte[] {1, 2, 0, 4}, Arrays.copyOf(buf, 4));
    }

    @Test
    void sendDataWritesLengthAndPdu() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
                Socket peer = server.accept()) {
            SocketSession session = new SocketSession();
            session.setSocket(client, 2000);
            int len = factory.createHeaderPDU(buf, 0, 0x15, 7);
            // sendData writes buf[0..len) unchanged, so the peer reads command_length 16 and then
            // 12 more bytes.
            session.sendData(buf, 0, len);

            DataInputStream in = new DataInputStream(peer.getInputStream());
            assertEquals(16, in.readInt());
            byte[] pdu = new byte[12];
            in.readFully(pdu);
            // In the bytes after command_length, command_id is at index 0 and sequence_number at
            // index 8.
            assertEquals(0x15, Functions.getInt4(pdu, 0));
            assertEquals(7, Functions.getInt4(pdu, 8));
        }
    }

    @Test
    void freedResultComesBackWithDefaults() {
        // The decoded result comes from ProperResp's pool. After freeThisInstance, getInstance
        // hands back that same object, equal to a new ProperResp, so no field set before (UDHI,
        // the text, the password) survives reuse.
        ProperResp used = decode(4, factory.createPacket(buf, 4, submit("reuse", 0x40, 0), 3));
        used.setPassword("secret");
        ProperResp.freeThisInstance(used);
        ProperResp again = ProperResp.getInstance();
        assertSame(used, again);
        assertEquals(new ProperResp(), again);
    }

    @Test
    void commandNames() {
        // PACKET_TYPE maps a command id to its name.
        assertEquals("CID_SUBMIT_SM_RESP", Constants.PACKET_TYPE.get(0x80000004));
    }

    @Test
    void nonZeroStatusErrors() throws Exception {
        // Status 0x0E makes decodeSMSCResponse return null instead of the system id.
        int len = factory.createBindResponse(buf, 0x80000009, 0x0E, 1, "smsc");
        assertNull(parser.decodeSMSCResponse(body(len), len - 4));
        // With a non-zero status, only the 16-byte header is written and the id "abc" is dropped.
        assertEquals(16, factory.createHeaderPDUWithMessageId(buf, 0, 0x80000004, 2, 0x45, "abc"));
        // A non-zero unbind_resp status decodes to false.
        len = factory.createHeaderPDU(buf, 0, 0x80000006, 5, 3);
        assertFalse(parser.decodeUnBindResponse(body(len), len - 4));
    }

    @Test
    void shortMessageLengthsAreClamped() {
        int len = factory.createPacket(buf, 4, submit("truncated", 0, 0), 1);
        // Cutting 3 bytes off the end leaves 6 of the 9 text bytes; the decoder limits sm_length
        // to the bytes that remain instead of reading past the body.
        ProperResp cut = decode(4, len - 3);
        assertEquals(6, cut.getMessageLenIncludingUdhi());
        assertEquals("trunca", cut.getMessage());

        len = factory.createPacket(buf, 4, submit("abcd", 0x40, 0), 1);
        // The UDHI bit stays set, yet all 4 bytes come back as text, because no header fits in
        // them.
        ProperResp shortUdhi = decode(4, len);
        assertTrue(shortUdhi.isUdhi());
        assertEquals(4, shortUdhi.getMessageLength());
        assertEquals("abcd", shortUdhi.getMessage());
    }

    @Test
    void tlvParsingSkipsUnknownTagsAndStopsAtOverrun() {
        int len = factory.createPacket(buf, 4, submit("tlv", 0, 0), 1);
        // Three TLVs follow the message. The unknown tag 0x1234 with 2 bytes is skipped, and
        // 0x020A (source_port) gives 99. 0x0204 (user_message_reference) claims 10 bytes where
        // only 2 remain, so parsing stops and that field stays 0.
        byte[] tlvs = {0x12, 0x34, 0, 2, 9, 9, 0x02, 0x0A, 0, 2, 0, 99, 0x02, 0x04, 0, 10, 0, 1};
        System.arraycopy(tlvs, 0, buf, len, tlvs.length);
        // These bytes lie past command_length; only the length passed to decode lets the parser
        // see them.
        ProperResp resp = decode(4, len + tlvs.length);
        assertEquals("tlv", resp.getMessage());
        assertEquals(99, resp.optionalParameter.getSource_port());
        assertEquals(0, resp.optionalParameter.getUser_message_reference());
    }
}
