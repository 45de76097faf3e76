/*
 * Drives MainActivity in Robolectric against a TestBackend through plans, the invoice, the
 * receipt, My Plans and pay-per-view videos. A user logs in and opens Settings' plans, or a fan
 * taps a video, and the invoice is then exercised. On it, coupons are applied and removed, and
 * payment goes by card (the stripe button plus a Yes confirmation) or by PayPal. Every test starts
 * a backend first (TestBackend.start, which refuses payments, or startPaidBackend, which accepts
 * them); launch then creates the activity, so `main` and `launched` are only usable after it. The
 * helpers read the topmost window through top(), so an open dialog is searched before the screen
 * under it. payPalAnswers delivers a PayPal result built through a Parcel.
 */
package com.ixdatix.tapspott.ui.fragment;

import static com.ixdatix.tapspott.TestBackend.OWNER_EMAIL;
import static com.ixdatix.tapspott.TestBackend.OWNER_PASSWORD;
import static com.ixdatix.tapspott.TestBackend.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixdatix.tapspott.TestBackend.await;
import static com.ixdatix.tapspott.TestBackend.collect;
import static com.ixdatix.tapspott.TestBackend.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;
import tcking.github.com.giraffeplayer2.VideoView;

/**
 * Plans, the invoice (coupons, card and PayPal), the receipt, My plans and pay-per-view videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PlansAndInvoiceTest {

    /**
     * Kept so a test can recreate the activity; `main` must then be read again from it, because
     * recreation makes a new instance.
     */
    private ActivityController<MainActivity> launched;
    private MainActivity main;

    @Test
    public void plansOpenTheInvoiceWhereACouponIsAppliedAndRemovedAndTheCardIsRefused() {
        // The default backend refuses every payment, so the card payment below ends with the
        // declined toast and the invoice stays open.
        TestBackend.start();
        openPlans();
        assertShown("Yearly");
        // Row 0 is the first shown subscribe button, here the Monthly plan at 4.99.
        subscribeTo(0);
        assertShown("Monthly");
        assertEquals("4.99", text(R.id.price));

        // Half of 4.99 shows as $2.49, and the saving as $2.50, so that the two add back up to the
        // full 4.99.
        applyCoupon("half");
        assertShown("$2.49", "Coupon applied! You saved $2.50");
        // Removing goes through the applied code's box; the price then shows again as a bare
        // "4.99" with no dollar sign.
        click(R.id.applied_code);
        click(R.id.remove_code);
        assertEquals("4.99", text(R.id.price));

        click(R.id.stripe);
        assertShown("Are you sure you want to pay $4.99 ?");
        tapText("Yes");
        await(() -> "Payment declined: the payment was not accepted".equals(ShadowToast.getTextOfLatestToast()));
        assertShown("Monthly", "Pay with");
    }

    @Test
    public void aWrongCouponIsRefusedAndAFullOneHidesThePaymentsUntilRemoved() {
        TestBackend.start();
        openPlans();
        // Row 1 is the 40 plan, which makes halving and zeroing easy to check: 40 → $20 and 40 →
        // $0.
        subscribeTo(1);

        applyCoupon("BOGUS");
        // The invalid code's toast is the reply; the coupon box stays open and needs close before
        // the price can be read from the invoice.
        await(() -> "The coupon code BOGUS is not valid".equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.close);
        assertEquals("40", text(R.id.price));

        applyCoupon("FREEPASS");
        // A coupon that brings the price to $0 hides both payment buttons, since there is nothing
        // left to pay.
        assertEquals("$0", text(R.id.price));
        assertFalse(top().findViewById(R.id.paypal).isShown() || top().findViewById(R.id.stripe).isShown());
        // The coupon box is now opened through applied_code, because applyCouponCode is hidden
        // once a code is in; swapping in HALF brings the buttons back.
        applyCoupon("HALF");
        assertEquals("$20", text(R.id.price));
        assertTrue(top().findViewById(R.id.paypal).isShown() && top().findViewById(R.id.stripe).isShown());

        applyCoupon("FREEPASS");
        // Removing a full coupon must restore the buttons too, not only the price.
        click(R.id.applied_code);
        click(R.id.remove_code);
        assertEquals("40", text(R.id.price));
        assertTrue(top().findViewById(R.id.paypal).isShown() && top().findViewById(R.id.stripe).isShown());
    }

    @Test
    public void payPalGetsThePlanAndTheBackendRefusesThePaymentIdItReturns() throws Exception {
        TestBackend.start();
        openPlans();
        subscribeTo(1);
        click(R.id.paypal);

        // PayPal's screen is started for a result with request code 200, and the plan's
        // PayPalPayment rides in the intent under the SDK's payment key.
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(200, sent.requestCode);
        PayPalPayment payment = sent.intent.getParcelableExtra("com.paypal.android.sdk.payment");
        assertEquals("40", payment.toJSONObject().getString("amount"));
        // While PayPal is out, the invoice's "Pay with" text is no longer in the top window.
        assertFalse(shown("Pay with"));

        // The default backend refuses the payment id that PayPal returns, so the app shows the
        // declined toast, as it does for the card.
        payPalAnswers(sent, "PAY-40");
        await(() -> "Payment declined: the payment was not accepted".equals(ShadowToast.getTextOfLatestToast()));

        // A user who backs out of PayPal is told so.
        subscribeTo(1);
        click(R.id.paypal);
        // A canceled result carries no data intent (null); the app answers with its generic error
        // toast.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlansBackArrowGoesBackAndLeavesNoBackTapOnTheTitleBar() {
        TestBackend.start();
        openPlans();
        // The back arrow is the toolbar's ImageButton; after it, Settings (layoutPlans) is back
        // and the plans list is gone.
        find(main.toolbar, v -> v instanceof ImageButton).performClick();
        await(() -> main.findViewById(R.id.layoutPlans) != null && !shown("Monthly"));
        // await(() -> true) only gives queued work one turn; Settings must still be there, so a
        // tap on the title bar is not a back action.
        main.toolbar.performClick();
        await(() -> true);
        assertTrue(main.findViewById(R.id.layoutPlans) != null);
    }

    @Test
    public void aPaidPlanShowsTheReceiptThenMyPlansWhereRenewalIsPausedAndEnabled() {
        // Payments are accepted here, so the card payment reaches the receipt.
        startPaidBackend();
        openPlans();
        subscribeTo(0);
        // A coupon is applied and removed before paying, so the charge and My Plans must show the
        // full $4.99, as checked below.
        applyCoupon("HALF");
        click(R.id.applied_code);
        click(R.id.remove_code);
        click(R.id.stripe);
        tapText("Yes");

        await(() -> shown("Payment Successful"));
        assertEquals("4.99", text(R.id.amount));
        assertTrue(text(R.id.paymentid).startsWith("ch_"));
        // Leaving the receipt leads to My Plans.
        click(R.id.button_start);

        await(() -> shown("Disable auto renewal"));
        assertShown("My Plans", "Monthly", "$4.99");
        assertFalse("the removed coupon was not charged", shown("HALF"));
        tapText("Disable auto renewal");
        // Pausing renewal requires a reason: OK with an empty reason only shows a toast, and the
        // dialog stays for the text below.
        click(R.id.ok);
        await(() -> "Please tell us why".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) top().findViewById(R.id.reason)).setText("Too many plans");
        click(R.id.ok);
        await(() -> shown("Enable auto renewal"));
        assertEquals("Auto-renewal paused", ShadowToast.getTextOfLatestToast());

        tapText("Enable auto renewal");
        // Re-enabling needs no reason, only OK.
        click(R.id.ok);
        await(() -> shown("Disable auto renewal"));
        assertEquals("Auto-renewal enabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPayPerViewVideoOpensTheInvoiceAndWithoutACardGoesToTheCardsScreen() {
        TestBackend.start();
        fanLogsIn();
        launch();
        // A pay-per-view video opens the invoice instead of the player, so the player sheet stays
        // hidden.
        tapText("Backstage Cut");
        assertShown("Invoice", "Backstage Cut", "One time payment");
        assertEquals("3", text(R.id.price));
        assertFalse(main.findViewById(R.id.bottomSheetPlayer).isShown());

        // The fan has no saved card, so paying by card after Yes leads to the Cards screen with a
        // toast instead of a charge.
        click(R.id.stripe);
        tapText("Yes");
        await(() -> shown("No cards added yet"));
        assertShown("Cards", "Add card");
        assertEquals("Please add a card first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidPayPerViewVideoShowsTheReceiptAndThenPlays() throws Exception {
        fanPaysForBackstageCutWithPayPal();
        // The receipt shows the id PayPal returned and the video's price of 3.
        assertEquals("PAY-5", text(R.id.paymentid));
        assertEquals("3", text(R.id.amount));
        click(R.id.button_start);
        // The player is looked for in the whole decor view, and the test waits until the app has
        // given it a path before checking it.
        VideoView player = find(main.getWindow().getDecorView(), v -> v instanceof VideoView);
        await(() -> player.getVideoPath() != null);
        assertTrue(player.getVideoPath().endsWith("/media/5/720.mp4"));
        assertTrue(player.getPlayer().isPlaying());
        assertTrue(main.findViewById(R.id.bottomSheetPlayer).isShown());
    }

    @Test
    public void theReceiptIsShownAgainWhenTheScreenIsRecreated() throws Exception {
        fanPaysForBackstageCutWithPayPal();
        // After recreation the receipt must come back with the same payment id and amount, and the
        // button must still dismiss it.
        launched.recreate();
        main = launched.get();
        await(() -> shown("Payment Successful"));
        assertEquals("PAY-5", text(R.id.paymentid));
        assertEquals("3", text(R.id.amount));
        click(R.id.button_start);
        assertFalse(shown("Payment Successful"));
    }

    // ---- the host's part and small view helpers ----

    /** On the paid backend, a logged-in fan pays for Backstage Cut through PayPal and the receipt shows. */
    private void fanPaysForBackstageCutWithPayPal() throws Exception {
        // The order matters: the paid backend is installed and the fan logged in before the
        // activity is created.
        startPaidBackend();
        fanLogsIn();
        launch();
        tapText("Backstage Cut");
        click(R.id.paypal);
        payPalAnswers(shadowOf(main).getNextStartedActivityForResult(), "PAY-5");
        await(() -> shown("Payment Successful"));
    }

    /**
     * PayPal's PaymentActivity can't run here: its result comes back as the system delivers it,
     * the confirmation parcelled across processes.
     */
    private void payPalAnswers(ShadowActivity.IntentForResult sent, String paymentId) {
        // The data are written in the order that PaymentConfirmation.CREATOR reads them: an
        // environment string, the payment taken back from the sent intent, ProofOfPayment's class
        // name, and then its five string fields, the last one null.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("sandbox");
        parcel.writeParcelable(sent.intent.getParcelableExtra("com.paypal.android.sdk.payment"), 0);
        parcel.writeString(ProofOfPayment.class.getName());
        for (String field : new String[]{"approved", paymentId, "2024-06-01T10:00:00Z", "sale", null}) {
            parcel.writeString(field);
        }
        // Rewinding is needed, or the CREATOR would start reading at the end of what was written.
        parcel.setDataPosition(0);
        PaymentConfirmation confirmation = (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(parcel);
        // The confirmation goes under the SDK's confirmation key with RESULT_OK, and the same
        // intent that was sent, so the app matches it to its request.
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.paypal.android.sdk.paymentConfirmation", confirmation));
    }

    /** Billing answers paid only here, in test code. */
    private static void startPaidBackend() {
        // Only paymentsAccepted is overridden, so everything else in this backend is as in the
        // default one, and TestBackend.use makes the app talk to it.
        TestBackend.use(Backend.start(new Backend(0) {
            @Override
            protected boolean paymentsAccepted() {
                return true;
            }
        }));
    }

    /** A viewer who signed up (not the owner of the pay-per-view video) and has no saved card. */
    private static void fanLogsIn() {
        // Registers through the backend API and then logs in with the same credentials, before any
        // activity exists.
        TestBackend.post("api/user/register", "name", "Fan", "email", "fan@example.com", "password", "fan12345");
        TestBackend.logIn("fan@example.com", "fan12345");
    }

    private void launch() {
        // setup() takes the activity through create, start and resume; the wait ends once the home
        // list shows Backstage Cut.
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        main = launched.get();
        await(() -> shown("Backstage Cut"));
    }

    private void openPlans() {
        // Logging in comes before launch, so the activity starts as the owner.
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        launch();
        tapText("Settings");
        click(R.id.layoutPlans);
        await(() -> shown("Monthly"));
    }

    private void subscribeTo(int row) {
        List<View> buttons = new ArrayList<>();
        // Only shown subscribe buttons are collected, in view-tree order, so `row` indexes the
        // visible plans; a row past the end throws.
        collect(top(), v -> v.getId() == R.id.subscribe && v.isShown(), buttons);
        buttons.get(row).performClick();
        await(() -> shown("Invoice"));
    }

    /** Opens the coupon box (first time or to change the code), applies the code and waits for the reply. */
    private void applyCoupon(String code) {
        // Before a code is applied the box opens from applyCouponCode; once one is applied, from
        // applied_code.
        click(top().findViewById(R.id.applyCouponCode).isShown() ? R.id.applyCouponCode : R.id.applied_code);
        ((EditText) top().findViewById(R.id.coupon)).setText(code);
        // The count is taken before applying, so the wait ends on the reply's own toast, whether
        // the code is accepted or refused.
        int toasts = ShadowToast.shownToastCount();
        click(R.id.apply_code);
        await(() -> ShadowToast.shownToastCount() > toasts);
    }

    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        top().findViewById(id).performClick();
        // Lets the click's queued work run before the next step reads the screen.
        await(() -> true);
    }

    private View top() {
        return TestBackend.topWindow(main);
    }

    private List<String> texts() {
        return TestBackend.shownTexts(top());
    }

    private boolean shown(String text) {
        // Substring match, so "Monthly" matches any shown text that contains it.
        return texts().stream().anyMatch(t -> t.contains(text));
    }

    private void assertShown(String... texts) {
        // On failure, the message lists every text shown in the top window.
        for (String text : texts) assertTrue(text + " not in " + texts(), shown(text));
    }

}
