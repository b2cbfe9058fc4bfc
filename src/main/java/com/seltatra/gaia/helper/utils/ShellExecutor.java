/*
 * Runs an external command and gathers its exit code, stdout and stderr into an ExecResult. Both
 * output streams are drained on their own threads while the caller blocks in waitFor, so a process
 * writing heavy output does not stall on a full pipe. If the waiting thread is interrupted, the
 * process is destroyed and the output gathered so far is returned with a sentinel exit code.
 */
package com.seltatra.gaia.helper.utils;

import android.util.Log;

import com.seltatra.gaia.GaiaGuestHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ShellExecutor {

    private static final String TAG = GaiaGuestHelper.makeTag(ShellExecutor.class);
    /**
     * Put into ExecResult when the waiting thread is interrupted; isSuccessful reports it as
     * failure.
     */
    public static final int INTERRUPTED_EXIT_CODE = -1234;

    private static final class StreamReader {
        private InputStream stream;
        /**
         * StringBuffer is synchronized, so the output can be read while the reader thread may
         * still be appending.
         */
        private StringBuffer output = new StringBuffer();
        private Thread thread;
        protected StreamReader(InputStream stream) {
            this.stream = stream;
            this.thread = new Thread() {
                @Override
                public final void run() {
                    super.run();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(StreamReader.this.stream));
                    String line = null;
                    try {
                        // readLine strips line terminators and nothing is added between lines, so
                        // multi-line output arrives joined without newlines.
                        while ((line = bufferedReader.readLine()) != null) {
                            output.append(line);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "read stream error:", e);
                    }
                }
            };
        }

        public final StringBuffer getOutput() {
            return this.output;
        }


        public final void start() {
            this.thread.start();
        }
    }


    public static ExecResult run(List<String> cmds) throws IOException {
        final Process process = new ProcessBuilder(cmds)
                                    .start();
        final StreamReader stdoutReader = new StreamReader(process.getInputStream());
        stdoutReader.start();
        final StreamReader stderrReader = new StreamReader(process.getErrorStream());
        stderrReader.start();

        try {
            int exitCode = process.waitFor();
            // Joining after waitFor makes sure both streams have been read to the end before their
            // buffers are turned into strings.
            stdoutReader.thread.join();
            stderrReader.thread.join();
            String stdout = stdoutReader.getOutput().toString();
            String stderr = stderrReader.getOutput().toString();
            return new ExecResult(exitCode,
                    stdout,
                    stderr,
                    null);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers still see the interruption; the captured
            // output may be partial.
            process.destroy();
            Thread.currentThread().interrupt();
            String stdout = stdoutReader.getOutput().toString();
            String stderr = stderrReader.getOutput().toString();
            return new ExecResult(INTERRUPTED_EXIT_CODE,
                    stdout,
                    stderr,
                    e
                    );
        }
    }

    public static final class ExecResult {
        private int exitCode;
        private String stdout;
        private String stderr;
        private Throwable error;

        public final int getExitCode() {
            return exitCode;
        }

        public final String getStdout() {
            return stdout;
        }

        public final String getStderr() {
            return stderr;
        }

        public final Throwable getError() {
            return error;
        }

        /**
         * Only exit code 0 counts as success.
         */
        public final boolean isSuccessful() {
            return exitCode == 0;
        }

        public ExecResult(int exitCode, String stdout, String stderr, Throwable error) {
            this.exitCode = exitCode;
            this.stdout = stdout;
            this.stderr = stderr;
            this.error = error;
        }
    }

}
