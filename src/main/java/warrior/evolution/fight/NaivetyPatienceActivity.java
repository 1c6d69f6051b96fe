/*
 * Hosts the Cocos2d-x game view and runs Google Play in-app purchases on request from Lua through
 * WhoeverQuick. initBilling must run before buyProduct; otherwise buyProduct stores the id and
 * returns silently. buyProduct saves the requested id, then queries owned purchases.
 * onQueryPurchasesResponse consumes an owned one, else replays a locally saved record, else
 * fetches product details and launches the purchase flow. A completed purchase is saved under its
 * product id and consumed, and a successful consume reports purchaseDelivered to Lua. The
 * productId field is shared by all these callbacks and read when they run. Back, finish and
 * restored launches all end or restart the process.
 */
package warrior.evolution.fight;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.support.Main;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class NaivetyPatienceActivity extends Cocos2dxActivity implements ProductDetailsResponseListener, PurchasesResponseListener, PurchasesUpdatedListener {
    private BillingClient billingClient;
    /**
     * Last id passed to buyProduct, possibly with a "|" suffix; the callbacks use the part before
     * the first "|" as the product id, and the whole value as the prefix of delivered messages.
     */
    private String productId = "";

    /**
     * For the back key, waits 500 ms and exits the process; other keys get the default handling.
     */
    class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
        public LuaGLSurfaceView(Context context) {
            super(context);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {

                    }
                    System.exit(0);
                    break;
                default:
                    break;
            }
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * The setup result is ignored; readiness is checked later through isReady in buyProduct. On
     * disconnect, a new connection starts at once, with no delay or limit between attempts.
     */
    private void connectBillingClient() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnect right away when the billing service drops.
                connectBillingClient();
            }
        });
    }
    /**
     * Returns false on a null result, a non-OK code, or a null or empty list. Otherwise it
     * consumes only the first purchase that is in PURCHASED state and lists the id among its SKUs,
     * so pending purchases are skipped.
     */
    private boolean consumeIfPurchased(String productId, BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            return false;
        }
        for (final Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(productId)) {
                consumePurchase(purchase);
                return true;
            }
        }
        return false;
    }
    /**
     * An entry written by onPurchasesUpdated and not yet cleared by forgetPurchase is sent to Lua
     * as purchaseDelivered with flag 0, without contacting the billing service.
     */
    private boolean restoreSavedPurchase(String productId) {
        String savedStr = Cocos2dxHelper.getStringForKey(productId, "");
        if (savedStr != null && !savedStr.isEmpty()) {
            WhoeverQuick.kioskBreakfast(getResources().getInteger(R.integer.purchaseDelivered), savedStr, 0);
            return true;
        }
        return false;
    }
    /**
     * Delivery is reported only when the consume result is OK. The message is the productId field
     * as it stands when the callback runs, then "|" and the purchase JSON.
     */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = (billingResult, outToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                WhoeverQuick.kioskBreakfast(getResources().getInteger(R.integer.purchaseDelivered), productId + "|" + purchase.getOriginalJson(), 0);
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Registers this activity for purchase updates and accepts pending purchases; calling it again
     * replaces the client and opens a new connection.
     */
    public void initBilling() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        connectBillingClient();
    }

    /**
     * After the base teardown, waits 500 ms, asks ActivityManager to restart this package, then
     * exits the process.
     */
    @Override
    public void destory() {
        super.destory();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(this.getPackageName());
        System.exit(0);
    }

    /**
     * Stores an empty string, which restoreSavedPurchase treats the same as no saved record.
     */
    public void forgetPurchase(String key) {
        Cocos2dxHelper.setStringForKey(key, "");
    }

    @Override
    public void finish() {
        super.finish();
        destory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Main.Start(this);

        // A non-null bundle means the activity is being recreated. Instead of restoring state, the
        // app is relaunched 1 ms later from its launcher intent in a fresh task, and the current
        // process is killed.
        if (savedInstanceState != null) {
            final Intent finalIntent = getApplication().getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            if (finalIntent != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(finalIntent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        finish();
                    }
                }, 1L);

            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The base view is created and then discarded. The returned view uses 5/6/5 bits for
        // red/green/blue, no alpha channel, a 16-bit depth buffer and an 8-bit stencil buffer.
        super.onCreateView();
        LuaGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        // The response code is not checked here, only nullness and emptiness.
        if (billingResult == null || list.isEmpty()) {
            return;
        }
        // Only one product is queried, so the first detail entry is the requested one.
        ImmutableList productDetailsParamList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(list.get(0))
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamList)
                .build();

        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Each purchase is saved under the productId from its JSON before it is consumed, so a
        // failed consume leaves a record that the next buyProduct can replay. A purchase whose
        // JSON cannot be parsed is skipped.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (final Purchase purchase : list) {
                try{
                    JSONObject jstr = new JSONObject(purchase.getOriginalJson());
                    String orderName = jstr.getString("productId");
                    Cocos2dxHelper.setStringForKey(orderName, productId + "|" + purchase.getOriginalJson());
                    consumePurchase(purchase);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation and every other failure send purchaseFailed with an empty message. An
            // OK result with a null list also takes the final branch.
            WhoeverQuick.kioskBreakfast(getResources().getInteger(R.integer.purchaseFailed), "", 0);
        } else {
            // Handle any other error codes.
            WhoeverQuick.kioskBreakfast(getResources().getInteger(R.integer.purchaseFailed), "", 0);
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // For example, "coins|extra" gives "coins", and an id with no "|" is used whole. The three
        // steps run in order, and each later one runs only when the earlier ones found nothing.
        String realProductId = productId.split("\\|")[0];
        if (consumeIfPurchased(realProductId, billingResult, list)) {
            return;
        }

        if (restoreSavedPurchase(realProductId)) {
            return;
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(realProductId)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this::onProductDetailsResponse);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the status and navigation bars each time focus returns. Sticky immersive mode
        // exists from KitKat on; older versions only dim the bars.
        if (hasFocus) {
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    // 返回键退出
    @Override
    protected void toBack(boolean isLoginHall) {
        // After the base handling, the process is killed.
        super.toBack(isLoginHall);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void buyProduct(String pId) {
        // The id is stored even when the client is not ready, and in that case nothing is reported
        // back to Lua.
        this.productId = pId;
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                this::onQueryPurchasesResponse
        );
    }
}
