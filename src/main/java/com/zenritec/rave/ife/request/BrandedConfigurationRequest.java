/*
 * Posts a configuration request with a device id through BaseRequest and reshapes the returned
 * ConfigurationModel before it reaches the listener. convertResult casts the parsed result and
 * runs processConfiguration. That method points the "branding" link at the external branding URL
 * when one is configured, logs the link, drops UNKNOWN-type menu categories and finally hands the
 * model to MediaUtils.addMockMenuItems. Volley's response cache is turned off for this request.
 */
package com.zenritec.rave.ife.request;

import android.text.TextUtils;

import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.PageType;
import com.zenritec.rave.ife.models.Category;
import com.zenritec.rave.ife.models.ConfigurationModel;
import com.zenritec.rave.ife.models.Link;
import com.zenritec.rave.ife.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandedConfigurationRequest extends BaseRequest {
    public BrandedConfigurationRequest(String url, final String deviceId, com.android.volley.Response.Listener<ConfigurationModel> listener,
            com.android.volley.Response.ErrorListener errorListener) {
        super(Method.POST, url, deviceId, ConfigurationModel.class, listener, errorListener);
        setShouldCache(false);
    }

    protected ConfigurationModel processConfiguration(ConfigurationModel model) {
        // An existing branding Link is updated in place and keeps its templated flag, while a
        // missing one is added with templated=false. Nothing is inserted when the model or its
        // links map is null.
        if (!TextUtils.isEmpty(UrlConfig.getExternalBrandingUrl())){
            if (model!=null){
                if (model.links!=null){
                    if (model.links.containsKey("branding"))
                        model.links.get("branding").href = UrlConfig.getExternalBrandingUrl();
                    else{
                        com.zenritec.rave.ife.models.Link link = new Link();
                        link.href = UrlConfig.getExternalBrandingUrl();
                        link.templated=false;
                        model.links.put("branding", link);
                    }
                }
            }
        }
        // Logs the branding href, or null when the model, the links map or the branding entry is
        // absent.
        timber.log.Timber.d("branding url: " +((model!=null)
                                    ? ((model.links!=null) ? model.links.containsKey("branding")
                                            ? model.links.get("branding").href : null : null)
                  : null));
        if (model != null) {
            model.menuItems = filterUnknownCategories(model.menuItems);
        }
        MediaUtils.addMockMenuItems(model);
        return model;
    }

    
    /**
     * Keeps the input order and returns a new array, and null input returns null. Example: [A,
     * UNKNOWN, B] becomes [A, B]. Every element and its getType() must be non-null, since equals
     * is called on the type.
     */
    public Category[] filterUnknownCategories(Category[] array) {
        Category[] retval = null;
        if (array == null) {
            retval = array;
        } else {
            List<Category> arr = new ArrayList<Category>();
            // Add all valid items to array list from original array input
            for (Category category : array) {
                if (!category.getType().equals(PageType.UNKNOWN)) {
                    arr.add(category);
                }
            }
            retval = new Category[arr.size()];
            arr.toArray(retval);
        }
        return retval;
    }
    
    @Override
    protected Object convertResult(Object result) {
        return processConfiguration((ConfigurationModel) result);
    }


    @Override
    public byte[] getBody() {
        return super.getBody();
    }
}
