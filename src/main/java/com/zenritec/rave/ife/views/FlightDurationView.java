/*
 * Shows time and distance to destination inside an existing layout: a formatted time text on every
 * device, plus two stacked seek bars on tablets whose progress marks the distance already flown.
 * Values come either from AppSession's configurationModel through loadModel or from update(). They
 * are kept in three int fields and drawn by updateView. The constructor loads the model and makes
 * the layout visible but draws nothing; refresh() reloads and draws, and only then attaches the
 * overlay click that reaches FlightDurationListener.
 */
package com.zenritec.rave.ife.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.toolkit.android.util.time.TimeFormat;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

import common.logging.Logger;

public class FlightDurationView implements View.OnClickListener
{
    private TextView                 durationText;
    private SeekBar                  bottomSeekBar;
    /**
     * Bound only on tablets. On phones both bars stay null and updateView skips them.
     */
    private SeekBar                  topSeekBar;
    private View                     overlay;
    private int                      timeToDestination    = 0;
    private int                      distanceToDestination = 0;
    private int                      cityPairDistance = 0;
    private FlightDurationListener listener;

    public FlightDurationView(View view, Context context)
    {
        durationText = (TextView) view.findViewById(R.id.rw_flight_duration_text);
        FontUtils.applyFont(durationText, UrlConfig.regularFontFile);
        durationText.setTextColor(ThemeHelper.resolveThemeColor(context, UiResource.COLOR_ACTION_BAR_TEXT));

        overlay = view.findViewById(R.id.rw_ttd_overlay);

        if (AppSession.getInstance().isTablet())
        {
            ImageView durationLeftIcon = (ImageView) view.findViewById(R.id.rw_flight_duration_left_icon);
            ImageView durationRightIcon = (ImageView) view.findViewById(R.id.rw_flight_duration_right_icon);
            ThemeHelper.setImageFromKey(durationLeftIcon, UiResource.TTD_START_POINT_ICON);
            ThemeHelper.setImageFromKey(durationRightIcon, UiResource.TTD_END_POINT_ICON);

            bottomSeekBar = (SeekBar) view.findViewById(R.id.rw_flight_duration_seek_bar_bottom);
            topSeekBar = (SeekBar) view.findViewById(R.id.rw_flight_duration_seek_bar_top);

            // The top bar has a transparent track, so only its airplane thumb shows over the
            // bottom bar's two-colour progress.
            int transparentColor = view.getContext().getResources().getColor(android.R.color.transparent);
            bottomSeekBar.setProgressDrawable(ThemeHelper.createTwoColorProgressDrawable(view.getContext(), UiResource.COLOR_TTD_FLIGHT_NORMAL, UiResource.COLOR_TTD_FLIGHT_ACTIVE));
            topSeekBar.setProgressDrawable(ThemeHelper.createProgressDrawable(view.getContext(), transparentColor, transparentColor));
            topSeekBar.setThumb(ThemeHelper.resolveDrawable(view.getContext(), UiResource.TTD_AIRPLANE_ICON));

            // Each bar gets its own touch listener.
            bottomSeekBar.setOnTouchListener(new BottomSeekBarTouchBlocker(this));
            topSeekBar.setOnTouchListener(new TopSeekBarTouchBlocker(this));

        } else
        {
            ImageView image = (ImageView) view.findViewById(R.id.rw_flight_duration_icon);
            ThemeHelper.setImageFromKey(image, UiResource.TTD_AIRPLANE_ICON);
        }
        loadModel();
        view.setVisibility(View.VISIBLE);
    }

    private void loadModel()
    {
        // Without a model, the fields keep their current values.
        if (AppSession.getInstance().configurationModel != null)
        {
            timeToDestination = AppSession.getInstance().configurationModel.timeToDestination;
            cityPairDistance = AppSession.getInstance().configurationModel.cityPairDistance;
            distanceToDestination = AppSession.getInstance().configurationModel.distanceToDestination;
        }
    }

    private void updateView()
    {
        // Without a model nothing is drawn, even after update() has supplied values.
        if (AppSession.getInstance().configurationModel == null)
        {
            Logger.warn("model not available, nothing to update in TTD view");
            return;
        }

        // distance already flown
        int flownDistance = cityPairDistance - distanceToDestination;

        // The value is multiplied by 1000 as a long, so a large value cannot overflow int before
        // formatting.
        durationText.setText(TimeFormat.format(timeToDestination * 1000L));
        // With a city pair of 5000 and 1200 to go, both bars get max 5000 and progress 3800.
        if (bottomSeekBar != null && topSeekBar != null)
        {
            // setMax runs only when the total has changed.
            if (bottomSeekBar.getMax() != cityPairDistance)
            {
                bottomSeekBar.setMax(cityPairDistance);
            }

            if (topSeekBar.getMax() != cityPairDistance)
            {
                topSeekBar.setMax(cityPairDistance);
            }

            bottomSeekBar.setProgress(flownDistance);
            topSeekBar.setProgress(flownDistance);
        }
    }

    public void refresh()
    {
        loadModel();
        updateView();
        // The overlay click is attached again on each refresh and removed by clearOverlayClick.
        overlay.setOnClickListener(this);
    }

    /**
     * Values below 0 keep the current field value.
     */
    public void update(int timeToGo, int distanceToGo, int total)
    {
        // update(3600, -1, -1) changes only the time; 0 is kept as a real value.
        if (timeToGo > -1)
        {
            timeToDestination = timeToGo;
        }
        if (distanceToGo > -1)
        {
            distanceToDestination = distanceToGo;
        }
        if (total > -1)
        {
            cityPairDistance = total;
        }
        updateView();
    }

    public void setListener(FlightDurationListener listener)
    {
        this.listener = listener;
    }

    public void clearOverlayClick()
    {
        overlay.setOnClickListener(null);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are dropped while no listener is set.
        if (listener != null)
        {
            listener.onOverlayClicked();
        }
    }

    public interface FlightDurationListener
    {
        public void onOverlayClicked();
    }
}
