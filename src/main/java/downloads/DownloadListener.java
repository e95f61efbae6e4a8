package downloads;

/** Handed to a file download task; the task asks nothing of it. */
public interface DownloadListener {
}
