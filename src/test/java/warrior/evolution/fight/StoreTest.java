/*
 * Checks the store codes sent from Lua against the billing stub. Code 2 connects, code 1 buys a
 * product given as "id" or "id|extra", and code 3 forgets a saved purchase. A delivered purchase
 * is answered with "8|||" + delivery + "|||0", and a failed buy with "9||||||0".
 */
package warrior.evolution.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private static final String JSON = "{\"productId\":\"gem100\",\"purchaseToken\":\"tok1\",\"purchaseState\":1}";

	@Test
	public void buyingBeforeConnectingDoesNothingAndUnpaidBuyFails() {
		Lua.launch();
		Lua.call(1, "gem100");
		assertTrue(Lua.answers().isEmpty());
		Lua.call(2, "");
		Lua.call(1, "gem100");
		// Before code 2 nothing answers at all. After it, the stub's purchase flow always reports
		// a cancel, so the buy fails with 9.
		assertEquals(Arrays.asList("9||||||0"), Lua.answers());
	}

	@Test
	public void ownedPurchaseIsConsumedAndDelivered() throws Exception {
		Lua.launch();
		Lua.call(2, "");
		BillingClient.ownPurchase(new Purchase(JSON));
		Lua.call(1, "gem100|order7");
		assertEquals(Arrays.asList("8|||gem100|order7|" + JSON + "|||0"), Lua.answers());
		Lua.call(1, "gem100|order8");
		// The first buy consumed the owned purchase, so the second finds nothing and fails.
		assertEquals("9||||||0", Lua.answers().get(1));
	}

	@Test
	public void paidPurchaseIsSavedAndDeliveredElseFails() throws Exception {
		NaivetyPatienceActivity activity = Lua.launch();
		Lua.call(2, "");
		Lua.call(1, "gem100|order9");
		activity.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(new Purchase(JSON)));
		activity.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), null);
		activity.onPurchasesUpdated(new BillingResult(6), null);
		String delivered = "gem100|order9|" + JSON;
		assertEquals(delivered, Cocos2dxHelper.getStringForKey("gem100", ""));
		// The buy first fails through the stub's cancel. The OK update then saves "id|extra|json"
		// under the product id and delivers it. The cancelled update and unknown code 6 each fail.
		assertEquals(Arrays.asList("9||||||0", "8|||" + delivered + "|||0", "9||||||0", "9||||||0"), Lua.answers());
	}

	@Test
	public void savedPurchaseIsRestoredUntilForgotten() {
		Lua.launch();
		Lua.call(2, "");
		Cocos2dxHelper.setStringForKey("gem100", "gem100|saved");
		Lua.call(1, "gem100");
		Lua.call(3, "gem100");
		Lua.call(1, "gem100");
		// The saved string is delivered as is, with no billing purchase, until code 3 clears it.
		assertEquals(Arrays.asList("8|||gem100|saved|||0", "9||||||0"), Lua.answers());
	}
}
