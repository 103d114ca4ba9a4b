/*
 * Shows a movie, episode or trailer. onCreateView fills the title, the year, runtime and rating
 * line, the genres, the synopsis and the credits, coloured from the branding model. onViewCreated
 * loads the poster with this fragment as callback, and onSuccess draws its reflection into the
 * mirror view. While the fragment is resumed, the play and trailer buttons get touch listeners: a
 * press dims the button and records its bounds, and a release inside those bounds calls
 * startPlayback. startPlayback picks the movie or trailer asset of episodeOrMovie and passes it to
 * requestPlayback, and onTouch hands every other touch to the superclass.
 */
package com.zenritec.rave.ife.fragments;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.models.SeriesCollectionMedia;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ImageLoader;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.rave.ife.views.ProgressImageTarget;
import com.zenritec.wamos.ife.R;

/**
 * Fragment showing details of a video - movie, episode, trailer.
 */
public class VideoDetailsFragment extends MediaDetailsFragment implements ProgressImageTarget.ImageLoadCallback
{
	private ProgressBar posterProgress;
	private ImageView posterImage;
	private ImageView mirrorImage;
	private Button playButton;
	private Button trailerButton;
	/**
	 * For "SingleEpisode" media this holds the inner episode; otherwise it holds media itself. It
	 * may be null, and it decides the trailer button's visibility, the synopsis and the asset that
	 * plays.
	 */
	private Media episodeOrMovie;
	/**
	 * Bounds recorded on ACTION_DOWN; ACTION_UP only triggers the action when the lift point lies
	 * inside them. A non-null rect also makes onPause() restore full alpha.
	 */
	private Rect playButtonRect;
	/**
	 * Same role as playButtonRect, for the trailer button.
	 */
	private Rect trailerButtonRect;

	/**
	 * Inflates the details layout and fills it from media and episodeOrMovie. Only the two credit title
	 * views are null-checked; every other looked-up view must exist in the layout or this throws.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.rw_fragment_video_details, container, false);

		// Both views go to ImageLoader in onViewCreated, so they must exist before then.
		this.posterImage = (ImageView)layout.findViewById(R.id.rw_details_image);
		this.posterProgress = (ProgressBar)layout.findViewById(R.id.rw_details_image_progress);

		this.playButton = (Button)layout.findViewById(R.id.rw_details_play_button);
		ThemeHelper.applyBackground(this.playButton, UiResource.DETAILS_PLAY_BUTTON);
		this.trailerButton = (Button)layout.findViewById(R.id.rw_details_trailer_button);
		ThemeHelper.applyBackground(this.trailerButton, UiResource.DETAILS_TRAILER_BUTTON);
		FontUtils.applyFont(this.trailerButton, UrlConfig.regularFontFile);
		this.mirrorImage = (ImageView)layout.findViewById(R.id.rw_details_image_mirror);

		TextView titleTv = (TextView)layout.findViewById(R.id.rw_details_title);
		FontUtils.applyFont(titleTv, UrlConfig.regularFontFile);

		TextView yearDurationRatingTv = (TextView)layout.findViewById(R.id.rw_details_year_duration_pg);
		FontUtils.applyFont(yearDurationRatingTv, UrlConfig.lightFontFile);

		TextView genresTv = (TextView)layout.findViewById(R.id.rw_details_genres);
		FontUtils.applyFont(genresTv, UrlConfig.lightFontFile);

		TextView synopsisTv = (TextView)layout.findViewById(R.id.rw_details_synopsis);
		FontUtils.applyFont(synopsisTv, UrlConfig.regularFontFile);

		LinearLayout starringLayout = (LinearLayout)layout.findViewById(R.id.rw_details_starring_layout);
		TextView starringTitle = (TextView)layout.findViewById(R.id.rw_details_starring_title);
		FontUtils.applyFont(starringTitle, UrlConfig.regularFontFile);
		TextView starringText = (TextView)layout.findViewById(R.id.rw_details_starring_text);
		FontUtils.applyFont(starringText, UrlConfig.regularFontFile);
		LinearLayout directedByLayout = (LinearLayout)layout.findViewById(R.id.rw_details_directed_by_layout);
		TextView directedByTitle = (TextView)layout.findViewById(R.id.rw_details_directed_by_title);
		FontUtils.applyFont(directedByTitle, UrlConfig.regularFontFile);
		TextView directedByText = (TextView)layout.findViewById(R.id.rw_details_directed_by_text);
		FontUtils.applyFont(directedByText, UrlConfig.regularFontFile);

		this.trailerButton.setText(ThemeHelper.getThemeString(this.getActivity(), UiResource.STR_DETAILS_TRAILER));

		// The branding model is chosen by the background URL. Each colour passes both the detail
		// page value and its local counterpart to resolveColor, and the results are kept in fields
		// so the credit spans below can reuse the primary colour.
		BrandingView brandingModel = AppSession.getInstance().getBrandingView(this.getBackgroundUrl());

        // set colors from the models
		this.primaryTextColor = ThemeHelper.resolveColor(this.getActivity(),
                brandingModel.detailPagePrimaryColor, brandingModel.localDetailPagePrimaryColor);
		this.secondaryTextColor = ThemeHelper.resolveColor(this.getActivity(),
                brandingModel.detailPageSecondaryColor, brandingModel.localDetailPageSecondaryColor);

        // assign the colors to the corresponding text views
		titleTv.setTextColor(this.primaryTextColor);
		if(starringTitle != null)
		{
			starringTitle.setTextColor(this.primaryTextColor);
		}
		if(directedByTitle != null)
		{
			directedByTitle.setTextColor(this.primaryTextColor);
		}
		// The trailer button's text colour comes from a fixed colour resource, not from branding.
		this.trailerButton.setTextColor(this.getResources().getColor(R.color.rw_trailer_button_color));
		starringText.setTextColor(this.secondaryTextColor);
		directedByText.setTextColor(this.secondaryTextColor);
		synopsisTv.setTextColor(this.secondaryTextColor);
		yearDurationRatingTv.setTextColor(this.secondaryTextColor);
		genresTv.setTextColor(this.secondaryTextColor);

		// check if media is an episode or a movie; and retrieve necessary details
		if(this.media != null && "SingleEpisode".equals(this.media.type))
		{
			// The cast relies on type "SingleEpisode" always belonging to a SeriesCollectionMedia;
			// any other class here throws ClassCastException.
			SeriesCollectionMedia episodeMedia = (SeriesCollectionMedia)this.media;
			this.episodeOrMovie = episodeMedia.getSingleEpisode();
			if(this.episodeOrMovie != null && !TextUtils.isEmpty(this.episodeOrMovie.title))
			{
				// The episode title view is shown only when the episode has a non-empty title.
				TextView episodeTitleTv = (TextView)layout.findViewById(R.id.rw_details_episode_title);
				FontUtils.applyFont(episodeTitleTv, UrlConfig.regularFontFile);
				episodeTitleTv.setTextColor(this.primaryTextColor);
				episodeTitleTv.setText(this.episodeOrMovie.title);
				episodeTitleTv.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			this.episodeOrMovie = (Media)this.media;
		}
		// With no episodeOrMovie, all text views keep their layout defaults.
		if(this.episodeOrMovie != null)
		{
			this.trailerButton.setVisibility(this.episodeOrMovie.getTrailerAsset() != null ? View.VISIBLE : View.GONE);
			if(AppSession.getInstance().isTablet())
			{
				// On tablets only, a boolean resource decides whether this separator shows.
				layout.findViewById(R.id.rw_details_separator_3).setVisibility(this.getResources().getBoolean(R.bool.rw_show_details_separator) ? View.VISIBLE : View.GONE);
			}

			// Title, year, runtime, rating, genres and credits are read from media, so an episode
			// shows its series' values; only the synopsis and the assets come from episodeOrMovie.
			if(this.media.title != null)
			{
				titleTv.setText(Html.fromHtml(this.media.title));
			}

			// Present parts are joined with a separator before each part that follows another. For
			// example, year 2010, runtime 5400 and rating "PG" give "2010", a separator, the
			// minutes text, a separator, then "PG"; with only a rating, there is no separator.
			SpannableStringBuilder strb = new SpannableStringBuilder();
			if(this.media.year > 0)
			{
				strb.append(String.valueOf(this.media.year));
			}
			if(this.media.runtimeSeconds > 0)
			{
				if(this.media.year > 0)
				{
					FontUtils.appendSeparator(strb);
				}
				// The 1000L keeps the product a long: 5400 seconds become 5,400,000 ms before the
				// minutes conversion, and large runtimes cannot overflow an int.
				strb.append(String.format(ThemeHelper.getThemeString(this.getActivity(), UiResource.STR_DETAILS_MIN), com.toolkit.android.util.time.TimeFormat.millisToMinutes(this.media.runtimeSeconds * 1000L)));
			}
			if(!TextUtils.isEmpty(this.media.rating))
			{
				if(this.media.runtimeSeconds > 0 || this.media.year > 0)
				{
					FontUtils.appendSeparator(strb);
				}
				strb.append(Html.fromHtml(this.media.rating));
			}
			yearDurationRatingTv.setText(strb);
			yearDurationRatingTv.setVisibility(strb.length() == 0 ? View.GONE : View.VISIBLE);

			genresTv.setText(Html.fromHtml(this.media.getGenresList()));

			if(TextUtils.isEmpty(this.episodeOrMovie.synopsis))
			{
				synopsisTv.setVisibility(View.GONE);
			}
			else
			{
				synopsisTv.setVisibility(View.VISIBLE);
				synopsisTv.setText(Html.fromHtml(this.episodeOrMovie.synopsis));
			}

			// With no artists, a tablet hides only the text, which holds the label too, while a
			// phone hides the whole row including its title.
			if(TextUtils.isEmpty(this.media.artists))
			{
				if(AppSession.getInstance().isTablet())
				{
					starringText.setVisibility(View.GONE);
				}
				else
				{
					starringLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				// The theme string plus a colon, for example "Starring" gives "Starring:".
				String label = ThemeHelper.getThemeString(this.getActivity(), UiResource.STR_DETAILS_STARRING) + ':';
				if(AppSession.getInstance().isTablet())
				{
					starringText.setVisibility(View.VISIBLE);
					// On tablets the label and names share one view. The two spans cover indices 0
					// to label.length(), so in "Starring: A, B" only "Starring:" gets the style
					// and the primary colour.
					SpannableString spanString = new SpannableString(label + ' ' + this.media.artists);
					spanString.setSpan(new TextAppearanceSpan(getActivity(), R.style.rw_TextViewStyleRave), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanString.setSpan(new ForegroundColorSpan(this.primaryTextColor), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					starringText.setText(spanString, TextView.BufferType.SPANNABLE);
				}
				else
				{
					starringLayout.setVisibility(View.VISIBLE);
					if(starringTitle != null)
					{
						starringTitle.setText(label);
					}
					starringText.setText(this.media.artists);
				}
			}

			// Directors follow exactly the same tablet and phone rules as the artists above.
			if(TextUtils.isEmpty(this.media.directors))
			{
				if(AppSession.getInstance().isTablet())
				{
					directedByText.setVisibility(View.GONE);
				}
				else
				{
					directedByLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				String label = ThemeHelper.getThemeString(this.getActivity(), UiResource.STR_DETAILS_DIRECTED_BY) + ':';
				if(AppSession.getInstance().isTablet())
				{
					directedByText.setVisibility(View.VISIBLE);
					SpannableString spanString = new SpannableString(label + ' ' + this.media.directors);
					spanString.setSpan(new TextAppearanceSpan(getActivity(), R.style.rw_TextViewStyleRave), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanString.setSpan(new ForegroundColorSpan(this.primaryTextColor), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					directedByText.setText(spanString, TextView.BufferType.SPANNABLE);
				}
				else
				{
					directedByLayout.setVisibility(View.VISIBLE);
					if(directedByTitle != null)
					{
						directedByTitle.setText(label);
					}
					directedByText.setText(this.media.directors);
				}
			}
		}

		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

        // load image
		if(this.media != null)
		{
			// The poster is only requested when there is media and a non-empty URL; otherwise the
			// image and progress views keep their layout state.
			String imageUrl = this.media.getPosterUrl();

			if(!TextUtils.isEmpty(imageUrl))
			{
				ImageLoader.load(imageUrl, this.posterImage, this.posterProgress, this);
			}
		}
	}

	/**
	 * Detaches the touch listeners set in onResume() and restores alpha on any button pressed at least
	 * once, so a button left at 0.5 is reset.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		this.playButton.setOnTouchListener(null);
		this.trailerButton.setOnTouchListener(null);
		if(this.playButtonRect != null)
		{
			this.playButton.setAlpha(1f);
		}
		if(this.trailerButtonRect != null)
		{
			this.trailerButton.setAlpha(1f);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if(v.getId() == R.id.rw_details_play_button)
				{
					v.setAlpha(0.5f);
					// The rect holds the button's bounds in its parent's coordinates, which the
					// ACTION_UP check compares against.
					this.playButtonRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					return true;
				}
				else if(v.getId() == R.id.rw_details_trailer_button)
				{
					v.setAlpha(0.5f);
					this.trailerButtonRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					return true;
				}
				// A press on any other view falls through to super.onTouch.
				break;

			case MotionEvent.ACTION_UP:
				if(v.getId() == R.id.rw_details_play_button)
				{
					v.setAlpha(1f);
					// Event x and y are relative to the button, so adding left and top moves them
					// into the rect's parent coordinates. For example, a button at left 100, top
					// 50 lifted at (20, 10) tests (120, 60), which is inside. A release with no
					// rect recorded still triggers the action.
					if(this.playButtonRect == null || this.playButtonRect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY()))
					{
						this.onPlayButtonPressed();
					}
					return true;
				}
				else if(v.getId() == R.id.rw_details_trailer_button)
				{
					v.setAlpha(1f);
					if(this.trailerButtonRect == null || this.trailerButtonRect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY()))
					{
						this.onTrailerButtonPressed();
					}
					return true;
				}
				break;
		}
		// Other actions, such as move or cancel, and other views go to the superclass handler.
		return super.onTouch(v, event);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Touch handling is active only between onResume and onPause.
		this.playButton.setOnTouchListener(this);
		this.trailerButton.setOnTouchListener(this);
	}

	@Override
	public void onSuccess(Drawable d)
	{
		// The reflection is skipped when d or getActivity() is null.
		if(d != null && this.getActivity() != null)
		{
			// The reflection of the loaded poster is drawn into the mirror view by the
			// superclass's applyReflection.
			this.applyReflection(d, this.mirrorImage);
		}
	}

	@Override
	public void onError()
	{
		// Only reached after onViewCreated started a load, which happens only when media is
		// non-null.
		timber.log.Timber.w("image[" + this.media.getPosterUrl() + "] loading failed.");
	}

	/**
	 * Nothing to do here; the progress view was already passed to ImageLoader with the request.
	 */
	@Override
	public void onLoadStarted()
	{

	}

	private void onPlayButtonPressed()
	{
		timber.log.Timber.d("Play button pressed");
		// false picks the movie asset; the trailer button passes true.
		this.startPlayback(false);
	}

	private void onTrailerButtonPressed()
	{
		timber.log.Timber.d("Trailer button pressed");
		this.startPlayback(true);
	}

	/**
	 * Without media or without the chosen asset, requestPlayback reports the playback error. The
	 * trailer path is reached only from the trailer button, which is shown only when a trailer
	 * asset existed at layout time.
	 */
	private void startPlayback(boolean showTrailer)
	{
		// take the trailer or the movie
		MediaAsset asset = this.episodeOrMovie == null ? null : (showTrailer ? this.episodeOrMovie.getTrailerAsset() : this.episodeOrMovie.getMovieAsset());
		// The asset's title goes with it; a null asset also sends a null title, and the last two
		// arguments are always null here.
		this.requestPlayback(asset, asset == null ? null : asset.title, null, null);
	}
}
