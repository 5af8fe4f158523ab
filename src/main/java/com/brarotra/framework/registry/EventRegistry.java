package com.brarotra.framework.registry;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.Listener;

import java.util.ArrayList;

/**
 * Event types kept together, so a listener is registered for all of them, or for none, at once.
 */
public class EventRegistry
{
    private ArrayList<EventType> types = new ArrayList<EventType>();

    public void registerType(EventType type)
    {
        if (!types.contains(type))
            types.add(type);
    }

    public void registerListener(Listener listener)
    {
        for (EventType type : types)
            EventManager.getInstance().addListener(type, listener);
    }

    public void unregisterListener(Listener listener)
    {
        for (EventType type : types)
            EventManager.getInstance().removeListener(type, listener);
    }
}
