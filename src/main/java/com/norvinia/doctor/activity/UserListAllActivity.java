/*
 * Shows a paged list of users from the server in a pull-to-refresh list. Pulling down reloads page
 * one and pulling up asks for the next page. The shared pageIndex is set before each request and
 * stepped back when a later page fails or comes back empty, so the next pull asks for the same
 * page. inListView parses a JSON array into list, which the adapter shares, and tapping a row
 * opens that entry's detail screen.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.adapter.AdapterUserSearch;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.entity.Entity_UserSearch;
import com.norvinia.doctor.pulltorefresh.PullToRefreshBase;
import com.norvinia.doctor.pulltorefresh.PullToRefreshListView;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户列表：所有用户
 *
 */

public class UserListAllActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private UserListAllActivity context;
	private RequestQueue requestQueue;
	private CustomProgressDialog progressDialog;

	private ImageView back_iv,search_iv;
	private ListView listView;
	private PullToRefreshListView pullToRefreshListView;

	private AdapterUserSearch adapter;
	/**
	 * Page number sent as the page query parameter; it starts at 1 and each pull-up raises it by
	 * one.
	 */
	private int pageIndex = 1;
	/**
	 * This same instance is handed to the adapter, so it is cleared and appended to in place
	 * rather than replaced.
	 */
	private ArrayList<Entity_UserSearch> list ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list_all);
		this.context = this;
		requestQueue = Volley.newRequestQueue(this);
		list = new ArrayList<Entity_UserSearch>();
		
		init();
		setPullToRefresh();
		pageIndex = 1;
		API_UserListShow();
	}
	
	private void setPullToRefresh() {
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.userlist_all_listView);
		// BOTH turns on the pull-down and pull-up gestures handled by the listener below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);//去掉到顶或到底部的样式
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				API_UserListShow();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request goes out, e.g. from 2 to 3, and the
				// failure paths lower it back to 2.
				pageIndex = pageIndex + 1;
				API_UserListShow();
			}
		});
		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
	}
	
	private void init() {
		back_iv = (ImageView)findViewById(R.id.userlist_all_back_iv);
		search_iv = (ImageView)findViewById(R.id.userlist_all_search_iv);
		
		back_iv.setOnClickListener(this);
		search_iv.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表含下拉刷新头部，位置需减一
		Intent intent = new Intent(context,UserDetailActivity.class);
		Bundle bundle = new Bundle();
		// A tap on row 1 reads list index 0; the entry goes to the detail screen as a Serializable
		// under the key "entity".
		bundle.putSerializable("entity", list.get(position-1));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.userlist_all_back_iv:
			finish();
			break;
		case R.id.userlist_all_search_iv:
			 intent = new Intent(this,UserSearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void API_UserListShow() {

		startProgressDialog();
		// Every reply path ends the refresh animation and closes the progress dialog.
		StringRequest request = new StringRequest(Request.Method.GET,SysConfig.SearchUser+"?page="+pageIndex, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Entity_Returns re = new Entity_Returns(response);
				if(re.getCode() == 0){
					inListView(re.getResult());
					
				}else {
					// A page that didn't come is asked for again on the next pull.
					if (pageIndex > 1) pageIndex--;
					pullToRefreshListView.onRefreshComplete();
					stopProgressDialog();
					UtilsTools.MsgBox(context,re.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (pageIndex > 1) pageIndex--;
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
				UtilsTools.MsgBox(context,context.getResources().getString(R.string.networkOnAvailable));
			}
		});
		requestQueue.add(request);
	}
	
	protected void inListView(String re) {
		
		try {
			// A reply that is not a JSON array lands in the catch below and is handled like a
			// network failure.
			JSONArray jsonarray = new JSONArray(re);
			// An empty first page leaves no rows; an empty later page is asked for again.
			if(jsonarray.length()>0){
				//第一页（下拉刷新）时清除原有数据
				if(pageIndex == 1){
					list.clear();
				}
				// Later pages are appended, so page 3 adds its rows after those of pages 1 and 2.
				for (int i = 0; i < jsonarray.length(); i++) {
					Entity_UserSearch entity = new Entity_UserSearch(jsonarray.get(i).toString());
					list.add(entity);
				}
				//判断是否更新
				if (adapter == null){
					// The adapter is made on the first non-empty page; after that a change notice
					// is enough, since it already holds list.
					adapter = new AdapterUserSearch(context, list);
					listView.setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}
				
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
			}else {
				if (pageIndex == 1) {
					list.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
				} else {
					pageIndex--;
				}
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (pageIndex > 1) pageIndex--;
			pullToRefreshListView.onRefreshComplete();
			stopProgressDialog();
			UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
		}
	}

	private void startProgressDialog() {
		// The dialog is created on demand and dropped in stopProgressDialog, so each request shows
		// a fresh one and a second stop does nothing.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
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
		// Stops the dispatchers of the queue created in onCreate once the screen is destroyed.
		requestQueue.stop();
	}
	
}
