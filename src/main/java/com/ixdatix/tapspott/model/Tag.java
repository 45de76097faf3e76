/*
 * Simple mutable pair of tag id and name, filled through setters after the empty constructor; both
 * stay null until set.
 */
package com.ixdatix.tapspott.model;

/**
 * A video tag as ParserUtils reads it.
 */
public class Tag {

    private String tagId;
    private String tagName;

    public Tag() {
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
