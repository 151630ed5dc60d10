/*
 * Shows one month's recharge records for the logged-in user in a list. The owner sets the month
 * label, the query date and a flag through the setters before the fragment runs. onCreateView
 * binds the bills list to an adapter, and lazyLoad then starts a background query whose result
 * refills that same list. A failed reply with error code 12234 logs the user out and opens the
 * login screen.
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
import com.valvalio.mobile.personal.client.service.adapter.BillqueryListAdapter;
import com.valvalio.mobile.personal.client.service.model.BillInfo;
import com.valvalio.mobile.personal.client.service.model.CxfyVO;
import com.valvalio.mobile.personal.client.service.svc.query.impl.RecordSvcImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录 fragment
 * 
 */
public class BillFragment extends BaseFragment {
  private ListView list;

  private TextView desc;

  /**
   * Inserted into the heading text, so it must be set before the view is created.
   */
  private String mon;

  /**
   * Decides whether loading shows the small progress dialog.
   */
  private boolean flag;

  private BillqueryListAdapter adapter;

  /**
   * The same list instance is handed to the adapter, so rows change on screen only after the list
   * is modified and notifyDataSetChanged is called.
   */
  private List<CxfyVO> bills = new ArrayList<CxfyVO>();

  /**
   * Query date passed to queryRecord; it must be set before lazyLoad.
   */
  private String date;

  public BillFragment() {
  }

  public static BillFragment newInstance() {
    BillFragment fragment = new BillFragment();
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.bill_fragment, container, false);
    desc = (TextView) view.findViewById(R.id.bill_desc);
    list = (ListView) view.findViewById(R.id.bill_list);
    init();
    return view;
  }

  private void init() {
    // Without a logged-in user at view creation, no adapter is attached and the list stays empty.
    if (HDApplication.user != null) {
      desc.setText("您" + mon + "份的充值记录如下");
      adapter = new BillqueryListAdapter(getActivity(), bills);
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
   * Runs the record query off the main thread and refills bills with the reply's billDetail
   * entries. The parameter only controls the progress dialog, which opens before the request and
   * closes when the result arrives.
   */
  public void loadData(final boolean flag) {
    new EveAsyncTask(null) {

      @Override
      protected void onPreExecute() {
        // The cast requires the host activity to be an HDBaseActivity.
        if (flag) {
          ((HDBaseActivity) getActivity()).startProgressDialogSmall();
        }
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
        HDJSONBean json = (HDJSONBean) data;
        if (json != null) {
          if (json.isSuccess()) {
            // 清空之前的记录
            if (bills.size() > 0) {
              // Notifying right after the clear keeps the adapter in step with the emptied list
              // before the refill, so a reload never stacks duplicates.
              bills.clear();
              adapter.notifyDataSetChanged();
            }
            BillInfo info = json.dataToObject("billInfo", BillInfo.class);
            bills.addAll(json.dataToObjectList("billDetail", CxfyVO.class));
            if (bills != null && bills.size() > 0) {
              for (int i = 0; i < bills.size(); i++) {
                CxfyVO billDetail=new CxfyVO();
                billDetail.itemName = bills.get(i).itemName;
              }
              adapter.notifyDataSetChanged();
             
            }
          }
          else {
            // String.valueOf makes the comparison work whatever type getErrCode returns. On this
            // code the stored user and cookies are dropped and the login screen opens; the error
            // message toast follows for every failed reply.
            if (String.valueOf(json.getErrCode()).equals("12234")) {
              HDApplication.user = null;
              EveApplication.cookies.clear();
              Intent intent = new Intent(getActivity(), LoginActivity.class);
              startActivity(intent);
            }
            Toast.makeText(getActivity(), json.getErrMsg(), Toast.LENGTH_SHORT).show();
          }
        }
      }

      @Override
      protected Object doInBackground() throws HttpException {
        RecordSvcImpl imp = new RecordSvcImpl();
        // Reads HDApplication.user.phoneNum on the background thread, so a logged-in user is
        // required.
        HDJSONBean json = imp.queryRecord(HDApplication.user.phoneNum, date);
        String str = json.toString();
        System.out.println("=========入参" + str);
        return json;
      }
    }.execute();
  }

  /**
   * Forwards the flag, so the progress dialog appears only when setFlag was given true.
   */
  @Override
  protected void lazyLoad() {
    if (flag) {
      loadData(true);
    }
    else {
      loadData(false);
    }
  }
}
