/*
 * Shows the saved payment cards in a RecyclerView, with one row per card holding the last four
 * digits, a radio button for the default card and a delete control. Choosing a default is done
 * locally first. The row click remembers the current default in lastDefaultCard and flips the
 * isDefault flags in the shared cards list at once. It then asks the backend, and any failure puts
 * the remembered card back through rollBackCardMadeDefault. Deleting asks for confirmation and
 * removes the card only after the backend reports success. Both requests send the user id and
 * token read from PrefUtils.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.model.Card;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.CardViewHolder> {

    private Context context;
    private ArrayList<Card> cards;
    /**
     * This listener is optional and is checked for null only before the empty-list callback.
     */
    private CardInterface cardInterface;
    private APIInterface apiInterface;
    private LayoutInflater inflater;
    /**
     * Holds the default card from before the latest radio click, so that a failed request can
     * restore it. It is null when no card was default, and then a rollback changes nothing.
     */
    private Card lastDefaultCard;

    public CreditCardAdapter(Context context, ArrayList<Card> cards, CardInterface cardInterface) {
        this.cards = cards;
        this.context = context;
        this.cardInterface = cardInterface;
        // A single API proxy is made per adapter and reused for every default and delete request.
        this.apiInterface = APIClient.getClient().create(APIInterface.class);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        final Card card = cards.get(position);
        // The row text is a fixed string resource followed directly by the card's last four
        // digits.
        holder.cardLastFour.setText(String.format("%s%s", context.getString(R.string.test_card_num),
                card.getCardLastFour()));
        holder.cardSelected.setChecked(card.isDefault());
        // The old default must be read before setDefaultCardInLocal clears its flag; otherwise a
        // rollback would restore the newly chosen card.
        holder.cardSelected.setOnClickListener(view -> {
            lastDefaultCard = getDefaultCard();
            setDefaultCardInLocal(card);
            setDefaultCardInBackend(card.getId());

        });
        holder.deleteCard.setOnClickListener(view -> deleteCardConfirm(card));
    }

    /**
     * Returns the first flagged card in list order, or null when none is flagged.
     */
    private Card getDefaultCard() {
        for (int i = 0; i < cards.size(); i++) {

            if (cards.get(i).isDefault()) {
                return cards.get(i);
            }
        }
        return null;
    }

    private void setDefaultCardInLocal(Card card) {

        // A null card, as when a rollback has no earlier default, leaves every flag as it was.
        if (card == null)
            return;

        for (int i = 0; i < cards.size(); i++) {
            final Card cardInList = cards.get(i);
            // Matching is by id rather than by reference, so the card passed in need not be the
            // same object as the list entry. Every card with another id is cleared.
            cardInList.setIsDefault(cardInList.getId().equals(card.getId()));
        }
        // Redraws all rows so that each radio button matches the new flags.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * The loading dialog shown here is hidden again when a response arrives.
     */
    private void setDefaultCardInBackend(String cardId) {
        UiUtils.showLoadingDialog(context);
        apiInterface.makeCardDefault(PrefUtils.getInstance(context).getIntValue("id", 0),
                PrefUtils.getInstance(context).getStringValue("token", ""), cardId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        UiUtils.hideLoadingDialog();
                        JSONObject object = null;
                        try {
                            // A body that is null (an error status) or not JSON is caught and
                            // leaves object null, in which case the earlier default is restored.
                            object = new JSONObject(response.body());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (object != null) {
                            if (object.optString("success").equals("true")) {
                                // When there are more than two cards, a success returns without
                                // the toast; with two or fewer cards the server message is shown.
                                if (cards.size() > 2)
                                    return;
                                UiUtils.showShortToast(context, object.optString("message"));

                            } else {
                                UiUtils.showShortToast(context, object.optString("error"));
                                // A reply that does not report success undoes the local change.
                                rollBackCardMadeDefault();
                            }
                        } else {
                            rollBackCardMadeDefault();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        NetworkUtils.onApiError(context);
                        // A transport failure also undoes the local change.
                        rollBackCardMadeDefault();
                    }
                });
    }

    /**
     * Restores lastDefaultCard as the default but leaves the field set, so the next radio click
     * overwrites it.
     */
    private void rollBackCardMadeDefault() {
        setDefaultCardInLocal(lastDefaultCard);
    }

    /**
     * The message is built from the card type and last four digits. Choosing yes starts the delete
     * request, and choosing no only closes the dialog.
     */
    private void deleteCardConfirm(final Card card) {
        new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setMessage(context.getString(R.string.sure_to_text) + " delete "
                        + card.getCardType() + " card ending with " + card.getCardLastFour() + "?")
                .setTitle(context.getString(R.string.delete_confirmation))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(context.getString(R.string.yes), (dialog, which) -> deleteCardInBackend(card))
                .setNegativeButton(context.getString(R.string.no), (dialogInterface, i) -> {

                }).create().show();

    }

    /**
     * Nothing is removed before the server answers, so a failure or an unreadable body leaves the
     * list unchanged and there is nothing to roll back.
     */
    private void deleteCardInBackend(Card cardToDelete) {
        UiUtils.showLoadingDialog(context);
        apiInterface.deleteCard(PrefUtils.getInstance(context).getIntValue("id", 0),
                PrefUtils.getInstance(context).getStringValue("token", ""), cardToDelete.getId())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        UiUtils.hideLoadingDialog();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response.body());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (object != null) {
                            if (object.optString("success").equals("true")) {
                                UiUtils.showShortToast(context, object.optString("message"));
                                // The card is removed by equals against the Card captured when the
                                // row was bound, not by position.
                                cards.remove(cardToDelete);
                                notifyDataSetChanged();
                                // The listener is called only when the last card has gone, and
                                // always with true.
                                if (cards.size() == 0 && cardInterface != null) {
                                    cardInterface.onCardUpdate(true);
                                }

                            } else {
                                UiUtils.showShortToast(context, object.optString("error"));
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
     * The hosting screen receives true here when the card list has become empty.
     */
    public interface CardInterface {
        void onCardUpdate(boolean isCardEmpty);
    }

    /**
     * Holds the three row views, which ButterKnife.bind fills in the constructor.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.last4)
        TextView cardLastFour;

        @BindView(R.id.isDefault)
        RadioButton cardSelected;

        @BindView(R.id.delete)
        View deleteCard;

        CardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
