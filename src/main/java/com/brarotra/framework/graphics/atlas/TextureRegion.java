/*
 * Loads a region rectangle (x, y, width, height) from an integer-array resource and finds the
 * texture that holds it through TextureRegionCache. It then precomputes normalized texture
 * coordinates from the texture's size, so a renderer can sample just that region.
 */
package com.brarotra.framework.graphics.atlas;

import android.content.res.Resources;

import com.brarotra.framework.geometry.Dimension;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.widget.ScreenUtils;

// contains enough information about a texture region to render it (texture handle, tex coordinates)
public class TextureRegion {
    private final Integer textureId;
    private final int[] rect;
    private final float[] uvCoords;

    public TextureRegion(int regionResId) {
	Resources r = ScreenUtils.getResources();
	rect = r.getIntArray(regionResId);
	textureId = TextureRegionCache.getInstance().toResourceId(regionResId);
	Dimension size = getTextureSize();
	// Each edge is moved half a texel inward so sampling stays inside the region. For example, x=0
	// and width=64 on a 256-wide texture give minU = 0.5/256 and maxU = 63.5/256.
	float minU = (rect[0] + 0.5f) / size.width;
	float minV = (rect[1] + 0.5f) / size.height;
	float maxU = (rect[0] + rect[2] - 0.5f) / size.width;
	float maxV = (rect[1] + rect[3] - 0.5f) / size.height;
	// The pairs are stored in the order (minU,minV), (minU,maxV), (maxU,minV), (maxU,maxV).
	uvCoords = new float[] { minU, minV, minU, maxV, maxU, minV, maxU, maxV };
    }

    public Dimension getTextureSize() {
	return TextureManager.getInstance().getDimension(textureId);
    }

    public Integer getTextureId() {
	return textureId;
    }

    public float getAspectRatio() {
	// This is height over width, not width over height, so a 64x32 region gives 0.5.
	return (float) getHeight() / getWidth();
    }

    public float[] getUvCoords() {
	// The internal array itself is returned, so a caller that writes to it changes this region.
	return uvCoords;
    }

    public int getX() {
	return rect[0];
    }

    public int getY() {
	return rect[1];
    }

    public int getWidth() {
	return rect[2];
    }

    public int getHeight() {
	return rect[3];
    }
}
