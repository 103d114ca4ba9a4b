/*
 * Logs that the server accepted a player-status post; the Boolean response is not examined.
 */
package com.zenritec.rave.ife.utils;

import timber.log.Timber;

final class PlayerStatusSuccessListener implements com.android.volley.Response.Listener<Boolean> {
    @Override
    public void onResponse(Boolean response) {
        Timber.i("player status accepted by server");
    }
}
