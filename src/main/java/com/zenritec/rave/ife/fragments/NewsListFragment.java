/*
 * List screen that binds collection items into rows with a thumbnail, title and publisher, plus a
 * synopsis on tablets. bindItemView sets up each recycled row once, caching its child views in a
 * CollectionItemHolder stored as the view tag. It then fills the row's text, video indicator and
 * image on every bind. computeItemSize makes thumbnails square, and the setup pass copies that
 * size into each image view. Session state decides the tablet layout and branding colors, and
 * MediaUtils flags can switch in debug behavior.
 */
package com.zenritec.rave.ife.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.CollectionItem;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ImageLoader;
import com.zenritec.rave.ife.utils.MediaUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

/**
 * Square-thumbnail list of collection items. A video indicator marks items that carry a movie
 * asset.
 */
public class NewsListFragment extends CollectionFragment {
    /**
     * When MediaUtils.debugNews is set, MediaUtils makes the decision. Otherwise a null item
     * counts as having no movie.
     */
    private boolean hasMovieAsset(CollectionItem item) {
        if (MediaUtils.debugNews) {
            // The debug check runs first, so with debugNews set the item's own movie flag is never
            // read.
            return MediaUtils.isOddMediaId(item);
        } else {
            return item != null && item.hasMovieAsset();
        }
    }

    @Override
    protected int getItemLayoutId() {
        // Row layout id used for each item's view.
        return R.layout.rw_item_collection_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    protected void bindItemView(View convertView, CollectionItem item, int position) {
        // Views are recycled, so the holder, fonts, colors and image size are set once per view.
        // Later changes to itemWidth or itemHeight do not reach views that already hold a holder.
        CollectionItemHolder holder = (CollectionItemHolder) convertView.getTag();
        // A null tag means a view that has not been set up yet.
        if (holder == null) {
            holder = new CollectionItemHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.rw_collection_item_image);
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // itemWidth and itemHeight come from computeItemSize, which makes them equal.
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.imageView.setLayoutParams(layoutParams);

            holder.titleView = (TextView) convertView.findViewById(R.id.rw_collection_item_title);
            // Fonts are applied once, and recycled rows keep them.
            FontUtils.applyFont(holder.titleView, UrlConfig.regularFontFile);

            holder.videoIndicatorView = (ImageView) convertView.findViewById(R.id.rw_collection_item_video_indicator);
            // Only the indicator's image is set here; its visibility is decided on every bind.
            ThemeHelper.setImageFromKey(holder.videoIndicatorView, UiResource.NEWS_VIDEO_INDICATOR);
            // On tablets the title ends left of the video indicator so long titles do not run
            // under it. This cast needs the title to sit in a RelativeLayout.
            if(AppSession.getInstance().isTablet()) {
                ((RelativeLayout.LayoutParams)holder.titleView.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.rw_collection_item_video_indicator);
            }

            holder.publisherView = (TextView) convertView.findViewById(R.id.rw_collection_item_publisher);
            FontUtils.applyFont(holder.publisherView, UrlConfig.regularFontFile);

            holder.displayDateView = (TextView) convertView.findViewById(R.id.rw_collection_item_display_date);
            FontUtils.applyFont(holder.displayDateView, UrlConfig.regularFontFile);

            // The holder gets a synopsis view only on tablets. On phones it stays null, so its
            // later uses sit behind the same tablet check.
            if(AppSession.getInstance().isTablet()) {
                holder.synopsisView = (TextView) convertView.findViewById(R.id.rw_collection_item_synopsis);
                FontUtils.applyFont(holder.synopsisView, UrlConfig.regularFontFile);
            }

            // The progress bar is handed to ImageLoader along with each thumbnail.
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.rw_collection_item_progress);
            // Branding colors are applied only when this collection has a branding view. Otherwise
            // the layout's own colors stay.
            BrandingView view = AppSession.getInstance().getBrandingView(category.view);
            // category.view selects the branding; null means this collection has none.
            if (view != null) {
                ThemeHelper.applyTextColor(getActivity(), holder.titleView, view.guidePagePrimaryColor, view.localGuidePagePrimaryColor);
                ThemeHelper.applyTextColor(getActivity(), holder.publisherView, view.guidePageSecondaryColor, view.localGuidePageSecondaryColor);
                ThemeHelper.applyTextColor(getActivity(), holder.synopsisView, view.guidePagePrimaryColor, view.localGuidePagePrimaryColor);
            }
            // Stored as the tag, so later binds of this view skip the setup above.
            convertView.setTag(holder);
        }

        // In list mode the last item gets extra bottom padding.
        if (activeGridView == stickyGridView && convertView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) convertView
                    .getLayoutParams();
            // Every other position resets the bottom margin to 0, so a recycled view that was last
            // does not keep the extra padding.
            layoutParams.setMargins(0, 0, 0, position == (items.length - 1) ?
                    getResources().getDimensionPixelSize(R.dimen.rw_collection_vertical_padding) : 0);
            convertView.setLayoutParams(layoutParams);
        }

        // Empty or null text becomes "" so a recycled row never shows the previous item's text.
        if (!TextUtils.isEmpty(item.title)) {
            // Html.fromHtml renders markup and entities in the title, so raw tags do not show.
            holder.titleView.setText(Html.fromHtml(item.title));
        } else {
            holder.titleView.setText("");
        }

        // isTablet is read again on each bind and must agree with the value seen during setup, or
        // synopsisView is null.
        if(AppSession.getInstance().isTablet()) {
            if (!TextUtils.isEmpty(item.synopsis)) {
                holder.synopsisView.setText(Html.fromHtml(item.synopsis));
            } else {
                holder.synopsisView.setText("");
            }
            // setMockDescription runs after the real synopsis is set, so whatever it writes comes
            // last.
            MediaUtils.setMockDescription(holder.synopsisView);
        }
        // GONE removes the indicator from the layout, unlike INVISIBLE.
        holder.videoIndicatorView.setVisibility(hasMovieAsset(item) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(item.publisher)) {
            // The publisher is wrapped in an italic tag and parsed as HTML, like the title.
            holder.publisherView.setText(Html.fromHtml("<i>" + item.publisher + "</i>"));
        } else {
            holder.publisherView.setText("");
        }
        // setMockPublisher likewise runs after the real publisher text is set.
        MediaUtils.setMockPublisher(holder.publisherView);

        // Called on every bind, so a recycled row's image is replaced by this item's thumbnail.
        ImageLoader.loadImage(item.getThumbnailHref(), holder.imageView, holder.progressBar);
    }

    @Override
    protected void computeItemSize() {
        super.computeItemSize();
        // Thumbnails are square. The height copies the width set by super, so 240 wide gives 240
        // by 240.
        itemHeight = itemWidth;
    }

    /**
     * Cached child views of one row, created once per view and kept in its tag; as a non-static
     * inner class, each holder refers to the fragment.
     */
    private class CollectionItemHolder {
        TextView titleView;
        TextView publisherView;
        TextView synopsisView;
        TextView displayDateView;
        ImageView imageView;
        ImageView videoIndicatorView;
        ProgressBar progressBar;
    }
}
