/*
 * Plain stand-in for the analytics library's tracker: no analytics service is rebuilt here,
 * so every call is accepted and nothing is recorded or sent.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker
{
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	public void start(String accountId, Context context)
	{}

	public void trackEvent(String category, String action, String label, int value)
	{}

	public void trackPageView(String page)
	{}

	/**
	 * Unlike the library's tracker, dispatch here sends no queued hits.
	 */
	public void dispatch()
	{}

	public void stop()
	{}
}
