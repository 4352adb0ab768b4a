package app.player;

/**
 * The SearchFetcher JsonSearchProvider uses from API 11 on. Its hidden data is absent as well, so
 * it fails the same way as SearchFetcher.
 */
final class HoneycombSearchFetcher extends SearchFetcher
{
}
