/*
 * Wraps Runtime.exec, so callers get a result object instead of handling exceptions.
 */
package com.telderex.micro.device;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs one shell command and returns its exit code and its standard output (lines joined by '\n',
 * without the last line break). A command that cannot be started gives exit code -1.
 */
public class ShellUtils {

    public static class CommandResult {
        public int exitCode;
        public String output;
    }

    public static CommandResult exec(String command, boolean root) {
        CommandResult result = new CommandResult();
        // Preset to -1, so any failure before waitFor leaves -1 and a null output.
        result.exitCode = -1;
        try {
            // With root the command goes through su -c, otherwise sh -c, so pipes, redirects and
            // quoting are handled by the shell.
            Process process = Runtime.getRuntime().exec(new String[]{root ? "su" : "sh", "-c", command});
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Standard output is read to the end before waitFor, so a child writing a lot is not
            // left blocked on a full pipe. Standard error is not captured.
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            reader.close();
            result.exitCode = process.waitFor();
            result.output = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
