/*
 * Shows a list of redeem requests, one item_redeem row per Redeem, and hands row actions back to
 * the caller through RedeemInterface. The constructor keeps the caller's list by reference, so
 * getItemCount and onBindViewHolder read whatever that list holds at the moment they run. Binding
 * fills the paid, amount and status texts, then uses the status code string to choose the date,
 * the status icon and whether the cancel button shows. showLoading passes the current item count
 * to the listener.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Redeem;

import java.util.ArrayList;

public class RedeemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Redeem> redeems;
    private RedeemInterface redeemInterface;
    private LayoutInflater layoutInflater;
    private Context context;
    private AppInterface appInterface;

    public RedeemsAdapter(Context context, ArrayList<Redeem> redeems, RedeemInterface redeemInterface, AppInterface appInterface) {
        this.redeems = redeems;
        this.appInterface = appInterface;
        this.context = context;
        this.redeemInterface = redeemInterface;
        // The inflater comes from the context's system service, so context must not be null.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout parameters.
        View view = layoutInflater.inflate(R.layout.item_redeem, viewGroup,false);
        return new RedeemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always returns a RedeemViewHolder, so this check always passes here.
        if (holder instanceof RedeemViewHolder) {
            final Redeem redeem = redeems.get(position);
            final RedeemViewHolder redeemViewHolder = (RedeemViewHolder) holder;
            redeemViewHolder.paid.setText(redeem.getPaid());
            redeemViewHolder.requestamount.setText(redeem.getRequest_amount());
            redeemViewHolder.status.setText(redeem.getStatusText());
            // The paid date is shown only for status "2" (paid); any other status shows the
            // requested date. getStatus() must not be null, because every status check calls a
            // method on it.
            redeemViewHolder.date.setText(redeem.getStatus().equalsIgnoreCase("2")?redeem.getPaid_date():redeem.getRequested_date());
            // Status "0" or "1" shows the pending icon and "2" the success icon. Any other value,
            // such as "3" or "7", shows the failure icon. Matching ignores case.
            if (redeem.getStatus().equalsIgnoreCase("0") || redeem.getStatus().equalsIgnoreCase("1")) {
                redeemViewHolder.statusimage.setBackground(ContextCompat.getDrawable(context, R.drawable.pay_pending));
            }
            else if(redeem.getStatus().equalsIgnoreCase("2")) {
                redeemViewHolder.statusimage.setBackground(ContextCompat.getDrawable(context, R.drawable.pay_success));
            }
            else {
                redeemViewHolder.statusimage.setBackground(ContextCompat.getDrawable(context, R.drawable.pay_failure));
            }
            // Only status "3" hides cancel. Every other status, including "2", shows it.
            if(redeem.getStatus().equalsIgnoreCase("3")){
                redeemViewHolder.cancel.setVisibility(View.GONE);
            } else {
                // recycled holders may still have the button hidden
                redeemViewHolder.cancel.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind, so a recycled button reports the Redeem now
            // shown at this position. redeemInterface must be non-null by the time the button is
            // clicked.
            redeemViewHolder.cancel.setOnClickListener(v -> redeemInterface.onRedeemCancelled(redeem));
        }
    }

    @Override
    public int getItemCount() {
        return redeems.size();
    }

    /**
     * Holds the six row views, which ButterKnife.bind fills through
     * RedeemsAdapter$RedeemViewHolder_ViewBinding when the holder is built.
     */
    static class RedeemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.statusimage)
        ImageView statusimage;
        @BindView(R.id.paid)
        TextView paid;
        @BindView(R.id.requestamount)
        TextView requestamount;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.cancel)
        Button cancel;
        RedeemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Reports the current item count to onLoadMoreRedeems: with ten redeems loaded it passes 10.
     * Nothing happens when no listener was given.
     */
    public void showLoading() {
        if (redeemInterface != null) {
            redeemInterface.onLoadMoreRedeems(redeems.size());
        }
    }

    public void hideLoading() {}

    /**
     * Callbacks the host implements: onLoadMoreRedeems receives the current item count, and
     * onRedeemCancelled receives the Redeem whose cancel button was tapped.
     */
    public interface RedeemInterface {
        void onLoadMoreRedeems(int itemsCount);
        void onRedeemCancelled(Redeem redeem);
    }
}
