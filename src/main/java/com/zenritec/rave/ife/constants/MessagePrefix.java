/*
 * Message marker strings: INITIALIZATION and CONNECTION end with a colon and a space, and the two
 * zone markers end with hashes.
 */
package com.zenritec.rave.ife.constants;

public enum MessagePrefix {
    INITIALIZATION("###INITIALIZATION: "),
    CONNECTION("###CONNECTION: "),
    ZONE_3("###ZONE3###"),
    ZONE_4("###ZONE4###");

    private String prefix;

    MessagePrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
