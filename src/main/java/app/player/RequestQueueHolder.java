/*
 * A single static RequestQueue slot; it stays null until something assigns it.
 */
package app.player;

import com.android.volley.RequestQueue;

/**
 * Holds the one request queue of the process. AppContext.init creates it; requests check that it
 * exists before they are added.
 */
public final class RequestQueueHolder
{
	public static RequestQueue queue;
}
