/*
 * Helpers shared by Robolectric screen tests that drive an activity against a BackendServer. The
 * main looper is run by hand while the helpers poll until a condition holds. Each poll drains the
 * server's request log into log, which the timeout message prints. Subclasses must set server
 * before calling captcha or waitFor.
 */
package com.albeza.albeza_shop.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** What screen tests against the backend stand-in share: waiting, typing, tapping, the codes. */
public abstract class BackendScreenTest {
    protected BackendServer server;
    protected final List<String> log = new ArrayList<>();

    /** The picture code the screen shows, once it has stopped loading pictures. */
    protected String captcha() {
        // -1 forces one pass, and the loop stops only after a pass logging no createPicCode
        // request, so the code returned is from the last load; loads of 2 then 0 stop after two
        // passes.
        int loads = -1;
        while (loads != 0) {
            waitFor(() -> server.lastCaptcha() != null);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Robolectric's paused main looper runs queued tasks only when idled.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> requests = server.takeLog();
            log.addAll(requests);
            loads = (int) requests.stream().filter(l -> l.contains("createPicCode")).count();
        }
        return server.lastCaptcha();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds (at most 10 s), collecting the server's log. */
    protected void waitFor(BooleanSupplier condition) {
        // The condition is checked before each sleep, so one that already holds costs no wait.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            log.addAll(server.takeLog());
        }
        // A final drain catches requests logged after the last poll, so the failure message shows
        // them.
        log.addAll(server.takeLog());
        assertTrue("timed out; requests: " + log + " toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    protected void tapInDialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        // Idling after the click runs its handlers before the caller checks the result.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View findByText(View v, String text) {
        // The match is exact and depth-first, so the first match in child order wins.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findByText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
