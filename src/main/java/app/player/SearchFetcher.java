/*
 * Two stubs with the shapes JsonSearchProvider calls: a JSON page of results for a query and page
 * number, and a stream URL for a path. Each wraps an IllegalStateException in an
 * ExecutionException, a checked type the callers' signatures already declare.
 */
package app.player;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hidden part of JsonSearchProvider: the endpoints and request formats of its search and of its
 * stream lookup. This class holds none of that data, so both
 * calls fail: a search throws to JsonSearchProvider's caller, and a lookup gives its listener a
 * null Uri.
 */
class SearchFetcher
{
	JSONObject search(String query, int page) throws InterruptedException, ExecutionException, JSONException
	{
		throw new ExecutionException(new IllegalStateException("SearchFetcher data is absent"));
	}
	
	String resolveStreamUrl(String path) throws InterruptedException, ExecutionException, JSONException
	{
		throw new ExecutionException(new IllegalStateException("SearchFetcher data is absent"));
	}
}
