/*
 * Logs that the server refused a player-status post; the error object itself is not examined.
 */
package com.zenritec.rave.ife.utils;

import com.android.volley.VolleyError;

import timber.log.Timber;

final class PlayerStatusErrorListener implements com.android.volley.Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Timber.i("player status not accepted by server");
    }
}
