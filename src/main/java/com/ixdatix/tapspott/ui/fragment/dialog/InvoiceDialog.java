/*
 * Shows a payment invoice for either a subscription plan or a pay-per-view video, lets the user
 * apply or remove a coupon, and then charges through a Stripe backend call or the PayPal SDK
 * activity. The caller must call setPaymentsInterface before the view is created, because
 * onViewCreated reads the invoice that method builds. The field remaingAmount is the state the
 * flows share: it starts as the total, is replaced by the coupon response, is reset when the
 * coupon is removed, and is the amount both payment paths charge. Results go back to the host
 * through PaymentsInterface and, for missing cards, AppInterface.
 */
package com.ixdatix.tapspott.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Invoice;
import com.ixdatix.tapspott.model.Subscription;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoiceDialog extends DialogFragment {

    /**
     * Set through getInstance and used only when the Stripe backend answers with error_code 111,
     * to open the cards screen.
     */
    AppInterface appInterface;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.months)
    TextView months;
    @BindView(R.id.monthsLayout)
    LinearLayout monthsLayout;
    @BindView(R.id.payment_type)
    TextView paymentType;
    @BindView(R.id.payment_layout)
    LinearLayout paymentLayout;
    @BindView(R.id.CouponCodeLayout)
    LinearLayout CouponCodeLayout;
    @BindView(R.id.coupon_amount)
    TextView couponAmount;
    @BindView(R.id.change_code)
    TextView changeCode;
    @BindView(R.id.applied_code)
    LinearLayout appliedCode;
    @BindView(R.id.paypal)
    ImageView paypal;
    @BindView(R.id.stripe)
    ImageView stripe;
    @BindView(R.id.button_start)
    Button buttonStart;
    Unbinder unbinder;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.card)
    CardView card;
    @BindView(R.id.applyCouponCode)
    TextView applyCouponCode;
    /**
     * Coupon input of the coupon dialog, reassigned each time applyCodeDialog runs and written to
     * by the coupon success callback.
     */
    TextView code;
    /**
     * Passed to the host activity's startActivityForResult, so the PayPal result arrives in that
     * activity's onActivityResult with this code.
     */
    public static final int PAY_PAL_REQUEST_CODE = 200;
    /**
     * Shared static configuration handed to PaymentActivity as an intent extra on every PayPal
     * payment.
     */
    public static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId("YOUR_PAYPAL_CLIENT_ID");
    APIInterface apiInterface;
    PrefUtils prefUtils;

    Invoice invoice;
    Subscription plan;
    Video video;
    /**
     * All three are strings: couponCode prefills the coupon field, amount is the discount, and
     * remaingAmount is what is charged and shown.
     */
    String couponCode, amount, remaingAmount;
    TextView invalidCode;
    Dialog couponDialog;
    MainActivity context;
    PaymentsInterface paymentsInterface;

    public static InvoiceDialog getInstance(AppInterface appInterface) {
        InvoiceDialog fragment = new InvoiceDialog();
        fragment.setArguments(new Bundle());
        fragment.setUpAppInterface(appInterface);
        return fragment;
    }

    public InvoiceDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, because the cast throws ClassCastException for any
        // other host.
        this.context = (MainActivity) context;
    }

    public void setUpAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog window is built, for the no-title style to
        // apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_invoice, container, false);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        prefUtils = PrefUtils.getInstance(context);
        // Fills the @BindView fields from the inflated view; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs a non-null invoice, which exists only after setPaymentsInterface has returned
        // false.
        title.setText(invoice.getTitle());
        price.setText(invoice.getTotalAmount());
        months.setText(invoice.getMonths());
        paymentType.setText(invoice.getStatus());
        // Charging starts from the full total until a coupon response replaces it.
        remaingAmount = invoice.getTotalAmount();
        // Overwrites the status text set just above, so the row ends up showing the payment type:
        // 1 means one-time and any other value means recurring.
        paymentType.setText(getString(invoice.getTypeOfPayment() == 1 ? R.string.one_time_payment : R.string.recurring));
        // Plans hide the payment-type row and show months; videos do the reverse.
        paymentLayout.setVisibility(invoice.isPayingForPlan() ? View.GONE : View.VISIBLE);
        monthsLayout.setVisibility(invoice.isPayingForPlan() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.close, R.id.applyCouponCode, R.id.stripe, R.id.applied_code, R.id.paypal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            // Both the apply link and the applied-code row open the same dialog, so an applied
            // code can be changed or removed.
            case R.id.applyCouponCode:
                applyCodeDialog(invoice);
                break;
            case R.id.applied_code:
                applyCodeDialog(invoice);
                break;
            case R.id.stripe:
                // The confirmation shows currency followed by remaingAmount; "yes" charges the
                // plan id, or the video tape id for pay-per-view.
                new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                        .setMessage("Are you sure you want to pay " + invoice.getCurrency() + remaingAmount + " ?")
                        .setPositiveButton(context.getString(R.string.yes), (dialog, which) -> sendStripePaymentToBackend(invoice.isPayingForPlan(), invoice.isPayingForPlan() ? plan.getId() : invoice.getVideo().getVideoTapeId()))
                        .setNegativeButton(context.getString(R.string.no), (dialog, which) -> dialog.cancel())
                        .create()
                        .show();
                break;
            case R.id.paypal:
                getPayPalPayment();
                break;
        }
    }

    /**
     * Picks the pay-per-view or subscription endpoint from isPaymentForPlan and sends the stored
     * user id and token, which default to -1 and "" when absent, plus the invoice's coupon code.
     * On success it records the payment id, marks the invoice paid, dismisses, and reports
     * remaingAmount to the host.
     */
    private void sendStripePaymentToBackend(boolean isPaymentForPlan, int id) {
        UiUtils.showLoadingDialog(context);
        (!isPaymentForPlan ?
                apiInterface.makeStripePPV(prefUtils.getIntValue("id", -1),
                        prefUtils.getStringValue("token", ""), id, invoice.getCouponCode()) :
                apiInterface.makeStripePayment(prefUtils.getIntValue("id", -1),
                        prefUtils.getStringValue("token", ""), id, invoice.getCouponCode()))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        UiUtils.hideLoadingDialog();
                        JSONObject jsonObject = null;
                        try {
                            // A null body or non-JSON text ends up here and leaves jsonObject
                            // null, so nothing happens beyond hiding the loader.
                            jsonObject = new JSONObject(response.body());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            try {
                                // optString turns a JSON boolean true into the string "true", so
                                // either form counts as success.
                                if (jsonObject.optString("success").equals("true")) {
                                    UiUtils.showShortToast(context, jsonObject.optString("message") + (invoice.isPayingForPlan() ? "" : "\nIf video doesn't play automatically, Please reopen the video page and play manually"));
                                    String id = jsonObject.optJSONObject("data").optString("payment_id");
                                    invoice.setPaymentId(id);
                                    invoice.setStatus("Payment Successful");
                                    dismiss();
                                    paymentsInterface.onPaymentSucceeded(invoice, remaingAmount);
                                } else {
                                    UiUtils.hideLoadingDialog();
                                    UiUtils.showShortToast(context, jsonObject.optString("error"));
                                    // Error code 111 sends the user to the cards screen and closes
                                    // the invoice.
                                    if (jsonObject.optInt("error_code") == 111) {
                                        appInterface.onCardsScreen();
                                        dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
     * Builds the invoice from a plan or a video and returns false when one was built, or true when
     * both are null. A plan wins when both are given. For example, with no plan and a video whose
     * pay-per-view amount is 5, total and paid become "5", the coupon amount becomes "0", and the
     * payment type is copied from the video.
     */
    public boolean setPaymentsInterface(PaymentsInterface paymentsInterface, Subscription plan, Video video) {
        if (plan != null || video != null) {
            this.paymentsInterface = paymentsInterface;
            invoice = new Invoice();
            invoice.setPlan(plan);
            invoice.setVideo(video);
            this.plan = invoice.getPlan();
            this.video = invoice.getVideo();
            invoice.setPayingForPlan(plan != null);
            boolean payingForPlan = invoice.isPayingForPlan();
            if (payingForPlan) {
                if (plan == null) return true;
                invoice.setTitle(plan.getTitle());
                invoice.setTotalAmount(plan.getOriginalAmount());
                invoice.setPaidAmount(plan.getOriginalAmount());
                invoice.setCouponAmount("0");
                invoice.setMonths(plan.getMonths());
                invoice.setCouponApplied(false);
                invoice.setCouponCode("");
                invoice.setCurrency(plan.getCurrency());
                // This ISO code is the currency PayPal charges in.
                invoice.setCurrencySymbol("USD");
                // Type 0 makes onViewCreated show the recurring label.
                invoice.setTypeOfPayment(0);
            } else {
                if (video == null) return true;
                invoice.setVideoId(video.getVideoTapeId());
                invoice.setTitle(video.getTitle());
                invoice.setTotalAmount(String.valueOf(video.getPpvAmount()));
                invoice.setPaidAmount(String.valueOf(video.getPpvAmount()));
                invoice.setCouponAmount("0");
                invoice.setCouponApplied(false);
                invoice.setCouponCode("");
                invoice.setCurrency(video.getCurrency());
                invoice.setCurrencySymbol("USD");
                invoice.setTypeOfPayment(video.getTypeOfSubscription());
            }
            return false;
        }
        return true;
    }

    /**
     * Callbacks the host receives about payments made from this dialog.
     */
    public interface PaymentsInterface {
        void onMakePayPalPayment(Invoice invoice);

        void onPaymentSucceeded(Invoice invoice, String paidAmount);

        void onPaymentFailed(String message);
    }

    /**
     * Parses remaingAmount into a BigDecimal, so a non-numeric string throws
     * NumberFormatException; "4.99" becomes 4.99. The PayPal activity starts from the host, the
     * host is told through onMakePayPalPayment, and the dialog closes at once without waiting for
     * the result.
     */
    private void getPayPalPayment() {
        PayPalPayment payment = new PayPalPayment(new BigDecimal(String.valueOf(remaingAmount)),
                invoice.getCurrencySymbol(), invoice.getTitle(), PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(context, PaymentActivity.class);
        // These keys are the extras PaymentActivity reads for its configuration and the payment.
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        intent.putExtra("com.paypal.android.sdk.payment", payment);
        context.startActivityForResult(intent, PAY_PAL_REQUEST_CODE);
        paymentsInterface.onMakePayPalPayment(invoice);
        dismiss();
    }

    public void applyCodeDialog(final Invoice invoice) {

        // Full-screen dialog with a transparent window, prefilled with the last code the server
        // accepted.
        couponDialog = new Dialog(context, R.style.AppTheme);
        couponDialog.setContentView(R.layout.layout_apply_code);
        couponDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        code = (TextView) couponDialog.findViewById(R.id.coupon);
        ((ImageView) couponDialog.findViewById(R.id.close)).setOnClickListener(view -> couponDialog.cancel());
        TextView applyButton = (TextView) couponDialog.findViewById(R.id.apply_code);

        final TextView remove_code = (TextView) couponDialog.findViewById(R.id.remove_code);

        invalidCode = (TextView) couponDialog.findViewById(R.id.invalid_code);
        code.setText(couponCode);

        // Sends the typed code with the plan id, or the video tape id for pay-per-view.
        applyButton.setOnClickListener(view -> {
            String coupon_code = code.getText().toString();
            if (invoice.isPayingForPlan()) {
                onApplyingCouponCode(coupon_code, invoice.getPlan().getId());
            } else
                onApplyingCouponCode(coupon_code, invoice.getVideo().getVideoTapeId());
        });

        // Shows the remove link only while its own text is non-empty.
        remove_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() >= 1) {
                    remove_code.setVisibility(View.VISIBLE);
                } else {
                    remove_code.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() >= 1) {
                    remove_code.setVisibility(View.VISIBLE);
                } else {
                    remove_code.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Restores the undiscounted state: remaining amount and price go back to the total, the
        // invoice sends no coupon and both payment buttons show again.
        remove_code.setOnClickListener(view -> {

            appliedCode.setVisibility(View.GONE);
            CouponCodeLayout.setVisibility(View.VISIBLE);
            couponCode = "";
            amount = "";
            remaingAmount = invoice.getTotalAmount();
            price.setText(invoice.getTotalAmount());
            invoice.setCouponCode("");
            paypal.setVisibility(View.VISIBLE);
            stripe.setVisibility(View.VISIBLE);
            couponDialog.cancel();

        });
        couponDialog.show();

    }

    /**
     * Calls the subscription or pay-per-view coupon endpoint with the stored user id, defaulting
     * to 0 here, and the token. On success it stores the remaining amount, discount and code,
     * updates the price, swaps the entry row for the applied-code row, and puts the code on the
     * invoice so the Stripe call sends it.
     */
    public void onApplyingCouponCode(String coupon_code, int plan_Id) {
        Call<String> call;
        if (invoice.isPayingForPlan()) {
            call = apiInterface.applyCodeForSubscription(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), plan_Id, coupon_code);
        } else
            call = apiInterface.applyCodeForPPV(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), plan_Id, coupon_code);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        JSONObject data = jsonObject.optJSONObject("data");

                        remaingAmount = data.optString("remaining_amount");
                        amount = data.optString("coupon_amount");
                        couponCode = data.optString("coupon_code");
                        // The visible rows show the code as typed, while couponCode keeps the
                        // server's value.
                        changeCode.setText(coupon_code);
                        code.setText(coupon_code);
                        // The discount uses the currency saved in preferences, while the price
                        // uses the currency from the response.
                        couponAmount.setText(getString(R.string.sucessful_code) + " " + prefUtils.getStringValue("currency", "") + amount);
                        price.setText(data.optString("currency") + remaingAmount);

                        couponDialog.cancel();
                        CouponCodeLayout.setVisibility(View.GONE);
                        invoice.setCouponCode(couponCode);

                        appliedCode.setVisibility(View.VISIBLE);
                        // Only the exact string "0" hides both payment buttons; for example, a
                        // total of 10 with a coupon worth 10 leaves nothing to charge.
                        if (remaingAmount.equalsIgnoreCase("0")) {
                            paypal.setVisibility(View.GONE);
                            stripe.setVisibility(View.GONE);
                        } else {
                            paypal.setVisibility(View.VISIBLE);
                            stripe.setVisibility(View.VISIBLE);
                        }
                    } else {
                        UiUtils.showShortToast(context, jsonObject.optString("error"));
                    }
                }
            }

            // Network failures are ignored and the coupon dialog stays open.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


}
