/*
 * Wraps a content view, built by the subclass, in a FrameLayout and turns a downward drag that
 * starts while the content is at its top into a pull-to-refresh. onInterceptTouchEvent and
 * onTouchEvent both go through track, which records where the finger went down and decides when a
 * drag becomes a pull. Once pulling, the intercept returns true, so this layout receives the rest
 * of the gesture. onTouchEvent moves the content with the finger. On a release past the threshold
 * it pins the content at the threshold, sets refreshing and calls the listener; stopRefreshing
 * puts the content back.
 */
package com.wechat.tools.core.browser.widget.refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.wechat.tools.core.common.util.DensityHelper;

/**
 * Holds one content view. Pulled down while the content is at its top, the content follows the
 * finger at half speed; let go past the threshold, it stays down and the listener refreshes until
 * stopRefreshing.
 */
public abstract class PullRefreshView extends FrameLayout {
    protected final View contentView;
    private final int threshold;
    private final int maxPull;
    private final int touchSlop;
    private RefreshListener listener;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    protected PullRefreshView(Context context, Object... params) {
        super(context);
        DensityHelper density = DensityHelper.getInstance(context);
        this.threshold = density.dp(64);
        this.maxPull = density.getScreenHeight() / 4;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // createContentView is called from this constructor, so a subclass's own fields are not
        // yet set when it runs. params are the constructor's extra arguments.
        this.contentView = createContentView(context, params);
        addView(this.contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract View createContentView(Context context, Object[] params);

    protected abstract boolean isAtTop();

    public View getRefreshableView() {
        return this.contentView;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void stopRefreshing() {
        this.refreshing = false;
        this.contentView.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        // Half of the finger's travel since the down event, capped at maxPull. For example, a 200
        // px drag gives 100 px, which passes a 64 dp threshold at density 1.
        float pull = Math.min(this.maxPull, (ev.getY() - this.downY) / 2);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && this.pulling) {
            this.contentView.setTranslationY(Math.max(0, pull));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only a real lift can end in a refresh. A cancel always snaps the content back to 0.
            boolean refresh = this.pulling && action == MotionEvent.ACTION_UP && pull >= this.threshold;
            this.pulling = false;
            this.contentView.setTranslationY(refresh ? this.threshold : 0);
            if (refresh) {
                this.refreshing = true;
                if (this.listener != null) {
                    this.listener.onRefresh();
                }
            }
        }
        // Returns true for every event so that the gesture keeps coming here once it has been
        // taken.
        return true;
    }

    private boolean track(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downY = ev.getY();
            this.pulling = false;
        } else if (action == MotionEvent.ACTION_MOVE && !this.pulling && !this.refreshing && isAtTop()
                && ev.getY() - this.downY > this.touchSlop) {
            this.pulling = true;
        }
        return this.pulling;
    }
}
