/*
 * Checks the feed behind the fourth bottom tab of MainActivity: reports are posted through the
 * app's Retrofit API, then the feed is opened and its cards, or its empty and error states, are
 * asserted. openFeed is also called from EditQuotationActivityTest to check that an upload reaches
 * the feed.
 */
package com.qualatro.moequest.module.meizitu;

import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.hdll.xiaomishu.R;
import com.qualatro.moequest.AppTestCase;
import com.qualatro.moequest.module.commonality.MainActivity;
import com.qualatro.moequest.network.RetrofitHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EchelonFragmentTest extends AppTestCase
{
    /**
     * Replaced by each openFeed call and read afterwards, so shows() always looks at the activity
     * of the most recent feed.
     */
    private static MainActivity activity;

    /**
     * Builds a blank 16x16 bitmap, encodes it as JPEG at quality 90, and returns it as Base64 with
     * NO_WRAP so that the whole picture is one line and can travel as a single form value.
     */
    private static String picture()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static void post(String text) throws IOException
    {
        // Blocks until the single response arrives and reads its body as a string.
        String answer = RetrofitHelper.getEssayApi().upLoadReportApi("1324", "1", "", picture(), text, "")
                .toBlocking().single().string();
        // Any answer other than exactly {"result":1} fails the test while posting, before the feed
        // is looked at.
        assertEquals("{\"result\":1}", answer);
    }

    static RecyclerView openFeed()
    {
        activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) activity.findViewById(R.id.bottom_tab)).getChildAt(3).performClick();
        idle();
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void showsTheNewestTenReportsOfTheAppAsCards() throws Exception
    {
        // Eleven posts is one more than the feed shows, so the count of 10 proves the cap and
        // "语录11" at position 0 proves the newest report comes first.
        for (int i = 1; i <= 11; i++)
        {
            post("语录" + i);
        }
        RecyclerView cards = openFeed();
        assertEquals(10, cards.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = cards.findViewHolderForAdapterPosition(0);
        assertEquals("语录11", ((TextView) first.itemView.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("相遇未晚", ((TextView) first.itemView.findViewById(R.id.tv_nickname)).getText().toString());
        ImageView icon = first.itemView.findViewById(R.id.img_icon);
        assertEquals(R.mipmap.header_icon_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ImageView picture = first.itemView.findViewById(R.id.img_bg);
        // The picture arrives asynchronously through Glide's crossfade. Once a TransitionDrawable
        // is present, its layer 1 is the loaded bitmap that fades in over layer 0.
        waitFor(() -> picture.getDrawable() instanceof TransitionDrawable);
        assertTrue(((TransitionDrawable) picture.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
    }

    @Test
    public void showsNoCardsWhenThereAreNoReportsAndAnErrorWhenUnreachable()
    {
        // With nothing posted, the feed is empty and shows no error. After unreachable(), the feed
        // is just as empty but must show the error text, so an empty list and a failed request
        // stay distinguishable.
        assertEquals(0, openFeed().getAdapter().getItemCount());
        assertFalse(shows(activity, activity.getString(R.string.error_message)));

        unreachable();
        assertEquals(0, openFeed().getAdapter().getItemCount());
        assertTrue(shows(activity, activity.getString(R.string.error_message)));
    }
}
