/*
 * Collects Loadable items, skipping null, and loads them in insertion order when loadAll runs.
 */
package com.brarotra.framework.xml;

import java.util.ArrayList;
import java.util.Iterator;

public class LoadableGroup {
    private ArrayList items = new ArrayList();
    
    public void loadAll() {
	for (Iterator iter = items.iterator(); iter.hasNext();) {
	    Loadable loadable = (Loadable) iter.next();
	    // If one load throws, the items after it are not loaded.
	    loadable.load();
	}
    }
    
    public void add(Loadable loadable) {
	if (loadable != null)
	    items.add(loadable);
    }
}
