/*
 * Wraps one TCP connection along with its bind state, credentials, address and activity
 * timestamps, and writes raw PDU bytes to it. setSocket(Socket, int) has to run before sendData,
 * because it caches the output stream that sendData locks on and writes to. getInputStream instead
 * asks the socket each time. Apart from those three methods and the constructors, the class has
 * only field getters and setters.
 */
package com.solnetro.smpp.model;

import com.solnetro.smpp.util.Functions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketSession {
    private Socket socket;
    private InputStream is;
    private OutputStream os;
    private boolean bound = false;
    private int bindMode = 0;
    private long sessionId;
    private long connectionProfileID = -1;
    private String systemId;
    private String password;
    private String ip;
    private int port;
    private String searchKey;
    /**
     * Starts at the moment the object is created, so idle checks made before any packet arrives
     * count from construction. The three timestamps below start at 0 instead.
     */
    private long lastReceivedPacketTime = System.currentTimeMillis();
    private long lastSMSSentTime = 0;
    private long lastSMSReceiveTime = 0;
    private long bindSuccessTime = 0;

    /**
     * Turns on TCP_NODELAY, sets the read timeout in milliseconds (0 means block forever) and
     * caches both streams. If an IOException occurs, the trace is printed and the method returns
     * normally with the socket assigned but the streams possibly unset.
     */
    public void setSocket(Socket socket, int timeout) {
        this.socket = socket;

        try {
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(timeout);
            this.is = socket.getInputStream();
            this.os = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendData(byte[] data, int offset, int length) throws IOException {
        // Locking on the stream stops PDUs from concurrent callers from interleaving. If no stream
        // has been set, the lock target is null and a NullPointerException is thrown.
        synchronized (os) {
            // writes the PDU length into the header before sending
            Functions.putInt4(data, 0, length);
            // For a 16-byte PDU at offset 0, the header first receives 16 and then bytes 0 to 15
            // are sent.
            os.write(data, offset, length);
        }
    }

    /**
     * Queries the socket rather than the cached field, so it follows a socket replaced through
     * setSocket(Socket). It fails if the socket is null.
     */
    public InputStream getInputStream() throws IOException {
        return this.socket.getInputStream();
    }
    /**
     * Stores each value as given and configures nothing, so the streams need not belong to the
     * socket.
     */
    public SocketSession(Socket socket, InputStream is, OutputStream os, boolean bound, int bindMode, long sessionId, long connectionProfileID, String systemId, String password, String ip, int port, String searchKey, long lastReceivedPacketTime, long lastSMSSentTime, long lastSMSReceiveTime, long bindSuccessTime) {
        this.socket = socket;
        this.is = is;
        this.os = os;
        this.bound = bound;
        this.bindMode = bindMode;
        this.sessionId = sessionId;
        this.connectionProfileID = connectionProfileID;
        this.systemId = systemId;
        this.password = password;
        this.ip = ip;
        this.port = port;
        this.searchKey = searchKey;
        this.lastReceivedPacketTime = lastReceivedPacketTime;
        this.lastSMSSentTime = lastSMSSentTime;
        this.lastSMSReceiveTime = lastSMSReceiveTime;
        this.bindSuccessTime = bindSuccessTime;
    }

    public SocketSession() {
    }

    public Socket getSocket() {
        return socket;
    }

    public InputStream getIs() {
        return is;
    }

    public OutputStream getOs() {
        return os;
    }

    public boolean isBound() {
        return bound;
    }

    public int getBindMode() {
        return bindMode;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getConnectionProfileID() {
        return connectionProfileID;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getPassword() {
        return password;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public long getLastReceivedPacketTime() {
        return lastReceivedPacketTime;
    }

    public long getLastSMSSentTime() {
        return lastSMSSentTime;
    }

    public long getLastSMSReceiveTime() {
        return lastSMSReceiveTime;
    }

    public long getBindSuccessTime() {
        return bindSuccessTime;
    }

    /**
     * Replaces only the socket and leaves the cached streams, timeout and TCP_NODELAY unchanged,
     * so sendData may still write to the previous connection.
     */
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public void setIs(InputStream is) {
        this.is = is;
    }

    public void setOs(OutputStream os) {
        this.os = os;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setBindMode(int bindMode) {
        this.bindMode = bindMode;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setConnectionProfileID(long connectionProfileID) {
        this.connectionProfileID = connectionProfileID;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setLastReceivedPacketTime(long lastReceivedPacketTime) {
        this.lastReceivedPacketTime = lastReceivedPacketTime;
    }

    public void setLastSMSSentTime(long lastSMSSentTime) {
        this.lastSMSSentTime = lastSMSSentTime;
    }

    public void setLastSMSReceiveTime(long lastSMSReceiveTime) {
        this.lastSMSReceiveTime = lastSMSReceiveTime;
    }

    public void setBindSuccessTime(long bindSuccessTime) {
        this.bindSuccessTime = bindSuccessTime;
    }
}
