/*
 * Collects static date helpers: parsing fixed-pattern strings into Date or epoch milliseconds,
 * formatting dates through one shared formatter, turning a past instant into a Chinese "time ago"
 * label, and building a URI from parts. getTimeGap2 and getTimeGap3 first turn their timestamp
 * argument into text with TimeStamp2Date or TimeStamp3Date, then measure the gap. Every
 * pattern-based format call goes through getDate2Str, which reuses one SimpleDateFormat. The
 * instance side only reads asset files into strings, checking a static map by file name first.
 */
package com.almefen.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateFormatUtil
{
	/**
	 * Looked up by getFromAssets with the asset file name as key; a non-null entry is returned
	 * without opening the asset.
	 */
	private static Map dataMap = new HashMap();

	private static DateFormatUtil dataFormat = null;
	/**
	 * Shared by every getDate2Str call, which resets its pattern each time, so it must only be
	 * used inside that synchronized method.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

	private DateFormatUtil()
	{
	}

	public static DateFormatUtil getInstance()
	{
		if (dataFormat == null)
			dataFormat = new DateFormatUtil();
		return dataFormat;
	}

	/**
	 * Returns the whole asset as text decoded with the platform default charset; if opening or
	 * reading throws IOException, whatever bytes were read so far are returned, possibly an empty
	 * string.
	 */
	public String getFromAssets(Context context, String fileName)
	{

		if ((fileName != null) && (!(fileName.trim().equals(""))) && (dataMap.get(fileName) != null))
		{
			return (String) dataMap.get(fileName);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream is = null;
		try
		{
			is = context.getAssets().open(fileName);

			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int hasRead = 0;
			while ((hasRead = is.read(buffer)) != -1)
			{
				baos.write(buffer, 0, hasRead);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				baos.close();
				if (is != null)
				{
					is.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return baos.toString();
	}

	/**
	 * Returns null when the text does not fit the pattern; for example "…-14-30" at the end gives
	 * 14:30 local time.
	 */
	public static Date StringToDate(String dateStr)
	{
		String formatStr = "yyyy-MM-dd-HH-mm";
		DateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = null;
		try
		{
			date = sdf.parse(dateStr);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return date;
	}

	public static Date StringToDate1(String dateStr)
	{
		String formatStr = "yyyy-MM-dd HH:mm:ss";
		DateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = null;
		try
		{
			date = sdf.parse(dateStr);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return date;
	}

	public static Date StringToDate2(String dateStr)
	{
		String formatStr = "yyyy-MM";
		DateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = null;
		try
		{
			date = sdf.parse(dateStr);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return date;
	}

	public static Date StringToDate3(String dateStr)
	{
		String formatStr = "yyyy-MM-dd";
		DateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = null;
		try
		{
			date = sdf.parse(dateStr);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Returns epoch milliseconds, or 0 when parsing fails.
	 */
	public static Long getLongDate(String date)
	{

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long res = 0;
		try
		{
			Date d1 = sdf.parse(date);
			res = d1.getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Synchronized because applyPattern and format touch the shared formatter; two threads
	 * interleaving could format one date with the other caller's pattern.
	 */
	public static synchronized String getDate2Str(String format, Date date)
	{
		simpleDateFormat.applyPattern(format);
		return simpleDateFormat.format(date);
	}

	public static String getDate2All(Date date)
	{
		return getDate2Str("yyyyMMddHHmmss", date);
	}

	public static String getDate2MStr(Date date)
	{
		return getDate2Str("yyyy-MM-dd HH:mm", date);
	}

	public static String getTimeMStr(Date date)
	{
		return getDate2Str("HH:mm", date);
	}

	/**
	 * getMonth() counts from 0, so values below 10 use the unpadded month pattern.
	 */
	public static String getDate3Str(Date date)
	{
		String d = "";
		if (date.getMonth() < 10)
			d = getDate2Str("M月dd日", date);
		else
			d = getDate2Str("MM月dd日", date);
		return d;
	}

	public static String getDate4Str(Date date)
	{
		return getDate2Str("yyyy年MM月", date);
	}

	public static String getDate5MStr(Date date)
	{
		return getDate2Str("yyyy年MM月dd日", date);
	}

	public static String getDate5Str(Date date)
	{
		return getDate2Str("yyyy-MM-dd HH:mm:ss", date);
	}
	

	/**
	 * Gaps under a minute, including negative ones, read as one minute ago; months count as 30
	 * days and years as 360 days. Example: a 7500-second gap fails the first two tests, and 7500 /
	 * 3600 gives "2小时前". Returns null if either date fails to parse.
	 */
	public static String getTimeGap(String beginDate, Date now)
	{

		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String split = beginDate + ":00"; // 输入格式为yyyy-MM-dd HH:mm，这里补上秒
		// Formatting now and parsing it back drops its milliseconds, so both ends are compared at
		// whole-second precision.
		String endData = dfs.format(now);
		String gapTime = null;
		try
		{
			Date begin = dfs.parse(split);
			Date end = dfs.parse(endData);
			// Integer division truncates, so 59.9 seconds counts as 59.
			long between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒

			long diff = between;

			if (diff < 60)// 秒、分、时、天、月、年
			{
				gapTime = "1分钟前";
			}
			else if (diff >= 60 && diff < 3600)
			{
				gapTime = String.valueOf(between / 60) + "分钟前";// 除以60为了从秒转化为分钟
			}
			else if (diff >= 3600 && diff < 24 * 3600)
			{
				gapTime = String.valueOf(between / 3600) + "小时前";// 除以3600为了从秒转化为小时为单位
			}
			else if (diff >= 24 * 3600 && diff < 30 * 24 * 3600)
			{
				gapTime = String.valueOf(between / (24 * 3600)) + "天前";// 除以(24*3600)为了从秒转化为天为单位
			}
			else if (diff >= 30 * 24 * 3600 && diff < 12 * 30 * 24 * 3600)
			{
				gapTime = String.valueOf(between / (30 * 24 * 3600)) + "月前";
			}
			else
			{
				gapTime = String.valueOf(between / (12 * 30 * 24 * 3600)) + "年前";
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return gapTime;
	}
	
	/**
	 * Same buckets as getTimeGap, but beg is a Unix time in seconds; catching Exception also turns
	 * a non-numeric beg into a null result.
	 */
	public static String getTimeGap2(String beg, Date now)
	{
		String gapTime = null;
		try
		{
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String beginDate = TimeStamp2Date(beg);
			Date begin = dfs.parse(beginDate);
			String endData = dfs.format(now);
			Date end = dfs.parse(endData);
			long between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒

			long diff = between;

			if (diff < 60)// 秒、分、时、天、月、年
			{
				gapTime = "1分钟前";
			}
			else if (diff >= 60 && diff < 3600)
			{
				gapTime = String.valueOf(between / 60) + "分钟前";// 除以60为了从秒转化为分钟
			}
			else if (diff >= 3600 && diff < 24 * 3600)
			{
				gapTime = String.valueOf(between / 3600) + "小时前";// 除以3600为了从秒转化为小时为单位
			}
			else if (diff >= 24 * 3600 && diff < 30 * 24 * 3600)
			{
				gapTime = String.valueOf(between / (24 * 3600)) + "天前";// 除以(24*3600)为了从秒转化为天为单位
			}
			else if (diff >= 30 * 24 * 3600 && diff < 12 * 30 * 24 * 3600)
			{
				gapTime = String.valueOf(between / (30 * 24 * 3600)) + "月前";
			}
			else
			{
				gapTime = String.valueOf(between / (12 * 30 * 24 * 3600)) + "年前";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return gapTime;
	}
	
	/**
	 * Same as getTimeGap2 except beg is taken as milliseconds via TimeStamp3Date.
	 */
	public static String getTimeGap3(String beg, Date now)
	{
		String gapTime = null;
		try
		{
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String beginDate = TimeStamp3Date(beg);
			Date begin = dfs.parse(beginDate);
			String endData = dfs.format(now);
			Date end = dfs.parse(endData);
			long between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒

			long diff = between;

			if (diff < 60)// 秒、分、时、天、月、年
			{
				gapTime = "1分钟前";
			}
			else if (diff >= 60 && diff < 3600)
			{
				gapTime = String.valueOf(between / 60) + "分钟前";// 除以60为了从秒转化为分钟
			}
			else if (diff >= 3600 && diff < 24 * 3600)
			{
				gapTime = String.valueOf(between / 3600) + "小时前";// 除以3600为了从秒转化为小时为单位
			}
			else if (diff >= 24 * 3600 && diff < 30 * 24 * 3600)
			{
				gapTime = String.valueOf(between / (24 * 3600)) + "天前";// 除以(24*3600)为了从秒转化为天为单位
			}
			else if (diff >= 30 * 24 * 3600 && diff < 12 * 30 * 24 * 3600)
			{
				gapTime = String.valueOf(between / (30 * 24 * 3600)) + "月前";
			}
			else
			{
				gapTime = String.valueOf(between / (12 * 30 * 24 * 3600)) + "年前";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return gapTime;
	}
	
	/**
	 * Multiplies seconds by 1000 before building the Date; for example "60" becomes 60000 ms, one
	 * minute after the epoch, shown in the default time zone. Throws NumberFormatException for
	 * non-numeric input.
	 */
	public static String TimeStamp2Date(String timestampString){  
		String formats = "yyyy-MM-dd HH:mm:ss";
		Long timestamp = Long.parseLong(timestampString) * 1000;  
		return new SimpleDateFormat(formats).format(new Date(timestamp));  
	} 
	
	/**
	 * Takes the value as milliseconds already, so no scaling is applied.
	 */
	public static String TimeStamp3Date(String timeString){
		String formats = "yyyy-MM-dd HH:mm:ss";
		Long timestamp = Long.parseLong(timeString);  
		return new SimpleDateFormat(formats).format(new Date(timestamp));  
	}

	/**
	 * Joins the parts as given, without escaping, and lets the URI constructor reject invalid text
	 * with URISyntaxException.
	 */
	public static URI CustomCreateURI(String scheme, String host, int port, String path, String query, String fragment) throws URISyntaxException
    {
        StringBuilder buffer = new StringBuilder();
        // Scheme and port are only written when a host is present; a port of zero or less is left
        // out.
        if(host != null)
        {
            if(scheme != null)
            {
                buffer.append(scheme);
                buffer.append("://");
            }
            buffer.append(host);
            if(port > 0)
            {
                buffer.append(':');
                buffer.append(port);
            }
        }
        // Example: with scheme and host null, path "/p" and query "a=1" produce "/p?a=1".
        if(path != null)
            buffer.append(path);
        if(query != null)
        {
            buffer.append('?');
            buffer.append(query);
        }
        if(fragment != null)
        {
            buffer.append('#');
            buffer.append(fragment);
        }
        return new URI(buffer.toString());
    }
	
}
