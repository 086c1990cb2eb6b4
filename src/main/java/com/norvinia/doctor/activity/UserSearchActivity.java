/*
 * Searches users by nickname and lists the matches page by page in a pull-to-refresh list; tapping
 * a row opens UserDetailActivity with that entry. A text watcher makes the top button read
 * "search" when the box has text and "cancel" otherwise, and currentFlag records which; onClick
 * then either starts a search from page 1 or closes the screen. API_SearchUser sends the stored
 * keyword with pageIndex, and initListView fills the shared list. Pulls are refused until a search
 * has succeeded (requestFlag), and paging reuses the keyword stored by the last search.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.norvinia.doctor.adapter.AdapterUserSearch;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.entity.Entity_UserSearch;
import com.norvinia.doctor.pulltorefresh.PullToRefreshBase;
import com.norvinia.doctor.pulltorefresh.PullToRefreshListView;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.UtilsTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户- 搜索
 */
public class UserSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private UserSearchActivity context;
	private TextView top_tv;
	private EditText top_et;
	/**
	 * True while the box holds any text, spaces included; onClick uses it to choose between
	 * searching and finishing.
	 */
	private boolean currentFlag = false;
	private RequestQueue requestQueue;
	/**
	 * Trimmed keyword saved by checkInput; pulls reuse it, so editing the box without pressing
	 * search doesn't change what the next page searches for.
	 */
	private String input;
	private ArrayList<Entity_UserSearch> list;
	private AdapterUserSearch adapter;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private CustomProgressDialog progressDialog;
	/**
	 * 1-based page sent as the page parameter; page 1 replaces rows, higher pages append.
	 */
	private int pageIndex = 1;
	/**
	 * Set true only by a code-0 reply, false when a new search starts or the server returns an
	 * error; a network error leaves it unchanged.
	 */
	private boolean requestFlag = false;// 判断是否有搜索请求
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_search);
		context = this;
		requestQueue = Volley.newRequestQueue(this);
		list = new ArrayList<Entity_UserSearch>();

		init();
		setPullToRefresh();
		addListener();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_top_tv:
			if (currentFlag) {
				if (checkInput()) {
					pageIndex = 1;
					// Cleared so pulls are refused until this new search answers successfully.
					requestFlag = false;
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					API_SearchUser();
				}
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * 跳转到其他Item
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, UserDetailActivity.class);
		Bundle bundle = new Bundle();
		// The click position runs one ahead of the list index; the whole entry is passed to the
		// detail screen as a Serializable extra.
		bundle.putSerializable("entity", list.get(position - 1));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private boolean checkInput() {
		boolean flagCheck = true;
		// Trimming makes a spaces-only box count as empty, even though the button already reads
		// "search" for it.
		input = top_et.getText().toString().trim();
		if (TextUtils.isEmpty(input)) {
			UtilsTools.MsgBox(context, getResources().getString(R.string.pleaseEdiSearchWord));
			flagCheck = false;
		}
		return flagCheck;
	}

	private void API_SearchUser() {
		// ===向后台请求===
		startProgressDialog();
		// If encoding throws, the raw keyword is sent unchanged.
		String encodedInput = input;
		try {
			encodedInput = URLEncoder.encode(input, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: keyword "li" on page 2 gives ...?&page=2&u_nick=li; URLEncoder turns a space
		// into "+".
		String url = SysConfig.SearchUser + "?&page=" + pageIndex + "&u_nick=" + encodedInput;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Entity_Returns returns = new Entity_Returns(response);
				if (returns.getCode() == 0) {
					initListView(returns.getResult());
					// Set after the list is filled, even when the result is empty, so later pulls
					// are allowed.
					requestFlag = true;
				} else {
					requestFlag = false;
					// A page that didn't come is asked for again on the next pull.
					if (pageIndex > 1) pageIndex--;
					pullToRefreshListView.onRefreshComplete();
					stopProgressDialog();
					UtilsTools.MsgBox(context, returns.getMessage());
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
		requestQueue.add(request);

	}

	/**
	 * 初始化listView
	 * 
	 * @param result
	 *            网络返回的Json
	 */
	protected void initListView(String result) {
		try {
			JSONArray array = new JSONArray(result);
			if (array.length() > 0) {
				// Page 1 replaces earlier rows, so a pull-down refresh doesn't duplicate results.
				if (pageIndex == 1) {
					list.clear();
				}
				for (int i = 0; i < array.length(); i++) {
					// Each element's JSON text is handed to Entity_UserSearch to build one row.
					Entity_UserSearch search = new Entity_UserSearch(array.get(i).toString());
					list.add(search);
				}
				if (adapter == null) {
					// The adapter is built once, around this same list; later pages only need
					// notifyDataSetChanged.
					adapter = new AdapterUserSearch(context, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				pullToRefreshListView.onRefreshComplete();
				stopProgressDialog();
			} else {
				// An empty first page leaves no rows; an empty later page is asked for again.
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
			// A result that isn't a JSON array is handled like a network failure, with the same
			// page rollback and message.
			if (pageIndex > 1) pageIndex--;
			pullToRefreshListView.onRefreshComplete();
			stopProgressDialog();
			UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
		}
	}

	/**
	 * 点击文本事件监听器
	 * 
	 * @Description 有输入内容时，按钮显示“搜索”，没有输入内容显示“取消”。且点击取消时finish()
	 * 
	 */
	private void addListener() {
		top_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, so clearing the box turns the button back to cancel and the
				// next click closes the screen.
				if (s.length() > 0) {
					top_tv.setText(getResources().getString(R.string.search_search));
					currentFlag = true;
				} else {
					top_tv.setText(getResources().getString(R.string.search_cancle));
					currentFlag = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 初始化布局文件
	 */
	private void init() {
		top_tv = (TextView) findViewById(R.id.search_top_tv);
		top_et = (EditText) findViewById(R.id.search_top_et);
		top_tv.setOnClickListener(this);
	}

	/**
	 * 重写back方法
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 打开加载动画
	 */
	private void startProgressDialog() {
		// Reuses a dialog that is already showing rather than opening a second one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * 关闭加载动画
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulled so the next load builds a fresh dialog.
			progressDialog = null;
		}
	}
	
	private void setPullToRefresh() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.search_listView);
		// 模式为 上拉、下拉刷新
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		// 设置刷新监听
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Before any successful search, a pull just closes the indicator and prompts the
				// user to search first.
				if (requestFlag) {
					pageIndex = 1;
					API_SearchUser();
				} else {
					pullToRefreshListView.onRefreshComplete();
					UtilsTools.MsgBox(context, context.getResources().getString(R.string.pleaseSearchFirst));
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (requestFlag) {
					// Raised before the request; a failed or empty reply lowers it again.
					pageIndex++;
					API_SearchUser();
				} else {
					pullToRefreshListView.onRefreshComplete();
					UtilsTools.MsgBox(context, context.getResources().getString(R.string.pleaseSearchFirst));
				}
			}
		});
		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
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
		// Stops the queue's dispatchers so no further requests are sent once the activity is gone.
		requestQueue.stop();
	}
	
}
