package com.valvalio.mobile.personal.client.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.service.fragments.DealFragment;
import com.valvalio.mobile.personal.client.service.fragments.PayFragment;
import com.valvalio.mobile.personal.client.service.fragments.QueryFragment;

/**
 * 业务标签页: three tabs (查询, 办理, 缴费) over one container that shows QueryFragment,
 * DealFragment or PayFragment.
 * support-v4 r7 has no child FragmentManager, so the page goes into this fragment's container
 * through the activity's FragmentManager, and is removed again when this tab is left.
 */
public class ServiceFragment extends Fragment implements View.OnClickListener {

	private TextView[] tabs = new TextView[3];

	/** The page shown, kept while the view is re-created. */
	private int current = 0;

	public ServiceFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.service_fragment, container, false);
		tabs[0] = (TextView) view.findViewById(R.id.service_tab_query);
		tabs[1] = (TextView) view.findViewById(R.id.service_tab_deal);
		tabs[2] = (TextView) view.findViewById(R.id.service_tab_pay);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The view is in the activity now, so the activity's FragmentManager finds the container.
		// A page still there (the activity only restarted) is kept.
		if (getFragmentManager().findFragmentById(R.id.service_content) == null) {
			showPage(current);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i] && i != current) {
				showPage(i);
			}
		}
	}

	private void showPage(int index) {
		current = index;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.appui_tab_text_selected : R.color.appui_tab_text));
		}
		Fragment page;
		if (index == 1) {
			page = DealFragment.newInstance();
		} else if (index == 2) {
			page = PayFragment.newInstance();
		} else {
			page = QueryFragment.newInstance();
		}
		getFragmentManager().beginTransaction()
				.replace(R.id.service_content, page).commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detached by the tab host: the page goes too, as it lives in the activity's FragmentManager.
		if (isDetached()) {
			Fragment page = getFragmentManager().findFragmentById(R.id.service_content);
			if (page != null) {
				getFragmentManager().beginTransaction().remove(page)
						.commitAllowingStateLoss();
			}
		}
	}
}
