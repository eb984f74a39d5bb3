/*
 * Writes and reads whole UTF-8 text files in the app's private file storage. Failures are reported
 * as false or "" instead of as exceptions.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PrivateFileIo
{

	public static boolean writeFile(Context context, String fileName, String str)
	{
		// Null or empty text, or an empty file name, returns false. MODE_PRIVATE replaces any
		// earlier content rather than appending to it.
		if (str==null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(str))
		{
			return false;
		}
		FileOutputStream outputStream = null;
		try
		{
			outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			outputStream.write(str.getBytes("utf-8"));
			outputStream.flush();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			StreamCloser.closeQuietly(outputStream);
		}
		return false;
	}

	public static String readFile(Context context, String fileName)
	{
		if (context==null || TextUtils.isEmpty(fileName))
		{
			// openFileInput throws when the file does not exist, so a missing file, an empty file
			// and any read error all return "".
			return "";
		}
		ByteArrayOutputStream ret = new ByteArrayOutputStream();
		FileInputStream in = null;
		try
		{
			in = context.openFileInput(fileName);
			byte[] buf = new byte[512];
			int actualLength = 0;
			while ((actualLength = in.read(buf)) > -1)
			{
				ret.write(buf, 0, actualLength);
			}
			return ret.toString("utf-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			StreamCloser.closeQuietly(in);
		}
		return "";
	}
}
