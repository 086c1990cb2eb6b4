/*
 * Shows the list of type-1 topics (questions) as a paged, pull-to-refresh list, opens a topic when
 * a row is tapped, and asks for confirmation before leaving. onCreate binds the views, wires the
 * refresh listener and loads page 1 through the activity's own Volley queue. Pulls reload page 1
 * or ask for the next page. Replies are unwrapped by Entity_Returns, and their JSON array is
 * parsed into topicDataList, which the adapter shows. pageIndex is shared by all paths and is set
 * back by one when a later page fails or comes back empty. The title button leads to the user
 * list, or to login when no user is set.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.norvinia.doctor.adapter.AdapterMainConsultList;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.entity.Entity_Topic_4_List;
import com.norvinia.doctor.pulltorefresh.PullToRefreshBase;
import com.norvinia.doctor.pulltorefresh.PullToRefreshListView;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

import org.json.JSONArray;

public class MainConsultActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Application object, read for mUser to decide where the title button leads.
     */
    private APP mApp;
    private TextView main_title_alluser;
    private CustomProgressDialog progressDialog;
    private MainConsultActivity context;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Page number sent with each request: 1 for a fresh load, one more per pull-up, one less when
     * that page fails or is empty.
     */
    private int pageIndex = 1;
    private ArrayList<Entity_Topic_4_List> topicDataList;
    private AdapterMainConsultList mAdapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_consult);

        context = this;

        requestQueue = Volley.newRequestQueue(this);

        mApp = (APP) this.getApplication();
        // init must run first, because setPullToRefresh uses the pullToRefreshListView it finds
        // and the first request adds to the list it creates.
        init();
        setPullToRefresh();

        pageIndex = 1;
        API_ConsultList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(context, TopicDetailActivity.class);
        // Row positions are taken as one ahead of topicDataList indexes, so position 1 opens the
        // topic at index 0.
        i.putExtra("tid", topicDataList.get(position - 1).getTid());
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_alluser:
                // A non-null mUser counts as logged in; otherwise the tap goes to login instead of
                // the user list.
                if (mApp.mUser != null) {
                    Intent oI = new Intent(context, UserListAllActivity.class);
                    startActivity(oI);
                } else {
                    Intent oI = new Intent(context, StartLoginActivity.class);
                    startActivity(oI);
                }
                break;

            default:
                break;
        }
    }



    // 提问列表
    private void API_ConsultList() {
        startProgressDialog();
        // Same list endpoint as the community screen, filtered by type=1; page 3, for example,
        // gives BBS_list + "?type=1&page=3".
        StringRequest request = new StringRequest(Request.Method.GET, SysConfig.BBS_list + "?type=1&page=" + pageIndex,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Entity_Returns re = new Entity_Returns(response);
                        // Code 0 is success and its result is parsed as the JSON array of topics;
                        // other codes show the server's message.
                        if (re.getCode() == 0) {
                            init_ListView(re.getResult());
                        } else {
                            // A page that didn't come is asked for again on the next pull.
                            if (pageIndex > 1) pageIndex--;
                            pullToRefreshListView.onRefreshComplete();
                            stopProgressDialog();
                            UtilsTools.MsgBox(MainConsultActivity.this, re.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failure gets the same rollback and cleanup as a bad code, with
                // the app's network error text instead.
                if (pageIndex > 1) pageIndex--;
                pullToRefreshListView.onRefreshComplete();
                stopProgressDialog();
                UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
            }
        });
        requestQueue.add(request);
    }

    protected void init_ListView(String result) {
        try {
            JSONArray jb = new JSONArray(result);
            int c = jb.length();
            if (c > 0) {
                // Page 1 replaces the rows and later pages are appended; an empty first page
                // leaves no rows, and an empty later page is asked for again.
                if (pageIndex == 1) {
                    topicDataList.clear();
                }
                for (int i = 0; i < c; i++) {
                    topicDataList.add(new Entity_Topic_4_List(jb.optString(i)));
                }
                // The adapter is built once, on the first non-empty page, from topicDataList;
                // later loads change that list in place and only notify.
                if (mAdapter == null) {
                    mAdapter = new AdapterMainConsultList(this, topicDataList);
                    listView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                pullToRefreshListView.onRefreshComplete();
                stopProgressDialog();
            } else {
                if (pageIndex == 1) {
                    topicDataList.clear();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                } else {
                    // Example: pulling up from page 2 asks for page 3; an empty reply puts
                    // pageIndex back to 2, so the next pull-up asks for 3 again.
                    pageIndex--;
                }
                pullToRefreshListView.onRefreshComplete();
                stopProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A result that isn't a JSON array, or an entry the entity can't read, is treated as a
            // network failure and rolls the page number back.
            if (pageIndex > 1) pageIndex--;
            pullToRefreshListView.onRefreshComplete();
            stopProgressDialog();
            UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
        }
    }

    @Override
    public void onBackPressed() {
        // The back key doesn't leave directly; it opens this exit dialog, and the activity
        // finishes only on confirm.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView on the window, so the custom layout replaces the
        // dialog's own content instead of being replaced when the dialog first builds it.
        dialog.show();
        // Touches outside the dialog are ignored, so the confirm and cancel views handle the
        // choice.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_mainconsult_exit_bg);
        TextView confirm_tv = (TextView) window.findViewById(R.id.exit_confirm_tv);
        // Both views are looked up in the dialog's window, where the custom layout lives, not in
        // the activity's layout.
        TextView cancel_tv = (TextView) window.findViewById(R.id.exit_cancle_tv);


        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                context.finish();
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    private void init() {
        main_title_alluser = (TextView) findViewById(R.id.main_title_alluser);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.main_consult_listView);


        // Created here, before any request, since every load fills this list.
        topicDataList = new ArrayList<Entity_Topic_4_List>();
        main_title_alluser.setOnClickListener(this);


    }

    private void startProgressDialog() {
        if (progressDialog == null) {
            // Made lazily and dropped on dismiss, so each load after a finished one gets a new
            // dialog, while an overlapping load reuses the open one.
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

    private void setPullToRefresh() {
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);// 取消弹性拉动

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always goes back to page 1, whose reply replaces the rows.
                        pageIndex = 1;
                        API_ConsultList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Raised before the call because API_ConsultList puts pageIndex into the
                        // URL; a failure or an empty page lowers it again.
                        pageIndex++;
                        API_ConsultList();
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
        // Stops the queue this activity made in onCreate, so it does no more dispatching once the
        // screen is gone.
        requestQueue.stop();
    }
}
