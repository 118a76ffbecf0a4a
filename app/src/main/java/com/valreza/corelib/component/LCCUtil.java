package com.valreza.corelib.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Layout scaling, number and date conversion and image helpers of the LCC components. */
public class LCCUtil {

	/** Scales a design x value to the screen. */
	public static int calcX(int x) {
		return Util.getX(x);
	}

	/** Scales a design y value to the screen. */
	public static int calcY(int y) {
		return Util.getY(y);
	}

	public static int convertInt(Object s) {
		try {
			return (int) Double.parseDouble(String.valueOf(s).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double convertDouble(String s) {
		try {
			return Double.parseDouble(s.trim().replace(",", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	/** Parses yyyyMMdd, yyyyMMddHHmm or yyyyMMddHHmmss (non-digits are skipped); null if it can't. */
	public static Date toDate(String s) {
		if (s == null) {
			return null;
		}
		String digits = s.replaceAll("[^0-9]", "");
		String pattern = digits.length() >= 14 ? "yyyyMMddHHmmss" : digits.length() >= 12 ? "yyyyMMddHHmm" : "yyyyMMdd";
		if (digits.length() < 8) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
			f.setLenient(false);
			return f.parse(digits.substring(0, pattern.length()));
		} catch (Exception e) {
			return null;
		}
	}

	public static Date toDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}

	public static Date toDatetime(String s) {
		return toDate(s);
	}

	public static String sdf_format(Date date) {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	public static Date addDay(Date date, int days) {
		return add(date, Calendar.DATE, days);
	}

	public static Date addYear(Date date, int years) {
		return add(date, Calendar.YEAR, years);
	}

	private static int get(Date date, int field) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(field);
	}

	public static int getYear(Date date) {
		return get(date, Calendar.YEAR);
	}

	public static int getMonth(Date date) {
		return get(date, Calendar.MONTH) + 1;
	}

	public static int getDay(Date date) {
		return get(date, Calendar.DATE);
	}

	public static int getHour(Date date) {
		return get(date, Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Date date) {
		return get(date, Calendar.MINUTE);
	}

	public static int getSecond(Date date) {
		return get(date, Calendar.SECOND);
	}

	public static int getLastDayOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DATE);
	}

	/** A square of one colour. */
	public static Bitmap getImage(int color, int size) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** The theme image of that name, scaled to the given height; null when there is none. */
	public static Bitmap getImage(Context context, String name, int height) {
		Drawable d = ResourceManager.getImage(name);
		if (d == null) {
			return null;
		}
		int h = Math.max(height, 1);
		int w = d.getIntrinsicHeight() > 0 ? Math.max(1, d.getIntrinsicWidth() * h / d.getIntrinsicHeight()) : h;
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			return Bitmap.createScaledBitmap(((BitmapDrawable) d).getBitmap(), w, h, true);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bitmap;
	}

	/** Scales the bitmap to cover width x height and crops the centre. */
	public static Bitmap getScaledCrop(Bitmap src, int width, int height) {
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		int w = Math.max(width, Math.round(src.getWidth() * scale));
		int h = Math.max(height, Math.round(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
		return Bitmap.createBitmap(scaled, (w - width) / 2, (h - height) / 2, width, height);
	}

	/** A rounded background of one colour. */
	public static void setBackground(View view, int color, int radius) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadius(radius);
		view.setBackground(d);
	}

	/** A rounded background of one colour with a border. */
	public static void setBackground(View view, int color, int borderColor, int borderWidth, int radius) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setStroke(borderWidth, borderColor);
		d.setCornerRadius(radius);
		view.setBackground(d);
	}
}
