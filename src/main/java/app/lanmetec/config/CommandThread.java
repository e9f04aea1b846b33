/*
 * Runs an external command on its own thread, gathering stderr lines into output and keeping the
 * exit code. A failure to start or wait sets exitCode to -1 and records the exception message, or
 * its class name when there is none. When the app has a loading dialog, a ResultRunnable is posted
 * to the UI handler to report the outcome; stdout is read only so its pipe never fills.
 */
package app.lanmetec.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import lb.myapp.lbochs.Lbochs;

public class CommandThread extends Thread {
    public final Lbochs app;
    public final String command[];
    public final StringBuilder output = new StringBuilder();
    public int exitCode;
    public final String doneMessage;

    public CommandThread(Lbochs app, String[] command, String doneMessage) {
        this.app = app;
        this.command = command;
        this.doneMessage = doneMessage;
    }

    @Override
    public void run() {
        Process process = null;
        BufferedReader readerErr = null;
        BufferedReader readerOut = null;
        try {
            // The command array is executed directly, with no shell, so each element is passed as
            // one argument.
            process = Runtime.getRuntime().exec(command);
            readerErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            readerOut = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // stdout is drained on its own thread, so a command that fills the stderr pipe before
            // it closes stdout is not left waiting.
            final BufferedReader out = readerOut;
            Thread drain = new Thread() {
                @Override
                public void run() {
                    try {
                        while (out.readLine() != null) continue;
                    } catch (IOException ignored) {
                    }
                }
            };
            drain.start();
            while (true) {
                String line = readerErr.readLine();
                if (line == null) break;
                output.append(line + "\n");
            }
            // Joining the stdout reader first ensures both streams are fully read before waiting
            // for the exit.
            drain.join();
            process.waitFor();
            exitCode = process.exitValue();
        } catch (Error e) {
            exitCode = -1;
            String msg = e.getMessage();
            output.append(msg != null ? msg : e.getClass().getName());
        } catch (Exception e) {
            exitCode = -1;
            String msg = e.getMessage();
            output.append(msg != null ? msg : e.getClass().getName());
        } finally {
            // The result is posted only while a loading dialog exists, because ResultRunnable
            // dismisses that dialog and clears the field.
            if (app.loadingDialog != null) {
                app.uiHandler.post(new ResultRunnable(this));
            }

            try {
                if (readerErr != null) readerErr.close();
                if (readerOut != null) readerOut.close();

            } catch (IOException ignored) {
            }
        }
    }

}
