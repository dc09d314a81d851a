/*
 * Holds a reply's id and content, plus two name and identity pairs (name/identity and
 * name1/identity1) that are set and read independently. Nothing here relates the two pairs to each
 * other.
 */
package com.example.tushuquan.bean;

public class Reply {
    private String id;
    private String name;
    private String content;
    private String identity;
    private String name1;
    private String identity1;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getIdentity1() {
        return identity1;
    }

    public void setIdentity1(String identity1) {
        this.identity1 = identity1;
    }
}
