/*
 * Plain mutable holder for one probe result: host name, IP, timing, loss and RTT values kept as
 * text, a success flag and one float timing. It has no logic beyond its constructors, accessors
 * and toString.
 */
package com.seldalor.netmonitor.entity;

public class MtrInfo {
    private String hostName;
    private String ip;
    private String ms;
    private String lossRate;
    /**
     * Two accessor pairs, getIsSuccessFul/isSuccessFul and setIsSuccessFul/setSuccessFul, all read
     * or write this one field.
     */
    private boolean isSuccessFul;
    private String rtt;
    private String totalMs;
    /**
     * The only numeric timing field; the other timing and loss values are stored as whatever text
     * the caller passes.
     */
    private float mtrMs;

    public MtrInfo(String hostName, String ip, String ms, String lossRate,
                   boolean isSuccessFul, String rtt, String totalMs, float mtrMs){
        this.hostName = hostName;
        this.ip = ip;
        this.ms = ms;
        this.lossRate = lossRate;
        this.isSuccessFul = isSuccessFul;
        this.rtt = rtt;
        this.totalMs = totalMs;
        this.mtrMs = mtrMs;
    }

    /**
     * Leaves every String field null, the flag false and mtrMs at 0.0, so the setters must fill
     * each field a caller needs.
     */
    public MtrInfo() {
    }

    public String getHostName() {
        return hostName;
    }

    public String getIp() {
        return ip;
    }

    public boolean getIsSuccessFul() {
        return isSuccessFul;
    }

    public String getLossRate() {
        return lossRate;
    }

    public String getMs() {
        return ms;
    }

    public float getMtrMs() {
        return mtrMs;
    }

    public String getRtt() {
        return rtt;
    }

    public String getTotalMs() {
        return totalMs;
    }

    public boolean isSuccessFul() {
        return isSuccessFul;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsSuccessFul(boolean isSuccessFul) {
        this.isSuccessFul = isSuccessFul;
    }

    public void setLossRate(String lossRate) {
        this.lossRate = lossRate;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public void setMtrMs(float mtrMs) {
        this.mtrMs = mtrMs;
    }

    public void setRtt(String rtt) {
        this.rtt = rtt;
    }

    public void setSuccessFul(boolean successFul) {
        isSuccessFul = successFul;
    }

    public void setTotalMs(String totalMs) {
        this.totalMs = totalMs;
    }

    /**
     * Null fields print as null, and mtrMs is quoted like the String fields, e.g. mtrMs='12.5'.
     */
    @Override
    public String toString() {
        return "MtrInfo{" +
                "hostName='" + hostName + '\'' +
                ", ip='" + ip + '\'' +
                ", ms='" + ms + '\'' +
                ", lossRate='" + lossRate + '\'' +
                ", isSuccessFul=" + isSuccessFul +
                ", rtt='" + rtt + '\'' +
                ", totalMs='" + totalMs + '\'' +
                ", mtrMs='" + mtrMs + '\'' +
                '}';
    }
}
