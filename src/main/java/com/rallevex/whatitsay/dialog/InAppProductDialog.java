/*
 * Shows a dialog fragment that lists purchasable coin packs and a premium item. Tapping a row
 * sends a fixed product id string to the host activity through CallbackInappProductDialog and
 * closes the dialog. The host must implement that interface, because onAttach casts it, and
 * onDetach clears the reference. The fragment must be given an arguments bundle; its
 * ARG_IS_PREMIUM flag hides the premium row and the restore button.
 */
package com.rallevex.whatitsay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.rallevex.whatitsay.R;

public class InAppProductDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The host gets either a product id to buy or a request to restore earlier purchases.
     */
    public interface CallbackInappProductDialog {
        void productSelected(String productId);

        void onRestoreAction();
    }
    public static final String ARG_IS_PREMIUM = "is_premium";

    CallbackInappProductDialog callback;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // If the host activity does not implement the callback interface, this cast throws
        // ClassCastException.
        callback = (CallbackInappProductDialog) context;
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing key defaults to false, but getArguments() itself must not be null or this line
        // throws.
        boolean is_premium = getArguments().getBoolean(ARG_IS_PREMIUM,false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_in_app_product_list, null);
        View productPremium = v.findViewById(R.id.productPremium);
        if(is_premium){
            productPremium.setVisibility(View.GONE);
        }
        View product350 = v.findViewById(R.id.product350);
        View product1000 = v.findViewById(R.id.product1000);
        View product2000 = v.findViewById(R.id.product2000);
        View product5000 = v.findViewById(R.id.product5000);
        View product10000 = v.findViewById(R.id.product10000);
        View btRestorePurchases = v.findViewById(R.id.btRestorePurchases);

        // Listeners are attached even to rows hidden below; hidden views receive no clicks.
        productPremium.setOnClickListener(this);
        product350.setOnClickListener(this);
        product1000.setOnClickListener(this);
        product2000.setOnClickListener(this);
        product5000.setOnClickListener(this);
        product10000.setOnClickListener(this);
        btRestorePurchases.setOnClickListener(this);
        if(is_premium){
            btRestorePurchases.setVisibility(View.GONE);
            productPremium.setVisibility(View.GONE);
        }
        builder.setView(v);
        // Cancel only closes the dialog and sends nothing to the host.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Switching on R.id values requires them to be compile-time constants. Each case sends its
        // id string and then dismisses, and an id that matches no case does nothing.
        switch (v.getId()) {
            case R.id.productPremium:
                callback.productSelected("com.rallevex.whatitsay.premium");
                dismiss();
                break;
            case R.id.product350:
                callback.productSelected("com.rallevex.whatitsay.coin350");
                dismiss();
                break;
            case R.id.product1000:
                callback.productSelected("com.rallevex.whatitsay.coin1000");
                dismiss();
                break;
            case R.id.product2000:
                callback.productSelected("com.rallevex.whatitsay.coin2000");
                dismiss();
                break;
            case R.id.product5000:
                callback.productSelected("com.rallevex.whatitsay.coin5000");
                dismiss();
                break;
            case R.id.product10000:
                callback.productSelected("com.rallevex.whatitsay.coin12000");
                dismiss();
                break;
            case R.id.btRestorePurchases:
                // Restore carries no product id; the host decides what to restore.
                callback.onRestoreAction();
                dismiss();
                break;
        }
    }
}
