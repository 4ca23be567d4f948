/*
 * Holds one tracking log record as it moves between callers and the BaseBean table; every field is
 * public and also has a getter and setter. Fifteen fields map by name to table columns, and the
 * two boolean flags are stored as 1 or 0. isWrite is never written by BiliDataBaseManager.insert
 * nor filled by its cursor mapping, so it only lives in memory.
 */
package com.base.track.storage.database;

public class BaseBean {
    /** 日志自增长id */
    public int logid;
    public String  eventId;//事件ID
    public String  trackDetail;//事件内容
    public String  pageName;
    public String  logType;
    public String  user_id;
    public String  deviceInfo;
    public String  logLevel; // 日志级别
    public String  trace_id;
    public String  server_id;
    public String  game_id;
    public String  sdk_ver;
    public String  app_id;
    public String model_name;
    /**
     * Saved as 1 when true and 0 when false; on reading, only a stored 1 becomes true.
     */
    public boolean is_focus=false;
    /**
     * New beans start at false and are inserted with Uploaded 0, which is what the manager's query
     * methods select; only rows saved or later updated to 1 can be picked by its oldest-first
     * delete.
     */
    public boolean Uploaded=false;
    /**
     * Defaults to "write" and has no matching table column, so a bean read from the database
     * always comes back with this default.
     */
    public String isWrite="write";

    /**
     * Sort key for every query: newest first when reading pending rows, oldest first when choosing
     * rows to delete, and the cutoff compared by updateExpired.
     */
    public long logTime; // 日志时间


    /**
     * Stored and read back unchanged in the trackSn column; nothing in these classes orders or
     * filters by it.
     */
    public int  trackSn;//日志编号


    public String getApp_id() {
        return app_id;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getEventId() {
        return eventId;
    }

    public String getGame_id() {
        return game_id;
    }




    public String getIsWrite() {
        return isWrite;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public long getLogTime() {
        return logTime;
    }

    public String getLogType() {
        return logType;
    }

    public int getLogid() {
        return logid;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getPageName() {
        return pageName;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public String getTrackDetail() {
        return trackDetail;
    }

    public String getUser_id() {
        return user_id;
    }


    public boolean isIs_focus() {
        return is_focus;
    }

    public boolean isUploaded() {
        return Uploaded;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setIs_focus(boolean is_focus) {
        this.is_focus = is_focus;
    }



    public void setIsWrite(String isWrite) {
        this.isWrite = isWrite;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public void setTrackDetail(String trackDetail) {
        this.trackDetail = trackDetail;
    }

    public void setUploaded(boolean uploaded) {
        Uploaded = uploaded;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getTrackSn() {
        return trackSn;
    }

    public void setTrackSn(int trackSn) {
        this.trackSn = trackSn;
    }
}
