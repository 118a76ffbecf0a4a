/*
 * Draws a small two-session price line chart inside a form control and feeds it from grid-bound
 * data. LCCGraphData turns each incoming datetime into a slot index and stores one LCCGraphItem
 * per slot: the first __countInDay slots hold the earlier session and the next __countInDay hold
 * the current one. LCCGraphPanel turns prices into pixel heights and paints the lines, a gradient
 * fill and a last-point marker. The outer control reads bulk and real-time updates through cells
 * bound by setDataBindGridName. The slot counts must be computed by calcBaseParams before any data
 * is added, and every update ends with reCalcDisplayParameters so the points are rescaled and
 * redrawn.
 */
package com.valreza.corelib.lcmctl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridHeader;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.LayoutUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.TransUtil;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The control owns one LCCGraphPanel as its view. It creates its LCCGraphData lazily on the first
 * output update, or takes one supplied through setLineChartData.
 */
public class LCCThumbChart extends LCCBase {

	/**
	 * A break inside a session. Both ends are stored as minute offsets from the session start
	 * hour, as returned by timeStringToMinute, so they can be compared directly with slot minutes
	 * in calcBaseParams.
	 */
	public static class LCCGraphClosureTime {
		public int __startMinute;
		public int __endMinute;
	}

	/**
	 * The slot model shared by one or more chart views. A datetime is mapped to a list index by
	 * getIndexByDatetime. Gaps before that index are padded by addDataWithIndex, so the list is
	 * always contiguous from slot 0.
	 */
	public static class LCCGraphData {
		public List<LCCGraphItem> __datas = new ArrayList<LCCGraphItem>();
		public List<LCCThumbChart> __cellViews;
		public int __dataType = 0; // 0 : days , 1: minute (calc from system clock)
		public int __totalDays = 2;
		public int __minuteGap = 10;
		public int __countInDay = 39; // data count in a day
		public int __totalCount = 78; // total count = __totalDays * __countInDay
		/**
		 * The reference price. Comparing the last close with it picks the up, down or steady
		 * colours. It is also the close given to the first padding item.
		 */
		public double __base = 0.0f;
		/**
		 * Pixel y of __base, refreshed by LCCGraphPanel.reCalcDisplayParameters.
		 */
		public float __basePt = 0.0f;
		/**
		 * Set for type 1 when a jump of more than 9 slots occurs or when the last sample is over
		 * an hour old. draw then extends a flat line to the right edge.
		 */
		public boolean __fillRestUp = false;
		public String __fraction = null;
		public String __startTime = "";
		public String __endTime = "";
		/**
		 * Date-only formatter used when a session boundary must move to the previous or next
		 * calendar day.
		 */
		SimpleDateFormat dateFormat = null;

		/**
		 * With the defaults, __startTime is empty, so calcBaseParams skips both type branches and
		 * only sets __totalCount to 39 * 2 = 78.
		 */
		public LCCGraphData() {
			// data field initialize
			calcBaseParams();

			// calcBaseParams does not use dateFormat, so creating the formatter after that call is
			// fine.
			this.dateFormat = new SimpleDateFormat(DrawUtil.decodeXorString(""));
		}

		/**
		 * Expects __cellViews to have been created by addCellView.
		 */
		public void destory() {
			__cellViews.clear();
		}

		/**
		 * Session windows are kept as strings and compared with compareTo, so every datetime fed
		 * in must share the same fixed-width, most-significant-first layout for the ordering to
		 * hold.
		 */
		public String __todayStartDatetime;
		public String __todayEndDatetime;
		public String __yesterdayStartDatetime;
		public String __yesterdayEndDatetime;

		public Date __todayStartDate;
		public Date __yesterdayStartDate;

		/**
		 * Type-1 state. The base date anchors minute offsets, the today flag shifts indexes into
		 * the second half, and the last index detects jumps and repeats.
		 */
		public Date __type1BaseDate = null;
		public boolean __type1IsToday = false;
		public int __type1LastCheckIndex = -1;

		/**
		 * Fixes the current session window once, from the first sample that carries an update
		 * date. A sample at or after the start time on updateDate means the session began that
		 * day; an overnight session then ends the next day. An earlier sample means the session
		 * ends on updateDate, and an overnight one began the day before.
		 */
		public void determineToday(String updateDate, String datetime) {
			if (updateDate == null || datetime == null) {
				return;
			}

			// Once both ends are known, later samples never move the window.
			if (this.__todayStartDatetime != null && this.__todayEndDatetime != null) {
				return;
			}

			String tmpDatetime = String.format(OrderSettingItem.decryptString(""), updateDate, this.__startTime);

			if (datetime.compareTo(tmpDatetime) >= 0) {
				this.__todayStartDatetime = tmpDatetime;

				if (this.__isOverNight) {
					String nextStart = this.dateFormat.format(LCCUtil.addDay(LCCUtil.toDate(updateDate), 1));
					this.__todayEndDatetime = String.format(DrawUtil.decodeXorString(""), nextStart, this.__endTime);
				} else {
					this.__todayEndDatetime = String.format(OrderSettingItem.decryptString(""), updateDate, this.__endTime);
				}
			} else {
				this.__todayEndDatetime = String.format(DrawUtil.decodeXorString(""), updateDate, this.__endTime);

				if (this.__isOverNight) {
					String prevStart = this.dateFormat.format(LCCUtil.addDay(LCCUtil.toDate(updateDate), -1));
					this.__todayStartDatetime = String.format(OrderSettingItem.decryptString(""), prevStart, this.__startTime);
				} else {
					this.__todayStartDatetime = String.format(DrawUtil.decodeXorString(""), updateDate, this.__startTime);
				}
			}
		}

		/**
		 * Finds the earlier session only after today is set, only once, and only for samples
		 * earlier than today's start. The candidate end (updateDate plus end time) must itself
		 * precede today's start, and the sample must not be later than that end.
		 */
		public void determineYesterday(String updateDate, String datetime) {
			if (updateDate == null || datetime == null) {
				return;
			}

			if (this.__todayStartDatetime == null || this.__todayEndDatetime == null) {
				return;
			}

			if (this.__yesterdayStartDatetime != null || this.__yesterdayEndDatetime != null) {
				return;
			}

			if (datetime.compareTo(this.__todayStartDatetime) >= 0) {
				return;
			}

			String tmpDatetime = String.format(OrderSettingItem.decryptString(""), updateDate, this.__endTime);

			if (tmpDatetime.compareTo(this.__todayStartDatetime) >= 0) {
				return;
			}

			if (datetime.compareTo(tmpDatetime) > 0) {
				return;
			} else {
				this.__yesterdayEndDatetime = tmpDatetime;

				if (this.__isOverNight) {
					String prevStart = this.dateFormat.format(LCCUtil.addDay(LCCUtil.toDate(updateDate), -1));
					this.__yesterdayStartDatetime = String.format(DrawUtil.decodeXorString(""), prevStart, this.__startTime);
				} else {
					this.__yesterdayStartDatetime = String.format(OrderSettingItem.decryptString(""), updateDate, this.__startTime);
				}
			}
		}

		/**
		 * Used when no earlier session was found from the data. It checks today's window against
		 * the system clock. If today's end lies outside the current calendar window, the stored
		 * window becomes yesterday and today is rebuilt from the current date. In every branch
		 * that reaches the end, the window strings are parsed into Dates for minute arithmetic.
		 */
		public void determineTodayYesterdayDate() {
			if (this.__yesterdayStartDatetime == null) {
				Date systemTime = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(DrawUtil.decodeXorString(""));
				String currentDateTime = sdf.format(systemTime);
				String startDateTime;
				String endDateTime;

				// For an overnight session the current window starts on the previous date. If its
				// end has already passed, the window moves forward one day.
				if (this.__isOverNight) {
					startDateTime = this.dateFormat.format(LCCUtil.addDay(systemTime, -1)) + OrderSettingItem.decryptString("");
					endDateTime = this.dateFormat.format(systemTime) + DrawUtil.decodeXorString("");

					if (endDateTime.compareTo(currentDateTime) < 0) {
						startDateTime = endDateTime;
						endDateTime = this.dateFormat.format(LCCUtil.addDay(systemTime, 1)) + OrderSettingItem.decryptString("");
					}
				} else {
					startDateTime = this.dateFormat.format(systemTime) + "000000";
					endDateTime = this.dateFormat.format(systemTime) + DrawUtil.decodeXorString("");
				}

				// Today's end falling outside [startDateTime, endDateTime) means the stored
				// "today" belongs to an earlier day.
				if (this.__todayEndDatetime.compareTo(startDateTime) < 0 || this.__todayEndDatetime.compareTo(endDateTime) >= 0) {
					this.__yesterdayStartDate = LCCUtil.toDatetime(this.__todayStartDatetime);
					this.__yesterdayStartDatetime = this.__todayStartDatetime;
					this.__yesterdayEndDatetime = this.__todayEndDatetime;

					String currentDate = this.dateFormat.format(systemTime);
					String tempNewStartDatetime = String.format(OrderSettingItem.decryptString(""), currentDate, this.__startTime);

					// A rebuilt start equal to the old one gives no new session. Today is cleared,
					// only the shifted yesterday remains, and the early return skips parsing.
					if (tempNewStartDatetime.equals(this.__todayStartDatetime)) {
						this.__todayStartDate = null;
						this.__todayStartDatetime = null;
						this.__todayEndDatetime = null;
						return;
					} else {
						this.__todayStartDatetime = tempNewStartDatetime;
					}

					if (this.__isOverNight) {
						this.__todayEndDatetime = String.format(DrawUtil.decodeXorString(""), this.dateFormat.format(LCCUtil.addDay(LCCUtil.toDate(currentDate), 1)), this.__endTime);
					} else {
						this.__todayEndDatetime = String.format(OrderSettingItem.decryptString(""), currentDate, this.__endTime);
					}

					this.__todayStartDate = LCCUtil.toDatetime(this.__todayStartDatetime);
					return;
				}
			}

			this.__todayStartDate = LCCUtil.toDatetime(this.__todayStartDatetime);
			this.__yesterdayStartDate = LCCUtil.toDatetime(this.__yesterdayStartDatetime);
		}

		/**
		 * For type 0 a session is overnight when start >= end as strings. The slot count is the
		 * span divided by the gap, plus one. Example: start 090000, end 153000, gap 10: the end is
		 * 930 - 540 = 390 minutes, so 390 / 10 + 1 = 40 slots. __convertIndexes then maps each raw
		 * slot to a compressed slot that skips closures.
		 */
		public void calcBaseParams() {
			if (this.__dataType == 0 && this.__startTime.length() > 0) {
				this.__isOverNight = false;

				if (__startTime.compareTo(__endTime) >= 0)
					this.__isOverNight = true;

				int startMinute = timeStringToMinute(__startTime, __startTime);
				int endMinute = timeStringToMinute(__endTime, __startTime);

				__countInDay = ((endMinute - startMinute) / __minuteGap) + 1;

				if (this.__convertIndexes == null)
					this.__convertIndexes = new ArrayList<Integer>();
				this.__convertIndexes.clear();

				if (this.__closureTime != null) {
					String[] closures = this.__closureTime.split("");

					if (this.__closureTimes == null)
						this.__closureTimes = new ArrayList<LCCThumbChart.LCCGraphClosureTime>();
					this.__closureTimes.clear();

					// Closure tokens are read in start/end pairs. An unpaired trailing token ends
					// the loop.
					for (int ii = 0; ii < closures.length; ii += 2) {
						if (closures.length > ii + 1) {
							String startTime = closures[ii];
							String endTime = closures[ii + 1];

							LCCGraphClosureTime newClosureTime = new LCCGraphClosureTime();
							newClosureTime.__startMinute = timeStringToMinute(startTime, __startTime);
							newClosureTime.__endMinute = timeStringToMinute(endTime, __startTime);
							this.__closureTimes.add(newClosureTime);
						} else {
							break;
						}
					}

					int convertIndex = 0;

					// Slots strictly inside a closure do not advance convertIndex, so they share
					// the previous compressed index. Example: 40 slots, closure 113000-130000
					// relative to 09 = minutes 150 to 240. Slots 16 through 24 all map to 16, 8
					// slots never advance, and __countInDay becomes 32.
					for (int ii = 0; ii < __countInDay; ii++) {
						int realMinute = ii * 10;

						boolean shouldIncrease = true;

						for (int jj = 0; jj < this.__closureTimes.size(); jj++) {
							LCCGraphClosureTime closureTime = this.__closureTimes.get(jj);

							if (realMinute > closureTime.__startMinute && realMinute < closureTime.__endMinute) {
								shouldIncrease = false;
							}
						}

						__convertIndexes.add(convertIndex);

						if (shouldIncrease == true) {
							convertIndex++;
						}
					}

					__countInDay = convertIndex;
				} else {
					for (int ii = 0; ii < __countInDay; ii++) {
						__convertIndexes.add(ii);
					}
				}
			} else if (this.__dataType == 1) {
				// Type 1 keeps the configured count (39 when zero). Without a convert table, raw
				// slot numbers are used.
				if (__countInDay == 0)
					__countInDay = 39;

				this.__convertIndexes = null;
			}

			// Example: 32 slots per day over 2 days gives 64 slots in total.
			this.__totalCount = __countInDay * __totalDays;
		}

		/**
		 * Returns a list index, or -1 to drop the sample. Type 0 measures minutes from the start
		 * of whichever session window holds the datetime. A datetime less than 10 minutes before a
		 * window's start or after its end is given 0 or __countInDay - 1 before the slot
		 * conversion below.
		 */
		public int getIndexByDatetime(String datetime) {
			if (datetime == null)
				return -1;

			int index = -1;

			if (this.__dataType == 0) {
				int dayPrefix = 0;

				if (this.__todayStartDatetime != null && this.__todayEndDatetime != null) {

					if (datetime.compareTo(this.__todayStartDatetime) >= 0 && datetime.compareTo(this.__todayEndDatetime) <= 0) {
						dayPrefix = this.__countInDay;
						index = datetimeStringToMinute(datetime, this.__todayStartDate);
					} else { // check is in gap time
						dayPrefix = this.__countInDay;

						int nowIndex = datetimeStringToMinute(datetime, this.__todayStartDate);

						int nowStartIndex = datetimeStringToMinute(this.__todayStartDatetime, this.__todayStartDate);

						if (nowIndex < nowStartIndex) {
							int gap = nowStartIndex - nowIndex;

							if (gap < 10) {
								index = 0;
							}
						} else {
							int nowEndIndex = datetimeStringToMinute(this.__todayEndDatetime, this.__todayStartDate);

							if (nowIndex > nowEndIndex) {
								int gap = nowIndex - nowEndIndex;

								if (gap < 10) {
									index = this.__countInDay - 1;
								}
							}
						}
					}
				}

				// The body ends with break, so it runs at most once. The earlier session is tried
				// only when today produced no index.
				while (index == -1) {
					if (this.__yesterdayStartDatetime != null && this.__yesterdayEndDatetime != null) {
						if (datetime.compareTo(this.__yesterdayStartDatetime) >= 0 && datetime.compareTo(this.__yesterdayEndDatetime) <= 0) {
							dayPrefix = 0;
							index = datetimeStringToMinute(datetime, this.__yesterdayStartDate);
						} else {
							// check is in gap time
							dayPrefix = 0;

							int nowIndex = datetimeStringToMinute(datetime, this.__yesterdayStartDate);

							int nowStartIndex = datetimeStringToMinute(this.__yesterdayStartDatetime, this.__yesterdayStartDate);

							if (nowIndex < nowStartIndex) {
								int gap = nowStartIndex - nowIndex;

								if (gap < 10) {
									index = 0;
								}
							} else {
								int nowEndIndex = datetimeStringToMinute(this.__yesterdayEndDatetime, this.__yesterdayStartDate);

								if (nowIndex > nowEndIndex) {
									int gap = nowIndex - nowEndIndex;

									if (gap < 10) {
										index = this.__countInDay - 1;
									}
								}
							}
						}
					}

					break;
				}

				// Minutes are rounded up to whole slots. With a gap of 10, 25 minutes gives 2 + 1
				// = 3, 30 gives 3 and 0 gives 0. The result then goes through __convertIndexes and
				// is offset by __countInDay for today, so 25 minutes today with 40 slots lands at
				// 43.
				if (index >= 0) {
					int lastIndex = index % this.__minuteGap > 0 ? 1 : 0;

					lastIndex += index / this.__minuteGap;

					if (this.__convertIndexes != null) {
						lastIndex = this.__convertIndexes.get(lastIndex);
					}

					return dayPrefix + lastIndex;
				}

			} else if (this.__dataType == 1) {
				// The first type-1 sample anchors the base date. Its index is the minute offset
				// rounded up to whole gaps, and a sample earlier than the base stays -1.
				if (this.__type1BaseDate == null) {
					this.__type1BaseDate = LCCUtil.toDatetime(datetime);
				}

				int tempIndex = datetimeStringToMinute(datetime, this.__type1BaseDate);

				if (tempIndex >= 0) {
					index = tempIndex / this.__minuteGap + (tempIndex % this.__minuteGap > 0 ? 1 : 0);
				}

				if (index != -1) {
					// A sample in the same slot as the last one falls through to return -1, so
					// addDataWithDatetime ignores it.
					if (this.__type1LastCheckIndex == -1 || this.__type1LastCheckIndex != index) {
						// A jump of 48 or more slots re-anchors to this sample and marks the
						// current day. The recursive call then computes index 0, which differs
						// from the stored index by a negative amount, so it is returned as
						// __countInDay, the first slot of the second half.
						if (index - this.__type1LastCheckIndex >= 48) {
							this.__type1LastCheckIndex = index;
							this.__type1BaseDate = LCCUtil.toDatetime(datetime);
							this.__type1IsToday = true;
							return getIndexByDatetime(datetime);
						} else {
							if (index - this.__type1LastCheckIndex > 9) {
								this.__fillRestUp = true; // type 1 fill-up (dash line) flag
							}

							this.__type1LastCheckIndex = index;
							index += this.__type1IsToday ? this.__countInDay : 0;
						}

						return index;
					}
				}
			}

			return -1;
		}

		public boolean __isOverNight = false;
		public String __closureTime;
		public List<LCCGraphClosureTime> __closureTimes;
		public List<Integer> __convertIndexes;

		/**
		 * Reads a six-character time: the first pair is hours, the second pair is added as
		 * minutes, and a nonzero last pair adds one minute. Only the hour of startTimeString is
		 * subtracted. Negative results wrap by a day, so start 180000 and time 020000 give 120 -
		 * 1080 + 1440 = 480.
		 */
		public int timeStringToMinute(String timeString, String startTimeString) {
			int hour = LCCUtil.convertInt(timeString.substring(0, 2));
			int sec = LCCUtil.convertInt(timeString.substring(2, 4));
			int milSec = LCCUtil.convertInt(timeString.substring(4, 6));

			int minute = hour * 60;

			minute += sec;

			if (milSec > 0) {
				minute += 1;
			}

			int baseHour = LCCUtil.convertInt(startTimeString.substring(0, 2));
			minute -= baseHour * 60;

			if (minute < 0)
				minute += 24 * 60;

			return minute;

		}

		/**
		 * Whole minutes from baseDate, truncated toward zero by long division. Values earlier than
		 * the base are negative, for example -90 seconds gives -1.
		 */
		public int datetimeStringToMinute(String datetimeString, Date baseDate) {
			Date datetime = LCCUtil.toDatetime(datetimeString);

			long time = datetime.getTime();
			time -= baseDate.getTime();

			int milSec = 60 * 1000;

			time /= milSec;

			return (int) time;
		}

		/**
		 * Datetime of the last sample that got a valid index. checkFillUp reads it.
		 */
		protected String lastDatetime = null;

		/**
		 * Real-time ticks carry only a time, so the current system date is prefixed. Only the
		 * close price is passed on.
		 */
		public void addDataWithTime(String time, String lastPrice) {
			String ref = String.format(DrawUtil.decodeXorString(""), this.dateFormat.format(new Date()), time);

			addDataWithDatetime(ref, null, null, null, lastPrice);
		}

		public void addDataWithDatetime(String datetime, String lastPrice) {
			int index = getIndexByDatetime(datetime);

			if (index == -1) {
				return;
			}

			addDataWithIndex(index, null, null, null, lastPrice);

			if (datetime != null) {
				this.lastDatetime = datetime;
			}
		}

		public void addDataWithDatetime(String datetime, String openPrice, String highPrice, String lowPrice, String lastPrice) {
			int index = getIndexByDatetime(datetime);

			if (index == -1) {
				return;
			}

			addDataWithIndex(index, openPrice, highPrice, lowPrice, lastPrice);

			if (datetime != null) {
				this.lastDatetime = datetime;
			}
		}

		/**
		 * Pads the list up to index. Each new item carries the previous close forward (or __base
		 * for the very first), so empty slots plot flat. Example: size 3, index 5 adds items 3 to
		 * 5 with item 2's close. Open is written only while it is still 0, high only rises, low
		 * only falls and close always takes the latest value.
		 */
		public void addDataWithIndex(int index, String openPrice, String highPrice, String lowPrice, String lastPrice) {
			if (this.__datas.size() <= index) {
				for (int ii = 0; this.__datas.size() <= index; ii++) {
					LCCGraphItem item = new LCCGraphItem();

					if (this.__datas.size() == 0) {
						item.close = this.__base;
					} else {
						LCCGraphItem recentItem = this.__datas.get(this.__datas.size() - 1);
						item.close = recentItem.close;
					}

					this.__datas.add(item);
				}
			}

			LCCGraphItem item = this.__datas.get(index);

			if (openPrice != null) {
				if (item.open == 0) {
					item.open = convertFraction(openPrice);
				}
			}

			if (highPrice != null) {
				if (item.high < convertFraction(highPrice)) {
					item.high = convertFraction(highPrice);
				}
			}

			if (lowPrice != null) {
				if (item.low > convertFraction(lowPrice)) {
					item.low = convertFraction(lowPrice);
				}
			}

			if (lastPrice != null) {
				item.close = convertFraction(lastPrice);
			}
		}

		/**
		 * Type 1 only. Once the last accepted sample is more than an hour older than the system
		 * clock, the flat-extension flag is raised. Nothing here lowers it again.
		 */
		public void checkFillUp() {
			if (this.__dataType != 1) {
				return;
			}

			if (this.__fillRestUp) {
				return;
			}

			if (this.lastDatetime == null) {
				return;
			}

			if (this.__datas.size() > 0) {
				Date lastDate = LCCUtil.toDatetime(this.lastDatetime);

				Date todayDate = new Date();

				if ((todayDate.getTime() - lastDate.getTime()) > (1000 * 60 * 60)) {
					this.__fillRestUp = true;
				}
			}
		}

		/**
		 * Deduplicates by reference identity, so a view is listed at most once.
		 */
		public void addCellView(LCCThumbChart view) {
			if (this.__cellViews == null)
				this.__cellViews = new ArrayList<LCCThumbChart>();

			boolean shouldAdd = true;

			for (int ii = 0; ii < this.__cellViews.size(); ii++) {
				if (this.__cellViews.get(ii) == view) {
					shouldAdd = false;
					break;
				}
			}

			if (shouldAdd) {
				this.__cellViews.add(view);
			}
		}

		/**
		 * Removes every occurrence; stepping ii back compensates for the shift after each removal.
		 */
		public void removeCellView(LCCThumbChart view) {
			if (this.__cellViews == null) {
				return;
			}

			for (int ii = 0; ii < this.__cellViews.size(); ii++) {
				LCCThumbChart compareView = this.__cellViews.get(ii);

				if (compareView == view) {
					this.__cellViews.remove(ii);
					ii--;
				}
			}
		}

		/**
		 * Switches to session-based type 0 and recomputes the counts and convert table. Existing
		 * session windows and data are left untouched.
		 */
		public void setDays(String days, String minuteGap, String start, String end, String fraction, String closure) {
			this.__totalDays = LCCUtil.convertInt(days);
			this.__minuteGap = LCCUtil.convertInt(minuteGap);
			this.__fraction = fraction;

			this.__dataType = 0;
			this.__startTime = start;
			this.__endTime = end;
			this.__closureTime = closure;

			calcBaseParams();
		}

		/**
		 * Switches to type 1 and clears the anchoring state, so the next sample becomes the new
		 * base.
		 */
		public void setDays(String days, String minuteGap, String count, String fraction) {
			this.__totalDays = LCCUtil.convertInt(days);
			this.__minuteGap = LCCUtil.convertInt(minuteGap);
			this.__countInDay = LCCUtil.convertInt(count);
			this.__fraction = fraction;

			this.__dataType = 1;

			this.__type1BaseDate = null;
			this.__type1IsToday = false;
			this.__type1LastCheckIndex = -1;

			calcBaseParams();
		}

		/**
		 * Without a fraction code this is a plain numeric parse. Otherwise the first character of
		 * __fraction selects the notation that TransUtil converts to a decimal.
		 */
		public double convertFraction(String code) {
			if (this.__fraction == null) {
				return LCCUtil.convertDouble(code);
			} else {
				char fraction = this.__fraction.charAt(0);

				double result = TransUtil.FractionToDecimal(fraction, TransUtil.StringToFraction(fraction, code));

				return result;
			}
		}
	}

	/**
	 * One slot's prices plus their cached pixel heights. A close of 0 marks an empty slot that is
	 * left out of scaling and drawing.
	 */
	public static class LCCGraphItem {
		public double open;
		public double high;
		public double low;
		public double close;

		public float openPt;
		public float highPt;
		public float lowPt;
		public float closePt;
	}

	/**
	 * Inner view that paints the chart of its graphData. It is sized so the two halves of
	 * __totalCount slots span the full width.
	 */
	public class LCCGraphPanel extends View {

		protected LCCGraphData graphData;
		protected float xStep;
		protected Rect clipRect;
		protected double minPrice;
		protected double maxPrice;
		protected boolean drawLastCircle = true;

		public LCCGraphPanel(Context context) {
			super(context);

			// graphData is still null here, so this call only invalidates; the paints it would
			// need are created below.
			reCalcDisplayParameters();

			this.path = new Path();

			lineWidth = 1;

			this.upPaint = new Paint();
			this.downPaint = new Paint();
			this.steadyPaint = new Paint();
			this.guidePaint = new Paint();

			this.upPaint.setColor(ResourceManager.getUpColor());
			this.upPaint.setStrokeWidth(LCCUtil.calcX(lineWidth));

			this.downPaint.setColor(ResourceManager.getDownColor());
			this.downPaint.setStrokeWidth(LCCUtil.calcX(lineWidth));

			this.steadyPaint.setColor(ResourceManager.getSteadyColor());
			this.steadyPaint.setStrokeWidth(LCCUtil.calcX(lineWidth));

			this.guidePaint.setColor(ResourceManager.getColor(19));

			this.guidePaint.setStrokeWidth(LCCUtil.calcX(lineWidth));

			this.upFillPaint = new Paint();
			this.downFillPaint = new Paint();
			this.steadyFillPaint = new Paint();

			this.upFillPaint.setDither(true);
			this.downFillPaint.setDither(true);
			this.steadyFillPaint.setDither(true);

			setBackgroundColor(0);

			this.topMargin = LCCUtil.calcY(13);
			this.bottomMargin = LCCUtil.calcY(13);

			this.dashPaint = new Paint();
			this.dashPaint.setColor(ResourceManager.getColor(19));
			this.dashPaint.setStyle(Paint.Style.STROKE);

			// Dash pattern of 4 units on and 2 off, scaled to the screen, used for the divider
			// between the halves.
			this.dashPaint.setPathEffect(new DashPathEffect(new float[] { LCCUtil.calcY(4), LCCUtil.calcY(2) }, 0));

			this.clipRect = new Rect();
		}

		protected int topMargin;
		protected int bottomMargin;
		/**
		 * Weak, so the panel does not keep its owning control alive. removeSelfInChartData reads
		 * it to unregister that control.
		 */
		public WeakReference<LCCThumbChart> __bridgeControl;

		public void setBridgeControl(LCCThumbChart bridgeControl) {
			this.__bridgeControl = new WeakReference<LCCThumbChart>(bridgeControl);
		}

		protected int lineWidth;
		protected Paint upPaint;
		protected Paint downPaint;
		protected Paint steadyPaint;
		protected Paint guidePaint;
		protected Paint dashPaint;
		protected Paint upFillPaint;
		protected Paint downFillPaint;
		protected Paint steadyFillPaint;

		/**
		 * The new width is read in draw as the marker radius. The stroke widths of the paints were
		 * fixed in the constructor.
		 */
		public void setLineWidth(int lineWidth) {
			this.lineWidth = lineWidth;
			invalidate();
		}

		public void setDrawLastCircle(boolean drawLastCircle) {
			this.drawLastCircle = drawLastCircle;
			invalidate();
		}

		/**
		 * xStep splits the width evenly across all slots; for example 780 px over 78 slots gives
		 * 10 px per slot. The first nonzero close seeds both min and max through prepareMinMax,
		 * and later nonzero closes widen the range. Then the base and every item are converted to
		 * pixel heights.
		 */
		public void reCalcDisplayParameters() {
			if (this.graphData == null || this.graphData.__datas == null) {
				invalidate();
				return;
			}

			this.xStep = (float) getWidth() / (float) this.graphData.__totalCount;

			boolean prepareMinMax = true;

			for (int ii = 0; ii < this.graphData.__datas.size(); ii++) {
				LCCGraphItem item = this.graphData.__datas.get(ii);

				if (item.close != 0) {
					if (prepareMinMax || minPrice > item.close) {
						this.minPrice = item.close;
						prepareMinMax = false;
					}

					if (prepareMinMax || maxPrice < item.close) {
						this.maxPrice = item.close;
						prepareMinMax = false;
					}
				}
			}

			this.graphData.__basePt = priceToPoint(this.graphData.__base);

			for (int ii = 0; ii < this.graphData.__datas.size(); ii++) {
				LCCGraphItem item = this.graphData.__datas.get(ii);
				groupPriceToPoint(item);
			}

			invalidate();
		}

		/**
		 * Resets the range so that when no nonzero close exists, min and max stay at 0 rather than
		 * keeping a previous data set's values.
		 */
		public void setLineChartData(LCCGraphData lineChartData) {
			this.graphData = lineChartData;

			this.maxPrice = 0.0f;
			this.minPrice = 0.0f;

			reCalcDisplayParameters();
		}

		/**
		 * Replaces the items in place in the shared list, so every view using this graphData sees
		 * the new items.
		 */
		public void setLineChartArray(List<LCCGraphItem> array) {
			this.graphData.__datas.clear();
			this.graphData.__datas.addAll(array);

			reCalcDisplayParameters();
		}

		/**
		 * The gradients run top to bottom, from the state colour at alpha 0x33 to transparent, and
		 * are rebuilt here because they depend on the height. clipRect covers the whole view, and
		 * points are recomputed for the new size.
		 */
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);

			this.upFillPaint.setDither(true);
			this.upFillPaint.setShader(new LinearGradient(0, 0, 1, bottom - top, (ResourceManager.getUpColor() & 0x00ffffff) | 0x33000000, 0x00ffffff, Shader.TileMode.CLAMP));

			this.downFillPaint.setShader(new LinearGradient(0, 0, 1, bottom - top, (ResourceManager.getDownColor() & 0x00ffffff) | 0x33000000, 0x00ffffff, Shader.TileMode.CLAMP));

			this.steadyFillPaint.setShader(new LinearGradient(0, 0, 1, bottom - top, (ResourceManager.getSteadyColor() & 0x00ffffff) | 0x33000000, 0x00ffffff, Shader.TileMode.CLAMP));

			this.clipRect.set(0, 0, right - left, bottom - top);

			reCalcDisplayParameters();
		}

		protected Path path;

		public void groupPriceToPoint(LCCGraphItem item) {
			item.openPt = priceToPoint(item.open);
			item.highPt = priceToPoint(item.high);
			item.lowPt = priceToPoint(item.low);
			item.closePt = priceToPoint(item.close);
		}

		/**
		 * Linear map with maxPrice at topMargin and minPrice at height - bottomMargin. A flat
		 * series widens the range to 0.99*min to 1.01*max. Example: height 100 with margins of 13,
		 * and min = max = 100: the range is 99 to 101, so price 100 maps to 74 * 0.5 + 13 = 50,
		 * the vertical centre.
		 */
		public float priceToPoint(double price) {
			float pt = 0.0f;

			if (this.minPrice == this.maxPrice) {
				pt = (float) ((getHeight() - (this.bottomMargin + this.topMargin)) * (1.0 - (price - (this.minPrice * 0.99)) / ((this.maxPrice * 1.01) - (this.minPrice * 0.99))));
			} else {
				pt = (float) ((getHeight() - (this.bottomMargin + this.topMargin)) * (1.0f - (price - (this.minPrice * 1.0f)) / ((this.maxPrice * 1.0f) - (this.minPrice * 1.0f))));
			}

			return pt + this.topMargin;
		}

		/**
		 * The last nonzero item (finishItem) decides the colour of the whole current-day line, its
		 * fill and the marker, by comparing its close with __base.
		 */
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);

			if (this.graphData == null || this.graphData.__datas == null || this.graphData.__datas.size() == 0) {
				return;
			}

			LCCGraphItem finishItem = null;

			for (int ii = this.graphData.__datas.size() - 1; ii >= 0; ii--) {
				finishItem = this.graphData.__datas.get(ii);
				if (finishItem.close != 0) {
					if (finishItem.closePt == 0) {
						groupPriceToPoint(finishItem);
					}

					break;
				}
			}

			if (finishItem == null) {
				return;
			}

			this.path.reset();

			LCCGraphItem beforeItem = null;
			LCCGraphItem item = null;
			int beforeIndex = 0;

			// Segments join consecutive nonzero items, bridging empty slots. First-half segments
			// use the guide colour. From __countInDay on, segments are coloured and a fill path is
			// traced along the closes.
			for (int ii = 0; ii < this.graphData.__datas.size(); ii++) {
				item = this.graphData.__datas.get(ii);

				if (item.close != 0) { // skip empty data
					if (item.closePt == 0) {
						groupPriceToPoint(item);
					}

					if (beforeItem != null) {
						if (ii < this.graphData.__countInDay) {
							canvas.drawLine(beforeIndex * xStep, beforeItem.closePt, ii * xStep, item.closePt, this.guidePaint);
						} else {
							// At the first current-day slot, a dashed divider is drawn under the
							// previous slot, and the fill path starts at the bottom there, rising
							// to the first current-day close.
							if (ii == this.graphData.__countInDay) // new day start
							{
								canvas.drawLine((this.graphData.__countInDay - 1) * this.xStep, this.topMargin, (this.graphData.__countInDay - 1) * this.xStep, getHeight() - this.bottomMargin, this.dashPaint);
								this.path.moveTo(xStep * (this.graphData.__countInDay - 1), (getHeight() - this.bottomMargin));
								this.path.lineTo(xStep * (this.graphData.__countInDay - 1), item.closePt);
							} else {
								if (this.path.isEmpty()) {
									this.path.moveTo(xStep * ii, getHeight() - this.bottomMargin);
								}

								this.path.lineTo(xStep * ii, item.closePt);
							}

							if (finishItem.close > this.graphData.__base) {
								// draw up
								canvas.drawLine(beforeIndex * xStep, beforeItem.closePt, ii * xStep, item.closePt, this.upPaint);
							} else if (finishItem.close < this.graphData.__base) {
								// draw down
								canvas.drawLine(beforeIndex * xStep, beforeItem.closePt, ii * xStep, item.closePt, this.downPaint);
							} else {
								// draw steady
								canvas.drawLine(beforeIndex * xStep, beforeItem.closePt, ii * xStep, item.closePt, this.steadyPaint);
							}
						}
					}

					beforeItem = item;
					beforeIndex = ii;
				}
			}

			// The path is closed down to the bottom under the last list slot and used as a clip.
			// Filling the whole rect then shows the gradient only beneath the current-day line;
			// save/restore removes the clip afterwards.
			if (this.graphData.__datas.size() > 0 && !this.path.isEmpty()) {
				// draw fill up
				this.path.lineTo(xStep * (this.graphData.__datas.size() - 1), getHeight() - this.bottomMargin);

				this.path.close();

				canvas.save();
				canvas.clipPath(this.path);

				if (finishItem.close > this.graphData.__base) {
					// draw up
					canvas.drawRect(this.clipRect, this.upFillPaint);
				} else if (finishItem.close < this.graphData.__base) {
					// draw down
					canvas.drawRect(this.clipRect, this.downFillPaint);
				} else {
					// draw steady
					canvas.drawRect(this.clipRect, this.steadyFillPaint);
				}

				canvas.restore();
			}

			// For type 1, while the data stays inside the first half, or is flagged for fill-up
			// and has fewer than two halves, a flat line runs from the last point to the last
			// slot. Returning here leaves out the marker.
			if (this.graphData.__dataType == 1) {
				if ((this.graphData.__fillRestUp && this.graphData.__datas.size() < this.graphData.__countInDay * 2) || this.graphData.__datas.size() < this.graphData.__countInDay) {
					if (this.graphData.__datas.size() < this.graphData.__countInDay) {
						// new day start
						canvas.drawLine((this.graphData.__countInDay - 1) * this.xStep, this.topMargin, (this.graphData.__countInDay - 1) * this.xStep, getHeight() - this.bottomMargin, this.dashPaint);
						// draw finish line

						canvas.drawLine(beforeIndex * xStep, finishItem.closePt, (this.graphData.__countInDay * 2 - 1) * this.xStep, finishItem.closePt, this.guidePaint);
					} else {
						if (finishItem.close > this.graphData.__base) {
							// draw up
							canvas.drawLine(beforeIndex * xStep, finishItem.closePt, (this.graphData.__countInDay * 2 - 1) * this.xStep, finishItem.closePt, this.upPaint);
						} else if (finishItem.close < this.graphData.__base) {
							// draw down
							canvas.drawLine(beforeIndex * xStep, finishItem.closePt, (this.graphData.__countInDay * 2 - 1) * this.xStep, finishItem.closePt, this.downPaint);
						} else {
							// draw steady
							canvas.drawLine(beforeIndex * xStep, finishItem.closePt, (this.graphData.__countInDay * 2 - 1) * this.xStep, finishItem.closePt, this.steadyPaint);
						}
					}

					return;
				}
			}

			// draw current point
			if (this.drawLastCircle) {
				if (finishItem.close > this.graphData.__base) {
					// draw up
					canvas.drawCircle(xStep * (this.graphData.__datas.size() - 1), item.closePt, LCCUtil.calcX(lineWidth), this.upPaint);
				} else if (finishItem.close < this.graphData.__base) {
					// draw down
					canvas.drawCircle(xStep * (this.graphData.__datas.size() - 1), item.closePt, LCCUtil.calcX(lineWidth), this.downPaint);
				} else {
					// draw steady
					canvas.drawCircle(xStep * (this.graphData.__datas.size() - 1), item.closePt, LCCUtil.calcX(lineWidth), this.steadyPaint);
				}
			}
		}

		/**
		 * Unregisters the owning control from the shared data's view list, then drops the panel's
		 * reference to the data.
		 */
		public void removeSelfInChartData() {
			if (this.graphData != null) {
				this.graphData.removeCellView(__bridgeControl.get());
			}

			graphData = null;
		}
	}

	protected LCCGraphPanel graphPanel;

	public LCCThumbChart(Context context) {
		super(context);
	}

	protected LCCGraphData graphData;

	@Override
	public void afterCreateView() {
	}

	/**
	 * The panel becomes this control's view, and the bridge lets it find its owner later.
	 */
	@Override
	public boolean createView() {
		this.__view = graphPanel = new LCCGraphPanel(__context);
		graphPanel.setBridgeControl(this);

		return true;
	}

	/**
	 * Role bindings filled by setDataBindGridName when a grid cell's name matches.
	 * updateOutputData and updateRealData read their TRInfo sources.
	 */
	public LCCBindCellInfo __bindBaseInfo;
	public LCCBindCellInfo __bindDateInfo;
	public LCCBindCellInfo __bindTimeInfo;
	public LCCBindCellInfo __bindOpenInfo;
	public LCCBindCellInfo __bindHighInfo;
	public LCCBindCellInfo __bindLowInfo;
	public LCCBindCellInfo __bindCloseInfo;

	public LCCBindGridInfo __bindGridInfo;

	/**
	 * Looks up the named control. Only a CtlGrid is bound; anything else returns false. For each
	 * column, the cells of header 1 are walked. Each TRInfo source found is connected to the data
	 * manager with this control as the receiver, and the cell's name picks which role field takes
	 * the binding.
	 */
	public boolean setDataBindGridName(String gridName) {
		ICtlBase control = getControlObject(gridName);

		if (control != null && control instanceof CtlGrid) {
			CtlGrid gridControl = (CtlGrid) control;

			this.__bindGridInfo = new LCCBindGridInfo();

			this.__bindGridInfo.rowCount = gridControl.m_oInfoUpdateBC.getRealType();
			this.__bindGridInfo.name = gridControl.m_oInfoDefault.getNextEventTR();

			DataManager dataManager = this.__baseForm.get().getDataManager();

			int columnCount = gridControl.m_oInfoCol.getColumnCount();

			for (int ii = 0; ii < columnCount; ii++) {
				GridHeader header = gridControl.m_oInfoCol.getColumn(ii).getHeader(1);
				int cellCount = header.getInfoCell().getCellCount();

				// One LCCBindCellInfo per column is updated by each of that column's cells, so its
				// TRInfo fields accumulate across those cells.
				LCCBindCellInfo cellInfo = new LCCBindCellInfo();

				for (int jj = 0; jj < cellCount; jj++) {
					GridCell cell = header.getInfoCell().getCell(jj);

					cellInfo.text = cell.getName();

					if (ScriptObject.isNoCompareCase()) {
						cellInfo.text = cellInfo.text.toLowerCase();
					}

					if (cell.getTRInfoImport() != null) {
						cell.getTRInfoImport().connectDataInfo(dataManager, this);
						cellInfo.primaryTrInfo = cell.getTRInfoImport();
					}

					if (cell.getTRInfoRealImport() != null) {
						cell.getTRInfoRealImport().connectDataInfo(dataManager, this);
						cellInfo.secondaryTrInfo = cell.getTRInfoRealImport();
					}

					if (cell.getTRInfoImportSign() != null) {
						cell.getTRInfoImportSign().connectDataInfo(dataManager, this);
						cellInfo.thirdTrInfo = cell.getTRInfoImportSign();
					}

					if (cell.getTRInfoRealSign() != null) {
						cell.getTRInfoRealSign().connectDataInfo(dataManager, this);
						cellInfo.fourthTrInfo = cell.getTRInfoRealSign();
					}

					// Matching is done on the name lowercased above when comparisons ignore case.
					// A later matching cell replaces an earlier one in the same role.
					if ("".equals(cellInfo.text)) {
						this.__bindDateInfo = cellInfo;
					} else if (LayoutUtil.decodeXorString("").equals(cellInfo.text)) {
						this.__bindTimeInfo = cellInfo;
					} else if ("".equals(cellInfo.text)) {
						this.__bindOpenInfo = cellInfo;
					} else if ("".equals(cellInfo.text)) {
						this.__bindHighInfo = cellInfo;
					} else if ("".equals(cellInfo.text)) {
						this.__bindLowInfo = cellInfo;
					} else if (StringDecoder.unscramble("").equals(cellInfo.text)) {
						this.__bindCloseInfo = cellInfo;
					} else if ("".equals(cellInfo.text)) {
						this.__bindBaseInfo = cellInfo;
					}
				}

				this.__bindGridInfo.cells.add(cellInfo);
			}

			return true;
		}

		return false;
	}

	/**
	 * Linear scan of the form's control map. In case-insensitive mode both sides are lowercased.
	 * The first match in map iteration order is returned, or null when none matches.
	 */
	public ICtlBase getControlObject(String key) {
		if (ScriptObject.isNoCompareCase()) {
			key = key.toLowerCase();
		}

		Map<String, ICtlBase> map = this.__baseForm.get().getControlManager().getControlMap();

		for (String tmpKey : map.keySet()) {
			if (ScriptObject.isNoCompareCase()) {
				if (key.equals(tmpKey.toLowerCase())) {
					return map.get(tmpKey);
				}
			} else {
				if (key.equals(tmpKey)) {
					return map.get(tmpKey);
				}
			}
		}

		return null;
	}

	/**
	 * Resolves the TRInfo field for the update's transaction and block indexes, then reads record
	 * recNo into data, reusing it when given. Returns null when there is no TRInfo, no matching
	 * field, or the data manager read fails.
	 */
	public FieldData getFieldData(TRInfo trInfo, UpdateDataInfo updateData, Boolean isReal, int recNo, FieldData data) {
		if (trInfo == null) {
			return null;
		}

		DataManager dataManager = this.__baseForm.get().getDataManager();

		TRInfo.TRBlockField fieldInfo = trInfo.findIndex(updateData.nTranIndex, updateData.nBlockIndex);

		if (fieldInfo == null) {
			return null;
		}

		if (data == null) {
			data = new FieldData();
		}

		if (!dataManager.getFieldData(isReal, recNo, fieldInfo.getTRIndex(), fieldInfo.getBlockIndex(), fieldInfo.getFieldIndex(), data)) {
			return null;
		}

		return data;
	}

	/**
	 * Creates and attaches graphData on the first call. Every role binding is dereferenced, so all
	 * seven must have been found. Fields missing from a record keep the previous record's value,
	 * because the variables live outside the loop. Each record may update __base before its slot
	 * is written.
	 */
	@Override
	public boolean updateOutputData(UpdateDataInfo data) {
		if (this.graphData == null) {
			this.graphData = new LCCGraphData();

			this.graphPanel.setLineChartData(this.graphData);
		}

		String date = null;
		String time = null;
		String openPrice = null;
		String highPrice = null;
		String lowPrice = null;
		String closePrice = null;

		for (int ii = 0; ii < data.nCount; ii++) {
			FieldData fieldData = getFieldData(this.__bindDateInfo.primaryTrInfo, data, false, ii, null);

			if (fieldData != null) {
				date = fieldData.strData;
			}

			fieldData = getFieldData(this.__bindTimeInfo.primaryTrInfo, data, false, ii, null);

			if (fieldData != null) {
				time = fieldData.strData;
			}

			fieldData = getFieldData(this.__bindOpenInfo.primaryTrInfo, data, false, ii, null);

			if (fieldData != null) {
				openPrice = fieldData.strData;
			}

			fieldData = getFieldData(this.__bindHighInfo.primaryTrInfo, data, false, ii, null);

			if (fieldData != null) {
				highPrice = fieldData.strData;
			}

			fieldData = getFieldData(this.__bindLowInfo.primaryTrInfo, data, false, ii, null);

			if (fieldData != null) {
				lowPrice = fieldData.strData;
			}

			fieldData = getFieldData(this.__bindCloseInfo.primaryTrInfo, data, false, ii, null);

			if (fieldData != null) {
				closePrice = fieldData.strData;
			}

			fieldData = getFieldData(this.__bindBaseInfo.primaryTrInfo, data, false, ii, null);

			if (fieldData != null) {
				String base = fieldData.strData;

				if (base != null) {
					this.graphData.__base = this.graphData.convertFraction(base);
				}
			}

			this.graphData.addDataWithDatetime(String.format(LayoutUtil.decodeXorString(""), date, time), openPrice, highPrice, lowPrice, closePrice);
		}

		// Checked once after the batch, against the last accepted datetime.
		this.graphData.checkFillUp();

		this.graphPanel.reCalcDisplayParameters();

		return true;
	}

	/**
	 * Real-time records carry only time and close, read from the secondary sources with isReal
	 * set. Ticks arriving before graphData exists are skipped, and the panel is still rescaled.
	 */
	@Override
	public void updateRealData(UpdateDataInfo data) {
		this.__baseForm.get().getDataManager();

		String time = null;
		String closePrice = null;

		for (int ii = 0; ii < data.nCount; ii++) {
			FieldData fieldData;

			fieldData = getFieldData(this.__bindTimeInfo.secondaryTrInfo, data, true, ii, null);

			if (fieldData != null) {
				time = fieldData.strData;
			}

			fieldData = getFieldData(this.__bindCloseInfo.secondaryTrInfo, data, true, ii, null);

			if (fieldData != null) {
				closePrice = fieldData.strData;
			}

			if (this.graphData != null) {
				this.graphData.addDataWithTime(time, closePrice);
			}
		}

		this.graphPanel.reCalcDisplayParameters();
	}

	public void setLineChartData(LCCGraphData lineChartData) {
		this.graphPanel.setLineChartData(lineChartData);
	}

	/**
	 * Delegates to the panel, which unregisters this control from the shared data.
	 */
	public void removeSelfInChartData() {
		this.graphPanel.removeSelfInChartData();
	}

	public void setNeedsDisplay() {
		this.graphPanel.invalidate();
	}
}
