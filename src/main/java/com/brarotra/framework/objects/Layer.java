/*
 * Event types gather in a private registry; enabling registers this layer as listener for all of
 * them, disabling removes it, and show or hide toggle drawing.
 */
package com.brarotra.framework.objects;

import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.Listener;
import com.brarotra.framework.registry.EventRegistry;

/**
 * A RenderObject that listens to its event types while enabled.
 */
public abstract class Layer extends RenderObject implements Listener
{
    private EventRegistry registry = new EventRegistry();

    public void addEventType(EventType type)
    {
        registry.registerType(type);
    }

    /**
     * Only the types added before this call get registered, so add types first or enable again
     * after adding.
     */
    public void setEnabled(boolean enabled)
    {
        if (enabled)
            registry.registerListener(this);
        else
            registry.unregisterListener(this);
    }

    public void show()
    {
        setVisible(true);
    }

    public void hide()
    {
        setVisible(false);
    }
}
