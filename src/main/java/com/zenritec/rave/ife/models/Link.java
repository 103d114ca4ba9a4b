package com.zenritec.rave.ife.models;

/** Data model of HAL links. */
public class Link {
    /** If it is template. */
    public boolean templated;
    /** Link. */
    public String href;
}
