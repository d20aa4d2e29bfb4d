/*
 * Settings screen with four switches and a language spinner, all backed by SessionPrefs.
 * onViewCreated builds the language list, then initViews loads a native ad, sets each switch from
 * its stored value before attaching listeners, and selects the stored language. A switch change
 * stops NetworkService, writes the matching preference and starts the service again with the
 * foreground action. Choosing a different language stores it, applies the locale and restarts
 * MainActivity, closing the current activity stack.
 */
package com.smart.internet.speed.meter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.smart.internet.speed.meter.utility.LocaleHelper;
import com.smart.internet.speed.meter.utility.OptionItem;
import com.smart.internet.speed.meter.utility.SessionPrefs;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private SessionPrefs prefs;
    private NativeExpressAdView adView;
    SwitchCompat upDownSwitch;
    SwitchCompat stopSwitch;
    SwitchCompat hideNotificationSwitch;
    SwitchCompat networkPanelSwitch;
    private Spinner languageSpinner;
    private ArrayList<OptionItem> languages;


    /**
     * Returns the index of the first entry whose value equals the stored language code, or 0
     * (English) when none matches; for example, a stored "pt" gives 2.
     */
    private int selectedLanguageIndex() {
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).getValue().equals(prefs.getLanguage())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * The order sets the spinner positions: en 0, in 1, pt 2, hi 3, th 4. The list must be built
     * before initViews, which hands it to the spinner adapter and to selectedLanguageIndex.
     */
    private void buildLanguageList() {
        languages = new ArrayList<>();


        languages.add(new OptionItem("English", "en"));
        languages.add(new OptionItem("bahasa Indonesia", "in"));
        languages.add(new OptionItem("Português", "pt"));
        languages.add(new OptionItem("हिंदी", "hi"));
        languages.add(new OptionItem("ไทย", "th"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    public void initViews(View view) {
        adView = (NativeExpressAdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        prefs = new SessionPrefs(getActivity());
        languageSpinner = (Spinner) view.findViewById(R.id.spLanguage);
        upDownSwitch = (SwitchCompat) view.findViewById(R.id.swUpDown);
        stopSwitch = (SwitchCompat) view.findViewById(R.id.swStop);
        hideNotificationSwitch = (SwitchCompat) view.findViewById(R.id.swHideNotificaiton);
        networkPanelSwitch = (SwitchCompat) view.findViewById(R.id.swNP);

        // Checked states are set before the listeners are attached, so loading the stored values
        // does not restart the service.
        upDownSwitch.setChecked(prefs.isShowDownSpeed());
        hideNotificationSwitch.setChecked(prefs.isLockNotification());
        networkPanelSwitch.setChecked(prefs.isShowNp());
        stopSwitch.setChecked(prefs.isStop());

        upDownSwitch.setOnCheckedChangeListener(this);
        stopSwitch.setOnCheckedChangeListener(this);
        hideNotificationSwitch.setOnCheckedChangeListener(this);
        networkPanelSwitch.setOnCheckedChangeListener(this);

        // The adapter shows each OptionItem through its toString(), using row_day for both the
        // closed spinner and its dropdown.
        ArrayAdapter<OptionItem> languageSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_day, languages);
        languageSpinnerAdapter.setDropDownViewResource(R.layout.row_day);
        languageSpinner.setAdapter(languageSpinnerAdapter);
        // The selection is set before the listener is attached, but a spinner can still report its
        // first selection later; onItemSelected ignores it when it matches the stored language.
        languageSpinner.setSelection(selectedLanguageIndex());
        languageSpinner.setOnItemSelectedListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildLanguageList();
        initViews(view);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Stop the service, store the changed setting, then start it again
        Intent intentService = new Intent(getActivity(), NetworkService.class);
        getActivity().stopService(new Intent(intentService));
        // The changed switch is found by identity, so each of the four switches updates only its
        // own preference.
        if (upDownSwitch == buttonView) {
            prefs.setShowDownSpeed(isChecked);

        } else if (stopSwitch == buttonView) {

            prefs.setStop(isChecked);
        }else  if(hideNotificationSwitch==buttonView)
        {
            prefs.setLockNotification(isChecked);
        }
        else  if(networkPanelSwitch==buttonView)
        {
            prefs.setShowNp(isChecked);
        }
        // Only the start intent carries this action; stopService was given a plain copy made
        // before the action was set.
        intentService.setAction("com.best.internet.speed.meter.action.startforeground");
        getActivity().startService(intentService);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent == languageSpinner) {
            // Acts only when the chosen code differs from the stored one, so the initial callback
            // for the stored language does nothing. If the stored code is not in the list, index 0
            // is selected; "en" then differs, so English is stored and the app restarts once,
            // after which the codes match.
            if (!prefs.getLanguage().equals(languages.get(languageSpinner.getSelectedItemPosition()).getValue())) {
                prefs.setLanguage(languages.get(languageSpinner.getSelectedItemPosition()).getValue());
                new LocaleHelper(getActivity()).setLocale(prefs.getLanguage());
                Intent intent = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(intent);
                // finishAffinity closes this activity and those below it in the task, leaving the
                // newly started MainActivity, which is built under the new locale.
                getActivity().finishAffinity();
            }
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // adView is null until initViews runs, so each ad lifecycle call is guarded.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }
}
