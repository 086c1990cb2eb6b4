/*
 * Builds and fills the header views shown above topic and user-detail lists, and sizes a ListView
 * so that all of its rows show at once. Each header method follows the same order. It inflates a
 * layout without attaching it, looks up the child views and fills them from an entity. It then
 * wires click listeners that start other activities or reload the activity's list. Only at the end
 * does it clear the container and add the new header, so calling it again replaces the old header
 * instead of stacking a second one. The user-detail header shares the activity's type, pageIndex
 * and list fields with its click handlers and with dealOnClickBg.
 */
package com.norvinia.doctor.tools;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinia.doctor.R;
import com.norvinia.doctor.activity.ShowBigImgActivity;
import com.norvinia.doctor.activity.StartLoginActivity;
import com.norvinia.doctor.activity.UserDetailActivity;
import com.norvinia.doctor.activity.UserSendPostActivity;
import com.norvinia.doctor.constant.APP;
import com.norvinia.doctor.customview.MyLinearLayoutForListView;
import com.norvinia.doctor.customview.WordWrapView;
import com.norvinia.doctor.entity.Entity_TopicLord;
import com.norvinia.doctor.entity.Entity_TopicOrderInfo;
import com.norvinia.doctor.entity.Entity_TopicUserInfo;
import com.norvinia.doctor.entity.Entity_UserSearch;

import java.util.ArrayList;

/**
 * 设置listview属性的工具类
 *
 */
public class SetListView {

	/**
	 * 设置listview高度的方法
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Adds up the height of every row built by the adapter so the list can be given a fixed
		// height and does not need to scroll; with no adapter the list keeps its current height.
		ListAdapter listAdapter = listView.getAdapter(); // 得到listview对应的adapter
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;

		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// With no view to recycle, the adapter builds each row anew; these rows are only
			// measured and are never added to the list.
			View listItem = listAdapter.getView(i, null, listView); // 获取子项View
			// A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
			// height, unbounded by the list's width or height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// The list must already sit in a parent layout for these params to exist.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider goes between each two rows. For example, 3 rows of 100px with a 2px divider
		// give 300 + 2 * 2 = 304px.
		params.height = totalHeight + listView.getDividerHeight()
				* Math.max(listAdapter.getCount() - 1, 0); // listView.getDividerHeight()获取子项间分隔符占用的高度
		// listView.getDividerHeight()*(listAdapter.getCount()-1)获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * 动态添加头部listview视图的方法
	 * 
	 * @param context
	 * @param topadd_ll
	 * @param entity
	 * @param mApp
	 */
	public static void addHeadView(final Context context,
			LinearLayout topadd_ll, final Entity_TopicLord entity,
			final APP mApp) {
		// The header's views are kept only here, so a closed screen's views are not held on to.
		LayoutInflater inflater;
		ImageView user_img, user_sex;
		TextView user_name, user_tag, user_age, user_loc,
				share_doctor, share_date, share_price, landlord_user_time,
				landlord_user_discuss, share_rate_1, share_rate_2, share_rate_3,
				share_rate_4, share_rate_5;
		WordWrapView share_proj_ll;
		ImageView share_ratestar, discuss_img;
		LinearLayout orderinfo_ll, img_l1, img_l2;
		TextView text;
		ImageView landlord_img_1, landlord_img_2, landlord_img_3,
				landlord_img_4, landlord_img_5, landlord_img_6, landlord_img_7,
				landlord_img_8;

		// The container is passed as the parent only so the header gets layout params that fit it;
		// attachToRoot is false, and the view is added at the end of the method.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_topicaldetail_landlord,
				topadd_ll, false);

		user_img = (ImageView) view.findViewById(R.id.item_consult_landlord_user_img);
		user_name = (TextView) view.findViewById(R.id.item_consult_landlord_user_name);
		user_tag = (TextView) view.findViewById(R.id.item_consult_landlord_user_tag);
		user_sex = (ImageView) view.findViewById(R.id.item_consult_landlord_user_sex);
		user_age = (TextView) view.findViewById(R.id.item_consult_landlord_user_age);
		user_loc = (TextView) view.findViewById(R.id.item_consult_landlord_user_loc);
		share_proj_ll = (WordWrapView) view.findViewById(R.id.item_consult_landlord_share_proj_ll);
		share_doctor = (TextView) view
				.findViewById(R.id.item_consult_landlord_share_doctor);
		share_date = (TextView) view
				.findViewById(R.id.item_consult_landlord_share_date);
		share_price = (TextView) view
				.findViewById(R.id.item_consult_landlord_share_price);
		share_ratestar = (ImageView) view
				.findViewById(R.id.item_consult_landlord_share_ratestar);
		discuss_img = (ImageView) view
				.findViewById(R.id.item_consult_landlord_user_discuss_img);
		share_rate_1 = (TextView) view
				.findViewById(R.id.item_consult_landlord_share_rate_1);
		share_rate_2 = (TextView) view
				.findViewById(R.id.item_consult_landlord_share_rate_2);
		share_rate_3 = (TextView) view
				.findViewById(R.id.item_consult_landlord_share_rate_3);
		share_rate_4 = (TextView) view
				.findViewById(R.id.item_consult_landlord_share_rate_4);
		share_rate_5 = (TextView) view
				.findViewById(R.id.item_consult_landlord_share_rate_5);
		orderinfo_ll = (LinearLayout) view
				.findViewById(R.id.item_consult_landlord_orderinfo_ll);
		text = (TextView) view.findViewById(R.id.item_consult_landlord_text);

		img_l1 = (LinearLayout) view
				.findViewById(R.id.item_consult_landlord_img_l1);
		img_l2 = (LinearLayout) view
				.findViewById(R.id.item_consult_landlord_img_l2);
		landlord_img_1 = (ImageView) view
				.findViewById(R.id.item_consult_landlord_img_1);
		landlord_img_2 = (ImageView) view
				.findViewById(R.id.item_consult_landlord_img_2);
		landlord_img_3 = (ImageView) view
				.findViewById(R.id.item_consult_landlord_img_3);
		landlord_img_4 = (ImageView) view
				.findViewById(R.id.item_consult_landlord_img_4);
		landlord_img_5 = (ImageView) view
				.findViewById(R.id.item_consult_landlord_img_5);
		landlord_img_6 = (ImageView) view
				.findViewById(R.id.item_consult_landlord_img_6);
		landlord_img_7 = (ImageView) view
				.findViewById(R.id.item_consult_landlord_img_7);
		landlord_img_8 = (ImageView) view
				.findViewById(R.id.item_consult_landlord_img_8);
		// Slot i shows the i-th image URL, and the image loop below expects exactly eight slots.
		final ArrayList<ImageView> imgList = new ArrayList<ImageView>();
		imgList.add(0, landlord_img_1);
		imgList.add(1, landlord_img_2);
		imgList.add(2, landlord_img_3);
		imgList.add(3, landlord_img_4);
		imgList.add(4, landlord_img_5);
		imgList.add(5, landlord_img_6);
		imgList.add(6, landlord_img_7);
		imgList.add(7, landlord_img_8);
		landlord_user_time = (TextView) view
				.findViewById(R.id.item_consult_landlord_user_time);
		landlord_user_discuss = (TextView) view
				.findViewById(R.id.item_consult_landlord_user_discuss);

		Entity_TopicUserInfo user_info = entity.getUser_info();
		/*
		 * 设置头像、标签、地址等用户信息
		 */

		user_name.setText(user_info.getNick_name());
		user_age.setText(String.valueOf(user_info.getAge()));
		// Only gender 2 shows the female icon; every other value shows the male icon.
		if (user_info.getGender() == 2) {
			user_sex.setImageResource(R.drawable.main_user_female);
		} else {
			user_sex.setImageResource(R.drawable.main_user_male);
		}
		user_loc.setText(user_info.getProvince_name() + " · "
				+ user_info.getCity_name());
		// Avatars of two characters or fewer are skipped, and the layout's default image stays in
		// place.
		if (user_info.getAvator() != null && user_info.getAvator().length()>2) {
			ImageLoaderUtil.loadImage(user_info.getAvator(), user_img);
		}
		// The tag shows only for the consumer tag value; any other value hides it with INVISIBLE,
		// which still keeps its space in the row.
		if (user_info.getTags().equals("普通用户")) {
			user_tag.setVisibility(View.INVISIBLE);
		} else if (user_info.getTags().equals("消费用户")) {
			user_tag.setVisibility(View.VISIBLE);
		} else {
			user_tag.setVisibility(View.INVISIBLE);
		}

		// Every type other than 1 takes the share branch, which reads order info. Both branches
		// add one project tag per entry and differ only in the tag layout.
		if (entity.getType() == 1) {
			/*
			 * 咨询话题设置对应视图
			 */
			orderinfo_ll.setVisibility(View.GONE);
			if (entity.getProject() != null && entity.getProject().length > 0) {
				for (int i = 0; i < entity.getProject().length; i++) {
					// The tag is inflated with no parent, so it gets the WordWrapView's default
					// layout params when it is added.
					View v = LinearLayout
							.inflate(context, R.layout.item_tag_ask, null);
					((TextView) v.findViewById(R.id.item_tag_tv))
							.setText(entity.getProject()[i]);
					share_proj_ll.addView(v);
				}
			}

		} else {
			/*
			 * 分享话题设置对应视图
			 */
			orderinfo_ll.setVisibility(View.VISIBLE);
			Entity_TopicOrderInfo order_info = entity.getOrder_info();
			share_doctor.setText(" " + order_info.getDoctor_name());
			share_date.setText(" "
					+ UtilsTools
							.Timestamp_to_String1(order_info.getPay_time()));
			share_price.setText(" " + String.valueOf(order_info.getFee()));
			// An overall score from 1 to 5 picks a star image; any other value leaves the star
			// from the layout.
			switch (order_info.getOverall()) {
			case 1:
				share_ratestar.setImageResource(R.drawable.star1_32);
				break;

			case 2:
				share_ratestar.setImageResource(R.drawable.star2_32);
				break;

			case 3:
				share_ratestar.setImageResource(R.drawable.star3_32);
				break;

			case 4:
				share_ratestar.setImageResource(R.drawable.star4_32);
				break;

			case 5:
				share_ratestar.setImageResource(R.drawable.star5_32);
				break;
			}
			share_rate_1.setText(String.valueOf(order_info.getEffect()));
			share_rate_2.setText(String.valueOf(order_info.getService()));
			share_rate_3.setText(String.valueOf(order_info.getPrice()));
			share_rate_4.setText(String.valueOf(order_info.getOpacity()));
			share_rate_5.setText(String.valueOf(order_info.getFacility()));

			if (entity.getProject() != null && entity.getProject().length > 0) {
				for (int i = 0; i < entity.getProject().length; i++) {
					View v = LinearLayout
							.inflate(context, R.layout.item_tag_share, null);
					((TextView) v.findViewById(R.id.item_tag_tv))
							.setText(entity.getProject()[i]);
					share_proj_ll.addView(v);
				}
			}
		}

		text.setText(entity.getContent());
		landlord_user_time.setText(" "
				+ UtilsTools.getStandardDate(entity.getAdd_time()));
		landlord_user_discuss.setText(String.valueOf(entity.getReply_num()));
		// 动态添加图片
		final String[] img = entity.getImg();
		// With 3 images, the first row shows, slots 0 to 2 load and slots 3 to 7 turn INVISIBLE.
		// With 6 images, both rows show and slots 6 and 7 turn INVISIBLE.
		if (img != null && img.length > 0) {
			img_l1.setVisibility(View.VISIBLE);
			if (img.length > 4) {
				img_l2.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < 8; i++) {
				// Each listener captures its own copy of the position; the viewer receives the
				// whole URL array plus the tapped index.
				final int index = i;
				ImageView imageView = imgList.get(i);
				if (i < img.length) {
					imageView.setVisibility(View.VISIBLE);
					ImageLoaderUtil.loadImage(img[i], imageView);
					imgList.get(i).setOnClickListener(new OnClickListener() {

						// 图片点击触发大图显示事件
						@Override
						public void onClick(View arg0) {
							context.startActivity(new Intent(context,
									ShowBigImgActivity.class).putExtra(
									"imgData", img).putExtra("index", index));
						}

					});
				}

				else {
					// INVISIBLE rather than GONE keeps the space of the empty slots in the row.
					imageView.setVisibility(View.INVISIBLE);

				}

			}
		} else {
			// With no images, both rows are removed from the layout.
			img_l1.setVisibility(View.GONE);
			img_l2.setVisibility(View.GONE);
		}

		// 评论按钮的点击监听，已登录则进入发帖页面，否则进入登录界面
		discuss_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked at click time, not when the header is built, so a user who logs
				// in later goes straight to posting.
				if (mApp.mUser != null) {
					// 进入发帖页面
					Intent intent = new Intent(context,
							UserSendPostActivity.class);
					intent.putExtra("tid", entity.getTid());
					context.startActivity(intent);
				} else {
					// 进入登录界面
					Intent intent = new Intent(context,
							StartLoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		// 评论数的点击监听
		landlord_user_discuss.setOnClickListener(new OnClickListener() {

			// Behaves exactly like the comment button, so the reply count is a second way to start
			// a post.
			@Override
			public void onClick(View v) {
				if (mApp.mUser != null) {
					// 进入发帖页面
					Intent intent = new Intent(context,
							UserSendPostActivity.class);
					intent.putExtra("tid", entity.getTid());
					context.startActivity(intent);
				} else {
					// 进入登录界面
					Intent intent = new Intent(context,
							StartLoginActivity.class);
					context.startActivity(intent);
				}
			}
		});
		// Any earlier header is removed first, so the container holds only this one.
		topadd_ll.removeAllViews();
		topadd_ll.addView(view);

	}
	/**
	 * userDetailsActivit中动态添加头部视图方法
	 * @param context
	 * @param topadd_ll
	 * @param entity
	 * @param listView
	 */
	public static void addUserDetailHeadView(final UserDetailActivity context,
			LinearLayout topadd_ll, Entity_UserSearch entity, final MyLinearLayoutForListView listView) {
		// The context is the activity itself, so the tab listeners can change its paging and type
		// fields and start its reload.
		LayoutInflater inflater;
		ImageView ud_head_iv,ud_gender_iv;
		TextView ud_nickname_tv,ud_tag_tv,ud_tag_tv2,ud_age_tv,ud_local_tv,
			ud_consult_tv,ud_share_tv;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_userdetail_top, topadd_ll, false);
		
		ud_head_iv = (ImageView) view.findViewById(R.id.user_detail_head_iv);
		ud_nickname_tv = (TextView) view.findViewById(R.id.user_detail_nickname_tv);
		ud_tag_tv= (TextView) view.findViewById(R.id.user_detail_tag_tv);
		ud_tag_tv2= (TextView) view.findViewById(R.id.user_detail_tag_tv2);
		ud_gender_iv= (ImageView) view.findViewById(R.id.user_detail_gender_iv);
		ud_age_tv= (TextView) view.findViewById(R.id.user_detail_age_tv);
		ud_local_tv= (TextView) view.findViewById(R.id.user_detail_local_tv);
		ud_consult_tv= (TextView) view.findViewById(R.id.user_detail_consult_tv);
		ud_share_tv= (TextView) view.findViewById(R.id.user_detail_share_tv);
		
		// Styles the tabs from the activity's type as it stands before any click, so the
		// highlighted tab matches the list being loaded.
		dealOnClickBg(context, ud_consult_tv, ud_share_tv);
		
		//加载头像
		if(entity.getAvator()!=null && entity.getAvator().length()>1){
			ImageLoaderUtil.loadImage(entity.getAvator(), ud_head_iv);
		}else{
			ud_head_iv.setImageResource(R.drawable.head_default);
		}
		//设置昵称
		ud_nickname_tv.setText(String.valueOf(entity.getNick_name()));
		//设置性别
		if(entity.getGender()==1){
			ud_gender_iv.setImageResource(R.drawable.main_user_male);
		}else{
			ud_gender_iv.setImageResource(R.drawable.main_user_female);
		}
		//设置年龄
		ud_age_tv.setText(String.valueOf(entity.getAge()));
		//设置地址
		ud_local_tv.setText(entity.getProvince_name()+" · "+entity.getCity_name());
		//设置标签
		if (entity.getTags().equals("普通用户")) {
			ud_tag_tv2.setVisibility(View.GONE);
			ud_tag_tv.setVisibility(View.GONE);
		} else {
			ud_tag_tv2.setVisibility(View.GONE);
			ud_tag_tv.setVisibility(View.VISIBLE);
		}
		ud_consult_tv.setText("咨询 "+entity.getQ_num());
		ud_share_tv.setText("分享 "+entity.getC_num());
		
		// Order matters here. The type must be set before dealOnClickBg, which reads it to pick
		// the highlighted tab, and the rows and list are emptied before the reload so rows from
		// the other tab do not remain.
		ud_consult_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//先初始化 pageIndex
				context.pageIndex=1;
				//切换到咨询界面
				context.type=1;
				//设置背景和字体颜色
				dealOnClickBg(context, ud_consult_tv, ud_share_tv);
				//移除数据前的  list 和 listview 中设置好的视图
				listView.removeAllViews();
				context.list.clear();
				//数据初始化
				context.API_GetUserList();
			}
		});
		
		// Mirrors the consult tab with type 2, so switching tabs always restarts from page 1 with
		// an empty list.
		ud_share_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//先初始化 pageIndex
				context.pageIndex=1;
				//切换到分享界面
				context.type=2;
				//设置背景和字体颜色
				dealOnClickBg(context, ud_consult_tv, ud_share_tv);
				//移除数据前的  list 和 listview 中设置好的视图
				listView.removeAllViews();
				context.list.clear();
				//数据初始化
				context.API_GetUserList();
			}
		});
		
		topadd_ll.removeAllViews();
		topadd_ll.addView(view);
	}

	/**
	 * Type 1 highlights the consult tab and type 2 highlights the share tab; any other type leaves
	 * both tabs as they are.
	 */
	protected static void dealOnClickBg(final UserDetailActivity context,
			TextView ud_consult_tv, TextView ud_share_tv) {
		switch (context.type) {
		case 1:
			ud_consult_tv.setBackgroundResource(R.drawable.order_top_left_focus);
			ud_share_tv.setBackgroundResource(R.drawable.order_top_right_normal);
			ud_consult_tv.setTextColor(context.getResources().getColor(R.color.text));
			ud_share_tv.setTextColor(context.getResources().getColor(R.color.grey_dark));//灰色
			break;
		case 2:
			ud_consult_tv.setBackgroundResource(R.drawable.order_top_left_mormal);
			ud_share_tv.setBackgroundResource(R.drawable.order_top_right_focus);
			ud_consult_tv.setTextColor(context.getResources().getColor(R.color.grey_dark));//灰色
			ud_share_tv.setTextColor(context.getResources().getColor(R.color.text));
			break;

		}
	}
}
