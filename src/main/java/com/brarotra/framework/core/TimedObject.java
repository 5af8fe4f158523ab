package com.brarotra.framework.core;

import com.brarotra.framework.entity.Entity;
import com.brarotra.framework.entity.EntityManager;

/**
 * An Entity that adds itself to the EntityManager when made, so it is updated every frame until
 * removed.
 */
public abstract class TimedObject implements Entity
{
    private int id = -1;
    private boolean removed;

    public TimedObject()
    {
        add();
    }

    public void add()
    {
        EntityManager.getInstance().add(this);
    }

    public void remove()
    {
        EntityManager.getInstance().remove(this);
    }

    @Override
    public void setId(int id)
    {
        this.id = id;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public void onRemoved()
    {
        removed = true;
    }

    @Override
    public boolean isRemoved()
    {
        return removed;
    }
}
