/*
 * Shows one topic and its paged replies inside a pull-to-refresh scroll view. The topic id arrives
 * as the tid intent extra. Every onResume reloads page 1, pull down reloads page 1 and pull up
 * asks for the next page, all through API_GetTopicDetailData. initListView parses the response,
 * renders the topic header only for page 1 and adds replies to replyList, which a lazily created
 * AdapterMainTopicFloor displays. pageIndex is shared state: a pull raises it before a request and
 * it is lowered again whenever that page fails or comes back empty, so the next pull repeats it.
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
import com.norvinia.doctor.adapter.AdapterMainTopicFloor;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.customview.MyListView;
import com.norvinia.doctor.entity.Entity_Reply;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.entity.Entity_TopicLord;
import com.norvinia.doctor.pulltorefresh.PullToRefreshBase;
import com.norvinia.doctor.pulltorefresh.PullToRefreshScrollView;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.SetListView;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailActivity extends Activity implements View.OnClickListener {
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Taken from the pull-to-refresh wrapper in setPullToRefresh. initListView scrolls it to the
	 * top when the adapter is first created, so setPullToRefresh must run before any response
	 * arrives.
	 */
	private ScrollView scrollView;
	private MyListView listView;
	private ImageView main_back;
	private LinearLayout main_bottom_ll;
	private LinearLayout topadd_ll;
	private CustomProgressDialog progressDialog;
	private RequestQueue requestQueue;
	private APP mApp;
	/**
	 * -1 when the intent has no tid extra, and it is then sent to the server as is.
	 */
	private int tid;
	private int pageIndex = 1;
	/**
	 * Becomes true after the first reply with code 0. Until then, pulls send no request and show
	 * the network message instead.
	 */
	private boolean requestFlag = false;
	private Entity_TopicLord topicEntity;
	private ArrayList<Entity_Reply> replyList;
	private AdapterMainTopicFloor adapter;
	private TopicDetailActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		tid = getIntent().getIntExtra("tid", -1);
		mApp = (APP) getApplication();
		context = this;
		requestQueue = Volley.newRequestQueue(this);
		init();
		setPullToRefresh();
		// Only resets state; the first load happens in onResume, which always follows onCreate.
		requestFlag = false;
		pageIndex = 1;
	}

	private void init() {
		listView = (MyListView) findViewById(R.id.topicdetail_reply_listView);
		main_back = (ImageView) findViewById(R.id.topicdetail_main_back);
		main_bottom_ll = (LinearLayout) findViewById(R.id.topicdetail_main_bottom_ll);
		topadd_ll = (LinearLayout) findViewById(R.id.topicdetail_topadd_ll);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.topicdetail_scrollView);
		replyList = new ArrayList<Entity_Reply>();
		main_back.setOnClickListener(this);
		main_bottom_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topicdetail_main_back:
			finish();
			break;
		default:
			break;
		// Replying requires a logged-in user
		case R.id.topicdetail_main_bottom_ll:
			// mUser is set by a successful login or registration, so a visitor is sent to the
			// login screen instead.
			if (mApp.mUser != null) {
				Intent intent = new Intent(context, UserSendPostActivity.class);
				// The reply screen gets the same topic id; onResume reloads page 1 on return, so a
				// new reply shows up.
				intent.putExtra("tid", tid);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, StartLoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back (from the reply screen, say) reloads from the first page.
		pageIndex = 1;
		API_GetTopicDetailData();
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
		requestQueue.stop();
		// The adapter owns its own queue, so it is stopped here along with this screen's queue.
		if (adapter != null) adapter.stopQueue();
	}

	/** Loads the topic and the current page of replies. */
	private void API_GetTopicDetailData() {
		startProgressDialog();
		String URL = SysConfig.GetTopicalDetail + "?tid=" + tid + "&status=2&page=" + pageIndex;
		StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
			public void onResponse(String response) {
				Entity_Returns returns = new Entity_Returns(response);
				if (returns.getCode() == 0) {
					initListView(returns.getResult());
					// Set after initListView returns, even when it caught a parse error, so any
					// code-0 reply enables pulling.
					requestFlag = true;
				} else {
					// A page that didn't come is asked for again on the next pull.
					if (pageIndex > 1) pageIndex--;
					pullToRefreshScrollView.onRefreshComplete();
					stopProgressDialog();
					UtilsTools.MsgBox(context, returns.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// A network failure rolls back a raised page the same way a nonzero code does.
				if (pageIndex > 1) pageIndex--;
				pullToRefreshScrollView.onRefreshComplete();
				stopProgressDialog();
				UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
			}
		});
		requestQueue.add(request);
	}

	/** Fills the header with the topic on the first page and appends the replies. */
	protected void initListView(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// The topic header is rebuilt only for page 1; later pages leave it untouched.
			if (pageIndex == 1) {
				topicEntity = new Entity_TopicLord(object.getString("topic"));
				SetListView.addHeadView(context, topadd_ll, topicEntity, mApp);
			}
			if (object.getJSONArray("reply").length() > 0) {
				if (pageIndex == 1) {
					// Page 1 replaces the list, so reloading after onResume or a pull down does
					// not duplicate floors; later pages append.
					replyList.clear();
				}
				for (int i = 0; i < object.getJSONArray("reply").length(); i++) {
					replyList.add(new Entity_Reply(object.getJSONArray("reply").get(i).toString()));
				}
				// The adapter is created once around replyList. Afterwards the same list is
				// changed in place and notifyDataSetChanged redraws it.
				if (adapter == null) {
					adapter = new AdapterMainTopicFloor(context, replyList, mApp);
					listView.setAdapter(adapter);
					scrollView.smoothScrollTo(0, 0);
				} else {
					adapter.notifyDataSetChanged();
				}
				pullToRefreshScrollView.onRefreshComplete();
				stopProgressDialog();
			} else {
				// An empty first page leaves no floors; an empty later one is asked for again.
				if (pageIndex == 1) {
					replyList.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
				} else {
					pageIndex--;
				}
				pullToRefreshScrollView.onRefreshComplete();
				stopProgressDialog();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// A parse failure undoes a raised page, so the next pull asks for it again.
			if (pageIndex > 1) pageIndex--;
			pullToRefreshScrollView.onRefreshComplete();
			stopProgressDialog();
			UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
		}
	}

	/**
	 * Replaces the field and redraws. The adapter must already exist, which happens with the first
	 * non-empty page.
	 */
	public void notifyDataChanged(ArrayList<Entity_Reply> replyList) {
		this.replyList = replyList;
		adapter.notifyDataSetChanged();
	}

	public void startProgressDialog() {
		// Created lazily and set back to null on dismiss, so each load gets a fresh dialog and
		// repeated stop calls do nothing.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** Pull down reloads the first page, pull up loads the next one. */
	private void setPullToRefresh() {
		// BOTH enables the two gestures handled below: pull down to reload and pull up to load
		// more.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrollView.setPullToRefreshOverScrollEnabled(false);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (requestFlag) {
					pageIndex = 1;
					API_GetTopicDetailData();
				} else {
					pullToRefreshScrollView.onRefreshComplete();
					UtilsTools.MsgBox(context, context.getResources().getString(
							R.string.networkOnAvailable));
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (requestFlag) {
					// Raised before the request; the error paths or an empty page lower it again.
					// For example, at page 3 a pull up asks for page 4, and an empty page 4 puts
					// pageIndex back to 3.
					pageIndex = pageIndex + 1;
					API_GetTopicDetailData();
				} else {
					pullToRefreshScrollView.onRefreshComplete();
					UtilsTools.MsgBox(context, context.getResources().getString(
							R.string.networkOnAvailable));
				}
			}
		});
		scrollView = pullToRefreshScrollView.getRefreshableView();
	}
}
