package com.melsavik.advanced.flashoncall.model;

/**
 * Mutable record of one profile. No field is validated, and time is kept as free text.
 */
public class FlashProfile {

    private int slot;
    private String name,sender, body, time;

    public FlashProfile(){

    }

    /**
     * Leaves name, sender, body and time null.
     */
    public FlashProfile(int slot) {
        this.slot = slot;
    }

    /**
     * Slot stays 0 here until setSlot is called.
     */
    public FlashProfile(String name, String sender, String body, String time) {
        this.name = name;
        this.sender = sender;
        this.body = body;
        this.time = time;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return sender;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
