/*
 * Shows each reply floor of a topic as a list row and lets a logged-in user post a second-level
 * reply, either to the floor itself or to one of its sub-replies. getView fills a recycled row
 * from an Entity_Reply: the user details, an image grid of up to eight pictures, and one coloured
 * line per sub-reply, and it attaches click listeners. Those listeners store the target floor
 * index, target id and target status in shared fields and then show a single dialog built in the
 * constructor. The dialog's submit button reads those fields when it posts, so they must be set
 * before the dialog appears. On success the new sub-reply is added to that floor and the activity
 * is told the list changed.
 */
package com.norvinia.doctor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvinia.doctor.R;
import com.norvinia.doctor.activity.ShowBigImgActivity;
import com.norvinia.doctor.activity.StartLoginActivity;
import com.norvinia.doctor.activity.TopicDetailActivity;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.constant.SysConfig;
import com.norvinia.doctor.entity.Entity_Reply;
import com.norvinia.doctor.entity.Entity_Returns;
import com.norvinia.doctor.entity.Entity_SubReply;
import com.norvinia.doctor.entity.Entity_TopicUserInfo;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Row adapter for the topic detail screen; it reads from the same list it hands back to the
 * activity through notifyDataChanged, and it adds new sub-replies to that list in place.
 */
public class AdapterMainTopicFloor extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Shared with the activity and changed here when a sub-reply post succeeds, so entries must
	 * stay at the positions the click listeners recorded.
	 */
	private ArrayList<Entity_Reply> list;
	private TopicDetailActivity context;

	/**
	 * Each adapter creates its own Volley queue, and stopQueue stops it.
	 */
	private RequestQueue requestQueue;
	private String to_id; // 弹出框提交回复的id
	private int mPosition;//选中的是哪条数据
	

	private EditText et_dialog_sub_reply;
	private Dialog mReplyDialog;
	private APP mApp;

	/**
	 * Status of the reply target, sent as to_status. It is the clicked sub-reply's from_status, or
	 * the floor's own status when the floor is replied to directly.
	 */
	private int to_status;

	/**
	 * Builds the reply dialog once and reuses it for every row; the click listeners only retarget
	 * it by setting mPosition, to_id and to_status.
	 */
	public AdapterMainTopicFloor(final TopicDetailActivity context,
			ArrayList<Entity_Reply> list, final APP mApp) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		requestQueue = Volley.newRequestQueue(context);
		this.mApp = mApp;
		// 实例化dialog
		View mDialogview = inflater.inflate(R.layout.item_subreply_input, null);
		// Stretches the dialog content to the full screen width so the input bar, shown at the
		// bottom, spans the screen.
		mDialogview.setMinimumWidth(UtilsTools.getCurScreenWidth(context));
		mReplyDialog = new Dialog(context, R.style.Dialog_Fullscreen);
		mReplyDialog.setContentView(mDialogview);
		mReplyDialog.getWindow().setGravity(Gravity.BOTTOM);
		et_dialog_sub_reply = (EditText) mDialogview.findViewById(R.id.item_subreply_et);
		et_dialog_sub_reply.setFocusable(true);
		et_dialog_sub_reply.setFocusableInTouchMode(true);
		et_dialog_sub_reply.requestFocus();
		// 点击按钮提交二级回复 dialog
		final TextView tv_dialog_sub_reply = (TextView) mDialogview.findViewById(R.id.item_subreply_cancle_tv);
		tv_dialog_sub_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The progress dialog starts and the button is disabled before validation, so
				// every exit path below must stop the progress dialog and enable the button again,
				// or the dialog stays stuck.
				context.startProgressDialog();
				tv_dialog_sub_reply.setEnabled(false);
				final String content = et_dialog_sub_reply.getText().toString().trim();
				if (TextUtils.isEmpty(content)) { // 内容为空
					UtilsTools.MsgBox(context, context.getResources().getString(R.string.editFirst));
					tv_dialog_sub_reply.setEnabled(true);
					context.stopProgressDialog();
				} else {
					// Trimmed length is checked, so "  abcd  " (four characters after trimming) is
					// rejected and "abcde" is accepted.
					if (content.length() < 5) {// 内容过短
						UtilsTools.MsgBox(context, context.getResources().getString(R.string.fiveLength));
						tv_dialog_sub_reply.setEnabled(true);
						context.stopProgressDialog();
					} else {

						// The listeners run after the network call returns, so they use whatever
						// mPosition holds at that moment, which is the value set by the last click
						// before showing the dialog.
						StringRequest stringRequest = new StringRequest(Method.POST, SysConfig.BBS_SubReply, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Entity_Returns Re = new Entity_Returns(response);
								// A zero code means success, and the result is parsed into a
								// sub-reply. The floor's list is created when it is null, so the
								// row that later shows it finds a non-null list.
								if (Re.getCode() == 0) { // 成功后加入该楼层的回复列表
									if (list.get(mPosition).getSub_replys() != null) {
										list.get(mPosition).getSub_replys().add(new Entity_SubReply(Re.getResult()));
									} else {
										ArrayList<Entity_SubReply> subReplys = new ArrayList<Entity_SubReply>();
										subReplys.add(new Entity_SubReply(Re.getResult()));
										list.get(mPosition).setSub_replys(subReplys);
									}
									// The activity is given the updated list so it can refresh.
									// The input is then cleared so the next opening of the shared
									// dialog starts empty.
									context.notifyDataChanged(list);
									et_dialog_sub_reply.setText("");
									tv_dialog_sub_reply.setEnabled(true);
									context.stopProgressDialog();
									// 退出dialog
									mReplyDialog.dismiss();
								} else {
									tv_dialog_sub_reply.setEnabled(true);
									context.stopProgressDialog();
									UtilsTools.MsgBox(context, Re.getMessage());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								context.stopProgressDialog();
								tv_dialog_sub_reply.setEnabled(true);
								UtilsTools.MsgBox(context, context.getResources().getString(R.string.networkOnAvailable));
							}
						}) {
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								final Map<String, String> map = new HashMap<String, String>();
								map.put("rid", String.valueOf(list.get(mPosition).getRid()));
								map.put("content", content);
								map.put("from_id", "" + mApp.mUser.getDid()); // 用户id
								map.put("from_status", "2");
								// An empty to_id marks a reply to the floor itself; it is set that
								// way by OnClickSubreply.
								map.put("to_id", "" + to_id);
								map.put("to_status", "" + to_status);

								return map;
							}
						};
						requestQueue.add(stringRequest);

					}
				}

			}
		});
	}

	/** Stops the queue that posts sub-replies; the topic screen calls it when it closes. */
	public void stopQueue() {
		requestQueue.stop();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView head_img;
		TextView nick_name;
		TextView con_tag;
		TextView doc_tag;
		TextView which_floor;
		ImageView sex;
		TextView age;
		TextView loc;
		TextView content;
		LinearLayout img_l1;
		ImageView img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8;
		LinearLayout img_l2;
		TextView time_tv;
		LinearLayout reply_ll;
		TextView discuss_num;
		ImageView discuss_img;
		ArrayList<ImageView> imgList;

		final String[] imgArray;

		// A new row is inflated only when there is no view to recycle; otherwise the views found
		// earlier come back from the tag, which saves findViewById calls on each scroll.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_topicdetail_floor, null);
			head_img = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_user_img);
			nick_name = (TextView) convertView.findViewById(R.id.item_topicdetail_floor_user_name);
			con_tag = (TextView) convertView.findViewById(R.id.item_topicdetail_floor_user_tag);
			doc_tag = (TextView) convertView.findViewById(R.id.item_topicdetail_floor_doctor_tag);
			which_floor = (TextView) convertView.findViewById(R.id.item_topicdetail_floor_user_floor);
			sex = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_user_sex);
			age = (TextView) convertView.findViewById(R.id.item_topicdetail_floor_user_age);
			loc = (TextView) convertView.findViewById(R.id.item_topicdetail_floor_user_loc);
			content = (TextView) convertView.findViewById(R.id.item_topicdetail_floor_text);
			img_l1 = (LinearLayout) convertView.findViewById(R.id.item_topicdetail_floor_img_l1);
			img_1 = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_img_1);
			img_2 = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_img_2);
			img_3 = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_img_3);
			img_4 = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_img_4);
			img_5 = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_img_5);
			img_6 = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_img_6);
			img_7 = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_img_7);
			img_8 = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_img_8);
			img_l2 = (LinearLayout) convertView.findViewById(R.id.item_topicdetail_floor_img_l2);
			reply_ll = (LinearLayout) convertView.findViewById(R.id.item_topicdetail_floor_reply_ll);
			time_tv = (TextView) convertView.findViewById(R.id.item_topicdetail_floor_user_time);
			discuss_num = (TextView) convertView.findViewById(R.id.item_topicdetail_floor_user_discuss);
			discuss_img = (ImageView) convertView.findViewById(R.id.item_topicdetail_floor_user_discuss_img);

			// Slot order here decides which picture goes where: imgArray[i] loads into
			// imgList.get(i).
			imgList = new ArrayList<ImageView>();
			imgList.add(0, img_1);
			imgList.add(1, img_2);
			imgList.add(2, img_3);
			imgList.add(3, img_4);
			imgList.add(4, img_5);
			imgList.add(5, img_6);
			imgList.add(6, img_7);
			imgList.add(7, img_8);

			ViewHolder holder = new ViewHolder(head_img, nick_name, con_tag, doc_tag, which_floor, sex, age, loc, content, img_l1, img_1, img_2, img_3, img_4,
					img_5, img_7, img_6, img_8, img_l2, time_tv, reply_ll, discuss_num, imgList, discuss_img);
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			head_img = holder.head_img;
			nick_name = holder.nick_name;
			con_tag = holder.con_tag;
			doc_tag = holder.doc_tag;
			which_floor = holder.which_floor;
			sex = holder.sex;
			age = holder.age;
			loc = holder.loc;
			content = holder.content;
			img_l1 = holder.img_l1;
			img_1 = holder.img_1;
			img_2 = holder.img_2;
			img_3 = holder.img_3;
			img_4 = holder.img_4;
			img_5 = holder.img_5;
			img_6 = holder.img_6;
			img_7 = holder.img_7;
			img_8 = holder.img_8;
			img_l2 = holder.img_l2;
			time_tv = holder.time_tv;
			reply_ll = holder.reply_ll;
			discuss_num = holder.discuss_num;
			imgList = holder.imgList;
			discuss_img = holder.discuss_img;

		}

		// 对本条数据，循环赋值
		Entity_Reply entity_Reply = list.get(position);
		// 用户信息
		Entity_TopicUserInfo user_info = entity_Reply.getUser_info();
		// Avatars of length 0 or 1 fall back to the default head image, as does a null one.
		if (user_info.getAvator() != null && user_info.getAvator().length() > 1) {
			ImageLoaderUtil.loadImage(user_info.getAvator(), head_img);
		} else {
			head_img.setImageResource(R.drawable.head_default);
		}

		nick_name.setText(user_info.getNick_name());
		which_floor.setText(entity_Reply.getFloor() + "楼");
		// Only a gender of 1 gets the male icon; every other value, including unknown ones, gets
		// the female icon.
		if (user_info.getGender() == 1) {
			sex.setImageResource(R.drawable.main_user_male);
		} else {
			sex.setImageResource(R.drawable.main_user_female);
		}
		age.setText(String.valueOf(user_info.getAge()));
		loc.setText(user_info.getProvince_name() + " · " + user_info.getCity_name());
		// 帖子内容
		content.setText(entity_Reply.getContent());
		time_tv.setText(" " + UtilsTools.getStandardDate(entity_Reply.getAdd_time()));
		discuss_num.setText(String.valueOf(entity_Reply.getSub_num())); // 讨论数

		// Exactly one of three fixed tag labels decides which badge shows. A label matching none
		// of them leaves both badges as the recycled row had them.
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

		// 图片 默认不显示，有图显示并加载
		imgArray = entity_Reply.getImg();
		// Both image rows are hidden first, because a recycled row may still show the previous
		// floor's pictures.
		img_l2.setVisibility(View.GONE);
		img_l1.setVisibility(View.GONE);
		if (imgArray != null) {
			int imgCount = imgArray.length;
			if (imgCount > 0) {
				img_l1.setVisibility(View.VISIBLE);
				// The second image row shows only with more than four pictures. For example, six
				// pictures show both rows, slots 0 to 5 load, and slots 6 and 7 go INVISIBLE.
				if (imgCount > 4) {
					img_l2.setVisibility(View.VISIBLE);
				}
				// Exactly eight slots are walked, so pictures past the eighth are never shown.
				for (int i = 0; i < 8; i++) {
					// The loop index is copied to a final variable so each click opens the viewer
					// at its own picture.
					final int index = i;
					ImageView imageView = imgList.get(i);
					if (i < imgCount) {
						ImageLoaderUtil.loadImage(imgArray[i], imageView);
						imageView.setVisibility(View.VISIBLE);
						imgList.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								context.startActivity(new Intent(context, ShowBigImgActivity.class).putExtra("imgData", imgArray).putExtra("index", index));
							}
						});
					} else {
						// INVISIBLE rather than GONE keeps the empty slots taking space, so the
						// shown pictures keep their size and place.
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

		// 回复
		ArrayList<Entity_SubReply> sub_replys = entity_Reply.getSub_replys();
		if (sub_replys == null) {
			reply_ll.setVisibility(View.GONE);
		} else {
			if (sub_replys.size() > 0) {
				reply_ll.setVisibility(View.VISIBLE);
				// Recycled rows still hold the previous floor's sub-reply views, so they are
				// cleared before the new ones are added.
				reply_ll.removeAllViews();
				// temp counts the lines added so far and moves in step with i; it puts a divider
				// before every line but the first.
				for (int i = 0, temp = 0; i < sub_replys.size(); i++) {
					if (temp > 0) { // 不是第一个要加入一条线
						ImageView imageView = new ImageView(context);
						imageView.setBackgroundResource(R.drawable.line_light);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						reply_ll.addView(imageView, params);
					}
					final Entity_SubReply entity_SubReply = sub_replys.get(i);
					String from_nick = entity_SubReply.getFrom_nick();
					SpannableStringBuilder builder = new SpannableStringBuilder();
					builder.append(from_nick);
					// Text is "from" + label + "to" + ":" + content, and the span offsets follow
					// those lengths. For from "Ann", to "Bo" and content "hello", the text is 13
					// characters long: 0–3 pink, 3–5 grey (the label's 2 characters), 5–7 pink,
					// and 7–13 grey.
					builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pink)), 0, from_nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					String to_nick = entity_SubReply.getTo_nick();
					if (to_nick != null && to_nick.length() > 0) { // 回复
						builder.append("回复");
						builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey_dark)), from_nick.length(), from_nick.length() + 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(to_nick);
						builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pink)), from_nick.length() + 2, from_nick.length() + 2
								+ to_nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(":").append(entity_SubReply.getContent());
						builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey_dark)), from_nick.length() + 2 + to_nick.length(),
								from_nick.length() + 2 + to_nick.length() + entity_SubReply.getContent().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					} else {
						// Without a target nickname the text is from + ":" + content. For "Ann"
						// and "hello" that gives 0–3 pink and 3–9 grey, where the +1 covers the
						// colon.
						builder.append(":");
						builder.append(entity_SubReply.getContent());
						builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey_dark)), from_nick.length(), from_nick.length()
								+ entity_SubReply.getContent().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					TextView textView = new TextView(context);
					textView.setPadding(10, 8, 10, 8);
					textView.setText(builder);
					textView.setTextSize(13);
					reply_ll.addView(textView);
					temp++;

					// 点击回复
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (mApp.mUser == null) {
								context.startActivity(new Intent(context, StartLoginActivity.class));
							} else {
								to_id = String.valueOf(entity_SubReply.getFrom_id());
								to_status = entity_SubReply.getFrom_status();
								// The row position is saved so the submit handler knows which
								// floor gets the new sub-reply.
								mPosition = position;
								mReplyDialog.show();
								// The keyboard is requested 100 ms later so the dialog's window
								// has time to show before the input takes focus.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										InputMethodManager inputManager = (InputMethodManager) et_dialog_sub_reply.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
										inputManager.showSoftInput(et_dialog_sub_reply, 0);
									}
								}, 100);
							}
						}
					});

				}
			} else {
				reply_ll.setVisibility(View.GONE);
			}
		}

		// 讨论数点击
		discuss_img.setOnClickListener(new OnClickSubreply(position));
		discuss_num.setOnClickListener(new OnClickSubreply(position));

		return convertView;
	}

	/**
	 * Click handler for a floor's discussion count and icon. It aims the reply at the floor itself
	 * by clearing to_id and using the floor's status.
	 */
	public class OnClickSubreply implements View.OnClickListener {
		private int subposition;

		public OnClickSubreply(int subposition) {
			this.subposition = subposition;
		}

		@Override
		public void onClick(View v) {
			if (mApp.mUser == null) {
				context.startActivity(new Intent(context, StartLoginActivity.class));
			} else {
				mPosition = subposition;
				to_id = "";
				// mPosition is set first because the floor's status is read from the list at that
				// index.
				to_status = list.get(mPosition).getStatus();
				mReplyDialog.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) et_dialog_sub_reply.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(et_dialog_sub_reply, 0);
					}
				}, 100);
			}
		}

	}

	/**
	 * Holds the views of one inflated row, kept in the row's tag. imgList keeps the eight picture
	 * slots in display order.
	 */
	public class ViewHolder {
		private ImageView head_img;
		private TextView nick_name;
		private TextView con_tag;
		private TextView doc_tag;
		private TextView which_floor;
		private ImageView sex;
		private TextView age;
		private TextView loc;
		private TextView content;
		private LinearLayout img_l1;
		private ImageView img_1;
		private ImageView img_2;
		private ImageView img_3;
		private ImageView img_4;
		private ImageView img_5;
		private ImageView img_7;
		private ImageView img_6;
		private ImageView img_8;
		private LinearLayout img_l2;
		private TextView time_tv;
		private LinearLayout reply_ll;
		private TextView discuss_num;
		private ArrayList<ImageView> imgList;
		ImageView discuss_img;

		public ViewHolder(ImageView head_img, TextView nick_name, TextView con_tag, TextView doc_tag, TextView which_floor, ImageView sex, TextView age,
				TextView loc, TextView content, LinearLayout img_l1, ImageView img_1, ImageView img_2, ImageView img_3, ImageView img_4, ImageView img_5,
				ImageView img_7, ImageView img_6, ImageView img_8, LinearLayout img_l2, TextView time_tv, LinearLayout reply_ll, TextView discuss_num,
				ArrayList<ImageView> imgList, ImageView discuss_img) {
			this.head_img = head_img;
			this.nick_name = nick_name;
			this.con_tag = con_tag;
			this.doc_tag = doc_tag;
			this.which_floor = which_floor;
			this.sex = sex;
			this.age = age;
			this.loc = loc;
			this.content = content;
			this.img_l1 = img_l1;
			this.img_1 = img_1;
			this.img_2 = img_2;
			this.img_3 = img_3;
			this.img_4 = img_4;
			this.img_5 = img_5;
			this.img_7 = img_7;
			this.img_6 = img_6;
			this.img_8 = img_8;
			this.img_l2 = img_l2;
			this.time_tv = time_tv;
			this.reply_ll = reply_ll;
			this.discuss_num = discuss_num;
			this.imgList = imgList;
			this.discuss_img = discuss_img;
		}

	}

}
