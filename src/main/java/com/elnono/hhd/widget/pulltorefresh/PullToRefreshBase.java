/*
 * Vertical container that wraps one refreshable child and detects pulls past its top or bottom
 * edge. onInterceptTouchEvent and onTouchEvent both go through onPull. onPull records the down
 * point, picks a direction once the drag passes the touch slop while the subclass reports the
 * child at that edge, updates the hint text, and calls the listener when released past the
 * threshold. mRefreshing blocks new pulls until onRefreshComplete. The indicator is inflated here
 * but placed by the subclass.
 */
package com.elnono.hhd.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnono.hhd.R;

/**
 * 下拉刷新、上拉加载的容器，内含可刷新的视图和一个刷新提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * PULL_FROM_START allows pulling down only, PULL_FROM_END pulling up only, and BOTH allows
     * either.
     */
    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Inflated before createRefreshableView runs, so subclasses can add it to their child.
     */
    protected final TextView mIndicator;
    private final T mRefreshableView;
    private final int mTouchSlop;
    /**
     * 50dp in pixels, the distance a pull must reach on release to trigger a refresh.
     */
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    /**
     * Current drag direction: 1 pulling down, -1 pulling up, 0 no direction chosen yet.
     */
    private int mDrag;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (50 * getResources().getDisplayMetrics().density);
        mIndicator = (TextView) LayoutInflater.from(context).inflate(R.layout.widget_refresh_header, null);
        // Called from this constructor, so subclass instance fields are not yet initialised while
        // it runs.
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * The listener side must call this when loading finishes; until then, new pulls are ignored.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mIndicator.setText(R.string.widget_pull_to_refresh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a direction is chosen, returning true takes the rest of the gesture away from the
        // child.
        return onPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onPull(ev);
        // Claims every event that reaches here so the following moves keep arriving.
        return true;
    }

    private boolean onPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == 0 && !mRefreshing) {
                    // A direction needs a move past the touch slop, a mode that allows it, and the
                    // child at that edge. With an 8px slop, a 10px downward move at the top of the
                    // list picks pull-down.
                    if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                        mDrag = 1;
                    } else if (-dy > mTouchSlop && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                        mDrag = -1;
                    }
                }
                // Only pull-down updates the hint; a pull-up shows no hint until release.
                if (mDrag == 1) {
                    mIndicator.setText(dy >= mThreshold ? R.string.widget_release_to_refresh
                            : R.string.widget_pull_to_refresh);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int drag = mDrag;
                mDrag = 0;
                // A refresh fires only on a real up whose distance in the drag direction reaches
                // the threshold. With drag -1, an upward move of 60px gives dy of -60 and dy*drag
                // of 60, which passes a threshold of 50 at density 1. A cancel never refreshes.
                if (drag != 0 && ev.getActionMasked() == MotionEvent.ACTION_UP && dy * drag >= mThreshold) {
                    refresh(drag > 0);
                } else if (!mRefreshing) {
                    mIndicator.setText(R.string.widget_pull_to_refresh);
                }
                return drag != 0;
        }
        return mDrag != 0;
    }

    private void refresh(boolean down) {
        // With no listener the pull only resets the hint and never enters the refreshing state.
        if (mListener == null) {
            mIndicator.setText(R.string.widget_pull_to_refresh);
            return;
        }
        // The flag and text are set before the listener runs, so an onRefreshComplete called
        // inside the listener is not overwritten afterwards.
        mRefreshing = true;
        mIndicator.setText(down ? R.string.widget_refreshing : R.string.widget_loading);
        if (down) {
            mListener.onPullDownToRefresh(this);
        } else {
            mListener.onPullUpToRefresh(this);
        }
    }
}
