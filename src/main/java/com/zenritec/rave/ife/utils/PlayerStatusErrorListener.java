package com.zenritec.rave.ife.utils;

import com.a.a.x;

import b.a.a_2;

/**
 * The error details are ignored; a rejected status is neither retried nor reported upward.
 */
final class PlayerStatusErrorListener implements com.a.a.s.a_2 {
    @Override
    public void a(x error) {
        a_2.c("player status not accepted by server");
    }
}
