/*
 * Fetches a ConfigurationModel through BaseRequest, using the constructor that takes no HTTP
 * method or device id, with Volley caching off. convertResult casts the parsed result and passes
 * it to processConfiguration. There the external branding URL, when set, replaces or creates the
 * "branding" link, and the branding href is logged. UNKNOWN-type menu categories are then removed,
 * and MediaUtils.addMockMenuItems receives the model last, even when it is null.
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

public class ConfigurationRequest extends BaseRequest {
    public ConfigurationRequest(String url, com.android.volley.Response.Listener<ConfigurationModel> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, ConfigurationModel.class, listener, errorListener);
        setShouldCache(false);
    }

    protected ConfigurationModel processConfiguration(ConfigurationModel model) {
        // An empty or null external URL leaves the links untouched. Otherwise an existing entry
        // changes only its href and keeps its templated flag, while a new entry gets
        // templated=false.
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
        timber.log.Timber.d("branding url: " +((model!=null)
                                    ? ((model.links!=null) ? model.links.containsKey("branding")
                                            ? model.links.get("branding").href : null : null)
                  : null));
        // Filtering is skipped for a null model, but that model is still handed on below.
        if (model != null) {
            model.menuItems = filterUnknownCategories(model.menuItems);
        }
        MediaUtils.addMockMenuItems(model);
        return model;
    }

    
    /**
     * Builds a fresh array in the original order. Null stays null, and an input that is all
     * UNKNOWN yields an empty array. It throws if an element or its type is null.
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
}
