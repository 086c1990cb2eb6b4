/*
 * Shows one reply (a numbered floor) of a forum topic, loaded by the rid passed in the intent,
 * with its author's profile, up to eight images and a list of sub-replies, and lets a logged-in
 * user post sub-replies to it. Each onResume hides the content and calls API_MsgDetail, which
 * fetches the reply, stores it in entity_Reply and hands it to initListView to fill the views.
 * Clicking the comment count or a sub-reply sets the shared to_id/to_status target and opens a
 * bottom dialog whose submit button posts the sub-reply. On success the new sub-reply is appended
 * to entity_Reply and the whole floor is redrawn from it.
 */
package com.norvinia.doctor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_MsgDetailReply;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.entity.Entity_SubReply;
import com.norvinia.doctor.entity.Entity_TopicUserInfo;
import com.norvinia.doctor.tools.CustomProgressDialog;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户消息问题详情
 */
public class UserMsgDetailActivity extends Activity implements OnClickListener {
	private ImageView back_iv;// top
	private ScrollView detail_scrollView;// 布局
	// floor
	private ImageView head_img;
	/**
	 * Profile and content views of the floor, filled by initListView; discuss_num also shows the
	 * sub-reply count and opens a top-level reply when clicked.
	 */
	private TextView nick_name, con_tag, doc_tag, which_floor, age, loc,
			content, discuss_num, time_tv;
	private ImageView sex, discuss_img;
	// img layout
	private LinearLayout img_l1, img_l2, reply_ll;
	/**
	 * The eight image slots, four per row, which init puts into imgList in order so that
	 * initListView can address them by index.
	 */
	private ImageView img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8;

	private TextView bottom_tv;// 进入话题

	private APP mApp;
	/**
	 * Reply id taken from the launching intent and sent as the rid query parameter of the detail
	 * request.
	 */
	private String rid;
	private RequestQueue requestQueue;
	private Dialog mReplyDialog;// 二级评论输入框
	private EditText et_dialog_sub_reply;

	/**
	 * Target of the next sub-reply, read by getParams when Volley builds the POST body. A
	 * top-level reply sets it to the floor's status with an empty to_id, and a sub-reply click
	 * sets it to that sub-reply's from_status and from_id.
	 */
	private int to_status;// 二级评论有用
	private String to_id;// 二级评论有用
	private UserMsgDetailActivity context;
	private CustomProgressDialog progressDialog;
	/**
	 * Reply loaded by the last successful detail request, or null until then. Sub-reply posts add
	 * to it in place and initListView redraws from it.
	 */
	private Entity_MsgDetailReply entity_Reply;

	/**
	 * Slot order decides which image index opens in ShowBigImgActivity, so index i here must match
	 * imgArray[i].
	 */
	private ArrayList<ImageView> imgList;

	/**
	 * Placeholder shown when the server answers the detail request with a non-zero code.
	 */
	private RelativeLayout hasdelete_rl;// 该帖子找不到内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_msg_detail);
		rid = getIntent().getStringExtra("rid");
		mApp = (APP) getApplication();
		// One queue per activity, stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(this);
		context = UserMsgDetailActivity.this;
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usermsg_detail_top_back_iv:
			this.finish();
			break;
		case R.id.usermsg_detail_bottom_tv:
			// entity_Reply is still null when the detail request has not succeeded yet, so the
			// topic id is unknown and the network message is shown instead.
			if (entity_Reply != null) {
				Intent intent = new Intent(context, TopicDetailActivity.class);
				intent.putExtra("tid", entity_Reply.getTid());
				startActivity(intent);
			} else {
				UtilsTools.MsgBox(context,
						context.getResources().getString(
								R.string.networkOnAvailable));
			}
			break;
		case R.id.usermsg_detail_floor_user_discuss_img:
		case R.id.usermsg_detail_floor_user_discuss:// 一级评论
			// A null mUser means nobody is logged in; the user is sent to login and the dialog is
			// not opened.
			if (mApp.mUser == null) {
				context.startActivity(new Intent(context, StartLoginActivity.class));
				break;
			}
			mReplyDialog.show();
			// A top-level reply is addressed to the floor itself: the floor's status and an empty
			// to_id, overwriting any target a sub-reply click left behind.
			to_status = entity_Reply.getStatus();
			to_id = "";
			// The keyboard request waits 100 ms after showing the dialog so that the edit text
			// sits in a shown window when the input method is asked for.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) et_dialog_sub_reply
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_dialog_sub_reply, 0);
				}
			}, 100);
			break;
		}
	}

	private void init() {
		back_iv = (ImageView) findViewById(R.id.usermsg_detail_top_back_iv);
		// floor
		head_img = (ImageView) findViewById(R.id.usermsg_detail_floor_user_img);
		nick_name = (TextView) findViewById(R.id.usermsg_detail_floor_user_name);
		con_tag = (TextView) findViewById(R.id.usermsg_detail_floor_user_tag);
		doc_tag = (TextView) findViewById(R.id.usermsg_detail_floor_doctor_tag);
		which_floor = (TextView) findViewById(R.id.usermsg_detail_floor_user_floor);
		sex = (ImageView) findViewById(R.id.usermsg_detail_floor_user_sex);
		age = (TextView) findViewById(R.id.usermsg_detail_floor_user_age);
		loc = (TextView) findViewById(R.id.usermsg_detail_floor_user_loc);
		content = (TextView) findViewById(R.id.usermsg_detail_floor_text);

		img_l1 = (LinearLayout) findViewById(R.id.usermsg_detail_floor_img_l1);
		img_1 = (ImageView) findViewById(R.id.usermsg_detail_floor_img_1);
		img_2 = (ImageView) findViewById(R.id.usermsg_detail_floor_img_2);
		img_3 = (ImageView) findViewById(R.id.usermsg_detail_floor_img_3);
		img_4 = (ImageView) findViewById(R.id.usermsg_detail_floor_img_4);
		img_5 = (ImageView) findViewById(R.id.usermsg_detail_floor_img_5);
		img_6 = (ImageView) findViewById(R.id.usermsg_detail_floor_img_6);
		img_7 = (ImageView) findViewById(R.id.usermsg_detail_floor_img_7);
		img_8 = (ImageView) findViewById(R.id.usermsg_detail_floor_img_8);
		img_l2 = (LinearLayout) findViewById(R.id.usermsg_detail_floor_img_l2);

		reply_ll = (LinearLayout) findViewById(R.id.usermsg_detail_floor_reply_ll);
		time_tv = (TextView) findViewById(R.id.usermsg_detail_floor_user_time);
		discuss_num = (TextView) findViewById(R.id.usermsg_detail_floor_user_discuss);
		discuss_img = (ImageView) findViewById(R.id.usermsg_detail_floor_user_discuss_img);
		bottom_tv = (TextView) findViewById(R.id.usermsg_detail_bottom_tv);
		hasdelete_rl = (RelativeLayout) findViewById(R.id.usermsg_detail_hasdelete_rl);
		detail_scrollView = (ScrollView) findViewById(R.id.usermsg_detail_scrollView);

		// Indexes 0–3 are the first row and 4–7 the second, matching the row split in
		// initListView.
		imgList = new ArrayList<ImageView>();
		imgList.add(0, img_1);
		imgList.add(1, img_2);
		imgList.add(2, img_3);
		imgList.add(3, img_4);
		imgList.add(4, img_5);
		imgList.add(5, img_6);
		imgList.add(6, img_7);
		imgList.add(7, img_8);

		back_iv.setOnClickListener(this);
		discuss_num.setOnClickListener(this);
		discuss_img.setOnClickListener(this);
		bottom_tv.setOnClickListener(this);

		// Built once here and reused for every reply; only to_id and to_status change between
		// uses.
		initReplyDialog();// 二级评论输入框初始化
	}

	/**
	 * 评论输入框初始化
	 */
	private void initReplyDialog() {
		LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View mDialogview = inflaterDl.inflate(
				R.layout.item_subreply_input, null);
		// Widening the content view to the screen width makes the bottom-docked dialog span the
		// screen.
		mDialogview.setMinimumWidth(UtilsTools.getCurScreenWidth(context));
		mReplyDialog = new Dialog(context, R.style.Dialog_Fullscreen);
		mReplyDialog.setContentView(mDialogview);
		mReplyDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		// 评论内容
		et_dialog_sub_reply = (EditText) mDialogview
				.findViewById(R.id.item_subreply_et);
		et_dialog_sub_reply.setFocusable(true);
		et_dialog_sub_reply.setFocusableInTouchMode(true);
		et_dialog_sub_reply.requestFocus();
		// 提交评论
		final TextView tv_dialog_sub_reply = (TextView) mDialogview
				.findViewById(R.id.item_subreply_cancle_tv);
		tv_dialog_sub_reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button is disabled before validation so that a second tap cannot post twice;
				// every path below re-enables it and stops the progress dialog.
				context.startProgressDialog();
				tv_dialog_sub_reply.setEnabled(false);// 防重复点击
				// Trimmed before checking, so "  ab  " counts as the two characters "ab".
				final String content = et_dialog_sub_reply.getText().toString()
						.trim();
				if (TextUtils.isEmpty(content)) {
					context.stopProgressDialog();
					tv_dialog_sub_reply.setEnabled(true);
					UtilsTools.MsgBox(context,
							getResources().getString(R.string.editFirst));
				} else if (content.length() < 5) {
					UtilsTools
							.MsgBox(context, context.getResources().getString(R.string.fiveLength));
					tv_dialog_sub_reply.setEnabled(true);
					context.stopProgressDialog();
				} else {// 正确
					StringRequest stringRequest = new StringRequest(
							Request.Method.POST, SysConfig.BBS_SubReply,
							new Listener<String>() {
								@Override
								public void onResponse(String response) {
									// The new sub-reply comes back in the result and is appended
									// locally instead of reloading the whole floor.
									Entity_Returns Re = new Entity_Returns(
											response);
									if (Re.getCode() == 0) {
										mReplyDialog.dismiss();
										if (entity_Reply.getSub_replys() != null) {
											entity_Reply.getSub_replys().add(
													new Entity_SubReply(Re
															.getResult()));
										} else {
											ArrayList<Entity_SubReply> subReplys = new ArrayList<Entity_SubReply>();
											subReplys.add(new Entity_SubReply(
													Re.getResult()));
											entity_Reply.setSub_replys(subReplys);
										}
										// Redraws the entire floor, including the sub-reply list
										// and count, so the appended entry appears at the end.
										initListView(entity_Reply);// 重新显示listview
										et_dialog_sub_reply.setText("");
										tv_dialog_sub_reply.setEnabled(true);
										context.stopProgressDialog();
										mReplyDialog.dismiss();
									} else {
										context.stopProgressDialog();
										tv_dialog_sub_reply.setEnabled(true);
										UtilsTools.MsgBox(context,
												Re.getMessage());
									}
								}
							}, new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									context.stopProgressDialog();
									tv_dialog_sub_reply.setEnabled(true);
									UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
								}
							}) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							// content is the trimmed text captured at click time, while to_id and
							// to_status are read from the fields when the body is built.
							map.put("rid",
									String.valueOf(entity_Reply.getRid()));
							map.put("content", content);
							// Requires a logged-in user. Both reply paths send users without one
							// to login before the dialog can open.
							map.put("from_id", mApp.mUser.getDid() + "");
							// The sender's status is always sent as "2" for this app's users.
							map.put("from_status", "2");
							map.put("to_id", to_id);
							map.put("to_status", String.valueOf(to_status));
							return map;
						}
					};
					requestQueue.add(stringRequest);// 加入到队列中
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化时，数据尚未加载
		hasdelete_rl.setVisibility(View.GONE);
		detail_scrollView.setVisibility(View.GONE);
		bottom_tv.setVisibility(View.GONE);
		API_MsgDetail();// 加载数据
		// 极光统计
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
		// Stops the queue's dispatchers so that queued requests are no longer processed after the
		// activity is gone.
		requestQueue.stop();
	}

	/**
	 * 取得问题详情接口
	 */
	private void API_MsgDetail() {
		startProgressDialog();
		// The rid is appended to the URL as-is, with no encoding.
		String url = SysConfig.BBS_ReplyDetail + "?rid=" + rid;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Entity_Returns returns = new Entity_Returns(response);
						// Code 0 means the reply exists; it is parsed into entity_Reply before
						// initListView reads it.
						if (returns.getCode() == 0) {// 数据正确
							parseJsonData(returns.getResult());
							initListView(entity_Reply);
							// 视图显示
							detail_scrollView.setVisibility(View.VISIBLE);
							bottom_tv.setVisibility(View.VISIBLE);
							stopProgressDialog();
						} else {// 后台提示加载失败
							// Any non-zero code is treated as a deleted or missing reply, and the
							// scroll view stays hidden.
							hasdelete_rl.setVisibility(View.VISIBLE);
							bottom_tv.setVisibility(View.GONE);
							stopProgressDialog();
							UtilsTools.MsgBox(context, getResources().getString(R.string.hasDelete));
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network error every content view stays hidden and only the message
						// is shown.
						stopProgressDialog();
						UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
					}
				});
		requestQueue.add(request);
	}

	protected void parseJsonData(String result) {
		entity_Reply = new Entity_MsgDetailReply(result);
	}

	/**
	 * Reads the author info from the argument but everything else from entity_Reply; both callers
	 * pass entity_Reply, so they are the same object.
	 */
	protected void initListView(Entity_MsgDetailReply entity) {
		// 楼主信息
		Entity_TopicUserInfo user_info = entity.getUser_info();
		if (user_info.getAvator() != null) {
			// An avatar string of length 0 or 1 is skipped and the image view keeps whatever it
			// showed before.
			if (user_info.getAvator().length() > 1) {
				ImageLoaderUtil.loadImage(user_info.getAvator(), head_img);
			}
		}
		nick_name.setText(user_info.getNick_name());
		which_floor.setText(entity_Reply.getFloor() + "楼");
		// Any gender value other than 1 shows the female icon.
		if (user_info.getGender() == 1) {// 为男
			sex.setImageResource(R.drawable.main_user_male);
		} else {
			sex.setImageResource(R.drawable.main_user_female);
		}
		age.setText(String.valueOf(user_info.getAge()));
		// Province and city are joined with " · ", for example "A · B".
		loc.setText(user_info.getProvince_name() + " · "
				+ user_info.getCity_name());
		content.setText(entity_Reply.getContent());
		time_tv.setText(" "
				+ UtilsTools.Timestamp_to_String1(entity_Reply.getAdd_time()));
		// 标签
		if (user_info.getTags().equals("普通用户")) {
			con_tag.setVisibility(View.GONE);
			doc_tag.setVisibility(View.GONE);
		} else if (user_info.getTags().equals("消费用户")) {
			con_tag.setVisibility(View.VISIBLE);
			doc_tag.setVisibility(View.GONE);
		} else if (user_info.getTags().equals("认证医生")) {
			con_tag.setVisibility(View.GONE);
			doc_tag.setVisibility(View.VISIBLE);
		}
		final String[] imgArray = entity_Reply.getImg();
		// Both rows start hidden, so a redraw with fewer images does not leave a stale row
		// showing.
		img_l2.setVisibility(View.GONE);
		img_l1.setVisibility(View.GONE);
		if (imgArray != null) {
			int imgCount = imgArray.length;
			if (imgCount > 0) {
				img_l1.setVisibility(View.VISIBLE);
				// The first row holds four images. A fifth image or more turns on the second
				// row.
				if (imgCount > 4) {// 第二层显示
					img_l2.setVisibility(View.VISIBLE);
				}
				// Loops over all eight slots rather than imgCount, so spare slots are reset; any
				// images past the eighth are not shown.
				for (int i = 0; i < 8; i++) {
					ImageView imageView = imgList.get(i);// 取出ImageView
					// Captured per slot so that each click listener opens the full image list at
					// its own position.
					final int index = i;// 重写onClick必须要final类型
					if (i < imgCount) {// 有i张图片
						ImageLoaderUtil.loadImage(imgArray[i], imageView);
						imageView.setVisibility(View.VISIBLE);
						imgList.get(i).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View view) {
										context.startActivity(new Intent(
												context,
												ShowBigImgActivity.class)
												.putExtra("imgData", imgArray)
												.putExtra("index", index));
									}
								});
					} else {// 隐藏
						// INVISIBLE rather than GONE keeps the empty slot's space, so the shown
						// images keep their size and place in the row.
						imageView.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				img_l1.setVisibility(View.GONE);
				img_l2.setVisibility(View.GONE);
			}
		} else {
			img_l1.setVisibility(View.GONE);
			img_l2.setVisibility(View.GONE);
		}
		// 回复评论
		ArrayList<Entity_SubReply> sub_replys = entity_Reply.getSub_replys();
		if (sub_replys != null) {
			if (sub_replys.size() > 0) {
				discuss_num.setText(" " + String.valueOf(sub_replys.size()));// 评论总数
				reply_ll.setVisibility(View.VISIBLE);
				// Cleared before rebuilding because initListView also runs after each posted
				// sub-reply; without it the old entries would be repeated.
				reply_ll.removeAllViews();
				int temp = 0;// 是不是第0次
				for (int i = 0; i < sub_replys.size(); i++) {
					// A divider goes before every entry except the first, so n entries get n−1
					// dividers.
					if (temp > 0) {// 不是第一次添加的
						// 添加分割线
						ImageView imageView = new ImageView(context);
						imageView
								.setBackgroundResource(R.drawable.line_light);
						android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						reply_ll.addView(imageView, params);
					}
					Entity_SubReply entity_SubReply = sub_replys.get(i);// 子评论实体
					String from_nick = entity_SubReply.getFrom_nick();
					SpannableStringBuilder builder = new SpannableStringBuilder();
					builder.append(from_nick);
					// The sender's name is always pink, over [0, from_nick.length()).
					builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pink)), 0, from_nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					String to_nick = entity_SubReply.getTo_nick();
					// A sub-reply with a target is shown as sender, "回复", target, ":", content.
					// For from "Ann", to "Bo" and content "hello" the text is "Ann回复Bo:hello" with
					// spans pink [0,3), grey [3,5), pink [5,7) and grey [7,13).
					if (to_nick != null && to_nick.length() > 0) {// 回复内容
						builder.append("回复");
						builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey_dark)), from_nick.length(), from_nick.length() + 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(to_nick);
						builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pink)), from_nick.length()+2,from_nick.length()+2+to_nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(":").append(entity_SubReply.getContent());
						// The +1 covers the ":" before the content, so the grey span ends exactly
						// at the end of the text.
						builder.setSpan(
										new ForegroundColorSpan(context
												.getResources().getColor(
														R.color.grey_dark)),
										from_nick.length()
												+ 2
												+ to_nick.length(),
										from_nick.length()
												+ 2
												+ to_nick.length()
												+ entity_SubReply
														.getContent().length()
												+ 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {//普通用户评论
						// Without a target the text is sender, ":", content. For "Ann" and "hello"
						// it is "Ann:hello", with grey over [3,9), which is the colon plus the
						// five content characters.
						builder.append(":");
						builder.append(entity_SubReply.getContent());
						builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey_dark)), from_nick.length(),from_nick.length() + entity_SubReply.getContent().length() + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					TextView textView = new TextView(context);
					textView.setPadding(10, 8, 10, 8);
					textView.setText(builder);
					reply_ll.addView(textView);// 添加文字评论
					temp++;
					// Each row keeps its index i, which OnClickSubreply later uses to look up the
					// sub-reply in entity_Reply.
					textView.setOnClickListener(new OnClickSubreply(i));
				}
			} else {
				// A null list and an empty list are shown the same way: a count of 0 and no reply
				// area.
				discuss_num.setText(" 0");// 评论总数
				reply_ll.setVisibility(View.GONE);
			}
		} else {
			discuss_num.setText(" 0");// 评论总数
			reply_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * 二级评论点击事件
	 */
	public class OnClickSubreply implements OnClickListener {
		/**
		 * Index into entity_Reply's sub-reply list as it was when the row was drawn.
		 */
		private int subposition;

		public OnClickSubreply(int position) {
			this.subposition = position;
		}

		@Override
		public void onClick(View v) {
			if (mApp.mUser == null) {
				context.startActivity(new Intent(context,
						StartLoginActivity.class));
			} else {
				// The reply is addressed to the sub-reply's sender: its from_id and from_status
				// become the target read by getParams.
				to_id = String.valueOf(entity_Reply.getSub_replys()
						.get(subposition).getFrom_id());
				to_status = entity_Reply.getSub_replys().get(subposition)
						.getFrom_status();
				// Same dialog and delayed keyboard request as the top-level reply path, differing
				// only in the target set above.
				mReplyDialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_dialog_sub_reply
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(et_dialog_sub_reply, 0);
					}
				}, 100);
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	// 加载中标示
	private void startProgressDialog() {
		// stopProgressDialog drops the instance, so each start after a stop creates a new dialog,
		// while repeated starts reuse the current one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			// Clearing the reference lets stop be called more than once, since the second call
			// does nothing.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
