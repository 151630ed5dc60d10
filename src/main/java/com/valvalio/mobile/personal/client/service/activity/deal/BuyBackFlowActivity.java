/*
 * Lets a logged-in user sell back data: on start it fetches the amount available for buyback and
 * the unit price, then shows both along with their total value. The user then enters an amount and
 * submits it. loadAvailableFlow fills maxAvaliableNum and unitPrice, and only after that attaches
 * mTextWatcher, so the live total in money is computed only once a price is known. check() limits
 * the entry to maxAvaliableNum before loadBuyBack sends it with the user's phone number. Both
 * requests handle failure the same way: error code 12234 logs the user out and opens
 * LoginActivity, and the server's message is shown.
 */
package com.valvalio.mobile.personal.client.service.activity.deal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.valvalio.mobile.personal.client.service.svc.deal.impl.BuyBackFlowSvcImpl;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.math.BigDecimal;

/**
 * 给用户提供流量回购的功能,首先需要查询用户可以用于回购的流量总数
 */
public class BuyBackFlowActivity extends HDBaseActivity implements View.OnClickListener {

	/**
	 * Amount to buy back, read trimmed and used by the watcher, by check() and by the request.
	 */
	private EditText buybackNum;
	/**
	 * availableNum shows the fetched amount with an "M" suffix; money shows the computed total
	 * with a "￥" suffix.
	 */
	private TextView availableNum,money;
	private Button bugbackBtn;
	/**
	 * Stays 0 until loadAvailableFlow succeeds, so until then check() rejects any positive entry.
	 */
	private int maxAvaliableNum;	//可转移的流量
	/**
	 * Boxed price that is null until loadAvailableFlow succeeds; the watcher that multiplies by it
	 * is attached only after it is set.
	 */
	private Double unitPrice;		//单位价格
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyback_flow);

		((CommonTitleView) findViewById(R.id.title)).setTitle("流量回购");
		
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		// Without a user, no views are bound and nothing is loaded, so the buyback button gets no
		// listener and only the back control responds.
		if (HDApplication.user != null) {
			init();
		}
	}
	
	/**
	 * Binds the views and starts the availability request; it must run only when a user exists,
	 * because the request reads the user's phone number.
	 */
	private void init(){
		buybackNum = (EditText)findViewById(R.id.buyback_edit);
		money = (TextView)findViewById(R.id.buyback_money);
		availableNum = (TextView)findViewById(R.id.buyback_available_num);
		bugbackBtn = (Button)findViewById(R.id.btn_buyback_pay);
		bugbackBtn.setOnClickListener(this);
		loadAvailableFlow();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buyback_pay:
			// The user is dropped when the server reports the login expired.
			if (HDApplication.user == null) {
				Toast.makeText(BuyBackFlowActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(BuyBackFlowActivity.this, LoginActivity.class));
			} else if(check()){
			    // true makes the request show and dismiss the small progress dialog around the
			    // call.
			    loadBuyBack(true);
			}
			break;
		case  R.id.title_left_linear:
			finish();
			break;
		}
	}

	/**
	 * Recomputes money on each edit as amount × unitPrice, rounded half-up to two places. For
	 * example, 3 at a price of 1.25 gives "3.75￥", and 2 at 1.5 gives "3.0￥" because doubleValue
	 * drops the trailing zero. When the field is empty nothing is recomputed, so the last total
	 * stays on screen.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	if (!buybackNum.getText().toString().trim().equals("")) {
        		 double moneyNum=new BigDecimal(Double.valueOf(buybackNum.getText().toString().trim())*unitPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                 money.setText(String.valueOf(moneyNum)+"￥");
			}
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
	
    /**
     * Sends the trimmed entry with the phone number; flag only decides whether the small progress
     * dialog wraps the call. On success the screen closes; a null result shows nothing.
     */
    private void loadBuyBack(boolean flag) {
        EveAsyncTask task = new EveAsyncTask(null) {
            @Override
            protected void onPreExecute() {
                if (flag) {
                    startProgressDialogSmall();
                }
            }

            @Override
            protected Object doInBackground() throws HttpException {
                HDJSONBean json = new BuyBackFlowSvcImpl().buyBack(
                		HDApplication.user.phoneNum, buybackNum.getText().toString().trim());
                return json;
            }

            @Override
            protected void onPostExecute(Object data) {
                if (flag) {
                    stopProgressDialogSmall();
                }
                HDJSONBean json = (HDJSONBean) data;
                if (json != null) {
                    if (json.isSuccess()) {
                        Toast.makeText(BuyBackFlowActivity.this, "流量回购成功", Toast.LENGTH_SHORT).show();
                        BuyBackFlowActivity.this.finish();
                    } else {
                        // String.valueOf lets the comparison work whatever type getErrCode
                        // returns. On a match, the user and the stored cookies are cleared before
                        // the login screen opens, and the server message is still toasted
                        // afterwards.
                        if (String.valueOf(json.getErrCode()).equals("12234")) {
                            HDApplication.user = null;
                            EveApplication.cookies.clear();
                            Intent intent = new Intent(
                                    BuyBackFlowActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        }
                        Toast.makeText(BuyBackFlowActivity.this, json.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
	}

    /**
     * Asks the server for the user's available amount (flowBack, cast directly to Integer) and the
     * unit price (price, parsed from its string form).
     */
    private void loadAvailableFlow() {
        EveAsyncTask task = new EveAsyncTask(null) {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Object doInBackground() throws HttpException {
                HDJSONBean json = new BuyBackFlowSvcImpl().availableBuyBack(
                		HDApplication.user.phoneNum);
                return json;
            }

            @Override
            protected void onPostExecute(Object data) {
                HDJSONBean json = (HDJSONBean) data;
                if (json != null) {
                    if (json.isSuccess()) {
                    	maxAvaliableNum = 
                    		(Integer) json.getData().get("flowBack");
                    	
                    	String moneyS=json.getData().get("price").toString();
                		unitPrice=Double.valueOf(moneyS);
                		
                    	availableNum.setText(String.valueOf(maxAvaliableNum)+"M");
                    	
                    	// The initial total assumes the full amount is bought back; for example,
                    	// 200 available at a price of 0.5 shows "100.0￥".
                    	BigDecimal bg = new BigDecimal(Double.valueOf(maxAvaliableNum)*unitPrice);
                        money.setText(String.valueOf(bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())+"￥");
                        
                    	// Attached only here, so edits made before the price arrives leave money
                    	// unchanged.
                    	buybackNum.addTextChangedListener(mTextWatcher);
                    } else {
                        // Same logout path as in loadBuyBack: the session is wiped and login
                        // opens, then the message is shown.
                        if (String.valueOf(json.getErrCode()).equals("12234")) {
                            HDApplication.user = null;
                            EveApplication.cookies.clear();
                            Intent intent = new Intent(
                                    BuyBackFlowActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        }
                        Toast.makeText(BuyBackFlowActivity.this, json.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
	}
	
	/**
	 * Rejects an empty entry, or one larger than maxAvaliableNum, each with its own toast.
	 * Equality passes: with 500 available, "500" passes and "500.5" fails, since the entry is
	 * parsed as a double.
	 */
	private boolean check(){
		boolean result = true;
		
		if (TextUtils.isEmpty(buybackNum.getText().toString()
				.trim())) {
			result = false;
			Toast.makeText(BuyBackFlowActivity.this, "请输入要回购流量数值", Toast.LENGTH_SHORT)
					.show();
		} else if(Double.valueOf(buybackNum.getText().toString().trim())>maxAvaliableNum){
			result = false;
			Toast.makeText(BuyBackFlowActivity.this, "您输入的流量数超过最大可转移流量，请重新输入", Toast.LENGTH_SHORT)
			.show();
		}
		return result;
	}

}
