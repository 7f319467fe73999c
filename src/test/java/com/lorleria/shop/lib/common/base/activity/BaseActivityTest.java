/*
 * Builds two small screens on the base activities: Page on BaseActivity and Screen on
 * BaseAsyncActivity. Page checks that the layout is wrapped in a root view, that clicks are
 * throttled, that outside taps hide the keyboard, and that a network banner shows while offline.
 * It also checks that the presenter is bound to the lifecycle and RxBus and released on destroy.
 * Screen checks that its toolbar sits above the page, that the loading dialogs attach to the right
 * window, and that the left icon goes back. Connectivity is faked through the ConnectivityManager
 * shadow, and time passes only by idling the main looper.
 */
package com.lorleria.shop.lib.common.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;

import com.lorleria.shop.lib.common.R;
import com.lorleria.shop.lib.common.base.contract.BaseContract;
import com.lorleria.shop.lib.common.base.model.BaseModel;
import com.lorleria.shop.lib.common.base.presenter.BasePresenter;
import com.lorleria.shop.lib.common.dialog.LoadingDialog;
import com.lorleria.shop.lib.common.model.ClickViewEntity;
import com.luck.picture.lib.rxbus2.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Records onDestroy, so the test can see that destroying the screen also destroys the
     * presenter's model.
     */
    public static class Model extends BaseModel {
        boolean destroyed;

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    public static class Presenter extends BasePresenter<BaseContract.View, Model> {
        Presenter(BaseContract.View view, Model model) {
            super(view, model);
        }

        /**
         * Exposes the presenter's view, which must be null after the screen is destroyed.
         */
        BaseContract.View view() {
            return getView();
        }
    }

    /** A screen: a page with an image, a text and a field; the image and text are its click views. */
    public static class Page extends BaseActivity<Presenter> {
        /**
         * Collects each view that the base passes to the click callback, in order.
         */
        final List<View> clicked = new ArrayList<>();
        final Model model = new Model();
        EditText field;

        @Override
        protected int getLayoutId() {
            // Uses the loading dialog's layout, which has the image and text ids that the click
            // views refer to.
            return R.layout.dialog_loading;
        }

        @Override
        protected Presenter getPresenter() {
            return new Presenter(this, model);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The field is added to the same parent as the text, inside the page, so taps on and
            // off it can be tested.
            field = new EditText(this);
            ((ViewGroup) findViewById(R.id.text).getParent()).addView(field);
        }

        @Override
        protected ClickViewEntity getClickViews() {
            // Both views share one callback, and the base adds the throttling between them.
            return new ClickViewEntity(clicked::add, findViewById(R.id.image), findViewById(R.id.text));
        }

        @Override
        public void showDialog(String message) {
        }

        @Override
        public void cancelDialog() {
        }
    }

    /** A screen with the toolbar and the loading dialogs. */
    public static class Screen extends BaseAsyncActivity<Presenter> {
        @Override
        protected int getLayoutId() {
            return R.layout.view_network;
        }

        @Override
        protected Presenter getPresenter() {
            // No presenter is used; the base must still set up the toolbar and the dialogs.
            return null;
        }
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Dispatches an ACTION_UP through the activity at the view's window position plus (x, y), so
     * the activity's own touch handling decides what happens to the keyboard.
     */
    private static void tap(Page page, View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    @Test
    public void pageIsWrappedInRootWithThrottledClicksKeyboardHidingAndTheNetworkBanner() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network when the screen is created, it starts in the offline state.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Page page = Robolectric.buildActivity(Page.class).setup().get();

        ViewGroup content = page.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // The page's own layout root is the first child of the root view that the base puts inside
        // content.
        assertSame(page.findViewById(R.id.text).getParent(), root.getChildAt(0));

        // The second tap on the image comes straight after the first and is dropped. The tap on
        // the text, a different view, still gets through.
        page.findViewById(R.id.image).performClick();
        page.findViewById(R.id.image).performClick();
        page.findViewById(R.id.text).performClick();
        assertEquals(List.of(page.findViewById(R.id.image), page.findViewById(R.id.text)), page.clicked);

        idle(100);
        InputMethodManager keyboard = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(page.field, 0);
        // A tap inside the field keeps the keyboard up. A tap 1 px above the bottom edge of the
        // root, outside the field, hides it.
        tap(page, page.field, 1, 1);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        tap(page, root, 1, root.getHeight() - 1);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // offline when the screen opened: the banner shows; the network comes back: it goes
        idle(250);
        // The banner is added as the last child of content, after the root.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof TextView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Every registered callback is told a network is available, and 250 ms later the banner is
        // gone.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        idle(250);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void presenterObservesTheScreenRegistersOnRxBusAndIsReleasedOnDestroy() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Baseline count of network callbacks, used to check the screen removes its own on
        // destroy.
        int callbacks = shadowOf(connectivity).getNetworkCallbacks().size();
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        LifecycleRegistry lifecycle = (LifecycleRegistry) page.getLifecycle();
        int observers = lifecycle.getObserverCount();
        Presenter presenter = page.getMPresenter();
        // Reading mPresenter is what creates the presenter, so the observer count taken just
        // before it rises by exactly two.
        assertEquals(observers + 2, lifecycle.getObserverCount());
        assertTrue(RxBus.getDefault().isRegistered(presenter));
        // A presenter whose useEventBus returns false is never registered on RxBus, even when its
        // model is null.
        Presenter quiet = new Presenter(page, null) {
            @Override
            public boolean useEventBus() {
                return false;
            }
        };
        assertFalse(RxBus.getDefault().isRegistered(quiet));

        // Destroying the screen destroys the model, clears the view, unregisters the presenter
        // from RxBus and drops the network callback.
        controller.destroy();
        assertTrue(page.model.destroyed);
        assertNull(presenter.view());
        assertFalse(RxBus.getDefault().isRegistered(presenter));
        assertEquals(callbacks, shadowOf(connectivity).getNetworkCallbacks().size());
    }

    @Test
    public void toolbarScreenShowsTheToolbarAboveThePageAndItsDialogsAndGoesBackWithTheIcon() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        ViewGroup toolbarPage = (ViewGroup) screen.findViewById(R.id.toolbar).getParent();
        // The toolbar's parent holds the toolbar first and the container second, and the page sits
        // inside the container.
        assertSame(screen.findViewById(R.id.toolbarContainer), toolbarPage.getChildAt(1));
        assertTrue(((ViewGroup) toolbarPage.getChildAt(1)).getChildAt(0) instanceof TextView);
        screen.setTitle("Orders");
        assertEquals("Orders", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());

        screen.showDialog("Saving");
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        screen.cancelDialog();
        assertFalse(saving.isShowing());

        // The text dialog and the image-and-dots dialog share one LoadingDialog instance.
        // Switching to dots hides the text.
        screen.showDialogWithTxt("Wait");
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.text).getVisibility());
        screen.showDialogWithImgDot(R.drawable.ic_back);
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, loading.findViewById(R.id.text).getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.dotLayout).getVisibility());
        screen.cancelDialog();
        assertFalse(loading.isShowing());
        // a screen opened on top shows its dialog on its own window
        ActivityController<Screen> next = Robolectric.buildActivity(Screen.class).setup();
        next.get().showDialogWithTxt("Wait");
        // The dialog's context wraps the screen on top, not the first one.
        assertSame(next.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        next.destroy();

        // The left icon acts as back and finishes the screen.
        screen.findViewById(R.id.leftIcon).performClick();
        assertTrue(screen.isFinishing());
    }
}
