/*
 * Describes a purchasable prop with its code, name, price, picture, ordering, texts and creation
 * time, and turns its paymentParam JSON text into typed payment-channel objects. builder parses
 * that text as a JSON array and maps each element to PropAliPayInfo or PropWeixinPayInfo by its
 * type field. It returns the mapped objects in array order. The class carries this package's Table
 * annotation naming L_PROP_INFO, which stays readable at runtime.
 */
package com.taltadex.pojo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 道具类
 */
@Table(name = "L_PROP_INFO")
public class PropInfo implements Serializable {

    /* 道具ID */
    private int id;
    /* 道具编码 */
    private String propCode;
    /* 道具名称 */
    private String propName;
    /* 道具单价 */
    private float propPrice;
    /* 价格内容--花费10个金币 */
    private String priceDesc;
    /* 道具图片 */
    private String picUrl;
    /* 排序ID */
    private int sortNo;
    /* 道具描述 */
    private String description;
    /* 售后流程条款 */
    private String instructions;
    /* 支付渠道，多个JSON串 */
    private String paymentParam;
    /* 创建时间 */
    private Date createTime;

    /**
     * Returns null rather than an empty array whenever nothing is produced: paymentParam null or
     * empty, text that fails to parse, or no element with a recognised type. Example:
     * [{"type":"weixin"},{"type":"card"}] yields a one-element array holding a PropWeixinPayInfo.
     */
    public Object[] builder() {
        JSONArray jSONArray = null;
        try {
            if (TextUtils.isEmpty(paymentParam)) return null;
            Object object = new JSONTokener(paymentParam).nextValue();
            jSONArray = (JSONArray) object;
            if (jSONArray == null) return null;
        } catch (JSONException e) {
            // A parse failure is logged and reported the same way as an empty paymentParam, so
            // callers cannot tell the two apart from the result.
            e.printStackTrace();
            return null;
        }

        Object payInfo;
        Vector v = new Vector();

        // Gson maps each element's JSON fields onto the target class by name; keys the class lacks
        // are ignored.
        Gson gson = new GsonBuilder().create();
        int len = jSONArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jSONObject = (JSONObject) jSONArray.opt(i);
            // optString gives an empty string when type is absent, so such elements fall to the
            // skip branch; matching is exact and case-sensitive.
            String type = jSONObject.optString("type");
            if ("zhifubao".equals(type)) {
                payInfo = gson.fromJson(jSONObject.toString(), PropAliPayInfo.class);
            } else if ("weixin".equals(type)) {
                payInfo = gson.fromJson(jSONObject.toString(), PropWeixinPayInfo.class);
            } else {
                payInfo = null;
            }
            if (payInfo != null) {
                v.addElement(payInfo);
            }
        }
        // The Vector collects only matched elements, so the array length equals the number of
        // recognised entries.
        Object[] array = null;
        if (!v.isEmpty()) {
            array = new Object[v.size()];
            v.copyInto(array);
            v.removeAllElements();
        }
        return array;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPropCode() {
        return propCode;
    }

    public void setPropCode(String propCode) {
        this.propCode = propCode;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public float getPropPrice() {
        return propPrice;
    }

    public void setPropPrice(float propPrice) {
        this.propPrice = propPrice;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getPaymentParam() {
        return paymentParam;
    }

    public void setPaymentParam(String paymentParam) {
        this.paymentParam = paymentParam;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

}
