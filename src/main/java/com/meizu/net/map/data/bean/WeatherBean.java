package com.meizu.net.map.data.bean;

import com.google.gson.annotations.Expose;

/**
 * Weather and address of a location: value.weather (a description), value.temp (degrees
 * Celsius, as text) and value.formattedAddress.
 */
public class WeatherBean {
    @Expose
    int code;
    @Expose
    String message;
    @Expose
    Value value;

    public Value getValue() {
        return value;
    }

    public static class Value {
        @Expose
        String weather;
        @Expose
        String temp;
        @Expose
        String formattedAddress;

        public String getWeather() {
            return weather;
        }

        public String getTemp() {
            return temp;
        }

        public String getFormattedAddress() {
            return formattedAddress;
        }
    }
}
