/*
 * Shows a user's top-up records for one month in a list. onCreateView binds an adapter over the
 * records field, but only when a user is logged in. lazyLoad then calls loadData, which fetches
 * the records for the user's phone number and date on a background task and refills that same
 * list. date is sent in the request and mon appears in the header text, so setDate and setMon must
 * be called before loading. Error code 12234 clears the session and opens LoginActivity.
 */
package com.valvalio.mobile.personal.client.service.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.service.adapter.RecordListAdatpter;
import com.valvalio.mobile.personal.client.service.model.ChargeRecord;
import com.valvalio.mobile.personal.client.service.svc.query.impl.RecordSvcImpl;

import java.util.ArrayList;

public class RecordFragment extends BaseFragment {
	private TextView desc;
	private String mon;
	private String date;
	/**
	 * Owned by this fragment and shared with the adapter, so it is changed in place and followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<ChargeRecord> records = new ArrayList<ChargeRecord>();
	private RecordListAdatpter adapter;
	private boolean flag;
	private ListView list;

	public static RecordFragment newInstance() {
		RecordFragment fragment = new RecordFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_record_fragment, container,
				false);
		desc = (TextView) view.findViewById(R.id.record_desc);
		list = (ListView) view.findViewById(R.id.record_list);
		init();
		return view;
	}

	/**
	 * loadData needs both the adapter created here and HDApplication.user.
	 */
	private void init() {
		if (HDApplication.user != null) {
			adapter = new RecordListAdatpter(getActivity(), records);
			list.setAdapter(adapter);
		}
	}

	public void setMon(String mon) {
		this.mon = mon;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * The flag parameter shadows the field. When it is true, the host activity must be an
	 * HDBaseActivity for the progress dialog calls.
	 */
	public void loadData(final boolean flag) {
		EveAsyncTask task = new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
				if (flag) {
					((HDBaseActivity) getActivity()).startProgressDialogSmall();
				}
			};

			@Override
			protected Object doInBackground() throws HttpException {
				// Runs off the main thread and reads HDApplication.user and date at the moment the
				// task executes.
				HDJSONBean json = new RecordSvcImpl().queryRecord(
						HDApplication.user.phoneNum, date);
				return json;
			}

			@Override
			protected void onPostExecute(Object data) {
				// The user has left the screen: nothing is left to show this on.
				if (getActivity() == null) {
					return;
				}
				if (flag) {
					((HDBaseActivity) getActivity()).stopProgressDialogSmall();
				}
				// A null response is dropped silently: no message and no list change.
				HDJSONBean json = (HDJSONBean) data;
				if (json != null) {
					if (json.isSuccess()) {
						// The "no records" header is written first. It is replaced below if the
						// response contains entries.
						if (records.size() > 0) {
							// Clearing first keeps a reload from appending a second copy of the
							// records.
							records.clear();
							adapter.notifyDataSetChanged();
						}
						desc.setText("您" + mon + "无充值记录");
						records.addAll(json
								.dataToObjectList("recordList",
										ChargeRecord.class));
						if (records != null && records.size() > 0) {
							desc.setText("您" + mon + "份的充值记录如下");
							ChargeRecord record;
							for (int i = 0; i < records.size(); i++) {
								record = new ChargeRecord();
								record.chargeAmount = records.get(i).chargeAmount;
								record.chargeTime = records.get(i).chargeTime;
								record.chargeMethod = records.get(i).chargeMethod;
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						// The error code is compared as text. For "12234", the stored user and
						// cookies are cleared and LoginActivity is started. The error message
						// toast is shown in every failure case.
						if (String.valueOf(json.getErrCode()).equals("12234")) {
							HDApplication.user = null;
							EveApplication.cookies.clear();
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						}
						Toast.makeText(getActivity(), json.getErrMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		task.execute();
	}

	@Override
	protected void lazyLoad() {
		// Passes the field through unchanged, so this is loadData(flag).
		if (flag) {
			loadData(true);
		} else {
			loadData(false);
		}
	}
}
