/*
 * Shows the privacy policy on a full-screen page: onCreateView inflates the layout, binds the back
 * image and the WebView, then loads the page whose address comes from a string resource.
 */
package com.welrodor.playermovethemsa.bottomsheet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.welrodor.playermovethemsa.R;

public class PrivacyPolicyFragment extends Fragment {

    private WebView webView;
    private ImageView backButton;

    /**
     * Hands the press to the host activity's back handling, so when this fragment sits on the back
     * stack, as SettingsFragment puts it there, the press returns to the previous screen. Once the
     * fragment is detached and getActivity() is null, nothing happens.
     */
    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.img_back_privacy);
        webView = (WebView) view.findViewById(R.id.wv_privacy);
    }

    private void noop() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPolicy() {
        // Any exception from the settings or load call is logged and reported with a short toast,
        // and the view is still returned with an empty page.
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(getString(R.string.privacy_policy_path));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Some error occurs", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        bindViews(view);

        noop();

        bindBackButton();

        loadPolicy();

        return view;
    }
}
