/*
 * Shows a doctor's orders in two tabs, in progress (status 1) and completed (status 2), loaded
 * page by page from the server into a pull-to-refresh list. onResume, a tab click or a pull sets
 * type and pageIndex and calls API_order_list4doctor. Its response goes to initList, which
 * replaces or extends the shared list and refreshes the adapter. pageIndex moves before each
 * request and steps back when a later page fails or comes back empty, so the next pull asks for
 * that page again. Tapping a row opens the order's detail screen with its oid.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.adapter.AdapterDoctorOrder;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_DoctorOrder;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.pulltorefresh.PullToRefreshBase;
import com.norvinia.doctor.pulltorefresh.PullToRefreshListView;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 医生-订单列表
 */
public class UserOrderListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private UserOrderListActivity context;
	private APP mApp;
	/**
	 * Doctor id taken from the logged-in user on the application object; sent as the did query
	 * parameter.
	 */
	private int did;
	private RequestQueue mQueue;
	protected static final String TAG = "UserOrderListActivity";
	private ArrayList<Entity_DoctorOrder> list;
	private AdapterDoctorOrder adapter;
	/**
	 * Sent as the status parameter; dealClickBg highlights the tab matching it.
	 */
	private String type = "1";// 1进行中，2已完成
	/**
	 * 1-based page sent as the page parameter; page 1 replaces the rows, higher pages append to
	 * them.
	 */
	private int pageIndex = 1;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	/**
	 * Created on demand and set back to null when dismissed, so each load shows a newly built
	 * dialog.
	 */
	private CustomProgressDialog progressDialog;
	private ImageView back_iv;
	private TextView ongoing_tv,completed_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_order);
		context = UserOrderListActivity.this;
		mApp = (APP) this.getApplication();
		mQueue = Volley.newRequestQueue(context);
		did = mApp.mUser.getDid();
		list = new ArrayList<Entity_DoctorOrder>();
		initActivity();
		setPullToRefresh();
	}

	/**
	 * OnClick
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_order_list_back_imageView:
			finish();
			break;
		// Switching tab restarts at page 1 and empties the list at once, so the old tab's rows
		// don't show while the new tab loads.
		case R.id.doctor_order_list_ongoing_textView:
			type = "1";
			pageIndex = 1;
			dealClickBg();
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			API_order_list4doctor();
			break;
		case R.id.doctor_order_list_completed_textView:
			type = "2";
			pageIndex = 1;
			dealClickBg();
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			API_order_list4doctor();
			break;
		}
	}

	/**
	 * 处理点击Type
	 */
	private void dealClickBg() {
		// Only the values "1" and "2" change the look; any other type leaves both tabs as they
		// were.
		if (type.equals("1")) {
			ongoing_tv.setBackgroundResource(R.drawable.order_top_left_focus);
			completed_tv.setBackgroundResource(R.drawable.order_top_right_normal);
			ongoing_tv.setTextColor(context.getResources().getColor(R.color.text));
			completed_tv.setTextColor(context.getResources().getColor(R.color.grey_dark));
		}
		if (type.equals("2")) {
			ongoing_tv.setBackgroundResource(R.drawable.order_top_left_mormal);
			completed_tv.setBackgroundResource(R.drawable.order_top_right_focus);
			ongoing_tv.setTextColor(context.getResources().getColor(R.color.grey_dark));
			completed_tv.setTextColor(context.getResources().getColor(R.color.text));
		}
	}

	/**
	 * request
	 */
	private void API_order_list4doctor() {
		startProgressDialog();
		// Example: did 7 on the completed tab asking for the third page gives
		// ...?did=7&status=2&page=3.
		String url = SysConfig.Order_list4doctor + "?did=" + did + "&status=" + type+"&page="+pageIndex;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Entity_Returns Re = new Entity_Returns(response);
				// Code 0 means success; the result is a JSON array string, and initList then
				// closes the refresh and the dialog itself.
				if (Re.getCode() == 0) {
					initList(Re.getResult());
				} else {
					// A page that didn't come is asked for again on the next pull.
					if (pageIndex > 1) pageIndex--;
					pullToRefreshListView.onRefreshComplete();
					stopProgressDialog();
					UtilsTools.MsgBox(context, Re.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (pageIndex > 1) pageIndex--;
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
				UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
			}
		});
		// A load still on its way, of the other tab say, gives way to this one.
		mQueue.cancelAll(TAG);
		stringRequest.setTag(TAG);
		mQueue.add(stringRequest);
	}

	/**
	 * 初始数据
	 * 
	 * @Description 初始化lsit
	 * 
	 * @param result
	 */
	protected void initList(String result) {
		try {
			JSONArray ja = new JSONArray(result);
			int c = ja.length();
			{
				if (c > 0) {
					// Page 1 replaces the rows, so a pull-down or tab switch doesn't duplicate
					// orders; later pages append.
					if (pageIndex == 1) {
						list.clear();
					}
					for (int i = 0; i < c; i++) {
						list.add(new Entity_DoctorOrder(ja.optString(i)));
					}
					// The adapter is built once, on the first non-empty result, around this same
					// list; later changes only need notifyDataSetChanged.
					if (adapter == null) {
						adapter = new AdapterDoctorOrder(context, list);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					pullToRefreshListView.onRefreshComplete();
					stopProgressDialog();
				} else {
					// An empty first page leaves no orders; an empty later page is asked for
					// again.
					if (pageIndex == 1) {
						list.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
					} else {
						pageIndex--;
					}
					pullToRefreshListView.onRefreshComplete();
					stopProgressDialog();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A result that isn't a JSON array is handled like a network failure, with the same
			// page rollback and message.
			if (pageIndex > 1) pageIndex--;
			pullToRefreshListView.onRefreshComplete();
			stopProgressDialog();
			UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent i = new Intent(context, OrderDetailActivity.class);
		// The click position runs one ahead of the list index, so position 1 maps to list.get(0).
		i.putExtra("oid", list.get(arg2 - 1).getOid());
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen, such as coming back from an order's detail, reloads page 1 of
		// the current tab; dealClickBg also sets the tab look on first display.
		pageIndex = 1;
		dealClickBg();
		API_order_list4doctor();
		JPushInterface.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further requests are sent once the activity is gone.
		mQueue.stop();
	}

	/**
	 * 初始化控件
	 */
	private void initActivity() {
		back_iv = (ImageView) findViewById(R.id.doctor_order_list_back_imageView);
		ongoing_tv = (TextView) findViewById(R.id.doctor_order_list_ongoing_textView);
		completed_tv = (TextView) findViewById(R.id.doctor_order_list_completed_textView);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_orderlist_listView);
		ongoing_tv.setOnClickListener(this);
		completed_tv.setOnClickListener(this);
		back_iv.setOnClickListener(this);
	}

	/**
	 * 打开进度条
	 */
	private void startProgressDialog() {
		// Reuses an existing dialog if a load is already showing one, so overlapping loads don't
		// stack dialogs.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * 取消进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Must run after initActivity, which finds the list view. It also sets listView, which
	 * initList needs before the first result arrives.
	 */
	private void setPullToRefresh() {
		// 模式为 上拉、下拉刷新
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Over-scroll doesn't start a refresh; only an explicit pull does.
		pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		// 设置刷新监听
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				API_order_list4doctor();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request; a failed or empty reply lowers it again.
				pageIndex++;
				API_order_list4doctor();
			}
		});
		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
	}

}
