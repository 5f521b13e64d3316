/*
 * Shows a user's wallet balances and lets them top the wallet up. onCreate binds the views and
 * starts a one-second timer, and when it finishes it requests the balances. The add button sends
 * the entered amount. Both requests go through HttpRequester with this activity as the listener,
 * and onTaskCompleted tells the replies apart by service code 39 or 40. A successful top-up
 * triggers a fresh balance request, so the shown values always come from the server rather than
 * being computed locally.
 */
package com.dallalor;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.layos.taxinow.component.MyFontButton;
import com.layos.taxinow.component.MyFontEdittextView;
import com.layos.taxinow.component.MyFontTextView;
import com.dallalor.interfaces.OnProgressCancelListener;
import com.dallalor.parse.HttpRequester;
import com.dallalor.utils.AndyUtils;
import com.dallalor.utils.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidWallet extends ActionBarBaseActivitiy implements OnProgressCancelListener {

    /**
     * The three balance fields hold the server's strings exactly as received. They start at "0"
     * and are only replaced by a successful code 39 reply, just before showDetails renders them.
     */
    String amount_pendin = "0";
    String amount_spent = "0";
    String total_amount = "0";
    MyFontEdittextView myFontEdittextView_addwallet_amount;

    MyFontButton myFontButton_add_amount;

    MyFontTextView myFontTextView_amount_added, myFontTextView_amount_spent,
            myFontTextView_total_amount;
    /**
     * Kept as a field so onDestroy can cancel it. If the activity closes within the first second,
     * cancelling stops onFinish from sending a request for a screen that is gone.
     */
    CountDownTimer walletTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android_wallet);
        setTitle(getString(R.string.text_wallet));
        setIconMenu(R.drawable.nav_payment);
        setIcon(R.drawable.back);
        widgets();

        // Load the wallet details after a one second delay
        walletTimer = new CountDownTimer(1000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                GetWalletDetails();
            }
        }.start();

    }

    private void widgets() {
        myFontEdittextView_addwallet_amount = (MyFontEdittextView) findViewById(R.id.myFontEdittextView_addwallet_amount);

        myFontButton_add_amount = (MyFontButton) findViewById(R.id.myFontButton_add_amount);
        myFontButton_add_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here. Any other text, including spaces or non-numeric
                // input, is sent unchanged as the "amount" parameter.
                if (!myFontEdittextView_addwallet_amount.getText().toString().equals("")) {
                    AddamountToWallet();
                } else {
                    Toast.makeText(getBaseContext(), "Enter amount before adding", Toast.LENGTH_LONG).show();
                }
            }
        });

        myFontTextView_amount_added = (MyFontTextView) findViewById(R.id.myFontTextView_amount_added);

        myFontTextView_amount_spent = (MyFontTextView) findViewById(R.id.myFontTextView_amount_spent);

        myFontTextView_total_amount = (MyFontTextView) findViewById(R.id.myFontTextView_total_amount);
    }

    @Override
    protected void onDestroy() {
        walletTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected boolean isValidate() {
        return false;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private void GetWalletDetails() {

        // Without a network connection a toast is shown and neither a progress dialog nor a
        // request is started, so nothing reaches onTaskCompleted.
        if (!AndyUtils.isNetworkAvailable(AndroidWallet.this)) {
            AndyUtils
                    .showToast(getResources().getString(R.string.no_internet), AndroidWallet.this);
        } else {

            AndyUtils.showCustomProgressDialog(AndroidWallet.this,
                    getString(R.string.getting_wallet_details), true, null);

            // The map carries the target address under "url" next to the form fields. The session
            // token and user id are read from stored preferences through a new PreferenceHelper
            // each time.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("url", "https://203.0.113.10/dallalor/public/user/walletSystem");
            map.put("token", new PreferenceHelper(AndroidWallet.this).getSessionToken());
            map.put("id", new PreferenceHelper(AndroidWallet.this).getUserId());

            Log.d("devtag", "Wallet details requested for user " + map.get("id"));
            // Code 39 tags this call so that onTaskCompleted sends its reply to the branch that
            // parses the balances.
            new HttpRequester(AndroidWallet.this, map, 39, this);

        }

    }

    private void AddamountToWallet() {

        if (!AndyUtils.isNetworkAvailable(AndroidWallet.this)) {
            AndyUtils
                    .showToast(getResources().getString(R.string.no_internet), AndroidWallet.this);
        } else {

            AndyUtils.showCustomProgressDialog(AndroidWallet.this,
                    getString(R.string.adding_amount_to_wallet), true, null);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("url", "https://203.0.113.10/dallalor/public/user/walletSystemAdding");
            map.put("token", new PreferenceHelper(AndroidWallet.this).getSessionToken());
            map.put("id", new PreferenceHelper(AndroidWallet.this).getUserId());

            map.put("amount", myFontEdittextView_addwallet_amount.getText().toString());
            Log.d("devtag", "Adding amount " + map.get("amount"));
            // Code 40 sends the reply to the top-up branch, which calls GetWalletDetails again
            // when the server reports success.
            new HttpRequester(AndroidWallet.this, map, 40, this);

        }

    }

    @Override
    public void onProgressCancel() {

    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        super.onTaskCompleted(response, serviceCode);
        // The dialog is removed before the switch, so it closes for every service code, including
        // when the response is null.
        AndyUtils.removeCustomProgressDialog();
        Log.d("devtag", "wallet response " + response);
        switch (serviceCode) {
            case 39:

                if (response != null) {
                    try {
                        JSONObject jObject = new JSONObject(response);

                        // org.json's getString turns a JSON boolean into text, so both true and
                        // "true" pass this check. A missing "success" or "wallet" key throws
                        // JSONException, which is printed and leaves the shown values as they
                        // were.
                        if (jObject.getString("success").equals("true")) {
                            JSONObject walletObject = jObject
                                    .getJSONObject("wallet");

                            amount_pendin = walletObject.getString("amount_pending");
                            amount_spent = walletObject.getString("amount_spent");
                            total_amount = walletObject.getString("total_amount");

                            showDetails();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case 40:

                if (response != null) {
                    try {
                        JSONObject jObject = new JSONObject(response);

                        if (jObject.getString("success").equals("true")) {


                            GetWalletDetails();


                        }
                        // This toast runs whether or not the flag was "true", so the server's
                        // "success_messages" text is shown on failure too. If that key is missing,
                        // the exception skips the toast.
                        Toast.makeText(AndroidWallet.this, jObject.getString("success_messages"), Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    private void showDetails() {
        // Each value is shown with the currency_type string appended directly after the raw server
        // text, with no number formatting.
        myFontTextView_amount_added.setText(total_amount + getString(R.string.currency_type));
        myFontTextView_amount_spent.setText(amount_spent + getString(R.string.currency_type));
        myFontTextView_total_amount.setText(amount_pendin + getString(R.string.currency_type));
    }


}
