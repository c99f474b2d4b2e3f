package com.BeldaVex.SpeedBoostLite.events;

/**
 * The set of apps checked for uninstalling has changed.
 */
public class UninstallQueueEvent {
}
