package com.lorleria.shop.modulelogin.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorleria.shop.lib.common.framework.Downloader;
import com.lorleria.shop.lib.common.http.ApiService;
import com.lorleria.shop.lib.common.model.HttpResponse;
import com.lorleria.shop.lib.common.model.entity.UpgradeEntity;
import com.lorleria.shop.lib.common.utils.CommonFunUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

import kotlin.Unit;

/**
 * Asks the server for the Android version (MainActivity does so on every resume). When an update is needed and the
 * version differs from the running app's, a dialog offers it, one that can't be dismissed when the update is forced;
 * accepting downloads the APK, showing progress, then opens the system installer for it.
 */
public final class UpgradeTool {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Activity activity;

    public UpgradeTool(@NotNull Activity activity) {
        this.activity = activity;
    }

    public final void CheckUpgrade() {
        ApiService.Companion.getInstance().getUpgradeInfo(new ApiService.ResponseListener<UpgradeEntity>() {
            @Override
            public void onSuccess(UpgradeEntity data) {
                // Both flags are the string "1". The versions are compared by exact name, so any
                // difference, older or newer, offers the update.
                if (data != null && "1".equals(data.getMobile_android_need_update())
                        && !CommonFunUtil.INSTANCE.getVersionName(activity).equals(data.getMobile_android_version())) {
                    showUpgradeDialog(data);
                }
            }

            @Override
            public void onFailure(@Nullable HttpResponse<?> failureResponse) {
            }
        });
    }

    private void showUpgradeDialog(UpgradeEntity info) {
        // A forced update cannot be closed by back or by a touch outside, and has no "later"
        // button.
        boolean force = "1".equals(info.getMobile_android_force_update());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(info.getMobile_android_update_des())
                .setCancelable(!force)
                .setPositiveButton("立即更新", (dialog, which) -> download(info.getMobile_android_apk()));
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download(String url) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("正在下载");
        // The progress dialog cannot be cancelled, so it stays until the download succeeds or
        // fails.
        progress.setCancelable(false);
        progress.show();
        // Under files/download, which the FileProvider shares with the installer
        File apk = new File(new File(activity.getFilesDir(), "download"), "upgrade.apk");
        Downloader.INSTANCE.download(url, apk.getParent(), apk.getName(), () -> {
            progress.dismiss();
            install(apk);
            return Unit.INSTANCE;
        }, () -> {
            progress.dismiss();
            Toast.makeText(activity, "下载失败", Toast.LENGTH_LONG).show();
            return Unit.INSTANCE;
        }, (downloaded, total) -> {
            // the total is unknown (-1) when the server sends no length
            if (total > 0) {
                progress.setProgress((int) (downloaded * 100 / total));
            }
            return Unit.INSTANCE;
        });
    }

    private void install(File apk) {
        // The authority has to match the FileProvider declared for the package name followed by
        // ".fileprovider".
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, APK_MIME_TYPE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
