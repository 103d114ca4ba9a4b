/*
 * Abstract fragment that fetches a category's collection, or the selected genre's, shows it in a
 * grid, and on a tap fetches that item's media or series details for a CollectionListener.
 * onCreateView builds the views and adapters, then setGenres fills the filter dropdown and calls
 * loadItems. CollectionCallback routes the response to onCollectionLoaded, which fills items,
 * builds the header map, picks a grid and refreshes the adapter. Items, selectedItem and the
 * itemClickEnabled gate are shared by the click, load and error paths. Subclasses supply
 * bindItemView, and onResume and onPause attach and detach the listeners.
 */
package com.zenritec.rave.ife.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.LayoutType;
import com.zenritec.rave.ife.constants.PageType;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.BaseMedia;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.CategoryGenre;
import com.zenritec.rave.ife.models.Collection;
import com.zenritec.rave.ife.models.CollectionItem;
import com.zenritec.rave.ife.request.CollectionRequest;
import com.zenritec.rave.ife.request.MediaRequest;
import com.zenritec.rave.ife.request.SeriesCollectionMediaRequest;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.MediaUtils;
import com.zenritec.rave.ife.utils.SectionUtils;
import com.zenritec.rave.ife.utils.SectionUtils.SectionInfo;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.rave.ife.views.DropDownSelector;
import com.zenritec.rave.ife.views.DropDownSpinner;
import com.zenritec.rave.ife.views.StringDropDownSelector;
import com.zenritec.wamos.ife.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment that displays {@link CollectionItem}s in a grid view. Its child classes are responsible
 * for deciding what {@link android.view.View} to display on the {@link GridView} item
 * 
 */
public abstract class CollectionFragment
		extends CategoryFragment
		implements
			AdapterView.OnItemClickListener,
			com.android.volley.Response.ErrorListener,
			DropDownSelector.ItemSelectedListener
{
	/**
	 * ErrorCallback calls onLoadError when the collection list fails. This fragment's
	 * onErrorResponse calls onLoadFinished after a media or series request fails. onMediaSelected
	 * receives the loaded media or series.
	 */
	public static interface CollectionListener
	{
		public void onLoadFinished();

		public void onLoadError();

		public void onMediaSelected(BaseMedia item);
	}

	/**
	 * One adapter serves both grids. Counts, items and cell binding all come from the enclosing
	 * fragment, so calling notifyDataSetChanged after items changes is enough to refresh either
	 * grid.
	 */
	protected class CollectionAdapter
			extends
				BaseAdapter
			implements
				StickyGridHeadersSimpleAdapter
	{
		private final LayoutInflater	inflater;

		public CollectionAdapter(LayoutInflater inflater)
		{
			this.inflater = inflater;
		}

		/**
		 * Returns null when no map has been built yet, when the map is empty (as
		 * buildSectionHeaders leaves it with sectioned mode off), or when the position has no
		 * item. Callers treat null as no section.
		 */
		private SectionUtils.SectionInfo getHeaderInfo(final int position)
		{
			final CollectionItem item = getItemAt(position);
			return headerInfoMap == null || headerInfoMap.size() == 0 || item == null ? null : headerInfoMap.get(item);
		}

		// method that will return the header Id for a specific item in the
		// grid
		@Override
		public long getHeaderId(int position)
		{
			final SectionInfo headerInfo = getHeaderInfo(position);
			// Items without section info all share firstHeaderId. That value is 0 unless
			// buildSectionHeaders lowered it from Integer.MAX_VALUE to the smallest section order
			// it saw.
			return headerInfo == null ? firstHeaderId : headerInfo.order;
		}

		// method that will return the view that needs to be used for the header
		// view for a specific item at the position in the grid view
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent)
		{
			// A recycled header may have shown another section, so the title lookup, font and text
			// are applied on every call, not only on inflation.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.rw_item_collection_header, parent, false);
			}
			final TextView headerTitleView = (TextView) convertView.findViewById(R.id.rw_collection_header_title);
			FontUtils.applyFont(headerTitleView, UrlConfig.regularFontFile);
			final SectionInfo info = getHeaderInfo(position);
			// The title is hidden rather than the view being dropped, so the sticky grid still
			// gets a header view for items with no section.
			if (info == null)
			{
				headerTitleView.setVisibility(View.GONE);
			}
			else
			{
				headerTitleView.setVisibility(View.VISIBLE);
				headerTitleView.setText(info.label);
			}

			return convertView;
		}

		public CollectionItem getItemAt(int position)
		{
			return CollectionFragment.this.getItemAt(position);
		}

		@Override
		public int getCount()
		{
			return getItemCount();
		}

		@Override
		public Object getItem(int position)
		{
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position doubles as the id, so an id points to whatever item sits at that index
			// after a reload.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// The cell layout comes from getItemLayoutId for the current category.
				// bindItemView then fills every cell, recycled ones included.
				convertView = inflater.inflate(getItemLayoutId(), parent, false);
			}
			CollectionFragment.this.bindItemView(convertView, getItemAt(position), position);
			return convertView;
		}

	}

	/**
	 * Item whose media or series request was started last. It is cleared by resetSelection and
	 * onErrorResponse.
	 */
	protected CollectionItem							selectedItem;
	/**
	 * Null while a load runs, which makes getItemCount return 0 and getItemAt return null.
	 * onCollectionLoaded always leaves it non-null.
	 */
	protected CollectionItem[]							items;
	protected CollectionAdapter							gridAdapter;
	private ArrayAdapter<String>						listAdapter;
	/**
	 * Whichever of gridView or stickyGridView switchGridView made visible.
	 */
	protected GridView									activeGridView;
	protected GridView									gridView;
	protected StickyGridHeadersGridView					stickyGridView;
	/**
	 * Set by computeItemSize from the screen width, together with itemHeight.
	 */
	protected int										itemWidth;
	protected int										itemHeight;
	protected TextView									titleView;
	protected CategoryGenre								selectedGenre;
	protected CollectionListener						collectionListener;
	/**
	 * Checked in onItemClick. It is false while a media or series request runs, so further taps
	 * are ignored until it is turned back on.
	 */
	protected boolean									itemClickEnabled;
	protected DropDownSpinner							filterMenu;
	protected StringDropDownSelector					filterMenuController;
	private ProgressBar									progressBar;
	/**
	 * Header id for items that have no section info. buildSectionHeaders sets it in sectioned
	 * mode.
	 */
	private long										firstHeaderId	= 0;
	/**
	 * Section info per item, replaced with a fresh map on every collection load.
	 */
	private Map<CollectionItem, SectionUtils.SectionInfo>	headerInfoMap;
	/**
	 * Used only to post the delayed DataSetRefresher after a configuration change.
	 */
	private Handler										handler			= new Handler();

	/**
	 * Load the list of {@link CollectionItem}s in the selected {@link CategoryGenre}
	 */
	private void loadItems()
	{
		// Clearing items and notifying first empties the grid, so old entries don't stay visible
		// while the new request runs.
		items = null;
		if (gridAdapter != null)
		{
			gridAdapter.notifyDataSetChanged();
		}
		setProgressVisible(true);
		// Collection requests share one tag, so this call and onDestroyView can cancel an earlier
		// collection request before the next one is queued.
		AppSession.getInstance().cancelRequests(CollectionRequest.class.getSimpleName());

		String href;
		// With no genre selected, the category's own link is fetched. Otherwise the selected
		// genre's link is fetched.
		if (selectedGenre == null)
		{
			href = category.getLinkHref();
		}
		else
		{
			href = selectedGenre.getLinkHref();
		}
		// Success goes through CollectionCallback to onCollectionLoaded. Failure goes to
		// ErrorCallback, which reports onLoadError instead of this fragment's onErrorResponse.
		CollectionRequest request = new CollectionRequest(href, new CollectionCallback(this), new ErrorCallback(this));
		request.setTag(CollectionRequest.class.getSimpleName());
		AppSession.getInstance().requestQueue.add(request);

	}

	/**
	 * Switch to sticky list view if there's headers otherwise revert back to the normal grid view.
	 */
	private void switchGridView()
	{
		// Exactly one grid is visible. With isSectionedMode returning false, the plain gridView
		// gets gridAdapter, while the hidden sticky grid is given the empty listAdapter.
		boolean sectioned = isSectionedMode();
		gridView.setVisibility(sectioned ? View.GONE : View.VISIBLE);
		stickyGridView.setVisibility(!sectioned ? View.GONE : View.VISIBLE);

		gridView.setAdapter(sectioned ? null : gridAdapter);
		stickyGridView.setAdapter(sectioned ? gridAdapter : listAdapter);
		activeGridView = sectioned ? stickyGridView : gridView;

	}

	/**
	 * Build mapping of section headers and find the first header if sectioned mode is on
	 */
	private void buildSectionHeaders()
	{
		// A new map on every load drops the entries for items from the previous collection.
		headerInfoMap = new HashMap<CollectionItem, SectionUtils.SectionInfo>();
		if (isSectionedMode())
		{
			// Starting at Integer.MAX_VALUE lets the loop keep the minimum. For example, section
			// orders 3, 1 and 2 leave firstHeaderId at 1.
			firstHeaderId = Integer.MAX_VALUE;
			// Items cannot be null here: onCollectionLoaded assigns it before calling this method.
			for (CollectionItem item : items)
			{
				final SectionInfo sectionInfo = SectionUtils.rangeFor(item.title);
				if (sectionInfo.order < firstHeaderId)
				{
					firstHeaderId = sectionInfo.order;
				}
				headerInfoMap.put(item, sectionInfo);
			}
		}
	}

	/**
	 * 
	 * @return whether sectioned mode is on; it is currently always off.
	 * 
	 */
	private boolean isSectionedMode()
	{
		if (selectedGenre != null && selectedGenre.display_order == 1)
		{
		}
		return false;
	}

	/**
	 * Method that will configure the grid view with the padding, spacing and no of columns of the grid view
	 * 
	 * @param gridView the grid view that need to be configured
	 */
	private void configureGridView(GridView gridView)
	{
		// News categories use the news page margin and the news column count. Every other type,
		// and a null category, uses the collection padding and the video column count. Vertical
		// spacing is the same for both.
		int vSpace = getResources().getDimensionPixelSize(R.dimen.rw_collection_vertical_padding);
		int hSpace;
		int cols;

		if (category != null && PageType.NEWS.equals(category.getType()))
		{
			hSpace = getResources().getDimensionPixelSize(R.dimen.rw_news_guide_page_margin);
			cols = getResources().getInteger(R.integer.rw_news_collection_item_per_row);
		}
		else
		{
			hSpace = getResources().getDimensionPixelSize(R.dimen.rw_collection_horizontal_padding);
			cols = getResources().getInteger(R.integer.rw_video_collection_item_per_row);
		}

		gridView.setNumColumns(cols);
		gridView.setHorizontalSpacing(hSpace);
		gridView.setVerticalSpacing(vSpace);
		gridView.setVerticalScrollBarEnabled(true);
		gridView.setHorizontalScrollBarEnabled(false);
		// Disabling clip-to-padding lets items scroll through the padding area instead of being
		// cut off at its edge.
		gridView.setClipToPadding(false);
	}

	/**
	 * Keeps the filter dropdown in step with item clicks, so the genre can't be changed while an
	 * item request is running.
	 */
	private void setItemClickEnabled(boolean enabled)
	{
		itemClickEnabled = enabled;

		if (filterMenuController != null)
		{
			filterMenuController.setSpinnerEnabled(enabled);
		}
	}

	/**
	 * Load the children of the series {@link CollectionItem}
	 * 
	 * @param item series {@link CollectionItem} that needs to be expanded
	 */
	private void loadSeriesItem(CollectionItem item)
	{
		// Clicks stay off until onErrorResponse or resetSelection turns them back on. The success path in
		// this class does not re-enable them.
		setItemClickEnabled(false);
		setSelectedItem(item);
		// Series requests share one tag, so an earlier one is cancelled before the new one is
		// queued.
		AppSession.getInstance().cancelRequests(SeriesCollectionMediaRequest.class.getSimpleName());
		// Success reaches onMediaSelected through SeriesCallback. Failure comes back to this
		// fragment's onErrorResponse.
		SeriesCollectionMediaRequest request = new SeriesCollectionMediaRequest(item.getLinkHref(), new SeriesCallback(this),
				this);
		request.setTag(SeriesCollectionMediaRequest.class.getSimpleName());
		AppSession.getInstance().requestQueue.add(request);
	}

	private void setProgressVisible(boolean visible)
	{
		// GONE frees the bar's layout space once loading ends. progressBar is assigned in
		// onCreateView, so this must not run before that.
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setSelectedItem(CollectionItem item)
	{
		selectedItem = item;
	}

	/**
	 * Clear the selected {@link CollectionItem} and enable the user to select another {@link CollectionItem}
	 */
	public void resetSelection()
	{
		// This is the only shown path that turns clicks back on after a media or series request
		// succeeds. The notify makes every visible cell rebind.
		setSelectedItem(null);
		setItemClickEnabled(true);
		if (gridAdapter != null)
		{
			gridAdapter.notifyDataSetChanged();
		}
	}

	protected int getItemCount()
	{
		return items == null ? 0 : items.length;
	}

	/**
	 * Determine the target layout id of the {@link GridView} item
	 */
	protected int getItemLayoutId()
	{
		// Square and List image layouts get their own cell layouts. Any other layout, or a null
		// category, falls back to the portrait cell.
		if (category != null)
		{
			if (category.imageLayout == LayoutType.Square)
			{
				return R.layout.rw_item_collection_squere;
			}
			else if (category.imageLayout == LayoutType.List)
			{
				return R.layout.rw_item_collection_list;
			}
		}

		return R.layout.rw_item_collection_portrait;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view;
		// The views are looked up in this order, and then computeItemSize, the grid configuration
		// and the adapters must all be ready before setGenres starts the first load.
		view = inflater.inflate(R.layout.rw_fragment_collection, container, false);

		progressBar = (ProgressBar) view.findViewById(R.id.rw_collection_progress);
		stickyGridView = (StickyGridHeadersGridView) view.findViewById(R.id.rw_collection_grid_view_sticky);
		gridView = (GridView) view.findViewById(R.id.rw_collection_grid_view);
		titleView = (TextView) view.findViewById(R.id.rw_collection_header);
		FontUtils.applyFont(titleView, UrlConfig.regularFontFile);
		ImageView titleImg = (ImageView) view.findViewById(R.id.rw_collection_header_image);

		// The header icon is shown only when the category's branding view has a non-empty
		// headerIcon. Otherwise the image is cleared and collapsed.
		BrandingView branding = category != null ? AppSession.getInstance().getBrandingView(category.view) : null;
		if (branding != null && !TextUtils.isEmpty(branding.headerIcon))
		{
			titleImg.setImageDrawable(ThemeHelper.loadDrawable(getResources(), branding.headerIcon));
			titleImg.setVisibility(View.VISIBLE);
		}
		else
		{
			titleImg.setImageDrawable(null);
			titleImg.setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams lp = titleView.getLayoutParams();
		// On phones the title gets zero width and weight 1, so it fills the space left in its row.
		// Tablets keep the inflated params.
		if (!AppSession.getInstance().isTablet())
		{
			lp = new TableLayout.LayoutParams(0, lp.height, 1);
		}
		titleView.setLayoutParams(lp);
		View line = view.findViewById(R.id.rw_collection_line);
		View linePhone = view.findViewById(R.id.rw_collection_line_phone);
		// Tablets and phones each have their own divider. Only one is shown, and both take the
		// guide header line colour.
		line.setVisibility(AppSession.getInstance().isTablet() ? View.VISIBLE : View.GONE);
		linePhone.setVisibility(!AppSession.getInstance().isTablet() ? View.VISIBLE : View.GONE);
		line.setBackgroundColor(ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_GUIDE_HEADER_LINE));
		linePhone.setBackgroundColor(ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_GUIDE_HEADER_LINE));

		computeItemSize();
		configureGridView(stickyGridView);
		configureGridView(gridView);

		stickyGridView.setAreHeadersSticky(false);

		listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		// Both adapters must exist before setGenres below, because loadItems and
		// onCollectionLoaded use gridAdapter and switchGridView uses both.
		gridAdapter = new CollectionAdapter(inflater);

		filterMenu = (DropDownSpinner) view.findViewById(R.id.rw_collection_filter_menu);
		filterMenuController = new StringDropDownSelector(getActivity(), filterMenu);

		// Without a category, no title, genres or load are set up from here.
		if (category != null)
		{
			titleView.setText(category.text);
			ThemeHelper.applyCategoryTextColor(getActivity(), titleView, category);
			// Fills the filter dropdown and starts the first collection load.
			setGenres(category.genres);
			filterMenuController.setItemBackgroundColor(ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_DROPDOWN_TOP));
			ThemeHelper.applyCategoryColor(getActivity(), filterMenuController, category);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Clicks start enabled. onResume later pushes the same flag to the dropdown again.
		setItemClickEnabled(true);
	}

	/**
	 * Abstract method that must be implemented by its
	 * child classes to bind the item view with the data
	 */
	protected abstract void bindItemView(View itemView, CollectionItem item, int position);

	/**
	 * Error path for media and series requests only, since collection loads report through
	 * ErrorCallback. It re-enables clicks, clears the selection, redraws the cells and then
	 * signals onLoadFinished.
	 */
	@Override
	public void onErrorResponse(com.android.volley.VolleyError error)
	{
		AppSession.getInstance().onRequestError(error);

		setItemClickEnabled(true);
		setSelectedItem(null);
		if (gridAdapter != null)
		{
			gridAdapter.notifyDataSetChanged();
		}

		if (collectionListener != null)
		{
			collectionListener.onLoadFinished();
		}
	}

	public void setCollectionListener(CollectionListener listener)
	{
		this.collectionListener = listener;
	}

	/**
	 * Shared endpoint for MediaCallback and SeriesCallback. applyMockMedia runs on the media with
	 * the current category before the listener sees it. Clicks stay disabled afterwards.
	 */
	protected void onMediaSelected(BaseMedia item)
	{
		MediaUtils.applyMockMedia(category, item);
		if (collectionListener != null)
		{
			collectionListener.onMediaSelected(item);
		}
	}

	protected void onCollectionLoaded(Collection collection)
	{
		// medias take precedence over mediacollections. With no embedded data, items becomes an
		// empty array, so it is never null after this block.
		if (collection.embedded != null && collection.embedded.medias != null)
		{
			items = collection.embedded.medias;

		}
		else if (collection.embedded != null && collection.embedded.mediacollections != null)
		{
			items = collection.embedded.mediacollections;
		}
		else
		{
			items = new CollectionItem[0];
		}

		if (isSectionedMode())
		{
			items = SectionUtils.sectionItems(items);
		}
		// The order matters: headers are built before switchGridView picks a grid, and the adapter
		// is notified after both so the rebind sees the new state.
		buildSectionHeaders();
		switchGridView();
		if (gridAdapter != null)
		{
			gridAdapter.notifyDataSetChanged();
		}
		setProgressVisible(false);
	}

	/**
	 * Load the details of the selected media {@link CollectionItem}.
	 * 
	 * @param item the selected {@link CollectionItem} item in the {@link GridView}
	 */
	protected void loadCollectionItem(CollectionItem item)
	{
		// Disabling clicks first means further taps are ignored until this request fails or
		// resetSelection runs.
		setItemClickEnabled(false);
		setSelectedItem(item);
		AppSession.getInstance().cancelRequests(MediaRequest.class.getSimpleName());
		// Success goes through MediaCallback to onMediaSelected. Failure comes back to
		// onErrorResponse.
		MediaRequest request = new MediaRequest(item.getLinkHref(), new MediaCallback(this), this);
		request.setTag(MediaRequest.class.getSimpleName());
		AppSession.getInstance().requestQueue.add(request);
	}

	@Override
	public void onDropdownItemSelected(String item, int position)
	{
		// The chosen name is matched to a genre by name, and the first match wins. An unknown
		// name, or the genre already selected, triggers no reload.
		timber.log.Timber.i("Filter menu item selected: " + item);
		CategoryGenre selected = null;
		for (CategoryGenre genre : category.genres)
		{
			if (genre.name.equals(item))
			{
				selected = genre;
				break;
			}
		}
		if (selected != null && !selectedGenre.name.equals(selected.name))
		{
			this.selectedGenre = selected;
			loadItems();
		}

	}

	protected void setGenres(CategoryGenre[] genres)
	{
		// With no genres, the dropdown is hidden and loadItems fetches the category link, because
		// selectedGenre is still null on the first call.
		if (genres == null)
		{
			filterMenu.setVisibility(View.GONE);
			loadItems();
		}
		else
		{
			// The dropdown is shown only when there is more than one genre to choose from.
			filterMenu.setVisibility(genres.length > 1 ? View.VISIBLE : View.GONE);
			String[] genreNames = new String[genres.length];
			for (CategoryGenre genre : genres)
			{
				// Names are placed by their 1-based display_order, so a genre with display_order 2
				// goes to index 1. Genres whose order is below 1 leave their slot null.
				if (genre.display_order >= 1)
				{
					genreNames[genre.display_order - 1] = genre.name;
				}
			}
			if (filterMenuController != null)
			{
				filterMenuController.setItems(genreNames, genreNames[0]);
			}
			// The initial genre is taken by array position, while the dropdown's default is the
			// name in display slot 0.
			selectedGenre = genres[0];
			loadItems();
		}
	}

	protected CollectionItem getItemAt(int position)
	{
		// Returns null while items is null. Positions are expected to be below getItemCount.
		return items == null ? null : items[position];
	}

	protected void computeItemSize()
	{
		// Calculate the full screen width
		final int screenWidth = getResources().getDisplayMetrics().widthPixels;

		// Get the grid view horizontal space attribute
		final int hSpace = getResources().getDimensionPixelSize(R.dimen.rw_collection_horizontal_padding);

		// Get the number of columns
		final int cols = getResources().getInteger(R.integer.rw_video_collection_item_per_row);

		// Splits the screen width into cols items with cols + 1 gaps. For example, 1080 px, 20 px
		// padding and 3 columns give (1080 - 80) / 3 = 333 px. The video padding and column count
		// are used even for news categories.
		itemWidth = (screenWidth - hSpace * (cols + 1)) / cols;
		// Height keeps a 33:49 width-to-height ratio. With integer division, 333 px wide gives 333
		// * 49 / 33 = 494 px.
		itemHeight = (itemWidth * 49) / 33;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Only tablets refresh. DataSetRefresher is posted 300 ms later and re-notifies the
		// adapter, so the cells rebind after the configuration change.
		if (AppSession.getInstance().isTablet())
		{
			// Refresh the grid shortly after the configuration change
			handler.postDelayed(new DataSetRefresher(this), 300);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps are dropped while an item request is running.
		if (itemClickEnabled)
		{
			timber.log.Timber.i("Selected collection item: " + position);
			// Shows the tapped cell's own progress indicator if its layout has one.
			ProgressBar progress = (ProgressBar) view.findViewById(R.id.rw_collection_item_media_progress);
			if (progress != null)
			{
				progress.setVisibility(View.VISIBLE);
			}

			CollectionItem item = gridAdapter.getItemAt(position);
			// Series items load their series collection, and every other type loads a single
			// media.
			if (BaseMedia.isSeries(item.type))
			{
				loadSeriesItem(item);
			}
			else
			{
				loadCollectionItem(item);
			}

			// Any dropdown selector that is currently active is detached once an item is chosen.
			if (DropDownSelector.activeSpinner != null)
			{
				DropDownSelector.activeSpinner.detach();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Listeners are attached here and removed in onPause, so taps and filter picks arrive only
		// while the fragment is resumed. setItemClickEnabled pushes the saved flag to the dropdown
		// again.
		filterMenuController.setListener(this);
		stickyGridView.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
		setItemClickEnabled(itemClickEnabled);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		filterMenuController.setListener(null);
		stickyGridView.setOnItemClickListener(null);
		gridView.setOnItemClickListener(null);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Drops the listener and cancels pending media and collection requests by their tags.
		collectionListener = null;
		AppSession.getInstance().cancelRequests(MediaRequest.class.getSimpleName());
		AppSession.getInstance().cancelRequests(CollectionRequest.class.getSimpleName());
	}
}
