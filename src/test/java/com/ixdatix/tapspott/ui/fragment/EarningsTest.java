/*
 * Drives the earnings screens of MainActivity under Robolectric against the backend that
 * TestBackend starts: paid videos, refer and earn, and redeem requests. Two further checks call
 * ParserUtils.parseRedeem and RedeemsAdapter without any screen. Each screen test seeds data by
 * posting straight to the API, logs in, and then calls launch, which stores the activity in main.
 * The helpers top, text, click and texts all read that field, so launch must run before any of
 * them.
 */
package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixdatix.tapspott.TestBackend.await;
import static com.ixdatix.tapspott.TestBackend.count;
import static com.ixdatix.tapspott.TestBackend.find;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.model.Redeem;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.RedeemsAdapter;
import com.ixdatix.tapspott.util.ParserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.Backend;
import tcking.github.com.giraffeplayer2.VideoView;

/**
 * What a user has bought and earned: paid videos, refer and earn, and redeem (payout) requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class EarningsTest {

    /**
     * Set only by launch, and still null in the two parser tests, which never touch the view
     * helpers.
     */
    private MainActivity main;

    @Test
    public void paidVideosListWhatTheUserBoughtOnceAndARowPlaysIt() throws Exception {
        // The anonymous Backend makes paymentsAccepted return true, so the pay-per-view post below
        // is accepted and video 5 becomes the fan's purchase.
        TestBackend.use(Backend.start(new Backend(0) {
            @Override
            protected boolean paymentsAccepted() {
                return true;
            }
        }));
        JSONObject fan = TestBackend.post("api/user/register", "name", "Fan", "email", "fan@example.com", "password", "fan12345");
        // Pays for video_tape_id 5 directly through the API; the last step expects the played path
        // to end in /media/5/, which ties the row to this payment.
        TestBackend.post("api/user/ppv_payment_by_paypal", "id", fan.getString("id"), "token", fan.getString("token"),
                "video_tape_id", "5", "payment_id", "PAY-5");
        TestBackend.logIn("fan@example.com", "fan12345");
        launch();
        click(R.id.account);
        tapText("Paid Videos");
        // Waiting on the price text means the paid list has arrived before the other texts are
        // checked.
        await(() -> texts().contains("$3"));
        assertTrue(texts().containsAll(List.of("Backstage Cut", "Sound Room", "3 views", "25:00")));
        // Once every pending reply has been handled, including any request for a further page, the
        // list must still hold a single videoRoot row: one payment, one row.
        TestBackend.waitForReplies();
        assertEquals("the next page added nothing", 1, count(top(), v -> v.getId() == R.id.videoRoot));

        tapText("Backstage Cut");
        // The player is searched for in the whole decor view, not just top().
        VideoView player = find(main.getWindow().getDecorView(), v -> v instanceof VideoView);
        // The path is set some time after the tap, so it is awaited before the endsWith check,
        // which would throw on null.
        await(() -> player.getVideoPath() != null);
        assertTrue(player.getVideoPath().endsWith("/media/5/720.mp4"));
        assertTrue(player.getPlayer().isPlaying());
    }

    @Test
    public void referAndEarnShowsTheCodeTotalsAndReferredUsersAndCopiesAndSharesTheCode() {
        TestBackend.start();
        // Registering with the owner's code OWNER1 gives the owner one referred user; the asserts
        // expect 1 referred and earnings of 2.
        TestBackend.post("api/user/register", "name", "Fan", "email", "fan@example.com", "password", "fan12345", "referral_code", "OWNER1");
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        launch();
        tapText("Settings");
        tapText("Refer and earn");
        await(() -> texts().contains("Fan"));
        assertEquals("OWNER1", text(R.id.referralCode));
        assertEquals("1", text(R.id.totalReferred));
        assertEquals("2", text(R.id.totalEarnings));

        click(R.id.referralCode);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("OWNER1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Referral code copied", ShadowToast.getTextOfLatestToast());

        tapText("Share");
        // Share starts a chooser rather than the send intent itself, so the inner intent carrying
        // the text is read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("OWNER1"));
    }

    @Test
    public void aRedeemRequestIsSentListedWithItsDateAndCancelled() {
        TestBackend.start();
        // The same referral gives the owner the $2 that the first redeem request sends.
        TestBackend.post("api/user/register", "name", "Fan", "email", "fan@example.com", "password", "fan12345", "referral_code", "OWNER1");
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        launch();
        click(R.id.account);
        tapText("Redeems");
        await(() -> texts().contains("No redeem requests yet"));

        click(R.id.sendRedeemRequest);
        await(() -> texts().contains("Pending"));
        assertEquals("Redeem request for $2 sent", ShadowToast.getTextOfLatestToast());
        assertEquals("$2", text(R.id.requestamount));
        // Only the day is compared, with today's date formatted as yyyy-MM-dd in Locale.ROOT; for
        // example, a row reading "2024-06-01 10:00:00" passes when run on that day.
        assertTrue(text(R.id.date).startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())));

        // The first request took the whole balance, so a second send is refused with a toast
        // instead of adding a row.
        click(R.id.sendRedeemRequest);
        await(() -> "You have nothing to redeem yet".equals(ShadowToast.getTextOfLatestToast()));

        click(R.id.cancel);
        await(() -> texts().contains("Cancelled"));
        assertEquals("Redeem request cancelled", ShadowToast.getTextOfLatestToast());
        // After cancelling, the row's cancel control is no longer shown.
        assertFalse(top().findViewById(R.id.cancel).isShown());
    }

    @Test
    public void parseRedeemTakesTheRequestedDateFromTheRequestsCreationTime() throws Exception {
        // parseRedeem takes one JSON object and returns a list; the test reads its first entry and
        // expects created_at to become the requested date.
        Redeem redeem = ParserUtils.parseRedeem(new JSONObject()
                .put("redeem_request_id", "7").put("created_at", "2024-06-01 10:00:00").put("paid_date", "")
                .put("status", "0")).get(0);
        assertEquals("7", redeem.getRequest_id());
        assertEquals("2024-06-01 10:00:00", redeem.getRequested_date());
    }

    @Test
    public void aPaidRedeemShowsTheDateItWasPaid() throws Exception {
        Redeem redeem = ParserUtils.parseRedeem(new JSONObject().put("redeem_request_id", "7")
                .put("created_at", "2024-06-01 10:00:00").put("paid_date", "2024-06-03 09:00:00")
                .put("status", "2").put("status_text", "Paid")).get(0);
        Context context = RuntimeEnvironment.getApplication();
        // The last two constructor arguments are left null; only the bound row's date cell is
        // inspected.
        RedeemsAdapter adapter = new RedeemsAdapter(context, new ArrayList<>(List.of(redeem)), null, null);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        // With paid_date set and status "2", the date cell shows the paid time rather than the
        // created_at time.
        assertEquals("2024-06-03 09:00:00", ((TextView) row.itemView.findViewById(R.id.date)).getText().toString());
    }

    // ---- small view helpers ----

    private void launch() {
        // setup takes the activity through create, start and resume; the wait on "Backstage Cut"
        // means the home content has loaded before any tab is tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> texts().contains("Backstage Cut"));
    }

    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        top().findViewById(id).performClick();
        // Every click goes through await with a condition that holds at once, so the tests never
        // read the screen straight after performClick without first passing through await.
        await(() -> true);
    }

    private View top() {
        return TestBackend.topWindow(main);
    }

    private List<String> texts() {
        return TestBackend.shownTexts(top());
    }

}
