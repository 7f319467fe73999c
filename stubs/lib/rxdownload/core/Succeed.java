package lib.rxdownload.core;

/**
 * Stand-in for RxDownload's Succeed status.
 */
public class Succeed extends Status {
    public Succeed(long downloadSize, long totalSize) {
        super(downloadSize, totalSize);
    }
}
