package app.net.source;

/**
 * Holds one download's source, index and path, all set once in the constructor.
 */
public class DownloadEntry
{
	private SourceType source;
	private int index;
	private String path;

	public DownloadEntry(SourceType type, int index, String path)
	{
		this.source = type;
		this.index = index;
		this.path = path;
	}

	public int getIndex()
	{
		return index;
	}

	public String getPath()
	{
		return path;
	}

	public SourceType getSource()
	{
		return source;
	}
}
