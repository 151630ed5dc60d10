/*
 * Shows one plan passed in as the "addBagVO" intent extra, filling its name, fee and description,
 * and lets the user ask to switch to it. After the views are filled, changeButton runs in the
 * background. It fetches the user's ordered offers and relabels the action button when this plan's
 * CRM id is among them. Tapping the button calls changeOffer, a second background task that sends
 * the phone number and CRM id to OfferChangeSvcImpl and shows the server's message. Both tasks
 * read the phone number from HDApplication.user.
 */
package com.valvalio.mobile.personal.client.service.activity.deal.offerChange;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.HDBaseActivity;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.service.model.AddBag;
import com.valvalio.mobile.personal.client.service.model.OrderedOffer;
import com.valvalio.mobile.personal.client.service.svc.deal.impl.OfferChangeSvcImpl;
import com.valvalio.mobile.personal.client.service.svc.query.impl.OrderedOfferSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.List;

/**
 * 套餐详情
 *
 */
public class OfferDetaiActivity extends HDBaseActivity implements
		View.OnClickListener {

	/**
	 * Plan shown on this screen. It is null when the launching intent carried no "addBagVO" extra,
	 * and then init stops after a toast.
	 */
	private AddBag addBagVO;
	
	private Button button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before init, which depends on it being set and returns early when it is null.
		addBagVO =  (AddBag) this.getIntent().getSerializableExtra("addBagVO");
		Log.i("info", "套餐详情---->"+addBagVO);
		setContentView(R.layout.offerchange_activity_offerdetail);
		((CommonTitleView) findViewById(R.id.title)).setTitle("套餐详情");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		// Called after setContentView because init looks up its views by id.
		init();
	}

	private void init(){
		if(addBagVO == null){
			Toast.makeText(this, "没有找到该加油包详情！", Toast.LENGTH_SHORT).show();
			return;
		}
		TextView txtOrdername = (TextView) findViewById(R.id.ordername);
		txtOrdername.setText(addBagVO.getPlanName());
		TextView fee = (TextView) findViewById(R.id.fee);
		fee.setText(addBagVO.getPlanFee()+"元");
		TextView addBagOrderDes = (TextView) findViewById(R.id.addBagOrderDes);
		addBagOrderDes.setText(addBagVO.getPlanDesc()==null?"":addBagVO.getPlanDesc());
		TextView tips = (TextView)findViewById(R.id.addbag_orderdetail_wxts);
		tips.setText(this.getResources().getText(R.string.offerchange_c4));
		
		// The button gets its listener only when addBagVO is present, so the click path can call
		// addBagVO.getCrmId() without its own null check.
		button = (Button) findViewById(R.id.addbag_orderdetail_btn);
		button.setOnClickListener(this);
		
		// This query is asynchronous, so the button keeps its layout text until the ordered-offer
		// result arrives.
		changeButton(button,addBagVO.getCrmId());
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.addbag_orderdetail_btn:
			String butTxt = button.getText()+"";
			Log.i("info", "button text =["+butTxt+"]");
			// The guard compares the button's current text, so a tap made before changeButton's
			// query returns skips it and goes straight to changeOffer.
			if("已订购".equals(butTxt)){
				Toast.makeText(this, "该套餐已订购！", Toast.LENGTH_SHORT).show();
				return;
			}
			changeOffer(addBagVO.getCrmId());
			
			break;
		case R.id.title_left_linear:
			finish();
			break;
		default:
			break;
		}

	}
	
	//套餐变更
	private void changeOffer(final String offerId) {
		new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
				startProgressDialog();
			}

			@Override
			protected void onPostExecute(Object o) {
				stopProgressDialog();
				// A null result ends the task silently; the progress dialog has already been
				// dismissed.
				HDJSONBean json = (HDJSONBean) o;
				if (null == json)
					return;
				if (json.isSuccess()) {
					String retCode = (String) json.getData().get("retCode");
					String retMsg = (String) json.getData().get("retMsg");
					String errMsg = (String) json.getData().get("errMsg");
					// Both branches show retMsg. Only a retCode other than "0000" also logs
					// errMsg.
					if("0000".equals(retCode)){
						Toast.makeText(OfferDetaiActivity.this, retMsg, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(OfferDetaiActivity.this, retMsg, Toast.LENGTH_LONG).show();
						Log.i("info", "套餐变更失败 原因：--->"+errMsg);
					}
					
				}else{
					// isSuccess false means the request itself failed, so the bean's own error
					// message is shown instead of retMsg.
					Toast.makeText(OfferDetaiActivity.this,
							json.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				// Runs off the UI thread. The returned bean is the Object that onPostExecute
				// receives.
				HDJSONBean json = new OfferChangeSvcImpl().changeOffer(HDApplication.user.phoneNum, offerId);
				return json;
			}
		}.execute();
	}

	//查询已订购套餐，若当前套餐已订购则更新按钮文字
	private void changeButton(
			final Button button,final String offerId) {
		new EveAsyncTask(null) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Object o) {
				HDJSONBean json = (HDJSONBean) o;
				if (null == json)
					return;
				if (json.isSuccess()) {
					List<OrderedOffer> list = json.dataToObjectList("infoList",
							OrderedOffer.class);
					if (null != list && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							OrderedOffer orderOffer = list.get(i);
							String offerType = orderOffer.getOfferType();
							// Only entries whose offerType is "1" are compared. A match needs
							// exact equality between the entry's offerId and this plan's CRM id,
							// and any matching entry sets the label.
							if("1".equals(offerType)){
								String currentOfferId = orderOffer.getOfferId();
								if(offerId.equals(currentOfferId)){
									button.setText("已订购");
								}
							}
						}
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				HDJSONBean json = new OrderedOfferSvcImpl().queryOrderedOffer(HDApplication.user.phoneNum);
				return json;
			}
		}.execute();

	}

}
