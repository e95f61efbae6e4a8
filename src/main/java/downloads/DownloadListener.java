package downloads;

import java.io.File;

/** Handed to a file download task, which tells it on the main thread when the download ends. */
public interface DownloadListener {
    /** The error is null when the file was downloaded, else what made the download fail. */
    void onDownloadFinished(File file, Exception error);
}
