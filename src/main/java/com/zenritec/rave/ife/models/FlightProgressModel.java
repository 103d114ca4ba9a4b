package com.zenritec.rave.ife.models;

/** Data model of initial data for progress page. */
public class FlightProgressModel {

    /** Total flight duration. */
    public int duration;
    /** Current progress. */
    public int progress;
}
