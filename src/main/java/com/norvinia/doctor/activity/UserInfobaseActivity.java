/*
 * Lets a doctor view and edit their basic profile and replace their avatar. On create it fetches
 * the profile by the doctor id stored in preferences, keeps the parsed result in infoBase and
 * fills the form from it. Submit checks the name and practice number and posts the edited fields.
 * On success it re-fetches the home data into the application-wide user and closes the screen. The
 * birthday picker and the province/city dialog write into fields that the post sends only when
 * they are set. The avatar goes through camera or gallery, then a crop into one shared image Uri,
 * then a background upload whose returned URL updates the app user and the head image.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.PopupWindow;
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
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.Constants;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_DoctorUser;
import com.norvinia.doctor.entity.Entity_DoctorUserInfoBase;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.picker.DialogProvinceCity;
import com.norvinia.doctor.picker.DialogProvinceCity.ProvinceCityOnClickListener;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import com.norvinia.doctor.tools.UploadUtil;
import com.norvinia.doctor.tools.UtilsTools;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen with three roles: a click handler for its own views, the receiver of the
 * province/city choice, and the listener for the three date wheels.
 */
public class UserInfobaseActivity extends Activity implements OnClickListener, ProvinceCityOnClickListener,
		OnValueChangeListener {
	/**
	 * Set to this activity in onCreate and used by the Volley callbacks and the upload task to
	 * show messages.
	 */
	private Context context;
	/**
	 * Created in onCreate and stopped in onDestroy; all three Volley requests of this screen go
	 * through it.
	 */
	private RequestQueue requestQueue;
	private LayoutInflater inflater;
	private APP mApp;
	/**
	 * Null until the first profile GET succeeds; getParams and updateLocalUserData both read its
	 * did, so it must be loaded before a submit.
	 */
	private Entity_DoctorUserInfoBase infoBase;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so a
	 * second stop does nothing.
	 */
	private CustomProgressDialog progressDialog;

	// Data
	private String newNickName;
	/**
	 * Filled, together with newNickName, by checkInput from the trimmed text boxes, and read when
	 * the update request builds its parameters.
	 */
	private String sNum;
	/**
	 * Stay null until makesureProvinceCity stores a choice, so the update leaves out province_id
	 * and city_id unless a new place was picked.
	 */
	private String provinceId;
	private String cityId;
	/**
	 * updateInterface sets this from the server value and shows the man option only for 1; the
	 * toggles switch it between 1 and 2.
	 */
	private int gender;
	/**
	 * Used only to build the location label.
	 */
	private String strProvince;
	private String strCity;

	// View
	private ImageView user_info_back_imageView;
	private ImageView user_info_submit_imageView;
	private ImageView user_info_head_imageView;
	private TextView uploadHead_tv;

	private EditText name_et;
	private EditText sNumber_et;
	private TextView Local_chose_tv;
	private TextView gender_man_nouse;
	private TextView gender_woman_nouse;
	private ImageView genderCheck_imageView_man;
	private ImageView genderCheck_imageView_woman;
	private TextView user_info_birthday_textview;
	/**
	 * Full-screen popup with camera, gallery and cancel choices, inflated once in init and shown
	 * from onClick.
	 */
	private PopupWindow window;
	private TextView pop_takePhoto, pop_takeGallery, pop_takeCancle;

	/**
	 * The camera output, the crop input and the crop output all use this one Uri, and the upload
	 * reads the file behind it; imageUriPath is the path the camera branch compresses before
	 * cropping.
	 */
	private Uri imageUri = null;
	private String imageUriPath = null;

	/**
	 * Order matters: the queue and image locations must exist before init and addListeners, and
	 * the profile fetch comes last so its callback finds every view bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base);
		requestQueue = Volley.newRequestQueue(this);
		mApp = (APP) getApplication();
		context = this;
		imageUri = Uri.parse(SysConfig.IMAGE_FILE_URI);
		imageUriPath = SysConfig.IMAGE_FILE_Path;
		init();
		addListeners();
		API_GetDocInfoBase();
	}

	@Override
	public void onClick(View v) {
		// The head image and the upload label share one case. Submit sends only when checkInput
		// passes.
		switch (v.getId()) {
		case R.id.activity_user_info_back_imageView:
			finish();
			break;
		case R.id.activity_user_info_submit_imageView:
			if (checkInput()) {
				API_UpdateUserInfo();
			}
			break;
		case R.id.activity_user_info_head_imageView:
		case R.id.activity_user_info_uploadHead_tv:
			// Anchored to the decor view so the popup rises from the bottom of the whole window.
			window.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.user_info_reLocal_chose_tv_use:
			// This activity implements ProvinceCityOnClickListener; makesureProvinceCity stores
			// the chosen place.
			DialogProvinceCity dialog = new DialogProvinceCity(context);
			dialog.show();
			break;

		case R.id.activity_user_info_genderCheck_imageView_woman:
			dealWomenGender();
			break;
		case R.id.activity_user_info_genderCheck_imageView_man:
			dealManGender();
			break;
		case R.id.activity_user_info_birthday_textview:
			showMyTimePicker();
			break;
		default:
			break;
		}

	}

	/**
	 * Posts the form. On code 0 it starts the profile re-fetch, closes the progress dialog and
	 * finishes without waiting for that re-fetch; any other code keeps the screen open and shows
	 * the server message.
	 */
	private void API_UpdateUserInfo() {
		startProgressDialog();
		StringRequest request = new StringRequest(Method.POST, SysConfig.UpdateDoctorInfoBase,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns returns = new Entity_Returns(response);
						if (returns.getCode() == 0) {
							// Update local mUser
							updateLocalUserData();
							stopProgressDialog();
							finish();
							UtilsTools.MsgBox(UserInfobaseActivity.this,
									UserInfobaseActivity.this.getResources().getString(R.string.updateUserInfoSucc));
						} else {
							stopProgressDialog();
							UtilsTools.MsgBox(UserInfobaseActivity.this, returns.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				}) {
			// Runs when Volley sends the request, so it reads the field values as they are at that
			// moment. did, user_name and gender are always sent; the other keys only when set.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("did", String.valueOf(infoBase.getDid()));
				map.put("user_name", newNickName);
				map.put("gender", String.valueOf(gender));
				// YMD is set only by confirming the picker. The birthday loaded from the server is
				// shown but not copied into it, so an untouched birthday is left out.
				if (YMD != null && YMD.length() >= 1) {
					map.put("birthday", YMD);
				}
				if (provinceId != null && provinceId.length() >= 1) {
					map.put("province_id", provinceId);
				}
				if (cityId != null && cityId.length() >= 1) {
					map.put("city_id", cityId);
				}
				// Once checkInput has passed, sNum holds 15 to 20 characters, so this test holds.
				if (sNum != null && sNum.length() >= 4) {
					map.put("practise_no", sNum);
				}
				return map;
			}
		};

		requestQueue.add(request);
	}

	/**
	 * Shared with onValueChange, which reads np2 and writes np3's limit.
	 */
	private NumberPicker np1, np2, np3;
	private String YMD;
	private Dialog dialog;
	/**
	 * Hold the picker's current date as unpadded strings until confirm pads them.
	 */
	private String YY, MM, DD;

	/**
	 * Starts at today's date. Time.month counts from 0, so March gives 2 and MM becomes "3".
	 */
	private void showMyTimePicker() {
		Time t = new Time();
		t.setToNow();
		YY = String.valueOf(t.year);
		MM = String.valueOf(t.month + 1);
		DD = String.valueOf(t.monthDay);

		View mDialogview = LayoutInflater.from(this).inflate(R.layout.mdialog_timepicker, null);
		dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(mDialogview);
		dialog.show();
		np1 = (NumberPicker) mDialogview.findViewById(R.id.np1);
		np2 = (NumberPicker) mDialogview.findViewById(R.id.np2);
		np3 = (NumberPicker) mDialogview.findViewById(R.id.np3);
		np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Birth years are limited to 1916 through 2015. The wheel wraps a year outside them into
		// the range (2026 shows 1926), and YY keeps the year that it shows.
		np1.setMaxValue(2015);
		np1.setMinValue(1916);
		np1.setValue(Integer.valueOf(YY));
		YY = String.valueOf(np1.getValue());
		np2.setMaxValue(12);
		np2.setMinValue(1);
		np2.setValue(Integer.valueOf(MM));
		// The day limit starts at 31 whatever the month; onValueChange narrows it only after the
		// month or year wheel moves.
		np3.setMaxValue(31);
		np3.setMinValue(1);
		np3.setValue(Integer.valueOf(DD));
		np1.setOnValueChangedListener(this);
		np2.setOnValueChangedListener(this);
		np3.setOnValueChangedListener(this);
		mDialogview.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pads in place, so 1990, 3 and 7 become "1990-03-07".
				if (MM.length() == 1) {
					MM = "0" + MM;
				}
				if (DD.length() == 1) {
					DD = "0" + DD;
				}
				YMD = YY + "-" + MM + "-" + DD;
				user_info_birthday_textview.setText(YMD);
				user_info_birthday_textview.setTextColor(UserInfobaseActivity.this.getResources().getColor(
						R.color.text));
				dialog.dismiss();
			}
		});
		mDialogview.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Recolors each wheel's selection divider and sets its height to 2 by writing
		// NumberPicker's private fields mSelectionDivider and mSelectionDividerHeight through
		// reflection. If no field has that name, the picker keeps its default look.
		NumberPicker[] nps = { np1, np2, np3 };
		for (int i = 0; i < 3; i++) {
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields) {
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						pf.set(nps[i], new ColorDrawable(getResources().getColor(R.color.main)));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
				if (pf.getName().equals("mSelectionDividerHeight")) {
					pf.setAccessible(true);
					try {
						pf.set(nps[i], 2);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Leap years follow the Gregorian rule: 1996 and 2000 give February 29 days, 1900 gives 28. A
	 * year change moves the limit only while the month wheel shows February.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		switch (picker.getId()) {
		case R.id.np1:
			YY = String.valueOf(newVal);
			int year1 = Integer.valueOf(YY);
			if ((year1 % 4 == 0 && year1 % 100 != 0) || (year1 % 400 == 0)) {
				if (np2.getValue() == 2) {
					np3.setMaxValue(29);
				}
			} else {
				if (np2.getValue() == 2) {
					np3.setMaxValue(28);
				}
			}
			break;

		case R.id.np2:
			if (newVal == 2) {
				int year = Integer.valueOf(YY);
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
					np3.setMaxValue(29);
				} else {
					np3.setMaxValue(28);
				}
			} else if (newVal == 4 || newVal == 6 || newVal == 9 || newVal == 11) {
				np3.setMaxValue(30);
			} else {
				np3.setMaxValue(31);
			}
			MM = String.valueOf(newVal);
			break;

		case R.id.np3:
			DD = String.valueOf(newVal);
			break;
		}
		// A smaller day limit moves the day wheel without a callback, so DD takes what it shows.
		DD = String.valueOf(np3.getValue());
	}

	/**
	 * Reads both boxes into newNickName and sNum, then needs a name of at least 2 characters and a
	 * number of 15 to 20. Only the first failing message is shown; a 14-character number fails.
	 */
	private boolean checkInput() {
		boolean flag = false;
		newNickName = name_et.getText().toString().trim();
		sNum = sNumber_et.getText().toString().trim();
		if (newNickName.length() < 2) {
			UtilsTools.MsgBox(context, getResources().getString(R.string.nickLengthShort));
		} else if (sNum.length() < 15 || sNum.length() > 20) {
			UtilsTools.MsgBox(context, getResources().getString(R.string.certificateInfoError));
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 相机获取图片
	 */
	protected void takePhotoFromCamera() {
		// EXTRA_OUTPUT makes the camera write the full image to imageUri instead of returning a
		// thumbnail.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
		startActivityForResult(intent, Constants.REQUEST.From_Camera);
	}

	/**
	 * 从SDcard图库中获取图片
	 */
	protected void PickImgFromSDcard() {
		// The pick comes back in onActivityResult under From_SDCard.
		UtilsTools.pickImageUri(this, Constants.REQUEST.From_SDCard);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Both the camera and the gallery lead to a crop, and the crop's result triggers the
		// upload. A cancelled step ends the chain.
		case Constants.REQUEST.CROP_IMG:
			if (resultCode == RESULT_OK) {// crop
				API_upload_image();
			}
			break;
		case Constants.REQUEST.From_SDCard:
			if (resultCode == RESULT_OK) {// sdcard
				// Gallery: resolve the picked item's real Uri off the main thread, then crop it
				// into imageUri.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Uri realUri = UtilsTools.getRealUri(UserInfobaseActivity.this, data);
						UtilsTools.cropImageUri(UserInfobaseActivity.this, realUri, imageUri, Constants.REQUEST.CROP_IMG);
					}
				}).start();
			}
			break;
		case Constants.REQUEST.From_Camera:
			if (resultCode == RESULT_OK) {// camera
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Camera: the capture is compressed first; if that returns false the crop
						// is skipped and no upload follows.
						if (UtilsTools.CompressLocalBitmap(imageUriPath, 2, 0.8f, 90)) {
							UtilsTools.cropImageUri(UserInfobaseActivity.this, imageUri, imageUri, Constants.REQUEST.CROP_IMG);
						}
					}
				}).start();
			}
			break;

		}
	}

	/**
	 * A new AsyncUpLoad for each call, since an AsyncTask instance can run only once.
	 */
	private void API_upload_image() {
		AsyncUpLoad uploadTask = new AsyncUpLoad();
		uploadTask.execute();
	}

	/**
	 * Re-reads the doctor's home data by did and replaces mApp.mUser with it so other screens see
	 * the edits. Its stopProgressDialog does nothing once the update callback has already closed
	 * the dialog.
	 */
	private void updateLocalUserData() {
		String reGetUserDataUrl = SysConfig.GetDoctorInfoHome + "?did=" + infoBase.getDid();
		StringRequest reGetUserDataRequest = new StringRequest(Method.GET, reGetUserDataUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						Entity_Returns returns = new Entity_Returns(response);
						if (returns.getCode() == 0) {
							mApp.mUser = new Entity_DoctorUser(returns.getResult());
						} else {
							UtilsTools.MsgBox(UserInfobaseActivity.this, returns.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				});
		requestQueue.add(reGetUserDataRequest);
	}

	/**
	 * Toggles: with woman (2) selected, a tap switches to man (1); otherwise it selects woman.
	 * Text colors and check images swap to match.
	 */
	private void dealWomenGender() {
		if (gender == 2) {
			gender = 1;
			gender_woman_nouse.setTextColor(getResources().getColor(R.color.grey_dark));
			gender_man_nouse.setTextColor(getResources().getColor(R.color.text));
			genderCheck_imageView_woman.setImageResource(R.drawable.user_info_nocheck);
			genderCheck_imageView_man.setImageResource(R.drawable.user_info_check_act);
		} else {
			gender = 2;
			gender_woman_nouse.setTextColor(getResources().getColor(R.color.text));
			gender_man_nouse.setTextColor(getResources().getColor(R.color.grey_dark));
			genderCheck_imageView_woman.setImageResource(R.drawable.user_info_check_act);
			genderCheck_imageView_man.setImageResource(R.drawable.user_info_nocheck);
		}
	}

	/**
	 * Mirror of dealWomenGender: with man (1) selected a tap switches to woman (2), otherwise it
	 * selects man.
	 */
	private void dealManGender() {
		if (gender == 1) {
			gender_man_nouse.setTextColor(getResources().getColor(R.color.grey_dark));
			gender_woman_nouse.setTextColor(getResources().getColor(R.color.text));
			genderCheck_imageView_man.setImageResource(R.drawable.user_info_nocheck);
			genderCheck_imageView_woman.setImageResource(R.drawable.user_info_check_act);
			gender = 2;
		} else {
			gender_man_nouse.setTextColor(getResources().getColor(R.color.text));
			gender_woman_nouse.setTextColor(getResources().getColor(R.color.grey_dark));
			genderCheck_imageView_man.setImageResource(R.drawable.user_info_check_act);
			genderCheck_imageView_woman.setImageResource(R.drawable.user_info_nocheck);
			gender = 1;
		}
	}

	/**
	 * Copies infoBase into the form. An avatar URL of 3 characters or fewer is ignored, and the
	 * name box shows the last name directly followed by the first name with no separator.
	 */
	protected void updateInterface() {
		String headImgUrl = infoBase.getAvator();
		if (headImgUrl != null && headImgUrl.length() > 3) {
			ImageLoaderUtil.loadImage(headImgUrl, user_info_head_imageView);
		}
		gender = Integer.parseInt(infoBase.getGender());
		if (gender == 1) {
			gender_man_nouse.setTextColor(getResources().getColor(R.color.text));
			gender_woman_nouse.setTextColor(getResources().getColor(R.color.grey_dark));
			genderCheck_imageView_man.setImageResource(R.drawable.user_info_check_act);
		} else {
			gender_man_nouse.setTextColor(getResources().getColor(R.color.grey_dark));
			gender_woman_nouse.setTextColor(getResources().getColor(R.color.text));
			genderCheck_imageView_woman.setImageResource(R.drawable.user_info_check_act);
		}
		name_et.setText(infoBase.getLast_name() + infoBase.getFirst_name());
		sNumber_et.setText(infoBase.getPractise_no());
		// Same "province · city" layout that makesureProvinceCity uses for a new choice.
		Local_chose_tv.setText(infoBase.getProvince_name() + " · " + infoBase.getCity_name());
		user_info_birthday_textview.setText(infoBase.getBirthday());
		user_info_birthday_textview.setTextColor(getResources().getColor(R.color.grey_dark));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this activity's resume and pause to JPush through its lifecycle hooks.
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
		// Stops the queue's dispatchers when the activity is destroyed.
		requestQueue.stop();
	}

	/**
	 * 获取用户基本信息
	 */
	private void API_GetDocInfoBase() {
		startProgressDialog();
		// The doctor id comes from the "norviniaDoctor" preferences, and "-1" is sent if none is
		// stored. infoBase is set only by a successful response here, and both the update request
		// and the local refresh read its did.
		StringRequest request = new StringRequest(Method.GET, SysConfig.GetDoctorInfoBase + "?did="
				+ getSharedPreferences("norviniaDoctor", 0).getString("did", "-1"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Entity_Returns returns = new Entity_Returns(response);
				// Only code 0 replaces infoBase and repaints; any other code leaves the form
				// unfilled and shows the server message.
				if (returns.getCode() == 0) {
					infoBase = new Entity_DoctorUserInfoBase(returns.getResult());
					updateInterface();
					stopProgressDialog();
				} else {
					stopProgressDialog();
					UtilsTools.MsgBox(context, returns.getMessage());
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
			}
		});

		requestQueue.add(request);
	}

	/**
	 * 初始化界面控件
	 */
	private void init() {
		user_info_back_imageView = (ImageView) findViewById(R.id.activity_user_info_back_imageView);
		user_info_submit_imageView = (ImageView) findViewById(R.id.activity_user_info_submit_imageView);
		user_info_head_imageView = (ImageView) findViewById(R.id.activity_user_info_head_imageView);
		name_et = (EditText) findViewById(R.id.user_info_name_et);
		sNumber_et = (EditText) findViewById(R.id.user_info_sNumber_et);
		Local_chose_tv = (TextView) findViewById(R.id.user_info_reLocal_chose_tv_use);
		genderCheck_imageView_man = (ImageView) findViewById(R.id.activity_user_info_genderCheck_imageView_man);
		genderCheck_imageView_woman = (ImageView) findViewById(R.id.activity_user_info_genderCheck_imageView_woman);
		user_info_birthday_textview = (TextView) findViewById(R.id.activity_user_info_birthday_textview);
		gender_man_nouse = (TextView) findViewById(R.id.activity_user_info_genderCheck_textView_man_nouse);
		gender_woman_nouse = (TextView) findViewById(R.id.activity_user_info_genderCheck_textView_woman_nouse);
		uploadHead_tv = (TextView) findViewById(R.id.activity_user_info_uploadHead_tv);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.choose_camera_pic_way, null);
		// Sized to fill the parent in both directions.
		window = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pop_takePhoto = (TextView) view.findViewById(R.id.pop_camera_pic);
		pop_takeGallery = (TextView) view.findViewById(R.id.pop_galler_pic);
		pop_takeCancle = (TextView) view.findViewById(R.id.pop_cancle_query);
	}

	/**
	 * 设置监听器
	 */
	private void addListeners() {
		uploadHead_tv.setOnClickListener(this);
		user_info_back_imageView.setOnClickListener(this);
		user_info_submit_imageView.setOnClickListener(this);
		user_info_head_imageView.setOnClickListener(this);
		genderCheck_imageView_woman.setOnClickListener(this);
		genderCheck_imageView_man.setOnClickListener(this);
		user_info_birthday_textview.setOnClickListener(this);
		Local_chose_tv.setOnClickListener(this);

		// 相机获取照片（拍照）
		pop_takePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each popup choice dismisses the popup before it starts its own request.
				window.dismiss();
				takePhotoFromCamera();
			}
		});

		// SDcard图库获取照片
		pop_takeGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				PickImgFromSDcard();
			}
		});
		pop_takeCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	/**
	 * 重写返回事件，直接finish
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * 开启等待进度窗
	 */
	private void startProgressDialog() {
		// Reuses the dialog while one exists; after stop has set it to null, the next start builds
		// a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * 关闭等待进度窗
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void makesureProvinceCity(String SelectProvinceName, String SelectProvinceID, String SelectCityName,
			String SelectCityID) {
		// Keeps the names for the label and the ids for the next update post.
		strProvince = SelectProvinceName;
		strCity = SelectCityName;
		provinceId = SelectProvinceID;
		cityId = SelectCityID;
		Local_chose_tv.setText(strProvince + " · " + strCity);
		Local_chose_tv.setTextColor(getResources().getColor(R.color.text));
	}

	/**
	 * A cancelled choice leaves the previous place and ids unchanged.
	 */
	@Override
	public void cancelProvinceCity() {
	}

	// 向后台服务器上传headimg
	public class AsyncUpLoad extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Tells the user an upload has started before the background work runs.
			UtilsTools.MsgBox(context, getResources().getString(R.string.updateImgNow));
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Uploads under type=2 with the did from preferences as uid, falling back to "-1". The
			// file is whatever the crop last wrote to imageUri.
			String UrlStr = SysConfig.SendImageAPI + "?type=2&uid="
					+ getSharedPreferences("norviniaDoctor", 0).getString("did", "-1");
			String filepath = UtilsTools.getImageAbsolutePath(UserInfobaseActivity.this, imageUri);
			File f = new File(filepath);
			// The returned String is the raw server reply; null is treated below as a network
			// failure.
			return UploadUtil.uploadFile(f, UrlStr);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
			} else {
				Entity_Returns Re = new Entity_Returns(result);
				if (Re.getCode() == 0) {
					try {
						// On code 0 the result must be a JSON object with a url, which both the
						// app-wide user and the head image take. A parse failure is only logged,
						// so the user sees no message.
						JSONObject json = new JSONObject(Re.getResult());
						String url = json.getString("url");
						// Update local mUser
						mApp.mUser.setAvator(url);
						// Update UI
						ImageLoaderUtil.loadImage(url, user_info_head_imageView);
						UtilsTools.MsgBox(context, getResources().getString(R.string.updateHeadImgSucc));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					UtilsTools.MsgBox(context, Re.getMessage());
				}
			}
		}
	}

}
