/*
 * Resolves themed colors, drawables and strings for views, preferring values from a downloaded
 * theme manifest and falling back to bundled resources. loadManifest reads manifest.json from the
 * theme directory into the static theme and pushes its button models and per-view branding into
 * AppSession. After that, hasMapping and getMappedValue answer lookups keyed by UiResource. A
 * mapped value starting with "#" is a color, and any other value is a file path under the theme
 * directory. The apply and setup helpers build views from these lookups and mostly swallow or log
 * failures rather than throw.
 */
package com.zenritec.rave.ife.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.Category;
import com.zenritec.rave.ife.models.ThemeManifest;
import com.zenritec.rave.ife.models.ViewModel;
import com.zenritec.rave.ife.views.DropDownSelector;
import com.zenritec.wamos.ife.R;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeHelper {

    /**
     * Parsed manifest shared by all lookups. While it is null, hasMapping is false and every
     * lookup falls back to bundled resources.
     */
    private static ThemeManifest theme;
    /**
     * Set at the start of every load attempt, so it records that loading was tried, not that it
     * succeeded.
     */
    private static boolean manifestLoaded = false;

    public static int resolveColor(Context context, String colorString, int fallbackResource) {
		int color;
		try {
			// Any parse failure, including a null or malformed string, falls back to the color
			// resource; for example, "#FF0000" yields opaque red.
			color = Color.parseColor(colorString);
		} catch (Exception e) {
            color = context.getResources().getColor(fallbackResource);
		}
		return color;
	}

    /**
     * Returns null only when a mapped file path does not exist; every other branch produces a
     * drawable or throws.
     */
    public static Drawable resolveDrawable(Context context, UiResource res) {
        Drawable d = null;
        Resources resources = context.getResources();
        // A mapped theme value takes priority over the UiResource's own resource id.
        if (ThemeHelper.hasMapping(res)) {
            String mappedValue = ThemeHelper.getMappedValue(res);
            if (mappedValue.startsWith("#")) {
                d = new ColorDrawable(Color.parseColor(mappedValue));
            } else {
                // The path is appended to the theme directory string with no separator added; if
                // that file is missing, d stays null.
                File file = new File(AppSession.getInstance().getThemeDirectory() + mappedValue);
                if (file.exists()){
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    d = new BitmapDrawable(resources, bitmap);
                }
            }
        } else {
            // An id of -1 means there is no bundled resource, giving an empty, transparent
            // ColorDrawable.
            if (res.getResourceId() == -1) {
                d = new ColorDrawable();
            } else {
                try {
                    d = ResourcesCompat.getDrawable(resources, res.getResourceId(), null);
                } catch (Resources.NotFoundException e) {
                    int color = resources.getColor(res.getResourceId());
                    d = new ColorDrawable(color);
                }
            }
        }
        return d;
    }

	public static Drawable loadDrawable(Resources res, String path) {
		// Passing -1 as the fallback makes an empty path yield an empty ColorDrawable.
		return loadDrawableWithFallback(res, path, -1);
	}

	public static Drawable loadDrawableWithFallback(Resources res, String path, int fallbackResource) {
		Drawable d = null;
		// The fallback resource is used only when the path is null or empty; a non-empty path to a
		// missing file returns null instead.
		if (TextUtils.isEmpty(path)) {
            if (fallbackResource == -1) {
                d = new ColorDrawable();
            } else {
                try {
                    d = ResourcesCompat.getDrawable(res, fallbackResource, null);
                } catch (Resources.NotFoundException e) {
                    int color = res.getColor(fallbackResource);
                    d = new ColorDrawable(color);
                }
            }
		} else {
			if (path.startsWith("#")) {
				d = new ColorDrawable(Color.parseColor(path));
			} else {
				File file = new File(AppSession.getInstance().getThemeDirectory() + path);
                if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					d = new BitmapDrawable(res, bitmap);
				}
			}
		}
		return d;
	}

	/**
	 * The border comes from a plain color resource, while the fill comes from the theme.
	 */
	public static LayerDrawable createProgressDrawableForColor(Context context, int borderColorRes, UiResource fillColor) {
		int borderColor = context.getResources().getColor(borderColorRes);
		int inColor = resolveThemeColor(context, fillColor);
		return createProgressDrawable(context, borderColor, inColor);
	}

	public static LayerDrawable createTwoColorProgressDrawable(Context context, UiResource borderColorKey, UiResource fillColor) {
		int borderColor = resolveThemeColor(context, borderColorKey);
		int inColor = resolveThemeColor(context, fillColor);
		return createProgressDrawable(context, borderColor, inColor);
	}

    /**
     * borderColor and inColor are color ints, not resource ids.
     */
    public static LayerDrawable createProgressDrawable(Context context, int borderColor, int inColor) {
        Resources r = context.getResources();
        // mutate() gives this drawable its own state, so replacing its layers does not alter other
        // users of the shared template.
        LayerDrawable layerDrawable = (LayerDrawable) ResourcesCompat.getDrawable(r, R.drawable.rw_progress_bar_template, null).mutate();
        ColorDrawable backgroundDrawable = new ColorDrawable(borderColor);
        ColorDrawable secondaryDrawable = new ColorDrawable(borderColor);
        ColorDrawable progressDrawable = new ColorDrawable(inColor);
        // The background and secondary progress share the border color; only the primary progress
        // uses the fill color. The clip drawables grow from the start edge as the progress level
        // rises.
        ClipDrawable progressClipDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        ClipDrawable secondaryClipDrawable = new ClipDrawable(secondaryDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        layerDrawable.setDrawableByLayerId(android.R.id.background, backgroundDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progressClipDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryClipDrawable);
        return layerDrawable;
    }

    /**
     * textNormalColor is already a color int, while activeColor is a theme key resolved to a
     * color.
     */
    public static ColorStateList createColorStateList(Context context, int textNormalColor, UiResource activeColor) {
        int solidColor = ThemeHelper.resolveThemeColor(context, activeColor);

        // A ColorStateList takes the first row whose states all match. Active, activated and
        // selected views therefore get the theme color ahead of the pressed or enabled rows, which
        // use textNormalColor.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_active}, // active
                new int[]{android.R.attr.state_activated}, // activated
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_enabled}, // enabled
        };
        int[] labelColors = new int[]{
                solidColor,
                solidColor,
                solidColor,
                textNormalColor,
                textNormalColor,
        };
        return new ColorStateList(states, labelColors);
    }

	// states icon+label highlight
	public static StateListDrawable createStateListDrawable(Context context, UiResource regres, UiResource activeres) {
		Drawable tempRegular = ThemeHelper.resolveDrawable(context, regres);
		Drawable tempSelected = ThemeHelper.resolveDrawable(context, activeres);
		return createSelectorDrawable(tempRegular, tempSelected);
	}

	public static StateListDrawable createBrandingStateDrawable(Resources resources, BrandingView brandingView) {
		// Each icon falls back to its local resource only when its themed path is empty.
		Drawable tempRegular = ThemeHelper.loadDrawableWithFallback(resources, brandingView.iconNormal, brandingView.localIcon);
		Drawable tempSelected = ThemeHelper.loadDrawableWithFallback(resources, brandingView.iconSelected, brandingView.localIconActive);
		return createSelectorDrawable(tempRegular, tempSelected);
	}

	private static StateListDrawable createSelectorDrawable(Drawable tempRegular, Drawable tempSelected) {
		StateListDrawable result = new StateListDrawable();
		// StateListDrawable also picks the first matching entry, so the empty state set, which
		// matches everything, must stay last. Disabled views show the selected icon.
		result.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_selected}, tempRegular);
		result.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, tempSelected);
		result.addState(new int[]{android.R.attr.state_selected}, tempSelected);
		result.addState(new int[]{android.R.attr.state_focused}, tempRegular);
		result.addState(new int[]{-android.R.attr.state_enabled}, tempSelected);
		result.addState(new int[]{}, tempRegular);
		return result;
	}

	public static void applyCategoryTextColor(Context context, TextView textView,
											  Category category) {
		// The category's view name selects which branding view supplies the color.
		applyViewTextColor(context, textView, category.view);
	}

	public static void applyViewTextColor(Context context, TextView textView, String viewName) {
		try {
			final BrandingView brandingView = AppSession.getInstance().getBrandingView(viewName);
			// Any failure, such as an unknown view name, is swallowed and leaves the text color
			// unchanged.
			applyTextColor(context, textView, brandingView.guidePagePrimaryColor, brandingView.localGuidePagePrimaryColor);
		} catch (Exception e) {
		}
	}

	public static void applyTextColor(Context context, TextView textView,
									  String guidePagePrimaryColor, int fallbackColor) {
		try {
			// An empty theme color uses the bundled fallback, and a malformed one throws into the
			// catch, which keeps the current color.
			if (TextUtils.isEmpty(guidePagePrimaryColor)) {
				textView.setTextColor(context.getResources().getColor(fallbackColor));
			} else {
				textView.setTextColor(Color.parseColor(guidePagePrimaryColor));
			}
		} catch (Exception e) {
		}
	}

	public static void applyCategoryColor(Context c, DropDownSelector<String> dropDown, Category category) {
		try {
			// Looks up the branding view up to twice; any exception leaves the dropdown's item
			// color unchanged.
			if (TextUtils.isEmpty(AppSession.getInstance().getBrandingView(category.view).guidePagePrimaryColor)) {
				dropDown.setItemTextColor(c.getResources().getColor(AppSession.getInstance().getBrandingView(category.view).localGuidePagePrimaryColor));
			} else {
				dropDown.setItemTextColor(Color.parseColor(AppSession.getInstance().getBrandingView(category.view).guidePagePrimaryColor));
			}
		} catch (Exception e) {
		}
	}

    public static void applyBackground(View view, final UiResource backgroundRes) {
		Drawable d = resolveDrawable(view.getContext(), backgroundRes);
		com.toolkit.android.util.graphics.DrawableTint.setBackground(view, d);
	}

	public static void setupHomeLinkButton(Button button) {
		try {
			Resources resources = button.getContext().getResources();
			Drawable dr = null;
			// Follows the same rule as loadDrawableWithFallback: "#" means a color, anything else
			// is a file under the theme directory (null if missing), and an empty value uses the
			// bundled link button drawable.
			String background = AppSession.getInstance().homePageButton.background;
			if (!TextUtils.isEmpty(background)) {
				if (background.startsWith("#")) {
					dr = new ColorDrawable(Color.parseColor(background));
				} else {
					File file = new File(AppSession.getInstance().getThemeDirectory() + background);
					if (file.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						dr = new BitmapDrawable(resources, bitmap);
					}
				}
			} else {
				dr = ResourcesCompat.getDrawable(resources, R.drawable.rw_link_button, null);
			}

			com.toolkit.android.util.graphics.DrawableTint.setBackground(button, dr);
		} catch (Exception ex) {
			Timber.d(ex, "exception while setting up the home page link button background: " + ex.getMessage());
		}
	}

	public static void setupAudioOverlayBackground(final ImageView imageView) {
		try {
			// Exceptions are logged and the image is left as it was.
			imageView.setImageDrawable(ThemeHelper.resolveDrawable(imageView.getContext(), UiResource.AUDIO_OVERLAY_BG));
		} catch (Exception ex) {
			Timber.d(ex, "exception while setting up the audioOverlayPageBg: " + ex.getMessage());
		}
	}

    public static void setupAudioMiniBackground(ImageView imageView) {
        try {
            imageView.setImageDrawable(ThemeHelper.resolveDrawable(imageView.getContext(), UiResource.COLOR_AUDIO_PLAYING_BAR_BG_COLOR));
        } catch (Exception ex) {
            Timber.d(ex, "exception while setting up the audioMiniPageBg: " + ex.getMessage());
        }
    }

	public static void tintImage(ImageView imageView, int tintColor) {
		// mutate() keeps the tint from spreading to other views that share the same drawable
		// state.
		Drawable wrappedDrawable = imageView.getDrawable().mutate();
		com.toolkit.android.util.graphics.DrawableTint.tint(wrappedDrawable, tintColor);
		imageView.setImageDrawable(wrappedDrawable);
	}

    public static void setImageFromKey(ImageView imageView, UiResource uiResource) {
        imageView.setImageDrawable(resolveDrawable(imageView.getContext(), uiResource));
    }

	public static void setGuidePageBackground(ImageView imageView, Category category) {
		try {
			final BrandingView brandingView = AppSession.getInstance().getBrandingView(category.view);
			// The themed background is used first, and the local guide-page background only when
			// the themed path is empty.
			imageView.setImageDrawable(loadDrawableWithFallback(imageView.getContext().getResources(), brandingView.guidePageBg, brandingView.localGuidePageBg));
		} catch (Exception ex) {
			Timber.d(ex, "exception while setting up the guidePageBg: " + ex.getMessage());
		}
	}

	public static void setDetailPageBackground(ImageView imageView, String viewName) {
		try {
			final BrandingView brandingView = AppSession.getInstance().getBrandingView(viewName);
			imageView.setImageDrawable(loadDrawableWithFallback(imageView.getResources(), brandingView.detailPageBg, brandingView.localDetailPageBg));
		} catch (Exception ex) {
			Timber.d(ex, "exception while setting up the detailPageBg: " + ex.getMessage());
		}
	}

	public static boolean loadManifest() {
		// Set before any check, so the flag is true even when this load fails.
		manifestLoaded = true;

		String manifestPath = AppSession.getInstance().getThemeDirectory() + "manifest.json";
		File file = new File(manifestPath);
		// Without a manifest, the whole theme directory is deleted recursively and false is
		// returned, so no theme files remain without a manifest.
		if (!file.exists()) {
			Timber.e("Manifest doesn't exists and cannot be parsed");
			File directory = new File(AppSession.getInstance().getThemeDirectory());
			if (directory.exists()) {
				Timber.d("Directory: " + directory.getAbsolutePath() + "  already exists and will be deleted");
				com.toolkit.android.util.io.FileUtils.deleteRecursively(directory);
				Timber.d("Directory deleted");
			}
			return false;
		} else {
			try {
				long startTime = System.nanoTime();
				String json = com.toolkit.android.util.io.FileUtils.readToString(file);
				// Pretty-printing serves only the log; invalid JSON is ignored here, and the
				// Jackson parse below decides success.
				try {
					Timber.d("Manifest json: \n" + new JSONObject(json).toString(2));
				} catch (JSONException e) {
				}
				ObjectMapper mapper = new ObjectMapper();
				// The mapping is lenient: unknown fields are skipped, JSON comments are allowed,
				// empty strings read as null objects, JSON arrays become lists, and a single value
				// is accepted where an array is expected.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
				mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
				mapper.configure(DeserializationFeature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, false);
				mapper.configure(DeserializationFeature.UNWRAP_SINGLE_VALUE_ARRAYS, true);
				theme = mapper.readValue(json, ThemeManifest.class);
				// A manifest whose content is a JSON null yields a null theme, which is treated as
				// failure.
				if (theme == null) {
					Timber.e("Error during parsing manifest. Final theme = null");
					return false;
				} else {
					// The button models are applied before the view models, and all three are
					// applied only after a non-null parse.
					AppSession.getInstance().applyHomePageButton(theme.homePageButtonModel);
					AppSession.getInstance().applyBackToPortalButton(theme.backToPortalButtonModel);
					applyViewModels();
					long stopTime = System.nanoTime() - startTime;
					Timber.d("Theme manifest parsed in " + TimeUnit.MILLISECONDS.convert(stopTime, TimeUnit.NANOSECONDS) + " milliseconds");
					return true;
				}
			} catch (UnsupportedEncodingException e) {
				Timber.d(e, "Error in parsing response: " + e.toString());
				return false;
			} catch (JsonParseException e) {
				Timber.d(e, "Error in parsing response: " + e.toString());
				return false;
			} catch (JsonMappingException e) {
				Timber.d(e, "Error in parsing response: " + e.toString());
				return false;
			} catch (IOException e) {
				Timber.d(e, "Error in parsing response: " + e.toString());
				return false;
			}
		}
	}

	public static boolean hasMapping(UiResource key) {
		// Keys are the UiResource string keys; this is false when there is no manifest or no
		// mappings section.
		return theme != null && theme.mappings != null && theme.mappings.containsKey(key.getKey());
	}

	public static int resolveThemeColor(Context context, UiResource key) {
		if(hasMapping(key)) {
            // A mapped value that is a file path or a malformed color makes Color.parseColor throw
            // IllegalArgumentException.
            return Color.parseColor(getMappedValue(key));
		} else {
            return context.getResources().getColor(key.getResourceId());
        }
	}

	public static int parseColorOrDefault(Context context, String color, int defaultColorId) {
		// When both attempts fail, -1 is returned, which as a color int is the same as opaque
		// white.
		int result = -1;
		try {
			result = TextUtils.isEmpty(color) ? context.getResources().getColor(defaultColorId) : Color.parseColor(color);
		} catch (Exception e) {
		}
		return result;
	}

	private static String getMappedValue(UiResource res) {
		// Callers must check hasMapping first, because theme and mappings are dereferenced without
		// null checks.
		return theme.mappings.get(res.getKey());
	}

    public static String getThemeString(Context context, UiResource res) {
        if(hasMapping(res)) {
            return getMappedValue(res);
        } else {
            // Unmapped keys read the UiResource's string resource.
            return context.getResources().getString(res.getResourceId());
        }
    }

    private static void applyViewModels() {
		if (theme != null && theme.views != null && theme.views.size() > 0) {
			// "default" is registered first, then every other entry in the map's iteration order;
			// the loop skips "default" so it is not applied twice.
			if (theme.views.containsKey("default")) {
				final ViewModel viewModel = theme.views.get("default");
				AppSession.getInstance().updateBrandingView("default", viewModel);
			}

			for(Map.Entry<String, ViewModel> entry : theme.views.entrySet()) {
				if(!"default".equals(entry.getKey())) {
					AppSession.getInstance().updateBrandingView(entry.getKey(), entry.getValue());
				}
			}
		}
	}

    /**
     * True once loadManifest has been called, whatever its result.
     */
    public static boolean isManifestLoaded() {
        return manifestLoaded;
    }
}
