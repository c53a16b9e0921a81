/*
 * Gives the app install a stable random identifier. The first lookup in a process writes a random
 * UUID to a private file if none exists, then reads it back and caches it in a static field shared
 * by all instances. getFullId returns the stored text; getId drops its hyphens.
 */
package com.dralatix.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
	
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	private synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				// A failure leaves sID null, so the next call tries the file again.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation)
			throws IOException {
		String str; 
		RandomAccessFile f = null;
		try {
			f = new RandomAccessFile(installation, "r");
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			str = new String(bytes);
		} finally {
			if (null != f) {
				f.close();
			}
		}
		
		return str; 
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(installation);
			String id = UUID.randomUUID().toString();
			out.write(id.getBytes());
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	public String getId(Context context) {
		String id = id(context);
		// A UUID's 36 characters, in groups of 8-4-4-4-12, become 32 hex characters.
		String shortId = id.replace("-", "");
		return shortId;
	}
	
	public String getFullId(Context context) {
		return id(context);
	}

}
