/*
 * Runs the fragment's startPlayer again, and startPlayer posts it through its handler to retry
 * later.
 */
package com.zenritec.rave.ife.fragments;

class PlayerStartRunnable implements Runnable {

    final MediaDetailsFragment fragment;

    PlayerStartRunnable(MediaDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.startPlayer();
    }
}
