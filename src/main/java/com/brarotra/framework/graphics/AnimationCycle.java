/*
 * Moves a frame index through the range start to end-1 on a timer, playing once, looping, or
 * ping-ponging back and forth. update adds frame time and calls step once more than interval
 * seconds have built up. At a boundary, step wraps, turns round or sets finished, and update then
 * returns false until setFinished(false) resets it.
 */
package com.brarotra.framework.graphics;

public class AnimationCycle
{
	// animation playing period
	private int index;
	private int start;
	private int end;

	// animation interval period (in second)
	private float elapsed;
	private float interval = 0.1f;

	private boolean finished;
	private boolean loop;
	private boolean reverse;
	private boolean pingPong;

	public void setEnd(int end)
	{
		this.end = end;
	}

	public void setLoop(boolean loop)
	{
		this.loop = loop;
	}

	/**
	 * Under loop and pingPong with start 0 and end 4, index 3 overflows to 4 and is set back to 3,
	 * so the end frame shows for two steps before 2, 1, 0.
	 */
	public void step()
	{
		elapsed = 0;

		if (!reverse)
		{
			index++;
			if (index < end)
				return;

			// reach the end of this period
			if (loop)
			{
				if (pingPong)
				{
					index = end - 1;
					reverse = true;
				}
				else
				{
					index = start;
				}
			}
			else
			{
				index = end - 1;
				finished = true;
			}
		}
		else
		{
			index--;
			if (index >= start)
				return;

			// reach the start of this period
			if (loop)
			{
				if (pingPong)
				{
					index = start;
					reverse = false;
				}
				else
				{
					index = end - 1;
				}
			}
			else
			{
				index = start;
				finished = true;
			}
		}
	}

	public boolean update(float delta)
	{
		if (finished)
			return false;

		elapsed += delta;
		// not advanced an index
		if (elapsed <= interval)
			return false;

		// Only one step runs per call, and step zeroes elapsed, so the leftover is dropped: delta
		// 0.35 with interval 0.1 still advances a single frame.
		while (elapsed > interval) {
			elapsed -= interval;
		}

		step();
		return true;
	}

	public void setInterval(float interval)
	{
		this.interval = interval;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public void setFinished(boolean finished)
	{
		this.elapsed = 0;
		if (reverse)
			this.index = end;
		else
			this.index = start;
		this.finished = finished;
	}

	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * @return the index
	 */
	public int getIndex()
	{
		return index;
	}
}
