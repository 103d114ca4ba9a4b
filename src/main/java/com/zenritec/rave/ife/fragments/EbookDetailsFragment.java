/*
 * Shows an ebook's details (title, publisher, volume and date, synopsis, page count) in branding
 * colors, plus a Read button with custom touch handling. A press is ignored while a download is
 * running or a PDF is open. Otherwise it may first pass an email dialog, then goes to openReader.
 * Native PDFs get a tagged Volley request whose listeners either start a DownloadManager download
 * or show an error; progress is polled each second into an indefinite snackbar. Other ebooks open
 * in a child reader fragment. The flags downloading, pdfOpened and webViewShown, together with
 * downloadId and snackbar, are shared with the package-level helper classes and reset across the
 * lifecycle callbacks.
 */
package com.zenritec.rave.ife.fragments;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.dialog.EmailRequestDialogFragment;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.request.TimedHeadRequest;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ImageLoader;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.rave.ife.views.ProgressImageTarget;
import com.zenritec.wamos.ife.R;

import java.io.File;

public class EbookDetailsFragment extends MediaDetailsFragment implements View.OnClickListener, ProgressImageTarget.ImageLoadCallback {

    /**
     * Used as the Volley request tag, so cancelRequests(TAG) drops every pending request with this
     * tag, from any instance of this class.
     */
    private static final String TAG = EbookDetailsFragment.class.getSimpleName();

    /**
     * Set once the PDF is handed to a viewer. While set, Read presses are ignored until onResume() clears
     * it.
     */
    private boolean pdfOpened;
    private CoordinatorLayout snackbarLayout;
    private ProgressBar progressBar;
    private ImageButton readButton;
    private ImageView posterView;
    private ImageView posterMirror;
    private Media ebook;
    /**
     * Set in openReader before the request is queued and cleared by cancelDownload and
     * openPdfExternally; while set, Read presses are ignored.
     */
    private boolean downloading;
    /**
     * True once openReader places the reader fragment and false after hideReader; this is what
     * isShowing reports.
     */
    private boolean webViewShown;
    /**
     * Fetched in onViewCreated only when media is present, which is why the download methods
     * null-check it.
     */
    DownloadManager downloadManager;
    /**
     * View bounds captured on ACTION_DOWN so ACTION_UP can check whether the finger lifted inside
     * the button.
     */
    private Rect touchRect;
    /**
     * Id returned by the last enqueue; cancelDownload removes this entry and
     * updateDownloadProgress queries it.
     */
    long downloadId;
    /**
     * Built in onCreateView only when the media is an ebook; the same instance is posted, reposted
     * and removed.
     */
    Runnable progressTask;
    Snackbar snackbar;
    /**
     * A no-argument Handler is bound to the looper of the thread that builds the fragment, so
     * polling runs there.
     */
    Handler progressHandler = new Handler();

    /**
     * Registered in onResume() and unregistered in onPause(); the two calls must stay paired.
     */
    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    @Override
    public void onLoadStarted() {
    }

    /**
     * Reads the email the dialog stored in its static field. A valid address stores the preference
     * flag that onReadPressed checks, so later presses skip the dialog, and then opens the reader.
     * An invalid one shows a toast and opens a new dialog.
     */
    protected void onEmailSubmitted() {
        if (EmailRequestDialogFragment.isValidEmail(EmailRequestDialogFragment.emailAddress)) {
            com.shared.prefs.core.util.PreferencesHelper.save(getActivity(), "com.zenritec.rave.ife.email.request", true);
            openReader();
        } else {
            Toast.makeText(getActivity(), getString(R.string.rw_email_request_invalid_email), Toast.LENGTH_SHORT).show();
            new EmailRequestDialogFragment().show(getActivity().getSupportFragmentManager(), EmailRequestDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onError() {
        timber.log.Timber.w("image[" + media.getPosterUrl() + "] loading failed.");
    }

    /**
     * The reflection is drawn only when a drawable actually arrived.
     */
    @Override
    public void onSuccess(Drawable drawable) {
        if (drawable != null) {
            applyReflection(drawable, posterMirror);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {

        View view = inflater.inflate(R.layout.rw_fragment_ereader_details, parent, false);

        posterView = (ImageView) view.findViewById(R.id.rw_details_image);
        progressBar = (ProgressBar) view.findViewById(R.id.rw_details_image_progress);
        readButton = (ImageButton) view.findViewById(R.id.rw_details_read_button);
        posterMirror = (ImageView) view.findViewById(R.id.rw_details_image_mirror);
        snackbarLayout = (CoordinatorLayout) view.findViewById(R.id.rw_details_snackbar_layout);

        final TextView title = (TextView) view.findViewById(R.id.rw_details_title);
        FontUtils.applyFont(title, UrlConfig.regularFontFile);

        final TextView author = (TextView) view.findViewById(R.id.rw_details_author);
        FontUtils.applyFont(author, UrlConfig.lightFontFile);

        final TextView volumeNrProdYear = (TextView) view.findViewById(R.id.rw_details_volume_nr_prod_year);
        FontUtils.applyFont(volumeNrProdYear, UrlConfig.lightFontFile);

        final TextView synopsis = (TextView) view.findViewById(R.id.rw_details_synopsis);
        FontUtils.applyFont(synopsis, UrlConfig.regularFontFile);

        final TextView pagesCount = (TextView) view.findViewById(R.id.rw_details_pages_count);
        FontUtils.applyFont(pagesCount, UrlConfig.regularFontFile);

        // The colors come from the branding for this page's background URL, resolved against local
        // fallbacks, and go into inherited fields.
        final BrandingView brandingView = AppSession.getInstance().getBrandingView(getBackgroundUrl());
        primaryTextColor = ThemeHelper.resolveColor(getActivity(), brandingView.detailPagePrimaryColor, brandingView.localDetailPagePrimaryColor);
        secondaryTextColor = ThemeHelper.resolveColor(getActivity(), brandingView.detailPageSecondaryColor, brandingView.localDetailPageSecondaryColor);

        title.setTextColor(primaryTextColor);
        author.setTextColor(secondaryTextColor);
        volumeNrProdYear.setTextColor(secondaryTextColor);
        synopsis.setTextColor(secondaryTextColor);
        pagesCount.setTextColor(secondaryTextColor);

        ThemeHelper.setImageFromKey(readButton, UiResource.DETAILS_READ_BUTTON);
        ebook = (Media) media;

        if (ebook != null) {
            // The separator is toggled only on tablets; on phones it keeps its layout visibility.
            if (AppSession.getInstance().isTablet()) {
                if (getResources().getBoolean(R.bool.rw_show_details_separator)) {
                    final View firstSeparator = view.findViewById(R.id.rw_details_separator_2);
                    firstSeparator.setVisibility(View.VISIBLE);
                } else {
                    final View firstSeparator = view.findViewById(R.id.rw_details_separator_2);
                    firstSeparator.setVisibility(View.GONE);
                }
            }
            if (media.title != null) {
                title.setText(Html.fromHtml(media.title));
            }
            if (TextUtils.isEmpty(ebook.publisher)) {
                author.setVisibility(View.GONE);
            } else {
                author.setVisibility(View.VISIBLE);
                author.setText(Html.fromHtml(ebook.publisher));
            }

            // Volume and date share one line, with a separator only when both exist. A volume of
            // "3" alone shows just "3". If both are empty, the length is 0 and the line is hidden.
            final SpannableStringBuilder volumeYear = new SpannableStringBuilder();

            if (!TextUtils.isEmpty(ebook.volumeNumber)) {
                volumeYear.append(ebook.volumeNumber);
            }

            if (!TextUtils.isEmpty(ebook.publicationDate)) {
                if (!TextUtils.isEmpty(ebook.volumeNumber)) {
                    FontUtils.appendSeparator(volumeYear);
                }
                volumeYear.append(Html.fromHtml(ebook.publicationDate));
            }

            volumeNrProdYear.setText(volumeYear);
            volumeNrProdYear.setVisibility(volumeYear.length() == 0 ? View.GONE : View.VISIBLE);

            if (TextUtils.isEmpty(ebook.synopsis)) {
                synopsis.setVisibility(View.GONE);
            } else {
                synopsis.setVisibility(View.VISIBLE);
                synopsis.setText(Html.fromHtml(ebook.synopsis));
            }
            // A page count of zero or less hides the line; otherwise the theme's format string
            // receives the count.
            if (ebook.pages > 0) {
                pagesCount.setVisibility(View.VISIBLE);
                pagesCount.setText(String.format(ThemeHelper.getThemeString(getActivity(), UiResource.STR_DETAILS_PAGES_COUNT), ebook.pages));
            } else {
                pagesCount.setVisibility(View.GONE);
            }
            // No progress task exists when media is not an ebook.
            progressTask = new ProgressUpdater(this);
        }
        return view;
    }

    /**
     * Runs only for a press that ends inside the button. The dialog is shown only when the overlay
     * resource is enabled and no email has yet been stored; its result comes back through
     * onEmailSubmitted.
     */
    private void onReadPressed() {
        timber.log.Timber.d("Read button pressed!");
        if (downloading || pdfOpened) {
            return;
        }
        boolean emailConfig = getResources().getBoolean(R.bool.rw_email_overlay_enabled);
        if (emailConfig && !com.shared.prefs.core.util.PreferencesHelper.getPreferences(getActivity()).getBoolean("com.zenritec.rave.ife.email.request", false)) {
            EmailRequestDialogFragment dialog = new EmailRequestDialogFragment();
            dialog.show(getActivity().getSupportFragmentManager(), EmailRequestDialogFragment.class.getSimpleName());
        } else {
            openReader();
        }
    }

    /**
     * Stops both stages of a download: the pending Volley request by tag and any DownloadManager
     * entry for downloadId. The snackbar's Cancel action passes false, so the snackbar stays up to
     * show the cancelled text.
     */
    public void cancelDownload(boolean dismissSnackbar) {
        downloading = false;
        AppSession.getInstance().cancelRequests(TAG);
        if (downloadManager != null) {
            downloadManager.remove(downloadId);
        }
        if (dismissSnackbar) {
            dismissDownloadSnackbar();
        }
    }

    public boolean isShowing() {
        return webViewShown;
    }

    /**
     * Removes the reader fragment with the reverse slide animation if one is present, and clears
     * webViewShown either way.
     */
    public void hideReader() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final Fragment webView = fragmentManager.findFragmentById(R.id.rw_details_web_view_holder);
        if (webView != null) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.rw_slide_in_from_bottom_to_top, R.anim.rw_slide_out_from_top_to_bottom);
            transaction.remove(webView).commit();
        }
        webViewShown = false;
    }

    private void openReader() {
        if (ebook.isNativePdf()) {
            // Any earlier download and its snackbar are cleared before the flag is set again for
            // this attempt.
            cancelDownload(true);
            downloading = true;

            showDownloadSnackbar();

            String url = ebook.getPDFurl();
            if (TextUtils.isEmpty(url)) {
                // An empty URL shows the error at once and no request is sent.
                showPdfError(url);
            } else {
                // On success the listener calls startDownload with the same URL; on failure the
                // other listener shows the error toast.
                TimedHeadRequest request = new TimedHeadRequest(
                        url,
                        new PdfLoadListener(this, url),
                        new PdfErrorListener(this, url));

                // The tag lets cancelDownload and onDestroy cancel this request before it answers.
                request.setTag(TAG);
                AppSession.getInstance().requestQueue.add(request);
            }
        } else {
            // Non-PDF ebooks open in a playback fragment that replaces whatever is in the holder,
            // sliding up from the bottom.
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.rw_slide_in_from_bottom_to_top, R.anim.rw_slide_out_from_top_to_bottom);
            transaction.replace(R.id.rw_details_web_view_holder, MediaPlaybackFragment.newInstance(ebook.getPublication())).commit();
            webViewShown = true;
        }
    }

    /**
     * The message and cancelled texts are both colored over their full length with the snackbar
     * text color. The cancelled text is built now and handed to the click handler, which swaps it
     * in when Cancel is tapped.
     */
    private void showDownloadSnackbar() {
        SpannableStringBuilder message = new SpannableStringBuilder();
        SpannableStringBuilder cancel = new SpannableStringBuilder();
        message.append(getString(R.string.rw_download_snack_started));
        cancel.append(getString(R.string.rw_download_snack_cancelled));

        int textColor = getResources().getColor(R.color.rw_snackbar_text);
        message.setSpan(new ForegroundColorSpan(textColor), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cancel.setSpan(new ForegroundColorSpan(textColor), 0, cancel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Indefinite, so it stays until completion, cancel or onPause() dismisses it.
        snackbar = Snackbar.make(snackbarLayout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.rw_download_snack_cancel_button), new SnackbarCancelClick(this, cancel));
        snackbar.setActionTextColor(textColor);
        snackbar.show();
    }

    /**
     * Also stops progress polling by removing any pending progressTask, so every path that
     * dismisses the snackbar ends the polling too.
     */
    private void dismissDownloadSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = null;
        if (progressTask != null) {
            progressHandler.removeCallbacks(progressTask);
        }
    }

    final void updateDownloadProgress() {
        if (downloadManager != null) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);

            Cursor cur = downloadManager.query(q);
            // With no row for the id, or no known total size yet, the snackbar text is left as it was.
            if (cur.moveToFirst() && cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)) > 0) {
                // The percent is bytes so far times 100, divided by the total, using long math so
                // the product cannot overflow int. For example, 2,500 of 10,000 bytes gives
                // 250,000 / 10,000 = 25.
                long progress = (cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100L) / cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // A poll after the snackbar is dismissed updates nothing.
                if (snackbar != null) {
                    SpannableStringBuilder progressMsg = new SpannableStringBuilder();
                    progressMsg.append(getString(R.string.rw_download_snack_progress, (int) progress));
                    progressMsg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rw_snackbar_text)), 0, progressMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    snackbar.setText(progressMsg);
                }
            }
            // The cursor is closed after every poll, whether or not a row matched.
            cur.close();
        }
    }

    public synchronized boolean isPdfOpened() {
        return pdfOpened;
    }

    /**
     * Marks the PDF opened and dismisses the snackbar before launching the viewer. NO_HISTORY
     * keeps the viewer out of the back stack. If no viewer exists, the PDF error is shown and
     * pdfOpened is cleared so Read can be pressed again.
     */
    void openPdfExternally(String pdfTempUriString) {
        timber.log.Timber.d("Starting pdf with path: " + pdfTempUriString);

        // Both flags change before the viewer starts, so Read stays blocked until onResume clears
        // pdfOpened.
        downloading = false;
        pdfOpened = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(pdfTempUriString)), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        dismissDownloadSnackbar();

        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            timber.log.Timber.e("Cannot open View activity", e);
            pdfOpened = false;
            showPdfError(pdfTempUriString);
        }
    }

    /**
     * The fragment itself is the image callback, so onSuccess draws the reflection and onError
     * logs the URL.
     */
    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        if (media != null) {
            String url = media.getPosterUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.load(url, posterView, progressBar, this);
            }
            downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        }
    }

    /**
     * Called by the success listener. It enqueues the download with a visible system notification,
     * then schedules the first progress poll one second later; ProgressUpdater keeps reposting
     * after that.
     */
    void startDownload(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        downloadId = downloadManager.enqueue(request);
        progressHandler.postDelayed(progressTask, DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Presses on the Read button are handled by hand: it dims to half alpha on down and restores
     * on up or cancel. The event is relative to the view, so its left and top are added to compare
     * with the stored bounds. With the view at 100,200 sized 80 by 40, an up at 30,10 maps to
     * 130,210, which is inside, so Read fires. Other views and actions go to the parent class.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.rw_details_read_button) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    touchRect = new Rect(
                            view.getLeft(),
                            view.getTop(),
                            view.getRight(),
                            view.getBottom()
                    );
                    break;
                case MotionEvent.ACTION_UP:
                    view.setAlpha(1f);
                    if (touchRect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY()))
                        onReadPressed();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
                default:
                    return super.onTouch(view, event);
            }
        } else {
            return super.onTouch(view, event);
        }
        return true;
    }

    /**
     * Logs the URL and shows a long toast; no flag or snackbar is changed here.
     */
    void showPdfError(String pdfURL) {
        timber.log.Timber.w("pdfUrl[" + pdfURL + "] could not be loaded.");
        Toast.makeText(getActivity(), getResources().getText(R.string.rw_pdf_playback_error_dialog_message), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The touch listener and receiver are attached here and detached in onPause, so the button
        // reacts only while the fragment is resumed.
        readButton.setOnTouchListener(this);
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Returning from the external viewer clears the flag so Read works again.
        pdfOpened = false;
    }

    /**
     * Reverses onResume() and stops polling; the DownloadManager entry itself keeps running.
     */
    @Override
    public void onPause() {
        super.onPause();
        readButton.setOnTouchListener(null);
        getActivity().unregisterReceiver(downloadReceiver);
        dismissDownloadSnackbar();
    }

    @Override
    public void onDestroy() {
        // Pending tagged requests, the DownloadManager entry and the snackbar with its polling are
        // all dropped before the fragment is destroyed.
        AppSession.getInstance().cancelRequests(TAG);
        cancelDownload(true);
        super.onDestroy();
    }
}
