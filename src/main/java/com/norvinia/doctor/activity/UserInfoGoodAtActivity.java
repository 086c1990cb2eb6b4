/*
 * Lets the signed-in doctor pick up to five good-at projects from a fixed catalogue and sends the
 * choice to the server. The catalogue is built from the SysStaticResource arrays into list. Each
 * resume fetches the saved choices, rebuilds list with their flags set and rebinds the adapter.
 * Row taps flip an entry's flag, adjust selectCount and redraw the tag strip of chosen names.
 * Submit joins the flagged pids and posts them with did, and a success closes the screen.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.adapter.AdapterProjectChoose;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.constant.SysStaticResource;
import com.norvinia.doctor.customview.WordWrapView;
import com.norvinia.doctor.entity.Entity_DoctorProject;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoGoodAtActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private APP mApp;
	private UserInfoGoodAtActivity context;
	private RequestQueue requestQueue;
	
	private ImageView back_iv,submit_iv;
	private ListView listView;
	
	/**
	 * Taken from the app's current user in onCreate and sent with both the fetch and the update.
	 */
	private int did;
	private ImageView item_iv;
	private AdapterProjectChoose adapter;
	private ArrayList<Entity_DoctorProject> list;
	private String uploadData;
	/**
	 * It must match the number of flagged entries, because the five-item cap checks this counter
	 * rather than counting list.
	 */
	private int selectCount = 0;		//表示已选个数
	
	/**
	 * Rebuilt on each getSelectItem call; it holds the flagged names in catalogue order.
	 */
	private ArrayList<String> showList;
	private WordWrapView proj_ll;
	private LinearLayout proj_rl_contain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_goodat_choose);
		mApp = (APP) getApplication();
		context = this;
		requestQueue = Volley.newRequestQueue(this);
		did = mApp.mUser.getDid();
		// init must run before any reload, since the callbacks use listView and the tag strip
		// views it looks up.
		init();
		// Builds an unflagged catalogue so list exists before the first reload answers; a row tap
		// before then sees every entry unselected.
		createLocalData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodat_choose_back_iv:
			finish();
			break;
		case R.id.goodat_choose_submit_iv:
			// The flags are read straight from list, so the post carries whatever is shown,
			// including choices not yet saved.
			uploadData = getUploadData(list);
			API_UpdateDoctorProject(uploadData);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Joins the pids of flagged entries with commas in catalogue order, with a comma before every
	 * pid but the first. With pids 2 and 7 flagged the result is "2,7"; with none flagged it is
	 * the empty string, which is still sent.
	 */
	private String getUploadData(ArrayList<Entity_DoctorProject> list2) {
		int temp = 0;
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < list2.size(); i++) {
			Entity_DoctorProject item = list2.get(i);
			if(item.isFlag()){
				if(temp > 0){
					stringBuffer.append(",");
				}
				stringBuffer.append(item.getPid());
				temp++;
			}
		}
		return stringBuffer.toString();
	}
	
	/**
	 * Posts did and the joined pids as form fields. A code of 0 in the parsed reply closes the
	 * screen and shows the success text. Any other code keeps the screen open with the server's
	 * message, and a network error shows the generic network text. Each path stops the progress
	 * dialog started here.
	 */
	private void API_UpdateDoctorProject(final String uploadData2){
		UtilsTools.startProgressDialog(context);
		StringRequest request = new StringRequest(Method.POST, SysConfig.UpdateGoodAtProject,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns entity_Returns = new Entity_Returns(response);
						if (entity_Returns.getCode() == 0) {
							UtilsTools.stopProgressDialog(context);
							context.finish();
							UtilsTools.MsgBox(context, getResources().getString(R.string.updateGoodatSucc));
						}else{
							UtilsTools.stopProgressDialog(context);
							UtilsTools.MsgBox(context, entity_Returns.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UtilsTools.stopProgressDialog(context);
						UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map=new HashMap<String, String>();
				map.put("did", String.valueOf(did));
				map.put("pid", uploadData2);
				return map;
			}
		};
		requestQueue.add(request);		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Entity_DoctorProject entity_dp = list.get(position);
		// The row icon is found by a tag made of the entry's des followed by its 1-based position;
		// the third row's tag is its des plus "3".
		item_iv = (ImageView) parent.findViewWithTag(entity_dp.getDes()+(position+1));
		// Deselecting is always allowed; selecting is refused once selectCount reaches 5. With
		// four chosen, a tap makes five, and the next tap on an unchosen row only shows the limit
		// message.
		if (entity_dp.isFlag()) {
			item_iv.setImageResource(R.drawable.item_icon);
			entity_dp.setFlag(false);
			selectCount--;
			getSelectItem(list);
		}else{
			if (selectCount < 5) {
				item_iv.setImageResource(R.drawable.item_icon_act);
				entity_dp.setFlag(true);
				selectCount++;
				getSelectItem(list);
			}else{
				UtilsTools.MsgBox(context, getResources().getString(R.string.limitChooseFive));
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt with every flag cleared when the reload answers. Each resume
		// therefore drops unsent choices and shows the server state; a failed reload keeps the
		// list that is shown, which is the one a submit sends.
		API_GetGoodAtProject();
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
	}
	
	/**
	 * Replaces list with a fresh catalogue, one entry per name in docChooseName, taking category
	 * and pid from the parallel arrays at the same index, with every flag false. Called at
	 * creation and again before each successful reload applies the server's choices.
	 */
	private void createLocalData() {
		int length = SysStaticResource.docChooseName.length;
		list = new ArrayList<Entity_DoctorProject>();
		for (int i = 0; i < length; i++) {
			Entity_DoctorProject temp = new Entity_DoctorProject();
			temp.setDes(SysStaticResource.docChooseName[i]);
			temp.setCategory(String.valueOf(SysStaticResource.docChooseCategory[i]));
			temp.setPid(String.valueOf(SysStaticResource.docChoosePid[i]));
			temp.setFlag(false);
			list.add(i, temp);
		}
	}
	
	/**
	 * Fetches the saved choices for did. On code 0 it rebuilds the catalogue, marks the returned
	 * pids, rebinds the list and redraws the tag strip in that order, since dealResponse flags
	 * entries of the list that createLocalData just made.
	 */
	private void API_GetGoodAtProject(){
		UtilsTools.startProgressDialog(context);
		StringRequest request = new StringRequest(Method.GET, SysConfig.GetGoodAtProject+"?did="+did,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns entity_Returns = new Entity_Returns(response);
						if (entity_Returns.getCode() == 0) {
							createLocalData();
							dealResponse(entity_Returns.getResult());
							updateInterface(list);
							UtilsTools.stopProgressDialog(context);
						}else{
							UtilsTools.stopProgressDialog(context);
							UtilsTools.MsgBox(context, entity_Returns.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UtilsTools.stopProgressDialog(context);
						UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				});
		requestQueue.add(request);
	}
	
	/**
	 * Expects a JSON array of objects with a pid field. Each pid N flags list entry N-1, so the
	 * catalogue must hold pid N at index N-1; pid 4 flags the fourth entry. selectCount becomes
	 * the array length. An empty array sets it to 0 and shows the empty-choice message, and a
	 * parse failure is only printed.
	 */
	protected void dealResponse(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = (JSONObject)jsonArray.get(i);
					String pid = temp.getString("pid");
					list.get(Integer.parseInt(pid)-1).setFlag(true);
				}
				selectCount = jsonArray.length();
			}else{
				selectCount = 0;
				UtilsTools.MsgBox(context, getResources().getString(R.string.chooseGoodatEmpty));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void updateInterface(ArrayList<Entity_DoctorProject> list) {
		// A new adapter is made over the given list on each reload, so the rows show the flags
		// just set.
		adapter = new AdapterProjectChoose(context, list);
		listView.setAdapter(adapter);
		getSelectItem(list);
	}
	
	/**
	 * Collects the des of every flagged entry in catalogue order and passes them to
	 * setShowTextView. It runs after each toggle and each rebind, so the strip matches the flags.
	 */
	public void getSelectItem(ArrayList<Entity_DoctorProject> list){
		showList = new ArrayList<String>();
		int temp = 0;
		for (int i = 0; i < list.size(); i++) {
			Entity_DoctorProject item = list.get(i);
			if (item.isFlag()) {
				showList.add(temp, item.getDes());
				temp++;
			}
		}
		setShowTextView(showList);
	}
	
	public void setShowTextView(ArrayList<String> showList){
		// Clears and hides the strip first, so an empty or null list leaves both containers
		// hidden. Otherwise each name gets its own inflated item_tag_choose view in the
		// WordWrapView, and both containers are shown again.
		proj_rl_contain.setVisibility(View.GONE);
		proj_ll.removeAllViews();
		proj_ll.setVisibility(View.GONE);
		if (null != showList && showList.size() > 0) {
			for (int i = 0; i < showList.size(); i++) {
				View view = LinearLayout.inflate(context, R.layout.item_tag_choose, null);
				TextView tv = (TextView) view.findViewById(R.id.item_tag_tv);
				tv.setText(showList.get(i));
				proj_ll.addView(view);
			}
			proj_ll.setVisibility(View.VISIBLE);
			proj_rl_contain.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds the views and routes back, submit and row taps to this activity's listeners.
	 */
	private void init(){
		back_iv = (ImageView) findViewById(R.id.goodat_choose_back_iv);
		submit_iv = (ImageView) findViewById(R.id.goodat_choose_submit_iv);
		listView = (ListView) findViewById(R.id.goodat_choose_listView);
		proj_ll = (WordWrapView) findViewById(R.id.goodat_choose_proj_ll);
		proj_rl_contain = (LinearLayout) findViewById(R.id.goodat_choose_proj_rl_contain);
		listView.setOnItemClickListener(this);
		back_iv.setOnClickListener(this);
		submit_iv.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
