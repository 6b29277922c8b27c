/*
 * Base for Robolectric tests: each test gets an ApiServer built on its own settings, and
 * RetrofitHelper is pointed at that server through the base URL property. Helpers let tests flush
 * the main looper, wait for a condition, make the server unreachable, and look for visible text in
 * a window.
 */
package com.qualatro.moequest;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.ApiServer;

import com.qualatro.moequest.network.RetrofitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for each test; the io work runs at once, its answers wait for idle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
    protected final Properties settings = new Properties();
    protected ApiServer server;

    @Before
    public void startServer() throws Exception
    {
        // Work scheduled on Schedulers.io runs on the calling thread, so requests finish
        // synchronously; results posted to the main thread still wait for idle().
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        server = new ApiServer(settings);
        // Set before any activity starts, since RetrofitHelper reads it each time it builds a
        // client.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer()
    {
        server.stop();
        RxJavaHooks.reset();
    }

    protected static void unreachable()
    {
        // Port 1 on loopback, so connections fail; the next test's startServer sets the property
        // back.
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // 1000 rounds of 10 ms make ten seconds; on timeout the loop just returns, and the
        // caller's own assertion reports the failure.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            idle();
        }
    }

    protected static boolean shows(Activity activity, String text)
    {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text)
    {
        // A matching TextView answers with isShown, so a hidden match gives false and the search
        // moves on to its siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            if (shows(((ViewGroup) view).getChildAt(i), text))
            {
                return true;
            }
        }
        return false;
    }
}
