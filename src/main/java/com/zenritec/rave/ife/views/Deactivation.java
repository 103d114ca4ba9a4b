/*
 * Full-screen overlay that slides a message bar in from the top and fades in a background that
 * takes every touch, then removes both again. show() tells the hosting Context, installs the
 * blocking listeners and starts the slide. When that slide ends, DeactivationFadeListener posts
 * DeactivationResetRunnable after the session's timeoutMs, and its run calls dismiss(). The
 * animated hide is finished by two end-of-animation listeners that write this class's
 * package-visible backgroundView, textView and visible fields.
 */
package com.zenritec.rave.ife.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

import common.logging.Logger;

public class Deactivation extends FrameLayout
{
    /**
     * Taken from the hosting Context in initView. It stays null when that Context does not
     * implement DeactivationListener, and both callbacks check for that.
     */
    private Deactivation.DeactivationListener      listener;
    TextView                                       textView;
    View                                           backgroundView;
    /**
     * True from show() until the message bar has finished hiding. TextHideListener clears it at
     * the end of an animated hide; the immediate hide clears it at once.
     */
    boolean                                        visible  = false;

    public Deactivation(Context context)
    {
        super(context);
        initView();
    }

    public Deactivation(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public Deactivation(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Removing the background listeners first lets touches reach views under the overlay again
     * while it fades out.
     */
    @SuppressLint("NewApi")
    private void hideMessage(boolean animate)
    {
        backgroundView.setOnClickListener(null);
        backgroundView.setOnTouchListener(null);

        // The offset is the negative bar height, so the bar rests just above the top edge: a bar
        // 60 px tall ends at y = -60.
        float messageBarOffset = -getContext().getResources().getDimensionPixelSize(R.dimen.rw_overlay_text_view_height);
        if (animate)
        {
            textView.animate().y(messageBarOffset).setDuration(400).setListener(new TextHideListener(this));
            backgroundView.animate().alpha(0.0f)
                    .setDuration(400).setListener(new BackgroundHideListener(this));
        } else
        {
            // Immediate path, used only by initView: everything is hidden in one step and no
            // listener is notified.
            backgroundView.setAlpha(0.0f);
            backgroundView.setVisibility(GONE);
            textView.animate().y(messageBarOffset).setDuration(0);
            textView.setVisibility(GONE);
            visible = false;
        }

        // onHidden fires as the animated hide starts, 400 ms before TextHideListener clears
        // visible. It does not fire at all for the immediate hide.
        if (animate)
        {
            if (listener != null)
            {
                listener.onHidden();
            }
        }

    }

    private void initView()
    {
        // In the layout editor nothing is inflated and the view fields stay unset.
        if (isInEditMode())
        {
            return;
        }
        // A Context without the interface is logged, and the overlay keeps working without
        // callbacks.
        try
        {
            listener = (Deactivation.DeactivationListener) getContext();
        } catch (ClassCastException e)
        {
            Logger.error(e, "context(" + getContext().toString() + ") does not implement the DeactivationListener interface");
        }
        inflate(getContext(), R.layout.rw_view_deactivation, this);

        backgroundView = findViewById(R.id.rw_deactivation_background_view);
        textView = (TextView) findViewById(R.id.rw_deactivation_text_view);

        textView.setBackgroundColor(ThemeHelper.resolveThemeColor(getContext(), UiResource.COLOR_PA_OVERLAY));
        textView.setTextColor(ThemeHelper.resolveThemeColor(getContext(), UiResource.COLOR_PA_TEXT));

        FontUtils.applyFont(textView, UrlConfig.regularFontFile);
        textView.setText(ThemeHelper.getThemeString(getContext(), UiResource.STR_DEACTIVATION_MESSAGE));

        // Starts hidden, with the bar already parked above the top edge, so the first show()
        // slides it in from there.
        hideMessage(false);
    }

    public boolean isVisible()
    {
        return visible;
    }

    @SuppressLint("NewApi")
    public void show()
    {
        if (listener != null)
        {
            // The host is told before any state changes, so on a first show visible is still false
            // during this call.
            listener.onShowRequested();
        }

        visible = true;
        // While shown, these listeners take every tap and touch on the background.
        backgroundView.setOnClickListener(new DeactivationClickListener(this));
        backgroundView.setOnTouchListener(new DeactivationTouchListener(this));

        // The text is read from the theme again on each show, so a theme string changed after
        // setup is picked up.
        textView.setText(ThemeHelper.getThemeString(getContext(), UiResource.STR_DEACTIVATION_MESSAGE));

        textView.setVisibility(View.VISIBLE);
        // When this slide ends, DeactivationFadeListener schedules the automatic dismiss after the
        // session timeout.
        textView.animate().y(0.0f).setDuration(400).setListener(new DeactivationFadeListener(this));
        backgroundView.setAlpha(0.0f);
        backgroundView.setVisibility(View.VISIBLE);
        // Null clears a BackgroundHideListener left on this view's animator by an earlier dismiss.
        // ViewPropertyAnimator keeps its listener across animations, so without this the old
        // listener would set the background GONE when this fade-in ends.
        backgroundView.animate().alpha(1.0f).setDuration(400).setListener(null);

    }

    public void dismiss()
    {
        hideMessage(true);
    }

    public interface DeactivationListener
    {
        void onShowRequested();

        void onHidden();
    }
}
