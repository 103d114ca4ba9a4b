/*
 * Drop-down selector over season strings built on the raw DropDownSelector type, so items arrive
 * as Object and are cast to String. Labels are made by formatting each season into a format string
 * taken from the theme. Picks go, with their position, to the inherited listener.
 */
package com.zenritec.rave.ife.views;

import android.content.Context;

import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.ThemeHelper;

public class SeasonDropDown extends DropDownSelector {

    private final String seasonFormat;

    public SeasonDropDown(Context context, DropDownSpinner dropDownSpinner) {
        super(context, dropDownSpinner);
        // Read once here, so every label uses this format.
        seasonFormat = ThemeHelper.getThemeString(context, UiResource.STR_DETAILS_SEASON);
    }

    @Override
    protected String getLabel(Object item) {
        // Any item that is not a String throws ClassCastException here.
        return formatSeason((String) item);
    }


    @Override
    protected void onItemPicked(Object item, int position) {
        notifyListener((String) item, position);
    }

    protected void notifyListener(String season, int position) {
        if (listener != null) {
            listener.onDropdownItemSelected(season, position);
        }
    }

    protected String formatSeason(String season) {
        // For example, a format of "Season %s" with item "2" gives "Season 2".
        return String.format(seasonFormat, season);
    }

}
