/*
 * Holds a Category and passes events to one CategoryListener. The category is sent when the view
 * is created, and subclasses report load start, load finish and device unpairing. onDestroy drops
 * the listener, so the notify methods do nothing after that.
 */
package com.zenritec.rave.ife.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenritec.rave.ife.models.Category;

public class CategoryFragment
        extends Fragment
{
    protected Category category;
    private CategoryListener listener;

    public Category getCategory() {
        return category;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener sees the category only if both were set before the view was created; a null
        // category is passed on as it is.
        if (listener != null) {
            listener.onCategoryChanged(category);
        }
    }

    public interface CategoryListener {
        void onCategoryChanged(Category category);
        void onLoadStarted();
        void onLoadFinished();
        void onDeviceUnpaired();
        void onFragmentReady();
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    protected void notifyLoadStarted() {
        if (listener != null) {
            listener.onLoadStarted();
        }
    }

    protected void notifyLoadFinished() {
        if (listener != null) {
            listener.onLoadFinished();
        }
    }

    protected void onDeviceUnpaired() {
        if (listener != null) {
            listener.onDeviceUnpaired();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the listener makes the null checks in the notify methods skip any call after
        // destruction.
        listener = null;
    }
}
