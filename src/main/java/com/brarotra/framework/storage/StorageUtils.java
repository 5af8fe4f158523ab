package com.brarotra.framework.storage;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class StorageUtils
{
	private StorageUtils()
	{
	}

	public static boolean isExternalStorageAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return the file at the path, or null if there is none
	 */
	public static File getExistingFile(String path)
	{
		File file = new File(path);
		return file.exists() ? file : null;
	}

	/**
	 * Creates the file, and the folders above it, if missing.
	 * 
	 * @return the file, or null if it could not be created
	 */
	public static File createFile(String path)
	{
		File file = new File(path);
		try
		{
			File parent = file.getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs())
				return null;
			if (!file.exists() && !file.createNewFile())
				return null;
			return file;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Reads one Java-serialized object, as writeObject wrote it.
	 * 
	 * @param zipped whether the file is GZIP-compressed
	 * @return the object, or null if the file cannot be read
	 */
	public static Object readObject(File file, boolean zipped)
	{
		InputStream input = null;
		ObjectInputStream ois = null;
		try
		{
			input = new BufferedInputStream(new FileInputStream(file));
			if (zipped)
				input = new GZIPInputStream(input);
			ois = new ObjectInputStream(input);
			return ois.readObject();
		}
		catch (IOException e)
		{
			return null;
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
		finally
		{
			close(ois);
			close(input);
		}
	}

	/**
	 * Writes the object, Java-serialized, over the file's content; nothing on failure.
	 * 
	 * @param zipped whether to GZIP-compress the file
	 */
	public static void writeObject(File file, Object object, boolean zipped)
	{
		OutputStream output = null;
		ObjectOutputStream oos = null;
		try
		{
			output = new BufferedOutputStream(new FileOutputStream(file));
			if (zipped)
				output = new GZIPOutputStream(output);
			oos = new ObjectOutputStream(output);
			oos.writeObject(object);
		}
		catch (IOException e)
		{
		}
		finally
		{
			close(oos);
			close(output);
		}
	}

	private static void close(Closeable stream)
	{
		try
		{
			if (stream != null)
				stream.close();
		}
		catch (IOException e)
		{
		}
	}
}
