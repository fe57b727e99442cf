/*
 * A full-screen dialog lets the user get hearts in two ways: buy one of four consumable packets
 * through the in-app billing helper, or watch a rewarded video ad. onCreate starts billing setup,
 * and when it succeeds it queries the inventory. Every packet still owned is queued in
 * consumedList and consumed one at a time. Each completed consume is reported to the server
 * through sendReceiptToServer, whose success notifies the callback and then either dismisses the
 * dialog or consumes the next queued purchase, as purchasingFromInventory decides. The ad path
 * tries the preloaded AppLovin ad first and falls back to AdColony, and a finished view credits
 * hearts through updateMH. Purchase flows only complete when the host routes activity results to
 * onActivityResult or handleResult.
 */
package fragments.homeScreenFragmentsPackage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

import utilities.VolleyFunctions.API_Custom;

/**
 * Implements View.OnClickListener for the four packet tiles only; onClick tells them apart by the
 * String tag set in loadViewsFromXML.
 */
public class MarketPlaceFragment extends DialogFragment implements View.OnClickListener {

    private LinearLayout availLayout;
    private TTextViewHero availMagicHearts;

    private LinearLayout noMHLL;
    private LinearLayout allPacketsLL;
    private LinearLayout packetsLine1LL;
    private LinearLayout packetsLine2LL;

    private TTextViewHero buyMoreMHsTV;
    private TTextViewHero watchAdvertTV;

    private TTextViewHero backTV;
    private TTextViewHero title2TV;

    /**
     * Optional listener, checked for null at each use; it is notified after the server accepts
     * either a payment or an ad reward.
     */
    private MarketPlaceFragmentCallback callback;

    public interface MarketPlaceFragmentCallback {
        void onPurchase();
    }

    /**
     * Must be set before a purchase or ad completes, or that completion goes unreported to the
     * host.
     */
    public void setCallback(MarketPlaceFragmentCallback callback) {
        this.callback = callback;
    }

    /////// GP stuff

    // Debug tag, for logging
    static final String TAG = "TrivialDrive";

    // SKUs for the heart packets (consumable)
    final static String SKU_1 = "new_product_5_mh";

    /**
     * The consume code maps each SKU to a heart count, in order: SKU_1 gives 5, SKU_2 gives 30,
     * SKU_3 gives 60 and SKU_4 gives 200.
     */
    final static String SKU_2 = "new_product_30_mh";

    final static String SKU_3 = "new_product_60_mh";

    final static String SKU_4 = "new_product_200_mh";

    // The helper object
    IabHelper mHelper;

    /**
     * These values are stored as view tags and compared by equals in onClick.
     */
    String PACKET_1_PRESSED = "PACKET_1_PRESSED";
    String PACKET_2_PRESSED = "PACKET_2_PRESSED";
    String PACKET_3_PRESSED = "PACKET_3_PRESSED";
    String PACKET_4_PRESSED = "PACKET_4_PRESSED";
    String BACK_BUTTON_PRESSED = "BACK_BUTTON_PRESSED";

    /**
     * Passed to the IabHelper constructor in onCreate.
     */
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Starts true and is cleared only when setup reports failure, so onClick launches purchases
     * while setup is still running.
     */
    private boolean inAppSupported = true;

    /**
     * Set by onClick just before a purchase flow starts; it is read only in the log line for a
     * null purchase.
     */
    private String ITEM_SKU = "";

    /////// GP stuff

    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    /**
     * Both IDs go to AdColony.configure, and the zone is reused for requestInterstitial in
     * showAdColony.
     */
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    /**
     * Created and preloaded in onCreate and reloaded in adHidden, so the next showAppLovin call
     * can find a ready ad.
     */
    private AppLovinIncentivizedInterstitial myIncent;
    /**
     * Written from the completion flag in videoPlaybackEnded and read in adHidden to decide
     * whether to credit hearts.
     */
    private boolean isFullyWatched = false;

    /**
     * True while the inventory queue is being drained; sendReceiptToServer reads it to choose
     * between dismissing and consuming the next queued purchase.
     */
    private boolean purchasingFromInventory = false;
    /**
     * FIFO queue of owned purchases found by inventory queries; consumeInventory takes its head
     * and removes it.
     */
    private ArrayList<Purchase> consumedList = new ArrayList<>();
    /////// GP listeners

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On failure it logs and returns; a message containing "canceled" leaves the UI unchanged,
        // while any other failure writes text into backTV. On success the purchase is consumed,
        // and crediting happens only in the consume listener.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                // Handle error; a purchase canceled by the user shows nothing
                if (result.getMessage() != null && result.getMessage().toLowerCase().contains("canceled")) {

                } else {
                    backTV.setText("inside failure ");
                }
                Log.d("purchases", "ERROR ON FINISH");
                return;
            }

            if (purchase == null) {
                Log.d("purchases", "null purchases on listener item sku : " + ITEM_SKU);
                return;
            }

            // Hearts are credited only after the consume succeeds, because the server call lives
            // in mConsumeFinishedListener.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };


    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                // Acts only on a successful consume with a non-null purchase, then picks the heart
                // count by SKU. For example, a consumed SKU_3 sends "60", while an unknown SKU
                // sends nothing.
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    if (result.isSuccess() && purchase != null) {

                        // handle consume

                        if (purchase.getSku().equals(SKU_1)) {
                            // The receipt field holds the consume result's message text, not data
                            // taken from the Purchase object.
                            sendReceiptToServer(result.getMessage().toString(), "one-time-payment", "5", SKU_1);
                        } else if (purchase.getSku().equals(SKU_2)) {
                            sendReceiptToServer(result.getMessage().toString(), "one-time-payment", "30", SKU_2);
                        } else if (purchase.getSku().equals(SKU_3)) {
                            sendReceiptToServer(result.getMessage().toString(), "one-time-payment", "60", SKU_3);
                        } else if (purchase.getSku().equals(SKU_4)) {
                            sendReceiptToServer(result.getMessage().toString(), "one-time-payment", "200", SKU_4);
                        }

                    }

                }
            };

    // Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // On success it appends each owned packet, up to four, to consumedList. It calls
        // consumeInventory in both outcomes, and that call does nothing when the list is empty.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (!result.isFailure()) {

                // Queue every owned packet so it gets consumed
                Purchase p_1 = inventory.getPurchase(SKU_1);

                Purchase p_2 = inventory.getPurchase(SKU_2);

                Purchase p_3 = inventory.getPurchase(SKU_3);

                Purchase p_4 = inventory.getPurchase(SKU_4);

                if (p_1 != null) {
                    consumedList.add(p_1);
                }

                if (p_2 != null) {
                    consumedList.add(p_2);
                }

                if (p_3 != null) {
                    consumedList.add(p_3);
                }

                if (p_4 != null) {
                    consumedList.add(p_4);
                }


            }

            // After a failed query this still drains any purchases queued by earlier queries.
            consumeInventory();
        }
    };

    /**
     * Starts a consume for the head of the queue only; the next item starts when
     * sendReceiptToServer succeeds and calls back here. For example, with p_1 and p_4 queued, p_1
     * is consumed and removed, and after the server credits 5 hearts p_4 is consumed. A server
     * error stops the chain and leaves the rest queued.
     */
    private void consumeInventory() {
        if (consumedList.size() > 0) {
            Purchase p = consumedList.get(0);
            purchasingFromInventory = true;
            mHelper.consumeAsync(p, mConsumeFinishedListener);
            consumedList.remove(0);
        }
    }

    /**
     * Reruns the inventory query with the same listener, so any owned packets are appended to
     * consumedList again.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }


    /////// GP listeners

    public MarketPlaceFragment() {
        // Required empty public constructor
    }

    /**
     * Billing setup runs asynchronously, and any exception thrown while starting it is caught and
     * ignored, which leaves inAppSupported true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        try {

            mHelper.enableDebugLogging(true);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {

                    if (!result.isSuccess()) {
                        Log.d(TAG, "In-app Billing setup failed: " + result);
                        inAppSupported = false;
                        return;
                    }

                    Log.d(TAG, "In-app Billing is set up OK");
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    mHelper.queryInventoryAsync(mReceivedInventoryListener);

                }
            });
            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true);
        } catch (Exception e) {

        }
        // Created outside the try block, so the ad path is prepared even when billing setup
        // throws.
        myIncent = AppLovinIncentivizedInterstitial.create(getActivity());
        // Preload ads
        myIncent.preload(null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog is used instead of the fragment's own view; it fills the screen with a
        // transparent background. loadViewsFromXML runs before returning, so the view fields are
        // bound by the time the dialog shows.
        Dialog dialog = new Dialog(getActivity());
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_purchase_mh, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(root);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        loadViewsFromXML(root);
        return dialog;
    }


    /**
     * Queries the inventory with details. If skuName has details, it starts a consume with no
     * listener and sends a "consumed" receipt at once, without waiting for the consume result.
     * Unknown names send nothing.
     */
    public void consume(final String skuName) {
        mHelper.queryInventoryAsync(true, new IabHelper.QueryInventoryFinishedListener() {

            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (inventory != null && inventory.getSkuDetails(skuName) != null) {

                    mHelper.consumeAsync(inventory.getPurchase(skuName), null);

                    if (skuName.equals(SKU_1)) {
                        sendReceiptToServer("consumed", "one-time-payment", "5", SKU_1);
                    } else if (skuName.equals(SKU_2)) {
                        sendReceiptToServer("consumed", "one-time-payment", "30", SKU_2);
                    } else if (skuName.equals(SKU_3)) {
                        sendReceiptToServer("consumed", "one-time-payment", "60", SKU_3);
                    } else if (skuName.equals(SKU_4)) {
                        sendReceiptToServer("consumed", "one-time-payment", "200", SKU_4);
                    }
                }
            }
        });
    }

    /**
     * Binds the dialog views and click handlers. The starting screen depends on the user's current
     * heart count.
     */
    private void loadViewsFromXML(View v) {
        availLayout = (LinearLayout) v.findViewById(R.id.availLayout);
        availMagicHearts = (TTextViewHero) v.findViewById(R.id.availMagicHearts);
        // The heart count is a String here; it is shown as is and compared to "0" below.
        availMagicHearts.setText(AppController.getUserInstance().getMagic_hearts() + " Current Hearts");

        noMHLL = (LinearLayout) v.findViewById(R.id.purchasesNoMHRL);
        allPacketsLL = (LinearLayout) v.findViewById(R.id.purchasesALlPacketsLL);
        packetsLine1LL = (LinearLayout) v.findViewById(R.id.purchasesLine1LL);
        packetsLine2LL = (LinearLayout) v.findViewById(R.id.purchasesLine2LL);

        buyMoreMHsTV = (TTextViewHero) v.findViewById(R.id.purchasesBuyMHTV);
        buyMoreMHsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the packet list; the heart total appears 400 ms later through a
                // Handler on the main thread.
                noMHLL.setVisibility(View.GONE);
                allPacketsLL.setVisibility(View.VISIBLE);
                backTV.setText("Back");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        availLayout.setVisibility(View.VISIBLE);
                    }
                }, 400);

            }
        });

        watchAdvertTV = (TTextViewHero) v.findViewById(R.id.purchasesWatchAdvertTV);
        watchAdvertTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the ad shows; hearts are credited later by updateMH if
                // the ad reports a full view or reward.
                getDialog().dismiss();
                showAppLovin();
            }
        });

        LinearLayout packet1 = (LinearLayout) v.findViewById(R.id.purchasesPacket1LL);
        LinearLayout packet2 = (LinearLayout) v.findViewById(R.id.purchasesPacket2LL);
        LinearLayout packet3 = (LinearLayout) v.findViewById(R.id.purchasesPacket3LL);
        LinearLayout packet4 = (LinearLayout) v.findViewById(R.id.purchasesPacket4LL);

        TextView packet1TV1 = (TextView) v.findViewById(R.id.purchasesPacket1DescTV);
        TextView packet1TV2 = (TextView) v.findViewById(R.id.purchasesPacket1PriceTV);

        TextView packet2TV1 = (TextView) v.findViewById(R.id.purchasesPacket2DescTV);
        TextView packet2TV2 = (TextView) v.findViewById(R.id.purchasesPacket2PriceTV);

        TextView packet3TV1 = (TextView) v.findViewById(R.id.purchasesPacket3DescTV);
        TextView packet3TV2 = (TextView) v.findViewById(R.id.purchasesPacket3PriceTV);

        TextView packet4TV1 = (TextView) v.findViewById(R.id.purchasesPacket4Desc1TV);
        TextView packet4TV2 = (TextView) v.findViewById(R.id.purchasesPacket4PriceTV);

        backTV = (TTextViewHero) v.findViewById(R.id.purchasesBackTV);
        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the first screen and hides the heart total again.
                availLayout.setVisibility(View.INVISIBLE);
                noMHLL.setVisibility(View.VISIBLE);
                allPacketsLL.setVisibility(View.GONE);
            }
        });
        TTextViewHero cancel = (TTextViewHero) v.findViewById(R.id.purchasesCancelTV);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This is a String comparison. Any value other than exactly "0" shows the choice screen,
        // for example "12". A value of "0" opens the packet list directly, with the same delayed
        // total as the buy button.
        if (!AppController.getUserInstance().getMagic_hearts().equals("0")) {
            noMHLL.setVisibility(View.VISIBLE);
            allPacketsLL.setVisibility(View.GONE);
            availLayout.setVisibility(View.INVISIBLE);
        } else {
            noMHLL.setVisibility(View.GONE);
            allPacketsLL.setVisibility(View.VISIBLE);
            backTV.setText("Back");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    availLayout.setVisibility(View.VISIBLE);
                }
            }, 400);

        }

        // The tags set here are the only way onClick identifies which packet was pressed.
        packet1.setOnClickListener(this);
        packet1.setTag(PACKET_1_PRESSED);

        packet2.setOnClickListener(this);
        packet2.setTag(PACKET_2_PRESSED);

        packet3.setOnClickListener(this);
        packet3.setTag(PACKET_3_PRESSED);

        packet4.setOnClickListener(this);
        packet4.setTag(PACKET_4_PRESSED);
    }

    @Override
    public void onClick(View v) {
        if (inAppSupported) {
            purchasingFromInventory = false;
            String tag = (String) v.getTag();
            Log.d("ClickDebug", " tag : " + tag);
            if (tag.equals(PACKET_1_PRESSED)) {
                Log.d("ClickDebug", " 1");
                ITEM_SKU = SKU_1;
                // The purchase helper matches the result by request code 10001 when the host
                // passes it back through handleResult or onActivityResult.
                mHelper.launchPurchaseFlow(getActivity(), SKU_1, 10001, mPurchaseFinishedListener, "token1");
            } else if (tag.equals(PACKET_2_PRESSED)) {
                Log.d("ClickDebug", " 2");
                ITEM_SKU = SKU_2;
                mHelper.launchPurchaseFlow(getActivity(), SKU_2, 10001, mPurchaseFinishedListener, "token2");
            } else if (tag.equals(PACKET_3_PRESSED)) {
                Log.d("ClickDebug", " 3");
                ITEM_SKU = SKU_3;
                mHelper.launchPurchaseFlow(getActivity(), SKU_3, 10001, mPurchaseFinishedListener, "token3");
            } else if (tag.equals(PACKET_4_PRESSED)) {
                Log.d("ClickDebug", " 4");
                ITEM_SKU = SKU_4;
                mHelper.launchPurchaseFlow(getActivity(), SKU_4, 10001, mPurchaseFinishedListener, "token4");
            } else if (tag.equals(BACK_BUTTON_PRESSED)) {
                dismiss();
            }

        } else {
            Toast.makeText(getActivity(), "You need to update Google Play Service in order to proceed", Toast.LENGTH_SHORT).show();
        }

    }


    /////// GP handle result
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // For hosts that receive the activity result themselves; the helper's handled flag is
        // discarded here.
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results the helper does not claim fall through to the default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /////// GP on destroy

    @Override
    public void onDestroy() {
        // Releases the billing helper and clears the field; any exception from dispose is ignored
        // so super.onDestroy still runs.
        try {
            if (mHelper != null) mHelper.dispose();
            mHelper = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    /////// Iab receivers

    private void sendReceiptToServer(String receipt_data, String transactionType, final String numOfHearts, String productId) {
        // Builds a JSON body with receipt_data, magic_hearts_to_purchase and type, then submits
        // it. On success it notifies the callback and then dismisses or continues the queue. On
        // error it shows the body's "error" field, and the dialog and queue stay as they were.
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("receipt_data", receipt_data);
            requestObject.put("magic_hearts_to_purchase", numOfHearts);
            requestObject.put("type", transactionType);
            API_Custom.submitPayment(requestObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("Subsciption", "success : " + response.toString());
                    if (callback != null) callback.onPurchase();
                    // The flag is read before it is reset on the next line; reversing the order
                    // would always dismiss and never consume the rest of the queue.
                    if(!purchasingFromInventory) dismiss();
                    else consumeInventory();
                    purchasingFromInventory = false;

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only errors that carry a response body produce a toast; an error without a
                    // body, such as a timeout, is silent.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                                AppController.getInstance().showToast(jsonObject.getString("error"));
                                Log.d("Subsciption", " error: " + jsonObject.getString("error"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures AdColony on every call, requests an interstitial with confirmation and results
     * dialogs enabled, and shows it as soon as the request is filled.
     */
    private void showAdColony() {
        AdColony.configure(getActivity(), APP_ID, ZONE_ID);
        AdColony.requestInterstitial(ZONE_ID, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                ad.show();
            }
        }, new AdColonyAdOptions().enableConfirmationDialog(true).enableResultsDialog(true));

        // Hearts are credited only when the reward reports success().
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                Log.v("TAG", "reward");
                Log.v("TAG", "" + adColonyReward.success());
                if (adColonyReward.success()) {
                    updateMH();
                }
            }
        });
    }

    /**
     * If the preloaded AppLovin ad is ready, it is shown; otherwise AdColony is used. The reward
     * listener methods only log, and crediting is decided in adHidden from isFullyWatched.
     */
    public void showAppLovin() {

        if (myIncent.isAdReadyToDisplay()) {
            myIncent.show(getActivity(), new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd ad, Map response) {
                    Log.v("TAG", "1");
                }

                @Override
                public void userOverQuota(AppLovinAd ad, Map response) {
                    Log.v("TAG", "2");
                }

                @Override
                public void userRewardRejected(AppLovinAd ad, Map response) {
                    Log.v("TAG", "3");
                }

                @Override
                public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                    Log.v("TAG", "4");
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd ad) {
                    Log.v("TAG", "USER DECLINED");
                    Log.v("TAG", "5");
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    Log.v("TAG", "6");
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                    Log.v("TAG", "7");
                    Log.v("TAG", "7" + b);
                    // b is the playback-end completion flag; it is stored here because adHidden
                    // runs afterwards and decides the reward.
                    isFullyWatched = b;
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Log.v("TAG", "8");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Starts loading the next ad immediately, so a later call to showAppLovin can
                    // find one ready.
                    myIncent.preload(null);
                    Log.v("TAG", "9");
                    if (isFullyWatched) {
                        updateMH();
                        Log.v("TAG", "I SAW THE AD");
                    } else {
                        Log.v("TAG", "I CLOSED THE AD");
                    }
                }
            });
        } else {
            Log.v("TAG", "10");
            showAdColony();
        }
    }

    /**
     * Asks the server to credit the ad reward. On success it notifies the callback and dismisses
     * the dialog; on error it shows the response body's "error" field, as sendReceiptToServer
     * does.
     */
    public void updateMH() {
        API_Custom.updateMH_adv(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.v("updateMagicHearts", response.toString());
                if (callback != null) callback.onPurchase();
                dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                            AppController.getInstance().showToast(jsonObject.getString("error"));
                            Log.v("TAG error", jsonObject.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
