/*
 * Assigns collection items to alphabetical index sections by the first character of their title,
 * and sorts them by section order, then title. sectionItems sorts with TitleComparator, which
 * calls rangeFor for both items on every comparison.
 */
package com.zenritec.rave.ife.utils;

import android.text.TextUtils;

import com.zenritec.rave.ife.models.CollectionItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SectionUtils {

    /**
     * ranges[0] is the fallback for titles that match no list; its order of 9 places it after W-Z.
     */
    private static SectionInfo[] ranges = new SectionInfo[] {
            new SectionInfo("", 9, "-"),  // For anything else not set.
            new SectionInfo("1,2,3,4,5,6,7,8,9,0", 0, "0-9"),
            new SectionInfo("a,b,c", 1, "A-C"),
            new SectionInfo("d,e,f", 2, "D-F"),
            new SectionInfo("g,h,i", 3, "G-I"),
            new SectionInfo("j,k,l", 4, "J-L"),
            new SectionInfo("m,n,o", 5, "M-O"),
            new SectionInfo("p,q,r,s", 6, "P-S"),
            new SectionInfo("t,u,v", 7, "T-V"),
            new SectionInfo("w,x,y,z", 8, "W-Z")
    };

    public static class SectionInfo {

        public String chars;    // Comma separated list of characters in section.
        public String label;    // Section label (e.g. A-C)
        public Integer order;   // Section sort order.

        public SectionInfo(String chars, int order, String label) {
            this.chars = chars;
            this.order = order;
            this.label = label;
        }
    }

    private static final Comparator<CollectionItem> titleOrder = new TitleComparator();

    public static SectionInfo rangeFor(String title) {

        if (!TextUtils.isEmpty(title)) {
            // Only the first character is lowercased, so "Zoo" and "zoo" both fall in W-Z, while
            // "É" matches no list and gets "-".
            String first = title.substring(0, 1).toLowerCase();
            for (SectionInfo section: ranges) {
                // This is a substring test on the comma list, so a title starting with "," matches
                // the 0-9 entry.
                if (section.chars.contains(first)) {
                    return section;
                }
            }
        }
        // Null or empty titles also land in the "-" section.
        return ranges[0];
    }

    /**
     * Null stays null. Arrays.asList is backed by items, so the sort also reorders the caller's
     * array; the returned array is a separate copy in the same order.
     */
    public static CollectionItem[] sectionItems(CollectionItem[] items) {
        if (items == null) {
            return null;
        }

        CollectionItem[] result = new CollectionItem[items.length];
        List<CollectionItem> list = Arrays.asList(items);
        Collections.sort(list, titleOrder);
        return list.toArray(result);
    }
}
