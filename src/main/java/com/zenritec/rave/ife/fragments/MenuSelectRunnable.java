/*
 * Applies a deferred menu selection: when run, selects the fragment's pendingPosition with false,
 * and does nothing while it is -1.
 */
package com.zenritec.rave.ife.fragments;

class MenuSelectRunnable implements Runnable {
    final SlideMenuFragment menu;

    MenuSelectRunnable(SlideMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        if (this.menu.pendingPosition != -1) {
            this.menu.setSelectedPosition(this.menu.pendingPosition, false);
        }
    }
}
