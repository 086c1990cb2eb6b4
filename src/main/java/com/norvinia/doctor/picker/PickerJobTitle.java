/*
 * A LinearLayout around one ScrollerNumberPicker wheel of five job titles. The constructors refill
 * the static JobTitleList. onFinishInflate inflates the child layout when the view comes from XML
 * and gives the wheel that list, and getSelectJobSelect returns the title the wheel currently
 * shows.
 */
package com.norvinia.doctor.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvinia.doctor.R;

import java.util.ArrayList;

/**
 * const：选择器，职称
 *
 */
public class PickerJobTitle extends LinearLayout {

    /**
     * 职称
     */
    public static ArrayList<String> JobTitleList = new ArrayList<String>();
    private ScrollerNumberPicker work_jobtitle_Picker;
    private Context context;

   public PickerJobTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getStart();
    }

    public PickerJobTitle(Context context) {
        super(context);
        this.context = context;
        getStart();
    }
    
    /**
     * Needs onFinishInflate to have bound the wheel first.
     */
    public String getSelectJobSelect(){
		return work_jobtitle_Picker.getSelectedText();
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.picker_jobtitlechoose, this);
        work_jobtitle_Picker = (ScrollerNumberPicker) findViewById(R.id.work_jobtitle_Picker); //职称
        //填充数据
        work_jobtitle_Picker.setData(JobTitleList);
        // Neither callback acts; the chosen title is read only when getSelectJobSelect is called.
        work_jobtitle_Picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }
    
    
    
    /**
     * The fixed indexes 0 to 4 after clear() set the top-to-bottom order of the wheel.
     */
    private void getStart() {
        // the list is shared by all instances, so refill it instead of appending
        JobTitleList.clear();
        JobTitleList.add(0,"主任医师");
        JobTitleList.add(1,"副主任医师");
        JobTitleList.add(2,"主治医师");
        JobTitleList.add(3,"副主治医师");
        JobTitleList.add(4,"住院医师");
    }
}
