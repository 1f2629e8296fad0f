package app.net.source;

import java.io.File;

/**
 * Holds either a size or a file, and the other field stays null.
 */
public class DownloadTarget
{
	private File file;
	private Long size;

	public DownloadTarget(Long size)
	{
		this.size = size;
		this.file = null;
	}

	public Long getSize()
	{
		return size;
	}

	public File getFile()
	{
		return file;
	}

	public DownloadTarget(File file)
	{
		this.file = file;
		this.size = null;
	}
}
