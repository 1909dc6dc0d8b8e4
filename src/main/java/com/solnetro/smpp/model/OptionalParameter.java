/*
 * Holds decoded SMPP optional parameter values as a mutable bean with one getter and one setter
 * per field, none of which validates or converts. A new instance starts with zeros and nulls,
 * except message_state, which is -1, and receipted_message_id, which is empty. The parser's
 * setupOptionalParameter creates one with the no-argument constructor and fills at most seven
 * fields through setters, one TLV at a time, so the rest keep these defaults. Readers must check
 * for defaults rather than assume each field was received.
 */
package com.solnetro.smpp.model;

public class OptionalParameter {
    /**
     * The parser fills this and both ports from a 2-byte TLV value; each stays 0 when its TLV was
     * absent.
     */
    private int user_message_reference;
    private int source_port;
    private int destination_port;
    /**
     * The segmentation fields are never set by the parser shown, so they stay 0 on its instances.
     */
    private int sar_msg_ref_num;
    private int sar_total_segments;
    private int sar_segment_seqnum;
    private int user_response_code;
    private int privacy_indicator;
    private int payload_type;

    /**
     * Text of the payload TLV; null when none was decoded.
     */
    private String message_payload;
    /**
     * Raw byte count of the payload TLV as set by the parser, not the string's character count; 0
     * when absent.
     */
    private int message_payload_length = 0;


    /**
     * The string-valued parameters from here on default to null, and the parser shown does not
     * fill them.
     */
    private String callback_num;
    private String source_subaddress;
    private String dest_subaddress;
    private int language_indicator;
    private String its_session_info;
    private String network_error_code;

    /**
     * -1 marks that no state was received, so a real state 0 stays distinguishable.
     */
    private int message_state = -1;
    /**
     * Empty rather than null, so getReceipted_message_id returns a non-null value unless null is
     * set explicitly.
     */
    private String receipted_message_id = "";

    /**
     * Assigns every field positionally in declaration order; many adjacent parameters share int or
     * String types, so swapped arguments compile without error.
     */
    public OptionalParameter(int user_message_reference, int source_port, int destination_port, int sar_msg_ref_num, int sar_total_segments, int sar_segment_seqnum, int user_response_code, int privacy_indicator, int payload_type, String message_payload, int message_payload_length, String callback_num, String source_subaddress, String dest_subaddress, int language_indicator, String its_session_info, String network_error_code, int message_state, String receipted_message_id) {
        this.user_message_reference = user_message_reference;
        this.source_port = source_port;
        this.destination_port = destination_port;
        this.sar_msg_ref_num = sar_msg_ref_num;
        this.sar_total_segments = sar_total_segments;
        this.sar_segment_seqnum = sar_segment_seqnum;
        this.user_response_code = user_response_code;
        this.privacy_indicator = privacy_indicator;
        this.payload_type = payload_type;
        this.message_payload = message_payload;
        this.message_payload_length = message_payload_length;
        this.callback_num = callback_num;
        this.source_subaddress = source_subaddress;
        this.dest_subaddress = dest_subaddress;
        this.language_indicator = language_indicator;
        this.its_session_info = its_session_info;
        this.network_error_code = network_error_code;
        this.message_state = message_state;
        this.receipted_message_id = receipted_message_id;
    }

    /**
     * Leaves the field defaults in place; the parser builds its instances this way before calling
     * setters.
     */
    public OptionalParameter() {
    }

    public void setUser_message_reference(int user_message_reference) {
        this.user_message_reference = user_message_reference;
    }

    public void setSource_port(int source_port) {
        this.source_port = source_port;
    }

    public void setDestination_port(int destination_port) {
        this.destination_port = destination_port;
    }

    public void setSar_msg_ref_num(int sar_msg_ref_num) {
        this.sar_msg_ref_num = sar_msg_ref_num;
    }

    public void setSar_total_segments(int sar_total_segments) {
        this.sar_total_segments = sar_total_segments;
    }

    public void setSar_segment_seqnum(int sar_segment_seqnum) {
        this.sar_segment_seqnum = sar_segment_seqnum;
    }

    public void setUser_response_code(int user_response_code) {
        this.user_response_code = user_response_code;
    }

    public void setPrivacy_indicator(int privacy_indicator) {
        this.privacy_indicator = privacy_indicator;
    }

    public void setPayload_type(int payload_type) {
        this.payload_type = payload_type;
    }

    public void setMessage_payload(String message_payload) {
        this.message_payload = message_payload;
    }

    public void setMessage_payload_length(int message_payload_length) {
        this.message_payload_length = message_payload_length;
    }

    public void setCallback_num(String callback_num) {
        this.callback_num = callback_num;
    }

    public void setSource_subaddress(String source_subaddress) {
        this.source_subaddress = source_subaddress;
    }

    public void setDest_subaddress(String dest_subaddress) {
        this.dest_subaddress = dest_subaddress;
    }

    public void setLanguage_indicator(int language_indicator) {
        this.language_indicator = language_indicator;
    }

    public void setIts_session_info(String its_session_info) {
        this.its_session_info = its_session_info;
    }

    public void setNetwork_error_code(String network_error_code) {
        this.network_error_code = network_error_code;
    }

    /**
     * No range check is made; any int is stored as given, including -1.
     */
    public void setMessage_state(int message_state) {
        this.message_state = message_state;
    }

    public void setReceipted_message_id(String receipted_message_id) {
        this.receipted_message_id = receipted_message_id;
    }

    public int getUser_message_reference() {
        return user_message_reference;
    }

    public int getSource_port() {
        return source_port;
    }

    public int getDestination_port() {
        return destination_port;
    }

    public int getSar_msg_ref_num() {
        return sar_msg_ref_num;
    }

    public int getSar_total_segments() {
        return sar_total_segments;
    }

    public int getSar_segment_seqnum() {
        return sar_segment_seqnum;
    }

    public int getUser_response_code() {
        return user_response_code;
    }

    public int getPrivacy_indicator() {
        return privacy_indicator;
    }

    public int getPayload_type() {
        return payload_type;
    }

    public String getMessage_payload() {
        return message_payload;
    }

    public int getMessage_payload_length() {
        return message_payload_length;
    }

    public String getCallback_num() {
        return callback_num;
    }

    public String getSource_subaddress() {
        return source_subaddress;
    }

    public String getDest_subaddress() {
        return dest_subaddress;
    }

    public int getLanguage_indicator() {
        return language_indicator;
    }

    public String getIts_session_info() {
        return its_session_info;
    }

    public String getNetwork_error_code() {
        return network_error_code;
    }

    /**
     * Returns -1 when no state was ever set.
     */
    public int getMessage_state() {
        return message_state;
    }

    /**
     * Returns the empty string when no receipted id was set.
     */
    public String getReceipted_message_id() {
        return receipted_message_id;
    }
}
