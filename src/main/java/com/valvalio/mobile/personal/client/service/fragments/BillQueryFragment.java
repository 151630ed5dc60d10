/*
 * Shows a monthly bill for the logged-in user: a heading with the month, a total, and a list of
 * the second-level bill items only. lazyLoad uses the flag from setFlag to pick one of two
 * background queries. loadCurrentBill asks BillSvcImpl for the current bill without a date, and
 * loadData asks for the bill of the date given to setDate. Both refill the records list shared
 * with the adapter and set the total field from payFee. On error code 12234 both drop the stored
 * user and cookies and open the login screen. The setters must run before lazyLoad.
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
import com.valvalio.mobile.personal.client.service.model.CxfyVO;
import com.valvalio.mobile.personal.client.service.svc.query.impl.BillSvcImpl;

import java.util.ArrayList;

/**
 * 话费查询 fragment
 * 
 */
public class BillQueryFragment extends BaseFragment {
  private ListView list;

  private TextView desc;

  private String mon;

  /**
   * True selects the current bill in lazyLoad and also turns on the progress dialog inside
   * loadCurrentBill.
   */
  private boolean flag;

  private BillqueryListAdapter adapter;

  /**
   * The billInfo object parsed from the latest reply.
   */
  private CxfyVO vo;

  /**
   * Two characters cut from index 4 up to 6 of a month string: "201503" gives "03".
   */
  private String yue;

  /**
   * payFee from the latest reply; null hides the total field.
   */
  private String heji;

  /**
   * Shared by reference with the adapter and holds only items whose itemLevel is "2".
   */
  private ArrayList<CxfyVO> records = new ArrayList<CxfyVO>();

  /**
   * Query date for loadData. It is also the heading-month fallback in loadCurrentBill, which needs
   * it to have at least six characters.
   */
  private String date;

  private CxfyVO vo1;

  private TextView tota_fee;

  private String itemlevel;

  public BillQueryFragment() {
  }

  public static BillQueryFragment newInstance() {
    BillQueryFragment fragment = new BillQueryFragment();
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.bill_query_fragment, container, false);
    desc = (TextView) view.findViewById(R.id.record_desc);
    tota_fee = (TextView) view.findViewById(R.id.tota_fee);
    list = (ListView) view.findViewById(R.id.record_list);
    init();
    return view;
  }

  private void init() {
    if (HDApplication.user != null) {
      adapter = new BillqueryListAdapter(getActivity(), records);
      list.setAdapter(adapter);
    }
  }

  public void setMon(String mon) {
    this.mon = mon;
  }

  public void setDate(String date) {
    this.date = date;
    System.out.println("===========时间1=" + date);
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  /**
   * Fetches the bill for date. The progress dialog opens on every call, whatever value is passed.
   */
  public void loadData(final boolean flag) {
    new EveAsyncTask(null) {

      @Override
      protected void onPreExecute() {
        ((HDBaseActivity) getActivity()).startProgressDialogSmall();
      }

      @Override
      protected void onPostExecute(Object data) {
        // The user has left the screen: nothing is left to show this on.
        if (getActivity() == null) {
          return;
        }
        ((HDBaseActivity) getActivity()).stopProgressDialogSmall();
        HDJSONBean json = (HDJSONBean) data;
        if (json != null) {
          if (json.isSuccess()) {
            // 清空之前的记录
            if (records.size() > 0) {
              records.clear();
              adapter.notifyDataSetChanged();
            }
            // vo.month must be non-null and at least six characters long here, or the substring
            // throws.
            vo = json.dataToObject("billInfo", CxfyVO.class);
            yue = vo.month.substring(4, 6);
            heji = vo.payFee;
            // The heading reads as the month's total spend and is followed by the total field.
            desc.setText("您" + yue + "月总消费:");
            // A missing total hides the total field; a later total shows it again.
            if (heji == null) {
              tota_fee.setVisibility(View.GONE);
            }
            else {
              tota_fee.setVisibility(View.VISIBLE);
              tota_fee.setText(heji + "元");
            }
            // 只显示二级账目
            ArrayList<CxfyVO> showrecordsList = new ArrayList<CxfyVO>();
            ArrayList<CxfyVO> recordsList = (ArrayList) json.dataToObjectList("billDetail", CxfyVO.class);
            for (int i = 0; i < recordsList.size(); i++) {
              // "2".equals tolerates a null itemLevel, and such an item is simply skipped.
              if ("2".equals(recordsList.get(i).itemLevel)) {
                showrecordsList.add(recordsList.get(i));
              }
            }
            // Only the filtered items reach the shared list, and one notify then redraws it.
            records.addAll(showrecordsList);
            if (records != null && records.size() > 0) {
              for (int i = 0; i < records.size(); i++) {
                CxfyVO vo1 = new CxfyVO();
                vo1.itemName = records.get(i).itemName;
                vo1.totalFee = records.get(i).totalFee;
              }
              adapter.notifyDataSetChanged();
            }
          }
          else {
            // String.valueOf makes the comparison independent of getErrCode's return type. Logout
            // happens only on this code, but the toast shows for every failure.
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
        BillSvcImpl imp = new BillSvcImpl();
        // Reads HDApplication.user.phoneNum, so a logged-in user is required.
        HDJSONBean json = imp.queryBill(HDApplication.user.phoneNum, date);
        System.out.println("===========时间2" + date);
        return json;
      }
    }.execute();
  }

  /**
   * Fetches the current bill with no date. The heading changes only when the reply's billInfo has
   * no month; it is then built from date, and otherwise keeps its earlier text.
   */
  public void loadCurrentBill() {
    new EveAsyncTask(null) {

      @Override
      protected void onPreExecute() {
        if (flag) {
          ((HDBaseActivity) getActivity()).startProgressDialogSmall();
        }
      }

      @Override
      protected void onPostExecute(Object data) {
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
            if (records.size() > 0) {
              records.clear();
              adapter.notifyDataSetChanged();
            }
            vo = json.dataToObject("billInfo", CxfyVO.class);
            // With date "201503" and no month in the reply, the heading shows month "03".
            if (vo.month == null) {
              yue = date.substring(4, 6);
              desc.setText("您" + yue + "月实时账单:");
            }
            heji = vo.payFee;
            if (heji == null) {
              tota_fee.setVisibility(View.GONE);
            }
            else {
              tota_fee.setVisibility(View.VISIBLE);
              tota_fee.setText(heji + "元");
            }

            // 只显示二级账目
            ArrayList<CxfyVO> showrecordsList = new ArrayList<CxfyVO>();
            ArrayList<CxfyVO> recordsList = (ArrayList) json.dataToObjectList("billDetail", CxfyVO.class);
            for (int i = 0; i < recordsList.size(); i++) {
              if ("2".equals(recordsList.get(i).itemLevel)) {
                showrecordsList.add(recordsList.get(i));
              }
            }
            records.addAll(showrecordsList);
            if (records != null && records.size() > 0) {
              for (int i = 0; i < records.size(); i++) {
                CxfyVO vo1 = new CxfyVO();
                itemlevel = records.get(i).itemLevel;
                System.out.println("~~~~~~~~~~~itemlevel=" + itemlevel);
                if (itemlevel.equals("2")) {
                  vo1.itemName = records.get(i).itemName;
                  vo1.totalFee = records.get(i).totalFee;
                }
              }
              adapter.notifyDataSetChanged();
            }
          }
          else {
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
        BillSvcImpl imp = new BillSvcImpl();
        // The one-argument queryBill takes only the phone number; the printed date has no part in
        // this request.
        HDJSONBean json = imp.queryBill(HDApplication.user.phoneNum);
        System.out.println("===========时间2" + date);
        return json;
      }
    }.execute();

  }

  /**
   * Flag true loads the current bill with its dialog; false loads the bill for the date set
   * through setDate.
   */
  @Override
  protected void lazyLoad() {
    if (flag) {
      loadCurrentBill();
    }
    else {
      loadData(false);
    }
  }
}
