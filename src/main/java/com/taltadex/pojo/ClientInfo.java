/*
 * Bean for one client release record, tagged with @Table naming U_CLIENT_INFO: platform type,
 * hot-update resource version, download and start-image paths, app version, status and a JSON
 * parameter string. Accessors are plain get/set pairs except forceUpdate, which is stored as an
 * int but read back as a boolean. version and forceUpdate start at 0; every other field takes its
 * Java default.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;

@Table(name = "U_CLIENT_INFO")
public class ClientInfo implements Serializable {

    private int id;//客户端ID
    private int portalId;//pus系统中的接入点ID
    private String clientType;//客户端类型：anroid、ios、pc、weixin
    private int version = 0;//资源版本号【用于热更新】
    private String filePath;//下载地址
    private String startPicPath;//客户端启动图片地址（中央存储区的相对路径）
    private String description;//描述
    private Date createTime;//数据写入时间
    /**
     * getForceUpdate reports true only for the value 1; 0, 2 or -1 all read as false.
     */
    private int forceUpdate = 0;//是否强制更新
    private String clientVersion;//客户端APP版本号
    /**
     * Zero, the default before setStatus runs, reads as closed under the codes listed here.
     */
    private int status;//状态：1-开启，0-关闭，2-即将上线
    private String jsonParam;//json参数队列
    /**
     * Kept apart from status and jsonParam; nothing in this class copies values between the old
     * and current fields.
     */
    private int oldStatus;// 联动操作
    private String oldJsonParam;// 联动操作

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPortalId() {
        return portalId;
    }

    public void setPortalId(int portalId) {
        this.portalId = portalId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Any int is stored; nothing here checks that a new version is higher than the current one.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getStartPicPath() {
        return startPicPath;
    }

    public void setStartPicPath(String startPicPath) {
        this.startPicPath = startPicPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean getForceUpdate() {
        return this.forceUpdate == 1;
    }

    /**
     * Stores any int unchanged; nothing restricts it to 0 or 1.
     */
    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    public int getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(int oldStatus) {
        this.oldStatus = oldStatus;
    }

    public String getOldJsonParam() {
        return oldJsonParam;
    }

    public void setOldJsonParam(String oldJsonParam) {
        this.oldJsonParam = oldJsonParam;
    }
}
