/*
 * Bottom-sheet dialog that offers navigation in the installed map apps. Arguments from getInstance
 * are read in onCreate, onCreateView shows a row for each installed app and a message when none is
 * installed, and onStart stretches the window across the bottom. A click builds that app's
 * navigation Uri with the destination and opens it in that package, then the dialog always
 * dismisses.
 */
package com.belrimex.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belrimex.tianzheng.R;

/**
 * 选择地图导航：lists the map apps installed on the phone (AMap, Baidu, Tencent) and starts the
 * chosen one's navigation to the destination. lat/lng are GCJ-02 coordinates, as the app's own
 * map uses. With no map app installed only a message is shown.
 */
public class ChooseGuideDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * These package names are used both for the installation check and for setPackage, which sends
     * each intent to that app only.
     */
    private static final String PKG_GAODE = "com.autonavi.minimap";
    private static final String PKG_BAIDU = "com.baidu.BaiduMap";
    private static final String PKG_TENCENT = "com.tencent.map";

    /**
     * These stay null when the fragment has no arguments.
     */
    private String lat, lng, address;

    public static ChooseGuideDialogFragment getInstance(String lat, String lng, String address) {
        ChooseGuideDialogFragment instance = new ChooseGuideDialogFragment();
        // Values go into the arguments Bundle rather than fields, so the system restores them when
        // it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("lat", lat);
        args.putString("lng", lng);
        args.putString("address", address);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            lat = args.getString("lat");
            lng = args.getString("lng");
            address = args.getString("address");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to come before the dialog's content is set, so it runs here, before
        // the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_choose_guide, container);
        boolean any = false;
        if (isInstalled(PKG_GAODE)) {
            showItem(view, R.id.tv_guide_gaode);
            any = true;
        }
        if (isInstalled(PKG_BAIDU)) {
            showItem(view, R.id.tv_guide_baidu);
            any = true;
        }
        if (isInstalled(PKG_TENCENT)) {
            showItem(view, R.id.tv_guide_tencent);
            any = true;
        }
        // The flag is set by any of the three checks; only when all fail is the "none" text shown.
        if (!any) {
            view.findViewById(R.id.tv_guide_none).setVisibility(View.VISIBLE);
        }
        // Cancel shares onClick; its id matches no case, so intent stays null and the dialog only
        // dismisses.
        view.findViewById(R.id.tv_guide_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 底部铺满宽度
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    private void showItem(View view, int id) {
        View item = view.findViewById(id);
        item.setVisibility(View.VISIBLE);
        item.setOnClickListener(this);
    }

    private boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the false case.
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The address is percent-encoded because it is placed inside the query string of each Uri.
        String name = Uri.encode(address);
        String appName = getString(R.string.app_name);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_guide_gaode:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                        + Uri.encode(appName) + "&poiname=" + name + "&lat=" + lat + "&lon=" + lng + "&dev=0"));
                intent.setPackage(PKG_GAODE);
                break;
            case R.id.tv_guide_baidu:
                // coord_type=gcj02 tells the Baidu app which datum lat/lng use.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
                        + lat + "," + lng + "|name:" + name + "&coord_type=gcj02&mode=driving&src="
                        + getActivity().getPackageName()));
                intent.setPackage(PKG_BAIDU);
                break;
            case R.id.tv_guide_tencent:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&to="
                        + name + "&tocoord=" + lat + "," + lng + "&referer=" + Uri.encode(appName)));
                intent.setPackage(PKG_TENCENT);
                break;
        }
        if (intent != null) {
            // ACTION_VIEW with CATEGORY_DEFAULT matches how these apps register for their schemes.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }
        dismiss();
    }
}
