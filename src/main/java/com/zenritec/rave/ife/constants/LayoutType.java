package com.zenritec.rave.ife.constants;

/**
 * Layout type of each page
 */
public enum LayoutType {
    /**
     * Constant names are mixed-case, so name() and valueOf() use these exact spellings.
     */
    Square,
    List,
    Portrait
}
