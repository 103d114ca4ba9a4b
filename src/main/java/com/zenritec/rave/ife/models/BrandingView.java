/*
 * Holds branding for one key in two forms: String values for backgrounds, colors and icons, which
 * no constructor sets, and int Android resource ids kept as local fallbacks. The one-argument
 * constructor fills the fallbacks with the app's default drawable and color resources, and
 * initBrandingViewWithDefault builds a new instance for a key by copying every value from another
 * branding. hasBackgroundAsColor tells whether the guide page background string is a color
 * literal.
 */
package com.zenritec.rave.ife.models;

import android.text.TextUtils;

import com.zenritec.wamos.ife.R;

public class BrandingView {

    // branding values
    public String key;
    public String guidePageBg, guidePagePrimaryColor, guidePageSecondaryColor;
    public String detailPageBg, detailPagePrimaryColor, detailPageSecondaryColor;
    public String iconNormal, iconSelected, headerIcon;
    // local resources backup for branding model
    public int localGuidePageBg, localGuidePagePrimaryColor, localGuidePageSecondaryColor;
    public int localDetailPageBg, localDetailPagePrimaryColor, localDetailPageSecondaryColor;
    public int localIcon, localIconActive;

    /**
     * Despite the shared names, these int parameters only fill the local* resource fields; the
     * String fields of the same names stay null.
     */
    public BrandingView(String key, int guidePageBg, int guidePagePrimaryColor, int guidePageSecondaryColor, int detailPageBg,
                        int detailPagePrimaryColor, int detailPageSecondaryColor, int iconNormal, int iconSelected) {
        this.key = key;
        this.localDetailPageBg = detailPageBg;
        this.localGuidePageBg = guidePageBg;
        this.localGuidePagePrimaryColor = guidePagePrimaryColor;
        this.localGuidePageSecondaryColor = guidePageSecondaryColor;
        this.localDetailPagePrimaryColor = detailPagePrimaryColor;
        this.localDetailPageSecondaryColor = detailPageSecondaryColor;

        this.localIcon = iconNormal;
        this.localIconActive = iconSelected;
    }

    public BrandingView(String key) {
        // Uses one drawable for both page backgrounds, one color for all four text colors, and the
        // same drawable for the normal and the selected icon.
        this(key, R.drawable.rw_movie_guide_bg, R.color.rw_text_view_main, R.color.rw_text_view_main,
                R.drawable.rw_movie_guide_bg, R.color.rw_text_view_main, R.color.rw_text_view_main,
                R.drawable.rw_default_normal, R.drawable.rw_default_normal);
    }

    public static BrandingView initBrandingViewWithDefault(String key, BrandingView defaultBranding) {
        // The constructor's defaults are all overwritten below, so every value but key comes from
        // defaultBranding; a null defaultBranding throws a NullPointerException at the first copy.
        BrandingView branding = new BrandingView(key);
        branding.key = key;
        branding.localDetailPageBg = defaultBranding.localDetailPageBg;
        branding.localGuidePageBg = defaultBranding.localGuidePageBg;
        branding.localGuidePagePrimaryColor = defaultBranding.localGuidePagePrimaryColor;
        branding.localGuidePageSecondaryColor = defaultBranding.localGuidePageSecondaryColor;
        branding.localDetailPagePrimaryColor = defaultBranding.localDetailPagePrimaryColor;
        branding.localDetailPageSecondaryColor = defaultBranding.localDetailPageSecondaryColor;
        branding.localIcon = defaultBranding.localIcon;
        branding.localIconActive = defaultBranding.localIconActive;

        branding.guidePageBg = defaultBranding.guidePageBg;
        branding.guidePagePrimaryColor = defaultBranding.guidePagePrimaryColor;
        branding.guidePageSecondaryColor = defaultBranding.guidePageSecondaryColor;
        branding.detailPageBg = defaultBranding.detailPageBg;
        branding.detailPagePrimaryColor = defaultBranding.detailPagePrimaryColor;
        branding.detailPageSecondaryColor = defaultBranding.detailPageSecondaryColor;
        branding.iconNormal = defaultBranding.iconNormal;
        branding.iconSelected = defaultBranding.iconSelected;
        branding.headerIcon = defaultBranding.headerIcon;
        return branding;
    }

    public boolean hasBackgroundAsColor() {
        // True only for a non-empty value starting with '#', such as "#1A2B3C"; a null, empty or
        // other value gives false.
        return !TextUtils.isEmpty(guidePageBg) && guidePageBg.startsWith("#");
    }
}
