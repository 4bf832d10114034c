/*
 * Stores 25 text values describing a phone, such as time, IP, width, height, voltage,
 * operatorName, BRAND, SDK and SERIAL. Each value has one getter and one setter. The class does no
 * gathering or checking itself; callers fill it field by field and read it back.
 */
package com.telvolio.webapp.modes;

/**
 * 手机信息实体
 */

public class PhoneInfoModel {

    /**
     * Every one of these fields is a String and starts null, so values such as width, height,
     * voltage and SDK arrive as text and must be parsed by the reader.
     */
    private String time, IP, TYPE, deviceType, systemVersion, cpuName, width, height, voltage,
            operatorName, macAddress, phoneUserName, BRAND, board, codename, DEVICE,
            FINGERPRINT, HARDWARE, MANUFACTURER, SDK, SERIAL, SimCountryIso, SimSerialNumber,
            SubscriberId, TAGS;

    /**
     * Getter and setter names keep each field's own capitals, so BRAND is read with getBRAND while
     * board is read with getBoard; callers must match these mixed spellings exactly.
     */
    public String getBRAND() {
        return BRAND;
    }

    public String getBoard() {
        return board;
    }

    public String getCodename() {
        return codename;
    }

    public String getCpuName() {
        return cpuName;
    }

    public String getDEVICE() {
        return DEVICE;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFINGERPRINT() {
        return FINGERPRINT;
    }

    public String getHARDWARE() {
        return HARDWARE;
    }

    /**
     * Height and width come back exactly as stored; no unit or format is applied here.
     */
    public String getHeight() {
        return height;
    }

    public String getIP() {
        return IP;
    }

    public String getMANUFACTURER() {
        return MANUFACTURER;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getPhoneUserName() {
        return phoneUserName;
    }

    /**
     * SDK is held as text, so comparing it with a number needs parsing first, and a non-numeric
     * value would fail that parse.
     */
    public String getSDK() {
        return SDK;
    }

    public String getSERIAL() {
        return SERIAL;
    }

    public String getSimCountryIso() {
        return SimCountryIso;
    }

    public String getSimSerialNumber() {
        return SimSerialNumber;
    }

    public String getSubscriberId() {
        return SubscriberId;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getTAGS() {
        return TAGS;
    }

    public String getTYPE() {
        return TYPE;
    }

    /**
     * time is a plain string, so comparing two values with compareTo compares text: "9" sorts
     * after "10".
     */
    public String getTime() {
        return time;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getWidth() {
        return width;
    }

    public void setBRAND(String BRAND) {
        this.BRAND = BRAND;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    public void setDEVICE(String DEVICE) {
        this.DEVICE = DEVICE;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFINGERPRINT(String FINGERPRINT) {
        this.FINGERPRINT = FINGERPRINT;
    }

    public void setHARDWARE(String HARDWARE) {
        this.HARDWARE = HARDWARE;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public void setMANUFACTURER(String MANUFACTURER) {
        this.MANUFACTURER = MANUFACTURER;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setPhoneUserName(String phoneUserName) {
        this.phoneUserName = phoneUserName;
    }

    public void setSDK(String SDK) {
        this.SDK = SDK;
    }

    public void setSERIAL(String SERIAL) {
        this.SERIAL = SERIAL;
    }

    /**
     * The parameter starts with a lower-case s while the field starts with a capital, so the plain
     * assignment reaches the field without this; the same holds for setSimSerialNumber and
     * setSubscriberId.
     */
    public void setSimCountryIso(String simCountryIso) {
        SimCountryIso = simCountryIso;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        SimSerialNumber = simSerialNumber;
    }

    public void setSubscriberId(String subscriberId) {
        SubscriberId = subscriberId;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setTAGS(String TAGS) {
        this.TAGS = TAGS;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
