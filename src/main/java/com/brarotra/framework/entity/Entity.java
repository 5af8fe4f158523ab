/*
 * Contract EntityManager uses to number, update and remove its objects.
 */
package com.brarotra.framework.entity;

public interface Entity
{
    public void update(float elapsed);
    public void setId(int id);
    public int getId();
    public void onRemoved();
    public boolean isRemoved();
}
