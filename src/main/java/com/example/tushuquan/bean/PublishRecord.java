/*
 * Holds a publish record as ten string fields with accessors and no logic. Because number and
 * price are strings, nothing here can do arithmetic on them, and publishTime and time are two
 * independent fields.
 */
package com.example.tushuquan.bean;

public class PublishRecord {
    private String id;
    private String imgUrl;
    private String shopName;
    private String category;
    private String publishTime;
    private String introduce;
    private String demandCategory;
    private String time;
    /**
     * Stored as text, so a non-numeric value is accepted.
     */
    private String number;
    /**
     * Stored as text, in the same way as Collect's price.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getDemandCategory() {
        return demandCategory;
    }

    public void setDemandCategory(String demandCategory) {
        this.demandCategory = demandCategory;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
