/*
 * Robolectric tests for PermissionUtil's request flows on a FragmentActivity. requestAll asks for
 * the five permissions in ALL, with a consumer that counts its runs. answer then plays the user's
 * reply back to the activity and grants the accepted permissions in the shadow application, so
 * later checks see them as held. The tests follow which permissions are asked again, when the
 * consumer runs, and which labels end up in the help dialog for permissions that can no longer be
 * asked.
 */
package com.lorleria.shop.lib.common.utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.CHANGE_NETWORK_STATE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.lorleria.shop.lib.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    /**
     * Order matters, because answer compares the requested array with the one it is given element
     * by element.
     */
    private static final String[] ALL = {CALL_PHONE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, CHANGE_NETWORK_STATE, READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Counts consumer runs; JUnit makes a new instance for each test, so it starts at zero.
     */
    private int runs;

    private void requestAll() {
        PermissionUtil.INSTANCE.requestAllPermission(activity, () -> {
            runs++;
            return Unit.INSTANCE;
        });
    }

    /** The user's answer to the last request: each permission granted or not. */
    private void answer(String[] permissions, boolean... granted) {
        // Only the latest request the shadow recorded is read, so each answer must follow the
        // request it replies to.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        int[] results = new int[granted.length];
        for (int i = 0; i < granted.length; i++) {
            results[i] = granted[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (granted[i]) {
                // Granting in the shadow application makes the permission count as held for later
                // checks, as well as being reported in the results.
                shadowOf(app).grantPermissions(permissions[i]);
            }
        }
        // As the system hands it back to the activity.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void deniedPermissionsAreAskedAgainAndAllGrantedRunsTheConsumer() {
        // Because a rationale is flagged for CALL_PHONE, its denial counts as one that may be
        // asked again, not as a never-ask denial.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CALL_PHONE, true);
        requestAll();
        answer(ALL, false, true, true, true, true);
        assertEquals(0, runs);
        // The retry asks only for the denied CALL_PHONE; granting it completes the set, so the
        // consumer runs once.
        answer(new String[]{CALL_PHONE}, true);
        assertEquals(1, runs);
        // All held already: the consumer runs at once, nothing is asked.
        requestAll();
        assertEquals(2, runs);
    }

    @Test
    public void aRetryAfterADenialAndANeverAskStillEndsInTheHelpDialog() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CALL_PHONE, true);
        requestAll();
        // CALL_PHONE is denied with a rationale and READ_PHONE_STATE is denied without one, so the
        // retry asks for both of them.
        answer(ALL, false, true, true, true, false);
        answer(new String[]{CALL_PHONE, READ_PHONE_STATE}, true, false);
        assertEquals(0, runs);
        // READ_PHONE_STATE stays denied without a rationale, so the dialog lists a single line
        // even though CALL_PHONE was also denied again.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.string_help_text, "获取手机信息\n"), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void theCameraConsumerRunsAtOnceWhenBothPermissionsAreHeld() {
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // When CAMERA and WRITE_EXTERNAL_STORAGE are both held, the call returns null and the
        // consumer runs during the call.
        assertNull(PermissionUtil.INSTANCE.requestCameraPermission(activity, () -> {
            runs++;
            return Unit.INSTANCE;
        }));
        assertEquals(1, runs);
    }

    @Test
    public void neverAskPermissionsShowTheHelpDialogListingEachOnce() {
        requestAll();
        // This test sets no rationale, so every denial is treated as never-ask.
        answer(ALL, false, false, false, false, false);
        assertEquals(0, runs);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Five permissions were denied, yet the expected message has three lines, each label
        // appearing once.
        assertEquals(app.getString(R.string.string_help_text, "电话权限\n定位权限\n获取手机信息\n"),
                shadowOf(dialog).getMessage().toString());
    }
}
