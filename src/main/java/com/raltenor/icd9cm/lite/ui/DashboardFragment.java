/*
 * Builds the home dashboard: six buttons, each of which logs a click event labelled with its
 * destination and then opens that screen through Util's navigation helpers.
 */
package com.raltenor.icd9cm.lite.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.util.AnalyticsUtils;
import com.raltenor.icd9cm.lite.util.Util;

public class DashboardFragment extends Fragment {

	/**
	 * Events use category "Home Screen Dashboard", action "Click" and value 0; only the label
	 * varies per button.
	 */
	public void fireTrackerEvent(String label) {
		AnalyticsUtils.getInstance(getActivity()).trackEvent(
				"Home Screen Dashboard", "Click", label, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The screen each button opens is set by the label and Util call in its handler, not by
		// its id; for example, home_btn_schedule opens Browse.
		View root = inflater.inflate(R.layout.fragment_dashboard, container);

		root.findViewById(R.id.home_btn_schedule).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// In every handler, logging comes before navigation.
						fireTrackerEvent("Browse");
						Util.goBrowse(getActivity());
					}
				});

		root.findViewById(R.id.home_btn_sessions).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fireTrackerEvent("Search");
						Util.goSearch(getActivity());
					}
				});

		root.findViewById(R.id.home_btn_starred).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fireTrackerEvent("Favorites");
						Util.goFavorites(getActivity());
					}
				});

		root.findViewById(R.id.home_btn_vendors).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fireTrackerEvent("Settings");
						Util.goSettings(getActivity());
					}
				});

		root.findViewById(R.id.home_btn_map).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fireTrackerEvent("History");
						Util.goHistory(getActivity());
					}
				});

		root.findViewById(R.id.home_btn_office_hours).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fireTrackerEvent("About");
						Util.goAbout(getActivity());
					}
				});

		return root;
	}
}
