/*
 * Shows the home screen: a rotating ad pager at the top, a login bar, and a grid of service
 * shortcuts. onCreateView builds the grid from a string-array resource and routes each tap either
 * to login or to a service screen. onActivityCreated then registers for login broadcasts, sets the
 * login bar from HDApplication.user and starts the ad load. The ad load fetches picture URLs in
 * the background, fills the pager and arms a Handler that moves to the next page every five
 * seconds. onDestroy unregisters the receiver and stops both the load and the rotation.
 */
package com.valvalio.mobile.personal.client.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.mobile.eve.http.HttpException;
import com.valvalio.mobile.eve.task.EveAsyncTask;
import com.valvalio.mobile.personal.R;
import com.valvalio.mobile.personal.client.HDApplication;
import com.valvalio.mobile.personal.client.common.Constant;
import com.valvalio.mobile.personal.client.common.HDJSONBean;
import com.valvalio.mobile.personal.client.common.model.LauncherInfo;
import com.valvalio.mobile.personal.client.index.adpter.FocusPagerAdapter;
import com.valvalio.mobile.personal.client.index.adpter.IndexGridLauncherAdapter;
import com.valvalio.mobile.personal.client.index.svc.impl.AdPicSvcImpl;
import com.valvalio.mobile.personal.client.login.LoginActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.AddBagActivity;
import com.valvalio.mobile.personal.client.service.activity.deal.offerChange.HodoEmploeOfferChange;
import com.valvalio.mobile.personal.client.service.activity.pay.MPayActivity;
import com.valvalio.mobile.personal.client.service.activity.query.BalanceActivity;
import com.valvalio.mobile.personal.client.service.activity.query.BillActivity;
import com.valvalio.mobile.personal.client.service.activity.query.RemainActivity;
import com.valvalio.mobile.personal.util.CacheClearHelper;
import com.valvalio.mobile.personal.util.GridHeightUtil;
import com.valvalio.mobile.personal.widget.MessageImageLayout;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends Fragment implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = IndexFragment.class.getSimpleName();
    private ViewPager viewPager;
    private Button loginBtn;
    private LinearLayout btnLay;
    private GridView gridView;
    private IndexGridLauncherAdapter queryAdapter;
    /**
     * Grid rows, shared by reference with queryAdapter, so the grid changes by adding to this list
     * and then calling notifyDataSetChanged. Being a field, the list outlives the view, so a
     * recreated view reuses these rows instead of reading the resource again.
     */
    private ArrayList<LauncherInfo> functions = new ArrayList<LauncherInfo>();
    private TextView phone;
    private LoginObserver observer;
    
    /**
     * Picture URLs from the last successful ad response; cleared before each refill so old URLs
     * never mix with new ones.
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Kept so onDestroy can cancel a load that has not finished yet.
     */
    private AsyncTask<Object, Object, Object> adTask;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.IntentAction.AUTO_LOGIN);
        filter.addAction(Constant.IntentAction.AUTO_LOGIN_FAIL);
        // onDestroy unregisters this same receiver, so the registration here and that call must
        // stay paired.
        getActivity().registerReceiver(receiver, filter);
        // Runs here rather than in onCreate because updateLoginBar uses btnLay, which only exists
        // after onCreateView.
        updateLoginBar();
        updateView();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        loginBtn = (Button) view.findViewById(R.id.btn_index_login);
        loginBtn.setOnClickListener(this);
        btnLay=(LinearLayout) view.findViewById(R.id.login_lay);
        // 查询栏目
        gridView = (GridView) view.findViewById(R.id.grid);
        queryAdapter = new IndexGridLauncherAdapter(getActivity(), functions);
        gridView.setAdapter(queryAdapter);
        phone=(TextView) view.findViewById(R.id.index_phone);
        // Measured here with whatever rows already exist; initFuncQuery repeats the call once it
        // has added rows, so the grid is sized for the full list.
        GridHeightUtil
                .setViewHeightBasedOnChildren(gridView);
        // Only the first view creation reads the resource; later views see a non-empty list and
        // skip it, which keeps rows from being added twice.
        if (functions.size() <= 0) {
            initFuncQuery();
        }
        //*************************************点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                selectedPosition = position;
                // Without a user no service screen opens; the login screen is started through the
                // host activity, so its result goes to the activity's onActivityResult rather than
                // to this fragment.
                if (HDApplication.user == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    getActivity().startActivityForResult(intent, 105);
                } else {
                    // The action strings below are all different, so a tap opens at most one
                    // screen; an action matching none of them does nothing.
                    LauncherInfo info = (LauncherInfo) gridView
                            .getItemAtPosition(position);
                    if (info.action.equals("remain")) {
                        Intent intent = new Intent(getActivity(),
                                RemainActivity.class);
                        startActivity(intent);
                    }

                    if (info.action.equals("balance")) {
                        Intent intent = new Intent(getActivity(),
                                BalanceActivity.class);
                        startActivity(intent);
                    }
                    
                    if (info.action.equals("pay")) {
                        Intent intent = new Intent(getActivity(),
                                MPayActivity.class);
                        startActivity(intent);
                    }
                    
                    if (info.action.equals("billquery")) {
                        Intent intent = new Intent(getActivity(),
                                BillActivity.class);
                        startActivity(intent);
                    }

                    
                    if (info.action.equals("changeoffer")) {
                        Intent intent = new Intent(getActivity(),
                                HodoEmploeOfferChange.class);
                        startActivity(intent);
                    }

                    if (info.action.equals("addbag")) {
                    	Intent intent = new Intent(getActivity(), AddBagActivity.class);
                    	startActivity(intent);
                    }

                }
            }
        });
        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void updateLoginBar() {
        if(HDApplication.user==null){
            btnLay.setVisibility(View.VISIBLE);
        }else{
            btnLay.setVisibility(View.GONE);
        }
    }
    
    /**
     * Pages for the ad pager; updateView recreates it empty, and the load's onPostExecute appends
     * one view per URL.
     */
    private List<View> focusViews;
    private static final int IMAGE_CHANGE_TIME = 5000;
    private static final int MSG_CHANGE_IMAGE = 1;
    
    private void updateView() {
        focusViews = new ArrayList<View>();
        loadAdPic();
        // Removing any pending tick first keeps a single rotation chain alive, so the pager never
        // advances twice in one period.
        if (mHandler.hasMessages(MSG_CHANGE_IMAGE)) {
            mHandler.removeMessages(MSG_CHANGE_IMAGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_IMAGE, IMAGE_CHANGE_TIME);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_index_login:
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
            break;
        }
    }
   
    private int selectedPosition=-1;
    /**
     * Each array entry has the form "label,icon,action" and must split into at least three
     * comma-separated fields. An icon field of a single space means no icon; any other value is
     * looked up as a drawable name in the app's package. For example "Bill, ,billquery" gives
     * label "Bill", no drawable and action "billquery".
     */
    private void initFuncQuery() {
        String arrays[] = this.getResources().getStringArray(
                R.array.index_library_arrays);
        for (String array : arrays) {
            String temp[] = array.split(",");
            LauncherInfo laun = new LauncherInfo();
            laun.label = temp[0];
            if(!" ".equals(temp[1])){
            	laun.drawable = this.getResources().getDrawable(this.getResources().getIdentifier(temp[1], "drawable", getActivity().getPackageName()));
            }
            laun.action = temp[2];
            functions.add(laun);
        }
        queryAdapter.notifyDataSetChanged();
        GridHeightUtil.setViewHeightBasedOnChildren(gridView);
    }
    // Advances the ad pager to the next page every IMAGE_CHANGE_TIME ms
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
            switch (msg.what) {
                case MSG_CHANGE_IMAGE:
                    int currentItem = viewPager.getCurrentItem();
                    int totalCount = viewPager.getAdapter().getCount();
                    // Wraps from the last page to the first: with three pages the order is 0, 1,
                    // 2, 0. Each tick posts the next one, so the chain runs until its messages are
                    // removed.
                    if (currentItem == totalCount - 1) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(currentItem + 1);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_CHANGE_IMAGE,
                            IMAGE_CHANGE_TIME);
                    break;
                }
            } catch (Exception e) {
                mHandler.removeMessages(MSG_CHANGE_IMAGE);
            }
        };
    };
    
	private void loadAdPic() {
		adTask = new EveAsyncTask(null){
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected void onPostExecute(Object data) {
				// data is whatever doInBackground returned; a null result changes nothing on
				// screen.
				HDJSONBean json = (HDJSONBean) data;
				System.out.println("===========加载出来的图片"+json);
				if (json != null) {
					if (json.isSuccess()) {
						images.clear();
						Log.i("info", json.toString());
						ArrayList<String> urllist =  (ArrayList<String>) json.dataToObjectList( "urllist", String.class);
						images.addAll(urllist);
						// An empty URL list still gets one entry, so the pager gets one page
						// instead of none.
						if(images.size()==0){
							images.add("");
						}
						// Views are appended to focusViews, which updateView emptied when this
						// load began.
						for (int i = 0; i < images.size(); i++) {
							MessageImageLayout layout = new MessageImageLayout(getActivity(),images.get(i));
							focusViews.add(layout);
						}
						viewPager.setAdapter(new FocusPagerAdapter(focusViews));
						// Rotation is restarted so the first automatic change comes a full period
						// after the new pages appear.
						if (mHandler.hasMessages(MSG_CHANGE_IMAGE)) {
				            mHandler.removeMessages(MSG_CHANGE_IMAGE);
				        }
						mHandler.sendEmptyMessageDelayed(MSG_CHANGE_IMAGE, IMAGE_CHANGE_TIME);
					}else{
						// On a failure response the server's message is shown and the pager keeps
						// its old pages.
						Toast.makeText(getActivity(), json.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			protected Object doInBackground() throws HttpException {
			    // Runs off the main thread: it clears the cache first and then fetches the ad
			    // response.
			    CacheClearHelper cacheClearHelper=new CacheClearHelper();
	            cacheClearHelper.clearCache(getActivity());
				AdPicSvcImpl svc = new AdPicSvcImpl();
				HDJSONBean json=null;
				json = svc.getAdPic();//获取对应的图片
				return json;
			}
		}.execute();
	}
	
	 BroadcastReceiver receiver = new BroadcastReceiver(){
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // updateLoginBar decides by HDApplication.user, so if that field is still null
	            // when this broadcast arrives, the bar stays visible.
	            if(intent.getAction().equals(Constant.IntentAction.AUTO_LOGIN)){//登录成功
	                // updateLoginBar hides the login bar now that a user is set.
	                updateLoginBar();
	            }else if(intent.getAction().equals(Constant.IntentAction.AUTO_LOGIN_FAIL)){
	                // On failure the bar and its button are shown whatever the user state is, and
	                // the phone text is replaced by a prompt to log in again.
	                btnLay.setVisibility(View.VISIBLE);
	                loginBtn.setVisibility(View.VISIBLE);
	                phone.setText("登录失败，请重新登录");
	               
	            }
	        }
	    };

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if(receiver!=null){
	        // Pending rotation messages are removed, and a picture load still under way is cancelled,
	        // so the handler no longer moves the pager after the fragment is destroyed.
	        getActivity().unregisterReceiver(receiver);
	        // cancel(false) asks AsyncTask to cancel without interrupting a background call that
	        // is already running.
	        adTask.cancel(false);
	        if (mHandler.hasMessages(MSG_CHANGE_IMAGE)) {
	            mHandler.removeMessages(MSG_CHANGE_IMAGE);
	        }
	    }
	}
	    
}
