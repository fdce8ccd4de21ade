/*
 * Dialog fragment with three share icons; a tap reports the chosen target to the host activity
 * through ShareDialogCallBack. Optional arguments mark two of the targets as already shared, which
 * disables their icons and swaps in disabled images. A click dismisses first and then calls back
 * only while the fragment is still attached.
 */
package com.rallevex.whatitsay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rallevex.whatitsay.R;

public class ShareDialog extends DialogFragment implements View.OnClickListener {
    public interface ShareDialogCallBack{
        void shareThisLevelOnFacebook();
        void shareThisLevelOnTwitter();
        void shareThisLevelOnGooglePlus();
    }
    /**
     * Callers must put booleans under these exact key strings for the disabling to take effect.
     */
    public static final String ARG_IS_ALREADY_SHARED_ON_FB = "is_sahred_on_fb";
    public static final String ARG_IS_ALREADY_SHARED_ON_TW = "is_sahred_on_tw";

    private ShareDialogCallBack callback;
    /**
     * Defaults to false when no arguments are given, which leaves the icon enabled.
     */
    private boolean isSharedOnFb;
    private boolean isSharedOnTw;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // The error is logged with the host's class name and then rethrown, so a wrong host
            // still fails at attach time.
            callback = (ShareDialogCallBack)activity;
        }catch (ClassCastException e){
            Log.e(getClass().getSimpleName(),activity.getClass().getSimpleName()+" should implement ShareDialogCallBack interface");
            throw e;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share,null);
        ImageView ivFb = (ImageView) v.findViewById(R.id.ivFbShare);
        ImageView ivTw = (ImageView) v.findViewById(R.id.ivTwShare);
        ImageView ivGplus = (ImageView) v.findViewById(R.id.ivGplusShare);

        ivFb.setOnClickListener(this);
        ivTw.setOnClickListener(this);
        ivGplus.setOnClickListener(this);
        Bundle args = getArguments();
        // When there are no arguments, both flags stay false and all three icons stay clickable.
        if(args!=null){
            isSharedOnFb = args.getBoolean(ARG_IS_ALREADY_SHARED_ON_FB);
            isSharedOnTw = args.getBoolean(ARG_IS_ALREADY_SHARED_ON_TW);
        }
        // A disabled view does not fire onClick, so an already-shared target cannot reach the
        // callback.
        ivFb.setEnabled(!isSharedOnFb);
        if(isSharedOnFb){
            ivFb.setImageResource(R.drawable.fb_share_disabled);
        }
        if(isSharedOnTw){
            ivTw.setImageResource(R.drawable.twitter_share_disabled);
        }
        ivTw.setEnabled(!isSharedOnTw);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        builder.setTitle("Share To Earn Coin");
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // The null check covers clicks that arrive after onDetach has cleared the callback.
        dismiss();
        if (callback!= null){
            switch (v.getId()){
                case R.id.ivFbShare:
                    callback.shareThisLevelOnFacebook();
                    break;
                case R.id.ivTwShare:
                    callback.shareThisLevelOnTwitter();
                    break;
                case R.id.ivGplusShare:
                    callback.shareThisLevelOnGooglePlus();
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that a late click does not call into a detached activity.
        callback = null;
        super.onDetach();
    }
}
