/*
 * Lets the user write a reply to the thread given by the "tid" extra and attach up to eight
 * pictures. Tapping a picture slot saves its position in index and opens a popup to choose the
 * camera or the gallery. Either path crops the image into the single imageUri file, and
 * AsyncUpLoad then uploads that file. The returned id goes into imgId_array at index, and the next
 * slot becomes visible. Submitting checks the text, then Volley posts tid, the stored user id, the
 * content and the comma-joined image ids; a zero code closes the screen.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.Constants;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_Image_info;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import com.norvinia.doctor.tools.UploadUtil;
import com.norvinia.doctor.tools.UtilsTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserSendPostActivity extends Activity implements View.OnClickListener {
	private UserSendPostActivity mContext;
	private RequestQueue mQueue;
	private PopupWindow mPopWindows;
	private CustomProgressDialog progressDialog;
	private View pick_view;

	private ImageView btn_back, btn_ok;
	private String inputString,img_id;
	private EditText et_content;
	/**
	 * Thread id from the launching intent, or -1 when the extra is absent; it is sent as a string
	 * in the reply request.
	 */
	private int tid;
	private ArrayList<ImageView> img_list;
	private ImageView img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8;
	private LinearLayout img_linearLayout;
	// 照片的Uri标识
	private Uri imageUri;
	/**
	 * Plain file path of the same capture file imageUri points to, used to compress the camera
	 * image in place before cropping.
	 */
	private String imageUriPath;
	// 保持上传的图片id
	private String[] imgId_array;
	/**
	 * Slot chosen by the last tap, 0 to 7. It is read only when an upload finishes, so tapping
	 * another slot before then changes which slot receives the result.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_send_post);
		mContext = this;
		this.mQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		tid = intent.getIntExtra("tid", -1);
		// 文件上传的Uri和文件路径
		imageUri = Uri.parse(SysConfig.IMAGE_FILE_URI);
		imageUriPath = SysConfig.IMAGE_FILE_Path;
		
		// One entry per picture slot, in the same order as img_list; empty entries are skipped
		// when the ids are joined.
		imgId_array = new String[8];
		img_list = new ArrayList<ImageView>();
		initActivity();
	}

	private void initActivity() {
		btn_back = (ImageView) findViewById(R.id.post_back_textview);
		btn_ok = (ImageView) findViewById(R.id.post_submit_textview);
		et_content = (EditText) findViewById(R.id.post_content_editText);
		img_1 = (ImageView) findViewById(R.id.post_imageView1);
		img_2 = (ImageView) findViewById(R.id.post_imageView2);
		img_3 = (ImageView) findViewById(R.id.post_imageView3);
		img_4 = (ImageView) findViewById(R.id.post_imageView4);
		img_5 = (ImageView) findViewById(R.id.post_imageView5);
		img_6 = (ImageView) findViewById(R.id.post_imageView6);
		img_7 = (ImageView) findViewById(R.id.post_imageView7);
		img_8 = (ImageView) findViewById(R.id.post_imageView8);

		// The list position of each view matches the number passed to SelectPic and the
		// imgId_array position, so all three must keep the same order.
		img_list.add(img_1);
		img_list.add(img_2);
		img_list.add(img_3);
		img_list.add(img_4);
		img_list.add(img_5);
		img_list.add(img_6);
		img_list.add(img_7);
		img_list.add(img_8);
		img_linearLayout = (LinearLayout) findViewById(R.id.post_imageview_linearLayout2);

		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		img_1.setOnClickListener(this);
		img_2.setOnClickListener(this);
		img_3.setOnClickListener(this);
		img_4.setOnClickListener(this);
		img_5.setOnClickListener(this);
		img_6.setOnClickListener(this);
		img_7.setOnClickListener(this);
		img_8.setOnClickListener(this);

		// The chooser popup is inflated once and reused for every slot; its three buttons are
		// routed to this activity's onClick.
		pick_view = getLayoutInflater()
				.inflate(R.layout.choose_camera_pic_way, null);
		mPopWindows = new PopupWindow(pick_view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopWindows.setOutsideTouchable(false);
		pick_view.findViewById(R.id.pop_camera_pic).setOnClickListener(this);
		pick_view.findViewById(R.id.pop_galler_pic).setOnClickListener(this);
		pick_view.findViewById(R.id.pop_cancle_query).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_back_textview:
			finish();
			break;
		case R.id.post_submit_textview:
			// Disabled first so a second tap cannot send a duplicate post. It is turned back on
			// when validation fails, the server returns a non-zero code or the network fails; on
			// success the screen finishes instead.
			btn_ok.setEnabled(false);
			if (CheckInput()) {
				// 进行上传
				API_bbs_postreply();
			} else {
				UtilsTools.MsgBox(mContext,
						getResources().getString(R.string.nineLength));
				btn_ok.setEnabled(true);
			}
			break;
		case R.id.post_imageView1:
			SelectPic(0);
			break;
		case R.id.post_imageView2:
			SelectPic(1);
			break;
		case R.id.post_imageView3:
			SelectPic(2);
			break;
		case R.id.post_imageView4:
			SelectPic(3);
			break;
		case R.id.post_imageView5:
			SelectPic(4);
			break;
		case R.id.post_imageView6:
			SelectPic(5);
			break;
		case R.id.post_imageView7:
			SelectPic(6);
			break;
		case R.id.post_imageView8:
			SelectPic(7);
			break;
		case R.id.pop_camera_pic:
			TakePhotoByCamera();
			mPopWindows.dismiss();
			break;
		case R.id.pop_galler_pic:
			PickImgFromSDcard();
			mPopWindows.dismiss();
			break;
		case R.id.pop_cancle_query:
			mPopWindows.dismiss();
			break;
		default:
			break;
		}
	}

	private void SelectPic(int i) {
		// Stored before the popup opens so the later upload result can find its slot.
		index = i;
		mPopWindows.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	protected void TakePhotoByCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to imageUri, which the From_Camera
		// branch then compresses and crops.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, Constants.REQUEST.From_Camera);
	}

	protected void PickImgFromSDcard() {
		UtilsTools.pickImageUri(this, Constants.REQUEST.From_SDCard);
	}

	// 1 验证发布的内容：是否合法
	private boolean CheckInput() {
		boolean brt = false;
		inputString = et_content.getText().toString().trim();
		// Requires more than 8 characters after trimming: "abcdefgh" (8) is rejected, and
		// "abcdefghi" (9) passes.
		if (inputString.length() > 8) {
			brt = true;
		}
		return brt;
	}

	// 1 发表评论
	private void API_bbs_postreply() {
		startProgressDialog();
		StringRequest request = new StringRequest(Method.POST,
				SysConfig.BBS_Postreply, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns Re = new Entity_Returns(response);
						if (Re.getCode() == 0) {
							stopProgressDialog();
							finish();
						} else {
							btn_ok.setEnabled(true);
							stopProgressDialog();
							UtilsTools.MsgBox(mContext, Re.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						btn_ok.setEnabled(true);
						stopProgressDialog();
						UtilsTools
								.MsgBox(mContext, mContext.getResources()
										.getString(
												R.string.networkOnAvailable));
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls getParams when it builds the request body, so content and image ids
				// are read at send time.
				Map<String, String> map = new HashMap<String, String>();
				map.put("tid", String.valueOf(tid));
				SharedPreferences userInfo = getSharedPreferences(
						"norviniaDoctor", Context.MODE_PRIVATE);
				// Falls back to "-1" when no "did" value has been stored.
				String ud_id = userInfo.getString("did", "-1");
				map.put("ud_id",ud_id);
				map.put("content", inputString);
				map.put("status", "2");
				// 图片id的处理
				img_id=getImageId();
				// img_id is added only when the joined string is not empty, so a post without
				// pictures sends no img_id field.
				if (img_id!=null && img_id.length()>0) {
					map.put("img_id", img_id);
				}
				return map;
			}
		};
		mQueue.add(request);
	}
	
	// 获取图片ID带参数传回给服务器
	protected String getImageId() {
		// Joins the non-empty ids with commas, skipping empty slots. For example, slot 0 "12" and
		// slot 2 "34" build "12,34,", and the trailing comma is cut to give "12,34". With no ids
		// the result is "", which getParams leaves out.
		int c=imgId_array.length;
		StringBuilder sb=new StringBuilder();
		for (int i = 0; i < c; i++) {
			if (imgId_array[i]!=null && imgId_array[i].length()>0) {
				sb.append(imgId_array[i]);
				sb.append(",");
			}
		}
		String s=sb.toString();
		// Any appended id leaves at least two characters (the id plus a comma), so this check
		// removes the trailing comma only when something was appended.
		if (s.length()>1) {
			s=s.substring(0, s.length()-1);
		}
		return s;
	}
	
	/**
	 * 处理所有的图片： 图像裁剪之后上传、相册选取之后裁剪、拍照之后压缩并裁剪
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Last step of both chains: the gallery and the camera each crop into imageUri with
		// CROP_IMG, and the cropped file is then uploaded.
		case Constants.REQUEST.CROP_IMG:// 图像裁剪之后的操作
			if (resultCode == RESULT_OK) {
				// 函数调用上传函数
				API_upload_image();
			}
			break;
		case Constants.REQUEST.From_SDCard:
			if (resultCode == RESULT_OK) {
				// The gallery result is turned into a real Uri and the crop is started on a
				// background thread. The crop writes into the same imageUri used by the camera
				// path.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Uri realUri = UtilsTools.getRealUri(
								UserSendPostActivity.this, data);
						UtilsTools.cropImageUri(UserSendPostActivity.this,
								realUri, imageUri,
								Constants.REQUEST.CROP_IMG);
					}
				}).start();
			}
			break;

		case Constants.REQUEST.From_Camera:
			if (resultCode == RESULT_OK) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 拍照结束之后压缩图片
						if (UtilsTools.CompressLocalBitmap(imageUriPath,
								2,
								0.8F,
								90)) {
							UtilsTools.cropImageUri(UserSendPostActivity.this,
									imageUri, imageUri,
									Constants.REQUEST.CROP_IMG);
						}
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}

	// 图片文件异步上传
	private void API_upload_image() {
		AsyncUpLoad uploadTask = new AsyncUpLoad();
		uploadTask.execute();
	}

	/*
	 * 异步任务调取服务器的方法 params:传入的参数 progress: result:返回的结果
	 */
	public class AsyncUpLoad extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
			UtilsTools.MsgBox(mContext,
					UserSendPostActivity.this
							.getResources()
							.getString(R.string.updateImgNow));
		}

		@Override
		protected String doInBackground(Integer... params) {
			// The upload target carries the type and the user id as query parameters, taken from
			// the same preferences entry the reply request uses.
			String UrlStr = SysConfig.SendImageAPI + "?type=3";
			SharedPreferences userInfo = getSharedPreferences(
					"norviniaDoctor", Context.MODE_PRIVATE);
			String ud_id = userInfo.getString("did", "-1");
			
			UrlStr = UrlStr + "&uid=" + ud_id;
			// 获取绝对路径 本地图片文件路径地址
			String imgFilePath = UtilsTools.getImageAbsolutePath(
					UserSendPostActivity.this, imageUri);
			File f = new File(imgFilePath);
			return UploadUtil.uploadFile(f, UrlStr);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result from uploadFile is reported as a network problem, and nothing is
			// stored for the slot.
			if (result == null) {
				UtilsTools.MsgBox(mContext, mContext.getResources().getString(
						R.string.networkOnAvailable));
			} else {
				Entity_Returns Re = new Entity_Returns(result);
				if (Re.getCode() == 0) {
					UtilsTools.MsgBox(mContext, getResources().getString(
							R.string.updateHeadImgSucc));
					//把图片id 和 图片url暂时保存到内存中
					Entity_Image_info imgInfo=new Entity_Image_info(Re.getResult());
					// The returned id overwrites any earlier id in this slot, so re-picking a slot
					// replaces its picture in the post.
					imgId_array[index]=imgInfo.getId();
					//加载图片到用户界面
					ImageLoaderUtil.loadImage(imgInfo.getUrl(), img_list.get(index));
					//控制图片是否显示
					if (index < 7) {
						if (index==3) {
							img_linearLayout.setVisibility(View.VISIBLE);
						}
						img_list.get(index+1).setVisibility(View.VISIBLE);
					}
					
				} else {
					UtilsTools.MsgBox(mContext, Re.getMessage());
				}
			}
		}
	}

	/**
	 * 圆形进度条的绘制
	 */
	private void startProgressDialog() {
		// Created on demand, because stopProgressDialog drops the reference after dismissing, so
		// each show uses a new dialog.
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
		// Paired with the JPushInterface.onPause call in onPause, as the push SDK requires for
		// each activity.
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
		// Stops the request queue created in onCreate when the screen is destroyed.
		mQueue.stop();
	}
}
