/*
 * Builds a year-only wheel picker body on top of WheelPicker. A list of year strings is generated
 * from a start/end range and shown in either a WheelView or a WheelListView, with an optional
 * label after it; the position the user scrolls to is kept in selectedIndex. The list is built by
 * setEndYear, or by makeCenterView when it is still empty, so a later setStartYear takes effect
 * only on the next build. setSelectedYear searches the current list, so it must follow the range
 * setters. On submit, the string at selectedIndex is handed to the confirm listener.
 */
package com.melnolia.offerbar.widget.picker;

import android.app.Activity;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.addapp.pickers.adapter.ArrayWheelAdapter;
import cn.addapp.pickers.picker.WheelPicker;
import cn.addapp.pickers.util.LogUtils;
import cn.addapp.pickers.widget.WheelListView;
import cn.addapp.pickers.widget.WheelView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 选择年
 *
 */
public class OBYearPicker extends WheelPicker {
	/**
	 * MODE_NONE is refused by the constructor; MODE_YEAR (0) is the only mode that builds views,
	 * and several checks below test it as the literal 0.
	 */
	public static final int MODE_NONE = -1;
	public static final int MODE_YEAR = 0;
	@IntDef({MODE_NONE, MODE_YEAR})
	@Retention(RetentionPolicy.SOURCE)
	public @interface DateMode {
	}
	/**
	 * Year strings in display order; filled only by buildYearList, which clears it first, and the
	 * same list object is handed to the wheel widgets.
	 */
	private ArrayList<String> years = new ArrayList<>();
	private String yearLabel = "年";
	/**
	 * A position within years, not a year value; written by setSelectedYear and the wheel
	 * listeners, and clamped by getSelectedYear.
	 */
	private int selectedIndex = 0;

	/**
	 * Assigned only by the constructor, which throws for MODE_NONE before storing it.
	 */
	private @DateMode
	int mode = MODE_YEAR;

	// the minimum and maximum number of year
	private int startYear = 2010;
	/**
	 * Both bounds are inclusive; when startYear is the larger one the list runs downward.
	 */
	private int endYear = 2020;

	private YearChangeListener changeListener;
	private YearCallback confirmListener;
	/**
	 * On a 400-pixel-wide screen the text size becomes 12, at 600 it becomes 14, and at 720 or
	 * more the inherited size is kept.
	 */
	public OBYearPicker(Activity activity, @DateMode int mode) {
		super(activity);
		if (mode == MODE_NONE) {
			throw new IllegalArgumentException("The modes are NONE at the same time");
		} else if (mode == MODE_YEAR) {
			// smaller text size for smaller values, checked from the smallest threshold up
			if (screenWidthPixels < 480) {
				textSize = 12;
			} else if (screenWidthPixels < 720) {
				textSize = 14;
			}
		}
		this.mode = mode;
	}

	/**
	 * 构造器
	 */
	public OBYearPicker(Activity activity) {
		this(activity, MODE_YEAR);
	}

	/**
	 * set the start year of picker
	 * 默认为2010年
	 */
	public void setStartYear(int startYear) {
		if (mode == OBYearPicker.MODE_NONE) {
			throw new IllegalArgumentException("Date mode invalid");
		}
		// Only stores the value; the list is not rebuilt here, so call setEndYear afterwards or
		// rely on makeCenterView, which builds only when the list is empty.
		this.startYear = startYear;
	}

	/**
	 * set the last year of picker
	 * 默认为2020年
	 */
	public void setEndYear(int endYear) {
		if (mode == OBYearPicker.MODE_NONE) {
			throw new IllegalArgumentException("Date mode invalid");
		}
		this.endYear = endYear;
		// Rebuilds at once so the list reflects both current bounds.
		buildYearList();
	}

	public void setSelectedYear(int selectedYear) {
		LogUtils.verbose(this, "change months and days while set selected");
		// Needs the list already built: findYearIndex throws IllegalArgumentException when the
		// year is absent, and an empty list never contains it.
		selectedIndex = findYearIndex(years, selectedYear);
	}

	public void setOnYearChangeListener(YearChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public void setYearLabel(String yearLabel) {
		this.yearLabel = yearLabel;
	}

	public void setOnConfirmListener(YearCallback confirmListener) {
		this.confirmListener = confirmListener;
	}

	public String getSelectedYear() {
		// Returns an empty string outside year mode.
		if (mode != 0) {
			return "";
		}
		// Clamps an index left over from a longer list, e.g. index 12 with 11 entries becomes 10.
		if (years.size() <= selectedIndex) {
			selectedIndex = years.size() - 1;
		}
		return years.get(selectedIndex);
	}

	@NonNull
	@Override
	protected View makeCenterView() {
		// Builds here for callers that never called setEndYear, so the wheel is not handed an
		// empty list.
		if (mode == 0 && years.size() == 0) {
			LogUtils.verbose(this, "init years before make view");
			buildYearList();
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		// With weightEnable the wheel gets width 0 and weight 1, one fifth of this weight sum; the
		// label always keeps wrap-content width.
		layout.setWeightSum(5);

		LinearLayout.LayoutParams param;
		if (weightEnable) {
			param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 1.0f;
		} else {
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		LinearLayout.LayoutParams yearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// wheelModeEnable picks WheelView, otherwise WheelListView is used; both get the same
		// years list and start at selectedIndex.
		if (wheelModeEnable) {
			WheelView wheelView = new WheelView(activity);
			if (mode == 0) {
				wheelView.setCanLoop(canLoop);
				wheelView.setTextSize(textSize);
				wheelView.setSelectedTextColor(textColorFocus);
				wheelView.setUnSelectedTextColor(textColorNormal);
				wheelView.setAdapter(new ArrayWheelAdapter<>(years));
				wheelView.setCurrentItem(selectedIndex);
				wheelView.setDividerType(cn.addapp.pickers.common.LineConfig.DividerType.FILL);
				wheelView.setLayoutParams(param);
				wheelView.setOnItemPickListener(new cn.addapp.pickers.listeners.OnItemPickListener<String>() {
					@Override
					public void onItemPicked(int index, String item) {
						// Keeps the index in step with the wheel so getSelectedYear and onSubmit
						// read the scrolled position.
						selectedIndex = index;
						if (changeListener != null) {
							changeListener.onYearChanged(selectedIndex, item);
						}
						LogUtils.verbose(this, "change months after year wheeled");
					}
				});
				layout.addView(wheelView);
				if (!TextUtils.isEmpty(yearLabel)) {
					TextView textView = new TextView(activity);
					textView.setLayoutParams(yearParam);
					textView.setTextColor(textColorFocus);
					textView.setTextSize(textSize);
					textView.setText(yearLabel);
					layout.addView(textView);
				}
			}
		} else {
			WheelListView wheelView = new WheelListView(activity);
			if (mode == 0) {
				wheelView.setLayoutParams(param);
				wheelView.setTextSize(textSize);
				wheelView.setSelectedTextColor(textColorFocus);
				wheelView.setUnSelectedTextColor(textColorNormal);
				wheelView.setLineConfig(lineConfig);
				wheelView.setOffset(offset);
				wheelView.setCanLoop(canLoop);

				// The start position comes from selectedIndex, so setSelectedYear must run before
				// the view is made for the wheel to open on that year.
				wheelView.setItems(years, selectedIndex);
				wheelView.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
					@Override
					public void onItemSelected(boolean fromUser, int index, String item) {
						selectedIndex = index;
						if (changeListener != null) {
							changeListener.onYearChanged(selectedIndex, item);
						}
						// The change listener is told of every selection, user-made or not; only
						// the log line is limited to user scrolls.
						if (fromUser) {
							LogUtils.verbose(this, "change months after year wheeled");
						}
					}
				});
				layout.addView(wheelView);
				if (!TextUtils.isEmpty(yearLabel)) {
					TextView textView = new TextView(activity);
					textView.setLayoutParams(yearParam);
					textView.setTextSize(textSize);
					textView.setTextColor(textColorFocus);
					textView.setText(yearLabel);
					layout.addView(textView);
				}
			}
		}
		return layout;
	}

	@Override
	protected void onSubmit() {
		if (confirmListener != null) {
			// The confirm listener receives the year string, not its index.
			String year = getSelectedYear();
			((YearConfirmListener) confirmListener).onConfirm(year);
		}
	}

	/**
	 * Binary search over the year strings with a numeric comparator: both sides are turned into
	 * text, one leading zero is stripped, and the parsed values are subtracted, so "2015" against
	 * 2015 gives 0. A negative position means not found and becomes an exception.
	 */
	private int findYearIndex(ArrayList<String> items, int month) {
		int position = Collections.binarySearch(items, month, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				String lhsStr = lhs.toString();
				String rhsStr = rhs.toString();
				lhsStr = lhsStr.startsWith("0") ? lhsStr.substring(1) : lhsStr;
				rhsStr = rhsStr.startsWith("0") ? rhsStr.substring(1) : rhsStr;
				return Integer.parseInt(lhsStr) - Integer.parseInt(rhsStr);
			}
		});
		if (position < 0) {
			throw new IllegalArgumentException("Item[" + month + "] out of range");
		}
		return position;
	}

	private void buildYearList() {
		//clear first
		years.clear();
		// Example: 2010 to 2012 gives "2010", "2011", "2012"; 2012 to 2010 gives "2012", "2011",
		// "2010"; equal bounds give one entry.
		if (startYear == endYear) {
			years.add(String.valueOf(startYear));
		} else if (startYear < endYear) {
			for (int i = startYear; i <= endYear; i++) {
				years.add(String.valueOf(i));
			}
		} else {
			for (int i = startYear; i >= endYear; i--) {
				years.add(String.valueOf(i));
			}
		}
	}

	/**
	 * Type accepted by setOnConfirmListener; onSubmit casts it to YearConfirmListener to call
	 * onConfirm.
	 */
	public interface YearCallback {
	}

	public interface YearChangeListener {
		/**
		 * 选择器滚动监听回调
		 *
		 * @param year          选择的年份
		 */
		void onYearChanged(int index, String year);
	}

	public interface YearConfirmListener extends YearCallback {
		/**
		 * 选择器确认按钮点击回调
		 *
		 * @param year          选择的年份
		 */
		void onConfirm(String year);
	}
}
