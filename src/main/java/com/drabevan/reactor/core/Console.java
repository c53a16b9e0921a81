/*
 * Keeps a fixed-length ring buffer of recent log lines, each also logged through Android's verbose
 * log. The static currentConsole, created with 200 slots, is the buffer the static println methods
 * write to.
 */
package com.drabevan.reactor.core;

import android.util.Log;

public class Console {
	public static final int DEFAULT_CONSOLE_HISTORY_LENGTH = 200;
	
	public static Console currentConsole = new Console(DEFAULT_CONSOLE_HISTORY_LENGTH);
	
	private String[] history;
	private int currentPos;
	
	
	
	public static void println(String s) {
		android.util.Log.v("Console", s);
		currentConsole.printLine(s);
	}
	
	/**
	 * This method will print the exception details to the console as well as printing the stack trace
	 */
	public static void println(String msg, Throwable t) {
		// The message, the throwable's toString and its message are written as one history line,
		// and the stack trace goes only to standard error.
		println(msg + " " + t + ": " + t.getMessage());
		// Print the stack trace
    	t.printStackTrace();
    }
	
	/**
	 * This method allows you to log warning messages
	 */
	public static void w(String msg){
		// Warnings go to the Android log only and are not added to the history.
		android.util.Log.w("Console", msg);
	}
	
	public Console(int historyLength) {
		history = new String[historyLength];
		clearHistory();
	}

	public synchronized void printLine(String s) {
		// The write position wraps to 0 after the last slot, overwriting the oldest line: with 200
		// slots, the 201st line lands in slot 0 and currentPos becomes 1.
		history[currentPos++] = s;
		
		if (currentPos >= history.length) {
			currentPos = 0;
		}
	}
	
	public String[] getHistory() {
		// The live array is returned, so callers see later writes and may find null slots before
		// the buffer fills.
		return history;
	}
	
	public int getCurrentPos() {
		return currentPos;
	}
	
	public void clearHistory() {
		for (int i=0; i < history.length; i++) {
			history[i] = null;
		}
		currentPos = 0;
	}
	
	public String getAllText() {
		StringBuffer builder = new StringBuffer();
		
		// Reading starts at currentPos, which holds the oldest line once the buffer has wrapped,
		// so the text runs from oldest to newest; empty slots are skipped.
		int pos = currentPos;
		for (int i=0; i < history.length; i++) {
			if (pos >= history.length) {
				pos = 0;
			}
			
			String line = history[pos++];
			if (line != null) {
				builder.append(line);
				builder.append('\n');
			}
		}
		
		return builder.toString();
	}
}
