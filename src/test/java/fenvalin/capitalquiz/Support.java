package fenvalin.capitalquiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import fenvalin.capitalquiz.data.PreferenceManager;

/** Shared steps of the tests: a fresh store, the launcher as the app starts it, the backend's answers. */
public class Support {

    /** Each test has a new application: PreferenceManager must not keep the last one's store. */
    static void freshPreferences() throws Exception {
        Field instance = PreferenceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, while Volley and AsyncTask work on their threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the app's HTTP pointed at a closed port, as if the backend were down. */
    static void withoutBackend(Step step) throws Exception {
        withProxyPort("9", step);
    }

    /** Runs the step with every HTTP request of the app answered 200 with the given body. */
    static void withBackendReplying(String body, Step step) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            withProxyPort(String.valueOf(server.getAddress().getPort()), step);
        } finally {
            server.stop(0);
        }
    }

    private static void withProxyPort(String port, Step step) throws Exception {
        String backendPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", port);
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", backendPort);
        }
    }

    /** Starts the launcher and waits until the backend's quiz list is shown. */
    static ActivityController<MainActivity> startLauncher() throws InterruptedException {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = launcher.get().findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        return launcher;
    }

    /** Opens level position + 1 as a click on its grid cell does. */
    static QuizScreen openLevel(int position) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("position", position);
        return Robolectric.buildActivity(QuizScreen.class, intent).setup().get();
    }

    static Button option(QuizScreen quiz, boolean right) {
        for (Button b : quiz.buttonArrayList) {
            if (b.getText().equals(quiz.currentQuiz.capital) == right) {
                return b;
            }
        }
        throw new AssertionError("no such option");
    }

    /** Answers the current question at once and lets the one-second pause pass. */
    static void answer(QuizScreen quiz, boolean right) {
        option(quiz, right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
