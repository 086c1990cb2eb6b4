/*
 * Wraps a scrollable view T in a vertical LinearLayout with a loading header above it and a footer
 * below it, and turns a vertical drag at either end into a refresh. onInterceptTouchEvent takes
 * over the gesture once the drag passes the touch slop at an end that the mode allows and that the
 * subclass reports as reached. onTouchEvent then passes the damped distance to the header or
 * footer, and on release it either starts a refresh through the listener or folds them back.
 * mPulling and mRefreshing carry the gesture between the two methods, and a refresh blocks all
 * touch handling until onRefreshComplete is called.
 */
package com.norvinia.doctor.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.norvinia.doctor.R;

/**
 * A view that refreshes when pulled: dragging down at the start past a threshold calls
 * onPullDownToRefresh, dragging up at the end calls onPullUpToRefresh. The header (and the footer)
 * shows the pull, release and refreshing texts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends can be pulled; ptrMode in a layout picks one, PULL_FROM_START otherwise. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * pulledDistance halves the finger's travel before it is compared with mThreshold.
	 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	/**
	 * This is 60dp in pixels. At density 2 it is 120px, so the finger must travel 240px (120 ×
	 * FRICTION) for a release to refresh.
	 */
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;

	// 0 no pull, 1 pulling down at the start, -1 pulling up at the end
	private int mPulling;
	/**
	 * Set from refresh() until onRefreshComplete(); while it is set, both touch methods return
	 * false at once.
	 */
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
			// The ptrMode integer indexes Mode.values() directly: 0 is DISABLED, 1
			// PULL_FROM_START, 2 PULL_FROM_END and 3 BOTH. Any other value throws
			// ArrayIndexOutOfBoundsException.
			mMode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)];
		}
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);

		// Called from this constructor before the subclass's own fields are set, so
		// createRefreshableView and addLoadingLayouts must not rely on those fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the view take all the space the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mHeaderLayout = new LoadingLayout(context, R.layout.pull_to_refresh_header_vertical,
				R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label,
				R.string.pull_to_refresh_refreshing_label);
		mFooterLayout = new LoadingLayout(context, R.layout.pull_to_refresh_footer_vertical,
				R.string.pull_to_refresh_from_bottom_pull_label,
				R.string.pull_to_refresh_from_bottom_release_label,
				R.string.pull_to_refresh_from_bottom_refreshing_label);
		addLoadingLayouts(mHeaderLayout, mFooterLayout);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its start, so a pull down can begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its end, so a pull up can begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Puts the header above and the footer below the refreshable view. */
	protected void addLoadingLayouts(LoadingLayout header, LoadingLayout footer) {
		// Index 0 puts the header before the refreshable view, which the constructor added first;
		// both layouts start 0 tall.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
		mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
	}

	/** Ends a refresh: the header and footer fold away. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = 0;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			// A fresh touch forgets any earlier direction.
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			// Only a drag beyond the slop decides: down (positive dy) at a reached start, or up at
			// a reached end. Once set, mPulling keeps its direction for the rest of the gesture,
			// because later events skip interception.
			if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
				mPulling = -1;
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the child, and it goes to
		// onTouchEvent from then on.
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves can reach here without passing through interception, for example when no child
			// took the down event; the direction is then decided here.
			if (mPulling == 0) {
				onInterceptTouchEvent(event);
			}
			pull(event.getY() - mDownY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release and cancel end the gesture alike: past the threshold it refreshes, otherwise
			// the layouts reset and mPulling clears.
			if (mPulling != 0 && pulledDistance(event.getY() - mDownY) >= mThreshold) {
				refresh();
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}

	private int pulledDistance(float dy) {
		return (int) (Math.abs(dy) / FRICTION);
	}

	private void pull(float dy) {
		LoadingLayout layout = mPulling > 0 ? mHeaderLayout : mPulling < 0 ? mFooterLayout : null;
		// Ignores moves back across the start point, such as a downward pull whose finger is now
		// above where it went down.
		if (layout == null || (mPulling > 0) != (dy > 0)) {
			return;
		}
		// The second argument is the same threshold test that onTouchEvent applies on release.
		layout.pulled(pulledDistance(dy), pulledDistance(dy) >= mThreshold);
	}

	private void refresh() {
		mRefreshing = true;
		if (mPulling > 0) {
			// The listener is optional; without one, the layout stays refreshing until
			// onRefreshComplete is called.
			mHeaderLayout.refreshing(mThreshold);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullDownToRefresh(this);
			}
		} else {
			mFooterLayout.refreshing(mThreshold);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}
}
