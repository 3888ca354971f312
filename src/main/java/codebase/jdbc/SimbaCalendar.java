/*
 * Shifts a date, time or timestamp so that its fields in the JVM default zone read as the instant
 * reads in the calendar's zone. It does this by formatting the value in the calendar's zone and
 * parsing the text back with valueOf. A null value or calendar returns the value itself.
 */
package codebase.jdbc;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SimbaCalendar
{
	// the fields of the instant x as the calendar's time zone shows them
	private static String inZone(java.util.Date x, Calendar cal, String szFormat)
	{
		SimpleDateFormat format = new SimpleDateFormat(szFormat);
		format.setTimeZone(cal.getTimeZone());
		return format.format(x);
	}

	public static Date getDatabaseDate(Date x, Calendar cal)
	{
		return (x == null || cal == null) ? x : Date.valueOf(inZone(x, cal, "yyyy-MM-dd"));
	}

	public static Time getDatabaseTime(Time x, Calendar cal)
	{
		return (x == null || cal == null) ? x : Time.valueOf(inZone(x, cal, "HH:mm:ss"));
	}

	public static Timestamp getDatabaseTimestamp(Timestamp x, Calendar cal)
	{
		if (x == null || cal == null)
			return x;
		// The format drops fractions of a second, so the nanos are copied back.
		Timestamp ts = Timestamp.valueOf(inZone(x, cal, "yyyy-MM-dd HH:mm:ss"));
		ts.setNanos(x.getNanos());
		return ts;
	}
}
