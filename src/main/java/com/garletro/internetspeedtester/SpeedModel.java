/*
 * Holds one history record as five strings, filled from the database cursor by
 * SpeedDatabaseHandler and read by the history adapter; nothing here parses or checks them, so
 * values keep whatever units and format they were stored with.
 */
package com.garletro.internetspeedtester;

public class SpeedModel {

    String contypeString, dateString, pingString, dwnString, upString;

    public String getContypeString() {
        return contypeString;
    }

    public void setContypeString(String contypeString) {
        this.contypeString = contypeString;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getPingString() {
        return pingString;
    }

    public void setPingString(String pingString) {
        this.pingString = pingString;
    }

    public String getDwnString() {
        return dwnString;
    }

    public void setDwnString(String dwnString) {
        this.dwnString = dwnString;
    }

    public String getUpString() {
        return upString;
    }

    public void setUpString(String upString) {
        this.upString = upString;
    }
}
