package com.melsavik.advanced.flashoncall.model;

/**
 * Mutable record of one quiet window. No field is validated, and times and dates are kept as free
 * text.
 */
public class FlashProfile {

    private int id;
    private String timeFrom, timeTo, dateFrom, dateTo;

    public FlashProfile(){

    }

    /**
     * Leaves the times and dates null.
     */
    public FlashProfile(int id) {
        this.id = id;
    }

    /**
     * Id stays 0 here until setId is called.
     */
    public FlashProfile(String timeFrom, String timeTo, String dateFrom, String dateTo) {
        this.timeFrom = timeFrom;
        this.timeTo = timeTo;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getDateTo() {
        return dateTo;
    }
}
