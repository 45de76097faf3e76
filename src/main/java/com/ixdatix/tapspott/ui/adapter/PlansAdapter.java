/*
 * Lists subscription plans as cards in a RecyclerView, in one of two modes chosen by
 * isPurchaseScreen. The purchase mode shows a subscribe button and a month count; the owned-plans
 * mode shows an expiry date, coupon details and an auto-renewal button. Subscribe opens an
 * InvoiceDialog on the hosting MainActivity's fragment manager, while the auto-renewal tap and
 * paging go back to the host through PlansListener. Each card's Subscription fields are read
 * inside one try block, so a failure stops binding that card midway and only prints the trace.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Subscription;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.fragment.dialog.InvoiceDialog;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

public class PlansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private APIInterface apiInterface;
    private LayoutInflater layoutInflater;
    private ArrayList<Subscription> subscriptions;
    /**
     * Fixed for the adapter's life. Every bound card reads it to choose between the purchase and
     * owned-plans presentation.
     */
    boolean isPurchaseScreen;
    PrefUtils prefUtils;
    private MainActivity context;
    private AppInterface appInterface;
    private PlansListener plansListener;

    TextView invalid_reason;



    Dialog autoRenewalDialog;

    /**
     * The context must be a MainActivity because the subscribe handler uses its support fragment
     * manager. A null plansListener is tolerated by showLoading but not by the auto-renewal click.
     */
    public PlansAdapter(MainActivity context, ArrayList<Subscription> Subscriptiones, AppInterface appInterface, boolean isPurchaseScreen, PlansListener plansListener) {

        this.subscriptions = Subscriptiones;
        this.context = context;
        this.appInterface = appInterface;
        this.isPurchaseScreen = isPurchaseScreen;
        this.plansListener = plansListener;
        apiInterface = APIClient.getClient().create(APIInterface.class);
        prefUtils = PrefUtils.getInstance(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and only SubscriptionViewHolder is created, so the instanceof check
        // in onBindViewHolder always passes for this adapter's holders.
        View v = layoutInflater.inflate(R.layout.item_subscription, parent, false);
        return new SubscriptionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof SubscriptionViewHolder) {

            SubscriptionViewHolder subscriptionViewHolder = (SubscriptionViewHolder) viewHolder;
            try {
                Subscription Subscription = subscriptions.get(position);

                subscriptionViewHolder.title.setText(Subscription.getTitle());
                // The description is treated as HTML, and Html.fromHtml turns its tags into styled
                // text.
                subscriptionViewHolder.description.setText(Html.fromHtml(Subscription.getDescription()));

                // Both modes prefix the expires string. The purchase screen appends the month
                // count (e.g. the expires text followed by 12), and owned plans append the expiry
                // date.
                subscriptionViewHolder.planDuration.setText(String.format("%s %s", context.getString(R.string.expires), isPurchaseScreen ? Subscription.getMonths() : Subscription.getExpiryDate()));
                subscriptionViewHolder.price.setText(Subscription.getAmountFormatted());

                subscriptionViewHolder.subscribe.setVisibility(isPurchaseScreen ? View.VISIBLE : View.GONE);
                subscriptionViewHolder.couponLayout.setVisibility(isPurchaseScreen ? View.GONE : View.VISIBLE);
                subscriptionViewHolder.autoRenewalBtn.setVisibility(isPurchaseScreen ? View.GONE : View.VISIBLE);


                subscriptionViewHolder.autoRenewalBtn.setVisibility(Subscription.getIs_active() ? View.VISIBLE : View.GONE);
                subscriptionViewHolder.couponCode.setText(Subscription.getCoupon_code());
                subscriptionViewHolder.couponAmount.setText(Subscription.getCoupon_amt());

                // getCoupon_amt and getCoupon_code are dereferenced directly. A null value throws
                // here, and the catch below ends binding for this card, leaving later fields and
                // click handlers from its previous use.
                subscriptionViewHolder.couponLayout.setVisibility(Subscription.getCoupon_amt().equalsIgnoreCase("0") || isPurchaseScreen ? View.GONE : View.VISIBLE);
                subscriptionViewHolder.couponLayout.setVisibility(Subscription.getCoupon_code().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
                // An is_cancelled value of exactly "0" labels the button with disable_auto. Any
                // other string, e.g. "1", labels it with enable_auto.
                subscriptionViewHolder.autoRenewalBtn.setText(Subscription.getIs_cancelled().equals("0") ? context.getResources().getString(R.string.disable_auto) :context.getResources().getString(R.string.enable_auto));

                subscriptionViewHolder.subscribe.setOnClickListener((v) -> {
                    // Each click builds a fresh dialog for this card's Subscription, with null
                    // passed as the third argument.
                    InvoiceDialog invoiceDialog = InvoiceDialog.getInstance(appInterface);
                    invoiceDialog.setPaymentsInterface(context, Subscription, null);
                    invoiceDialog.show(context.getSupportFragmentManager(), invoiceDialog.getTag());

                });

                subscriptionViewHolder.autoRenewalBtn.setOnClickListener((v) -> {
                   // The adapter changes no renewal state itself. The label only changes when this
                   // card is bound again from updated data.
                   plansListener.setAutoRenewalDialog(Subscription);


                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }


    @Override
    public int getItemCount() {

        return subscriptions.size();
    }


    /**
     * Adds no loading row; it only forwards the current count (e.g. 20 once 20 plans are listed).
     * Without a listener it does nothing.
     */
    public void showLoading() {
        if (plansListener != null) {
            plansListener.onLoadMorePlans(subscriptions.size());
        }
    }

    public void dismissLoading() {
    }


    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Static, so it holds no reference to the adapter. ButterKnife.bind fills its fields from the
     * inflated card through the matching _ViewBinding class.
     */
    static class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.background)
        LinearLayout background;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.planDuration)
        TextView planDuration;
        @BindView(R.id.subscribe)
        Button subscribe;
        @BindView(R.id.root)
        CardView root;

        @BindView(R.id.couponCode)
        TextView couponCode;
        @BindView(R.id.couponAmount)
        TextView couponAmount;

        @BindView(R.id.couponLayout)
        LinearLayout couponLayout;

        @BindView(R.id.autoRenewalBtn)
        Button autoRenewalBtn;

        SubscriptionViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }


    }


    /**
     * Callbacks from the hosting screen. onLoadMorePlans receives the current item count.
     */
    public interface PlansListener {

        void onLoadMorePlans(int size);
        void setAutoRenewalDialog(Subscription subscription);

    }
}
