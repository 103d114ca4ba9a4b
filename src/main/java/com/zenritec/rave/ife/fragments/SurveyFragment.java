/*
 * Web view screen that loads the survey address stored in its category's additionalData, with the
 * session's API language appended as a query parameter.
 */
package com.zenritec.rave.ife.fragments;

import android.text.TextUtils;

import com.zenritec.rave.ife.application.AppSession;

public class SurveyFragment extends WebViewFragment {

    @Override
    protected String getUrl() {
        // No survey yields a null URL.
        String surveyUrl = getCategory() == null ? null : getCategory().additionalData;
        // If building the suffix throws, the plain survey URL is returned.
        try {
            // An empty or null URL is returned unchanged.
            if (!TextUtils.isEmpty(surveyUrl)) {
                // The concatenation finishes before the assignment, so if it throws, surveyUrl
                // keeps the plain address.
                surveyUrl += "?language=" + AppSession.getInstance().language.apiLanguage;
            }
        } catch (Exception ignore) {}
        return surveyUrl;
    }

    @Override
    protected String getErrorMessage() {
        return "Survey could not be loaded.";
    }
}
