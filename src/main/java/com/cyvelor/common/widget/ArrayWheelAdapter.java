package com.cyvelor.common.widget;

/** The items of a wheel, from an array. */
public class ArrayWheelAdapter<T> {
	private final T[] mItems;

	public ArrayWheelAdapter(T[] items) {
		mItems = items;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	public String getItem(int index) {
		return mItems[index].toString();
	}
}
