/*
 * Keeps a single registry of entities keyed by integer ids. Additions and removals are queued, so
 * the map only changes at the start of update or in clear. add gives an entity its id at once, but
 * flushPending moves it into the map later. Queued removals then call onRemoved, set the id to -1
 * and return the id to a free set. allocateId reuses the smallest freed id before taking a new
 * one.
 */
package com.brarotra.framework.entity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;

public final class EntityManager
{
    private static EntityManager instance = new EntityManager();
    /**
     * Next never-used id; it starts at 1, and -1 is the value for an entity with no id.
     */
    private int nextId = 1;
    private LinkedList<Entity> pendingAdd = new LinkedList<>();
    private LinkedList<Integer> pendingRemove = new LinkedList<>();
    private LinkedList<Integer> pendingIdRemove = new LinkedList<>();
    /**
     * Sorted, so allocateId always takes the smallest freed id first.
     */
    private TreeSet<Integer> freeIds = new TreeSet<>();
    private HashMap<Integer, Entity> entities = new HashMap<>();
    private boolean closed;

    private EntityManager()
    {
    }

    public static EntityManager getInstance()
    {
        return instance;
    }

    private void recycleId(int id)
    {
        if (id != -1)
            freeIds.add(id);
    }

    /**
     * Linear scan comparing each registered value with equals, so its cost grows with the number
     * of entities.
     */
    private boolean containsEntity(Entity entity)
    {
        boolean contained = false;
        for (Map.Entry<Integer, Entity> item : entities.entrySet())
        {
            if (item.getValue().equals(entity))
            {
                contained = true;
                break;
            }
        }
        return contained;
    }

    private void flushPending()
    {
        for (Entity entity : pendingAdd)
        {
            entities.put(entity.getId(), entity);
        }
        pendingAdd.clear();

        for (int id : pendingIdRemove)
        {
            Entity entity = entities.remove(id);
            if (entity != null)
            {
                entity.setId(-1);
            }

            recycleId(id);
        }
        pendingIdRemove.clear();

        // An id queued twice finds nothing in the map on its second poll and is skipped, so
        // onRemoved runs only once.
        while (pendingRemove.size() > 0)
        {
            int id = pendingRemove.poll();
            Entity entity = entities.remove(id);
            if (entity != null)
            {
                entity.onRemoved();
                entity.setId(-1);
                recycleId(id);
            }
        }
    }

    public Entity getEntity(int id)
    {
        return entities.get(id);
    }

    public void update(float elapsed)
    {
        flushPending();
        // add and remove only change the queues, so an entity calling them from its own update
        // does not alter the map being iterated.
        for (Map.Entry<Integer, Entity> entry : entities.entrySet())
        {
            entry.getValue().update(elapsed);
        }
    }

    /**
     * Rejects null, removed, already numbered, registered or queued entities; otherwise the id is
     * set now and the entity joins the map at the next update.
     */
    public void add(Entity entity)
    {
        if (entity == null || entity.isRemoved())
            return;
        if (entity.getId() != -1)
            return;
        if (containsEntity(entity))
            return;
        if (pendingAdd.contains(entity))
            return;

        int id = allocateId();
        entity.setId(id);
        pendingAdd.add(entity);
    }

    public void close()
    {
        if (closed)
            return;

        closed = true;
    }

    public void remove(Entity entity)
    {
        int id = entity.getId();

        // Still registered: its id is queued and the entity is cleaned up at the next flush.
        if (entities.containsKey(id))
        {
            pendingRemove.add(id);
        }
        else if (!pendingRemove.contains(id))
        {
            // Added since the last flush: it leaves the queue and gives its id back.
            if (pendingAdd.remove(entity))
                recycleId(id);
            // Also reached for an entity that was never added, which still gets onRemoved and id
            // -1.
            entity.onRemoved();
            entity.setId(-1);
        }
    }

    /**
     * Flushes first so that queued additions are told onRemoved too; unlike a flush removal,
     * cleared entities keep their ids and those ids stay out of freeIds.
     */
    public void clear()
    {
        flushPending();

        for (Map.Entry<Integer, Entity> entry : entities.entrySet())
        {
            entry.getValue().onRemoved();
        }
        entities.clear();
        pendingAdd.clear();
        pendingIdRemove.clear();
        pendingRemove.clear();
    }

    /**
     * Example: after ids 1 to 3 are handed out and 2 and 3 are freed, calls return 2, then 3, then
     * 4.
     */
    public int allocateId()
    {
        int id;
        if (freeIds.size() > 0)
        {
            id = freeIds.first();
            freeIds.remove(id);
        }
        else
        {
            id = nextId;
            nextId++;
        }

        return id;
    }
}
