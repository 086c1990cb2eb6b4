/*
 * A LinearLayout with two ScrollerNumberPicker wheels, one for a start year and one for an end
 * year. Both constructors fill the static startTimeList and endTimeList with the same descending
 * year labels, from SysStaticResource.getYear() down to 1970. onFinishInflate inflates the child
 * layout, binds both wheels and hands each its list, and the two getters return the texts the
 * wheels show.
 */
package com.norvinia.doctor.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvinia.doctor.R;
import com.norvinia.doctor.constant.SysStaticResource;

import java.util.ArrayList;

public class PickerInSchoolTime extends LinearLayout {
    private ScrollerNumberPicker inschool_start_time_Picker,inschool_end_time_Picker;
    public static ArrayList<String> startTimeList = new ArrayList<String>();
    /**
     * Instance initializers run after super() and before the constructor body, so this year is
     * already set when getStartTime and getEndTime read it.
     */
    private int endTime = SysStaticResource.getYear();
    public static ArrayList<String> endTimeList = new ArrayList<String>();
    private Context context;

    public PickerInSchoolTime(Context context) {
        super(context);
        this.context = context;
        getStartTime();
        getEndTime();
    }

    public PickerInSchoolTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getStartTime();
        getEndTime();
    }
    
    public String getSelectInSchoolTimeStart(){
    	return inschool_start_time_Picker.getSelectedText();
    }    
    public String getSelectInSchoolTimeEnd(){
    	return inschool_end_time_Picker.getSelectedText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.picker_inschool, this);
		inschool_start_time_Picker = (ScrollerNumberPicker)findViewById(R.id.Inschool_start_time_Picker);
        inschool_end_time_Picker = (ScrollerNumberPicker)findViewById(R.id.InSchool_end_time_Picker);
        
        inschool_start_time_Picker.setData(startTimeList);
        inschool_end_time_Picker.setData(endTimeList);
        
        inschool_start_time_Picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        
        inschool_end_time_Picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        
        
        
    }

    
    /**
	 * 开始日期
	 */
	public void getStartTime() {
		// Clearing first stops the shared static list from growing with each new instance. A year
		// Y of at least 1970 gives Y - 1969 entries, newest first, each followed by 年; a Y below
		// 1970 leaves the list empty.
		startTimeList.clear();
		for (int i = endTime; i >= 1970; i--) {
			startTimeList.add(i + "年");
		}
	}
	
	/**
	 * 结束日期
	 */
	private void getEndTime() {
		endTimeList.clear();
		for (int i = endTime; i >= 1970; i--) {
			endTimeList.add(i + "年");
		}
	}

    
}
