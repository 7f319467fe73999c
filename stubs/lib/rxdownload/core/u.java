package lib.rxdownload.core;

/**
 * Stand-in for RxDownload's Succeed status, under the shortened name its callers use.
 */
public class u extends t {
    public u(long downloadSize, long totalSize) {
        super(downloadSize, totalSize);
    }
}
