/*
 * Lists call records for the billing cycle passed in the starting intent's "date" extra. onCreate
 * binds the views and calls loadData. loadData queries records for the user's phone and that cycle
 * in the background and reverses their order. It then copies them into productList and hands that
 * list to a new adapter. An empty reply shows the no-record notice instead, and a null or failed
 * reply changes nothing on screen.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.adapter.CallDetailAdapter;
import com.valvalio.mobile.personal.client.service.model.CallDetailPara;
import com.valvalio.mobile.personal.client.service.svc.query.impl.OrderedOfferSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallDetail extends HDBaseActivity implements View.OnClickListener {

    private LinearLayout null_remind;

    private TextView null_remind_text;

    private ListView record_list;

    /**
     * Holds the parsed records of the latest reply, reversed in place.
     */
    private List<CallDetailPara> list;

    /**
     * The list the adapter displays; forkList clears and refills this same instance rather than
     * replacing it.
     */
    private List<CallDetailPara> productList = new ArrayList<CallDetailPara>();

    private CallDetailAdapter callDetailAdapter;

    private String billCycle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_detail);
        record_list = (ListView) findViewById(R.id.record_list);
        null_remind = (LinearLayout) findViewById(R.id.null_remind);
        null_remind_text = (TextView) findViewById(R.id.null_remind_text);
        CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
        title.setTitle("通话详单");
        findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_linear).setOnClickListener(this);
        // getStringExtra returns null when the extra is absent, and the value goes to the query
        // unchanged either way.
        billCycle = getIntent().getStringExtra("date");
        loadData(true);

    }

    /**
     * Replaces productList's content with the given records; a null or empty input leaves the
     * earlier content in place.
     */
    private void forkList(List<CallDetailPara> list) {
        if (list != null && list.size() > 0) {
            productList.clear();
            for (CallDetailPara offer : list) {
                productList.add(offer);
            }
        }
    }

    private void loadData(final boolean flag) {
        new EveAsyncTask(null) {

            @Override
            protected Object doInBackground() throws HttpException {
                OrderedOfferSvcImpl orderedOfferSvcImpl = new OrderedOfferSvcImpl();
                HDJSONBean data = orderedOfferSvcImpl
                        .callDetailquery(HDApplication.user.phoneNum,
                                billCycle);
                return data;
            }

            protected void onPostExecute(Object result) {
                if (flag)
                    stopProgressDialog();
                HDJSONBean data = (HDJSONBean) result;
                if (data != null && data.isSuccess()) {
                    list = data.dataToObjectList("calllist",
                            CallDetailPara.class);
                    // Reversing flips the server's order. For example, records A, B, C arrive and
                    // are shown as C, B, A.
                    Collections.reverse(list);
                    if (list.size() > 0) {
                        forkList(list);
                        callDetailAdapter = new CallDetailAdapter(
                                CallDetail.this, productList);
                        record_list.setAdapter(callDetailAdapter);
                    }
                    // With zero records, the list is left as it was and the notice saying there is
                    // no call detail this month is shown.
                    if (list.size() <= 0) {
                        null_remind.setVisibility(View.VISIBLE);
                        null_remind_text.setText("您本月暂无通话详单");
                    }
                }
            }

            protected void onPreExecute() {
                if (flag)
                    startProgressDialog();
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_linear:
                finish();
                break;
        }
    }
}
