/*
 * Volley error listener for collection loads. It passes the error to AppSession, logs the message
 * when there is one, and calls onLoadError on the fragment's listener if one is set. It leaves the
 * click state and selection as they were.
 */
package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.application.AppSession;

class ErrorCallback implements com.android.volley.Response.ErrorListener
{
	final CollectionFragment owner;
	
	ErrorCallback(CollectionFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onErrorResponse(com.android.volley.VolleyError error)
	{
		AppSession.getInstance().onRequestError(error);
		if (error.getMessage() != null)
		{
			timber.log.Timber.e(error.getMessage(), error);
		}
		if (owner.collectionListener != null)
		{
			owner.collectionListener.onLoadError();
		}
	}
}
