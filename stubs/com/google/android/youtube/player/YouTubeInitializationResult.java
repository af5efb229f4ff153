// Stand-in for the YouTube Android Player API's reason of a failed start: NotificationsFragment
// only takes it.
package com.google.android.youtube.player;

/**
 * No constants here, unlike the real enum of failure reasons.
 */
public enum YouTubeInitializationResult {
}
