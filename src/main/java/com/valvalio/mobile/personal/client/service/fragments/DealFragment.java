/*
 * Shows a grid of business-handling shortcuts built from the string array deal_arrays and opens
 * the matching screen when one is tapped. dealFuncQuery turns each array entry into a LauncherInfo
 * and appends it to the list the grid adapter shares. The click handler sends users who are not
 * logged in to the login screen. For logged-in users it starts the activity named by the entry's
 * action.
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
import com.valvalio.mobile.personal.client.service.activity.deal.AddBagActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.InternationDistanceActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.InternationRomaActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.NumberLossActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.offerChange.HodoEmploeOfferChange;

import java.util.ArrayList;

/**
 * 业务办理 Fragment
 * 
 */
public class DealFragment extends Fragment {

  private GridView dealGridView;

  /**
   * 业务办理功能适配器
   */
  private GridLauncherAdapter dealAdapter;

  /**
   * 业务办理功能对象集合
   */
  private ArrayList<LauncherInfo> dealFunctions = new ArrayList<LauncherInfo>();

  private int selectedPosition = -1;

  public DealFragment() {
  }

  public static DealFragment newInstance() {
    DealFragment fragment = new DealFragment();
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.deal_fragment, container, false);
    dealGridView = (GridView) view.findViewById(R.id.deal_grid);
    // The adapter keeps the same dealFunctions list, so entries added later appear after
    // notifyDataSetChanged.
    dealAdapter = new GridLauncherAdapter(getActivity(), dealFunctions);
    dealGridView.setAdapter(dealAdapter);
    dealGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectedPosition = position;
        LauncherInfo info = (LauncherInfo) dealGridView.getItemAtPosition(position);
        // Login is started for result from the host activity with request code 105, so that
        // activity, not this fragment, receives the result.
        if (HDApplication.user == null) {
          Intent intent = new Intent(getActivity(), LoginActivity.class);
          getActivity().startActivityForResult(intent, 105);
        }
        else {
          // Action strings are matched exactly, and an action matching none of the five checks
          // does nothing.
          if (info.action.equals("addbag")) {
            startActivity(new Intent(getActivity(), AddBagActivity.class));
          }
          if (info.action.equals("loss")) {
            startActivity(new Intent(getActivity(), NumberLossActivity.class));
          }
          if (info.action.equals("distance")) {
            startActivity(new Intent(getActivity(), InternationDistanceActivity.class));
          }
          if (info.action.equals("roam")) {
            startActivity(new Intent(getActivity(), InternationRomaActivity.class));
          }
          if (info.action.equals("changeoffer")) {
            startActivity(new Intent(getActivity(), HodoEmploeOfferChange.class));
          }
        }
      }
    });

    // The list is a field, so when the view is recreated on the same instance, the existing
    // entries are not added a second time.
    if (dealFunctions.size() <= 0) {
      dealFuncQuery();
    }
    return view;
  }

  private void dealFuncQuery() {
    // Each entry has the form label,drawableName,action. An entry with fewer than three
    // comma-separated parts throws when its parts are read.
    String[] strAry = getResources().getStringArray(R.array.deal_arrays);
    int count = strAry.length;
    for (int i = 0; i < count; i++) {
      String str = strAry[i];
      String[] tempAry = str.split(",");
      LauncherInfo info = new LauncherInfo();
      info.label = tempAry[0];
      // A single space as the second part means no icon. Any other value must name a drawable in
      // the app package, because getIdentifier returns 0 for an unknown name and getDrawable then
      // throws.
      if (!" ".equals(tempAry[1])) {
        info.drawable =
            getResources().getDrawable(
                getResources().getIdentifier(tempAry[1], "drawable",
                    getActivity().getPackageName()));
      }
      info.action = tempAry[2];
      dealFunctions.add(info);
    }
    // Redraws the grid once, after all entries have been added.
    dealAdapter.notifyDataSetChanged();
  }

}
