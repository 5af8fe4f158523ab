/*
 * Collects renderables, sorts them into one list per layer, and draws all layers each frame. add
 * and remove only record pending changes, so callers can change the queue while a render pass is
 * iterating. flush applies those changes at the start of the next render. A later add or remove
 * for the same renderable cancels the earlier pending one.
 */
package com.brarotra.framework.graphics;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

final class RenderQueue
{
	private LinkedList addedRenderables;
	private LinkedList removedRenderables;
	private LinkedList[] buckets;

	public RenderQueue()
	{
		addedRenderables = new LinkedList();
		removedRenderables = new LinkedList();
		// one bucket per render layer
		buckets = new LinkedList[5];

		for (int i = 0; i < buckets.length; i++)
			buckets[i] = new LinkedList();
	}

	public void add(Renderable renderable)
	{
		if (renderable == null)
			return;

		if (!addedRenderables.contains(renderable))
			addedRenderables.add(renderable);

		if (removedRenderables.contains(renderable))
			removedRenderables.remove(renderable);
	}

	public void remove(Renderable renderable)
	{
		if (renderable == null)
			return;

		if (!removedRenderables.contains(renderable))
			removedRenderables.add(renderable);

		if (addedRenderables.contains(renderable))
			addedRenderables.remove(renderable);
	}

	/**
	 * Additions are applied before removals, and contains stops a renderable already present being
	 * inserted twice; removal looks up the bucket from the layer at that moment.
	 */
	private void flush()
	{
		Renderable renderable;
		for (Object added : addedRenderables) {
			renderable = (Renderable) added;
			if (!contains(renderable))
			buckets[renderable.getLayer().ordinal()].add(renderable);
		}

		addedRenderables.clear();

		for (Object removed : removedRenderables) {
			renderable = (Renderable) removed;
			buckets[renderable.getLayer().ordinal()].remove(renderable);
		}

		removedRenderables.clear();
	}

	public void render(GL10 gl, float elapsedTime)
	{
		flush();
		// Buckets are drawn in ordinal order, so lower layers end up underneath.
		for (LinkedList bucket : buckets) {
			for (Object item : bucket) {
				Renderable renderable = (Renderable) item;
				renderable.render(gl, elapsedTime);
			}
		}
	}

	public boolean contains(Renderable renderable)
	{
		return buckets[renderable.getLayer().ordinal()].contains(renderable);
	}
}
