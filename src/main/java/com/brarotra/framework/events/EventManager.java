/*
 * Process-wide event bus. Callers register listeners per EventType and post or enqueue events, and
 * update() delivers them. Two queues take turns: update() applies pending listener changes, makes
 * the other queue current and then drains the old one. Events enqueued by handlers during a drain
 * therefore wait for the next update(). addListener and removeListener only record changes in
 * pending maps, so the live lists never change while dispatch iterates them. A type's listeners
 * run in the order they were added, until one of them marks the event consumed.
 */
package com.brarotra.framework.events;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

// Singleton
public final class EventManager
{
	private static EventManager instance = new EventManager();

	@SuppressWarnings("rawtypes")
	private HashMap listeners;
	@SuppressWarnings("rawtypes")
	private HashMap pendingAdds = new HashMap();
	@SuppressWarnings("rawtypes")
	private HashMap pendingRemoves = new HashMap();
	
	@SuppressWarnings("rawtypes")
	private LinkedList[] queues;

	/**
	 * Index of the queue that enqueue() appends to; update() moves it on before draining.
	 */
	private int queueIndex;
	private final int queueCount = 2;

	private EventManager()
	{
		listeners = new HashMap();
		queues = new LinkedList[queueCount];
		for (int i = 0; i < queueCount; ++i)
		{
			queues[i] = new LinkedList();
		}
	}

	public static EventManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Consumed is checked before each listener. An event consumed before dispatch, for example by
	 * cancelAll, reaches no listener, and one consumed by a handler skips the rest.
	 */
	private void dispatch(Event e)
	{		
		// send an event to all listeners
		LinkedList list = (LinkedList)listeners.get(e.getType());
		if (list != null)
		{
			for (Object obj : list)
			{
				Listener listener = (Listener)obj;
				if (!e.isConsumed())
				{
					listener.onEvent(e);
				}
				else
				{
					// event was cancelled by a previous handler
					break;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void addListenerNow(EventType type, Listener listener)
	{
		if (listeners.containsKey(type))
		{
			// A listener appears at most once per type, so repeated adds do not cause double
			// delivery.
			if (!((LinkedList<Listener>)listeners.get(type)).contains(listener))
			{
				((LinkedList<Listener>)listeners.get(type)).add(listener);
			}
		}
		else
		{
			listeners.put(type, new LinkedList<Listener>());
			((LinkedList<Listener>)listeners.get(type)).add(listener);
		}
	}

	@SuppressWarnings("unchecked")
	private void flushPending()
	{
		// Adds run before removes. addListener and removeListener each cancel the other's pending
		// entry, so only the latest call for a type and listener takes effect.
		for (Object p : pendingAdds.entrySet())
		{
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry)p;
			for (Object obj : (LinkedList<Listener>)entry.getValue())
			{
				Listener listener = (Listener)obj;
				addListenerNow((EventType)entry.getKey(), listener);
			}
		}
		pendingAdds.clear();

		for (Object p : pendingRemoves.entrySet())
		{
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry)p;
			for (Object obj : (LinkedList<Listener>)entry.getValue())
			{
				Listener listener = (Listener)obj;
				removeListenerNow((EventType)entry.getKey(), listener);
			}
		}
		pendingRemoves.clear();
	}

	@SuppressWarnings("unchecked")
	private void removeListenerNow(EventType type, Listener listener)
	{
		if (listeners.containsKey(type))
		{
			((LinkedList<Listener>)listeners.get(type)).remove(listener);
		}
	}

	public void post(EventType type)
	{
		// Wraps the type in a plain Event; subclasses that carry data go through enqueue.
		enqueue(new Event(type));
	}
	
	@SuppressWarnings("unchecked")
	public void addListener(EventType type, Listener listener)
	{
		if (pendingAdds.containsKey(type))
		{
			if (!((LinkedList<Listener>)pendingAdds.get(type)).contains(listener))
			{
				((LinkedList<Listener>)pendingAdds.get(type)).add(listener);
			}
		}
		else
		{
			pendingAdds.put(type, new LinkedList<Listener>());
			((LinkedList<Listener>)pendingAdds.get(type)).add(listener);
		}

		// Cancel any pending remove of this listener.
		if (pendingRemoves.containsKey(type))
		{
			((LinkedList<Listener>)pendingRemoves.get(type)).remove(listener);
		}
	}

	@SuppressWarnings("unchecked")
	public void enqueue(Event newEvent)
	{
		queues[queueIndex].add(newEvent);
	}

	public void update()
	{
		// Flushing first lets listener changes made since the last update() apply to this
		// dispatch.
		flushPending();
		
		int previousQueueIndex = queueIndex;
		// With queueIndex 0, this call drains queue 0 and new events go to queue 1; the next call
		// drains queue 1.
		queueIndex = (queueIndex + 1) % queueCount;
		queues[queueIndex].clear();
		
		// Handlers that enqueue here add to the new current queue, not to the one being iterated.
		for (Object obj : queues[previousQueueIndex])
		{
			Event e = (Event)obj;
			dispatch(e);
		}
		queues[previousQueueIndex].clear();
	}

	@SuppressWarnings("unchecked")
	public void removeListener(EventType type, Listener listener)
	{
		if (pendingRemoves.containsKey(type))
		{
			if (!((LinkedList<Listener>)pendingRemoves.get(type)).contains(listener))
			{
				((LinkedList<Listener>)pendingRemoves.get(type)).add(listener);
			}
		}
		else
		{
			pendingRemoves.put(type, new LinkedList<Listener>());
			((LinkedList<Listener>)pendingRemoves.get(type)).add(listener);
		}

		// Cancel any pending add of this listener.
		if (pendingAdds.containsKey(type))
		{
			((LinkedList<Listener>)pendingAdds.get(type)).remove(listener);
		}
	}

	/**
	 * Every waiting event is marked consumed. update() still drains them, but dispatch passes none
	 * on.
	 */
	public void cancelAll()
	{
		for (LinkedList queue : queues)
		{
			for (Object obj : queue)
			{
				Event e = (Event)obj;
				e.setConsumed(true);
			}
		}
	}
}
