/*
 * Hosts Part fragments in a Host activity and follows one flow through it. It checks the toolbar
 * layout and that handleArguments runs before initCustomerView. It also covers the enter and exit
 * animations, both dialogs, and adding a second fragment with a request code. Finally it returns
 * with the left icon and adds fragments without a code and off the back stack. Part records its
 * hooks and its nonzero animation ids in events. Each idle() runs a second of looper time, so
 * pending transactions finish before assertions.
 */
package com.lorleria.shop.lib.common.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorleria.shop.lib.common.R;
import com.lorleria.shop.lib.common.base.activity.BaseActivity;
import com.lorleria.shop.lib.common.base.contract.BaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** BaseFragment, BaseToolbarFragment and BaseAsyncFragment have no subclass in the app: a small one, as a caller writes it. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Part extends BaseAsyncFragment<BaseContract.Presenter> {
        /**
         * Holds "arguments" and "views" in hook order, plus each nonzero animation resource id as
         * an Integer.
         */
        final List<Object> events = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.view_network;
        }

        @Override
        protected BaseContract.Presenter getPresenter() {
            return null;
        }

        @Override
        protected String tag() {
            return "part";
        }

        @Override
        protected void handleArguments(Bundle bundle) {
            super.handleArguments(bundle);
            events.add("arguments");
        }

        @Override
        protected void initCustomerView(View view, Bundle savedInstanceState) {
            super.initCustomerView(view, savedInstanceState);
            events.add("views");
        }

        @Override
        public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
            // A zero id means no animation was asked for, and those calls are skipped. Returning
            // null means no animation object is supplied here.
            if (nextAnim != 0) {
                events.add(nextAnim);
            }
            return null;
        }
    }

    public static class Host extends BaseActivity<BaseContract.Presenter> {
        @Override
        protected int getLayoutId() {
            return R.layout.root;
        }

        @Override
        protected BaseContract.Presenter getPresenter() {
            return null;
        }

        void show(Part part) {
            addFragment(part, android.R.id.content);
        }

        @Override
        public void showDialog(String message) {
        }

        @Override
        public void cancelDialog() {
        }
    }

    private static void idle() {
        // A second of main looper time lets pending fragment transactions commit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void fragmentShowsItsToolbarAndDialogsAddsAnotherAndGoesBackWithTheLeftIcon() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Part first = new Part();
        Bundle arguments = new Bundle();
        arguments.putString("id", "1");
        // With arguments set, handleArguments runs, and it must come before initCustomerView.
        first.setArguments(arguments);
        host.show(first);
        idle();

        View toolbar = first.requireView().findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        ViewGroup page = first.requireView().findViewById(R.id.toolbarContainer);
        assertTrue(page.getChildAt(0) instanceof TextView);
        // The first fragment, added by the activity, enters with no_anim.
        assertEquals(List.of("arguments", "views", R.anim.no_anim), first.events);

        first.showDialogWithTxt("Wait");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        first.cancelDialog();
        assertFalse(loading.isShowing());
        first.showDialog("Saving");
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        first.cancelDialog();
        assertFalse(saving.isShowing());

        Part second = new Part();
        first.events.clear();
        // The second fragment enters with slide_in_right. The first is hidden using no_anim.
        // Request code 7 lands under "requestCode" in the second fragment's arguments, which were
        // never set.
        first.addFragment(second, android.R.id.content, R.anim.slide_in_right, R.anim.slide_out_right, 7);
        idle();
        assertTrue(second.isAdded() && first.isHidden());
        assertEquals(7, second.requireArguments().getInt("requestCode"));
        assertEquals(List.of("arguments", "views", R.anim.slide_in_right), second.events);
        assertEquals(List.of(R.anim.no_anim), first.events);

        // The left icon pops the second fragment with slide_out_right, and the first is shown
        // again with no_anim. The host keeps running.
        second.requireView().findViewById(R.id.leftIcon).performClick();
        idle();
        assertEquals(List.of("arguments", "views", R.anim.slide_in_right, R.anim.slide_out_right), second.events);
        assertEquals(List.of(R.anim.no_anim, R.anim.no_anim), first.events);
        assertFalse(second.isAdded());
        assertFalse(first.isHidden());
        assertFalse(host.isFinishing());

        // a later add without a code passes none; one kept off the back stack adds no entry
        Part third = new Part();
        first.addFragment(third, android.R.id.content);
        idle();
        // Without a request code, the stored value is 0.
        assertEquals(0, third.requireArguments().getInt("requestCode"));
        int entries = host.getSupportFragmentManager().getBackStackEntryCount();
        Part fourth = new Part();
        // Passing false commits the add without a back-stack entry, so the count stays the same.
        third.addFragment(fourth, android.R.id.content, false);
        idle();
        assertTrue(fourth.isAdded());
        assertEquals(entries, host.getSupportFragmentManager().getBackStackEntryCount());
    }
}
