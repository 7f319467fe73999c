package lib.rxdownload.core;

/**
 * Stand-in for RxDownload's Mission, under the shortened name its callers use: what to download and where to.
 */
public class i {
    public final String url;
    public final String saveName;
    public final String savePath;

    public i(String url) {
        this(url, null, null);
    }

    public i(String url, String saveName, String savePath) {
        this.url = url;
        this.saveName = saveName;
        this.savePath = savePath;
    }
}
