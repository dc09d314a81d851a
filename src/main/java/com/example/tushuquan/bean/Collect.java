/*
 * Plain holder for one favourite entry, with string fields and accessors but no logic. Price and
 * views are kept as text and shown unchanged by the favourites adapters. There is no equals
 * override, so lists compare Collect objects by identity, which removeData relies on.
 */
package com.example.tushuquan.bean;

public class Collect {
    /**
     * The favourite record's id; removeData sends it as the "ids" parameter.
     */
    private String id;
    private String good_id;
    /**
     * Either a full image address or "", the value the adapters use to show a placeholder.
     */
    private String imgUrl;
    private String bookName;
    private String introduce;
    private String price;
    private String views;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
