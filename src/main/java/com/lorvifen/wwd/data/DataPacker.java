package com.lorvifen.wwd.data;

import java.util.Calendar;
import java.util.Locale;

/**
 * Hex and frame helpers for the wristband link, and the pedometer and sleep arithmetic.
 * Every frame to the wristband is 8 bytes, the first byte the command; unused bytes are 00.
 */
public class DataPacker {

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}

	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	/**
	 * Time sync: F4, year - 2000, month (1-12), day, hour, minute, second, day of week (1 = Sunday).
	 */
	public static String buildTimeSync() {
		Calendar c = Calendar.getInstance();
		return bytesToHex(new byte[] { (byte) 0xF4, (byte) (c.get(Calendar.YEAR) - 2000),
				(byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
				(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
				(byte) c.get(Calendar.SECOND), (byte) c.get(Calendar.DAY_OF_WEEK) });
	}

	/** One axis of an F8 frame: 4 hex characters, a signed 16-bit value. */
	public static int parseAxisValue(String hex) {
		return (short) Integer.parseInt(hex, 16);
	}

	/** The sleep value is the length of the acceleration vector. */
	public static double computeSleepValue(int x, int y, int z) {
		return Math.sqrt((double) x * x + (double) y * y + (double) z * z);
	}

	/** The minute of the day, 0 to 1439. */
	public static int getCurrentMinute() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/**
	 * Weather: FB, weather code (0 sunny, 1 cloudy, 2 overcast, 3 rain, 4 snow, 5 fog, FF other),
	 * temperature in degrees Celsius as a signed byte (7F when unknown).
	 */
	public static byte[] packWeather(String weather, String temp) {
		String[] words = { "晴", "多云", "阴", "雨", "雪", "雾" };
		int code = 0xFF;
		for (int i = words.length - 1; i >= 0 && code == 0xFF; i--)
			if (weather != null && weather.contains(words[i]))
				code = i;
		int degrees = 0x7F;
		String digits = temp == null ? "" : temp.replaceAll("[^0-9.-]", "");
		if (digits.matches("-?\\d+(\\.\\d+)?"))
			degrees = (int) Math.round(Double.parseDouble(digits));
		return new byte[] { (byte) 0xFB, (byte) code, (byte) degrees, 0, 0, 0, 0, 0 };
	}

	/** Missed calls and unread messages: F2, missed calls, unread messages (each at most 255). */
	public static byte[] packCallSmsCount(int missedCalls, int unreadSms) {
		return new byte[] { (byte) 0xF2, (byte) Math.min(missedCalls, 255),
				(byte) Math.min(unreadSms, 255), 0, 0, 0, 0, 0 };
	}

	/**
	 * Reminder: F1, the kind as 8 flag bits ("10000000" call, "00100000" message, "00001000" low
	 * battery), then the last 12 digits of the number in BCD (6 bytes, zeros in front).
	 */
	public static byte[] packReminder(String flags, String number) {
		String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
		digits = "000000000000" + digits;
		return hexToBytes(String.format("F1%02X", Integer.parseInt(flags, 2))
				+ digits.substring(digits.length() - 12));
	}

	/** A chronometer text, "MM:SS" or "H:MM:SS", in milliseconds. */
	public static long parseTime(String time) {
		long seconds = 0;
		for (String part : time.trim().split(":"))
			seconds = seconds * 60 + Long.parseLong(part.trim());
		return seconds * 1000;
	}

	/** Milliseconds as a chronometer shows them: "MM:SS", or "H:MM:SS" from an hour on. */
	public static String formatTime(long millis) {
		long seconds = millis / 1000;
		if (seconds >= 3600)
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Steps as a whole percentage of the target; 0 when there is no target. */
	public static int calculatePercent(String steps, String target) {
		long goal = Long.parseLong(target);
		return goal <= 0 ? 0 : (int) (Long.parseLong(steps) * 100 / goal);
	}

	/** Kilometres walked, with a stride of 0.45 of the height in centimetres; two decimals. */
	public static String calculateDistance(String height, String steps) {
		double km = Double.parseDouble(height) * 0.45 / 100 * Long.parseLong(steps) / 1000;
		return String.format(Locale.US, "%.2f", km);
	}

	/** Kilometres an hour over the given milliseconds; two decimals. */
	public static double calculateSpeed(double millis, double km) {
		return Math.round(km / (millis / 3600000) * 100) / 100.0;
	}

	/** Kilocalories of walking: 1.036 kcal per kilogram and kilometre; one decimal. */
	public static double calculateEnergy(int steps, double height, double weight, double millis) {
		double km = height * 0.45 / 100 * steps / 1000;
		return Math.round(weight * km * 1.036 * 10) / 10.0;
	}

	/** The chart's y range for the largest count: the next multiple of 50 above it, at least 50. */
	public static int calcMaxValue(int max) {
		return (Math.max(max, 0) / 50 + 1) * 50;
	}
}
