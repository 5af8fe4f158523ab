/*
 * Names of the events that components and scenes pass to addEventType.
 */
package com.brarotra.framework.events;

public enum EventType
{
	BallCollide, Collide, DoubleTap, GameBegin, GraphicsCreated, GraphicsDestroyed, JointCreated, LevelFinished, LevelUp, LoadLevel, MainMenu, Restart, SensorContact, Shoot, SingleTap, SoundOff, SoundOn
}
