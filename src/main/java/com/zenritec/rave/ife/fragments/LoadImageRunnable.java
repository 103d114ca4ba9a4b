package com.zenritec.rave.ife.fragments;

/**
 * Deferred image load: starts loading the article image.
 */
class LoadImageRunnable implements Runnable {
    final NewsTextDetailsFragment fragment;

    LoadImageRunnable(NewsTextDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run ( ) {
        fragment.loadArticleImage();
    }
}
