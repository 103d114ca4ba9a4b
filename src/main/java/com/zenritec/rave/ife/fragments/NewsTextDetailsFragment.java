/*
 * Shows one text news article and lets the reader switch the colour theme and the text size.
 * onCreateView binds the views, records each text view's base pixel size plus a 1.2× large size,
 * and fills the title, caption, author/source and date/genre lines from the Media item.
 * onViewCreated sizes the header image, posts a delayed image load through LoadImageRunnable and
 * applies the theme kept in the static UrlConfig.enabled flag. onActivityCreated queues a Volley
 * request whose HtmlLoadListener and SetHtmlRunnable later fill textView and hide textProgress.
 * Button taps reach onTouch only between onResume and onPause, and call applyTheme or
 * toggleTextSize; both end in updateFontButton.
 */
package com.zenritec.rave.ife.fragments;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.request.StringRequest;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ImageLoader;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.rave.ife.views.ProgressImageTarget;
import com.zenritec.wamos.ife.R;

/**
 * Implements OnCheckedChangeListener so a compound button can drive applyTheme, and
 * ImageLoadCallback so ImageLoader can report the header image outcome back to this fragment.
 */
public class NewsTextDetailsFragment extends MediaDetailsFragment implements
        CompoundButton.OnCheckedChangeListener, ProgressImageTarget.ImageLoadCallback {

    private ImageView backgroundImage;
    private Drawable backgroundDrawable;
    private ImageView actionBarCover;

    private Drawable closeButtonIcon;
    private Drawable closeButtonDarkIcon;

    private ImageView image;
    private ProgressBar imageProgress;

    private Button fontSizeButton;
    private Button colorThemeButton;

    private TextView titleView;

    /**
     * These hold pixel sizes read from the inflated TextViews. Each Large value is 1.2 times its
     * base, so a 20 px body becomes 24 px, and toggleTextSize switches between the pairs.
     */
    private double titleTextSize;
    private double titleTextSizeLarge;

    private TextView authorSource;
    private double authorTextSize;
    private double authorTextSizeLarge;

    private TextView dateCategory;
    private double dateTextSize;
    private double dateTextSizeLarge;

    private TextView imageDescription;
    private double captionTextSize;
    private double captionTextSizeLarge;

    /**
     * These are package-private because HtmlLoadListener and SetHtmlRunnable read them from
     * outside the class to place the fetched HTML and hide the spinner.
     */
    TextView textView;
    ProgressBar textProgress;

    private double textSize;
    private double textSizeLarge;

    /**
     * These colours are used when UrlConfig.enabled is true. The other branch uses the inherited
     * primaryTextColor and secondaryTextColor, which are set in onCreateView.
     */
    protected int lightTextColor;

    protected int lightSecondaryColor;

    /**
     * The header image URL is captured in onViewCreated and read later by loadArticleImage and
     * onError.
     */
    private String imageUrl;
    /**
     * Holds the bounds, in parent coordinates, of the theme or font button pressed last; ACTION_UP
     * checks the lift point against it.
     */
    private Rect touchRect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view, icon, colour and base size must be assigned here, before onViewCreated and
        // applyTheme use them. The inherited media is cast to Media and read without a null check,
        // so it must already be set.
        View view = inflater.inflate(R.layout.rw_fragment_news_text_details, container, false);

        backgroundImage = (ImageView)view.findViewById(R.id.rw_details_background);
        actionBarCover = (ImageView)view.findViewById(R.id.rw_news_action_bar_cover);

        closeButtonIcon = ThemeHelper.resolveDrawable(getActivity(), UiResource.DETAILS_CLOSE_BUTTON);
        closeButtonDarkIcon = ThemeHelper.resolveDrawable(getActivity(), UiResource.DETAILS_CLOSE_BUTTON_DARK);

        image = (ImageView)view.findViewById(R.id.rw_details_image);
        imageProgress = (ProgressBar)view.findViewById(R.id.rw_details_image_progress);
        textProgress = (ProgressBar)view.findViewById(R.id.rw_details_text_progress);

        fontSizeButton = (Button)view.findViewById(R.id.rw_details_button_font_size);
        colorThemeButton = (Button)view.findViewById(R.id.rw_details_button_color_theme);

        titleView = (TextView)view.findViewById(R.id.rw_details_title);
        FontUtils.applyFont(titleView, UrlConfig.regularFontFile);
        // getTextSize returns pixels, which is why toggleTextSize sets sizes with COMPLEX_UNIT_PX.
        titleTextSize = titleView.getTextSize();
        titleTextSizeLarge = titleTextSize * 1.2;

        authorSource = (TextView)view.findViewById(R.id.rw_details_author_source);
        FontUtils.applyFont(authorSource, UrlConfig.lightFontFile);
        authorTextSize = authorSource.getTextSize();
        authorTextSizeLarge = authorTextSize * 1.2;

        dateCategory = (TextView)view.findViewById(R.id.rw_details_date_category);
        FontUtils.applyFont(dateCategory, UrlConfig.lightFontFile);
        dateTextSize = dateCategory.getTextSize();
        dateTextSizeLarge = dateTextSize * 1.2;

        textView = (TextView)view.findViewById(R.id.rw_details_text);
        FontUtils.applyFont(textView, UrlConfig.regularFontFile);
        textSize = textView.getTextSize();
        textSizeLarge = textSize * 1.2;

        imageDescription = (TextView)view.findViewById(R.id.rw_details_image_description);
        FontUtils.applyFont(imageDescription, UrlConfig.regularFontFile);
        captionTextSize = imageDescription.getTextSize();
        captionTextSizeLarge = captionTextSize * 1.2;

        // primaryTextColor and secondaryTextColor are inherited fields that serve the false theme
        // branch; the two light fields serve the true branch.
        primaryTextColor = ThemeHelper.resolveThemeColor(getActivity(),
            UiResource.COLOR_NEWS_DETAILS_DARK_PRIMARY_COLOR);
        lightTextColor = ThemeHelper.resolveThemeColor(getActivity(),
            UiResource.COLOR_NEWS_DETAILS_LIGHT_PRIMARY_COLOR);

        secondaryTextColor = ThemeHelper.resolveThemeColor(getActivity(),
            UiResource.COLOR_NEWS_DETAILS_DARK_SECONDARY_COLOR);
        lightSecondaryColor = ThemeHelper.resolveThemeColor(getActivity(),
            UiResource.COLOR_NEWS_DETAILS_LIGHT_SECONDARY_COLOR);

        Media item = (Media)media;

        titleView.setText(Html.fromHtml(item.title));
        imageDescription.setText(Html.fromHtml("<i>" + item.getArticleImageCaption() + "</i>"));

        SpannableStringBuilder authorSourceBuilder = new SpannableStringBuilder();

        // String.valueOf turns a null authors or publisher into the text "null", so the GONE
        // branch below is reached only when the builder, separator included, ends up empty.
        authorSourceBuilder.append(String.valueOf(item.authors));
        FontUtils.appendSeparator(authorSourceBuilder);
        authorSourceBuilder.append(String.valueOf(item.publisher));

        authorSource.setText(authorSourceBuilder);
        authorSource.setVisibility(authorSourceBuilder.length() == 0 ? View.GONE : View.VISIBLE);

        SpannableStringBuilder dateCategoryBuilder = new SpannableStringBuilder();

        // Follows the same pattern as the author line, using the display date and the genres list.
        dateCategoryBuilder.append(String.valueOf(item.displayDate));
        FontUtils.appendSeparator(dateCategoryBuilder);
        dateCategoryBuilder.append(String.valueOf(item.getGenresList()));
        dateCategory.setText(dateCategoryBuilder);
        dateCategory.setVisibility(dateCategoryBuilder.length() == 0 ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without media, image sizing is skipped and applyTheme is never called, so no theme
        // colours or button icons are set from here.
        if (media != null) {
            imageUrl = media.getArticleImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                final float density = getResources().getDisplayMetrics().density;
                // Both sizes are scaled by density. An image height of 200 and a width setting of
                // 300 at density 2 give 400 and 600.
                int imageHeight = (int)((media.getArticleImageHeight()) * density);
                int imageWidth = (int)((getResources().getInteger(R.integer.rw_news_details_image_width)) * density);

                // The height keeps the image aspect ratio. On a tablet it is imageHeight × the
                // width dimension ÷ imageWidth, so 400 × 900 / 600 = 600 px. On a phone the width
                // is the screen minus both paddings, so with 1080 px and 24 px padding, 400 × 1032
                // / 600 = 688 px.
                if (AppSession.getInstance().isTablet()) {
                    // tablet
                    image.getLayoutParams().height = (int)(imageHeight * getResources().getDimension(R.dimen.rw_news_details_image_width) / (float) imageWidth);
                } else {
                    // phone
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    int padding = getResources().getDimensionPixelSize(R.dimen.rw_collection_horizontal_padding);

                    // Integer arithmetic multiplies before dividing, so no precision is lost
                    // first. A zero imageWidth throws ArithmeticException here, while the tablet
                    // branch divides in float.
                    image.getLayoutParams().height = imageHeight * (screenWidth - padding * 2) / imageWidth;
                }
                // The load is deferred by the platform medium animation time plus 100 ms. The
                // Handler is bound to the main thread because lifecycle callbacks run there.
                Handler handler = new Handler();
                handler.postDelayed(new LoadImageRunnable(this), getResources().getInteger(android.R.integer.config_mediumAnimTime)+100);
            }

            // This is saved before applyTheme runs, because the true branch overwrites
            // backgroundImage's drawable and the false branch restores this one.
            backgroundDrawable = backgroundImage.getDrawable();
            // Reapplies the static flag, so a theme chosen on one article carries over to the next
            // fragment instance.
            applyTheme(UrlConfig.enabled);
        }

    }

    // Loads the article image into the header image view.
    void loadArticleImage() {
        // Passing this fragment as the callback means ImageLoader reports back through
        // onLoadStarted, onSuccess and onError below. imageUrl is the value set in onViewCreated.
        ImageLoader.load(imageUrl, image, imageProgress, this);
    }

    /**
     * Nothing is needed at load start, because the progress view has already been handed to
     * ImageLoader.
     */
    @Override public void onLoadStarted() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        Media item = (Media)media;
        if (item != null) {
            // The HTML content value is used directly as the request URL. If it is empty, no
            // request is sent and nothing in this class hides textProgress.
            final String url = item.getHtmlContent();
            if (!TextUtils.isEmpty(url)) {
                // The request is queued on the session's shared request queue. A response goes to
                // HtmlLoadListener, while a failure only reaches HtmlErrorListener's log.
                AppSession.getInstance().requestQueue.add(new StringRequest(
                    url, new HtmlLoadListener(this), new HtmlErrorListener(this)));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked state feeds straight into applyTheme, so true selects the branch with the
        // light text colours.
        applyTheme(isChecked);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Defaults to true, so the two buttons consume their whole gesture; any other view returns
        // the superclass's result.
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if ((v.getId() == R.id.rw_details_button_color_theme) ||
                    (v.getId() == R.id.rw_details_button_font_size)) {
                    // Stores the button's frame in its parent's coordinates. ACTION_UP adds
                    // getLeft and getTop to the touch point so both are compared in the same
                    // space.
                    touchRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                } else {
                    result = super.onTouch(v, event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if ((v.getId() == R.id.rw_details_button_color_theme) ||
                    (v.getId() == R.id.rw_details_button_font_size)) {
                    // A cancelled gesture only restores full opacity; no action fires.
                    v.setAlpha(1.0f);
                } else {
                    result = super.onTouch(v, event);
                }

                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.rw_details_button_font_size) {
                    v.setAlpha(1.0f);
                    // A lift outside the recorded frame, such as a drag off the button, breaks out
                    // of the switch without toggling and still returns true. A null touchRect,
                    // meaning no DOWN was recorded, lets the action run.
                    if ((touchRect != null) && !touchRect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                        break;
                    }
                    toggleTextSize();
                } else if (v.getId() == R.id.rw_details_button_color_theme) {
                    v.setAlpha(1.0f);
                    if ((touchRect != null) && !touchRect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                        break;
                    }
                    // Flips the static flag by passing its negation to applyTheme.
                    applyTheme(!UrlConfig.enabled);
                } else {
                    result = super.onTouch(v, event);
                }
                break;
            default:
                // Moves and all other actions are passed to the superclass handler for every view.
                result = super.onTouch(v, event);
                break;
        }

        return result;
    }

    /**
     * The shared flag is written first because updateFontButton reads it to choose the icon. The
     * light branch replaces the background image by the light colour; the dark branch restores the
     * saved background drawable.
     */
    private void applyTheme(boolean isChecked) {
        UrlConfig.enabled = isChecked;

        if (isChecked) {
            actionBarCover.setBackgroundColor(getResources().getColor(R.color.rw_news_detail_page_action_bar_dark));
            titleView.setTextColor(lightTextColor);
            textView.setTextColor(lightTextColor);
            imageDescription.setTextColor(lightSecondaryColor);
            authorSource.setTextColor(lightSecondaryColor);
            dateCategory.setTextColor(lightSecondaryColor);
            // The icons used here come from the drawables resolved once in onCreateView.
            closeButton.setImageDrawable(closeButtonDarkIcon);
            backgroundImage.setImageDrawable(ThemeHelper.resolveDrawable(getActivity(), UiResource.COLOR_NEWS_DETAILS_LIGHT_BG));
            ThemeHelper.applyBackground(colorThemeButton, UiResource.NEWS_ABC_BUTTON_LIGHT);
        }
        else {
            actionBarCover.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            titleView.setTextColor(primaryTextColor);
            textView.setTextColor(primaryTextColor);
            imageDescription.setTextColor(secondaryTextColor);
            authorSource.setTextColor(secondaryTextColor);
            dateCategory.setTextColor(secondaryTextColor);
            closeButton.setImageDrawable(closeButtonIcon);
            backgroundImage.setImageDrawable(backgroundDrawable);
            ThemeHelper.applyBackground(colorThemeButton, UiResource.NEWS_ABC_BUTTON_DARK);
        }

        updateFontButton();
    }

    private void toggleTextSize() {
        // The comparison with the stored base size decides the direction. At base size all five
        // views grow to their 1.2× values; otherwise all return to base, so a 20 px body goes to
        // 24 px and back. textSize came from the same float that getTextSize returns, so the
        // equality is exact.
        if (textView.getTextSize() == textSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSizeLarge);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)titleTextSizeLarge);
            imageDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)captionTextSizeLarge);
            authorSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)authorTextSizeLarge);
            dateCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)dateTextSizeLarge);
        }
        else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)titleTextSize);
            imageDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)captionTextSize);
            authorSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)authorTextSize);
            dateCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)dateTextSize);
        }

        updateFontButton();
    }

    private void updateFontButton() {
        UiResource resource;

        // There are four icon choices: light or dark from UrlConfig.enabled, and normal or big
        // from whether the body is at its base size. For example, enabled with enlarged text gives
        // NEWS_FONT_BUTTON_LIGHT_BIG.
        if (textView.getTextSize() == textSize) {
            resource = (UrlConfig.enabled) ? UiResource.NEWS_FONT_BUTTON_LIGHT :
                UiResource.NEWS_FONT_BUTTON_DARK;
        }
        else {
            resource = (UrlConfig.enabled) ? UiResource.NEWS_FONT_BUTTON_LIGHT_BIG :
                UiResource.NEWS_FONT_BUTTON_DARK_BIG;
        }

        ThemeHelper.applyBackground(fontSizeButton, resource);

    }

    /**
     * Touch handling is attached here and removed in onPause(), so the two calls must stay paired.
     */
    @Override public void onResume() {
        super.onResume();

        fontSizeButton.setOnTouchListener(this);
        colorThemeButton.setOnTouchListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // With the listeners detached, taps on the two buttons no longer reach onTouch while the
        // fragment is paused.
        fontSizeButton.setOnTouchListener(null);
        colorThemeButton.setOnTouchListener(null);
    }

    @Override
    public void onSuccess(Drawable drawable) {

    }

    @Override
    public void onError() {
        // Only logs the failure; the header image keeps the height reserved in onViewCreated.
        timber.log.Timber.w("image[" + imageUrl + "] loading failed.");
    }
}
