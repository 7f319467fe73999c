package lib.rxdownload.core;

/**
 * Stand-in for RxDownload's Mission: what to download and where to.
 */
public class Mission {
    public final String url;
    public final String saveName;
    public final String savePath;

    public Mission(String url) {
        this(url, null, null);
    }

    public Mission(String url, String saveName, String savePath) {
        this.url = url;
        this.saveName = saveName;
        this.savePath = savePath;
    }
}
