/*
 * Holds a float position and an Integer id, which stays null until setId is called.
 */
package com.brarotra.framework.entity;

public class Point {
	private Integer id;
	private float x;
	private float y;
	
	public Point(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public Integer getId()
	{
		return id;
	}
	
	public void setId(Integer id)
	{
		this.id = id;
	}
}
