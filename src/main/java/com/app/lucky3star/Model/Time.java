/*
 * Immutable pair kept as the server's strings, built by API.makeRequest1 from each entry's "time"
 * and "number" keys.
 */
package com.app.lucky3star.Model;

/**
 * A three-digit draw: its time (HH:mm) and number.
 */
public class Time {
    private String time;
    private String number;

    public Time(String time, String number) {
        this.time = time;
        this.number = number;
    }

    public String getTime() {
        return time;
    }

    public String getNumber() {
        return number;
    }
}
