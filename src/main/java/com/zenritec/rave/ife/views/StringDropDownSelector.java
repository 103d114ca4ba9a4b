/*
 * Uses DropDownSelector with raw String items. Labels pass through formatLabel, which here returns
 * the string unchanged, and each pick goes to the listener with the string as tag, so setListener
 * must be called before a pick arrives.
 */
package com.zenritec.rave.ife.views;

import android.content.Context;

public class StringDropDownSelector extends DropDownSelector
{

    public StringDropDownSelector(Context context, DropDownSpinner spinner)
    {
        super(context, spinner);
    }

    @Override
    protected String getLabel(Object item)
    {
        return formatLabel((String) item);
    }

    @Override
    protected void onItemPicked(Object item, int position)
    {
        pickString((String) item, position);
    }

    protected void pickString(String item, int position)
    {
        listener.onDropdownItemSelected(item, position);
    }

    protected String formatLabel(String item)
    {
        return item;
    }
}
