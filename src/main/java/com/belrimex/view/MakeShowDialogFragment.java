/*
 * Shows an untitled dialog built from the dialog_make_show layout, whose one action, the
 * tv_make_show_ok view, dismisses it; callers get a fresh instance from getInstance.
 */
package com.belrimex.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.belrimex.tianzheng.R;

/**
 * 企业展会弹框：tells the user the company exhibition is still being made; "知道了" closes it.
 */
public class MakeShowDialogFragment extends DialogFragment {

    public static MakeShowDialogFragment getInstance() {
        return new MakeShowDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before any content is set on the dialog's window, so it comes
        // before the inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_make_show, container);
        view.findViewById(R.id.tv_make_show_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
