/*
 * Plain holder for one message entry, with eight string fields and accessors. None of the fields
 * is converted or checked, so read state, type and time stay in whatever text form they were set
 * in.
 */
package com.example.tushuquan.bean;

public class MessageRecord {
    private String id;
    private String store_id;
    private String name;
    /**
     * Time is kept as a string, not a date.
     */
    private String time;
    private String content;
    private String head;
    private String type;
    /**
     * A read flag as a string; the class gives it no fixed set of values.
     */
    private String readtype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReadtype() {
        return readtype;
    }

    public void setReadtype(String readtype) {
        this.readtype = readtype;
    }
}
