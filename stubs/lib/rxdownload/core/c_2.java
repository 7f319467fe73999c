package lib.rxdownload.core;

import android.content.Context;

/**
 * Stand-in for RxDownload's DownloadConfig (the library is not served), under the shortened names its callers use:
 * c_2.q is the single config, a(Builder) applies a builder; c_2.a is the Builder, made by c_2.a.p.a(context), with
 * b(boolean) = debug logging and a(boolean) = keep a record of each finished download.
 */
public final class c_2 {
    public static final c_2 q = new c_2();

    public Context context;
    public boolean debug;
    public boolean enableDb;

    private c_2() {
    }

    public void a(a builder) {
        context = builder.context.getApplicationContext();
        debug = builder.debug;
        enableDb = builder.enableDb;
    }

    public static final class a {
        public static final Companion p = new Companion();

        private final Context context;
        private boolean debug;
        private boolean enableDb;

        private a(Context context) {
            this.context = context;
        }

        public a b(boolean debug) {
            this.debug = debug;
            return this;
        }

        public a a(boolean enableDb) {
            this.enableDb = enableDb;
            return this;
        }

        public static final class Companion {
            private Companion() {
            }

            public a a(Context context) {
                return new a(context);
            }
        }
    }
}
