/*
 * Shows two scrolling pickers for choosing the start and end year of a work period. Each
 * constructor fills two static year lists: start years count down from SysStaticResource.getYear()
 * to 1970, and end years do the same after a leading 至今. onFinishInflate later hands those lists
 * to the pickers in the inflated layout. Because the lists are static, every instance shares and
 * refills them.
 */
package com.norvinia.doctor.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.SysStaticResource;

import java.util.ArrayList;

public class PikcerWorkTimeChoose extends LinearLayout{
	private ScrollerNumberPicker2 start_time_Picker;
	private ScrollerNumberPicker2 end_time_Picker;
	public static ArrayList<String> startWorkTimeList = new ArrayList<String>();
	public static ArrayList<String> endWorkTimeList = new ArrayList<String>();
	
	private Context context;
	private int endTime = SysStaticResource.getYear();
	
	private int count = 1;
	
	public PikcerWorkTimeChoose(Context context) {
		super(context);
		this.context = context;
		getStartTime();
		getEndTime();
	}

	public PikcerWorkTimeChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getStartTime();
		getEndTime();
	}
	
	/**
	 * Valid only after onFinishInflate has assigned the pickers; before that the field is null.
	 */
	public String getSelectTimeStart(){
		return start_time_Picker.getSelectedText();
	}
	
	public String getSelectTimeEnd(){
		return end_time_Picker.getSelectedText();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.picker_worktimechoose,
				this);
		start_time_Picker = (ScrollerNumberPicker2) findViewById(R.id.work_start_time_Picker);
		end_time_Picker = (ScrollerNumberPicker2) findViewById(R.id.work_end_time_Picker);
		
		start_time_Picker.setData(startWorkTimeList);
		end_time_Picker.setData(endWorkTimeList);
		
		start_time_Picker.setOnSelectListener(new ScrollerNumberPicker2.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				
			}

			@Override
			public void selecting(int id, String text) {
				
			}

		});
        
        end_time_Picker.setOnSelectListener(new ScrollerNumberPicker2.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				
			}
		});

	}
	
	public void getStartTime() {
		// 静态列表，重新创建视图时先清空，避免年份重复
		startWorkTimeList.clear();
		// Counts down inclusively, so an endTime of N yields N - 1969 entries, newest first.
		for (int i = endTime; i >= 1970; i--) {
			startWorkTimeList.add(i + "年");
		}
	}
	
	private void getEndTime() {
		endWorkTimeList.clear();
		endWorkTimeList.add(0, "至今");
		for (int i = endTime; i >= 1970; i--) {
			// count starts at 1 because slot 0 already holds 至今. Each instance runs this only
			// once, from its constructor, so count needs no reset.
			endWorkTimeList.add(count, i + "年");
			count++;
		}
	}
	
}
