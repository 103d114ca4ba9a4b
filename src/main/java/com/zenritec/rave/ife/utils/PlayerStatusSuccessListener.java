package com.zenritec.rave.ife.utils;

import b.a.a_2;

/**
 * The Boolean in the response is ignored; any success counts as accepted.
 */
final class PlayerStatusSuccessListener implements com.a.a.s.b_2<Boolean> {
    @Override
    public void a(Boolean response) {
        a_2.c("player status accepted by server");
    }
}
