/*
 * Non-cancellable loading dialog that shows any mix of an image, a text and three pulsing dots,
 * chosen by a type constant. initView, reached from onCreate, hides all three parts and then shows
 * the ones the type includes; resetDialog replaces the type, image and text and redraws in the
 * same way. For types with dots, show restarts a main-thread Handler loop that selects one dot
 * every 300 ms, and the dismiss listener removes that loop. Types with text require non-blank
 * text, or setViews throws.
 */
package com.lorleria.shop.lib.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lorleria.shop.lib.common.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;

public class LoadingDialog extends BaseDialog {

    public static final int TYPE_IMG = 1;
    public static final int TYPE_TXT = 2;
    public static final int TYPE_DOT = 3;
    public static final int TYPE_IMG_TXT = 4;
    public static final int TYPE_IMG_DOT = 5;
    public static final int TYPE_TXT_DOT = 6;
    public static final int TYPE_IMG_TXT_DOT = 7;
    public static final Companion Companion;
    /**
     * Any value outside 1 to 7 shows none of the three parts, because setViews falls to its
     * default case.
     */
    private int type;
    private Drawable img;
    private String txt;


    public LoadingDialog(@NotNull Context context, int type) {
        super(context, R.style.dark_dim_dialog);
        this.type = type;
    }

    /**
     * Must be called after the layout has been set, because setViews looks up views; a null
     * imgResId keeps the previous image instead of clearing it.
     */
    public final void resetDialog(int type, Integer imgResId, String txt) {
        this.type = type;
        if (imgResId != null)
            this.img = ContextCompat.getDrawable(getContext(), imgResId);
        this.txt = txt;
        setViews();
    }

    /**
     * A null imgRes leaves img null, so initImage keeps the image hidden.
     */
    public LoadingDialog(@NotNull Context context,
                         int type,
                         Integer imgRes,
                         String txt) {
        this(context, type);
        if (imgRes != null)
            this.img = ContextCompat.getDrawable(context, imgRes);
        this.txt = txt;
    }
    @LayoutRes
    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading;
    }
    @Override
    public void initView() {
        super.initView();
        // The dialog cannot be cancelled by back press or outside tap; the dismiss listener below
        // runs for dismiss() and cancel() alike.
        setCancelable(false);
        setViews();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public final void onDismiss(final DialogInterface dialog) {
                // Removes every pending dot step, so the loop stops posting itself once the dialog
                // is gone.
                dotHandler.removeCallbacksAndMessages(null);
            }
        });
    }


    /**
     * Every part is hidden first, so a resetDialog to a type with fewer parts leaves no earlier
     * part visible.
     */
    private void setViews() {
        ((ImageView) findViewById(R.id.image)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.text)).setVisibility(View.GONE);
        ((ConstraintLayout) findViewById(R.id.dotLayout)).setVisibility(View.GONE);
        switch (this.type) {
            case TYPE_IMG:
                initImage();
                break;
            case TYPE_TXT:
                initText();
                break;
            case TYPE_DOT:
                initDot();
                break;
            case TYPE_IMG_TXT:
                initImage();
                initText();
                break;
            case TYPE_IMG_DOT:
                initImage();
                initDot();
                break;
            case TYPE_TXT_DOT:
                initText();
                initDot();
                break;
            case TYPE_IMG_TXT_DOT:
                initImage();
                initText();
                initDot();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();

        // Only the four types that include dots start the loop; the type value alone decides this.
        if (this.type == TYPE_DOT
                || this.type == TYPE_IMG_DOT
                || this.type == TYPE_TXT_DOT
                || this.type == TYPE_IMG_TXT_DOT) {
            // Restarts the highlight at the first dot. A loop still running from an earlier show
            // is removed first, so only one loop ever runs.
            this.dotHandler.removeCallbacks(this.dotRunnable);
            this.dotRunnable.setCount(0);
            showDotAnim();
        }

    }

    private void initImage() {
        if (this.img != null) {
            ((ImageView) findViewById(R.id.image)).setImageDrawable(this.img);
            ((ImageView) findViewById(R.id.image)).setVisibility(View.VISIBLE);
        }
    }

    private void initText() {
        // Example: a txt of "   " is blank, so an Exception escapes from setViews and from
        // whichever of onCreate or resetDialog called it.
        if (!(this.txt != null && !StringsKt.isBlank(this.txt))) {
            throw LoadingDialog.<RuntimeException>sneakyThrow(new Exception("txt is null or blank, please set txt first"));
        } else {
            ((TextView) findViewById(R.id.text)).setText(this.txt);
            ((TextView) findViewById(R.id.text)).setVisibility(View.VISIBLE);
        }
    }

    // Throws the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the checked exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    private void initDot() {
        ((ConstraintLayout) findViewById(R.id.dotLayout)).setVisibility(View.VISIBLE);
    }

    private void showDotAnim() {
        // The first highlight appears 300 ms after show, and each later step is posted by the
        // previous run of DotRunnable.
        this.dotHandler.postDelayed(this.dotRunnable, 300L);
    }

    /**
     * The three dot views are looked up once, on the first getDots call, which comes after the
     * layout has been set.
     */
    private final Lazy<View[]> dotsDelegate = LazyKt.lazy(new Function0<View[]>() {
        @NotNull
        @Override
        public final View[] invoke() {
            return new View[]{findViewById(R.id.dot1), findViewById(R.id.dot2), findViewById(R.id.dot3)};
        }
    });

    private final View[] getDots() {
        return dotsDelegate.getValue();
    }

    private final Handler dotHandler = new Handler(Looper.getMainLooper());

    private final DotRunnable dotRunnable = new DotRunnable();

    public static final class Companion {
        private Companion() {
        }
    }


    static {
        Companion = new Companion();
    }

    /**
     * count is the number of steps taken so far; the dot at index count modulo 3 is selected and
     * the other dots are cleared.
     */
    private final class DotRunnable implements Runnable {
        private int count;

        public DotRunnable() {
        }

        public final int getCount() {
            return this.count;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            int count = 0;
            Sequence<View> dots = ArraysKt.asSequence(getDots());
            Iterator<View> iterator = dots.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = count + 1;
                if (count < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                View view = (View) item;
                // Example: with count 4, 4 % 3 is 1, so only dot2 is selected; the next run uses 5
                // and selects dot3.
                view.setSelected(count == this.count % getDots().length);
                count = nextIndex;
            }

            ++this.count;
            showDotAnim();
        }
    }
}
