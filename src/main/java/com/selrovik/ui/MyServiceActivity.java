/*
 * Shows the validity dates of the current pet's feeding and exercise device services and lets the
 * user buy a service package through WeChat Pay. After the views are bound, two independent POSTs
 * run: one fills the start and end date fields, and the other loads the purchasable packages and
 * turns each into a button. Tapping a button opens a confirmation dialog, which then checks that
 * WeChat is installed and can take payments. wxPay then asks the server for a signed order and
 * passes the returned fields to the WeChat API object. The package lists, the layouts and `api`
 * are shared fields, so initView must run before any response arrives.
 */
package com.selrovik.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrovik.base.BaseActivity;
import com.selrovik.util.CommonUtils;
import com.selrovik.util.HttpUtil;
import com.selrovik.view.ChongZhiDialog;
import com.selrovik.view.TaoCanBtnView;
import com.selrovik.www.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class MyServiceActivity extends BaseActivity {

	private TextView pet_name_tv, pet_number_tv, feed_start_time_tv,
			feed_end_time_tv, sport_start_time_tv, sport_end_time_tv;

	private LinearLayout weishiqi_ll, paobuji_ll;

	/**
	 * Holds packages whose euqiptmentType is "0", shown in weishiqi_ll; sport_taocan holds type
	 * "1", shown in paobuji_ll. getAllFeesetsAction fills both lists and addTaocanBtn reads them.
	 */
	private List<JSONObject> feed_taocan = null;

	private List<JSONObject> sport_taocan = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_service);
	}

	@Override
	protected void initView() {
		// Nothing in this class clears these lists; they are only appended to, so each successful
		// fee-set response adds buttons for every package it lists.
		feed_taocan = new ArrayList<JSONObject>();
		sport_taocan = new ArrayList<JSONObject>();
		findViewById(R.id.back_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv))
				.setText(R.string.my_service);

		pet_name_tv = (TextView) findViewById(R.id.pet_name_tv);
		pet_number_tv = (TextView) findViewById(R.id.pet_number_tv);
		feed_start_time_tv = (TextView) findViewById(R.id.feed_start_time_tv);
		feed_end_time_tv = (TextView) findViewById(R.id.feed_end_time_tv);
		sport_start_time_tv = (TextView) findViewById(R.id.sport_start_time_tv);
		sport_end_time_tv = (TextView) findViewById(R.id.sport_end_time_tv);

		weishiqi_ll = (LinearLayout) findViewById(R.id.weisiqi_taocan_ll);
		paobuji_ll = (LinearLayout) findViewById(R.id.paobuji_taocan_ll);

		// Emptying both containers here means they hold only the buttons that addTaocanBtn adds
		// later.
		weishiqi_ll.removeAllViews();
		paobuji_ll.removeAllViews();

		// The same `api` instance is used later by TaoCanClickListener for the support check and
		// by wxPay to send the payment request, so it must exist before any package button can be
		// tapped.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
		api.registerApp("WX_APP_ID");
	}

	@Override
	protected void initData() {
		// Both requests are asynchronous and can overlap; each one shows the wait dialog on start
		// and closes it on success or failure.
		getUserDeviceService();
		getAllFeesetsAction();
	}

	/**
	 * Sends the pet id, user name, osType 1 and version as a JSON string in the form field
	 * "content"; only a response with status 10000 updates the date fields.
	 */
	private void getUserDeviceService() {
		JSONObject content = new JSONObject();
		content.put("petid", sp.getPetId());
		content.put("username", sp.getLoginUserName());
		content.put("osType", 1);
		content.put("versionCode", VERSIONNAME);

		RequestParams params = new RequestParams();
		params.put("content", content.toString());
		HttpUtil.post("https://www.service.example/pet/GetUserDeviceServiceAction", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showWaitDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						closeWaitDialog();
						if (statusCode == 200) {
							if (content != null && !content.equals("")) {
								JSONObject obj = JSON
										.parseObject(content);
								if (obj != null) {
									int status = obj.getInteger("status");
									if (status == 10000) {
										JSONArray service_arr = obj
												.getJSONArray("devicePackageArr");
										// Records of type "0" fill the feed dates and type "1"
										// fills the sport dates; other types are ignored, and a
										// later record of the same type overwrites an earlier one.
										// Splitting on a space keeps only the text before the
										// first space, so "X Y" is shown as "X".
										for (int x = 0; x < service_arr.size(); x++) {
											JSONObject object = service_arr
													.getJSONObject(x);
											String equipmentType = object.getString("equipmentType");
											String effectiveBeginTime = object.getString("effectiveBeginTime");
											String effectiveEndTime = object.getString("effectiveEndTime");

											if (equipmentType.equals("0")) {
												feed_start_time_tv.setText(effectiveBeginTime.split(" ")[0]);
												feed_end_time_tv.setText(effectiveEndTime.split(" ")[0]);
											}
											if (equipmentType.equals("1")) {
												sport_start_time_tv.setText(effectiveBeginTime.split(" ")[0]);
												sport_end_time_tv.setText(effectiveEndTime.split(" ")[0]);
											}

										}
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						closeWaitDialog();
					}
				});
	}

	/**
	 * Sends an empty JSON object as content, because the request needs no user or pet id to list
	 * every package.
	 */
	private void getAllFeesetsAction() {
		JSONObject content = new JSONObject();

		RequestParams params = new RequestParams();
		params.put("content", content.toString());
		HttpUtil.post("https://www.service.example/pet/GetAllFeesetsAction", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showWaitDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				closeWaitDialog();
				if (statusCode == 200) {
					if (content != null && !content.equals("")) {
						JSONObject obj = JSON.parseObject(content);
						if (obj != null) {
							Integer status = obj.getInteger("status");
							if (status == 10000) {
								JSONArray taocan_arr = obj.getJSONArray("allFeesetsArr");
								if (taocan_arr != null && taocan_arr.size() > 0) {
									for (int x = 0; x < taocan_arr.size(); x++) {
										JSONObject taocan_obj = taocan_arr.getJSONObject(x);
										String euqiptmentType = taocan_obj.getString("euqiptmentType");
										if(euqiptmentType.equals("0")){
											feed_taocan.add(taocan_obj);
										}
										if(euqiptmentType.equals("1")){
											sport_taocan.add(taocan_obj);
										}
									}
								}
								// Runs even when the array is missing or empty, in which case it
								// builds buttons only from whatever the lists already hold.
								addTaocanBtn();
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				closeWaitDialog();
			}
		});
	}

	/**
	 * 加载套餐按钮
	 */
	private void addTaocanBtn() {
		// Creates one button per feed package and stores its JSON on the button, so the click
		// listener reads name, price and months from the button instead of from the list. The
		// first button keeps its default layout params; each later button gets MATCH_PARENT params
		// with a 30dp top margin, which spaces it below the previous one.
		for(int x =0; x<feed_taocan.size(); x++){

			TaoCanBtnView btnView = new TaoCanBtnView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			if(x != 0){
				params.topMargin = CommonUtils.DpToPx(MyServiceActivity.this, 30);
				btnView.setLayoutParams(params);
			}
			String feesetName = feed_taocan.get(x).getString("feesetName");
			btnView.setTaoCanName(feesetName);
			btnView.setData(feed_taocan.get(x));
			weishiqi_ll.addView(btnView);

			btnView.setOnClickListener(new TaoCanClickListener(btnView));
		}
		
		// Builds the sport packages into paobuji_ll in the same way.
		for(int x =0; x<sport_taocan.size(); x++){

			TaoCanBtnView btnView = new TaoCanBtnView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			if(x != 0){
				params.topMargin = CommonUtils.DpToPx(MyServiceActivity.this, 30);
				btnView.setLayoutParams(params);
			}
			String feesetName = sport_taocan.get(x).getString("feesetName");
			btnView.setTaoCanName(feesetName);
			btnView.setData(sport_taocan.get(x));
			paobuji_ll.addView(btnView);

			btnView.setOnClickListener(new TaoCanClickListener(btnView));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}

	private IWXAPI api;

	/**
	 * Holds its own button reference, so onClick reads the package data from that button and
	 * ignores the View it is passed.
	 */
	private class TaoCanClickListener implements View.OnClickListener{

		private TaoCanBtnView view;
		public TaoCanClickListener(TaoCanBtnView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			JSONObject data = view.getData();
			final String equipmentType = data.getString("euqiptmentType");
			final String equipmentName = data.getString("equipmentName");
			final String feesetName = data.getString("feesetName");
			final float feesetPrice = data.getFloat("feesetPrice");
			final int feesetMonths = data.getInteger("feesetMonths");

			ChongZhiDialog.Builder builder = new ChongZhiDialog.Builder(MyServiceActivity.this);
			// The message shows the raw feesetPrice and feesetMonths values from the package JSON.
			builder.setMessage("此为" + feesetName + ",价格为：" + feesetPrice + ",有效期是：" + feesetMonths + "天。");
			builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					// The checks run in order: the WeChat package must be installed, then its
					// reported API level must reach the payment minimum; each failure shows its
					// own toast and no order is created.
					boolean isWeixinInstall = CommonUtils.isAppInstall(MyServiceActivity.this, "com.tencent.mm");
					if(isWeixinInstall){

						// lowest WeChat API level that supports payment
						boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
						if(isPaySupported){
							// 微信支付接口
							float price = feesetPrice * 100;
							wxPay(feesetName, price, feesetMonths, equipmentType, equipmentName);
						}else{
							Toast.makeText(MyServiceActivity.this, "您安装的微信版本不支持支付功能，请更新支持的版本", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(MyServiceActivity.this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
					}
				}
			});

			builder.setNegativeButton("取消", null).create().show();
		}
	}

	/**
	 * Posts the order details with orderStatus 0. A status 10000 reply carries the signed fields
	 * that go into the PayReq handed to the WeChat app.
	 */
	private void wxPay(String feesetName, float feesetPrice, int feesetMonths, String equipmentType, String equipmentName){

		JSONObject content = new JSONObject();
		content.put("petid", sp.getPetId());
		content.put("username", sp.getLoginUserName());
		content.put("feesetName", feesetName);
		content.put("feesetPrice", feesetPrice);
		content.put("feesetMonths", feesetMonths);
		content.put("equipmentType", equipmentType);
		content.put("equipmentName", equipmentName);
		content.put("orderStatus", 0);
		content.put("osType", 1);
		content.put("versionCode", VERSIONNAME);


		RequestParams params = new RequestParams();
		params.put("content", content.toString());
		HttpUtil.post("https://www.service.example/pet/WeixinPayAction/order", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showWaitDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				closeWaitDialog();
				if(statusCode == 200){

					// An empty body shows a toast, but a parsed reply whose status is not 10000
					// shows nothing.
					if(content != null && !content.equals("")){
						JSONObject json = JSON.parseObject(content);
						if(json != null){
							int status = json.getInteger("status");
							if(status == 10000){
								PayReq req = new PayReq();
								req.appId = json.getString("appid");
								req.partnerId = json.getString("partnerid");
								req.prepayId = json.getString("prepayid");
								req.nonceStr = json.getString("noncestr");
								req.timeStamp = json.getString("timestamp");
								// The server returns the package value under the key "_package",
								// not "package".
								req.packageValue = json.getString("_package");
								req.sign = json.getString("sign");
								api.sendReq(req);
							}
						}
					}else{
						Toast.makeText(MyServiceActivity.this, "返回结果错误", Toast.LENGTH_SHORT).show();
					}

				}else{
					Toast.makeText(MyServiceActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				closeWaitDialog();
			}
		});
	}
}
