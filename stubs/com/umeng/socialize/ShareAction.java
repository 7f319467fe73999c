package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for UMeng share's ShareAction (the UMeng share SDK is not served). share() sends the image or web card to
 * the platform's app as an ACTION_SEND Intent and reports to the listener; open() shows the share board, a list
 * dialog of the platforms and custom buttons, and hands the choice to the board listener, or shares to the chosen
 * platform when there is none. A custom button's show-word is the app's string resource of that name, if it has one.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;
    private ShareBoardlistener boardListener;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        for (SHARE_MEDIA media : platforms) {
            displayList.add(media);
        }
        return this;
    }

    /**
     * The icon and grayIcon arguments are ignored in this stub, and the board shows only text,
     * whereas UMeng's board draws each button with its icon.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        int id = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        buttons.add(new SnsPlatform(id == 0 ? showWord : activity.getString(id), keyword));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.packageName).setType("text/plain");
        if (web != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, web.getDescription() == null ? web.url : web.getDescription() + " " + web.url);
            if (web.getThumb() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(web.getThumb().url));
            }
        } else if (image != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image.url));
        }
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.startActivity(intent);
            // The listener hears onResult as soon as the Intent starts, and onCancel is never
            // called here, whereas UMeng reports the result when the platform replies.
            if (listener != null) {
                listener.onResult(platform);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    public void open(ShareBoardConfig config) {
        List<SnsPlatform> entries = new ArrayList<>();
        for (SHARE_MEDIA media : displayList) {
            entries.add(new SnsPlatform(media.showWord, media.name()));
        }
        entries.addAll(buttons);
        String[] words = new String[entries.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = entries.get(i).mShowWord;
        }
        // This stub's board is a plain list dialog of show-words, whereas UMeng shows its own
        // panel of icons.
        new AlertDialog.Builder(activity).setTitle(config.getTitleText()).setItems(words, (dialog, which) -> {
            SHARE_MEDIA media = which < displayList.size() ? displayList.get(which) : null;
            if (boardListener != null) {
                boardListener.onclick(entries.get(which), media);
            } else if (media != null) {
                setPlatform(media).share();
            }
        }).show();
    }
}
