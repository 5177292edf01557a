package com.bralazo.jump;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bellefen.fcsdk.sdk.internal.SessionManager;
import com.bellefen.fcsdk.unity.SDKEventHandler;

import backend.BackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Plays the game's part: starts the back end's stand-in, launches MainActivity from the manifest,
 * then runs the SDKEventHandler calls of the file named by the system property "calls" (one a
 * line: the method name and its string arguments, tab-separated; the Activity is filled in), each
 * on a worker thread while the main looper runs, and prints what each returns.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    static final int PORT = 18080;
    private static final long CALL_SECONDS = 60;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Test
    public void run() throws Exception {
        BackEnd server = BackEnd.start(PORT);
        try {
            Activity activity = launch();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] parts = line.split("\t");
                String[] args = Arrays.copyOfRange(parts, 1, parts.length);
                System.out.println(parts[0] + Arrays.toString(args) + " -> " + call(activity, parts[0], args));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * A new start of the game: the SDK's session an earlier test left in this JVM is dropped first,
     * as FCSDK.onDestroy drops it, so that init runs again.
     */
    static Activity launch() {
        SessionManager.instance = null;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Calls SDKEventHandler's static method of that name taking that many strings on a worker thread,
     * running the main looper (and its clock, in step with real time) until the call returns.
     */
    static String call(Activity activity, String name, String... args) throws Exception {
        Method method = null;
        for (Method m : SDKEventHandler.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length + 1
                    && Arrays.stream(m.getParameterTypes()).skip(1).allMatch(String.class::equals)) {
                method = m;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(name + " with " + args.length + " argument(s)");
        }
        Object[] params = new Object[args.length + 1];
        params[0] = activity;
        System.arraycopy(args, 0, params, 1, args.length);
        final Method target = method;
        Future<Object> result = worker.submit(() -> target.invoke(null, params));
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(CALL_SECONDS);
        while (!result.isDone() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(result.get(1, TimeUnit.SECONDS));
    }
}
