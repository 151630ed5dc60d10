/*
 * Shows the detail-query title on the ordered-offer layout, with a back button in the title bar
 * that finishes the screen. loadData queries the user's ordered offers in the background,
 * optionally behind a progress dialog. It parses call, net and SMS record lists from a successful
 * reply.
 */
package com.valvalio.mobile.personal.client.service.activity.query;

import android.os.Bundle;
import android.view.View;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.model.CallDetailPara;
import com.valvalio.mobile.personal.client.service.model.NetOrder;
import com.valvalio.mobile.personal.client.service.model.SmsOrder;
import com.valvalio.mobile.personal.client.service.svc.query.impl.OrderedOfferSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

public class DetailActivity extends HDBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordered_offer);
        CommonTitleView title = (CommonTitleView) findViewById(R.id.title);
        title.setTitle("详单查询");
        findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_linear).setOnClickListener(this);
        if (HDApplication.user != null)
            init();
    }

    private void init() {
    }

    /**
     * flag true shows a progress dialog before the query and hides it once the reply arrives.
     */
    private void loadData(final boolean flag) {
        new EveAsyncTask(null) {

            // Reads the stored user's phone number, so a logged-in user is required.
            @Override
            protected Object doInBackground() throws HttpException {
                OrderedOfferSvcImpl orderedOfferSvcImpl = new OrderedOfferSvcImpl();
                HDJSONBean data = orderedOfferSvcImpl
                        .queryOrderedOffer(HDApplication.user.phoneNum);
                return data;
            }

            protected void onPostExecute(Object result) {
                if (flag)
                    stopProgressDialog();
                HDJSONBean data = (HDJSONBean) result;
                // A null or failed reply is ignored without any message.
                if (data != null && data.isSuccess()) {
                    // Each list is read from its own key: calllist as CallDetailPara, netlist as
                    // NetOrder and smslist as SmsOrder.
                    data.dataToObjectList("calllist", CallDetailPara.class);
                    data.dataToObjectList("netlist", NetOrder.class);
                    data.dataToObjectList("smslist", SmsOrder.class);
                }
            }

            protected void onPreExecute() {
                if (flag)
                    startProgressDialog();
            }
        }.execute();
    }

    /**
     * Only the title bar's left area is handled, and clicking it closes this screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_linear:
                finish();
                break;
        }
    }
}
