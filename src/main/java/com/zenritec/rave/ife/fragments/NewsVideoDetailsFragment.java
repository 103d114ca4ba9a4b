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

   private Media newsItem;

    /**
     * Nothing happens when the item has no movie asset.
     */
    private void playMovie() {
        MediaAsset movieAsset = newsItem.getMovieAsset();
        if (movieAsset != null) {
            //play movie
           requestPlayback(movieAsset, movieAsset.title, null, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rw_fragment_news_video_details, container, false);

        // playMovie reads newsItem, which is assigned only here.
        newsItem = (Media)media;
        return view;
    }

    @Override
    protected void launchPlayer(final TokenModel token, final boolean isTrailer, final String movieTitle, final String mediaId, final String episode, final String season) {
       // The details page is closed before the player is launched.
       getActivity().onBackPressed();
        super.launchPlayer(token, isTrailer, movieTitle, mediaId, episode, season);
    }

    @Override
    public void onStart() {
        super.onStart();

        playMovie();
    }

    @Override
    protected void notifyPlaybackError() {
        // The details page is closed before the error is reported.
        getActivity().onBackPressed();
        super.notifyPlaybackError();
    }
}
