/*
 * Plain mutable pair of strings with no constructor logic; key and value stay null until their
 * setters are called.
 */
package com.melsavik.advanced.flashoncall.model;

public class TextPair {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
