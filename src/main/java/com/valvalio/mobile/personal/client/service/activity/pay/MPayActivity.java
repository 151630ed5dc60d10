/*
 * Lets the user pick a phone number and a top-up amount, then checks the number with the server
 * before moving on. onCreate calls init, which prefills the logged-in user's phone, builds a fixed
 * price list and preselects its first entry. The activity and the grid adapter share one list, so
 * a grid tap changes isChecked on that list and then redraws the grid. Confirm first runs the
 * local check and then an async server check. On success it opens MPaySelectActivity with the
 * phone and amount. On failure it shows a toast and, for one error code, also clears the session.
 */
package com.valvalio.mobile.personal.client.service.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.valvalio.mobile.personal.client.service.svc.pay.impl.YSPaySvcImpl;
import com.valvalio.mobile.personal.util.GridHeightUtil;
import com.valvalio.mobile.personal.util.NumUtil;
import com.valvalio.mobile.personal.widget.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机充值Activity
 * 
 */
public class MPayActivity extends HDBaseActivity implements View.OnClickListener {
	private EditText edit;
	private GridView gridView;
	private GridViewAdapter adapter;
	/**
	 * This is the same instance the adapter holds after setData, so flag changes made here show up
	 * once notifyDataSetChanged is called.
	 */
	private List<Price> list;
	private Button button;
	/**
	 * Amount passed onward, taken from the selected label minus its last character; for example
	 * "50元" gives "50".
	 */
	private String payment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unionpay);
		((CommonTitleView) findViewById(R.id.title)).setTitle("手机充值");
		findViewById(R.id.title_left_linear).setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_linear).setOnClickListener(this);
		init();
	}

	private void init() {
		edit = (EditText) findViewById(R.id.phone_edit);
		gridView = (GridView) findViewById(R.id.grid);
		
		// The number is prefilled only when a user is logged in and has a non-empty phone, and the
		// cursor is placed after the last digit.
		if(HDApplication.user != null && !TextUtils.isEmpty(HDApplication.user.phoneNum)){
			edit.setText(HDApplication.user.phoneNum);
			edit.setSelection(HDApplication.user.phoneNum.length());
		}

		adapter = new GridViewAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each flag is cleared and only the tapped position is set, so exactly one price
				// stays checked.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).isChecked = false;
					list.get(position).isChecked = true;
				}
				// Tapping position 4 ("100元") sets payment to "100".
				payment = list.get(position).price.substring(0, list.get(position).price.length()-1);
				adapter.notifyDataSetChanged();
			}
		});
		button = (Button) findViewById(R.id.confirm);
		button.setOnClickListener(this);
		// The list must exist before loadPrice, which appends to it and hands it to the adapter.
		list = new ArrayList<Price>();
		loadPrice();
		//设置默认值
		if(list !=null && list.size()>0){
			list.get(0).isChecked = true;
			payment = list.get(0).price.substring(0, list.get(0).price.length()-1);
		}
	}

	/**
	 * 加载价格表
	 */
	private void loadPrice() {
		list.add(new Price("10元", false));
		list.add(new Price("20元", false));
		list.add(new Price("30元", false));
		list.add(new Price("50元", false));
		list.add(new Price("100元", false));
		list.add(new Price("200元", false));
		list.add(new Price("300元", false));
		list.add(new Price("500元", false));
		// The data is set before the height adjustment so that the grid has its eight items when
		// the height is computed.
		adapter.setData(list);
		GridHeightUtil.setViewHeightBasedOnChildren(gridView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_linear:
			finish();
			break;
		// The server request is made only when the number passes check().
		case R.id.confirm:
			if(check()){
				loadCheckPhone();
			}
		}
	}

	/**
	 * 校验掌厅是否有该用户
	 */
	private void loadCheckPhone() {
		// The progress dialog is shown before the background call and hidden when the result
		// arrives. A null result does nothing beyond hiding the dialog.
		new EveAsyncTask(null) {
			protected void onPreExecute() {
				startProgressDialogSmall();
			};

			@Override
			protected void onPostExecute(Object data) {
				stopProgressDialogSmall();
				HDJSONBean json = (HDJSONBean) data;
				if (json != null) {
					String status = (String) json.dataToString("status");
					System.out.println("!!!!!!!~~~~~~~~~~~~status = "+status);
					// The trimmed phone number and the current payment are passed to the next
					// screen as the "phone" and "amount" extras.
					if ("success".equals(status)) {
						Intent intent = new Intent(MPayActivity.this,
								MPaySelectActivity.class);
						intent.putExtra("phone", edit.getText().toString().trim());
						intent.putExtra("amount", payment);
						startActivity(intent);
					} else {
						Toast.makeText(MPayActivity.this, "您充值的对象非红豆用户！", Toast.LENGTH_LONG).show();
						// The error code is compared as a string. For 12234 the cached user and
						// cookies are cleared and the login screen is opened; the toast is shown
						// in every non-success case.
						if(String.valueOf(json.getErrCode()).equals("12234")){
							HDApplication.user = null;
							EveApplication.cookies.clear();
							Intent intent = new Intent(MPayActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					}
				}
			}

			@Override
			protected Object doInBackground() throws HttpException {
				// The number is trimmed here, so leading or trailing spaces do not reach the
				// server.
				HDJSONBean json = new YSPaySvcImpl().checkPhone(edit.getText()
						.toString().trim());
				return json;
			}
		}.execute();
	}

	/**
	 * 校验手机号
	 */
	private boolean check() {
		// Returns true only when the field is non-empty and NumUtil.isPhoneNum accepts it; each
		// failing case shows its own toast.
		boolean b = false;
		if(TextUtils.isEmpty(edit.getText().toString())){
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		}else if(!NumUtil.isPhoneNum(edit.getText().toString())){
			Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
		}else{
			b = true;
		}
		return b;
	}
	
	/**
	 * 价格class
	 * 
	 */
	class Price {
		public String price;
		public boolean isChecked;

		Price(String price, boolean isChecked) {
			this.price = price;
			this.isChecked = isChecked;
		}
	}
	
	/**
	 * 适配器
	 * 
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context context;
		private List<Price> prices;
		
		public GridViewAdapter(Context context) {
			super();
			this.context = context;
		}
		
		/**
		 * The caller's list is kept as given and the grid redraws right away.
		 */
		public void setData(List<Price> prices){
			this.prices = prices;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The count is 0 until setData has been called.
			return prices == null ? 0 : prices.size();
		}

		@Override
		public Object getItem(int position) {
			return prices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new cell is inflated and its views are cached in a tag; a recycled cell reuses the
			// holder stored in that tag.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.unionpay_prices_items, null);
				viewHolder = new ViewHolder();
				viewHolder.price_text = (TextView) convertView.findViewById(R.id.price_text);
				viewHolder.price_linear = (LinearLayout) convertView.findViewById(R.id.price_linear);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String price = prices.get(position).price;
			boolean b = prices.get(position).isChecked;
			if(!TextUtils.isEmpty(price)){
				viewHolder.price_text.setText(price);
			}
			// Both branches set the background and the text colour, so a recycled cell never keeps
			// the styling of its earlier position.
			if(b){
				viewHolder.price_linear.setBackgroundResource(R.drawable.pay_select_bg_c);
				viewHolder.price_text.setTextColor(context.getResources().getColor(R.color.common_text_blue));
			}else{
				viewHolder.price_linear.setBackgroundResource(R.drawable.pay_select_bg);
				viewHolder.price_text.setTextColor(context.getResources().getColor(R.color.common_text_black));
			}
			// setBackgroundResource can apply the drawable's own padding, so the padding is reset
			// to zero on every bind.
			viewHolder.price_linear.setPadding(0, 0, 0, 0);
			return convertView;
		}
		
		class ViewHolder{
			public TextView price_text;
			public LinearLayout price_linear;
		}

		
	}
}
