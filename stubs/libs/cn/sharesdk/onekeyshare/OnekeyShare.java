/* Stand-in for the ShareSDK share service (not served here): show(Context) hands what the app set
 * on to Android's own share, an ACTION_SEND Intent started on the context (no chooser;
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity):
 *   EXTRA_SUBJECT = title; EXTRA_TEXT = text and url (titleUrl when no url), one per line;
 *   with an image path: type image/*, EXTRA_STREAM = file Uri of the path; else type text/plain.
 * The platform name travels as the extra "platform". A set callback then hears
 * onComplete (or onError when no activity takes the Intent) with Platform.ACTION_SHARE. */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private String platform;
    private boolean silent;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        String link = url != null ? url : titleUrl;
        if (link != null) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(link);
        }
        if (body.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        intent.putExtra("platform", platform);
        if (imagePath != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Platform target = new Platform(platform);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(target, Platform.ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
