package com.garmenia.fundation.download;

import java.io.File;

/**
 * What a {@link DownloadTools} download reports: its length, the bytes read so far, the
 * finished file, or that it was canceled.
 */
public interface onDownloadListener {

	void initDownload(int totalBytes);

	void onDownloadProcess(int currentBytes);

	void onDownloadDone(int state, File file);

	void onDownloadCancer();
}
