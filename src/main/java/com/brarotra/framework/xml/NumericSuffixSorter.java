/*
 * Orders the resource ids whose names contain a prefix by the integer that follows that prefix.
 * The sorted ids come from BufferUtil and are cached on first use by either getter, so later
 * changes are not seen.
 */
package com.brarotra.framework.xml;

import com.brarotra.framework.util.BufferUtil;

import java.util.Comparator;

public class NumericSuffixSorter {
    private final Class resourceClass;
    private final String prefix;
    private final Comparator comparator;
    private int[] sortedIds;

    public NumericSuffixSorter(Class resourceClass, String prefix) {
	this.resourceClass = resourceClass;
	this.prefix = prefix;
	this.comparator = new Comparator() {
		public int compareSuffix(String o1, String o2) {
			o1 = o1.toLowerCase();
			o2 = o2.toLowerCase();
			// Names are lower-cased but the prefix is not, so the prefix must be lower case to be
			// found.
			int position1 = o1.indexOf(prefix);
			int position2 = o2.indexOf(prefix);
			if (position1 < 0 || position2 < 0) {
			    // Names without the prefix compare as equal to any other name.
			    return 0;
			}
			
			position1 += prefix.length();
			position2 += prefix.length();
			// With prefix "level_", "level_10" against "level_2" gives 10 - 2 = 8, which is
			// numeric order, not text order. A suffix that is not a number throws
			// NumberFormatException.
			return Integer.parseInt(o1.substring(position1)) - Integer.parseInt(o2.substring(position2));
		}
		
		@Override
		public int compare(Object o1, Object o2){
		    return compareSuffix((String) o1, (String) o2);
		}
	    };
    }
    
    public int[] getSortedIds() {
	if (sortedIds == null) {
	    sortedIds = BufferUtil.getSortedIds(resourceClass, prefix, comparator);
	}
	
	return sortedIds;
    }
    
    public int getCount(){
	if (sortedIds == null) {
	    sortedIds = BufferUtil.getSortedIds(resourceClass, prefix, comparator);
	}
	
	return sortedIds.length;
    }
}
