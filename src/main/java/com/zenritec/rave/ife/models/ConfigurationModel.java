package com.zenritec.rave.ife.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.PageType;
import com.zenritec.rave.ife.constants.LoadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** Data model of configuration settings. */
public class ConfigurationModel {

    /** Server status. */
    public LoadState status;
    @JsonProperty("opaque_user_id")
    public String opaqueUserId;
    /** Player heartbeat duration. */
    @JsonProperty("player_heartbeat_duration")
    public int playerHeartbeatDuration;
    @JsonProperty("_links")
    public Map<String, Link> links;
    @JsonProperty("menu_items")
    public Category[] menuItems;
    @JsonProperty("current_language")
    public String currentLanguage;
    /** Available languages for backend translations. */
    @JsonProperty(value = "available_languages")
    public Language[] availableLanguages;
    /** If there is a portal, default time to destination. */
    @JsonProperty("time_to_destination")
    public int timeToDestination;
    /** If there is a portal, default distance to destination. */
    @JsonProperty("distance_to_destination")
    public int distanceToDestination;
    /** If there is a portal, default total city-pair distance. */
    @JsonProperty("city_pair_distance")
    public int cityPairDistance;
    /** Version of server. */
    @JsonProperty("server_version")
    public String serverVersion;
    @JsonProperty("default_language")
    public String defaultLanguage;
    /** Server configuration flags. */
    public Map<String, Boolean> config;
    /** Topic for device deactivation. */
    @JsonProperty("deactivation_topic")
    public String deactivationTopic;
    /** Topic for flight info. */
    @JsonProperty(value = "flight_info_topic")
    public String flightInfoTopic;
    /** Topic for service interruptions. */
    @JsonProperty(value = "service_interruption_topic")
    public String serviceInterruptionTopic;
    @JsonProperty(value = "password_hash")
    public String passwordHash;
    /** @return href of the link with the given key. */
    private String getLink(String key) {
        // Returns null when links is absent or has no entry for the key.
        if (links != null && links.containsKey(key)) {
            return links.get(key).href;
        }
        return null;
    }

    /** @return Player state URL. */
    public String getPlayerStateUrl() {
        return getLink("playerstate");
    }

    /** @return Service status URL. */
    public String getServiceStatusUrl() {
        return getLink("servicestatus");
    }

    /** @return Branding package URL. */
    public String getBrandingUrl() {
        String brandingUrl = getLink("branding");

        // Without a branding link there is no URL, rather than a bare file name.
        if (TextUtils.isEmpty(brandingUrl)) {
            return null;
        }

        // Appends the device-specific package name, such as
        // "/wamos.theme.android.phone.<density>.zip". Tablets get ".tablet" instead of ".phone".
        brandingUrl += "/" +
                "WAMOS".toLowerCase() +
                ".theme.android" +
                (AppSession.getInstance().isTablet()?
                        ".tablet" : ".phone") +
                "." +
                AppSession.getInstance().getDensityBucket() +
                ".zip";

        return brandingUrl;
    }

    /** Gets list of menu categories with pairing and portal items added. */
    public Category[] getMenuItemsAccordingToPairing() {
        ArrayList<Category> categories = new ArrayList<>();
        // menuItems must be non-null here. Server items keep their order, and local items are
        // appended after them.
        Collections.addAll(categories, menuItems);

        // place pairing category when pairing is enabled
        if (AppSession.getInstance().pairingEnabled) {
            // device is paired: offer unpairing and control
            if (AppSession.getInstance().pairingActive) {
                // unpair menu item
                Category deviceUnPairingCategory = new Category();
                deviceUnPairingCategory.type = PageType.DEVICE_UNPAIRING.getPageName();
                deviceUnPairingCategory.text = "Unpair Device";
                deviceUnPairingCategory.view = "unPairing";
                // Order is the list size plus one at the time of adding; the ID is that order plus
                // 500. With 6 server items, unpair gets 7/507 and control gets 8/508.
                deviceUnPairingCategory.displayOrder = categories.size() + 1;
                deviceUnPairingCategory.menuItemId = deviceUnPairingCategory.displayOrder + 500;
                deviceUnPairingCategory.additionalData = "Device unPairing";
                categories.add(deviceUnPairingCategory);

                // control menu item
                Category controlCategory = new Category();
                controlCategory.type = PageType.CONTROL_WEB_VIEW.getPageName();
                controlCategory.text = "Control";
                controlCategory.view = "control";
                controlCategory.displayOrder = categories.size() + 1;
                controlCategory.menuItemId = controlCategory.displayOrder + 500;
                controlCategory.additionalData = "Device controlling";
                categories.add(controlCategory);

            } else {
                // pair menu item
                Category pairingCategory = new Category();
                pairingCategory.type = PageType.DEVICE_PAIRING.getPageName();
                pairingCategory.text = "Pair Device";
                pairingCategory.view = "pairing";
                pairingCategory.displayOrder = categories.size() + 1;
                pairingCategory.menuItemId = pairingCategory.displayOrder + 500;
                pairingCategory.additionalData = "Device pairing";
                categories.add(pairingCategory);
            }
        }

        // Uses the session's configurationModel and button. The portal item is shown unless
        // "connected" is explicitly false. backToPortalButton must be set when this flag is on.
        if (AppSession.getInstance().backToPortalEnabled && (
                AppSession.getInstance().configurationModel.hasConnectivityPortal() == 1 ||
                        AppSession.getInstance().configurationModel.hasConnectivityPortal() == -1)
                && AppSession.getInstance().backToPortalButton.shouldShowLinkButton()) {
            // Only the type is set; text, order and ID keep their defaults.
            Category portalCategory = new Category();
            portalCategory.type = PageType.PORTAL.getPageName();
            categories.add(portalCategory);
        }

        Category[] cate = new Category[categories.size()];
        categories.toArray(cate);
        return cate;
    }

    /**
     * Tri-state result: 1 means connected, 0 means explicitly not connected, and -1 means the flag
     * is missing.
     */
    public int hasConnectivityPortal() {
        if (config != null && config.containsKey("connected")) {
            return config.get("connected") ? 1 : 0;
        }

        return -1;
    }
}
