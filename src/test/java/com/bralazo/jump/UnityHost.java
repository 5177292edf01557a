package com.bralazo.jump;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.internal.DownloadTask;
import com.bellefen.fcsdk.sdk.internal.GovernmentPolicyManager;
import com.bellefen.fcsdk.sdk.internal.SessionManager;
import com.bellefen.fcsdk.sdk.internal.UpdateDialog;
import com.bellefen.fcsdk.unity.SDKEventHandler;
import com.bellefen.store.common.utils.StoreBaseApi;
import com.bellefen.store.fcstore.auth.history.StoreHistorySpUtils;
import com.bellefen.store.fcstore.auth.utils.ClickUtils;

import backend.BackEnd;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Plays the game's part: starts the back end's stand-in, launches MainActivity from the manifest,
 * then runs the SDKEventHandler calls of the file named by the system property "calls" (one a
 * line: the method name and its string arguments, tab-separated; the Activity is filled in), each
 * on a worker thread while the main looper runs, and prints what each returns. A line marked with
 * a leading "&" does not hold up the next: once the call returns or the SDK sends the game a
 * message (which later lines may answer), the next line starts, and its return is printed when it
 * comes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    static final int PORT = 18080;
    private static final long CALL_SECONDS = 60;

    private static final ExecutorService worker = Executors.newCachedThreadPool();
    /** The lines printed since listen(), among them the SDK's messages to the game. */
    static final List<String> printed = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        BackEnd server = BackEnd.start(PORT);
        PrintStream out = listen();
        List<Future<?>> pending = new ArrayList<>();
        try {
            Activity activity = launch();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                boolean background = line.startsWith("&");
                String[] parts = line.substring(background ? 1 : 0).split("\t");
                String[] args = Arrays.copyOfRange(parts, 1, parts.length);
                String label = parts[0] + Arrays.toString(args);
                if (background) {
                    int before = sent().size();
                    Future<String> call = start(activity, parts[0], args);
                    pending.add(worker.submit(() -> {
                        System.out.println(label + " -> " + call.get());
                        return null;
                    }));
                    loop(() -> call.isDone() || sent().size() > before);
                } else {
                    System.out.println(label + " -> " + await(start(activity, parts[0], args)));
                }
            }
            for (Future<?> p : pending) {
                loop(p::isDone);
            }
        } finally {
            System.setOut(out);
            server.stop();
        }
    }

    /**
     * From now on, notes in {@link #printed} (emptied first) each line printed; returns the output
     * stream it replaced.
     */
    static PrintStream listen() {
        printed.clear();
        PrintStream out = System.out;
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                printed.add(line);
                super.println(line);
            }
        });
        return out;
    }

    /**
     * For a test: the back end's stand-in started, the app launched and the printed lines noted
     * (listen), all undone after it.
     */
    static final class Started extends ExternalResource {
        BackEnd server;
        Activity activity;
        private PrintStream out;

        @Override
        protected void before() {
            server = BackEnd.start(PORT);
            activity = launch();
            out = listen();
        }

        @Override
        protected void after() {
            System.setOut(out);
            server.stop();
        }
    }

    /**
     * The messages the SDK has sent the game since listen(), as the Unity stand-in prints them.
     */
    static List<String> sent() {
        return printed.stream().filter(line -> line.startsWith("UnitySendMessage ")).collect(Collectors.toList());
    }

    /**
     * Starts the app. Robolectric keeps the classes, and their static state, from one test to the
     * next, where a real start is a new process: the SDK's session, its start-up state, its
     * cache folder, its heartbeat timer, the store's base URL, its handle on its login history
     * (kept in the last start's app data), its last tap and its update dialog and download, kept
     * from the last start, are dropped, so that init and sign-in run again with this Activity.
     */
    static Activity launch() {
        SessionManager.instance = null;
        ReflectionHelpers.setStaticField(StoreBaseApi.class, "mInstance", null);
        ReflectionHelpers.setStaticField(StoreHistorySpUtils.class, "mInstanse", null);
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(FCSDK.class, "sdkInternal", null);
        ReflectionHelpers.setStaticField(AppUtil.class, "appRootDir", null);
        UpdateDialog.current = null;
        DownloadTask.sIsRunning = false;
        if (GovernmentPolicyManager.INSTANCE.timer != null) {
            GovernmentPolicyManager.INSTANCE.timer.cancel();
            GovernmentPolicyManager.INSTANCE.timer = null;
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Calls SDKEventHandler's static method as start() does, running the main looper (and its
     * clock, in step with real time) until the call returns.
     */
    static String call(Activity activity, String name, String... args) throws Exception {
        return await(start(activity, name, args));
    }

    /**
     * Starts SDKEventHandler's static method of that name that takes the Activity and that many
     * strings on a worker thread and returns at once.
     */
    static Future<String> start(Activity activity, String name, String... args) throws NoSuchMethodException {
        Class<?>[] types = new Class<?>[args.length + 1];
        Arrays.fill(types, String.class);
        types[0] = Activity.class;
        Method method = SDKEventHandler.class.getMethod(name, types);
        Object[] params = new Object[args.length + 1];
        params[0] = activity;
        System.arraycopy(args, 0, params, 1, args.length);
        return worker.submit(() -> String.valueOf(method.invoke(null, params)));
    }

    /**
     * Runs the main looper until the call started returns, and gives what it returns.
     */
    static String await(Future<String> call) throws Exception {
        loop(call::isDone);
        return call.get(1, TimeUnit.SECONDS);
    }

    /**
     * Runs the main looper (and its clock, in step with real time) until the condition holds or
     * a call's time has passed, then once more until it is idle.
     */
    static void loop(BooleanSupplier until) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(CALL_SECONDS);
        while (!until.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
