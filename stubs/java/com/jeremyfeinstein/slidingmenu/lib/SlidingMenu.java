// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), with only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu lying behind the activity's content, shown by sliding the content to the right: by
 * showMenu() or by a swipe that starts at the left edge (TOUCHMODE_MARGIN). While the menu shows,
 * a tap or swipe on the content slides it back.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    private final View shadow;
    private View menu;
    private View content;
    private int touchMode = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private int behindWidth;
    private float fadeDegree;
    private boolean showing;
    private boolean dragging;
    private float downX;
    private float startOffset;
    private final int margin;
    private final int touchSlop;

    public SlidingMenu(Activity activity) {
        super(activity);
        margin = (int) (48 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        shadow = new View(activity);
        addView(shadow, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Only LEFT is supported. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        shadow.getLayoutParams().width = shadowWidth;
        setOffset(content == null ? 0 : content.getTranslationX());
    }

    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        if (menu != null) {
            menu.getLayoutParams().width = behindWidth;
        }
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Moves the activity's content view into this view and puts this in its place (SLIDING_CONTENT). */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the activity's content view is always the one moved, as the
        // library does for SLIDING_CONTENT; with SLIDING_WINDOW the library slides the whole
        // window decor instead.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOffset(0);
    }

    public void setMenu(int layoutResId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        addView(menu, 0, new LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        setOffset(content == null ? 0 : content.getTranslationX());
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void showMenu() {
        slideTo(true);
    }

    public void showContent() {
        slideTo(false);
    }

    private void slideTo(boolean open) {
        showing = open;
        if (content == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationX(), open ? behindWidth : 0);
        animator.setDuration(250);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float offset) {
        if (content != null) {
            content.setTranslationX(offset);
        }
        shadow.setTranslationX(offset - shadowWidth);
        if (menu != null) {
            menu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            menu.setAlpha(behindWidth == 0 ? 1 : 1 - fadeDegree * (1 - offset / behindWidth));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startOffset = content.getTranslationX();
            // Any touch mode other than TOUCHMODE_MARGIN, including the library's full-screen mode
            // (1), opens nothing by swipe in this stub. The library lets full-screen mode start a
            // swipe anywhere on the content.
            dragging = showing ? downX >= startOffset : touchMode == TOUCHMODE_MARGIN && downX < margin;
        }
        // An open menu takes every touch on the content; a closed one only a swipe from the edge.
        return dragging && (showing || Math.abs(ev.getX() - downX) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(Math.max(0, Math.min(behindWidth, startOffset + dx)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A tap on the content of an open menu closes it; a drag settles on the nearer side.
                slideTo(Math.abs(dx) > touchSlop && content.getTranslationX() > behindWidth / 2f);
                break;
        }
        return true;
    }
}
