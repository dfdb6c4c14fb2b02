/*
 * Shows the player's settings as a list and edits them through dialogs. onCreateView places a
 * banner ad, binds views, creates the preference objects, fills the list and turns the stored
 * resume, brightness and auto-play values into the option indexes that the dialogs preselect. A
 * list click opens the dialog for that row, and each choice writes the preference, updates its
 * index so the next opening preselects it, and dismisses the dialog through the field that holds
 * it. The banner tries AdMob first and switches to a Facebook banner in the same container if that
 * load fails.
 */
package com.welrodor.playermovethemsa.bottomsheet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.welrodor.playermovethemsa.R;
import com.welrodor.playermovethemsa.playerrreclasses.HDMXP_MyAppClasshjjjkhfjjhjhh;
import com.welrodor.playermovethemsa.videoplayerrutil.AppUtils;

public class SettingsFragment extends Fragment {

    private ListView settingsList;
    private ImageView backButton;

    /**
     * The order matters: list positions 0 to 4 map to the cases in bindItemClicks.
     */
    private String[] settingNames = {"Resume Video", "Video Orientation", "Remember Brightness", "Auto Play Next Video", "Privacy Policy"};

    /**
     * Three separate AppPreferences objects are built from the same activity, and resumePrefs also
     * carries the orientation and next-auto writes.
     */
    private com.welrodor.playermovethemsa.playerrreclasses.AppPreferences resumePrefs, brightnessPrefs, autoPlayPrefs;
    /**
     * String forms read from the preferences, used only to derive the option indexes below.
     */
    private String resumeValue, brightnessValue, autoPlayValue;
    /**
     * Checked-item index for each dialog. Resume uses 0 resume, 1 start and 2 ask, matching
     * resumeChoices. Brightness and auto-play use 0 yes and 1 no, matching yesNoChoices. Each is 0
     * until loaded.
     */
    private int resumeOption;
    private int brightnessOption;
    private int autoPlayOption;

    private CharSequence[] resumeChoices = {" Yes", " NO ", " Ask Me First"};
    private CharSequence[] yesNoChoices = {" Yes", " NO "};
    /**
     * Each dialog is kept in a field so its own choice listener can dismiss it. create() sets the
     * field before show(), so it is non-null by the time a click arrives.
     */
    private AlertDialog resumeDialog, brightnessDialog, autoPlayDialog, orientationDialog;

    /**
     * Set only in loadAdMobBanner. The Facebook path reuses it and bannerContainer, so it must run
     * after that method has set them.
     */
    private HDMXP_MyAppClasshjjjkhfjjhjhh appInstance;
    private LinearLayout bannerContainer;
    private com.google.android.gms.ads.AdView adMobBanner;
    private AdView facebookBanner;

    /**
     * Reached only from the AdMob failure callback. It clears the container before adding the
     * Facebook view so that view is the only one in it, starts the load, and hides the whole
     * container if that load errors. It does nothing when offline or detached.
     */
    private void loadFacebookBanner() {

        if (getActivity() != null) {

            if (AppUtils.isNetworkConnected(getActivity())) {

                facebookBanner = new AdView(getActivity(), appInstance.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
                bannerContainer.removeAllViews();
                bannerContainer.addView(facebookBanner);

                if (facebookBanner != null) {
                    facebookBanner.loadAd();
                }

                facebookBanner.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        bannerContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

            }
        }
    }

    /**
     * Every row uses the list item layout. When the fragment is detached this step is skipped and
     * the list stays empty.
     */
    private void populateList() {
        if (getActivity() != null) {
            ArrayAdapter adapterObject = new ArrayAdapter<String>(getActivity(), R.layout.hdmxplayerlist_item, settingNames);
            settingsList.setAdapter(adapterObject);
        }
    }

    private void loadResumeSetting() {
        resumeValue = resumePrefs.getDefaultSetting();
        parseResumeOption();
    }

    private void loadBrightnessSetting() {
        // The boolean is turned into "yes" or "no" and parsed back, so a saved brightness flag
        // becomes option 0 and an unsaved one becomes 1.
        brightnessValue = brightnessPrefs.isBrightnessSaved() ? "yes" : "no";
        parseBrightnessOption();
    }

    private void loadAutoPlaySetting() {
        autoPlayValue = autoPlayPrefs.isAutoPlayNext() ? "yes" : "no";
        parseAutoPlayOption();
    }


    /**
     * Matching ignores case, so a stored "ASK" gives 2 and "Resume" gives 0. Any other value
     * leaves resumeOption at its previous value, which starts at 0.
     */
    private void parseResumeOption() {
        if (resumeValue.equalsIgnoreCase("start")) {
            resumeOption = 1;
        } else if (resumeValue.equalsIgnoreCase("Ask")) {
            resumeOption = 2;
        } else if (resumeValue.equalsIgnoreCase("resume")) {
            resumeOption = 0;
        }
    }

    private void parseBrightnessOption() {

        if (brightnessValue.equalsIgnoreCase("yes")) {
            brightnessOption = 0;
        } else if (brightnessValue.equalsIgnoreCase("no")) {
            brightnessOption = 1;
        }

    }

    private void parseAutoPlayOption() {

        if (autoPlayValue.equalsIgnoreCase("yes")) {
            autoPlayOption = 0;
        } else if (autoPlayValue.equalsIgnoreCase("no")) {
            autoPlayOption = 1;
        }
    }

    /**
     * Must run before the load methods and before any dialog opens, since all of them read or
     * write these objects.
     */
    private void createPrefs() {
        resumePrefs = new com.welrodor.playermovethemsa.playerrreclasses.AppPreferences(getActivity());
        brightnessPrefs = new com.welrodor.playermovethemsa.playerrreclasses.AppPreferences(getActivity());
        autoPlayPrefs = new com.welrodor.playermovethemsa.playerrreclasses.AppPreferences(getActivity());
    }

    private void bindItemClicks() {
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0 to 4 falls to the default branch and is ignored.
                switch (position) {

                    case 0:
                        showResumeDialog(view);
                        break;
                    case 1:
                        showOrientationDialog();
                        break;

                    case 2:
                        showBrightnessDialog(view);
                        break;

                    case 3:
                        showAutoPlayDialog(view);
                        break;

                    case 4:
                        openPrivacyPolicy();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Swaps this fragment for the policy page inside rl_container_main and records the swap on the
     * back stack, so the policy page's back button or the system back returns here.
     */
    private void openPrivacyPolicy() {

        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.rl_container_main, new PrivacyPolicyFragment(), "privacy_fragment")
                    .addToBackStack(null).commit();
        }
    }

    private void showOrientationDialog() {

        if (getActivity() != null) {
            View view = getLayoutInflater().inflate(R.layout.hdmxplayerorientation_dialog, null);
            final RadioButton landOption = (RadioButton) view.findViewById(R.id.tv_orDialog_landscape);
            TextView currentOrientation = (TextView) view.findViewById(R.id.tv_orDialog_current);
            final RadioButton autoOption = (RadioButton) view.findViewById(R.id.tv_orDialog_automatic);
            autoOption.setText(R.string.or_auto);
            landOption.setText(R.string.or_land);

            // Only the exact value "landscape" selects landscape. Any other stored value, such as
            // "automatic", checks the automatic radio.
            if (resumePrefs.getScreen().equals("landscape")) {
                currentOrientation.setText(R.string.land_ori);
                landOption.setChecked(true);
            } else {
                currentOrientation.setText(R.string.land_or);
                autoOption.setChecked(true);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view);

            // Tapping a radio saves at once and closes the dialog; the builder has no confirm
            // button.
            landOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    landOption.setChecked(true);
                    resumePrefs.setScreen("landscape");
                    orientationDialog.dismiss();
                    AppUtils.showSnackbar(getActivity(), settingsList, getString(R.string.landscape_or_selected));
                }
            });

            autoOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoOption.setChecked(true);
                    resumePrefs.setScreen("automatic");

                    orientationDialog.dismiss();
                    AppUtils.showSnackbar(getActivity(), settingsList, getString(R.string.automatic_or_selected));
                }
            });

            orientationDialog = builder.create();
            orientationDialog.show();
        }
    }

    /**
     * Builds the AdMob banner at most once per fragment instance, and only when the network is up
     * and the application object supplies a banner id. Otherwise the container keeps the
     * visibility set in its layout and no ad is added.
     */
    private void loadAdMobBanner(View view) {
        if (AppUtils.isNetworkConnected(getActivity()) && getActivity() != null) {

            // The application context is cast to the app class, which supplies both banner ids. If
            // the cast fails, the ClassCastException is caught in onCreateView.
            appInstance = (HDMXP_MyAppClasshjjjkhfjjhjhh) getActivity().getApplicationContext();

            if (appInstance != null && appInstance.getAdMobBannerId() != null) {

                if (adMobBanner == null) {

                    bannerContainer = (LinearLayout) view.findViewById(R.id.ll_banner_setting);
                    bannerContainer.setVisibility(View.VISIBLE);
                    adMobBanner = new com.google.android.gms.ads.AdView(getActivity());
                    adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.a);
                    adMobBanner.setAdUnitId(appInstance.getAdMobBannerId());

                    if (adMobBanner != null) {
                        AdRequest adRequest = new AdRequest.Builder().a();
                        adMobBanner.loadAd(adRequest);
                        bannerContainer.addView(adMobBanner);
                        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void a() {
                                super.a();
                            }

                            // Falls back to the Facebook banner when the AdMob banner fails
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);

                                // Only the AdMob view is removed. The container stays visible for
                                // the Facebook banner and stays empty if no Facebook id is set.
                                bannerContainer.removeView(adMobBanner);

                                if (appInstance != null && appInstance.getFacebookBannerId() != null) {

                                    loadFacebookBanner();
                                }
                            }

                            @Override
                            public void b() {
                                super.b();
                            }

                            @Override
                            public void c() {
                                super.c();
                            }

                            @Override
                            public void d() {
                                super.d();
                            }

                            @Override
                            public void e() {
                                super.e();
                            }

                            @Override
                            public void f() {
                                super.f();
                            }
                        });
                    }
                }
            }
        }
    }

    private void showAutoPlayDialog(View view) {
        if (getActivity() != null) {
            try {

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(R.string.auto_play);
                // Preselects autoPlayOption. A choice writes only the separate next-auto flag on
                // resumePrefs.
                builder.setSingleChoiceItems(yesNoChoices, autoPlayOption, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The index changes along with the write, so reopening the dialog
                                // preselects the new choice without reloading the preference.
                                autoPlayOption = 0;
                                showSavedSnackbar();
                                resumePrefs.setNextAutoSetting(true);
                                break;
                            case 1:
                                autoPlayOption = 1;

                                resumePrefs.setNextAutoSetting(false);
                                showSavedSnackbar();
                                break;
                            default:
                                break;
                        }

                        // The dialog is dismissed for every value of which, including ones the
                        // switch ignores.
                        autoPlayDialog.dismiss();
                    }
                });

                autoPlayDialog = builder.create();
                autoPlayDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), "Some Error Occurs");
            }
        }
    }

    /**
     * Confirms a saved choice with a snackbar anchored on the settings list. The brightness and
     * auto-play dialogs use it; the resume dialog does not.
     */
    public void showSavedSnackbar() {
        AppUtils.showSnackbar(getActivity(), settingsList, getString(R.string.sett_saved));
    }


    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // With an empty back stack the press does nothing, so this screen closes only
                    // when it was added through a back-stack transaction.
                    int backStackCount = fragmentManager.getBackStackEntryCount();
                    if (backStackCount > 0) {
                        fragmentManager.popBackStack();
                    }
                }
            }
        });
    }


    private void showBrightnessDialog(final View view) {
        try {

            // The dialog takes its context from the clicked row. Index 0 saves true and index 1
            // saves false, following yesNoChoices.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("Remember Brightness of Video?");
            // Same pattern as auto play: only the remember-brightness flag is written, on
            // brightnessPrefs.
            builder.setSingleChoiceItems(yesNoChoices, brightnessOption, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            brightnessOption = 0;
                            brightnessPrefs.setRememberBright(true);
                            showSavedSnackbar();
                            break;
                        case 1:
                            brightnessOption = 1;
                            brightnessPrefs.setRememberBright(false);
                            showSavedSnackbar();
                            break;
                        default:
                            break;
                    }
                    brightnessDialog.dismiss();
                }
            });

            brightnessDialog = builder.create();
            brightnessDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getActivity(), "Some Error Occurs");
        }
    }

    private void showResumeDialog(View view) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("Resume");
            // Stores the strings that parseResumeOption reads back. For example, picking " Ask Me
            // First" (which = 2) saves "Ask", and the next time the view is created the parse
            // gives 2 again, so that row is preselected.
            builder.setSingleChoiceItems(resumeChoices, resumeOption, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            resumePrefs.setDefaultSetting("resume");
                            resumeOption = 0;

                            break;
                        case 1:
                            resumePrefs.setDefaultSetting("start");
                            resumeOption = 1;
                            break;
                        case 2:
                            resumePrefs.setDefaultSetting("Ask");
                            resumeOption = 2;
                            break;
                        default:
                            break;
                    }

                    resumeDialog.dismiss();
                }
            });

            resumeDialog = builder.create();
            resumeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getActivity(), "Some Error Occurs");
        }
    }


    private void bindViews(View view) {
        settingsList = (ListView) view.findViewById(R.id.lv_setting);
        backButton = (ImageView) view.findViewById(R.id.img_back_settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Order matters. The banner step sets appInstance and bannerContainer, bindViews must come
        // before the list and click steps, and createPrefs must come before the three loads. An
        // exception stops the remaining steps and is reported by toast, and the partly set-up view
        // is still returned.
        try {
            loadAdMobBanner(view);
            bindViews(view);
            createPrefs();
            bindBackButton();
            populateList();
            loadResumeSetting();
            loadBrightnessSetting();
            loadAutoPlaySetting();
            bindItemClicks();

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(getActivity(), "Some Error Occurs");
        }

        return view;
    }

    /**
     * Adds nothing to the superclass; settings are read only when the view is created.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
