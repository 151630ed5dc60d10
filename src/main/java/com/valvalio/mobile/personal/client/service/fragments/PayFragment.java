/*
 * Shows a grid of payment shortcuts built from the paying_arrays string-array resource. A tap
 * opens the payment screen for the "pay" action. The entries are parsed into billFunctions the
 * first time a view is created. Because the list is a field, a later onCreateView on the same
 * instance reuses it instead of parsing again. A tap with no logged-in user starts LoginActivity
 * through the host activity instead.
 */
package com.valvalio.mobile.personal.client.service.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.common.adapter.GridLauncherAdapter;
import com.valvalio.mobile.personal.client.common.model.LauncherInfo;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.service.activity.pay.MPayActivity;

import java.util.ArrayList;

public class PayFragment extends Fragment {
	private ArrayList<LauncherInfo> billFunctions = new ArrayList<LauncherInfo>();
	private GridView billGridView;
	private GridLauncherAdapter billAdapter;
	/**
	 * Recorded on every tap, before the login check, so the tapped position is kept even when
	 * login is started instead.
	 */
	private int selectedPosition = -1;

	public static PayFragment newInstance() {
		PayFragment fragment = new PayFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.pay_fragment, container, false);

		billGridView = (GridView) view.findViewById(R.id.bill_grid);

		billAdapter = new GridLauncherAdapter(getActivity(), billFunctions);
		billGridView.setAdapter(billAdapter);

		billGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				selectedPosition = position;
				if (HDApplication.user == null) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					// Started through the host activity with request code 105, so the result is
					// delivered to the activity rather than to this fragment.
					getActivity().startActivityForResult(intent, 105);
				} else {
					LauncherInfo info = (LauncherInfo) billGridView
							.getItemAtPosition(position);
					// Only the "pay" action does anything; any other action string is ignored.
					if (info.action.equals("pay")) {
						startActivity(new Intent(getActivity(),
								MPayActivity.class));
					}
				}
			}
		});
		// Guards against appending a second copy of every entry when the view is recreated.
		if (billFunctions.size() <= 0) {
			billFuncQuery();
		}
		return view;
	}

	/**
	 * Each array item is "label,drawableName,action". For example, "A,icon_a,pay" gives the label
	 * A, the drawable resource named icon_a, and the action pay. Every item needs at least three
	 * comma-separated fields. A single space as the second field leaves the entry without an icon.
	 */
	private void billFuncQuery() {
		final String[] strAry = getResources()
				.getStringArray(R.array.paying_arrays);
		final int count = strAry.length;
		for (int i = 0; i < count; i++) {
			String[] tempAry = strAry[i].split(",");
			LauncherInfo info = new LauncherInfo();
			info.label = tempAry[0];
			if (!" ".equals(tempAry[1])) {
				info.drawable = getResources().getDrawable(
						getResources().getIdentifier(tempAry[1], "drawable",
								getActivity().getPackageName()));
			}
			info.action = tempAry[2];
			billFunctions.add(info);
		}
		// Called once after all entries are added, so the grid redraws with the full set.
		billAdapter.notifyDataSetChanged();
	}
}
