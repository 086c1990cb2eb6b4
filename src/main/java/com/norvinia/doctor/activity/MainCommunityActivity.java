/*
 * Shows the community topic list as a paged, pull-to-refresh list and opens a topic's detail
 * screen when a row is tapped. onCreate binds the views and loads page 1. Pulling down reloads
 * page 1, and pulling up asks for the next page. Each load goes through a Volley queue owned by
 * the activity. The reply is unwrapped by Entity_Returns, and its result is parsed as a JSON array
 * into topicDataList, which the adapter shows. pageIndex is shared by every path and is set back
 * by one when a later page fails or comes back empty. Each path closes the refresh spinner and the
 * progress dialog.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.adapter.AdapterMainTopicList;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.entity.Entity_Topic_4_List;
import com.norvinia.doctor.pulltorefresh.PullToRefreshBase;
import com.norvinia.doctor.pulltorefresh.PullToRefreshListView;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

import org.json.JSONArray;

public class MainCommunityActivity extends Activity implements AdapterView.OnItemClickListener {

    private Context mContext;
    private RequestQueue mQueue;

    /**
     * Page number sent with each request: reset to 1 for a fresh load, raised by one on pull-up,
     * lowered by one when that page fails or is empty.
     */
    private int pageIndex = 1;
    private CustomProgressDialog progressDialog;

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ArrayList<Entity_Topic_4_List> topicDataList;
    private AdapterMainTopicList mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_community);

        mContext = this;
        // The queue lives as long as the activity and is stopped in onDestroy.
        mQueue = Volley.newRequestQueue(mContext);
        topicDataList = new ArrayList<Entity_Topic_4_List>();

        // Views must be bound before the first request, because its callbacks use
        // pullToRefreshListView and listView.
        setPullTorefresh();

        pageIndex = 1;
        API_bbs_list();
    }

    private void setPullTorefresh(){
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.main_community_listView);
        // BOTH lets the list be pulled from the top, to reload, and from the bottom, to ask for
        // the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);// 取消弹性拉动

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        pageIndex = 1;
                        API_bbs_list();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Raised before the call because API_bbs_list puts pageIndex into the URL;
                        // the callbacks lower it again if that page fails or is empty.
                        pageIndex++;
                        API_bbs_list();
                    }

                });
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Row positions are taken as one ahead of topicDataList indexes, so position 1 opens the
        // topic at index 0.
        Intent i = new Intent(mContext, TopicDetailActivity.class);
        i.putExtra("tid", topicDataList.get(position - 1).getTid());
        startActivity(i);
    }

    // 帖子列表
    private void API_bbs_list() {
        // Shown for every load, pulls included; each callback path below closes it.
        startProgressDialog();
        // Only the page is sent, e.g. page 2 gives BBS_list + "?page=2"; the consult screen uses
        // the same endpoint with type=1 added.
        StringRequest request = new StringRequest(Request.Method.GET, SysConfig.BBS_list + "?page=" + pageIndex,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Entity_Returns re = new Entity_Returns(response);
                        // A code of 0 counts as success and its result is parsed as the JSON array
                        // of topics; any other code shows the server's own message.
                        if (re.getCode() == 0) {
                            init_ListView(re.getResult());
                        } else {
                            // A page that didn't come is asked for again on the next pull.
                            if (pageIndex > 1) pageIndex--;
                            pullToRefreshListView.onRefreshComplete();
                            stopProgressDialog();
                            UtilsTools.MsgBox(mContext, re.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failure gets the same rollback and cleanup as a non-zero code,
                // but shows the app's network error text.
                if (pageIndex > 1) pageIndex--;
                pullToRefreshListView.onRefreshComplete();
                stopProgressDialog();
                UtilsTools.MsgBox(mContext, mContext.getResources().getString(R.string.networkOnAvailable));
            }
        });
        mQueue.add(request);
    }

    protected void init_ListView(String result){
        try {
            JSONArray jb = new JSONArray(result);
            int c = jb.length();
            // An empty first page leaves no rows; an empty later page is asked for again.
            if (c > 0) {
                // Only page 1 clears, so a pull-down replaces the rows with the fresh first page
                // while later pages append after what is shown.
                if (pageIndex == 1) {
                    topicDataList.clear();
                }
                for (int i = 0; i < c; i++) {
                    topicDataList.add(new Entity_Topic_4_List(jb.get(i).toString()));
                }

                // The adapter is made once, on the first non-empty page, from topicDataList; later
                // loads change that list in place and only notify.
                if (mAdapter == null) {
                    mAdapter = new AdapterMainTopicList(mContext, topicDataList);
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
                    // Example: on page 3 a pull-up asks for page 4; an empty reply sets pageIndex
                    // back to 3, so the next pull-up asks for 4 again.
                    pageIndex--;
                }
                pullToRefreshListView.onRefreshComplete();
                stopProgressDialog();
            }
        }catch(Exception e){
            e.printStackTrace();
            // A result that isn't a JSON array, or an entry the entity can't read, is handled like
            // a network failure: the page rolls back and the error text is shown.
            if (pageIndex > 1) pageIndex--;
            pullToRefreshListView.onRefreshComplete();
            stopProgressDialog();
            UtilsTools.MsgBox(mContext, mContext.getResources().getString(R.string.networkOnAvailable));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        JPushInterface.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();

        JPushInterface.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue this activity made in onCreate, so it does no more dispatching once the
        // screen is gone.
        mQueue.stop();
    }

    private void startProgressDialog() {
        // Made lazily and dropped on dismiss, so each load after a finished one gets a new dialog,
        // while an overlapping load reuses the one already open.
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
}
