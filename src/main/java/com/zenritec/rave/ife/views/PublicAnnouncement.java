/*
 * Overlay for a public announcement: a themed text bar slides in from above the top edge while a
 * coloured background fades in, and touch listeners are set on the background while it is up. show
 * and hide each take a flag that chooses a 400 ms animation or an immediate change. Construction
 * ends with an immediate hide, so the view starts out gone. Unlike Deactivation, it has no timeout
 * and no host callback.
 */
package com.zenritec.rave.ife.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import common.logging.Logger;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

public class PublicAnnouncement extends FrameLayout {
    View backgroundView;
    TextView textView;

    public PublicAnnouncement(Context context) {
        super(context);
        initViews();
    }

    public PublicAnnouncement(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PublicAnnouncement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.rw_view_pa, this);

        backgroundView = findViewById(R.id.rw_pa_background_view);
        backgroundView.setBackgroundColor(ThemeHelper.resolveThemeColor(getContext(), UiResource.COLOR_PA_BACKGROUND));

        textView = (TextView) findViewById(R.id.rw_pa_text_view);
        textView.setBackgroundColor(ThemeHelper.resolveThemeColor(getContext(), UiResource.COLOR_PA_OVERLAY));
        textView.setTextColor(ThemeHelper.resolveThemeColor(getContext(), UiResource.COLOR_PA_TEXT));
        FontUtils.applyFont(textView, UrlConfig.regularFontFile);
        this.hide(false);
    }

    public void show(boolean animated) {
        Logger.debug("showing PA in PublicAnnouncement.show()");

        textView.setText(ThemeHelper.getThemeString(getContext(), UiResource.STR_PUBLIC_ANNOUNCEMENT));
        backgroundView.setOnClickListener(new AnnouncementClickListener(this));
        backgroundView.setOnTouchListener(new AnnouncementTouchListener(this));
        textView.setText(ThemeHelper.getThemeString(getContext(), UiResource.STR_PUBLIC_ANNOUNCEMENT));

        // Both views become visible before any animation, so the slide and the fade are seen from
        // their start.
        textView.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(VISIBLE);

        if (animated) {
            // Null replaces a hide listener left on the bar's animator by an earlier animated
            // hide, so that listener does not run when this slide ends.
            textView.animate().y(0.0f).setDuration(400).setListener(null);
            // Alpha is reset to 0 first, so the fade always starts from fully transparent.
            backgroundView.setAlpha(0.0f);

            backgroundView.animate().alpha(1.0f).setDuration(400).setListener(null);
        } else {
            // An immediate show places the bar at the top edge with the background fully opaque.
            textView.setY(0);
            backgroundView.setAlpha(1.0f);
        }
    }

    public void hide(boolean animated) {
        Logger.debug("hide PA in PublicAnnouncement.hide()");
        // Background listeners are removed first, so touches pass through while the overlay fades
        // out.
        backgroundView.setOnClickListener(null);
        backgroundView.setOnTouchListener(null);

        // The negative bar height parks the bar fully above the top edge.
        float messageBarOffset = -getContext().getResources().getDimensionPixelSize(R.dimen.rw_overlay_text_view_height);
        if (animated) {
            // The animated hide leaves the visibility changes to its end-of-animation listeners.
            textView.animate().y(messageBarOffset).setDuration(400).setListener(new AnnouncementTextHideListener(this));

            backgroundView.animate().alpha(0.0f)
                    .setDuration(400).setListener(new AnnouncementBackgroundHideListener(this));
        } else {
            backgroundView.setVisibility(GONE);
            backgroundView.setAlpha(0.0f);
            textView.setVisibility(View.GONE);
            textView.setY(messageBarOffset);
        }
    }
}
