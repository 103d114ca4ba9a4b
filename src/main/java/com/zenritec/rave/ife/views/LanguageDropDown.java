/*
 * Drop-down selector over Language items that labels each entry by its title. Each pick is
 * reported to at most one OnLanguageSelectedListener, which setListener replaces and clearListener
 * removes.
 */
package com.zenritec.rave.ife.views;

import android.content.Context;

import com.zenritec.rave.ife.models.Language;

public class LanguageDropDown extends DropDownSelector<Language> {

    /**
     * While this is null, onItemPicked drops picks without reporting them.
     */
    protected OnLanguageSelectedListener languageListener;

    public interface OnLanguageSelectedListener {

        void onLanguageSelected(Language language);
    }

    public LanguageDropDown(Context context, DropDownSpinner dropDownSpinner) {
        super(context, dropDownSpinner);
    }

    @Override
    protected String getLabel(Language language) {
        return language.title;
    }

    @Override
    protected void onItemPicked(Language language, int i) {
        if (languageListener != null) {
            languageListener.onLanguageSelected(selectedItem);
        }
    }

    public void setListener(OnLanguageSelectedListener listener) {
        languageListener = listener;
    }

    /**
     * Calling this when no listener is set has no effect; no picks are reported until setListener
     * is called again.
     */
    public void clearListener() {
        if (languageListener != null) {
            languageListener = null;
        }
    }
}
