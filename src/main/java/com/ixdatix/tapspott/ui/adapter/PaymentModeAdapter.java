/*
 * Shows payment modes in a RecyclerView, one row each with a name, a picture and a radio button,
 * and lets the user pick the default. A row click rewrites the isDefault flag of every PaymentMode
 * in the list, so only items whose id matches the clicked one are set. It then redraws all rows
 * from those flags and calls setDefaultPaymentMode. The constructor keeps the caller's list by
 * reference, so these flag changes land on the caller's objects.
 */
package com.ixdatix.tapspott.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.model.PaymentMode;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;

import java.util.ArrayList;

public class PaymentModeAdapter extends RecyclerView.Adapter<PaymentModeAdapter.PaymentModeViewHolder> {

    private APIInterface apiInterface;
    private Context context;

    private ArrayList<PaymentMode> paymentModes;
    private LayoutInflater inflater;

    public PaymentModeAdapter(Context context, ArrayList<PaymentMode> paymentModes) {

        this.paymentModes = paymentModes;
        this.context = context;
        apiInterface = APIClient.getClient().create(APIInterface.class);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public PaymentModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent for layout params but not attached (false), because
        // RecyclerView attaches it itself.
        View v = inflater.inflate(R.layout.item_payment_mode, parent, false);
        return new PaymentModeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PaymentModeViewHolder paymentModeViewHolder, int position) {
        PaymentMode paymentMode = paymentModes.get(position);

        paymentModeViewHolder.paymentModeName.setText(paymentMode.getName());
        Glide.with(context).load(paymentMode.getImage()).into(paymentModeViewHolder.paymentModePhoto);
        // The radio button only mirrors the model flag. It is set from isDefault on every bind, so
        // a recycled row never keeps a check from its previous item.
        paymentModeViewHolder.paymentModeSelected.setChecked(paymentMode.isDefault());

        paymentModeViewHolder.root.setOnClickListener((v) -> {
            for (int i = 0; i < paymentModes.size(); i++) {
                PaymentMode mode = paymentModes.get(i);
                // Matches by id, not object identity. For example, clicking id 3 in ids [1, 3, 5]
                // leaves only the second item default, and duplicate ids would all become default.
                mode.setDefault(mode.getId() == paymentMode.getId());
            }
            // A full refresh is used because two rows change (the old default and the new one),
            // and the old default's position is not tracked.
            notifyDataSetChanged();
            setDefaultPaymentMode();
        });
    }


    @Override
    public int getItemCount() {
        return paymentModes.size();
    }

    /**
     * Empty here. It runs after the flags are rewritten and the refresh is requested, so an
     * overriding subclass already sees the new default in paymentModes.
     */
    protected void setDefaultPaymentMode() {

    }


    class PaymentModeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.paymentModeName)
        TextView paymentModeName;
        @BindView(R.id.paymentModeSelected)
        RadioButton paymentModeSelected;
        @BindView(R.id.paymentModePic)
        ImageView paymentModePhoto;

        @BindView(R.id.paymentModeRoot)
        ViewGroup root;

        PaymentModeViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
