package lib.rxdownload.core;

/**
 * Stand-in for RxDownload's Failed status, under the shortened name its callers use, with the cause.
 */
public class g_2 extends t {
    public final Throwable throwable;

    public g_2(long downloadSize, long totalSize, Throwable throwable) {
        super(downloadSize, totalSize);
        this.throwable = throwable;
    }
}
