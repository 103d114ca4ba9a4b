/*
 * Three load states: NOT_READY, STARTING and READY.
 */
package com.zenritec.rave.ife.constants;

public enum LoadState {
    NOT_READY, STARTING, READY;
}
