/*
 * Shows the result of a payment: the amount, payment id, status and coupon amount of an invoice,
 * filled into views that ButterKnife binds in onCreateView. A caller builds it with getInstance,
 * which attaches an empty arguments bundle and the listener. The caller then hands over the
 * invoice through paymentSucessFull, which writes both the fields and the bundle, so onCreate can
 * read them back after recreation. onViewCreated copies those values into the views once. The
 * single button closes the dialog and then, through the listener, either plays the invoice's video
 * or opens the plans screen.
 */
package com.ixdatix.tapspott.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Invoice;
import com.ixdatix.tapspott.model.Subscription;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

/**
 * Confirmation shown after a payment. paymentSucessFull must supply the invoice and amount before
 * the view is created, because onViewCreated reads them with no null check; the arguments keep
 * them when the system recreates the dialog.
 */
public class PaymentSuccessFullDialog extends DialogFragment {

    public static final int PAY_PAL_REQUEST_CODE = 200;
    /**
     * Static, so one configuration object is built when the class loads and is shared by all
     * instances.
     */
    public static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId("YOUR_PAYPAL_CLIENT_ID");
    MainActivity context;

    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.coupon_amount)
    TextView couponAmount;
    @BindView(R.id.coupon)
    LinearLayout coupon;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.paymentid)
    TextView paymentid;
    @BindView(R.id.button_start)
    Button buttonStart;
    @BindView(R.id.card)
    CardView card;

    /**
     * The listener is kept only in a field, not in the arguments bundle. An instance the system
     * recreates has no appInterface until setAppInterface is called again, and its button then
     * only closes it.
     */
    public static PaymentSuccessFullDialog getInstance(AppInterface appInterface) {

        PaymentSuccessFullDialog paymentSuccessFullDialog = new PaymentSuccessFullDialog();
        Bundle bundle = new Bundle();
        paymentSuccessFullDialog.setArguments(bundle);
        paymentSuccessFullDialog.setAppInterface(appInterface);
        return paymentSuccessFullDialog;
    }

    Video video;
    Unbinder unbinder;
    Invoice invoice;
    Subscription plan;
    String remainingAmt;
    PrefUtils prefUtils;
    APIInterface apiInterface;

    AppInterface appInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws a ClassCastException if the dialog is attached to any activity other
        // than MainActivity.
        this.context = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        // getArguments is non-null here because getInstance set a bundle. If paymentSucessFull ran
        // before this point, the keys hold its values. If it runs later, it sets the fields
        // directly, so either order works as long as it comes before onViewCreated.
        invoice = (Invoice) getArguments().getSerializable("invoice");
        remainingAmt = getArguments().getString("amount");
    }


    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_payment_confirmation, container, false);

        apiInterface = APIClient.getClient().create(APIInterface.class);
        prefUtils = PrefUtils.getInstance(context);
        // Keeps the binding so onDestroyView can clear the view fields and the button listener.
        unbinder   = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null amount shows as empty text.
        amount.setText(remainingAmt);
        paymentid.setText(invoice.getPaymentId());
        status.setText(invoice.getStatus());
        couponAmount.setText(invoice.getCouponAmount());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
      // Unbinding twice throws IllegalStateException, so this must stay the only unbind per view.
      unbinder.unbind();
    }

    /**
     * Only stores the values, also in the arguments. The views read them once in onViewCreated,
     * and nothing refreshes them after that.
     */
    public void paymentSucessFull(Invoice response, String amt) {
        invoice = response;
        remainingAmt = amt;
        getArguments().putSerializable("invoice", response);
        getArguments().putString("amount", amt);


    }

    @OnClick(R.id.button_start)
    public void onViewClicked() {
       // Closes first, so the dialog is gone whatever the listener then does.
       getDialog().dismiss();
       if (appInterface == null) return;
       // Clears the pay-per-view flag on the invoice's own video object before passing it on, so
       // onVideoPlay receives it with the flag false. Without a video, the listener is told to
       // open the plans instead.
       if (invoice.getVideo()!=null){
           invoice.getVideo().setIsPayPerView(false);
           appInterface.onVideoPlay(invoice.getVideo(),true,null,0);
       }else{
           appInterface.onMyPlans();
       }
    }
}
