/*
 * Shows a doctor's messages in two tabs, evaluations (message 1) and replies (message 2), as a
 * paged pull-to-refresh list. A tapped row opens either a topic or a reply detail. onCreate only
 * binds the views. Each onResume reads the doctor id from preferences and loads page 1 of the
 * current tab, and a tab tap clears the rows and loads page 1 of that tab. Every load goes through
 * API_GetDUserMsg, which cancels earlier tagged requests, and its reply is parsed into list for
 * the adapter. Pulls make requests only after a load has succeeded since the last resume or tab
 * switch, as tracked by requestFlag. pageIndex rolls back by one when a later page fails or is
 * empty.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import com.norvinia.doctor.adapter.AdapterMainMsg;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_DoctorMsg;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.pulltorefresh.PullToRefreshBase;
import com.norvinia.doctor.pulltorefresh.PullToRefreshListView;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MainMessageActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private TextView evaluation_tv,reply_tv;
    private MainMessageActivity context;
    /**
     * Page number sent with each request: 1 for a resume or tab switch, one more per pull-up, one
     * less when that page fails or is empty.
     */
    private int pageIndex = 1;
    private CustomProgressDialog progressDialog;
    private RequestQueue requestQueue;
    private ArrayList<Entity_DoctorMsg> list;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private AdapterMainMsg adapter;
    /**
     * Doctor id put into every request URL, read in onResume from the "did" preference; a missing
     * value gives -1.
     */
    private int uid;
    private int message=1; //处理消息的方式  1:好评消息；2:回复消息
    /**
     * Reset to false by every resume and tab switch and set true after a code-0 reply, so a pull
     * made before then sends nothing.
     */
    private boolean requestFlag=false; //判断上拉刷新或者下拉刷新是否发送请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_message);

        requestQueue= Volley.newRequestQueue(this);
        context=this;
        list=new ArrayList<Entity_DoctorMsg>();

        init();
        // No request here: onResume follows and makes the first load once uid has been read.
        setPullToRefresh();

    }

    //响应点击事件
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.main_message_evaluation_textView:
                getEvaluation();//获取医生被评论的消息
                break;
            case R.id.main_message_reply_textView:
                getReply();//获取医生的回复消息
                break;
        }
    }

    //响应listItem的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are taken as one ahead of list indexes, so position 1 opens the message at
        // index 0.
        Entity_DoctorMsg dmsg=list.get(position - 1);

        // Example: tid 42 with rid 17 opens topic 42, while tid 5 with rid 9 opens the reply
        // detail with rid "9"; equal ids also go to the reply detail. tid is sent as an int, rid
        // as its string.
        if(Integer.parseInt(dmsg.getTid())>Integer.parseInt(dmsg.getRid())){  //帖子的id（tid）大于回复的id（rid）跳转的话题详情页面
            Intent intent = new Intent(context, TopicDetailActivity.class);
            intent.putExtra("tid", Integer.parseInt(dmsg.getTid()));

            startActivity(intent);
        }else{

            Intent intent = new Intent(context, UserMsgDetailActivity.class);
            intent.putExtra("rid", dmsg.getRid());
            startActivity(intent);
        }
    }

    //获取医生被评论的消息方法
    private void getEvaluation(){
        message=1;
        pageIndex=1;
        requestFlag=false;
        // The old tab's rows are cleared and shown as gone at once, before the new tab's reply
        // arrives.
        list.clear();
        if(adapter!=null)
            adapter.notifyDataSetChanged();
        dealClickBg();
        API_GetDUserMsg(message);
    }

    //获取医生的回复消息的方法
    private void getReply(){
        // Same steps as getEvaluation, with message 2 selecting the reply tab.
        message=2;
        pageIndex=1;
        requestFlag=false;
        list.clear();
        if(adapter!=null)
            adapter.notifyDataSetChanged();
        dealClickBg();
        API_GetDUserMsg(message);
    }

    //网络获取医生消息
    private void API_GetDUserMsg(final int msg) {
        startProgressDialog();
        // Example: uid 7 on page 2 of the reply tab gives GetDoctorMsg +
        // "?uid=7&type=2&page=2&message=2"; type is always 2, and the tab is sent as message.
        String url=SysConfig.GetDoctorMsg+"?uid="+uid+"&type=2"+"&page="+pageIndex+"&message="+msg;
        StringRequest request = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {//发送请求获取网络数据
            @Override
            public void onResponse(String response) {
                Entity_Returns re = new Entity_Returns(response);
                if (re.getCode() == 0) {
                    initListView(re.getResult());
                    // Set after any code-0 reply, even one that was empty or could not be parsed,
                    // so pulls open up for an empty tab too.
                    requestFlag=true;
                } else {
                    // A page that didn't come is asked for again on the next pull.
                    if (pageIndex > 1) pageIndex--;
                    pullToRefreshListView.onRefreshComplete();
                    stopProgressDialog();
                    UtilsTools.MsgBox(context, re.getMessage());
                }
            }
        }, new Response.ErrorListener() {//请求数据失败
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // requestFlag is left as it was, so if the first load fails, pulls stay off until
                // a later tab tap or resume loads successfully.
                if (pageIndex > 1) pageIndex--;
                pullToRefreshListView.onRefreshComplete();
                stopProgressDialog();
                UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
            }
        });
        // A load still on its way, of the other tab say, gives way to this one.
        requestQueue.cancelAll(this);
        // The tag is set after cancelAll, so the new request isn't cancelled along with the old
        // ones.
        request.setTag(this);
        requestQueue.add(request);
    }

    //初始化listView
    protected void initListView(String result){
        try {
            JSONArray ja = new JSONArray(result);
            int c = ja.length();
            if(c > 0) {
                // Page 1 replaces the rows and later pages append; an empty first page leaves no
                // rows, and an empty later page is asked for again.
                if (pageIndex == 1) {
                    list.clear();
                }
                for (int i = 0; i < c; i++) {
                    list.add(new Entity_DoctorMsg(ja.optString(i)));
                }

                // Made once, on the first non-empty page, from list; tab switches and later pages
                // change that list in place and only notify.
                if (adapter == null) {
                    adapter = new AdapterMainMsg(context, list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                pullToRefreshListView.onRefreshComplete();
                stopProgressDialog();
            } else {
                if (pageIndex == 1) {
                    list.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                } else {
                    // Example: from page 2 a pull-up asks for page 3; an empty reply sets
                    // pageIndex back to 2, so the next pull-up asks for 3 again.
                    pageIndex--;
                }
                pullToRefreshListView.onRefreshComplete();
                stopProgressDialog();
            }
        }catch(JSONException e){
            e.printStackTrace();
            // A result that isn't a JSON array rolls the page back and shows the network error, as
            // a failed request does.
            if (pageIndex > 1) pageIndex--;
            pullToRefreshListView.onRefreshComplete();
            stopProgressDialog();
            UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
        }
    }

    //设置上拉和下拉刷新
    private void setPullToRefresh() {

        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);// 取消弹性拉动
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Until a load has succeeded, a pull just closes the spinner and shows the network
                // error without asking the server.
                if(requestFlag){
                    pageIndex = 1;
                    API_GetDUserMsg(message);
                }else{
                    pullToRefreshListView.onRefreshComplete();
                    UtilsTools.MsgBox(context,context.getResources().getString(R.string.networkOnAvailable));
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(requestFlag){
                    // Raised before the call, since API_GetDUserMsg puts pageIndex into the URL.
                    pageIndex++;
                    API_GetDUserMsg(message);
                }else{
                    pullToRefreshListView.onRefreshComplete();
                    UtilsTools.MsgBox(context,context.getResources().getString(R.string.networkOnAvailable));
                }

            }

        });
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);

    }


    //初始化控件
    private void init() {
        evaluation_tv=(TextView)findViewById(R.id.main_message_evaluation_textView);
        reply_tv=(TextView)findViewById(R.id.main_message_reply_textView);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.main_message_listView);
        reply_tv.setOnClickListener(this);
        evaluation_tv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen starts over at page 1 of the tab last chosen, with pulls off
        // until that load succeeds.
        pageIndex=1;
        SharedPreferences sp = getSharedPreferences("norviniaDoctor", 0);
        // uid is read again on each resume and before the request below, which puts it in the URL.
        uid =Integer.parseInt(sp.getString("did", "-1"));
        requestFlag=false;//pull to refresh的请求开关控制
        // Highlights the tab that message selects, so the header matches the list being loaded.
        dealClickBg();
        API_GetDUserMsg(message);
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

    /**
     * 设置点击的默认背景
     */
    public void dealClickBg() {
        // Only 1 and 2 change the header; any other value leaves both tabs as they were.
        switch(message){
            case 1:
                evaluation_tv.setBackgroundResource(R.drawable.order_top_left_focus);
                reply_tv.setBackgroundResource(R.drawable.order_top_right_normal);
                evaluation_tv.setTextColor(context.getResources().getColor(R.color.text));
                reply_tv.setTextColor(context.getResources().getColor(R.color.grey_dark));
                break;
            case 2:
                evaluation_tv.setBackgroundResource(R.drawable.order_top_left_mormal);
                reply_tv.setBackgroundResource(R.drawable.order_top_right_focus);
                evaluation_tv.setTextColor(context.getResources().getColor(R.color.grey_dark));
                reply_tv.setTextColor(context.getResources().getColor(R.color.text));
        }
    }

    //开启PD动画
    private void startProgressDialog() {
        if (progressDialog == null) {
            // Made lazily and dropped on dismiss, so each load after a finished one gets a new
            // dialog, while an overlapping load reuses the open one.
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.show();
    }

    //关闭PD动画
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
