/*
 * Holds one installed app's label, icon, package name, version, install and update times, APK size
 * and ready-made traffic strings. The nine-argument constructor fills the fields that
 * MobileDataMonitorActivity reads. isAppupdate, newVersion and recordid are set only through
 * setters, so otherwise they keep false, null and 0.
 */
package com.garletro.internetspeedtester;

import android.graphics.drawable.Drawable;

public class Package {
    private Drawable icon;
    private String name;
    private String packagename;
    private String currentVersion;
    private boolean isAppupdate;
    private String newVersion;
    /**
     * Install and update times in milliseconds since the epoch, copied from PackageInfo.
     */
    private long firstinstall;
    private long lastupdate;
    /**
     * APK file size in bytes.
     */
    private long size;
    private int recordid;
    /**
     * Display text such as "16 MB" or "1 GB", built before storing, so no unit conversion happens
     * here.
     */
    private String downloadstring;
    private String uploadstring;

    /**
     * Leaves every field at its default, for callers that fill the record through setters.
     */
    public Package() {
    }

    /**
     * Takes name before icon, while the fields are declared icon first; positional callers must
     * follow this parameter order.
     */
    public Package(String name, Drawable icon, String packagename, String currentVersion,long firstinstall,long lastupdate,long size,String download,String upload) {
        this.name = name;
        this.icon = icon;
        this.packagename = packagename;
        this.currentVersion = currentVersion;
        this.firstinstall=firstinstall;
        this.lastupdate=lastupdate;
        this.size=size;
        this.downloadstring=download;
        this.uploadstring=upload;
    }

    public String getDownloadstring() {
        return downloadstring;
    }

    public void setDownloadstring(String downloadstring) {
        this.downloadstring = downloadstring;
    }

    public String getUploadstring() {
        return uploadstring;
    }

    public void setUploadstring(String uploadstring) {
        this.uploadstring = uploadstring;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getName() {
        return name;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isAppupdate() {
        return isAppupdate;
    }

    public void setAppupdate(boolean appupdate) {
        isAppupdate = appupdate;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public long getFirstinstall() {
        return firstinstall;
    }

    public void setFirstinstall(long firstinstall) {
        this.firstinstall = firstinstall;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public long getSize() {
        return size;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
