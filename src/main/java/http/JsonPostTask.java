/*
 * call() blocks on network I/O, and Android rejects network use on the main thread, so it runs on
 * a worker thread, for example through an executor.
 */
package http;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * Posts one command's JSON to the URL of its environment and reads the reply as a GenericResult.
 * Any failure, a status other than 200 included, gives null.
 */
public final class JsonPostTask implements Callable<GenericResult> {
    private final ApiCommand command;

    public JsonPostTask(ApiCommand command) {
        // A null command fails here, at construction, not later inside call().
        Intrinsics.checkNotNullParameter(command, "command");
        this.command = command;
    }

    @Override
    public GenericResult call() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) this.command.getEnvironment().getUrl().openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Headers must be set before getOutputStream, which starts the request.
            this.command.addTargetModelHeader(connection);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(this.command.toJson().toString().getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the body and waits for the reply; any other code, 201 or 204
            // included, returns null before the body is read.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream; the whole body is buffered before it is
                // decoded as UTF-8, so a multi-byte character split across two reads stays intact.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return GenericResult.Companion.parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
