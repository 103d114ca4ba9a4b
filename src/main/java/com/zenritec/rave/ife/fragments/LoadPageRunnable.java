/*
 * Runs WebPageFragment.loadPage later with the saved state that was captured when the runnable was
 * built.
 */
package com.zenritec.rave.ife.fragments;

import android.os.Bundle;

class LoadPageRunnable
        implements Runnable
{
    final WebPageFragment page;
    final Bundle savedState;

    LoadPageRunnable(WebPageFragment page, Bundle savedState) {
        this.page = page;
        this.savedState = savedState;
    }

    @Override
    public void run() {
        page.loadPage(savedState);
    }
}
