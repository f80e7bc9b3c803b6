package apps.corbelbiz.farmers_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** What the tests share: the stub server, sign-in through the app's own screen, and moving between screens. */
public abstract class AppTest {
    /**
     * Seeded from the clock so that separate runs against one stub server rarely reuse a phone
     * number. Each signIn() takes the next value. The modulo keeps the seed to five digits, well
     * inside the eight digits the format pads to.
     */
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 100000));

    @Before
    public void startStub() {
        StubServer.ensureStarted();
        // A device starts the manifest's providers with the app; Robolectric does not, and Picasso needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "apps.corbelbiz.farmers_app.com.squareup.picasso");
        // FileProvider caches each authority's roots statically, but every test has its own files dir.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Runs the main looper until the condition holds (Volley answers come from its own threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only after the condition has failed. A condition that already
        // holds on the first pass returns at once and can never time out.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is idled before every check, so callbacks posted to the main thread
            // (Volley answers among them) run before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets pending requests finish for a moment, when nothing visible marks their end. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Signs a new farmer in through LoginOTPActivity and returns the home screen it opens. */
    public static HomeActivity signIn() {
        // "98" plus eight zero-padded digits makes a ten-digit number. For example, counter value
        // 12346 gives 9800012346.
        return signIn("98" + String.format("%08d", phones.incrementAndGet()));
    }

    public static HomeActivity signIn(String phone) {
        // A fresh HomeActivity with nobody signed in must ask for LoginOTPActivity, or follow()
        // fails on the next line.
        Activity launcher = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginOTPActivity login = follow(launcher, LoginOTPActivity.class);
        ((EditText) login.findViewById(R.id.etphone)).setText(phone);
        login.findViewById(R.id.btgetotp).performClick();
        waitFor(() -> login.findViewById(R.id.llotp).isShown());
        ((EditText) login.findViewById(R.id.etotp)).setText(otp());
        login.findViewById(R.id.btverify).performClick();
        // The login screen finishes once the code is accepted. By then it has requested
        // HomeActivity, which follow() picks up.
        waitFor(login::isFinishing);
        return follow(login, HomeActivity.class);
    }

    public static String otp() {
        try {
            // The stub writes the current OTP to this file. The system property can point
            // elsewhere, and trim() drops a trailing newline.
            return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.otp.file", "target/stub-otp.txt")))).trim();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the screen that the activity has just asked for. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks which screen was asked for before building it, so a wrong redirect fails here
        // rather than later in the test.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks a home button and returns the screen it opens. */
    public static <T extends Activity> T open(HomeActivity home, int button, Class<T> screen) {
        home.findViewById(button).performClick();
        return follow(home, screen);
    }
}
