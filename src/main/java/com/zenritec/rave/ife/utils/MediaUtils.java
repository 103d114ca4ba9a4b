/*
 * Injects mock news and eReader content into the menu and media models when the debugNews or
 * debugEreader switches are on, and supplies a few small media helpers. addMockMenuItems adds or
 * fills News and eReader categories with hard-coded genres and records in genreFiles which asset
 * JSON file backs each eReader genre. loadCollectionFromAssets later reads that file for a genre.
 * applyMockMedia and the setMock methods overwrite fetched media fields and views with placeholder
 * text, and openSeriesItem copies a collection item into a Media for the listener.
 */
package com.zenritec.rave.ife.utils;

import android.content.Context;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.LayoutType;
import com.zenritec.rave.ife.constants.PageType;
import com.zenritec.rave.ife.fragments.CollectionFragment;
import com.zenritec.rave.ife.models.BaseMedia;
import com.zenritec.rave.ife.models.Category;
import com.zenritec.rave.ife.models.CategoryGenre;
import com.zenritec.rave.ife.models.Collection;
import com.zenritec.rave.ife.models.CollectionItem;
import com.zenritec.rave.ife.models.ConfigurationModel;
import com.zenritec.rave.ife.models.Link;
import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.models.MediaImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MediaUtils {

    /**
     * Adds or fills the News and eReader menu categories with mock genres when their switches are
     * on. It edits an ArrayList copy of the menu array and writes the copy back only inside an
     * enabled branch, so with both switches off the model changes only when menuItems was null.
     */
    public static void addMockMenuItems(ConfigurationModel configModel) {
        if (configModel.menuItems == null) {
            // A null menu becomes an empty array so Collections.addAll below has something to
            // copy.
            configModel.menuItems = new Category[0];
        }
        ArrayList<Category> menuItems = new ArrayList<>();
        Collections.addAll(menuItems, configModel.menuItems);

        if(MediaUtils.debugEreader) {
            Category newEreaderCat = new Category();
            Category ereaderCat = null;
            // The loop has no break, so if several eReader categories exist, the last one is the
            // one filled.
            for(Category cat : menuItems) {
                if(cat.getType().equals(PageType.EREADER)) {
                    ereaderCat = cat;
                }
            }

            // A new eReader category is appended to the end of the list only when none exists.
            if(ereaderCat == null) {
                newEreaderCat.type = PageType.EREADER.getPageName();
                newEreaderCat.text = "eReader";
                newEreaderCat.view = "eReader";
                // Placed after the current items: with 5 items, displayOrder becomes 6 and
                // menuItemId 506.
                newEreaderCat.displayOrder = menuItems.size() + 1;
                newEreaderCat.menuItemId = newEreaderCat.displayOrder + 500;
                newEreaderCat.additionalData = "";

                menuItems.add(newEreaderCat);
                ereaderCat = newEreaderCat;
            }

            // All four eReader genres share the same media query URL; what differs per genre is
            // the asset file listed in genreFiles.
            CategoryGenre allGenre = new CategoryGenre();
            allGenre.name = "ALL";
            Link linkAll = new Link();
            linkAll.href = "http://" + UrlConfig.serverHost + "/media?language=eng&type=VIDEO&tag=Movie";
            HashMap<String, Link> allLinks = new HashMap<String, Link>();
            allLinks.put("items", linkAll);
            allGenre.links = allLinks;
            allGenre.display_order = 1;

            CategoryGenre foreignAffairsGenre = new CategoryGenre();
            foreignAffairsGenre.name = "Foreign Affairs";
            Link linkFore = new Link();
            linkFore.href = "http://" + UrlConfig.serverHost + "/media?language=eng&type=VIDEO&tag=Movie";
            HashMap<String, Link> foreignAffairsLinks = new HashMap<String, Link>();
            foreignAffairsLinks.put("items", linkFore);
            foreignAffairsGenre.links = foreignAffairsLinks;
            foreignAffairsGenre.display_order = 2;

            CategoryGenre homeEconomicsGenre = new CategoryGenre();
            homeEconomicsGenre.name = "Home Economics";
            Link linkHome = new Link();
            linkHome.href = "http://" + UrlConfig.serverHost + "/media?language=eng&type=VIDEO&tag=Movie";
            HashMap<String, Link> homeEconomicsLinks = new HashMap<String, Link>();
            homeEconomicsLinks.put("items", linkHome);
            homeEconomicsGenre.links = homeEconomicsLinks;
            homeEconomicsGenre.display_order = 3;

            CategoryGenre lifestyleGenre = new CategoryGenre();
            lifestyleGenre.name = "Lifestyle";
            Link lifeStyle = new Link();
            lifeStyle.href = "http://" + UrlConfig.serverHost + "/media?language=eng&type=VIDEO&tag=Movie";
            HashMap<String, Link> lifestyleLinks = new HashMap<String, Link>();
            lifestyleLinks.put("items", lifeStyle);
            lifestyleGenre.links = lifestyleLinks;
            lifestyleGenre.display_order = 4;

            // Rebuilt on each call with debugEreader on. loadCollectionFromAssets looks files up
            // here, so this method must have run first, or that lookup meets a null map.
            genreFiles = new HashMap<String, String>();
            genreFiles.put("ALL", "pdf_all_magazines.json");
            genreFiles.put("Foreign Affairs", "pdf_foreign_affairs_magazines.json");
            genreFiles.put("Home Economics", "pdf_home_economics_magazines.json");
            genreFiles.put("Lifestyle", "pdf_lifestyle_magazines.json");

            // Replaces whatever genres the found category had, in display order ALL, Foreign
            // Affairs, Home Economics, Lifestyle.
            ereaderCat.genres = new CategoryGenre[4];
            ereaderCat.genres[0] = allGenre;
            ereaderCat.genres[1] = foreignAffairsGenre;
            ereaderCat.genres[2] = homeEconomicsGenre;
            ereaderCat.genres[3] = lifestyleGenre;

            // The category itself reuses the ALL genre's map, so both point at the same "items"
            // link.
            ereaderCat.links = allLinks;
            // Copies the list, including an added category, back into the model.
            configModel.menuItems = new Category[menuItems.size()];
            menuItems.toArray(configModel.menuItems);
        }


        // Works on the same list, so an eReader category added above is kept when the array is
        // rewritten here.
        if(MediaUtils.debugNews) {
            Category newNewsCat = new Category();
            Category newsCat = null;
            for(Category cat : menuItems) {
                if(cat.getType().equals(PageType.NEWS)) {
                    newsCat = cat;
                }
            }
            //need to add the news menu item
            if(newsCat == null) {
                // Unlike the eReader entry, the News entry is given a list layout and no
                // displayOrder, menuItemId or additionalData here.
                newNewsCat.type = PageType.NEWS.getPageName();
                newNewsCat.imageLayout = LayoutType.List;
                newNewsCat.view = "news";
                newNewsCat.text = "News";
                menuItems.add(newNewsCat);
                newsCat = newNewsCat;
            }
            // The news ALL genre queries English videos without the tag filter used by the other
            // genres.
            CategoryGenre allGenre = new CategoryGenre();
            allGenre.name = "ALL";
            Link linkAll = new Link();
            linkAll.href = "http://" + UrlConfig.serverHost + "/media?language=eng&type=VIDEO";
            HashMap<String, Link> allLinks = new HashMap<String, Link>();
            allLinks.put("items", linkAll);
            allGenre.links = allLinks;
            allGenre.display_order = 1;

            CategoryGenre magazinesGenre = new CategoryGenre();
            magazinesGenre.name = "Magazines";
            Link linkMagazines = new Link();
            // Magazines adds the Movie tag and a genre filter to the same query.
            linkMagazines.href = "http://" + UrlConfig.serverHost + "/media?language=eng&type=VIDEO&tag=Movie&genre=10057";
            HashMap<String, Link> magazinesLinks = new HashMap<String, Link>();
            magazinesLinks.put("items", linkMagazines);
            magazinesGenre.links = magazinesLinks;
            magazinesGenre.display_order = 2;

            // Any existing news genres are replaced by exactly these two.
            newsCat.genres = new CategoryGenre[2];
            newsCat.genres[0] = allGenre;
            newsCat.genres[1] = magazinesGenre;

            newsCat.links = allLinks;
            configModel.menuItems = new Category[menuItems.size()];
            menuItems.toArray(configModel.menuItems);
        }
    }

    /**
     * Rewrites a fetched news item with placeholder text and an extra image when debugNews is on,
     * and retypes eReader items when debugEreader is on. Items in any other category are left
     * untouched.
     */
    public static void applyMockMedia(Category category, BaseMedia baseMedia)  {
        if(MediaUtils.debugNews && category.getType().equals(PageType.NEWS)) {
            // For a News category, baseMedia must be a Media, or this cast throws
            // ClassCastException.
            Media media = (Media) baseMedia;
            media.type = BaseMedia.TYPE_NEWS;
            // Even ids lose their assets here and get one "txt" asset below, while odd ids keep
            // their fetched assets. Id 4 ends with a single text asset; id 5 keeps its originals.
            if (media.mediaId % 2 == 0) {
                media.assets = null;
            }
            media.title = "Title";
            media.authors = "Author";
            media.publisher = "Source";
            media.displayDate = "Date";
            media.synopsis =
                    "At the launch of the E30 range, the 320i (2.0 L M20 with 92 kW (125 PS; 123 hp)) and 323i (2.3 L M20 with 105 kW (143 PS; 141 hp)) were available, both using Bosch L-Jetronic fuel injection. These models were not sold in North America, presumably for emissions reasons. In 1985, the 323i was replaced with a 2.5 L version of the M20, which produced 126 kW (169 hp) and used Bosch Motronic fuel injection.[10] This engine was available in the 325i variants (including the all-wheel drive 325iX). An economy version called the 325e (the e signifying efficiency) was released as a lower revving, more fuel efficient engine. To maximise low-rev torque, the engine was the largest available in the chassis (aside from the rare South African version which was available with the 3.2 L M30). The 2.7 L had a longer stroke than the 2.5 L, with a more restrictive head, four cam bearings instead of seven (less internal friction), and single valve springs where the 2.5l had doubled up springs. This resulted in 122 kW (166 PS; 164 hp) at 4250 rpm and, more importantly, 240 N\u00b7m (180 lb\u00b7ft) at 3250 rpm (peak torque for a 325i is 215 N\u00b7m (159 lb\u00b7ft) at 4000 rpm).";

            if (media.mediaId % 2 == 0) {
                MediaAsset asset = new MediaAsset();
                asset.publicationDate = "Date";
                asset.encode = "txt";
                media.assets = new MediaAsset[]{asset};
            }

            // media.images must not be null, since Collections.addAll would throw; the placeholder
            // "article" image goes after the existing ones.
            MediaImage[] images = media.images;
            ArrayList<MediaImage> newImages = new ArrayList<>();
            Collections.addAll(newImages, images);
            MediaImage newImage = new MediaImage();
            newImage.type = "article";
            newImage.caption = "Externally, the appearance is very similar to the E21 predecessor, however there are various detail changes in styling to the E30.";
            newImages.add(newImage);

            media.images = new MediaImage[newImages.size()];
            newImages.toArray(media.images);
        }

        // eReader items only change type; every other field stays as fetched.
        if(MediaUtils.debugEreader && category.getType().equals(PageType.EREADER)) {
            baseMedia.type = BaseMedia.TYPE_EREADER;
        }
    }

    /**
     * With debugNews off, the view's text is left unchanged.
     */
    public static void setMockDescription(TextView synopsis) {
        if(MediaUtils.debugNews) {
            synopsis.setText("The standard gearbox for the 316 and some 318i models is " +
                    "the Getrag 220 4-speed, these models had the option of the " +
                    "5-speed Getrag 240. The Getrag 220 does not have synchromesh " +
                    "on reverse.");
        }
    }

    /**
     * Same switch rule as setMockDescription: the view changes only when debugNews is on.
     */
    public static void setMockPublisher(TextView publisherView) {
        if(MediaUtils.debugNews) {
            publisherView.setText("AFP Montreal");
        }
    }

    /**
     * True for odd ids, including negative ones, since -3 % 2 is -1. This is the same parity that
     * decides which mock news items keep their fetched assets.
     */
    public static boolean isOddMediaId(CollectionItem newItem) {
        return (newItem.mediaId % 2 != 0);
    }

    // Switches that inject mock news and eReader content.
    public static boolean debugNews = false;
    public static boolean debugEreader = false;

    /**
     * When debugEreader is on, fills items.embedded from the asset JSON file mapped to the genre's
     * name. Read and parse errors are logged and leave items unchanged.
     */
    public static void loadCollectionFromAssets(Context context, CategoryGenre category, Collection items){
        if(MediaUtils.debugEreader) {
            try {

                ObjectMapper mapper = new ObjectMapper();
                // Lenient reading: unknown fields are ignored, empty strings are read as null
                // objects, untyped JSON arrays become Lists rather than Object[], and a lone value
                // is accepted where an array is expected.
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
                mapper.configure(DeserializationFeature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, false);
                mapper.configure(DeserializationFeature.UNWRAP_SINGLE_VALUE_ARRAYS, true);

                Collection response;

                // The genre display name, such as "Lifestyle", selects the file through
                // genreFiles.
                InputStream input = context.getAssets().open(genreFiles.get(category.name));
                response = mapper.readValue(input, Collection.class);
                // Only the embedded part is copied; the other fields of items keep their values.
                items.embedded = response.embedded;
            } catch (UnsupportedEncodingException | JsonMappingException error) {
                timber.log.Timber.d(error, "Error in parsing response: " + error.toString());
            } catch (IOException error) {
                timber.log.Timber.d(error,"Error loading response: " + error.toString());
            }
        }
    }

    /**
     * Maps each genre name to an asset file name; stays null until addMockMenuItems runs with
     * debugEreader on.
     */
    private static HashMap<String, String> genreFiles;
    /**
     * Builds a new eReader Media from the item, sharing its images and assets arrays rather than
     * copying them, and hands it to the listener. A null listener means nothing is opened.
     */
    public static void openSeriesItem(CollectionItem item,  CollectionFragment.CollectionListener itemListener) {
        Media media = new Media();
        media.images = item.images;
        media.title = item.title;
        media.synopsis = item.synopsis;
        media.publisher = item.publisher;
        media.authors = item.author;
        media.type = BaseMedia.TYPE_EREADER;
        media.assets = item.assets;

        if(itemListener != null) {
            itemListener.onMediaSelected(media);
        }
    }
}
