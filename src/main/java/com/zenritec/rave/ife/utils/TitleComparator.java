/*
 * Orders collection items by the sort order of each title's section from SectionUtils.rangeFor,
 * then by the title itself.
 */
package com.zenritec.rave.ife.utils;

import com.zenritec.rave.ife.models.CollectionItem;

import java.util.Comparator;

final class TitleComparator implements Comparator<CollectionItem> {
    @Override
    public int compare(CollectionItem lhs, CollectionItem rhs) {
        int result = 0;
        SectionUtils.SectionInfo range1 = SectionUtils.rangeFor(lhs.title);
        SectionUtils.SectionInfo range2 = SectionUtils.rangeFor(rhs.title);

        if ((range1 == null) && (range2 != null)) {
            result = -1;
        } else if ((range1 != null) && (range2 == null)) {
            result = 1;
        } else if (range1 != null) {
            if (range1.order.equals(range2.order)) {
                // Within one section, compareTo goes by char codes, so "Banana" sorts before
                // "apple" in A-C; two null titles throw NullPointerException here.
                result = lhs.title.compareTo(rhs.title);
            }
            else {
                // Across sections, "0-9" (order 0) comes first and "-" (order 9) comes last.
                result =  range1.order.compareTo(range2.order);
            }
        }
        return result;
    }
}
