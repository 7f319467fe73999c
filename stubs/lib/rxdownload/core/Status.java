package lib.rxdownload.core;

/**
 * Stand-in for RxDownload's Status: getDownloadSize() is the bytes downloaded, getTotalSize() the total bytes.
 * A plain Status reports progress; Succeed and Failed end a download.
 */
public class Status {
    private final long downloadSize;
    private final long totalSize;

    public Status(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
