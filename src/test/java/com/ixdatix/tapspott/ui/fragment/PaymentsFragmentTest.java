/*
 * Tests the saved-cards screen reached from Settings, logged in as the seeded owner with a Visa
 * and a Mastercard. openCards runs before every test, keeps the started backend so failingBackend
 * can later take its port, and waits for the Mastercard row. Rows are found by masked number: row
 * climbs from the matching TextView to the recycler's direct child, and radio takes that row's
 * isDefault button. Tests needing server errors swap the backend for a server that answers every
 * request with status 500, stopping it in finally.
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

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.TestBackend;
import com.ixdatix.tapspott.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import standin.Backend;

/**
 * The cards screen: saved cards and payment modes, adding a card through the Stripe SDK, the
 * default card and deleting a card. The seed's owner has two saved cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PaymentsFragmentTest {

    /**
     * Masked numbers as the rows show them; they also serve as the keys for row and radio.
     */
    private static final String VISA = "XXXX XXXX XXXX 4242";
    private static final String MASTERCARD = "XXXX XXXX XXXX 4444";
    private MainActivity main;
    private Backend backend;

    @Before
    public void openCards() {
        backend = TestBackend.start();
        TestBackend.logIn(OWNER_EMAIL, OWNER_PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapText("Settings");
        click(R.id.layoutPayments);
        await(() -> texts().contains(MASTERCARD));
    }

    @Test
    public void cardsAndPaymentModesAreListedAndACardIsMadeDefaultThenDeleted() {
        assertTrue(texts().containsAll(List.of(VISA, "Card", "PayPal")));
        assertTrue(radio(VISA).isChecked());

        radio(MASTERCARD).performClick();
        await(() -> ShadowToast.showedToast("Default card changed"));
        // Leaving and reopening reloads the cards, so a checked Mastercard afterwards shows the
        // default was saved, not just toggled on screen.
        main.onBackPressed();
        await(() -> true);
        click(R.id.layoutPayments);
        await(() -> texts().contains(MASTERCARD) && radio(MASTERCARD).isChecked());
        assertFalse(radio(VISA).isChecked());

        row(VISA).findViewById(R.id.delete).performClick();
        // Delete asks for confirmation first; the prompt names the brand and the last four digits.
        assertTrue(texts().contains("Are you sure you want to delete Visa card ending with 4242?"));
        tapText("Yes");
        await(() -> ShadowToast.showedToast("Card deleted") && !texts().contains(VISA));
        assertTrue(texts().contains(MASTERCARD));
    }

    @Test
    public void aNewDefaultThatTheServerAnswersWithAnErrorStatusIsRolledBack() throws Exception {
        HttpServer failing = failingBackend();
        try {
            radio(MASTERCARD).performClick();
            // Once every reply has arrived, the 500 answer has put the Visa radio back as checked.
            TestBackend.waitForReplies();
            assertTrue(radio(VISA).isChecked());
            assertFalse(radio(MASTERCARD).isChecked());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void addingACardShowsTheStripeSdkRefusalAndSavesNothing() {
        click(R.id.add_card);
        click(R.id.addCard);
        // With empty fields the screen refuses before anything is sent.
        assertEquals("Please enter valid card details", ShadowToast.getTextOfLatestToast());

        ((EditText) top().findViewById(com.stripe.android.R.id.et_card_number)).setText("4242424242424242");
        ((EditText) top().findViewById(com.stripe.android.R.id.et_expiry_date)).setText("12/30");
        ((EditText) top().findViewById(com.stripe.android.R.id.et_cvc_number)).setText("123");
        click(R.id.addCard);
        // Filled fields pass that first check, but the card is then refused, and the add-card form
        // stays open.
        await(() -> "Invalid card details".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top().findViewById(R.id.addCard).isShown());

        click(R.id.close);
        main.onBackPressed();
        await(() -> true);
        click(R.id.layoutPayments);
        await(() -> texts().contains(MASTERCARD));
        // Only the two seeded cards' delete buttons are shown, so nothing was saved.
        assertEquals(2, count(top(), v -> v.getId() == R.id.delete && v.isShown()));
    }

    @Test
    public void theToolbarsBackArrowLeavesTheScreenAndItsTitleDoesNot() {
        // A tap on the toolbar itself, rather than its arrow, leaves the cards listed.
        main.toolbar.performClick();
        await(() -> true);
        assertTrue(texts().contains(MASTERCARD));
        // The back arrow is the toolbar's ImageButton; it returns to Settings, recognised by its
        // "Refer and earn" entry.
        find(main.toolbar, v -> v instanceof ImageButton).performClick();
        await(() -> texts().contains("Refer and earn"));
        assertFalse(texts().contains(MASTERCARD));
    }

    @Test
    public void aServerErrorForTheCardsIsShown() throws Exception {
        HttpServer failing = failingBackend();
        try {
            // The failing server is up before the screen reloads, so the cards request gets the
            // 500 and shows the "Error" toast.
            main.onBackPressed();
            await(() -> true);
            click(R.id.layoutPayments);
            await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            failing.stop(0);
        }
    }

    /** Stops the backend and puts a server on its port that answers every request with an error status and no body. */
    private HttpServer failingBackend() throws IOException {
        // The port is read before stopping, so the new server listens at the same address the app
        // already uses.
        int port = backend.getPort();
        backend.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", exchange -> {
            // A response length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        return failing;
    }

    // ---- small view helpers ----

    private View row(String cardText) {
        // From the TextView showing the number, the lookup walks up until the parent is
        // cardsRecycler, so the returned view is the whole row holding delete and isDefault.
        View view = find(top(), v -> v instanceof TextView && cardText.equals(((TextView) v).getText().toString()));
        while (((View) view.getParent()).getId() != R.id.cardsRecycler) view = (View) view.getParent();
        return view;
    }

    private RadioButton radio(String cardText) {
        return row(cardText).findViewById(R.id.isDefault);
    }

    private void click(int id) {
        top().findViewById(id).performClick();
        // As in the other tests, each click passes through await before the screen is read.
        await(() -> true);
    }

    private View top() {
        return TestBackend.topWindow(main);
    }

    private List<String> texts() {
        return TestBackend.shownTexts(top());
    }

}
