package com.zenritec.rave.ife.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.models.TokenModel;
import com.zenritec.wamos.ife.R;

/**
 * Video news details page. Playback of the item's movie asset starts from onStart(), and the page is
 * closed before the player launches or an error is reported.
 */
public class NewsVideoDetailsFragment extends MediaDetailsFragment {

   private Media media3;

    /**
     * Nothing happens when the item has no movie asset.
     */
    private void dispatchClose() {
        MediaAsset movieAsset = media3.getMovieAsset();
        if (movieAsset != null) {
            //play movie
           requestPlayback(movieAsset, movieAsset.title, null, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rw_fragment_news_video_details, container, false);

        // dispatchClose reads media3, which is assigned only here.
        media3 = (Media)media;
        return view;
    }

    @Override
    protected void launchPlayer(final TokenModel token, final boolean startWithPlay, final String maxBitrate, final String languageCode, final String filmId, final String userId) {
       // The details page is closed before the player is launched.
       getActivity().onBackPressed();
        super.launchPlayer(token, startWithPlay, maxBitrate, languageCode, filmId, userId);
    }

    @Override
    public void onStart() {
        super.onStart();

        dispatchClose();
    }

    @Override
    protected void notifyPlaybackError() {
        // The details page is closed before the error is reported.
        getActivity().onBackPressed();
        super.notifyPlaybackError();
    }
}
