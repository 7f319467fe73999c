package lib.rxdownload.core;

/**
 * Stand-in for RxDownload's Status, under the shortened name its callers use: b() = bytes downloaded,
 * c() = total bytes. A plain t reports progress; u and g_2 end a download.
 */
public class t {
    private final long downloadSize;
    private final long totalSize;

    public t(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long b() {
        return downloadSize;
    }

    public long c() {
        return totalSize;
    }
}
