/*
 * A single shared instance builds one TextureRegion per region resource id the first time it is
 * asked for, then returns that same object. It also maps a region's resource name to the id of the
 * texture it lives in. init must run before the first region is built, since toResourceId reads
 * both stored classes.
 */
package com.brarotra.framework.graphics.atlas;

import com.brarotra.framework.util.BufferUtil;

import java.util.HashMap;

// keeps a cache of all image regions so that no duplicate instances are created
public class TextureRegionCache {
    private static final TextureRegionCache instance = new TextureRegionCache();
    private boolean initialized;
    private HashMap regions;
    private Class resourceClass;
    private Class nameClass;

    private TextureRegionCache() {
	regions = new HashMap();
    }

    public static TextureRegionCache getInstance() {
	return instance;
    }

    public TextureRegion getRegion(Integer regionResourceId) {
	// The region is created on first request, so its resources and texture must be available at
	// that point.
	if (!regions.containsKey(regionResourceId)) {
	    TextureRegion region = new TextureRegion(regionResourceId);
	    regions.put(regionResourceId, region);
	}
	return (TextureRegion) regions.get(regionResourceId);
    }

    public void init(Class resourceClass, Class nameClass) {
	// Only the first call takes effect, and later calls with other classes are ignored.
	if (!initialized) {
	    this.resourceClass = resourceClass;
	    this.nameClass = nameClass;
	    initialized = true;
	}
    }

    public Integer toResourceId(Integer textureRegionId) {
	String regionName = BufferUtil.getResourceName(nameClass, textureRegionId);
	// The texture name is the part of the region name before the first underscore, so "menu_play"
	// maps to the texture "menu". A name without '_' makes indexOf return -1, and substring then
	// throws.
	int texNameEnd = regionName.indexOf('_');
	String textureName = regionName.substring(0, texNameEnd);
	return BufferUtil.getResourceId(resourceClass, textureName);
    }
}
