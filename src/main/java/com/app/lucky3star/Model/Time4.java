/*
 * Immutable holder of a Super 4 draw's four numbers as strings. API.makeRequest2 fills it from the
 * JSON keys number, number2, number3 and number4, in that order; the draw's time is not kept.
 */
package com.app.lucky3star.Model;

/**
 * A Super 4 draw: four four-digit numbers.
 */
public class Time4 {
    private String number;
    private String number2;
    private String number3;
    private String number4;

    public Time4(String number, String number2, String number3, String number4) {
        this.number = number;
        this.number2 = number2;
        this.number3 = number3;
        this.number4 = number4;
    }

    public String getNumber() {
        return number;
    }

    public String getNumber2() {
        return number2;
    }

    public String getNumber3() {
        return number3;
    }

    public String getNumber4() {
        return number4;
    }
}
