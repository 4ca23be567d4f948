/*
 * Describes one tracked event with page, event and module identifiers, a log level, a title, a
 * URL, a free-form string map, and two device snapshots, CommonInfo and FullCommonInfo. String
 * fields default to empty strings, while the map and both snapshots default to null. isWrite
 * defaults to true and isForce to false, and the setters store values unchecked.
 */
package com.base.track.model;

import java.io.Serializable;
import java.util.Map;

public class TrackModel implements Serializable {

    private String type = "";//曝光或点击

    /**
     * An event is marked for local writing unless setWrite(false) is called; the accessors are
     * named isWrite and setWrite, so JavaBean introspection sees the property as write.
     */
    private boolean isWrite = true;//本地write

    private String page_name = "";//当前所在页面标识

    private String event_id = "";//内容的唯一id 例如：  news ”id 、video”id 进行上报

    private String trackType = "";   ///视频、活动、小视频、用户行为等、 直播间、icon

    /**
     * extension starts null, unlike the string fields, so readers must null-check before
     * iterating; setExtension keeps the caller's map reference.
     */
    private Map<String, String> extension;

    private String logLevel = "";//日志等级

    private String model_name = "";///播放器模块名、当前模块名称

    /**
     * The accessors are isForce and setForce, so JavaBean introspection sees the property as
     * force, not isForce.
     */
    private boolean isForce;////是否需要输出日志，不考虑基础数据的上报，比如页面进入不需要输出日志，event进入需要输出日志，只负责强制输出日志

    private String title = "";///事件描述

    private String url = "";

    private CommonInfo commonInfo;//公共参数

    private FullCommonInfo fullCommonInfo;//完整公共参数

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    public FullCommonInfo getFullCommonInfo() {
        return fullCommonInfo;
    }

    public void setFullCommonInfo(FullCommonInfo fullCommonInfo) {
        this.fullCommonInfo = fullCommonInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public boolean isWrite() {
        return isWrite;
    }

    public void setWrite(boolean write) {
        isWrite = write;
    }
}
