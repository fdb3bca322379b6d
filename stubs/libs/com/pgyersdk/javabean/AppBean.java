/* Stand-in for the Pgyer update service (not served here): a published app version, as read by
 * UpdateManagerListener.getAppBeanFromString. */
package com.pgyersdk.javabean;

public class AppBean {

    private String versionName;
    private String releaseNote;
    private String downloadURL;

    public void setVersionCode(String versionCode) {
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
