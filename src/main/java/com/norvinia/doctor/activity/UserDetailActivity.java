/*
 * Shows one searched user's header and a paged list of their topics, loaded from the server and
 * extended by pull-to-refresh. onCreate takes the Entity_UserSearch passed as the "entity" extra,
 * builds the header through SetListView and wires the scroll view, and onResume then always
 * reloads from page 1. API_GetUserList sends uid, type and pageIndex as query parameters, and
 * initListView parses the JSON array reply into list, which both the adapter and the item click
 * handler read. pageIndex is shared state: pull gestures set it before a request, and every
 * failure path steps it back so the counter matches the last page actually shown.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.adapter.AdapterMainTopicList3;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.customview.MyLinearLayoutForListView;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.entity.Entity_Topic_4_List;
import com.norvinia.doctor.entity.Entity_UserSearch;
import com.norvinia.doctor.pulltorefresh.PullToRefreshBase;
import com.norvinia.doctor.pulltorefresh.PullToRefreshScrollView;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.SetListView;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

import org.json.JSONArray;

public class UserDetailActivity extends Activity implements View.OnClickListener {
	private ImageView back_iv;// 返回
	/**
	 * Held so the anonymous listeners below can reach this activity without qualifying this.
	 */
	private UserDetailActivity context;
	private Entity_UserSearch entity;
	private MyLinearLayoutForListView listView;// 主题评论列表
	private CustomProgressDialog progressDialog;
	private RequestQueue requestQueue;
	private LinearLayout topadd_ll;//用于添加头视图
	private PullToRefreshScrollView pullToRefreshScrollView;//下拉刷新ScrollView

	/**
	 * Accumulates topics across pages; row positions passed to the item click listener index into
	 * it.
	 */
	public ArrayList<Entity_Topic_4_List> list;
	public AdapterMainTopicList3 adapter;
	private int userUid;
	/**
	 * Sent as the type query parameter; nothing here changes it from 1.
	 */
	public int type=1;//当前界面类型
	public int pageIndex=1;//当前页
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		// A missing or differently typed "entity" extra would make the cast or the getUid call
		// below fail, so callers must put an Entity_UserSearch under that key.
		entity = (Entity_UserSearch) getIntent().getSerializableExtra("entity");
		userUid=entity.getUid();
		context = this;
		requestQueue = Volley.newRequestQueue(this);
		list=new ArrayList<>();
		init();
		SetListView.addUserDetailHeadView(context, topadd_ll, entity,listView);
		setPullToRefresh();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_detail_back_iv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reloading on every resume means coming back from a topic shows page 1 afresh; the old rows
	 * are removed before the request rather than when the reply arrives.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pageIndex=1;
		listView.removeAllViews();
		API_GetUserList();
		JPushInterface.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(context);
	}

	/**
	 * Each activity owns its own queue, created in onCreate and stopped here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
	
	
	/**按用户、类型和页码获取列表**/
	public void API_GetUserList() {
		startProgressDialog();
		// With uid 7, type 1 and page 2 the URL ends in "?uid=7&type=1&page=2".
		StringRequest request = new StringRequest(Request.Method.GET,
				SysConfig.GetUserList+"?uid="+userUid+"&type="+type+"&page="+pageIndex,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns entity = new Entity_Returns(response);
						if (entity.getCode() == 0) {
							initListView(entity.getResult());
						} else {
							// A page that didn't come is asked for again on the next pull.
							if (pageIndex > 1) pageIndex--;
							pullToRefreshScrollView.onRefreshComplete();
							stopProgressDialog();
							UtilsTools.MsgBox(context, entity.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (pageIndex > 1) pageIndex--;
						pullToRefreshScrollView.onRefreshComplete();
						stopProgressDialog();
						UtilsTools.MsgBox(context, getResources().getString(R.string.networkOnAvailable));
					}
				});
		// A load still on its way, of the other tab say, gives way to this one.
		requestQueue.cancelAll(this);
		request.setTag(this);
		requestQueue.add(request);
	}
	/**
	 * Expects result to be JSON array text; anything that fails to parse lands in the catch and is
	 * reported as a network error.
	 */
	protected void initListView(String result) {
		try {
			JSONArray array = new JSONArray(result);
			if (array.length() > 0) {
				// Page 1 replaces what was shown, while later pages append to list.
				if (pageIndex == 1) {
					list.clear();
					listView.removeAllViews();
				}
				for (int i = 0; i < array.length(); i++) {
					list.add(new Entity_Topic_4_List(array.get(i).toString()));
				}
				// For later pages the rows are cleared and a new adapter is built over the whole
				// list, so page 2 after a 10-item page 1 binds all 20 entries at once.
				if (pageIndex > 1) {
					listView.removeAllViews();
				}
				if (list.size() > 0) {
					adapter = new AdapterMainTopicList3(context, list);
					listView.setAdapter(adapter);
				}
				pullToRefreshScrollView.onRefreshComplete();
				stopProgressDialog();

			} else {
				// An empty first page leaves no rows; an empty later page is asked for again.
				if (pageIndex == 1) {
					list.clear();
					listView.removeAllViews();
				} else {
					pageIndex--;
				}
				pullToRefreshScrollView.onRefreshComplete();
				stopProgressDialog();
			}
		} catch (Exception e) {
			// The same rollback as a failed request, so a malformed page is fetched again on the
			// next pull-up.
			e.printStackTrace();
			if (pageIndex > 1) pageIndex--;
			pullToRefreshScrollView.onRefreshComplete();
			stopProgressDialog();
			UtilsTools.MsgBox(context, getResources().getString(R.string.networkOnAvailable));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * BOTH mode lets a pull down reload from the start and a pull up fetch the next page.
	 */
	private void setPullToRefresh() {
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.user_detail_main_scrollView);
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);// 上拉、下拉
		pullToRefreshScrollView.setPullToRefreshOverScrollEnabled(false);// 关闭滑动到头出现空白
		// 设置上拉下拉监听事件
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pageIndex = 1;
						API_GetUserList();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Incremented before the request; the failure handlers in API_GetUserList
						// and initListView undo it if the page does not arrive.
						pageIndex++;
						API_GetUserList();
					}
				});
	}
	private void init() {
		topadd_ll = (LinearLayout) findViewById(R.id.user_detail_topadd_ll);
		back_iv = (ImageView) findViewById(R.id.user_detail_back_iv);
		listView = (MyLinearLayoutForListView) findViewById(R.id.user_detail_listView);
		back_iv.setOnClickListener(this);
		listView.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			@Override
			public void onItemClicked(View v, Object obj, int position) {
				Intent i = new Intent(context, TopicDetailActivity.class);
				i.putExtra("tid", list.get(position).getTid());
				startActivity(i);
			}
		});
	}

	private void startProgressDialog() {

		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Dropping the reference makes the next startProgressDialog create a fresh dialog instead of
	 * reshowing a dismissed one.
	 */
	private void stopProgressDialog() {

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
