/* Stand-in for the Pgyer update service (not served here): hears whether an update exists.
 * getAppBeanFromString reads the JSON the service sends with an update:
 *   {"data": {"versionCode": "...", "versionName": "...", "releaseNote": "...",
 *             "downloadURL": "..."}}
 * (the four fields may also stand at the top level; a missing field reads as ""); malformed JSON
 * gives null. */
package com.pgyersdk.update;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                data = json;
            }
            AppBean bean = new AppBean();
            bean.setVersionCode(data.optString("versionCode"));
            bean.setVersionName(data.optString("versionName"));
            bean.setReleaseNote(data.optString("releaseNote"));
            bean.setDownloadURL(data.optString("downloadURL"));
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }
}
