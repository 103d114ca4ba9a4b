/*
 * Manual walkthrough under Robolectric: it points the app at a server port, launches, agrees to
 * the terms when that screen shows, waits for the main screen to stop changing, then opens the
 * menu. changed() runs inside every wait condition, so each poll can record a new screen; the last
 * screen's description, its time and the screen count live in fields shared across all the waits.
 */
package com.zenritec.rave.ife;

import com.zenritec.rave.ife.activity.MainActivity;
import com.zenritec.rave.ife.activity.TermsActivity;
import com.zenritec.wamos.ife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (not part of the test run): opens the app from its launcher against the
 * running server stand-in (-Dserver.port, default 8080) and goes on as a passenger does, agreeing
 * to the terms on a first start, until the main screen shows; then opens its menu. Each screen
 * passed is saved as target/screens/NN-Activity.png and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {

    /**
     * The last recorded activity name plus its texts; any other value counts as a new screen.
     */
    private String shown = "";
    private int screens;
    /**
     * Wall time when shown last changed; the waits take one second without change as settled.
     */
    private long since;

    @Test
    public void start() throws Exception {
        StandInServer.writeConfig(Integer.getInteger("server.port", 8080));
        Host.launch();
        // Ends once the terms screen has been recorded, or as soon as the top is not the terms
        // screen, as on a start after the terms were agreed.
        Host.waitFor(() -> changed() && Host.top() instanceof TermsActivity || !(Host.top() instanceof TermsActivity), 10000);
        if (Host.top() instanceof TermsActivity) Host.click(Host.top().findViewById(R.id.rw_terms_agree_button));
        // the main screen has settled once it shows the same for a second; a dialog waits for the passenger
        Host.waitFor(() -> !changed() && (Host.windows().size() > 1
                || Host.top() instanceof MainActivity && System.currentTimeMillis() - since > 1000), 60000);
        // Reached when the wait ended on a dialog window instead of a settled main screen.
        if (!(Host.top() instanceof MainActivity)) throw new AssertionError("the app waits for the passenger: " + Host.texts());
        Host.openMenu();
        Host.waitFor(() -> !changed() && System.currentTimeMillis() - since > 1000, 10000);
    }

    /** Saves and prints the screen when it shows something new. */
    private boolean changed() {
        // Nothing is recorded before the top window has been laid out, since save cannot make a
        // bitmap zero pixels wide.
        if (Host.top() == null || Host.top().getWindow().getDecorView().getWidth() == 0) return false;
        String now = Host.top().getClass().getSimpleName() + " " + Host.texts();
        if (now.equals(shown)) return false;
        shown = now;
        since = System.currentTimeMillis();
        try {
            // Numbers screens in order: the third screen recorded, on MainActivity, is saved as
            // 03-MainActivity.png.
            String name = String.format("%02d-%s", ++screens, Host.top().getClass().getSimpleName());
            System.out.println(Host.save(name) + ": " + now);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return true;
    }
}
