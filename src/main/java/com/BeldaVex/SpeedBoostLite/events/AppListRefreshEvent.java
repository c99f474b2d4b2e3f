package com.BeldaVex.SpeedBoostLite.events;

/**
 * Asks the App Manager to load the installed apps again.
 */
public class AppListRefreshEvent {
}
