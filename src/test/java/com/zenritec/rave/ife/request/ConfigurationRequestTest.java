/*
 * Checks how both configuration request types turn one server JSON into a ConfigurationModel. Menu
 * items of an unknown or missing type are dropped, and the branding link comes from the server
 * unless OverrideBrandingUrlWith in rave.config replaces it. parse calls parseNetworkResponse
 * directly on a fixed reply, with no network or queue involved, so each test only has to write
 * rave.config first.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.NetworkResponse;
import com.zenritec.rave.ife.config.RaveConfig;
import com.zenritec.rave.ife.constants.PageType;
import com.zenritec.rave.ife.models.ConfigurationModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationRequestTest {

    /** The next test class reads the real rave.config again, not these made-up values. */
    @After
    public void forgetConfig() {
        RaveConfig.forget();
    }

    /**
     * Two of the four menu items should survive: CasinoPage is not a known type and the third item
     * has no type at all.
     */
    private static final String JSON = "{\"opaque_user_id\":\"u1\",\"status\":\"READY\","
            + "\"_links\":{\"branding\":{\"href\":\"http://cabin.test/api/branding\"}},"
            + "\"menu_items\":[{\"type\":\"VideoGuidePage\",\"text\":\"Movies\"},{\"type\":\"CasinoPage\",\"text\":\"Casino\"},"
            + "{\"text\":\"No type\"},{\"type\":\"AudioGuidePage\",\"text\":\"Music\"}]}";

    /** Both configuration requests, as the app builds them, parsing the same server answer. */
    private static List<ConfigurationModel> parse() {
        NetworkResponse reply = new NetworkResponse(JSON.getBytes(StandardCharsets.UTF_8));
        // Both requests parse the same reply and are checked the same way; the listeners stay
        // empty because the result is read straight from parseNetworkResponse.
        return Arrays.asList(
                (ConfigurationModel) new BrandedConfigurationRequest("http://cabin.test/api/configuration", "{}",
                        r -> { }, e -> { }).parseNetworkResponse(reply).result,
                (ConfigurationModel) new ConfigurationRequest("http://cabin.test/api/configuration?language=eng",
                        r -> { }, e -> { }).parseNetworkResponse(reply).result);
    }

    @Test
    public void unknownCategoriesAreDroppedAndTheServerBrandingKept() throws Exception {
        // With only ServerUrl and no override, the branding link stays the server's.
        RaveConfig.write("<ServerUrl>cabin.test/api</ServerUrl>");
        for (ConfigurationModel model : parse()) {
            assertEquals("u1", model.opaqueUserId);
            assertEquals("http://cabin.test/api/branding", model.links.get("branding").href);
            String[] texts = Arrays.stream(model.menuItems).map(c -> c.text).toArray(String[]::new);
            assertArrayEquals(new String[] {"Movies", "Music"}, texts);
            // Music's AudioGuidePage maps to PageType.AUDIO and lands at index 1 after the two
            // drops.
            assertEquals(PageType.AUDIO, model.menuItems[1].getType());
        }
    }

    @Test
    public void overrideBrandingUrlWithReplacesTheBrandingLink() throws Exception {
        // The override applies even with no ServerUrl in the file.
        RaveConfig.write("<OverrideBrandingUrlWith>http://brand.test/themes</OverrideBrandingUrlWith>");
        for (ConfigurationModel model : parse()) {
            assertEquals("http://brand.test/themes", model.links.get("branding").href);
        }
    }
}
