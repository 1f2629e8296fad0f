package app.net.source;

/**
 * Holds one download's source, status code and message, all set once in the constructor.
 */
public class DownloadEntry
{
	private SourceType source;
	private int statusCode;
	private String message;

	public DownloadEntry(SourceType type, int statusCode, String message)
	{
		this.source = type;
		this.statusCode = statusCode;
		this.message = message;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getMessage()
	{
		return message;
	}

	public SourceType getSource()
	{
		return source;
	}
}
