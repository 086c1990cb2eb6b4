/*
 * Binds a list of community topics to recycled list rows. getView inflates
 * item_doctor_main_community once per row, caches its child views in a ViewHolder tag, and on
 * every call rebinds the topic at that position. Each row gets the topic text, up to four tag
 * chips styled by topic type, and a price and star block for type "2" topics. It also gets up to
 * four thumbnails that open ShowBigImgActivity, plus the poster's name, a formatted time and the
 * reply count. The adapter keeps no copy of the topic list, so getCount, getItem and getView
 * always read its current contents.
 */
package com.norvinia.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinia.doctor.R;
import com.norvinia.doctor.activity.ShowBigImgActivity;
import com.norvinia.doctor.entity.Entity_Topic_4_List;
import com.norvinia.doctor.tools.ImageLoaderUtil;
import com.norvinia.doctor.tools.UtilsTools;

import java.util.ArrayList;

public class AdapterMainTopicList extends BaseAdapter{

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Held by reference, so whatever this list holds when getView runs is what gets bound.
	 */
	private ArrayList<Entity_Topic_4_List> mlist;
	
	public AdapterMainTopicList(Context mContext,ArrayList<Entity_Topic_4_List> list){
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.mlist = list;
	}
	
	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids shift when topics are inserted or removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView content;
		LinearLayout proj_ll;
		LinearLayout is_share_ll;
		ImageView star;
		TextView money;
		LinearLayout img_ll;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		TextView nick_name;
		TextView time;
		TextView reply_number;
		ArrayList<ImageView> imgList;
		ViewHolder holder;
		// First use of a row: inflate it, look each child up once and store them in a ViewHolder
		// tag so that recycled calls skip findViewById.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_doctor_main_community, null);
			content = (TextView) convertView.findViewById(R.id.item_community_main_text);
			proj_ll = (LinearLayout) convertView.findViewById(R.id.item_community_main_tag_ll);
			is_share_ll = (LinearLayout) convertView.findViewById(R.id.item_community_main_shareinfo_ll);
			star = (ImageView) convertView.findViewById(R.id.item_community_main_star);
			money = (TextView) convertView.findViewById(R.id.item_community_main_shareinfo_price);
			img_ll = (LinearLayout) convertView.findViewById(R.id.item_community_main_img_ll);
			img1 = (ImageView) convertView.findViewById(R.id.item_community_main_img_1);
			img2= (ImageView) convertView.findViewById(R.id.item_community_main_img_2);
			img3 = (ImageView) convertView.findViewById(R.id.item_community_main_img_3);
			img4 = (ImageView) convertView.findViewById(R.id.item_community_main_img_4);
			nick_name = (TextView) convertView.findViewById(R.id.item_community_main_user_name);
			time = (TextView) convertView.findViewById(R.id.item_community_main_user_time);
			reply_number = (TextView) convertView.findViewById(R.id.item_community_main_user_discuss);
			imgList = new ArrayList<ImageView>();
			// The order of imgList maps image index i in the topic to the i-th image view below.
			imgList.add(0, img1);
			imgList.add(1, img2);
			imgList.add(2, img3);
			imgList.add(3, img4);
			holder = new ViewHolder(content,proj_ll,is_share_ll,star,money,img_ll,img1,img2,img3,img4,nick_name,time,reply_number,imgList);
			convertView.setTag(holder);
		}else{
			// Recycled row: the tag set when it was inflated still holds the same child views.
			holder = (ViewHolder) convertView.getTag();
			content = holder.content;
			proj_ll = holder.proj_ll;
			is_share_ll = holder.is_share_ll;
			star = holder.star;
			money = holder.money;
			img_ll = holder.img_ll;
			img1 = holder.img1;
			img2 = holder.img2;
			img3 = holder.img3;
			img4 = holder.img4;
			nick_name = holder.nick_name;
			time = holder.time;
			reply_number = holder.reply_number;
			imgList = holder.imgList;
		}
		Entity_Topic_4_List topic = mlist.get(position);
		content.setText(topic.getContent());
		String[] projArray = topic.getProject();
		//专长标签
		// Hidden unless this topic has tags, so a recycled row shows none of the last topic's.
		holder.proj_ll.setVisibility(View.GONE);
		if (projArray != null) {
			int a = projArray.length;
			if (a > 0) {
				holder.proj_ll.setVisibility(View.VISIBLE);
				// Clears the tag views left from the topic this row showed before, so chips do not
				// pile up across reuse.
				holder.proj_ll.removeAllViews();
				a = Math.min(a, 4);
				// Only the first four tags count, and their total character length picks how many
				// are drawn. For example, lengths 5, 5, 5 and 2 sum to 17, which is over 14, so
				// only the first three are drawn; lengths 4, 4, 4 and 2 sum to 14, so all four are
				// drawn.
				int length = 0;
				for(int i=0;i<a;i++){
					length+=projArray[i].length();
				}
				if(length>14){
					for (int i = 0; i < Math.min(a, 3) ; i++) {
						View shareV;
						// Type "1" gets the ask chip layout and every other type the share layout;
						// getType must not return null here.
						if(topic.getType().equals("1")){
							shareV= LinearLayout.inflate(mContext, R.layout.item_tag_ask, null);
						}else{
							shareV= LinearLayout.inflate(mContext, R.layout.item_tag_share, null);
						}
						TextView tv = (TextView) shareV.findViewById(R.id.item_tag_tv);
						tv.setText(projArray[i]);
						holder.proj_ll.addView(shareV);
					}
				}else{
					for (int i = 0; i < a ; i++) {
						View shareV;
						if(topic.getType().equals("1")){
							shareV= LinearLayout.inflate(mContext, R.layout.item_tag_ask, null);
						}else{
							shareV= LinearLayout.inflate(mContext, R.layout.item_tag_share, null);
						}
						TextView tv = (TextView) shareV.findViewById(R.id.item_tag_tv);
						tv.setText(projArray[i]);
						holder.proj_ll.addView(shareV);
					}
				}
			}
		}
		//分享
		if(topic.getType().equals("2")){
			// Price is the fee prefixed with a yuan sign; other types hide this whole block in the
			// else branch.
			holder.is_share_ll.setVisibility(View.VISIBLE);
			holder.money.setText("¥"+topic.getFee());
			// getOverall must parse as an integer or Integer.valueOf throws NumberFormatException;
			// 1 to 5 pick the matching star image, and other numbers leave the star image
			// untouched.
			switch (Integer.valueOf(topic.getOverall())) {
			case 1:
				holder.star.setImageResource(R.drawable.star1_32);
				break;
			case 2:
				holder.star.setImageResource(R.drawable.star2_32);
				break;
			case 3:
				holder.star.setImageResource(R.drawable.star3_32);
				break;
			case 4:
				holder.star.setImageResource(R.drawable.star4_32);
				break;
			case 5:
				holder.star.setImageResource(R.drawable.star5_32);
				break;
			default:
				break;
			}
		}else{
			holder.is_share_ll.setVisibility(View.GONE);
		}
		//话题图片
		String[] imgArray = topic.getImg();
		if (imgArray != null) {
			int a = imgArray.length;
			if (a > 0) {
				// At most four images are shown. For example, with two images, slots 0 and 1 load
				// and slots 2 and 3 become INVISIBLE, keeping their space in the row.
				a = Math.min(a, 4);
				img_ll.setVisibility(View.VISIBLE);
				for (int i = 0; i < 4; i++) {
					// The loop index is copied to a final local so the listener opens the viewer
					// at the tapped image; the full imgArray is passed, including any entries past
					// the fourth.
					final int index = i;
					ImageView imageView = imgList.get(i);
					if (i < a) {
						imageView.setVisibility(View.VISIBLE);
						ImageLoaderUtil.loadImage(imgArray[i], imageView);
						imgList.get(i).setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								mContext.startActivity(new Intent(mContext,
										ShowBigImgActivity.class).putExtra("imgData",
												imgArray).putExtra("index", index));
							}
						});
					} else {
						imageView.setVisibility(View.INVISIBLE);
					}
				}
			}else {
				img_ll.setVisibility(View.GONE);
			}
		}else{
			// A null or empty image array hides the whole image strip.
			img_ll.setVisibility(View.GONE);
		}
		nick_name.setText(topic.getNick_name());
		// The raw add time is turned into display text by UtilsTools.getStandardDate.
		time.setText(UtilsTools.getStandardDate(topic.getAdd_time()));
		reply_number.setText(topic.getReply_num());
		return convertView;
	}
	
	/**
	 * Caches one inflated row's child views; imgList holds img1 to img4 in slot order for the
	 * image loop.
	 */
	public class ViewHolder{
		private TextView content;	
		private LinearLayout proj_ll;
		private LinearLayout is_share_ll;
		private ImageView star;
		private TextView money;
		private LinearLayout img_ll;
		private ImageView img1;
		private ImageView img2;
		private ImageView img3;
		private ImageView img4;
		private TextView nick_name;
		private TextView time;
		private TextView reply_number;
		private ArrayList<ImageView> imgList;
		public ViewHolder(TextView content,LinearLayout proj_ll,LinearLayout is_share_ll,
				ImageView star, TextView money, LinearLayout img_ll,
				ImageView img1, ImageView img2,
				ImageView img3, ImageView img4, TextView nick_name,
				TextView time, TextView reply_number, ArrayList<ImageView> imgList) {
			this.content = content;
			this.proj_ll = proj_ll;
			this.is_share_ll = is_share_ll;
			this.star = star;
			this.money = money;
			this.img_ll = img_ll;
			this.img1 = img1;
			this.img2 = img2;
			this.img3 = img3;
			this.img4 = img4;
			this.nick_name = nick_name;
			this.time = time;
			this.reply_number = reply_number;
			this.imgList = imgList;
		}
		
	}
}
