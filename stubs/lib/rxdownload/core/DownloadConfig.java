package lib.rxdownload.core;

import android.content.Context;

/**
 * Stand-in for RxDownload's DownloadConfig (the library is not served): INSTANCE is the single config, init(Builder)
 * applies a builder; the Builder, made by Builder.Companion.create(context), sets setDebug(boolean) for debug logging
 * and enableDb(boolean) to keep a record of each finished download.
 */
public final class DownloadConfig {
    public static final DownloadConfig INSTANCE = new DownloadConfig();

    public Context context;
    public boolean debug;
    public boolean enableDb;

    private DownloadConfig() {
    }

    public void init(Builder builder) {
        context = builder.context.getApplicationContext();
        debug = builder.debug;
        enableDb = builder.enableDb;
    }

    public static final class Builder {
        public static final Companion Companion = new Companion();

        private final Context context;
        private boolean debug;
        private boolean enableDb;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder enableDb(boolean enableDb) {
            this.enableDb = enableDb;
            return this;
        }

        public static final class Companion {
            private Companion() {
            }

            public Builder create(Context context) {
                return new Builder(context);
            }
        }
    }
}
