/*
 * Shows the signed-in user's saved cards and payment modes and lets the user add a card. Each
 * resume asks the backend for both lists with the user id and token kept in preferences. The reply
 * is parsed into the two backing lists, their adapters are notified, and each list or its empty
 * message is shown. Adding a card opens a dialog, turns the entered card into a Stripe token,
 * sends the token id to the backend and, on success, reloads both lists. A loading dialog from
 * UiUtils covers each network step and is hidden in the callbacks.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Card;
import com.ixdatix.tapspott.model.PaymentMode;
import com.ixdatix.tapspott.model.ScreenState;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.CreditCardAdapter;
import com.ixdatix.tapspott.ui.adapter.PaymentModeAdapter;
import com.ixdatix.tapspott.util.ConfigParser;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentsFragment extends Fragment implements CreditCardAdapter.CardInterface {

    /**
     * Kept as a field so the backend reply in addCardInBackend can cancel the dialog after a card
     * is stored; each tap on add_card replaces it with a new dialog.
     */
    Dialog addCardDialog;
    /**
     * Set in onAttach; onCreate and every network callback use it both as the Android context and
     * as the toolbar host.
     */
    private MainActivity context;
    private AppInterface appInterface;
    private Unbinder unbinder;

    @BindView(R.id.payments)
    View payments;
    @BindView(R.id.cardsRecycler)
    RecyclerView cardsList;
    @BindView(R.id.noCards)
    TextView noCards;
    @BindView(R.id.paymentModesRecycler)
    RecyclerView paymentModesList;
    @BindView(R.id.noPaymentModes)
    TextView noPaymentModes;
    @BindView(R.id.progress)
    View progress;
    private CreditCardAdapter creditCardAdapter;
    private PaymentModeAdapter paymentModeAdapter;
    private APIInterface apiInterface;
    /**
     * Passed to CreditCardAdapter in setupCardsList; parseCards clears and refills this same
     * instance rather than replacing it, then notifies the adapter.
     */
    private ArrayList<Card> cards = new ArrayList<>();
    private ArrayList<PaymentMode> paymentModes = new ArrayList<>();
    private Stripe stripe;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not MainActivity. onAttach runs
        // before onCreate, so the toolbar calls there find this field set.
        this.context = (MainActivity) context;
    }

    public static PaymentsFragment getInstance(AppInterface appInterface){
        PaymentsFragment frag = new PaymentsFragment();
        frag.setArguments(new Bundle());
        frag.setAppInterface(appInterface);
        return frag;
    }

    public void setAppInterface(AppInterface appInterface){
        this.appInterface = appInterface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment from APIClient's client; both getAllPaymentMethods and
        // addCardInBackend send their requests through it.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        context.toolbar.setNavigationIcon(ContextCompat
                .getDrawable(context, R.drawable.ic_arrow_back_white_24dp));
        // The back arrow hands off to the activity's own back handling instead of popping the
        // fragment here.
        context.toolbar.setNavigationOnClickListener(v -> context.onBackPressed());
        context.toolbar.setTitle(R.string.cardsinsetting);
        initStripe();
    }

    /**
     * Uses the key from the parsed config when it is present; a null or empty value falls back to
     * the key held in string resources.
     */
    private void initStripe() {
        String stripeKey = ConfigParser.getConfig(null).getPaymentCreds().getStripePubKey();
        if (stripeKey == null || stripeKey.equals("")){
            stripeKey = getString(R.string.stripepk);
        }
        stripe = new Stripe(context, stripeKey);
    }

    private void setupPaymentsList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        paymentModesList.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes don't change the list view's own size, so it can
        // skip laying out its parent on updates.
        paymentModesList.setHasFixedSize(true);
        paymentModeAdapter = new PaymentModeAdapter(context, paymentModes);
        paymentModesList.setAdapter(paymentModeAdapter);
    }

    private void setupCardsList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        cardsList.setLayoutManager(layoutManager);
        cardsList.setHasFixedSize(true);
        creditCardAdapter = new CreditCardAdapter(context, cards, this);
        cardsList.setAdapter(creditCardAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payments, container, false);
        // Binding must come before the two setup calls, because they use the bound RecyclerViews;
        // each new view also gets freshly built adapters.
        unbinder = ButterKnife.bind(this, v);
        setupPaymentsList();
        setupCardsList();
        return v;
    }

    /**
     * Fetches on every resume, the first included. A second request from onViewCreated could answer
     * after a card was deleted and bring it back.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAllPaymentMethods();
    }

    protected void getAllPaymentMethods() {
        UiUtils.showLoadingDialog(context);
        // The user id and session token come from preferences and default to 0 and an empty string
        // when they are absent.
        apiInterface.getPaymentMethods(PrefUtils.getInstance(context).getIntValue("id", 0),
                PrefUtils.getInstance(context).getStringValue("token", ""))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The dialog is hidden before parsing, so a malformed body still releases
                        // the screen. A reply that comes after the screen was left finds its views
                        // unbound.
                        UiUtils.hideLoadingDialog();
                        if (getView() == null) return;
                        JSONObject body = null;
                        try {
                            // An absent body (Retrofit gives null for non-2xx replies) or
                            // unparsable text lands in the catches. body then stays null and the
                            // error state is shown.
                            body = new JSONObject(response.body());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (body != null){
                            // optString turns a JSON boolean into text as well, so both "success":
                            // true and "success": "true" pass. A missing key gives an empty string
                            // and takes the error branch.
                            if (body.optString("success").equals("true")){
                                JSONObject data = body.optJSONObject("data");
                                JSONArray paymentModes = data.optJSONArray("payment_modes");
                                JSONArray cards = data.optJSONArray("cards");
                                // Payment modes are parsed first. parseCards runs last and is the
                                // one that hides the progress view.
                                parsePaymentModes(paymentModes);
                                parseCards(cards);
                            } else {
                                // A reply whose success is not true only shows the server's error
                                // text; both lists keep their earlier contents.
                                UiUtils.showShortToast(context, body.optString("error"));
                            }
                        } else {
                            updateViewState(ScreenState.STATE_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // The call produced no reply at all here, so the problem is reported
                        // through NetworkUtils and the screen switches to its error state.
                        NetworkUtils.onApiError(context);
                        updateViewState(ScreenState.STATE_ERROR);
                    }
                });
    }

    /**
     * Rebuilds the card list from the reply. Items that are not JSON objects are skipped, missing
     * string fields become empty strings, and a card is default only when is_default equals 1; a
     * missing is_default reads as 0, so false. With zero cards the recycler is GONE and noCards
     * VISIBLE, and with one or more it is the other way round.
     */
    private void parseCards(JSONArray cards) {
        this.cards.clear();
        for (int i = 0; i < cards.length(); i++){
            JSONObject element = null;
            try {
                element = cards.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (element != null){
                this.cards.add(new Card(element.optString("user_card_id"),
                        element.optString("last_four"), element.optString("card_name"),
                        element.optInt("is_default") == 1));
            }
        }

        creditCardAdapter.notifyDataSetChanged();
        cardsList.setVisibility(this.cards.size() != 0 ? View.VISIBLE : View.GONE);
        noCards.setVisibility(this.cards.size() != 0 ? View.GONE : View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Same scheme as parseCards, except the id is the element's position in the server array, so a
     * skipped element leaves a gap. For example, if element 1 is not an object, the modes get ids
     * 0 and 2.
     */
    private void parsePaymentModes(JSONArray paymentModes) {
        this.paymentModes.clear();
        for (int i = 0; i < paymentModes.length(); i++){
            JSONObject element = null;
            try {
                element = paymentModes.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (element != null){
                this.paymentModes.add(new PaymentMode(i, element.optString("name"),
                        element.optString("image"),
                        element.optInt("is_default") == 1));
            }
        }

        paymentModeAdapter.notifyDataSetChanged();
        paymentModesList.setVisibility(this.paymentModes.size() != 0 ? View.VISIBLE : View.GONE);
        noPaymentModes.setVisibility(this.paymentModes.size() != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the next onCreateView binds them again.
        unbinder.unbind();
    }

    /**
     * The isAdded check keeps the switch from touching views or resources once the fragment is
     * detached, for example when a failure arrives after the user has left.
     */
    private void updateViewState(ScreenState state) {
        if (!isAdded()) return;
        switch (state) {
            case STATE_LOADING:
                progress.setVisibility(View.VISIBLE);
                cardsList.setVisibility(View.GONE);
                break;
            case STATE_LOADED:
                cards.clear();

                progress.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                progress.setVisibility(View.GONE);
                UiUtils.showShortToast(context, "Error");
                break;
        }
    }

    @OnClick(R.id.add_card)
    protected void addCard() {
        // Uses the app theme without a title bar. The close icon only dismisses the dialog, and
        // whatever card data was entered is dropped with it.
        addCardDialog = new Dialog(context, R.style.AppTheme_NoTitleBar_Main);
        addCardDialog.setContentView(R.layout.dialog_add_card);
        TextView addCard = addCardDialog.findViewById(R.id.addCard);
        ImageView cancel = addCardDialog.findViewById(R.id.close);
        cancel.setOnClickListener(v -> addCardDialog.dismiss());
        CardInputWidget cardInputWidget = addCardDialog.findViewById(R.id.card_input_widget);


        // Any exception from reading the widget or starting tokenisation is caught here. It shows
        // no_card_issue and hides the loading dialog, which addStripeCard may already have shown.
        addCard.setOnClickListener(v -> {
            try {
                addStripeCard(cardInputWidget.getCard());

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.no_card_issue), Toast.LENGTH_SHORT).show();
                UiUtils.hideLoadingDialog();
            }
        });
        addCardDialog.show();
    }


    private void addStripeCard(com.stripe.android.model.Card stripeCard) {
        // Shown before tokenising. onError hides it, or on success the backend reply in
        // addCardInBackend does.
        UiUtils.showLoadingDialog(context);

        stripe.createToken(
                stripeCard,
                new TokenCallback() {
                    public void onSuccess(Token token) {
                        // Only the token id reaches addCardInBackend, not the card details entered
                        // in the widget.
                        addCardInBackend(token.getId());
                    }

                    public void onError(Exception error) {
                        UiUtils.showShortToast(context, getString(R.string.invalid_card));
                        UiUtils.hideLoadingDialog();
                    }
                });
    }

    ArrayList<Card> creditCard = new ArrayList<>();
    protected void addCardInBackend(String token) {
        // Sends the Stripe token id together with the stored user id and session token, which
        // default the same way as in getAllPaymentMethods.
        apiInterface.addCard( PrefUtils.getInstance(context).getIntValue("id", 0),
                PrefUtils.getInstance(context).getStringValue("token", ""), token)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        UiUtils.hideLoadingDialog();
                        JSONObject body = null;
                        try {
                            body = new JSONObject(response.body());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null body, from missing or unparsable text, ends here with nothing
                        // shown; the loading dialog was already hidden above.
                        if (body != null){
                            if (body.optString("success").equals("true")){
                                UiUtils.showShortToast(context, body.optString("message"));

                                JSONObject data = body.optJSONObject("data");
                                // Without a data object the success message still shows, but the
                                // dialog stays open and no reload happens.
                                if(data!=null) {
                                    creditCard.add(new Card(data.optString("user_card_id"), data.optString("last_four"), data.optString("card_name"), data.optInt("is_default") == 1));
                                    creditCardAdapter.notifyDataSetChanged();

                                    onCardUpdate(false);
                                    if (addCardDialog!=null)
                                        addCardDialog.cancel();

                                    // reload the payment methods from the backend
                                    onResume();
                                }
                            } else {
                                UiUtils.showShortToast(context, body.optString("error"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        NetworkUtils.onApiError(context);
                    }
                });
    }

    /**
     * Callback from CreditCardAdapter.CardInterface. addCardInBackend also calls it with deleted
     * set to false, and this class does nothing with it.
     */
    @Override
    public void onCardUpdate(boolean deleted) {
    }


}
