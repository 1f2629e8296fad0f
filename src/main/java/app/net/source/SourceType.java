/*
 * Marks a download entry's origin as either network or local.
 */
package app.net.source;

public enum SourceType
{
	NETWORK,
	LOCAL
}
