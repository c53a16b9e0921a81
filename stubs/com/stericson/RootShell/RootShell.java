// Stand-in for com.stericson.RootShell.RootShell (Stericson's RootShell, not served by Maven Central):
// asks "su" for a root shell and tells whether it runs as root (uid 0).
package com.stericson.RootShell;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class RootShell {
    private static final long TIMEOUT_SECONDS = 10;

    private RootShell() {
    }

    /** True when "su" opens a shell in which "id" reports uid=0; false when there is no su or it is refused. */
    public static boolean isAccessGiven() {
        Process process = null;
        try {
            process = new ProcessBuilder("su").redirectErrorStream(true).start();
            OutputStream in = process.getOutputStream();
            in.write("id\nexit\n".getBytes(StandardCharsets.UTF_8));
            in.flush();
            in.close();
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return false;
            }
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = out.readLine()) != null; ) {
                if (line.contains("uid=0")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
