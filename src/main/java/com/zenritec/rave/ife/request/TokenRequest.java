/*
 * Fetches a TokenModel through BaseRequest. convertResult casts the parsed result and processToken
 * returns it unchanged, leaving a protected method that subclasses can override to alter the
 * model.
 */
package com.zenritec.rave.ife.request;

import com.zenritec.rave.ife.models.TokenModel;

public class TokenRequest extends BaseRequest {
    public TokenRequest(String url, com.android.volley.Response.Listener<TokenModel> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, TokenModel.class, listener, errorListener);
    }
    protected TokenModel processToken(TokenModel model) {

        return model;
    }
    @Override
    protected Object convertResult(Object result) {
        return processToken((TokenModel) result);
    }
}
