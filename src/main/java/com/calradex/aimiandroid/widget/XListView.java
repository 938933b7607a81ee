/*
 * Adds pull-to-refresh and load-more to ListView. init builds a header whose content height
 * follows a downward drag at the top, plus a footer that setAdapter adds once. onTouchEvent tracks
 * each drag, and on release it starts a refresh if the header reached mTrigger, or a load if the
 * upward pull at the bottom did. The host receives onRefresh or onLoadMore and ends that state
 * with stopRefresh or stopLoadMore.
 */
package com.calradex.aimiandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calradex.aimiandroid.R;

/**
 * A ListView with pull down to refresh and pull up (or a tap on the footer) to load more. It always
 * holds one header row, so item positions start at 1.
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this, so a 90 px drag moves the header 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private View mHeaderProgress;
	private View mFooterView;
	private TextView mFooterHint;
	private View mFooterProgress;
	private IXListViewListener mListener;
	private boolean mPullRefresh = true;
	private boolean mPullLoad = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private boolean mFooterAdded = false;
	private float mLastY = -1;
	/**
	 * The accumulated upward pull at the list's end, reset on each down and on each release.
	 */
	private float mFooterPull = 0;
	private int mTrigger;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels: at density 2 a header or footer pull must reach 120 px.
		mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
		View header = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		setHeaderHeight(0);
		// Not an item: the lists' item clicks count rows from below it (position - 1).
		addHeaderView(header, null, false);
		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, however many times setAdapter is called. It is added
		// before super.setAdapter so that the wrapping adapter includes it.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
		mFooterView.setVisibility(mPullLoad ? VISIBLE : GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(GONE);
	}

	private void setHeaderHeight(float height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, (int) height);
		// Negative heights clamp to 0. The hint switches to ready at mTrigger only while no
		// refresh runs, so an active refresh keeps its loading text.
		mHeaderContent.setLayoutParams(lp);
		if (!mRefreshing) {
			mHeaderHint.setText(lp.height >= mTrigger ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
			mHeaderProgress.setVisibility(GONE);
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		setHeaderHeight(mTrigger);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgress.setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Returns early while load-more is off or a load is running, so onLoadMore fires once per
		// load until stopLoadMore.
		if (!mPullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContent.getLayoutParams().height;
			// The header grows only while the first row is shown. headerHeight > 0 lets an upward
			// drag shrink it back, and setSelection(0) keeps the list pinned to the top meanwhile.
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (dy > 0 || headerHeight > 0)) {
				setHeaderHeight(headerHeight + dy / PULL_RATIO);
				setSelection(0);
			} else if (mPullLoad && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// dy is negative when the finger moves up, so subtracting it adds to the pull.
				mFooterPull -= dy / PULL_RATIO;
				mFooterHint.setText(mFooterPull >= mTrigger ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture. A header at or above
			// mTrigger starts a refresh, and a shorter one collapses.
			if (!mRefreshing && mHeaderContent.getLayoutParams().height >= mTrigger) {
				startRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			if (mFooterPull >= mTrigger) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// The event still reaches ListView so that ordinary scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}
}
