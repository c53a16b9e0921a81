/*
 * Lets a developer unlock hidden tools by entering a sequence of left/right keys, and exports log
 * files for sharing. scanAndLaunchDevConsoleAction passes the entered keys to
 * checkDevConsoleUnlockCombination, which compares the most recent keys against the two
 * combination arrays. A match either opens the developer settings screen or runs
 * exportLogbackAppLogs with the "Today's Logs" label. Both export methods write a file under the
 * app's external files directory, then offer it through an ACTION_SEND chooser.
 */
package com.dralatix.developer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class QMDeveloperTools {
	
	/**
	 * These are the export choices for exportLogbackAppLogs. Callers pass the label string rather
	 * than the constant, so the label text is the value matched there.
	 */
	public enum DEV_LOG_OPTIONS {
		All_Logs("All Logs"),
		Todays_Logs("Today's Logs");
		
		private String label;
		
		DEV_LOG_OPTIONS(String label){
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}
	}
	
	/**
	 * Add a new key to one of the lists below, in the position that you want it
	 */
	public enum DEV_CONSOLE_KEYS {
		left,
		right
	}
	/**
	 * Default list UNLOCK_COMBINATION
	 */
	public static DEV_CONSOLE_KEYS[] DEV_CONSOLE_UNLOCK_COMBINATION = new QMDeveloperTools.DEV_CONSOLE_KEYS[] {
		DEV_CONSOLE_KEYS.left,		
		DEV_CONSOLE_KEYS.right,
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.right,
		DEV_CONSOLE_KEYS.left,		
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.right,
	};
	
	/**
	 * Default list AutoLogExport
	 */
	public static DEV_CONSOLE_KEYS[] DEV_AUTO_LOG_EXPORT_UNLOCK_COMBINATION = new QMDeveloperTools.DEV_CONSOLE_KEYS[] {
		DEV_CONSOLE_KEYS.left,		
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.left,
		DEV_CONSOLE_KEYS.right, 
		DEV_CONSOLE_KEYS.right,		
		DEV_CONSOLE_KEYS.right
	}; 
		
	
	/**
	 * Zips logs from the logs folder under the external files directory and offers the zip for
	 * sending with the subject "Log file for <AppName>-<appId>". selectedOption must equal a
	 * DEV_LOG_OPTIONS label: "All Logs" zips the whole directory, "Today's Logs" zips the newest
	 * files, and any other string takes the error branch.
	 */
	public static void exportLogbackAppLogs(Context context, QMContext qmContext, String selectedOption, String appId) {
		String appName = context.getString(R.string.AppName);
		File logDirectory = new File(IOUtility.getExternalFilesDir(context).getPath() + 
				"/DralaTix//logs/");
		final File logFile;
		
		if(DEV_LOG_OPTIONS.All_Logs.getLabel().equals(selectedOption)){
			
			// The archive is written inside the same logs directory, which is why the Today's Logs
			// filter below leaves out both zip names.
			logFile = new File(logDirectory, "All_Logs.zip");
			IOUtility.zipAllFilesInDirectory(logDirectory, logFile);
			
		}else if(DEV_LOG_OPTIONS.Todays_Logs.getLabel().equals(selectedOption)){
			
			File[] directoryFiles = logDirectory.listFiles(new FileFilter() {
				@Override
				public boolean accept(File f) {
					return !f.getName().equals("Todays_Logs.zip") && !f.getName().equals("All_Logs.zip");
				}
			});
			
			// Sorts newest first by comparing f2 against f1, so a file modified at time 200 comes
			// before one modified at 100.
			Arrays.sort(directoryFiles, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			});
			
			// Takes up to the two most recently modified files, whatever their dates, leaving out
			// the zips written by earlier exports.
			File[] logsToZip = Arrays.copyOf(directoryFiles, Math.min(2, directoryFiles.length));
			logFile = new File(logDirectory, "Todays_Logs.zip");
			IOUtility.zipFile(logsToZip, logFile);
			
		} else{
			QL.with(qmContext, context).e("Illegal Option: " + selectedOption + " is selected");
			logFile = null;
		}

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context,
					IOUtility.getFileProviderAutority(context),
					logFile);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.parse("file://" + logFile.getAbsolutePath());
		}
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Log file for " + appName + "-" + appId);
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		QL.with(qmContext, context).i("Log file Path = " + uri);
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		// The toast appears as soon as the chooser is started, before the user picks a target or
		// sends anything.
		ActivityUtility.showShortToastMessage(context, "Logs exported!");

	}

	/**
	 * Dumps the current logcat buffer into
	 * <externalFiles>/DralaTix/<AppName><appId>/logcat.txt, with spaces replaced by
	 * underscores, and offers it for sharing.
	 */
	public static void exportSystemLogs(Context context, QMContext qmContext, String appId) {
		String appName = context.getString(R.string.AppName);
		String exportLogPath = IOUtility.getExternalFilesDir(context).getPath() +
				"/DralaTix/" + appName + appId;
		// Spaces become underscores, so an app name "My App" with appId 7 gives the folder
		// My_App7.
		exportLogPath = exportLogPath.replace(" ", "_");
		final File logFile;
		File logDirectory = new File(exportLogPath);
		logDirectory.mkdirs();
		logFile = new File(logDirectory, "logcat.txt");

		// An existing dump is deleted and a missing one is created. Either way, the
		// FileOutputStream below opens the file empty, so no earlier content survives.
		if (logFile.exists()) {
			logFile.delete();
		}
		else {
			try {
				logFile.createNewFile();
			} catch (Exception e) {
				QL.with(qmContext, context).e("Could not create file at " + logFile.getAbsolutePath(), e);
				return;
			}
		}

		Process process;
		try {
			// "-d" makes logcat print the current buffer and exit, so the read loop ends. "-v
			// threadtime" adds date, time and process and thread ids to each line, and "*:D" keeps
			// debug level and above from every tag.
			process = Runtime.getRuntime().exec("logcat -d -v threadtime *:D");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			FileOutputStream fileOutputStream = new FileOutputStream(logFile);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// The newline is added back because readLine strips line terminators.
				outputStreamWriter.write(line + "\n");
			}
			outputStreamWriter.flush();
			outputStreamWriter.close();
		} catch (Exception e) {
			// Any failure while running logcat or writing returns before the share intent, so no
			// chooser is shown.
			QL.with(qmContext, context).e("Could not write logs to file at " + logFile.getAbsolutePath(), e);
			return;
		}

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context,
					IOUtility.getFileProviderAutority(context),
					logFile);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.parse("file://" + logFile.getAbsolutePath());
		}
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Log file for " + appName + "-" + appId);
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		QL.with(qmContext, context).i("Log file Path = " + uri);
		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		ActivityUtility.showShortToastMessage(context, "Logs exported!");
	}
	
	public enum DEV_CONSOLE_ACTIONS {
		showDevTools,
		exportLogsAuto
	}
	/**
	 * Walks backward from the last entered key and checks both combinations at once. Each
	 * combination keeps an index that moves down from its last key and a flag that turns false at
	 * its first mismatch. A combination counts only if its flag is still true and its index
	 * reached -1, meaning the last N keys equal it exactly. For example,
	 * right,left,left,left,right,right,right fails the console combination at the second key from
	 * the end but matches all six auto-export keys, giving exportLogsAuto. A list too short for
	 * either combination, such as an empty one, gives null.
	 */
	private static DEV_CONSOLE_ACTIONS checkDevConsoleUnlockCombination(ArrayList<DEV_CONSOLE_KEYS> devConsoleCombination){
		int devConsoleUnlockCombinationListIndex = DEV_CONSOLE_UNLOCK_COMBINATION.length-1;
		int autoLogExportUnlockCombinationListIndex = DEV_AUTO_LOG_EXPORT_UNLOCK_COMBINATION.length-1;
		int currentKeyInScannedList = devConsoleCombination.size()-1;
		
		boolean getConsoleUnlockCombination = true;
		boolean getAutoLogExportUnlockCombination = true;
		
		// The loop stops when the keys run out, when the console combination is fully matched, or
		// when both flags are false.
		while(currentKeyInScannedList > -1 && devConsoleUnlockCombinationListIndex > -1 && thisOrThis(getConsoleUnlockCombination,getAutoLogExportUnlockCombination)){
			if(!DEV_CONSOLE_UNLOCK_COMBINATION[devConsoleUnlockCombinationListIndex].equals(devConsoleCombination.get(currentKeyInScannedList))){
				getConsoleUnlockCombination = false;
			}else{
				--devConsoleUnlockCombinationListIndex;
			}
			// the auto export combination may already be fully matched
			if(autoLogExportUnlockCombinationListIndex > -1){
				if(!DEV_AUTO_LOG_EXPORT_UNLOCK_COMBINATION[autoLogExportUnlockCombinationListIndex].equals(devConsoleCombination.get(currentKeyInScannedList))){
					getAutoLogExportUnlockCombination = false;
				}else{
					--autoLogExportUnlockCombinationListIndex;
				}
			}
			--currentKeyInScannedList;
		}
		
		// The console action is checked first, so it wins if both conditions hold.
		boolean openDevConsole = getConsoleUnlockCombination &&	devConsoleUnlockCombinationListIndex == -1 ? true : false;
		boolean enableDevAutoExportLogs = getAutoLogExportUnlockCombination && autoLogExportUnlockCombinationListIndex == -1 ? true : false;
		
		if(openDevConsole){
			return DEV_CONSOLE_ACTIONS.showDevTools;
		}else if(enableDevAutoExportLogs){
			return DEV_CONSOLE_ACTIONS.exportLogsAuto;
		}else{
			return null;
		}
	}

	/**
	 * Returns true if any argument is true, and false when no arguments are given.
	 */
	private static boolean thisOrThis(boolean... conditions){
		boolean thisOrThis = false;
		for(boolean condition:conditions){
			thisOrThis = thisOrThis | condition;
		}
		return thisOrThis;
	}
	
	public static boolean scanAndLaunchDevConsoleAction(Context context,ArrayList<DEV_CONSOLE_KEYS> devConsoleCombination, QMQuickEvent quickEvent){
		DEV_CONSOLE_ACTIONS action = checkDevConsoleUnlockCombination(devConsoleCombination);
		if(action==null){
			return false;
		}
		switch (action) {
			case exportLogsAuto:
				// The auto action always exports with the "Today's Logs" label, using the event's
				// QMContext and appId.
				exportLogbackAppLogs(context,quickEvent.getQMContext(),DEV_LOG_OPTIONS.Todays_Logs.getLabel(),quickEvent.getAppId());
				return true;
			case showDevTools:
				Bundle b = new Bundle();			
				// The settings activity receives the event's appId under the key "snapEventAppId".
				b.putString("snapEventAppId", quickEvent.getAppId());	
				Intent i = new Intent(context, QMDeveloperSettingsFragmentActivity.class);		
				i.putExtras(b);		
				context.startActivity(i);		
				return true;
			default:
				break;
		}
		return false;
	}
}
