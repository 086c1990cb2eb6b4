package com.norvinia.doctor.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.norvinia.doctor.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PullToRefreshListViewTest extends AppTest {

	private final List<String> calls = new ArrayList<String>();

	private PullToRefreshListView listWithRows(int rows) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView ptr = new PullToRefreshListView(activity, null);
		ptr.setMode(PullToRefreshBase.Mode.BOTH);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < rows; i++) {
			items.add("row " + i);
		}
		ptr.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		activity.setContentView(ptr);
		ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 480, 800);
		return ptr;
	}

	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float step = (toY - fromY) / 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, fromY + step * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, toY, 0));
	}

	@Test
	public void dragDownAtTheTopRefreshesAndDragUpAtTheBottomLoadsMore() {
		PullToRefreshListView ptr = listWithRows(3);
		drag(ptr, 100, 500);
		assertEquals("[down]", calls.toString());
		ptr.onRefreshComplete();
		drag(ptr, 500, 100);
		assertEquals("[down, up]", calls.toString());
	}

	@Test
	public void shortDragOrDragUpInTheMiddleOfALongListRefreshesNothing() {
		PullToRefreshListView ptr = listWithRows(100);
		drag(ptr, 100, 150);
		drag(ptr, 500, 100);
		assertEquals("[]", calls.toString());
	}

	@Test
	public void headerRowComesBeforeTheData() {
		PullToRefreshListView ptr = listWithRows(3);
		assertEquals("row 0", ptr.getRefreshableView().getItemAtPosition(1));
	}
}
