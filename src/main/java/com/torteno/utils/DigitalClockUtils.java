/*
 * Renders a digital watch face into an off-screen bitmap. renderWatchBitmap picks a frame asset
 * and a bitmap size from the widget's watch color id and paints the frame. It then passes one
 * Canvas and one Paint to one of four drawDigitalLayout methods, chosen by the widget's UI id.
 * Each layout picks a hard-coded coordinate set from the same color id, so that id must match the
 * bitmap size the caller created. The layout then draws the time, the date, the battery
 * percentage, a weather icon and, when the step option is on, a step and calorie readout. Every
 * draw step changes the shared Paint in place, so the setter calls before each drawText decide its
 * size, typeface, alignment and color.
 */
package com.torteno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;

import com.torteno.R;
import com.torteno.item.ItemStepTotal;
import com.torteno.item.ItemWidget;
import com.torteno.service.CountStepService;

import java.util.Calendar;

/**
 * Holds only static drawing helpers and no fields; the live step count comes from the static
 * CountStepService.stepCount at each draw.
 */
public class DigitalClockUtils {

	/**
	 * Draws a centered stack: the weather icon, the date line, the bold time, then the battery
	 * icon with its percentage and, if showStep is set, the step and calorie rows. Date, time and
	 * battery text are drawn with whatever color the Paint already holds, because this method sets
	 * a color only inside the step branch; renderWatchBitmap supplies white.
	 */
	public static void drawDigitalLayout1(Context context, Canvas canvas, int color, Paint paint, boolean showStep, ItemStepTotal stepTotal) {

		// The same fixed weather asset is loaded and drawn on every call, whatever the conditions.
		Bitmap weather_icon = Utils.mGetfromAssets(context, "watch/stuff/partlycloudy_day.png");

		int left_wheather_icon;
		int top_wheather_icon;
		int right_wheather_icon;
		int bottom_wheather_icon;

		int date_text_size;
		int time_text_size;
		int x_center_text;
		int y_top_text_size_59_font;
		int y_middle_text_size_105_font;

		int left_battery_image;
		int top_battery_image;
		int right_battery_image;
		int bottom_battery_image;

		int x_text_98_point;
		int text_percent_size;

		int left_run_image;
		int top_run_image;
		int right_run_image;
		int bottom_run_image;

		int step_x_point;
		int fireLeft_run_image;
		int fireTop_run_image;
		int fireRight_run_image;
		int fireBottom_run_image;
		int kal_x_point;
		int step_text_size;

		// Ids 0, 1 and 2 from renderWatchBitmap (the 448 to 450 pixel wide frames) share this
		// first set, 3 gets the 322x572 set and any other value the 260x464 set. Sizes shrink with
		// the frame width; the time text goes 60, 42, 33 as the width goes 448, 322, 260.
		if (color <= 2) {

			// 192 to 256 on both axes makes a 64 pixel square whose center x is 224, half of the
			// 448 width, matching x_center_text.
			left_wheather_icon = 192;
			top_wheather_icon = 260;
			right_wheather_icon = 256;
			bottom_wheather_icon = 324;

			date_text_size = 46;
			time_text_size = 60;
			x_center_text = 224;
			y_top_text_size_59_font = 378;
			y_middle_text_size_105_font = 448;

			left_battery_image = 184;
			top_battery_image = 476;
			right_battery_image = 224;
			bottom_battery_image = 516;

			// 228 is 4 pixels right of the battery icon's right edge (224), so the left-aligned
			// percentage starts just after the icon.
			x_text_98_point = 228;
			text_percent_size = 43;

			left_run_image = 120;
			top_run_image = 522;
			right_run_image = 168;
			bottom_run_image = 570;

			// Step text starts at 172, 4 pixels right of the run icon (168). The fire row starts
			// at y 570, exactly where the run row ends, so the two rows stack with no gap.
			step_x_point = 172;
			fireLeft_run_image = 120;
			fireTop_run_image = 570;
			fireRight_run_image = 168;
			fireBottom_run_image = 618;
			kal_x_point = 172;
			step_text_size = 36;

		} else if (color == 3) {

			left_wheather_icon = 138;
			top_wheather_icon = 190;
			right_wheather_icon = 184;
			bottom_wheather_icon = 236;

			date_text_size = 32;
			time_text_size = 42;
			x_center_text = 161;
			y_top_text_size_59_font = 273;
			y_middle_text_size_105_font = 325;

			left_battery_image = 131;
			top_battery_image = 343;
			right_battery_image = 161;
			bottom_battery_image = 373;

			x_text_98_point = 164;
			text_percent_size = 31;

			left_run_image = 86;
			top_run_image = 373;
			right_run_image = 120;
			bottom_run_image = 407;

			step_x_point = 123;
			fireLeft_run_image = 86;
			fireTop_run_image = 407;
			fireRight_run_image = 120;
			fireBottom_run_image = 441;
			kal_x_point = 123;
			step_text_size = 26;

		}
		else {

			left_wheather_icon = 112;
			top_wheather_icon = 155;
			right_wheather_icon = 149;
			bottom_wheather_icon = 192;

			date_text_size = 24;
			time_text_size = 33;
			x_center_text = 130;
			y_top_text_size_59_font = 221;
			y_middle_text_size_105_font = 263;

			left_battery_image = 106;
			top_battery_image = 278;
			right_battery_image = 130;
			bottom_battery_image = 302;

			x_text_98_point = 132;
			text_percent_size = 25;

			left_run_image = 70;
			top_run_image = 303;
			right_run_image = 98;
			bottom_run_image = 331;

			step_x_point = 100;
			fireLeft_run_image = 70;
			fireTop_run_image = 331;
			fireRight_run_image = 98;
			fireBottom_run_image = 359;
			kal_x_point = 100;
			step_text_size = 21;

		}
		// weather icon
		canvas.drawBitmap(weather_icon, null,
				new Rect(left_wheather_icon, top_wheather_icon, right_wheather_icon,
						bottom_wheather_icon), null);

		// One Calendar snapshot feeds hour, minute and date, so all the fields come from the same
		// instant and cannot straddle a minute change.
		Calendar today = Calendar.getInstance();
		int m_nHour = today.get(Calendar.HOUR_OF_DAY);
		int m_nMinute = today.get(Calendar.MINUTE);
		int m_nMonth = today.get(Calendar.MONTH);
		int m_nDay = today.get(Calendar.DAY_OF_MONTH);
		int m_nDow = today.get(Calendar.DAY_OF_WEEK);

		// HOUR_OF_DAY runs 0 to 23, so the clock is always 24-hour; hours under 10 get a leading
		// zero, e.g. 7 becomes "07:".
		String clockText = (m_nHour < 10 ? "0" : "") + m_nHour + ":";
		// Minutes are padded the same way: 5 becomes "05", so 7:05 renders as "07:05".
		String minuteText = (m_nMinute < 10 ? "0" + m_nMinute : "" + m_nMinute);

		// day
		paint.setTextAlign(Paint.Align.CENTER);
		// CENTER alignment, set just above, makes x_center_text the midpoint of each string, so
		// the date and time stay centered whatever their length.
		paint.setTextSize(date_text_size);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		// Built as short weekday, day of month, month name. m_nMonth is Calendar's zero-based
		// month, passed unchanged to Utils.getMonthName.
		String text =
				Utils.getShortWeekdayName(m_nDow, context) +
				" " + m_nDay +
					" " + Utils.getMonthName(m_nMonth, context);
		// The Paint was not given a color here, so this text uses the caller's color.
		canvas.drawText(text, x_center_text, y_top_text_size_59_font, paint);

		// time
		paint.setTextSize(time_text_size);
		// Only the time is bold; the typeface is set back to NORMAL before the battery text,
		// because the Paint keeps the last typeface it was given.
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		canvas.drawText(clockText + minuteText, x_center_text, y_middle_text_size_105_font, paint);

		BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		// The capacity property is read as an integer percentage and shown with a "%" suffix.
		int batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

		Bitmap bitmap = Utils.mGetfromAssets(context, "watch/stuff/ic_battery_vertical_64px.png");
		canvas.drawBitmap(bitmap, null, new Rect(left_battery_image, top_battery_image, right_battery_image, bottom_battery_image), null);
		paint.setTextSize(text_percent_size);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		// Switching to LEFT makes x_text_98_point the start of the text. Without it the percentage
		// would inherit CENTER from the time and be centered over the icon's edge.
		paint.setTextAlign(Paint.Align.LEFT);
		// The baseline sits 3 pixels above the icon's bottom edge: 516 gives 513, so the text
		// lines up with the lower part of the icon.
		canvas.drawText(batteryLevel + "%", x_text_98_point, bottom_battery_image - 3, paint);

		if (showStep){
			// Steps shown are the live static counter minus the total stored in stepTotal; for
			// example 12500 minus 10000 shows 2500.
			long stepCount = CountStepService.stepCount - stepTotal.getTotalStep();
			// Calories are steps times 0.040, truncated toward zero by the int cast: 2500 gives
			// 100, 2499 gives 99 (from 99.96).
			int kalori = (int) (stepCount * 0.040);
			String stepColor;
			// Three bands choose the run icon and a matching text color string together: under
			// 1000, 1000 to 5999, and 6000 or more. For example 999 takes the first branch, 1000
			// the second and 6000 the third.
			if (stepCount < 1000) {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24);
				stepColor = "#ffffff";
			} else if (stepCount < 6000) {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24_yellow);
				stepColor = "#FFE601";
			} else {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24_health);
				stepColor = "#53FF62";
			}
			// This color covers only the step text; it is replaced before the calorie text, and
			// the Paint keeps the last color after the method returns.
			paint.setColor(Color.parseColor(stepColor));
			canvas.drawBitmap(bitmap, null, new Rect(left_run_image, top_run_image, right_run_image, bottom_run_image), null);
			paint.setTextSize(step_text_size);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
			// The label is R.string.steps lowercased with the default locale. The baseline is 5
			// pixels above the run icon's bottom, e.g. 570 gives 565.
			canvas.drawText(stepCount + " " + context.getString(R.string.steps).toLowerCase(), step_x_point, bottom_run_image - 5, paint);

			// The bitmap variable is reused for the fire icon, which is loaded from assets on
			// every draw.
			bitmap = Utils.mGetfromAssets(context, "watch/stuff/ic_fire.png");
			canvas.drawBitmap(bitmap, null, new Rect(fireLeft_run_image, fireTop_run_image, fireRight_run_image, fireBottom_run_image), null);
			paint.setColor(Color.parseColor("#F44336"));
			// The calorie text keeps the size, alignment and typeface set for the step text; only
			// its color changes.
			canvas.drawText(kalori + " " + context.getString(R.string.calories_short), kal_x_point, fireBottom_run_image - 5, paint);
		}
	}



	/**
	 * Draws a left-column layout: bold time at the top, then the full weekday and a month-and-day
	 * line, then the battery icon with its percentage, the weather icon to its right, and optional
	 * steps. This method sets its own text colors but never sets alignment. It relies on the LEFT
	 * default of the new Paint from renderWatchBitmap; a Paint left at CENTER or RIGHT would shift
	 * every x below.
	 */
	public static void drawDigitalLayout2(Context context, Canvas canvas, int color, Paint paint, boolean showStep, ItemStepTotal stepTotal) {
		Bitmap weather_icon = Utils.mGetfromAssets(context,"watch/stuff/partlycloudy_day.png");

		int y_top_text_167_font;
		int y_middle_text_117_font;
		int y_bottom_txt_87_font;

		int time_text_size;
		int day_text_size;
		int date_text_size;

		int left_battery_image;
		int top_battery_image;
		int right_battery_image;
		int bottom_battery_image;

		int x_text_55_point;

		int height_text_55_point;

		int left_run_image;
		int top_run_image;
		int right_run_image;
		int bottom_run_image;
		int step_text_size;
		int left_runtext_image;
		int fire_left_image;
		int fire_right_image;
		int middle_run_image;
		int middle_runtext_image;
		int bottom_run_image44;

		int x_text_70_point ;
		int x_jam_text_70_point ;

		int x_weather_icon;
		int y_weather_icon;
		int right_weather_icon;
		int buttom_weather_icon;

		// Same three-way split on color as the other layouts: ids up to 2, id 3, everything else.
		if (color <= 2) {

			y_top_text_167_font = 290;
			y_middle_text_117_font = 362;
			y_bottom_txt_87_font = 430;

			time_text_size = 66;
			day_text_size = 41;
			date_text_size = 72;

			// The weather icon spans 280 to 336, a 56 pixel square, in the same vertical band as
			// the battery icon (450 to 502).
			x_weather_icon = 280;
			y_weather_icon = 452;
			right_weather_icon = 336;
			buttom_weather_icon = 508;

			left_battery_image = 120;
			top_battery_image = 450;
			right_battery_image = 172;
			bottom_battery_image = 502;

			x_text_55_point = 176;
			height_text_55_point = 43;

			// The run icon is a 48 pixel square (110 to 158, 518 to 566). Its text starts at 162,
			// 4 pixels to its right.
			left_run_image = 110;
			top_run_image = 518;
			right_run_image = 158;
			bottom_run_image = 566;
			step_text_size = 40;
			left_runtext_image = 162;
			// The fire icon is 44 pixels wide (110 to 154). It uses middle_run_image as its top
			// and bottom_run_image44 as its bottom (574 to 618), and its text starts at
			// middle_runtext_image.
			fire_left_image = 110;
			fire_right_image = 154;
			middle_run_image = 574;
			middle_runtext_image = 160;
			bottom_run_image44 = 618;

			// With left alignment these are left edges: the time starts at x 208, and the weekday
			// and date lines start at x 60.
			x_jam_text_70_point = 208;
			x_text_70_point = 60;
		} else if (color == 3) {

			y_top_text_167_font = 207;
			y_middle_text_117_font = 259;
			y_bottom_txt_87_font = 307;

			time_text_size = 48;
			day_text_size = 29;
			date_text_size = 51;

			x_weather_icon = 200;
			y_weather_icon = 323;
			right_weather_icon = 240;
			buttom_weather_icon = 363;

			left_battery_image = 86;
			top_battery_image = 321;
			right_battery_image = 123;
			bottom_battery_image = 358;

			x_text_55_point = 126;
			height_text_55_point = 31;

			left_run_image = 76;
			top_run_image = 370;
			right_run_image = 113;
			bottom_run_image = 404;
			step_text_size = 29;
			left_runtext_image = 116;
			fire_left_image = 79;
			fire_right_image = 110;
			middle_run_image = 410;
			middle_runtext_image = 114;
			bottom_run_image44 = 441;

			x_jam_text_70_point = 148;
			x_text_70_point = 43;
		} else {

			y_top_text_167_font = 169;
			y_middle_text_117_font = 210;
			y_bottom_txt_87_font = 250;

			time_text_size = 38;
			day_text_size = 24;
			date_text_size = 42;

			x_weather_icon = 163;
			y_weather_icon = 262;
			right_weather_icon = 195;
			buttom_weather_icon = 295;

			left_battery_image = 70;
			top_battery_image = 261;
			right_battery_image = 100;
			bottom_battery_image = 291;

			x_text_55_point = 102;
			height_text_55_point = 25;

			left_run_image = 64;
			top_run_image = 301;
			right_run_image = 92;
			bottom_run_image = 329;
			step_text_size = 23;
			left_runtext_image = 94;
			fire_left_image = 64;
			fire_right_image = 90;
			middle_run_image = 334;
			middle_runtext_image = 93;
			bottom_run_image44 = 359;

			x_jam_text_70_point = 121;
			x_text_70_point = 35;
		}

		// A single snapshot supplies every time and date field for this draw.
		Calendar today = Calendar.getInstance();

		int m_nHour = today.get(Calendar.HOUR_OF_DAY);
		int m_nMinute = today.get(Calendar.MINUTE);
		int m_nMonth = today.get(Calendar.MONTH);
		int m_nDay = today.get(Calendar.DAY_OF_MONTH);
		int m_nDow = today.get(Calendar.DAY_OF_WEEK);


		String clockText = (m_nHour < 10 ? "0" : "") + m_nHour + ":";
		String minuteText;
		if (m_nMinute < 10) {
			minuteText = "0" + m_nMinute;
		} else {
			minuteText = "" + m_nMinute;
		}

		// This color is set before the time and kept for the weekday line; it changes to white
		// only after the weekday is drawn.
		paint.setColor(Color.parseColor("#03DAC5"));
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setTextSize(time_text_size);
		// time
		canvas.drawText(clockText + minuteText, x_jam_text_70_point, y_top_text_167_font, paint);

		//day
		String text = Utils.getFullWeekdayName(m_nDow,context);
		// The weekday is also bold, because the typeface is still the BOLD one set for the time.
		paint.setTextSize(day_text_size);
		canvas.drawText(text, x_text_70_point, y_middle_text_117_font, paint);
		// White applies to the date line; the battery text sets the earlier color again before it
		// is drawn.
		paint.setColor(Color.WHITE);

		// date
		paint.setTextSize(date_text_size);
		// Month name comes before the day here (month, space, day), unlike layouts 1 and 3, which
		// put the day first.
		canvas.drawText(Utils.getMonthName(m_nMonth, context) +
				" " + m_nDay
				, x_text_70_point, y_bottom_txt_87_font, paint);

		BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		int batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

		// The battery icon is a drawable resource, turned into a bitmap by loadResourceBitmap.
		Bitmap bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_battery_blue);
		canvas.drawBitmap(bitmap, null, new Rect(left_battery_image, top_battery_image, right_battery_image, bottom_battery_image), null);

		paint.setColor(Color.parseColor("#03DAC5"));
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setTextSize(height_text_55_point);
		// The baseline is 6 pixels above the icon's bottom edge: 502 gives 496.
		canvas.drawText(batteryLevel + "%", x_text_55_point, bottom_battery_image - 6, paint);

		// weather icon
		canvas.drawBitmap(weather_icon, null, new Rect(x_weather_icon, y_weather_icon, right_weather_icon, buttom_weather_icon), null);

		// step
		if (showStep) {
			// Same step arithmetic and color bands as layout 1.
			long stepCount = CountStepService.stepCount - stepTotal.getTotalStep();
			int kalori = (int) (stepCount * 0.040);
			String stepColor;

			if (stepCount < 1000) {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24);
				stepColor = "#ffffff";
			} else if (stepCount < 6000) {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24_yellow);
				stepColor = "#FFE601";
			} else {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24_health);
				stepColor = "#53FF62";
			}
			paint.setColor(Color.parseColor(stepColor));
			canvas.drawBitmap(bitmap, null, new Rect(left_run_image, top_run_image, right_run_image, bottom_run_image), null);

			paint.setTextSize(step_text_size);
			// The step and calorie text switch to NORMAL here; otherwise they would inherit BOLD
			// from the battery text.
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
			canvas.drawText(stepCount + " " + context.getString(R.string.steps).toLowerCase(), left_runtext_image, bottom_run_image - 3, paint);

			bitmap = Utils.mGetfromAssets(context,"watch/stuff/ic_fire.png");
			// 110 to 154 by 574 to 618 makes a 44 pixel square placed just below the 48 pixel run
			// icon.
			canvas.drawBitmap(bitmap, null, new Rect(fire_left_image, middle_run_image, fire_right_image, bottom_run_image44), null);

			paint.setColor(Color.parseColor("#F44336"));
			// The calorie baseline sits 4 pixels above the fire icon's bottom: 618 gives 614.
			canvas.drawText(kalori + " " + context.getString(R.string.calories_short), middle_runtext_image, bottom_run_image44 - 4, paint);
		}
	}

	/**
	 * Draws the weather and battery icons side by side at the top, a large centered time, a
	 * centered date line below it, and optional steps. As in layout 1, all text outside the step
	 * rows uses the color the caller left on the Paint.
	 */
	public static void drawDigitalLayout3(Context context, Canvas canvas, int color, Paint paint, boolean showStep, ItemStepTotal stepTotal) {
		Bitmap weather_icon = Utils.mGetfromAssets(context, "watch/stuff/partlycloudy_day.png");

		int left_weather_icon;
		int top_weather_icon;
		int right_weather_icon;
		int bottom_weather_icon;

		int left_battery_image;
		int top_battery_image;
		int right_battery_image;
		int bottom_battery_image;
		int percent_text_size;
		int x_percent_text;

		int time_text_size;
		int x_time_text;
		int y_time_text;

		int date_text_size;
		int x_date_text;
		int y_date_text;

		int left_run_image;
		int top_run_image;
		int right_run_image;
		int bottom_run_image;
		int step_text_size;
		int step_x_point;

		int fireLeft_run_image;
		int fireTop_run_image;
		int fireRight_run_image;
		int fireBottom_run_image;
		int kal_x_point;

		// Ids up to 2, id 3, and everything else select the three coordinate sets.
		if (color <= 2) {
			// The weather icon (170 to 226) and the battery icon (232 to 284) sit 6 pixels apart
			// on one row, and the percentage starts at 285, just right of the battery.
			left_weather_icon = 170;
			top_weather_icon = 242;
			right_weather_icon = 226;
			bottom_weather_icon = 298;

			left_battery_image = 232;
			top_battery_image = 238;
			right_battery_image = 284;
			bottom_battery_image = 294;
			percent_text_size = 44;
			x_percent_text = 285;

			// At 105 this is the largest time size of the four layouts. x 224 is the center of a
			// 448 wide frame, because the time is drawn with CENTER alignment.
			time_text_size = 105;
			x_time_text = 224;
			y_time_text = 430;

			date_text_size = 44;
			x_date_text = 224;
			y_date_text = 505;

			left_run_image = 120;
			top_run_image = 522;
			right_run_image = 168;
			bottom_run_image = 570;
			step_text_size = 36;
			step_x_point = 172;

			fireLeft_run_image = 120;
			fireTop_run_image = 570;
			fireRight_run_image = 168;
			fireBottom_run_image = 618;
			kal_x_point = 172;
		} else if (color == 3) {
			left_weather_icon = 121;
			top_weather_icon = 173;
			right_weather_icon = 161;
			bottom_weather_icon = 213;

			left_battery_image = 166;
			top_battery_image = 170;
			right_battery_image = 203;
			bottom_battery_image = 210;
			percent_text_size = 31;
			x_percent_text = 204;

			time_text_size = 75;
			x_time_text = 160;
			y_time_text = 307;

			date_text_size = 31;
			x_date_text = 160;
			y_date_text = 361;

			left_run_image = 86;
			top_run_image = 373;
			right_run_image = 120;
			bottom_run_image = 407;
			step_text_size = 26;
			step_x_point = 123;

			fireLeft_run_image = 86;
			fireTop_run_image = 407;
			fireRight_run_image = 120;
			fireBottom_run_image = 441;
			kal_x_point = 123;
		} else {
			left_weather_icon = 99;
			top_weather_icon = 141;
			right_weather_icon = 131;
			bottom_weather_icon = 173;

			left_battery_image = 135;
			top_battery_image = 138;
			right_battery_image = 165;
			bottom_battery_image = 171;
			percent_text_size = 26;
			x_percent_text = 166;

			time_text_size = 61;
			x_time_text = 130;
			y_time_text = 250;

			date_text_size = 26;
			x_date_text = 130;
			y_date_text = 294;

			left_run_image = 70;
			top_run_image = 303;
			right_run_image = 98;
			bottom_run_image = 331;
			step_text_size = 21;
			step_x_point = 100;

			fireLeft_run_image = 70;
			fireTop_run_image = 331;
			fireRight_run_image = 98;
			fireBottom_run_image = 359;
			kal_x_point = 100;
		}

		// weather icon
		canvas.drawBitmap(weather_icon, null, new Rect(left_weather_icon, top_weather_icon, right_weather_icon, bottom_weather_icon), null);

		// The battery icon is drawn before the level is read; the two steps are independent.
		Bitmap bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_battery_charging_full_16);
		canvas.drawBitmap(bitmap, null, new Rect(left_battery_image, top_battery_image, right_battery_image, bottom_battery_image), null);

		BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		int batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		paint.setTextSize(percent_text_size);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// LEFT is needed for the percentage; CENTER is applied only later, for the time and date,
		// so this order keeps the percentage anchored right of the icon.
		paint.setTextAlign(Paint.Align.LEFT);
		// The baseline is 6 pixels above the battery icon's bottom: 294 gives 288.
		canvas.drawText(batteryLevel + "%", x_percent_text, bottom_battery_image - 6, paint);


		Calendar today = Calendar.getInstance();
		int m_nHour = today.get(Calendar.HOUR_OF_DAY);
		int m_nMinute = today.get(Calendar.MINUTE);
		int m_nMonth = today.get(Calendar.MONTH);
		int m_nDay = today.get(Calendar.DAY_OF_MONTH);
		int m_nDow = today.get(Calendar.DAY_OF_WEEK);

		String clockText = (m_nHour < 10 ? "0" : "") + m_nHour + ":";
		String minuteText;
		if (m_nMinute < 10) {
			minuteText = "0" + m_nMinute;
		} else {
			minuteText = "" + m_nMinute;
		}
		paint.setTextSize(time_text_size);
		// CENTER stays in force for both the time and the date; the step branch sets it back to
		// LEFT.
		paint.setTextAlign(Paint.Align.CENTER);
		// The time is still bold from the typeface set for the percentage.
		canvas.drawText(clockText + minuteText, x_time_text, y_time_text, paint);

		paint.setTextSize(date_text_size);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		// Short weekday, day of month, month name; the zero-based Calendar month is passed
		// unchanged.
		canvas.drawText(Utils.getShortWeekdayName(m_nDow,context) + " " + m_nDay + " " + Utils.getMonthName(m_nMonth, context), x_date_text, y_date_text, paint);

		if (showStep) {
			// Same step arithmetic and color bands as the other layouts.
			long stepCount = CountStepService.stepCount - stepTotal.getTotalStep();
			int kalori = (int) (stepCount * 0.040);
			String stepColor;

			if (stepCount < 1000) {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24);
				stepColor = "#ffffff";
			} else if (stepCount < 6000) {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24_yellow);
				stepColor = "#FFE601";
			} else {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24_health);
				stepColor = "#53FF62";
			}
			paint.setColor(Color.parseColor(stepColor));
			canvas.drawBitmap(bitmap, null, new Rect(left_run_image, top_run_image, right_run_image, bottom_run_image), null);

			paint.setTextSize(step_text_size);
			// LEFT must be set again because CENTER is still active from the date. The typeface
			// stays NORMAL from the date line, since this branch does not set it.
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(stepCount + " " + context.getString(R.string.steps).toLowerCase(), step_x_point, bottom_run_image - 5, paint);

			bitmap = Utils.mGetfromAssets(context,"watch/stuff/ic_fire.png");
			canvas.drawBitmap(bitmap, null, new Rect(fireLeft_run_image, fireTop_run_image, fireRight_run_image, fireBottom_run_image), null);

			paint.setColor(Color.parseColor("#F44336"));
			canvas.drawText(kalori + " " + context.getString(R.string.calories_short), kal_x_point, fireBottom_run_image - 5, paint);
		}
	}

	/**
	 * Draws a short weekday and day of month at the top left, an earth image, a right-aligned
	 * time, the weather and battery icons, and optional steps. It reads no month. Text outside the
	 * step rows uses the caller's color.
	 */
	public static void drawDigitalLayout4(Context context, Canvas canvas, int color, Paint paint, boolean showStep, ItemStepTotal stepTotal) {
		Bitmap weather_icon = Utils.mGetfromAssets(context, "watch/stuff/partlycloudy_day.png");

		int day_text_size;
		int x_day_text;
		int y_day_text;

		int left_earth_image;
		int top_earth_image;
		int right_earth_image;
		int bottom_earth_image;

		int time_text_size;
		int x_time_text;
		int y_time_text;

		int left_weather_icon;
		int top_weather_icon;
		int right_weather_icon;
		int bottom_weather_icon;

		int left_battery_image;
		int top_battery_image;
		int right_battery_image;
		int bottom_battery_image;
		int percent_text_size;
		int x_percent_text;

		int left_run_image;
		int top_run_image;
		int right_run_image;
		int bottom_run_image;
		int step_text_size;
		int step_x_point;

		int fireLeft_run_image;
		int fireTop_run_image;
		int fireRight_run_image;
		int fireBottom_run_image;
		int kal_x_point;

		// Ids up to 2, id 3, and everything else select the three coordinate sets.
		if (color <= 2) {
			day_text_size = 44;
			x_day_text = 70;
			y_day_text = 270;

			// In the first set the earth image spans 96 to 352 wide and 286 to 542 tall, a 256
			// pixel square.
			left_earth_image = 96;
			top_earth_image = 286;
			right_earth_image = 352;
			bottom_earth_image = 542;

			// x_time_text is the right edge of the time, because RIGHT alignment is applied just
			// before it is drawn.
			time_text_size = 76;
			x_time_text = 356;
			y_time_text = 370;

			left_weather_icon = 286;
			top_weather_icon = 456;
			right_weather_icon = 342;
			bottom_weather_icon = 512;

			left_battery_image = 130;
			top_battery_image = 450;
			right_battery_image = 182;
			bottom_battery_image = 502;
			percent_text_size = 44;
			x_percent_text = 184;

			left_run_image = 120;
			top_run_image = 522;
			right_run_image = 168;
			bottom_run_image = 570;
			step_text_size = 36;
			step_x_point = 172;

			fireLeft_run_image = 120;
			fireTop_run_image = 570;
			fireRight_run_image = 168;
			fireBottom_run_image = 618;
			kal_x_point = 172;
		} else if (color == 3) {
			day_text_size = 31;
			x_day_text = 50;
			y_day_text = 193;

			left_earth_image = 69;
			top_earth_image = 204;
			right_earth_image = 251;
			bottom_earth_image = 387;

			time_text_size = 54;
			x_time_text = 254;
			y_time_text = 264;

			left_weather_icon = 204;
			top_weather_icon = 326;
			right_weather_icon = 244;
			bottom_weather_icon = 366;

			left_battery_image = 93;
			top_battery_image = 321;
			right_battery_image = 130;
			bottom_battery_image = 359;
			percent_text_size = 31;
			x_percent_text = 131;

			left_run_image = 86;
			top_run_image = 373;
			right_run_image = 120;
			bottom_run_image = 407;
			step_text_size = 26;
			step_x_point = 123;

			fireLeft_run_image = 86;
			fireTop_run_image = 407;
			fireRight_run_image = 120;
			fireBottom_run_image = 441;
			kal_x_point = 123;
		} else {
			day_text_size = 26;
			x_day_text = 41;
			y_day_text = 157;

			left_earth_image = 56;
			top_earth_image = 166;
			right_earth_image = 204;
			bottom_earth_image = 315;

			time_text_size = 44;
			x_time_text = 207;
			y_time_text = 215;

			left_weather_icon = 166;
			top_weather_icon = 265;
			right_weather_icon = 199;
			bottom_weather_icon = 298;

			left_battery_image = 76;
			top_battery_image = 262;
			right_battery_image = 106;
			bottom_battery_image = 292;
			percent_text_size = 26;
			x_percent_text = 107;

			left_run_image = 70;
			top_run_image = 303;
			right_run_image = 98;
			bottom_run_image = 331;
			step_text_size = 21;
			step_x_point = 100;

			fireLeft_run_image = 70;
			fireTop_run_image = 331;
			fireRight_run_image = 98;
			fireBottom_run_image = 359;
			kal_x_point = 100;
		}

		Calendar today = Calendar.getInstance();
		int m_nHour = today.get(Calendar.HOUR_OF_DAY);
		int m_nMinute = today.get(Calendar.MINUTE);
		int m_nDay = today.get(Calendar.DAY_OF_MONTH);
		int m_nDow = today.get(Calendar.DAY_OF_WEEK);
		// The day text uses whatever alignment the Paint holds at this point, LEFT for the new
		// Paint from renderWatchBitmap, so x_day_text is its left edge.
		paint.setTextSize(day_text_size);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// Only the short weekday and day of month are shown, e.g. weekday name, space, 9.
		canvas.drawText(Utils.getShortWeekdayName(m_nDow,context) + " " + m_nDay, x_day_text, y_day_text, paint);

		// Later draws cover earlier ones. The earth image is drawn after the day text; in the
		// first set the text baseline (270) lies above the image top (286).
		canvas.drawBitmap(Utils.mGetfromAssets(context, "watch/stuff/earth_crop.png"), null, new Rect(left_earth_image, top_earth_image, right_earth_image, bottom_earth_image), null);

		String clockText = (m_nHour < 10 ? "0" : "") + m_nHour + ":";
		String minuteText;
		if (m_nMinute < 10) {
			minuteText = "0" + m_nMinute;
		} else {
			minuteText = "" + m_nMinute;
		}
		// With RIGHT alignment the string ends at x_time_text and grows leftward, so "07:05" and
		// "23:59" share the same right edge.
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSize(time_text_size);
		canvas.drawText(clockText + minuteText, x_time_text, y_time_text, paint);

		// weather icon
		canvas.drawBitmap(weather_icon, null, new Rect(left_weather_icon, top_weather_icon, right_weather_icon, bottom_weather_icon), null);
		// The battery icon is a resource drawable, turned into a bitmap on each draw.
		Bitmap bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_battery_charging_full_16);
		canvas.drawBitmap(bitmap, null, new Rect(left_battery_image, top_battery_image, right_battery_image, bottom_battery_image), null);

		BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		int batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		paint.setTextSize(percent_text_size);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// LEFT must be set again; under the RIGHT alignment left by the time, the percentage would
		// end at x_percent_text and overlap the icon.
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(batteryLevel + "%", x_percent_text, bottom_battery_image - 6, paint);

		if (showStep) {
			// Same step arithmetic and color bands as the other layouts.
			long stepCount = CountStepService.stepCount - stepTotal.getTotalStep();
			int kalori = (int) (stepCount * 0.040);
			String stepColor;

			if (stepCount < 1000) {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24);
				stepColor = "#ffffff";
			} else if (stepCount < 6000) {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24_yellow);
				stepColor = "#FFE601";
			} else {
				bitmap = loadResourceBitmap(context, R.drawable.ic_baseline_directions_run_24_health);
				stepColor = "#53FF62";
			}
			paint.setColor(Color.parseColor(stepColor));
			canvas.drawBitmap(bitmap, null, new Rect(left_run_image, top_run_image, right_run_image, bottom_run_image), null);

			paint.setTextSize(step_text_size);
			paint.setTextAlign(Paint.Align.LEFT);
			// The step text is NORMAL, unlike the bold day, time and percentage.
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
			canvas.drawText(stepCount + " " + context.getString(R.string.steps).toLowerCase(), step_x_point, bottom_run_image - 5, paint);

			// The fire asset is loaded inline and drawn 48 pixels below the run icon in the first
			// set.
			canvas.drawBitmap(Utils.mGetfromAssets(context,"watch/stuff/ic_fire.png"), null, new Rect(fireLeft_run_image, fireTop_run_image, fireRight_run_image, fireBottom_run_image), null);

			paint.setColor(Color.parseColor("#F44336"));
			canvas.drawText(kalori + " " + context.getString(R.string.calories_short), kal_x_point, fireBottom_run_image - 5, paint);
		}
	}
	/**
	 * Turns a drawable resource into a new ARGB_8888 bitmap at the drawable's intrinsic size, so
	 * vector and other resource drawables can go through Canvas.drawBitmap like the asset bitmaps.
	 * A new bitmap is made on every call, and the layouts call this on every draw.
	 */
	public static Bitmap loadResourceBitmap(Context context, int resourceId) {
		Drawable temp = context.getResources().getDrawable(resourceId);
		Canvas localCanvas = new Canvas();
		// Bitmap.createBitmap rejects non-positive sizes, so the drawable must report a positive
		// intrinsic width and height. ARGB_8888 keeps the drawable's transparency.
		Bitmap bitmap = Bitmap.createBitmap(temp.getIntrinsicWidth(), temp.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		localCanvas.setBitmap(bitmap);
		// A drawable paints only inside its bounds, which start out empty; without setBounds
		// nothing would be drawn into the bitmap.
		temp.setBounds(0, 0, temp.getIntrinsicWidth(), temp.getIntrinsicHeight());
		temp.draw(localCanvas);
		return bitmap;
	}

	/**
	 * Builds the whole watch face. It picks the frame asset and canvas size from the watch color
	 * id, paints the frame, and then calls one layout chosen by the watch UI id. The bitmap it
	 * returns is new on every call.
	 */
	public static Bitmap renderWatchBitmap(Context context, ItemWidget itemWidget, ItemStepTotal stepTotal) {
		Bitmap bitmap;
		Canvas canvas;
		Paint paint;
		// The color id decides both the frame size here and, through the color parameter, which
		// coordinate set the layouts use.
		int whatviewColorID = itemWidget.getWatchColorId();
		String bitmapPath;
		// The step option is read once per render and passed to the layout as showStep.
		boolean isStep = Global.isOptionEnabled(context, "key_step_service");
		if (whatviewColorID == 0) {
			bitmapPath = "watch/apple_watch_type_1.png";
			// 448x800 must agree with the color up-to-2 coordinate set the layouts use for this
			// id.
			bitmap = Bitmap.createBitmap(448, 800, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			// A new anti-aliased Paint per render means the alignment, typeface and color a layout
			// leaves behind do not carry over to the next render.
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The frame asset is scaled to fill the whole bitmap and drawn first, so the layout's
			// text and icons paint over it.
			canvas.drawBitmap(Utils.mGetfromAssets(context, bitmapPath), null, new Rect(0, 0, 448, 800), null);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(40);
			// White becomes the text color for layouts 1, 3 and 4 outside their step rows, since
			// those methods do not set one there. The size of 40 is replaced by each layout before
			// its first drawText.
			paint.setColor(Color.WHITE);
			// UI ids 0, 1 and 2 choose layouts 1 to 3; any other value, including negative ones,
			// falls through to layout 4.
			if (itemWidget.getWatchUiId() == 0) {
				DigitalClockUtils.drawDigitalLayout1(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else if (itemWidget.getWatchUiId() == 1) {
				DigitalClockUtils.drawDigitalLayout2(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else if (itemWidget.getWatchUiId() == 2) {
				DigitalClockUtils.drawDigitalLayout3(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else {
				DigitalClockUtils.drawDigitalLayout4(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			}
		} else if (whatviewColorID == 1) {
			bitmapPath = "watch/apple_watch_type_2.png";
			// 449x800 uses the same coordinate set as id 0, since the layouts treat every color
			// value up to 2 alike.
			bitmap = Bitmap.createBitmap(449, 800, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawBitmap(Utils.mGetfromAssets(context, bitmapPath), null, new Rect(0, 0, 449, 800), null);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(40);
			paint.setColor(Color.WHITE);
			if (itemWidget.getWatchUiId() == 0) {
				DigitalClockUtils.drawDigitalLayout1(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else if (itemWidget.getWatchUiId() == 1) {
				DigitalClockUtils.drawDigitalLayout2(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else if (itemWidget.getWatchUiId() == 2) {
				DigitalClockUtils.drawDigitalLayout3(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else {
				DigitalClockUtils.drawDigitalLayout4(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			}
		} else if (whatviewColorID == 2) {
			bitmapPath = "watch/apple_watch_type_3.png";
			// 450x800, again drawn with the color up-to-2 coordinates.
			bitmap = Bitmap.createBitmap(450, 800, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawBitmap(Utils.mGetfromAssets(context, bitmapPath), null, new Rect(0, 0, 450, 800), null);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(40);
			paint.setColor(Color.WHITE);
			if (itemWidget.getWatchUiId() == 0) {
				DigitalClockUtils.drawDigitalLayout1(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else if (itemWidget.getWatchUiId() == 1) {
				DigitalClockUtils.drawDigitalLayout2(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else if (itemWidget.getWatchUiId() == 2) {
				DigitalClockUtils.drawDigitalLayout3(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else {
				DigitalClockUtils.drawDigitalLayout4(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			}
		}
		else if (whatviewColorID == 3) {
			bitmapPath = "watch/apple_watch_type_4.png";
			// 322x572 matches the color == 3 branch in each layout.
			bitmap = Bitmap.createBitmap(322, 572, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawBitmap(Utils.mGetfromAssets(context, bitmapPath), null, new Rect(0, 0, 322, 572), null);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(40);
			paint.setColor(Color.WHITE);
			if (itemWidget.getWatchUiId() == 0) {
				DigitalClockUtils.drawDigitalLayout1(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else if (itemWidget.getWatchUiId() == 1) {
				DigitalClockUtils.drawDigitalLayout2(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else if (itemWidget.getWatchUiId() == 2) {
				DigitalClockUtils.drawDigitalLayout3(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else {
				DigitalClockUtils.drawDigitalLayout4(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			}
		}  else {
			bitmapPath = "watch/apple_watch_type_5.png";
			// Any id other than 0 to 3 gets the 260x464 frame, which matches the final else branch
			// in each layout.
			bitmap = Bitmap.createBitmap(260, 464, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawBitmap(Utils.mGetfromAssets(context, bitmapPath), null, new Rect(0, 0, 260, 464), null);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(40);
			paint.setColor(Color.WHITE);
			if (itemWidget.getWatchUiId() == 0) {
				DigitalClockUtils.drawDigitalLayout1(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else if (itemWidget.getWatchUiId() == 1) {
				DigitalClockUtils.drawDigitalLayout2(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else if (itemWidget.getWatchUiId() == 2) {
				DigitalClockUtils.drawDigitalLayout3(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			} else {
				DigitalClockUtils.drawDigitalLayout4(context, canvas, whatviewColorID, paint, isStep, stepTotal);
			}
		}

		// The caller gets the finished bitmap. The Canvas and Paint built here are local and not
		// used after this method returns.
		return bitmap;
	}
}
