/*
 * Runs a single HTTP request on its own thread and hands the outcome to an Android Handler as a
 * Bundle. A caller constructs it with a Handler and calls one of fetch, post or sendPost, which
 * stores a Task and starts the thread; run() then executes that Task. The Bundle's "response" key
 * holds what the ResponseReader read from a 200 reply. It holds "NoConnection" for any other
 * status code, or "OutOfService" when I/O fails or the reader reports failure. cancel() stops the
 * result from being delivered.
 */
package com.brarotra.framework.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RequestThread extends Thread
{
	/**
	 * Reader used by post(); it returns the reply body as text.
	 */
	public static StringResponseReader defaultReader = new StringResponseReader();

	private static interface Task
	{
		public void execute();
	}

	private final Handler handler;
	private volatile boolean cancelled;
	/**
	 * Set by fetch or sendPost just before start(); if it is still null, run() does nothing.
	 */
	private Task task;

	public RequestThread(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * No message is sent without a handler or after cancel(); exceptions raised while sending are
	 * dropped, so the thread simply ends.
	 */
	private void sendResult(Bundle bundle)
	{
		try
		{
			if (handler != null && !cancelled)
			{
				Message message = handler.obtainMessage();
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
		catch (Exception e)
		{
			
		}
	}

	private void performGet(String url, ResponseReader reader)
	{
		boolean noConnection = false;
		boolean outOfService = false;
		HttpURLConnection conn = null;
		Bundle bundle = new Bundle();
		try
		{
			conn = (HttpURLConnection)(new URL(url)).openConnection();
			// Connecting may take up to 10 seconds; a timeout is an IOException and so ends up as
			// OutOfService.
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.connect();

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				if (!reader.read(conn.getInputStream(), bundle))
					outOfService = true;
			}
			else
			{
				noConnection = true;
			}
		}
		catch (IOException e)
		{
			outOfService = true;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
		// At most one flag can be set: noConnection comes only from a non-200 code, and
		// outOfService from an exception or a failed read.
		if (noConnection)
			bundle.putString("response", "NoConnection");
		if (outOfService)
			bundle.putString("response", "OutOfService");
		sendResult(bundle);
	}

	private void performPost(String url, Object content, ResponseReader reader)
	{
		boolean noConnection = false;
		boolean outOfService = false;
		HttpURLConnection conn = null;
		Bundle bundle = new Bundle();
		try
		{
			conn = (HttpURLConnection)(new URL(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-type", "application/x-java-serialized-object");
			conn.connect();
			// The serialized body has to be written and closed before getResponseCode(), which
			// completes the request and waits for the reply.
			ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
			out.writeObject(content);
			out.flush();
			out.close();
	
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				if (!reader.read(conn.getInputStream(), bundle))
					outOfService = true;
			}
			else
			{
				noConnection = true;
			}

		}
		catch (IOException ioException)
		{
			outOfService = true;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
		if (noConnection)
			bundle.putString("response", "NoConnection");
		if (outOfService)
			bundle.putString("response", "OutOfService");
		sendResult(bundle);
	}

	public void cancel()
	{
		// The flag is volatile, so the request thread sees it when sendResult checks it.
		cancelled = true;
		interrupt();
	}

	public void fetch(final String url, final ResponseReader reader)
	{
		task = new Task()
		{
			public void execute()
			{
				performGet(url, reader);
			}
		};
		// Thread.start() may run only once, so each instance serves a single request; a second
		// fetch or post throws IllegalThreadStateException.
		start();
	}

	public void post(String url, Object content)
	{
		sendPost(url, content, defaultReader);
	}

	public void sendPost(final String url, final Object content, final ResponseReader reader)
	{
		task = new Task()
		{
			public void execute()
			{
				performPost(url, content, reader);
			}
		};
		start();
	}

	@Override
	public void run()
	{
		if (task != null)
			task.execute();
	}

	public static class ObjectResponseReader implements ResponseReader
	{
		/**
		 * Holds fully qualified names as returned by Class.getName().
		 */
		private final List<String> accepted = new ArrayList<String>();

		/**
		 * Only the given classes are read from a response; an array needs its own array class.
		 */
		public ObjectResponseReader(Class<?>... accepted)
		{
			for (Class<?> type : accepted)
				this.accepted.add(type.getName());
		}

		public boolean read(InputStream input, Bundle bundle)
		{
			try
			{
				ObjectInputStream objectInput = new ObjectInputStream(input)
				{
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
					{
						// Called for every class written in the stream, superclasses included, so
						// every class must be listed. An ArrayList of Integer needs
						// java.util.ArrayList, java.lang.Integer and java.lang.Number. A rejected
						// class throws InvalidClassException, read returns false, and the caller
						// reports OutOfService.
						if (!accepted.contains(desc.getName()))
							throw new InvalidClassException(desc.getName(), "not accepted in a response");
						return super.resolveClass(desc);
					}
				};
				bundle.putSerializable("response", (Serializable)objectInput.readObject());
				return true;
			}
			catch (ClassNotFoundException e)
			{
			}
			catch (IOException e)
			{
			}
			return false;
		}
	}

	public static class StringResponseReader implements ResponseReader
	{
		public boolean read(InputStream input, Bundle bundle)
		{
			try
			{
				StringBuilder response = new StringBuilder();
				if (input != null)
				{
					// A '\n' is appended after each line, so "a\r\nb" becomes "a\nb\n"; a null
					// stream gives an empty string.
					BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
					String line = null;
					while ((line = reader.readLine()) != null)
					{
						response.append(line).append('\n');
					}
				}
				bundle.putString("response", response.toString());
				return true;
			}
			catch (IOException e)
			{
			}
			return false;
		}
	}

	public static interface ResponseReader
	{
		/**
		 * Returns false on failure, which the request methods turn into OutOfService.
		 */
		public boolean read(InputStream inputStream, Bundle bundle);
	}

}
