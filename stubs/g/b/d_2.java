package g.b;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the toast utility (ToastUtils of com.hjq:toast), under the shortened name its callers use:
 * a(Application) = init, a(CharSequence) and a(int) = show. Shows a plain Android Toast on the main thread.
 */
public final class d_2 {
    private static Application application;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private d_2() {
    }

    public static void a(Application app) {
        application = app;
    }

    public static void a(CharSequence text) {
        handler.post(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
    }

    public static void a(int textId) {
        a(application.getText(textId));
    }
}
