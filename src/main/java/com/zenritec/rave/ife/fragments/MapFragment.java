/*
 * Gives the web view base class the map address and the load-failure message, both taken from the
 * current category and session language.
 */
package com.zenritec.rave.ife.fragments;

import android.text.TextUtils;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.wamos.ife.R;

/**
 * Fragment shown for the Map category.
 */
public class MapFragment extends WebViewFragment
{

	@Override
	protected String getErrorMessage()
	{
		String msg = this.getString(R.string.rw_map_load_failed);
		return TextUtils.isEmpty(msg) ? "Map not available" : msg;
	}

	@Override
	protected String getUrl()
	{
		if(this.getCategory() == null)
		{
			return null;
		}
		String mapUrl = this.getCategory().additionalData;
		if(!TextUtils.isEmpty(mapUrl))
		{
			try
			{
				// With session language "en", the category URL gets "?maplang=en" appended; any
				// exception here leaves the bare URL.
				mapUrl += "?maplang=" + AppSession.getInstance().language.apiLanguage;
			}
			catch(Exception e)
			{
				// keep the url without the language parameter
			}
		}
		return mapUrl;
	}
}
