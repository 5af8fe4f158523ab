// Stand-in for the Box2D binding: a sensor contact (only its type is used).
package com.box2d;

public class e
{
}
