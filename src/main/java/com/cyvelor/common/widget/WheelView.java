/*
 * Draws items from an ArrayWheelAdapter as a vertical picker. The current item sits in the middle
 * in bold black, with up to mVisibleItems / 2 neighbours on each side in grey. Touch drags build
 * up in mOffset, which shifts the drawing. Each whole item height dragged moves the current item
 * through setCurrentItem, the one place that changes it and notifies the listeners.
 */
package com.cyvelor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: draws the visible items around the current one, in the middle. A
 * vertical drag turns it, one item for each item height dragged, and every change of the current
 * item is told to the changing listeners.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> mAdapter;
	private int mVisibleItems = 3;
	private int mCurrentItem;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 40 density-independent pixels, so 120 px on a screen of density 3.0. It sets both the
	 * spacing between items and the drag distance for one step.
	 */
	private final int mItemHeight;
	private float mLastY, mOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mPaint.setTextSize(20 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mItemHeight = (int) (40 * density);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		// With no adapter, an index out of range or an unchanged index, nothing is notified; so
		// setCurrentItem(0) on a new wheel tells no one.
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem)
			return;
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for one item height per visible item, 3 × 40 dp by default. resolveSize lets an
		// exact or smaller parent size win.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mVisibleItems * mItemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null)
			return;
		canvas.drawColor(Color.WHITE);
		// Ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline until the text is centred on the view's middle, plus the drag offset.
		float middle = getHeight() / 2f + mOffset - (mPaint.ascent() + mPaint.descent()) / 2;
		// Draws visible / 2 items on each side, so an even count such as 4 draws five rows.
		// Indices outside the adapter are skipped.
		for (int i = mCurrentItem - mVisibleItems / 2; i <= mCurrentItem + mVisibleItems / 2; ++i) {
			if (i < 0 || i >= mAdapter.getItemsCount())
				continue;
			mPaint.setColor(i == mCurrentItem ? Color.BLACK : Color.GRAY);
			mPaint.setTypeface(i == mCurrentItem ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			canvas.drawText(mAdapter.getItem(i), getWidth() / 2f, middle + (i - mCurrentItem) * mItemHeight, mPaint);
		}
	}

	/** Dragging down brings the items above into the middle; dragging up, those below. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Truncates toward zero. With 120 px items, an offset of 250 gives 2 steps and leaves
			// 10; an offset of -250 gives -2 and leaves -10.
			int steps = (int) (mOffset / mItemHeight);
			if (steps != 0) {
				mOffset -= steps * mItemHeight;
				setCurrentItem(Math.max(0, Math.min(mAdapter.getItemsCount() - 1, mCurrentItem - steps)));
			}
			break;
		default:
			// Up, cancel and any other action drop the partial offset, so the drawing snaps back
			// onto the current item.
			mOffset = 0;
			break;
		}
		invalidate();
		return true;
	}
}
