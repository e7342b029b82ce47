/*
 * Runs push registration end to end under Robolectric. CynetiaSlotUtils.GcmMethod stores the
 * player settings and asks GCM for an id. The test plays GCM by handing registration,
 * unregistration and message intents straight to GCMIntentService. A loopback GameServer records
 * whatever ServerUtilities posts to it. Each test first starts the main activity, so
 * UnityPlayer.currentActivity gives the static helpers a context. The server side is then checked
 * through GameServer's maps, and the device side through GCMRegistrar's on-server flag, the
 * started-service queue and the shadowed NotificationManager.
 */
package com.cynetia.free.casino.game.slots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.valtavik.powerslots.GCMIntentService;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.function.BooleanSupplier;

/** Push registration with GCM and the game's server, and the server's pushes. */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {
	private Activity activity;
	private ShadowApplication app;
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		// setup() drives the activity through onCreate, which makes the UnityPlayer and so sets
		// UnityPlayer.currentActivity before any helper runs.
		activity = Robolectric.buildActivity(CynetiaMainActivity.class).setup().get();
		app = shadowOf(activity.getApplication());
		server = new GameServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Plays GCM: delivers one of its intents to the app's GCM service. */
	private static void deliver(String action, String key, String value) {
		Intent intent = new Intent(action).putExtra(key, value);
		// handleIntent runs onHandleIntent on the test thread, so the service's callback has
		// finished before deliver returns.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	/** GcmMethod, then GCM's answer "r1". */
	private void registerWithGcm() {
		// GcmMethod must come first: the server URL, player id and game id have to be stored
		// before onRegistered posts them.
		CynetiaSlotUtils.GcmMethod("p1", server.url(), "g1");
		deliver(GCMBaseIntentService.ACTION_REGISTRATION, "registration_id", "r1");
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// This polls up to 100 times, 100 ms apart, for about 10 s in all. The final assert makes
		// a timeout fail instead of passing silently.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void gcmMethodWithoutIdStoresValuesAndAsksGcm() {
		CynetiaSlotUtils.GcmMethod("p1", server.url(), "g1");
		SharedPreferences player = activity.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
		assertEquals("p1", player.getString("preferencePlayerId", null));
		assertEquals(server.url(), player.getString("preferenceServerUrl", null));
		assertEquals("g1", player.getString("preferenceGameId", null));
		Intent request = app.getNextStartedService();
		// GCMRegistrar.register starts a service with ACTION_REGISTER, and its "sender" extra
		// holds the sender ids joined by commas.
		assertEquals(GCMRegistrar.ACTION_REGISTER, request.getAction());
		assertEquals(SlotConstant.GCM_SENDER_ID, request.getStringExtra("sender"));
	}

	@Test
	public void onRegisteredReachesServer() {
		registerWithGcm();
		// The server keeps {playerId, gameId} exactly as the form carried them.
		assertArrayEquals(new String[] { "p1", "g1" }, server.registered.get("r1"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(activity));
	}

	@Test
	public void gcmMethodRegistersIdNotOnServer() throws Exception {
		registerWithGcm();
		// Clearing the flag leaves an id that GCM has but the server lacks. The next GcmMethod is
		// expected to register it again.
		GCMRegistrar.setRegisteredOnServer(activity, false);
		GameServer fresh = new GameServer();
		try {
			CynetiaSlotUtils.GcmMethod("p2", fresh.url(), "g1");
			// That registration happens off the test thread, so the test has to wait for it.
			await(() -> fresh.registered.containsKey("r1") && GCMRegistrar.isRegisteredOnServer(activity));
			// The player id comes from the second GcmMethod call, showing that the newer stored
			// value is what gets posted.
			assertEquals("p2", fresh.registered.get("r1")[0]);
		} finally {
			fresh.stop();
		}
	}

	@Test
	public void gcmMethodUnregistersFromGcmWhenServerIsDown() throws Exception {
		registerWithGcm();
		GCMRegistrar.setRegisteredOnServer(activity, false);
		// With the server stopped, every post fails. The test expects GcmMethod to end by asking
		// GCM to unregister.
		server.stop();
		// This drops the ACTION_REGISTER intent left by registerWithGcm, so the next started
		// service can only be the unregister request.
		app.clearStartedServices();
		CynetiaSlotUtils.GcmMethod("p1", server.url(), "g1");
		await(() -> app.peekNextStartedService() != null);
		assertEquals(GCMRegistrar.ACTION_UNREGISTER, app.getNextStartedService().getAction());
		assertFalse(GCMRegistrar.isRegisteredOnServer(activity));
	}

	@Test
	public void onUnregisteredTellsServerOnlyWhenItHadTheDevice() {
		registerWithGcm();
		GCMRegistrar.setRegisteredOnServer(activity, false);
		// While the flag is false, an unregistration must not reach the server. The "unregistered"
		// extra only has to be non-null.
		deliver(GCMBaseIntentService.ACTION_REGISTRATION, "unregistered", "com.valtavik.powerslots");
		assertTrue(server.unregistered.isEmpty());

		registerWithGcm();
		// registerWithGcm has set the flag again, so this time the old id r1 is posted to
		// /unregister.
		deliver(GCMBaseIntentService.ACTION_REGISTRATION, "unregistered", "com.valtavik.powerslots");
		assertTrue(server.unregistered.contains("r1"));
		assertNull(server.registered.get("r1"));
		assertFalse(GCMRegistrar.isRegisteredOnServer(activity));
	}

	@Test
	public void onMessagePostsOnlyForStoredGameIdWithSwitchAtOne() throws Exception {
		registerWithGcm();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A message for a game id other than the stored "g1" posts nothing. Switch values 0 and 2
		// also post nothing, so only exactly 1 turns posting on.
		deliver(GCMBaseIntentService.ACTION_RECEIVE, "gameId", SlotConstant.GAME_ID);
		for (int status : new int[] { 0, 2 }) {
			CynetiaSlotUtils.setGcmOpenStatus(status);
			deliver(GCMBaseIntentService.ACTION_RECEIVE, "gameId", "g1");
		}
		assertEquals(0, shadowOf(manager).size());

		CynetiaSlotUtils.setGcmOpenStatus(1);
		deliver(GCMBaseIntentService.ACTION_RECEIVE, "gameId", "g1");
		Notification notification = shadowOf(manager).getNotification(0);
		// Showing the notification logs its own analytics event, and it is the first event of the
		// test.
		assertEquals("YOUR_GA_PROPERTY_ID event notifi_show_server/SHOW/NOTIFICATION/1", LaunchTest.events().get(0));
		// Sending the PendingIntent records the activity start, just as a tap would.
		notification.contentIntent.send();
		Intent tap = app.getNextStartedActivity();
		assertEquals(CynetiaMainActivity.class.getName(), tap.getComponent().getClassName());
		// The "server" type is what CynetiaMainActivity later turns into notifi_click_server.
		assertEquals("server", tap.getStringExtra("notifiType"));
	}
}
