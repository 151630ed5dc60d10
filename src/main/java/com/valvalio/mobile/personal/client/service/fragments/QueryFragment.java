/*
 * Shows two grids of query shortcuts, one for call and balance queries and one for business
 * queries. Each grid is filled from its own string-array resource and has its own click listener.
 * A listener maps the tapped entry's action string to an activity. When no user is logged in, it
 * starts LoginActivity through the host activity instead. Both lists are fields and are parsed
 * only while empty. A view recreated on the same instance therefore shows the existing entries
 * without duplicating them.
 */
package com.valvalio.mobile.personal.client.service.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.common.adapter.GridLauncherAdapter;
import com.valvalio.mobile.personal.client.common.model.LauncherInfo;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.service.activity.query.BalanceActivity;
import com.valvalio.mobile.personal.client.service.activity.query.BillActivity;
import com.valvalio.mobile.personal.client.service.activity.query.DetailBillQuery;
import com.valvalio.mobile.personal.client.service.activity.query.OrderedOfferActivity;
import com.valvalio.mobile.personal.client.service.activity.query.RecordActivity;
import com.valvalio.mobile.personal.client.service.activity.query.RemainActivity;
import com.valvalio.mobile.personal.util.ScrollGridView;

import java.util.ArrayList;

public class QueryFragment extends Fragment {
	private ArrayList<LauncherInfo> callFunctions = new ArrayList<LauncherInfo>();
	private ArrayList<LauncherInfo> businessFunctions = new ArrayList<LauncherInfo>();
	private ScrollGridView callGridView, businessGridView;
	private GridLauncherAdapter callAdapter, businessAdapter;
	/**
	 * Set only by the business grid's listener; taps on the call grid leave it unchanged.
	 */
	private int selectedPosition = -1;

	public static QueryFragment newInstance() {
		QueryFragment fragment = new QueryFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.query_fragment, container, false);

		callGridView = (ScrollGridView) view
				.findViewById(R.id.calls_inquiry_grid);
		businessGridView = (ScrollGridView) view
				.findViewById(R.id.business_inquiry_grid);
		callGridView.setHaveScrollbar(false);
		businessGridView.setHaveScrollbar(false);

		callAdapter = new GridLauncherAdapter(getActivity(), callFunctions);
		businessAdapter = new GridLauncherAdapter(getActivity(),
				businessFunctions);

		callGridView.setAdapter(callAdapter);
		businessGridView.setAdapter(businessAdapter);

		// Handles the actions "remain", "orderedoffer", "detailquery" and "orderquery". Both
		// "remain" and "orderquery" open RemainActivity. An action matching none of these does
		// nothing.
		businessGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				selectedPosition = position;
				if (HDApplication.user == null) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					// Request code 105 goes through the host activity, so the login result arrives
					// in the activity's onActivityResult.
					getActivity().startActivityForResult(intent, 105);
				} else {
					LauncherInfo info = (LauncherInfo) businessGridView
							.getItemAtPosition(position);
					// 剩余流量/话费
					if (info.action.equals("remain")) {
						startActivity(new Intent(getActivity(),
								RemainActivity.class));
					}
					// 已订业务
					if (info.action.equals("orderedoffer")) {
						startActivity(new Intent(getActivity(),
								OrderedOfferActivity.class));
					}
					// 详单查询
					if (info.action.equals("detailquery")) {
						startActivity(new Intent(getActivity(),
								DetailBillQuery.class));

					}
					// 业务办理查询
					if (info.action.equals("orderquery")) {
						startActivity(new Intent(getActivity(),
								RemainActivity.class));
					}
				}
			}
		});
		// Handles the actions "record", "balance" and "billquery". Any other action string is
		// ignored.
		callGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (HDApplication.user == null) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					getActivity().startActivityForResult(intent, 105);
				} else {
					LauncherInfo info = (LauncherInfo) callGridView
							.getItemAtPosition(position);
					// 充值记录
					if (info.action.equals("record")) {
						startActivity(new Intent(getActivity(),
								RecordActivity.class));
					}
					// 话费剩余
					if (info.action.equals("balance")) {
						startActivity(new Intent(getActivity(),
								BalanceActivity.class));
					}
					// 话费查询
					if (info.action.equals("billquery")) {
						startActivity(new Intent(getActivity(),
								BillActivity.class));
					}
				}
			}
		});

		// Each list is filled independently, so one being non-empty does not stop the other from
		// loading.
		if (callFunctions.size() <= 0) {
			callsFuncQuery();
		}
		if (businessFunctions.size() <= 0) {
			businessFuncQuery();
		}

		return view;
	}

	/**
	 * Parses query_calls_arrays in the "label,drawableName,action" form. A single space as the
	 * drawable field means no icon. Each item needs at least three comma-separated fields.
	 */
	private void callsFuncQuery() {
		final String[] strAry = getResources().getStringArray(
				R.array.query_calls_arrays);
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
			callFunctions.add(info);
		}
		callAdapter.notifyDataSetChanged();
	}

	/**
	 * Same parsing as callsFuncQuery but for query_business_arrays. A change to the item format
	 * must be made in both methods.
	 */
	private void businessFuncQuery() {
		final String[] strAry = getResources().getStringArray(
				R.array.query_business_arrays);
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
			businessFunctions.add(info);
		}
		businessAdapter.notifyDataSetChanged();
	}
}
