/*
 * Drives MainActivity in Robolectric. Start-up copies the saved user into RetrofitHelper, builds
 * five bottom tabs with the first fragment shown, and sets a daily alarm. Tabs and drawer items
 * switch fragments one at a time, back must be pressed twice, and the drawer's share and about
 * entries start their activities.
 */
package com.qualatro.moequest.module.commonality;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hdll.xiaomishu.R;
import com.qualatro.moequest.AppTestCase;
import com.qualatro.moequest.module.essay.EssayFragment;
import com.qualatro.moequest.module.media.MeidaFragment;
import com.qualatro.moequest.module.meizitu.EchelonFragment;
import com.qualatro.moequest.module.meizitu.EditQuotationActivity;
import com.qualatro.moequest.module.pictorial.PictorialFragment;
import com.qualatro.moequest.module.user.UserFragment;
import com.qualatro.moequest.network.RetrofitHelper;
import com.qualatro.moequest.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase
{
    /**
     * Runs create, start and resume, then idles so the version check answer and any posted work
     * are handled before the assertions.
     */
    private MainActivity start()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /**
     * Returns the one added, unhidden fragment, or null when there is none; it fails if two are
     * visible, which catches a switch that forgets to hide the old tab.
     */
    private static Fragment shown(MainActivity activity)
    {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
        {
            if (fragment.isAdded() && !fragment.isHidden())
            {
                assertNull("one fragment shows at a time", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void startsOnTheFirstTabWithTheSavedUser()
    {
        Context context = RuntimeEnvironment.getApplication();
        // Saved before start so that onCreate finds them under these keys.
        SPUtil.put(context, "sp_user_id", "42");
        SPUtil.put(context, "sp_user_name", "小明");
        SPUtil.put(context, "sp_head_image", "head.jpg");
        SPUtil.put(context, "sp_user_persional_sign", "加油");
        MainActivity activity = start();

        assertEquals("42", RetrofitHelper.userid);
        assertEquals("小明", RetrofitHelper.username);
        assertEquals("head.jpg", RetrofitHelper.headimage);
        assertEquals("加油", RetrofitHelper.persionalSign);
        ViewGroup bottomTab = activity.findViewById(R.id.bottom_tab);
        // Five tab views whose labels follow MainActivity.TITLES in order.
        assertEquals(5, bottomTab.getChildCount());
        for (int i = 0; i < 5; i++)
        {
            assertEquals(MainActivity.TITLES[i], ((TextView) bottomTab.getChildAt(i)).getText().toString());
        }
        assertTrue(shown(activity) instanceof PictorialFragment);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The daily alarm set at start-up is the next scheduled one.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarmManager).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void choosingATabShowsItsFragmentAndHidesTheLast()
    {
        MainActivity activity = start();
        ViewGroup bottomTab = activity.findViewById(R.id.bottom_tab);

        // Child 3 holds EchelonFragment and child 4 holds UserFragment; each click must hide the
        // fragment shown before it.
        bottomTab.getChildAt(3).performClick();
        idle();
        assertTrue(shown(activity) instanceof EchelonFragment);
        bottomTab.getChildAt(4).performClick();
        idle();
        assertTrue(shown(activity) instanceof UserFragment);

        ((ViewGroup) shown(activity).getView()).getChildAt(0).performClick();
        // The click above, on the UserFragment's first child, which is its upload button, starts
        // EditQuotationActivity.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditQuotationActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes()
    {
        MainActivity activity = start();
        // The first press only shows back_message and keeps the activity; the second follows at
        // once, well inside two seconds, and finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(shows(activity, activity.getString(R.string.back_message)));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerItemsShowTabsShareAndAbout()
    {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Locked closed, so the drawer cannot be swiped open; the items are fired through the menu
        // instead.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        ImageView avatar = navigationView.getHeaderView(0).findViewById(R.id.nav_head_avatar);
        assertNotNull(avatar.getDrawable());
        Menu menu = navigationView.getMenu();
        // Eight entries: the five tab items, nav_jiandan, share and about.
        assertEquals(8, menu.size());

        // items[i] selects tabs[i]; the loop runs from the last so its first step already leaves
        // PictorialFragment, which shows at start, and every step switches fragments.
        int[] items = {R.id.nav_home, R.id.nav_meizitu, R.id.nav_tao, R.id.nav_douban, R.id.nav_huaban};
        Class<?>[] tabs = {PictorialFragment.class, EssayFragment.class, MeidaFragment.class, EchelonFragment.class,
                UserFragment.class};
        for (int i = items.length - 1; i >= 0; i--)
        {
            menu.performIdentifierAction(items[i], 0);
            idle();
            assertEquals(tabs[i], shown(activity).getClass());
            assertTrue(menu.findItem(items[i]).isChecked());
            // The toolbar title follows the chosen item's title.
            assertEquals(menu.findItem(items[i]).getTitle(), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        }

        menu.performIdentifierAction(R.id.nav_jiandan, 0);
        // nav_jiandan starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        menu.performIdentifierAction(R.id.nav_share, 0);
        // Share goes through a chooser that wraps a send intent whose text includes project_link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.project_link)));

        menu.performIdentifierAction(R.id.nav_about, 0);
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The about intent is actually run; in the test environment the version name is 1.0.
        AppAboutActivity aboutActivity = Robolectric.buildActivity(AppAboutActivity.class, about).setup().get();
        assertTrue(shows(aboutActivity, activity.getString(R.string.app_name) + "\n1.0"));
    }
}
