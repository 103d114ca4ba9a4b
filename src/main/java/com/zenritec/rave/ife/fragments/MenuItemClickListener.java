/*
 * Forwards a tap on a menu list item to the SlideMenuFragment, selecting that position with the
 * second argument true.
 */
package com.zenritec.rave.ife.fragments;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final SlideMenuFragment menu;

    MenuItemClickListener(SlideMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.menu.setSelectedPosition(position, true);
    }
}
