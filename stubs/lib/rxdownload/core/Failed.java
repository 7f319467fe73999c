package lib.rxdownload.core;

/**
 * Stand-in for RxDownload's Failed status, with the cause.
 */
public class Failed extends Status {
    public final Throwable throwable;

    public Failed(long downloadSize, long totalSize, Throwable throwable) {
        super(downloadSize, totalSize);
        this.throwable = throwable;
    }
}
