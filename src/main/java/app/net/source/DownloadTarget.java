package app.net.source;

import java.io.File;

/**
 * Holds either a download id or a file, and the other field stays null.
 */
public class DownloadTarget
{
	private File file;
	private Long downloadId;

	public DownloadTarget(Long downloadId)
	{
		this.downloadId = downloadId;
		this.file = null;
	}

	public Long getDownloadId()
	{
		return downloadId;
	}

	public File getFile()
	{
		return file;
	}

	public DownloadTarget(File file)
	{
		this.file = file;
		this.downloadId = null;
	}
}
