/*
 * Collects touch points and tap indices into a double buffer and replays them in dispatch.
 * onTouch, onTap and swapBuffers are synchronized and write to buffers[writeIndex], while dispatch
 * reads buffers[readIndex]. Each dispatch sends the tap indices to BatchListeners, then each point
 * to TouchListeners and the gesture detector, and finally swaps the buffers. Listener registration
 * is queued and applied at the start of dispatch, so listeners can add or remove themselves during
 * a callback. The gesture detector turns down/up pairs into SingleTap and DoubleTap PointEvents
 * taken from a reused pool and enqueued on the EventManager.
 */
package com.brarotra.framework.input;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.PointEvent;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.math.Geometry;

import java.util.LinkedList;

public final class TouchManager
{
    private static TouchManager instance = new TouchManager();
    private LinkedList pendingAddListeners;
    private LinkedList pendingRemoveListeners;
    private LinkedList listeners;
    private LinkedList pendingAddBatch;
    private LinkedList pendingRemoveBatch;
    private LinkedList batchListeners;
    /**
     * Fixed ring of reusable PointEvents that obtainEvent cycles through.
     */
    private LinkedList eventPool;
    private GestureDetector gesture;
    /**
     * Two buffers whose roles swapBuffers exchanges: input writes one while dispatch reads the
     * other.
     */
    private TouchBuffer[] buffers;
    private int writeIndex;
    private int readIndex;
    /**
     * While true, onTap and onTouch drop their input instead of buffering it.
     */
    private boolean paused;

    private TouchManager()
    {
        listeners = new LinkedList();
        pendingAddListeners = new LinkedList();
        pendingRemoveListeners = new LinkedList();
        batchListeners = new LinkedList();
        pendingAddBatch = new LinkedList();
        pendingRemoveBatch = new LinkedList();
        eventPool = new LinkedList();
        gesture = new GestureDetector();
        buffers = new TouchBuffer[2];
        writeIndex = 0;
        readIndex = 1;
        
        buffers[0] = new TouchBuffer();
        buffers[1] = new TouchBuffer();
        setPoolSize(64);
    }
    
    public static TouchManager getInstance()
    {
        return instance;
    }
    
    private void dispatchEvent(EventType type, float x, float y)
    {
        PointEvent event = obtainEvent();
        event.reset(type, x, y);
        EventManager.getInstance().enqueue(event);
    }

    /**
     * Additions skip listeners that are already present, and removals run after additions, for
     * plain and batch listeners alike.
     */
    private void flushListeners()
    {
        if (!pendingAddListeners.isEmpty())
        {
            for (Object item : pendingAddListeners)
            {
                TouchListener listener = (TouchListener) item;
                if (!listeners.contains(listener))
                    listeners.add(listener);
            }
            pendingAddListeners.clear();
        }

        if (!pendingRemoveListeners.isEmpty())
        {
            for (Object item : pendingRemoveListeners)
                listeners.remove(item);
            pendingRemoveListeners.clear();
        }

        if (!pendingAddBatch.isEmpty())
        {
            for (Object item : pendingAddBatch)
            {
                BatchListener listener = (BatchListener) item;
                if (!batchListeners.contains(listener))
                    batchListeners.add(listener);
            }
            pendingAddBatch.clear();
        }

        if (!pendingRemoveBatch.isEmpty())
        {
            for (Object item : pendingRemoveBatch)
                batchListeners.remove(item);
            pendingRemoveBatch.clear();
        }
    }
    
    // events are recycled round-robin from a fixed pool
    private PointEvent obtainEvent()
    {
        // The oldest event goes straight back to the tail, so the same object is reset again after
        // poolSize more calls; its consumed flag is cleared because it may still be set from
        // earlier use.
        PointEvent event = (PointEvent) eventPool.poll();
        event.setConsumed(false);
        eventPool.add(event);
        return event;
    }
    
    public synchronized void onTap(int index)
    {
        if (!paused)
            buffers[writeIndex].addIndex(index);
    }
    
    public synchronized void onTouch(int x, int y, int action)
    {
        if (!paused)
            buffers[writeIndex].addPoint(x, y, action);
    }
    
    /**
     * Queueing an add also cancels a queued removal, so an add after a remove in the same frame
     * leaves the listener registered; removeListener does the reverse.
     */
    public void addBatchListener(BatchListener listener)
    {
        if (listener != null)
        {
            if (!pendingAddBatch.contains(listener))
                pendingAddBatch.add(listener);
            if (pendingRemoveBatch.contains(listener))
                pendingRemoveBatch.remove(listener);
        }
    }
    
    public void addListener(TouchListener listener)
    {
        if (listener != null)
        {
            if (!pendingAddListeners.contains(listener))
                pendingAddListeners.add(listener);
            if (pendingRemoveListeners.contains(listener))
                pendingRemoveListeners.remove(listener);
        }
    }
    
    /**
     * The buffer just read is cleared and becomes the write target, and the filled write buffer
     * becomes the one read next.
     */
    public synchronized void swapBuffers()
    {
        buffers[readIndex].reset();
        int previousWriteIndex = writeIndex;
        writeIndex = readIndex;
        readIndex = previousWriteIndex;
    }
    
    public void removeListener(TouchListener listener)
    {
        if (listener != null)
        {
            if (!pendingRemoveListeners.contains(listener))
                pendingRemoveListeners.add(listener);
            if (pendingAddListeners.contains(listener))
                pendingAddListeners.remove(listener);
        }
    }
    
    /**
     * poolSize must be at least 1, since obtainEvent always takes one event from the pool.
     */
    public void setPoolSize(int poolSize)
    {
        eventPool.clear();
        for (int i = 0; i < poolSize; i++)
            eventPool.add(new PointEvent(EventType.SingleTap, 0, 0));
    }

    /**
     * Input arrives one dispatch late: points written before the first dispatch sit in buffer 0,
     * which that dispatch does not read, and are delivered by the second.
     */
    public void dispatch()
    {
        flushListeners();
        for (Object item : batchListeners)
            ((BatchListener) item).onBatch(getEventIndices(), getEventCount());
        int[] pts = getPoints();
        // Points are stored flat as x, y, action triples, so point i sits at pts[3i] through
        // pts[3i+2].
        for (int i = 0; i < getPointCount(); i++)
        {
            for (Object item : listeners)
                ((TouchListener) item).onTouch(pts[i * 3], pts[i * 3 + 1], pts[i * 3 + 2]);
            gesture.onTouch(pts[i * 3], pts[i * 3 + 1], pts[i * 3 + 2]);
        }
        swapBuffers();
    }
    
    public int getEventCount()
    {
        return buffers[readIndex].getIndexCount();
    }
    
    public int[] getEventIndices()
    {
        return buffers[readIndex].getIndices();
    }
    
    public int getPointCount()
    {
        return buffers[readIndex].getCount();
    }
    
    public int[] getPoints()
    {
        return buffers[readIndex].getPoints();
    }
    
    public static interface BatchListener
    {
        public abstract void onBatch(int[] indices, int count);
    }
    
    private class GestureDetector
    {
        /**
         * Milliseconds, compared with differences of elapsedRealtime values.
         */
        private final float tapTimeout = 300F;
        /**
         * 4% of screen width in pixels; a width of 1080 gives 43.
         */
        private final int tapSlop;
        private float lastDown[];
        private float lastTap[];
        // Times in milliseconds since boot, kept whole: a float loses milliseconds after days.
        private long lastDownTime;
        private long lastTapTime;

        public void onTouch(int x, int y, int action)
        {
            long currentTime = SystemClock.elapsedRealtime();
            // A tap is an ACTION_UP within tapSlop pixels and 300 ms of the last ACTION_DOWN.
            if (action == MotionEvent.ACTION_UP)
            {
                if (Geometry.length(x - lastDown[0], y - lastDown[1]) < tapSlop)
                    if (currentTime - lastDownTime < tapTimeout)
                    {
                        dispatchEvent(EventType.SingleTap, x, y);
                        // Double taps use twice the slop and twice the timeout relative to the
                        // previous tap, so two taps up to 600 ms apart qualify.
                        if (Geometry.length(x - lastTap[0], y - lastTap[1]) < tapSlop * 2.0F)
                        {
                            if (currentTime - lastTapTime < tapTimeout * 2.0F)
                                dispatchEvent(EventType.DoubleTap, x, y);
                        }
                        // Every single tap becomes the reference for the next one, so a quick
                        // third tap yields a second DoubleTap.
                        lastTap[0] = x;
                        lastTap[1] = y;
                        lastTapTime = currentTime;
                    }
            } else
            if (action == MotionEvent.ACTION_DOWN)
            {
                lastDown[0] = x;
                lastDown[1] = y;
                lastDownTime = currentTime;
            }
        }

        private GestureDetector()
        {
            lastDown = new float[2];
            lastTap = new float[2];
            tapSlop = (int)(GraphicsContext.getScreenWidth() * 0.04F);
        }
    }
    
    public static interface TouchListener
    {
        public abstract void onTouch(int x, int y, int action);
    }

    /**
     * Growable store of x, y, action triples plus up to 32 tap indices; reset only zeroes the
     * counts and keeps the arrays.
     */
    public static class TouchBuffer
    {
        int capacity = 128;
        final int stride = 3;
        int count;
        int points[] = new int[capacity * stride];
        int indexCount;
        int indices[] = new int[32];

        public int getCount()
        {
            return count;
        }

        public void addIndex(int index)
        {
            // Indices beyond 32 in one buffer are dropped.
            if (indexCount >= 32) return;
            indices[indexCount] = index;
            indexCount++;
        }

        public void addPoint(int x, int y, int action)
        {
            int offset = count * stride;
            points[offset] = x;
            points[offset + 1] = y;
            points[offset + 2] = action;
            count++;
            // The array doubles once it is full: the 128th point grows capacity from 128 to 256.
            if (count >= capacity)
            {
                int newCapacity = capacity * 2;
                int newPoints[] = new int[newCapacity * stride];
                System.arraycopy(points, 0, newPoints, 0, capacity * stride);
                points = newPoints;
                capacity = newCapacity;
            }
        }

        /**
         * Returns the live array, which is longer than the data; only the first getCount() * 3
         * entries are current.
         */
        public int[] getPoints()
        {
            return points;
        }

        public int getIndexCount()
        {
            return indexCount;
        }

        public int[] getIndices()
        {
            return indices;
        }

        public void reset()
        {
            count = 0;
            indexCount = 0;
        }

        public TouchBuffer()
        {
        }
    }
}
