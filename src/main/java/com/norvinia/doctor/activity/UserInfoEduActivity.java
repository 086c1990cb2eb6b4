/*
 * Shows the signed-in doctor's education entries fetched from the server and lets the user add,
 * edit or delete them. The doctor id read in onCreate is sent with every request, and onResume
 * refetches the list, so returning from the edit screen picks up any change made there. A tap
 * opens UserInfoEduEdiActivity in edit mode with the tapped entry, the add row opens it in create
 * mode, and a long press asks for confirmation, deletes through the server and then refetches. The
 * parsed entries are kept in the list field, and item positions index into it.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.adapter.AdapterDoctorEdu;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_DoctorEdu;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.tools.SetListView;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UserInfoEduActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private ImageView back_iv;
	private RelativeLayout add_experience_Linear , all_rl ;
	private UserInfoEduActivity context;
	private ListView listView;
	private ScrollView scrollView;
	/**
	 * Doctor id taken from the app's signed-in user; it is appended to every fetch and delete URL.
	 */
	private int did;
	/**
	 * Rebuilt from each non-empty server response; the click and long-click handlers look up
	 * entries by adapter position in it, so it must match what the adapter shows.
	 */
	private ArrayList<Entity_DoctorEdu> list;
	private APP mApp;
	
	// 请求队列
	private RequestQueue requestQueue ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_edu);
		mApp = (APP) getApplication();
		context = this;
		
		//  实例化请求队列
		requestQueue = Volley.newRequestQueue(this);
		did = mApp.mUser.getDid();
		
		init();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.baseedu_back_iv:
			finish();
			break;
		case R.id.baseedu_add_experience_Linear:
			Intent intent = new Intent(context, UserInfoEduEdiActivity.class);
			// Type "0" tells the edit screen to create a new entry and post to the add endpoint.
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		}			
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Type "1" plus the serialized entry puts the edit screen in update mode, prefilled from
		// this entry and posting its id.
		Intent intent = new Intent(context, UserInfoEduEdiActivity.class);
		intent.putExtra("type", "1");
		Bundle bundle = new Bundle();  
        bundle.putSerializable("entity", list.get(position));  
        intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showDeleteDialog(position);
		// Returning true consumes the long press, so onItemClick does not also open the edit
		// screen.
		return true;
	}
	
	private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoEduActivity.this);
        builder.setTitle("确认");
        // The dialog is not cancelable, so the user must pick one of the two buttons; it is passed
        // on so it is closed only after the server confirms the deletion.
        builder.setMessage("删除这条教育背景吗?").setCancelable(false).setPositiveButton("是的", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
            	
            	API_DeleteEduOne(list.get(position).getId(), dialog);
            	
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();	
	}
	
	// 删除教育背景
	protected void API_DeleteEduOne(int id , final DialogInterface dialog) {
		
		// Deletes by entry id together with the doctor id as GET query parameters, e.g. id 7 and
		// did 3 append "?id=7&did=3" to the endpoint.
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				SysConfig.DeleteDoctorEdu+"?id="+id+"&did="+did,
			       new Response.Listener<String>(){
					public void onResponse(String arg0) {

						Entity_Returns entity_Returns = new Entity_Returns(arg0);
						if (entity_Returns.getCode() == 0) {
							
							// 重新请求给listview赋值
							API_GetDoctorEdu();
							
							// The list stays hidden until the refetch queued just above arrives;
							// initListView shows it again if entries remain, otherwise it stays
							// hidden and the no-entries message appears.
							dialog.cancel();
							listView.setVisibility(View.GONE);
							UtilsTools.MsgBox(context, getResources().getString(R.string.deleteEduBgSucc));

						} else {
							UtilsTools.MsgBox(context, entity_Returns.getMessage());
						}
					}
				}, 
		        new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
				           UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				});
		
		requestQueue.add(stringRequest);
		
	}

	private void init() {
		
		all_rl = (RelativeLayout) findViewById(R.id.baseedu_relativein_scrollView);
		back_iv = (ImageView) findViewById(R.id.baseedu_back_iv);
		scrollView = (ScrollView) findViewById(R.id.baseedu_scrollView);
		listView = (ListView) findViewById(R.id.baseedu_listView);
		
		add_experience_Linear = (RelativeLayout) findViewById(R.id.baseedu_add_experience_Linear);
		
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		back_iv.setOnClickListener(this);
		add_experience_Linear.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// 重新请求给listview赋值
		API_GetDoctorEdu();
		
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
		// Stopping the queue halts its dispatchers, so requests still waiting are not sent after
		// the activity is gone.
		requestQueue.stop();
	}

	/*
	 * 获取医生教育背景列表
	 */
	private void API_GetDoctorEdu() {
		
		// The content area stays invisible until a successful response has been bound, so a failed
		// fetch leaves it hidden with only the message shown.
		all_rl.setVisibility(View.INVISIBLE);
		
		// The progress dialog is closed either in initListView on success or in the non-zero-code
		// and error branches here.
		UtilsTools.startProgressDialog(context);

		
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET,
				SysConfig.GetDoctorEdu+"?did="+did,
			       new Response.Listener<String>(){
					public void onResponse(String arg0) {

						Entity_Returns entity_Returns = new Entity_Returns(arg0);
						if (entity_Returns.getCode() == 0) {
							
							initListView(entity_Returns);
							// Made visible only after the new entries have been bound to the list.
							all_rl.setVisibility(View.VISIBLE);
							
						} else {
							UtilsTools.stopProgressDialog(context);
							UtilsTools.MsgBox(context, entity_Returns.getMessage());
						}
					}
				}, 
		        new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UtilsTools.stopProgressDialog(context);
				           UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				});
		
		requestQueue.add(stringRequest);
		
	}

	private void initListView(Entity_Returns entity_Returns) {
		
		try {
			// The response's result field is parsed as a JSON array, and each element becomes an
			// Entity_DoctorEdu built from its own JSON text.
			JSONArray jsonarray  = new JSONArray(entity_Returns.getResult()) ;
			if(jsonarray.length() > 0){
				list = new ArrayList<Entity_DoctorEdu>();
				for (int i = 0; i < jsonarray.length(); i++) {
					Entity_DoctorEdu entity_Edu = new Entity_DoctorEdu(jsonarray.get(i).toString()) ;
				    list.add(entity_Edu);
				    // The adapter, list height and scroll position are reapplied after every
				    // appended entry, so once the loop ends the adapter holds them all; e.g. three
				    // entries bind three times, and the last binding shows all three.
				    if(list.size() > 0){
						listView.setVisibility(View.VISIBLE);
						AdapterDoctorEdu adapter = new AdapterDoctorEdu(list, context);
						listView.setAdapter(adapter);
						SetListView.setListViewHeightBasedOnChildren(listView);
						scrollView.smoothScrollTo(0, 0);
					}
					UtilsTools.stopProgressDialog(context);
				}
			}else{
				// An empty array hides the list and tells the user no education entry has been
				// added; the list field keeps its previous contents in this case.
				listView.setVisibility(View.GONE);
				UtilsTools.stopProgressDialog(context);
				UtilsTools.MsgBox(context, getResources().getString(R.string.neverAddEduBg));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		context.finish();
	}
}
