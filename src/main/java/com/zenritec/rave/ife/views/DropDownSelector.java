/*
 * Drives a DropDownSpinner through an inner BaseAdapter over an array of items, leaving labels and
 * the reaction to a pick to subclasses through getLabel and onItemPicked. Construction hooks the
 * selector in as the spinner's selection, touch and long-click listener. setItems then installs
 * the adapter and selects the matching row, and the spinner's selection callback flows through
 * onItemSelected into onItemPicked. The touch handler keeps the pressed view in a static field, so
 * only one dropdown across all instances can be held down at a time, and records the last opened
 * selector in the static activeSpinner. The popup height is capped through reflection on each
 * press.
 */
package com.zenritec.rave.ife.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.toolkit.android.util.graphics.DrawableTint;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.MenuHolder;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

import common.logging.Logger;

import java.lang.reflect.Field;

public abstract class DropDownSelector<T> implements View.OnLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener
{
    /**
     * Set to the selector whose spinner was released inside its bounds. It is cleared when any
     * selector reports a selection or no selection, since the field is shared by every instance.
     */
    static public DropDownSelector activeSpinner;
    /**
     * Static, so shared by every selector: it holds the view currently held down, or null. A DOWN
     * on any dropdown is swallowed while it is set.
     */
    private static View            pressedView;
    protected T[]                  items;
    protected T                    selectedItem;
    protected ItemSelectedListener listener;
    protected ItemAdapter          adapter;
    private boolean                enabled              = true;
    private boolean                dimOnPress           = false;
    /**
     * -1 means no custom colour, and getView then uses the resource defaults. setItemTextColor
     * redraws the rows; setItemBackgroundColor only takes effect on the next redraw.
     */
    private int itemTextColor = -1;
    private int itemBackgroundColor = -1;
    /**
     * Created on the constructing thread, so the delayed press release runs on that thread's
     * Looper.
     */
    private Handler                handler              = new Handler();
    private Context                context;
    private DropDownSpinner        spinner;
    /**
     * Set by onLongClick, then read and cleared on the next UP.
     */
    private boolean                longPressed;
    private boolean useIconMode = false;


    public DropDownSelector(Context context, DropDownSpinner spinner)
    {
        this.context = context;
        this.spinner = spinner;

        adapter = new ItemAdapter(context);
        // The selection is reset to no position while no listener is attached, and only then is
        // this selector hooked in.
        this.spinner.setOnItemSelectedListener(null);
        this.spinner.setSelection(AdapterView.INVALID_POSITION);
        this.spinner.setOnItemSelectedListener(this);
        this.spinner.setOnTouchListener(this);
        this.spinner.setOnLongClickListener(this);
        // Pushes the initial enabled flag, true unless changed, to the spinner.
        setSpinnerEnabled(enabled);

    }

    /**
     * x and y are relative to the view, so only width and height matter. For a view from left 100
     * to right 300, x may run from 0 to 200, and x = 250 counts as outside.
     */
    private boolean isInside(int x, int y, int l, int r, int t, int b)
    {
        return x >= 0 && y >= 0 && x <= r - l && y <= b - t;
    }

    /**
     * Hook for subclasses. getView uses the result to choose the side of the label that the arrow
     * is drawn on.
     */
    protected Boolean isLabelEnabled(String label)
    {
        return true;
    }

    protected abstract String getLabel(T item);

    /**
     * Caps the popup at the row limit from resources. With 12 items, a limit of 5 and rows 48 px
     * high, the popup is 240 px; with 3 items it is 144 px. Any failure, such as a Spinner without
     * this field or a popup of another type, is logged and the height is left alone.
     */
    public void adjustPopupHeight()
    {
        try
        {
            // reads Spinner's private mPopup field via reflection
            Field popupField = Spinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            ListPopupWindow popup = (ListPopupWindow) popupField.get(spinner);
            Integer itemHeightPx = context.getResources().getDimensionPixelOffset(R.dimen.rw_menu_item_height);
            Integer count = (spinner.getCount() < context.getResources().getInteger(R.integer.rw_spinner_dropdown_rows)) ? spinner.getCount()
                    : context.getResources().getInteger(R.integer.rw_spinner_dropdown_rows);
            popup.setHeight(count * itemHeightPx);

        } catch (Exception e)
        {
            Logger.error(e, "adjustPopupHeight error: " + e.getMessage());
        }
    }

    public void setItemTextColor(int textColor)
    {
        itemTextColor = textColor;
        adapter.notifyDataSetChanged();
    }

    public void setListener(ItemSelectedListener listener)
    {
        this.listener = listener;
    }

    protected abstract void onItemPicked(T item, int position);

    public void setUseIconMode(boolean useIconMode)
    {
        this.useIconMode = useIconMode;
    }

    /**
     * The first item equal to selectedItem becomes the selection. With no match or a null
     * selectedItem, row 0 is selected. Items themselves must be non-null, since equals is called
     * on each one.
     */
    @SuppressWarnings("unchecked")
    public void setItems(T[] items, T selectedItem)
    {
        int selectedItemIndex = 0;
        this.items = items;
        this.selectedItem = selectedItem;

        if (this.items != null)
        {
            for (int i = 0; i < this.items.length; i++)
            {
                if (this.items[i].equals(this.selectedItem))
                {
                    selectedItemIndex = i;
                    break;
                }
            }
        }

        if (adapter != null && spinner != null)
        {
            // The adapter is first set here rather than in the constructor, so the spinner shows
            // no rows until setItems is called.
            spinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            spinner.setSelection(selectedItemIndex);
        }
    }

    /**
     * Calls the spinner's detach handling directly, which DropDownSpinner makes public, then
     * redraws the rows.
     */
    public void detach()
    {
        if (spinner != null)
        {
            spinner.onDetachedFromWindow();
        }
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }


    public void setItemBackgroundColor(int backgroundColor)
    {
        itemBackgroundColor = backgroundColor;
    }

    public void setDimOnPress(boolean dimOnPressEnable)
    {
        dimOnPress = dimOnPressEnable;
    }

    public void setSpinnerEnabled(boolean enabled)
    {
        this.enabled = enabled;
        if (spinner != null)
        {
            spinner.setEnabled(this.enabled);
        }
    }

    public boolean hasSingleItem()
    {
        return items!=null && items.length == 1;
    }

    protected Boolean isRightAligned()
    {
        return false;
    }

    /**
     * selectedItem is stored before onItemPicked, so the dropdown rows highlight the new pick the
     * next time they are drawn.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        activeSpinner = null;
        Logger.debug("Selected item from dropdown menu: " + position);
        selectedItem = adapter.getItem(position);
        onItemPicked(selectedItem, position);
    }

    /**
     * Returning true consumes the long click, so the popup is opened by hand on the following UP
     * instead.
     */
    @Override
    public boolean onLongClick(View v)
    {
        longPressed = true;
        return true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        activeSpinner = null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        synchronized (this)
        {
            int xPos = (int) event.getX();
            int yPos = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // The height is fixed before the spinner can open its popup, even when this press
                // is about to be rejected.
                adjustPopupHeight();
                // ignore the touch while another dropdown is still pressed
                if (pressedView != null) {
                    return true;
                }

                // Claims the press for this view; an UP from another view will then only restore
                // alpha.
                pressedView = v;
                if (dimOnPress)
                {
                    pressedView.setAlpha(0.5f);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
                // MOVE events are swallowed, so dragging never reaches the spinner.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // The flag is read and cleared together, so one long press opens the popup at most
                // once.
                boolean isLongPressed = longPressed;
                longPressed = false;
                if (pressedView != null)
                {
                    if (dimOnPress)
                    {
                        pressedView.setAlpha(1.0f);
                    }

                    // An UP from a view that did not start the press is consumed and leaves the
                    // claim in place.
                    if (pressedView != v)
                    {
                        return true;
                    }
                }
                pressedView = null;

                // Released outside the view: nothing opens, and the pressed look is cleared 200 ms
                // later by ReleasePressRunnable.
                if (!isInside(xPos, yPos, v.getLeft(), v.getRight(), v.getTop(), v.getBottom()))
                {
                    handler.postDelayed(new ReleasePressRunnable(this, v), 200);
                    return true;
                } else
                {
                    activeSpinner = this;
                    // After a consumed long click the spinner would not open by itself, so
                    // performClick opens it. Returning false lets a normal tap's UP reach the
                    // spinner's own handling.
                    if (isLongPressed)
                    {
                        spinner.performClick();
                    }
                    return false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL && pressedView == v)
            {
                // A cancelled press, e.g. taken over by a scrolling parent, releases the dropdown
                // without opening it.
                longPressed = false;
                if (dimOnPress)
                {
                    pressedView.setAlpha(1.0f);
                }
                pressedView = null;
            }
        }
        // A DOWN that claimed the press, and any other action, falls through to false so the
        // spinner still receives it.
        return false;
    }

    public interface ItemSelectedListener
    {
        public void onDropdownItemSelected(String tag, int position);
    }

    /**
     * Reads the enclosing selector's items and selectedItem directly, so changes show up on the
     * next notifyDataSetChanged or redraw.
     */
    private class ItemAdapter extends BaseAdapter
    {
        private Context context;

        private ItemAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            // Both adapter reads accept a null items array and return zero rows and a null item.
            return (items == null ? 0 : items.length);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            MenuHolder holder;

            // Rows are inflated once and then recycled, with their views cached in a MenuHolder
            // tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.rw_item_dropdown_menu_list, parent, false);
                holder = new MenuHolder();
                holder.separator = convertView.findViewById(R.id.rw_menu_item_separator);
                holder.title = (TextView) convertView.findViewById(R.id.rw_menu_item_title);
                FontUtils.applyFont(holder.title, UrlConfig.regularFontFile);
                convertView.setTag(holder);
            } else
            {
                holder = (MenuHolder) convertView.getTag();
            }

            T item = getItem(position);
            // Rows with an empty label are returned without being filled in.
            if (!TextUtils.isEmpty(getLabel(item)))
            {
                holder.title.setText(getLabel(item));
                convertView.setBackgroundColor(item.equals(DropDownSelector.this.selectedItem) ? ThemeHelper.resolveThemeColor(context,
                        UiResource.COLOR_DROPDOWN_ITEM_SELECTED) : ThemeHelper.resolveThemeColor(context, UiResource.COLOR_DROPDOWN_ITEM));
                holder.title.setTextColor(item.equals(DropDownSelector.this.selectedItem) ? ThemeHelper.resolveThemeColor(context,
                        UiResource.COLOR_DROPDOWN_TEXT_SELECTED) : ThemeHelper.resolveThemeColor(context, UiResource.COLOR_DROPDOWN_TEXT_NORMAL));
                holder.separator.setBackgroundColor(ThemeHelper.resolveThemeColor(context, UiResource.COLOR_MENU_DIVIDER));

                // A separator shows only between two unselected rows and never after the last row.
                // With A, B, C, D and D selected, A and B get one, while C (next is D), D
                // (selected) and the last row get none.
                boolean notSelected = !item.equals(DropDownSelector.this.selectedItem);
                // The bounds check comes first, so the last row never reads past the array.
                boolean nextNotSelected = position >= getCount() - 1 || !getItem(position + 1).equals(DropDownSelector.this.selectedItem);
                boolean last = position == getCount() - 1;
                holder.separator.setVisibility(notSelected && nextNotSelected && !last ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }

        @Override
        public T getItem(int position)
        {
            return (items == null ? null : items[position]);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Builds the closed face of the spinner: its background, a tinted arrow, and either the
         * label or the theme's language icon.
         */
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            MenuHolder holder;

            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.rw_item_dropdown_menu, parent, false);
                holder = new MenuHolder();
                holder.title = (TextView) convertView.findViewById(R.id.rw_menu_item_title);
                holder.image = (ImageView) convertView.findViewById(R.id.rw_menu_item_image);
                holder.arrow = (ImageView) convertView.findViewById(R.id.rw_menu_item_arrow);

                FontUtils.applyFont(holder.title, UrlConfig.regularFontFile);

                convertView.setTag(holder);
            } else
            {
                holder = (MenuHolder) convertView.getTag();
            }

            T item = getItem(position);
            if (!TextUtils.isEmpty(getLabel(item)))
            {
                if (itemBackgroundColor != -1)
                {
                    convertView.setBackgroundColor(itemBackgroundColor);
                }
                else
                {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.rw_dropdown_background_button));
                }

                // mutate() gives this row its own drawable state, so tinting it does not change
                // other users of the same resource.
                Drawable d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.rw_centered_dropdown_arrow, null).mutate();
                int defaultTextColor = context.getResources().getColor(R.color.rw_dropdown_top_text_color);
                // This first tint is what icon mode keeps; the label branch below tints the arrow
                // again to match the text colour.
                if (itemTextColor != -1)
                {
                    DrawableTint.tint(d, itemTextColor);
                }
                else
                {
                    DrawableTint.tint(d, ThemeHelper.resolveThemeColor(context, UiResource.COLOR_ACTION_BAR_TEXT));
                }

                if (useIconMode)
                {
                    ThemeHelper.setImageFromKey(holder.image, UiResource.ACTION_BAR_LANG_ICON);
                    holder.arrow.setImageDrawable(d);
                    holder.title.setVisibility(View.GONE);
                }
                else
                {
                    holder.title.setText(getLabel(item));
                    holder.title.setVisibility(View.VISIBLE);
                    if (itemTextColor != -1)
                    {
                        holder.title.setTextColor(itemTextColor);
                        DrawableTint.tint(d, itemTextColor);
                    }
                    else
                    {
                        holder.title.setTextColor(defaultTextColor);
                        DrawableTint.tint(d, defaultTextColor);
                    }

                    boolean labelEnabled = isLabelEnabled(getLabel(item));
                    // The arrow goes to the right of an enabled label and to the left of a
                    // disabled one.
                    holder.title.setCompoundDrawablesWithIntrinsicBounds((labelEnabled ? null : d), null, (!labelEnabled ? null : d), null);

                    // Horizontal side follows isRightAligned, and the text is always centred
                    // vertically.
                    holder.title.setGravity((isRightAligned() ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
                }
            }
            return convertView;
        }

    }
}
