/*
 * Holds one ingot balance change for a user: the guess it belongs to, the change type and count, a
 * reason code and a timestamp, with getters and setters for each. It also maps the reason code to
 * a fixed display label.
 */
package com.taltadex.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * The annotation names the table L_INGOT_CHANGE for this type.
 */
@Table(name="L_INGOT_CHANGE")
public class IngotChange implements Serializable {
    private static final long serialVersionUID = -1402431960141095273L;
    private int id;
    private int userId;
    private int guessId;
    private int guessType;
    private int changeType;
    private int changeCount;
    private int reason;
    private String description;
    private Date createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGuessId() {
        return guessId;
    }

    public void setGuessId(int guessId) {
        this.guessId = guessId;
    }


    public int getGuessType() {
        return guessType;
    }

    public void setGuessType(int guessType) { this.guessType = guessType; }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public void setChangeCount(int changeCount) {
        this.changeCount = changeCount;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    /**
     * Turns the reason code into a fixed label through a switch. Codes -1, 1, 2 and 6 each have
     * their own label, and -2 has another.
     */
    public String getReasonAsString() {
        // Any code not listed, including 0, falls through to this empty string.
        String ret = "";
        switch (reason) {
            case -1:
                ret = "竞猜下注";
                break;
            case 1:
                ret = "竞猜派彩";
                break;
            case 2:
                ret = "竞猜退还";
                break;
            // Codes 3, 4 and 5 return the same label, so the text alone cannot tell them apart.
            case 3:
                ret = "系统赠送";
                break;
            case 4:
                ret = "系统赠送";
                break;
            case 5:
                ret = "系统赠送";
                break;
            case 6:
                ret = "使用道具";
                break;
            case -2:
                ret = "购买道具";
                break;
        }
        return ret;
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
}
