/*
 * Holds thirteen string fields describing a message left about goods, with plain accessors.
 * Nothing is parsed or checked: time, the ids and reply_type are stored exactly as given, null
 * included. The class has no constructor or validation, so each field stays null until its setter
 * is called.
 */
package com.example.tushuquan.bean;

public class LeaveDetail {
    private String id;
    /**
     * Kept as text, with no date parsing or format check.
     */
    private String time;
    private String content;
    /**
     * purchase_id and publish_id are separate string fields; nothing here links either one to
     * another object.
     */
    private String purchase_id;
    private String publish_id;
    private String goods;
    private String goodsName;
    private String reply_user;
    private String reply;
    /**
     * A plain string rather than an enum, so any value is accepted.
     */
    private String reply_type;
    private String fx_id;
    private String name;
    /**
     * Stored as given; the class puts no limit on its values.
     */
    private String identity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPurchase_id() {
        return purchase_id;
    }

    public void setPurchase_id(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public void setPublish_id(String publish_id) {
        this.publish_id = publish_id;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getReply_user() {
        return reply_user;
    }

    public void setReply_user(String reply_user) {
        this.reply_user = reply_user;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReply_type() {
        return reply_type;
    }

    public void setReply_type(String reply_type) {
        this.reply_type = reply_type;
    }

    public String getFx_id() {
        return fx_id;
    }

    public void setFx_id(String fx_id) {
        this.fx_id = fx_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
