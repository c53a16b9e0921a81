package com.drabevan.reactor.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Provides a per-installation id kept in a file in the app's private files directory and cached
 * for the life of the process.
 */
public class DeviceId
{
	/******** Members ********/
	
	/** Cached device ID */
	private static String cachedDeviceId;
	
	
	/******** Getters ********/
	
	/**
	 * Retrieves device id
	 * @return
	 */
	public static synchronized String getDeviceId(Context context, CoreModuleConfig moduleConfig)
	{
		// Return configured device id first
		
		if (moduleConfig.getDeviceId() != null)
		{
			// A configured id bypasses both the cache and the file, and is never written to them.
			return moduleConfig.getDeviceId().toString();
		}
		
		// Create UUID from file if not cached
		
		if (cachedDeviceId == null)
		{
			// synchronized on the class, so concurrent first calls cannot both create the file.
			try 
			{
				// Check if file exists
				
				File idFile = new File(context.getFilesDir(), "DeviceId");
				
				// The file is written only once; after that the stored id is reused across
				// launches.
				if (idFile.exists() == false)
				{
					// Otherwise, generate new ID and write to file
					
					String uuid = UUID.randomUUID().toString();

					writeDeviceIdFile(idFile, uuid);
				}
				
				// Read ID from file
				
				cachedDeviceId = readDeviceIdFile(idFile);
			}
			catch(Exception e)
			{
				// Any IO failure becomes unchecked, so getDeviceId never returns null from this
				// path.
				throw new RuntimeException(e);
			}			
		}
		
		return cachedDeviceId;		
	}


	/**
	 * Reads the device ID file
	 * @param file
	 * @throws IOException
	 */
	private static String readDeviceIdFile(File file) throws IOException
	{
		RandomAccessFile idFile = new RandomAccessFile(file, "r");
		// The whole file is read; its length is assumed to fit in an int.
		byte[] bytes = new byte[(int) idFile.length()];
		idFile.readFully(bytes);
		idFile.close();
		
		// Bytes are decoded with the platform default charset, matching the encoding used in
		// writeDeviceIdFile.
		return new String(bytes);
	}
	
	/**
	 * Writes the device ID to the file
	 * @param file
	 * @param uuid
	 * @throws IOException
	 */
	private static void writeDeviceIdFile(File file, String uuid) throws IOException
	{
		FileOutputStream idFile = new FileOutputStream(file);			
		// If write throws, the stream is not closed.
		idFile.write(uuid.getBytes());
		idFile.close();
	}
}
