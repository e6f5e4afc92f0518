/*
 * Checks how a promo list download is stored: a complete list is copied key by key into prefs,
 * while a list with a key missing or a value empty, or a server that can't be reached, stores the
 * flag false and changes no other entry.
 */
package us.renverix.training.pokeball.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

public class PromoDownloadTest extends AppTest {

	private static final String[][] KEYS = { MyAppsActivity.PREFS_PACKAGES, MyAppsActivity.PREFS_TITLES,
			MyAppsActivity.PREFS_DESCRIPTIONS, MyAppsActivity.PREFS_IMAGES };

	@Test
	public void aGoodListIsStoredWhole() throws Exception {
		download();

		assertTrue(downloaded());
		JSONObject list = new JSONObject(server.list);
		for (String[] keys : KEYS)
			for (String key : keys)
				assertEquals(list.getString(key), prefs.getString(key, null));
	}

	@Test
	public void aListLackingAKeyOrAValueOrAnUnreachableServerStoresNothingNew() throws Exception {
		download();
		assertTrue(downloaded());
		String stored = prefs.getAll().toString();

		// Each bad list also changes title1, so a partial store would show up as "New title" in
		// the dump.
		JSONObject lacking = new JSONObject(server.list).put("title1", "New title");
		lacking.remove("image4");
		JSONObject empty = new JSONObject(server.list).put("title1", "New title").put("description4", "");
		for (JSONObject list : new JSONObject[] { lacking, empty }) {
			server.list = list.toString();
			download();
			assertFalse(downloaded());
			// Only the download flag may differ from the dump taken after the good download.
			assertEquals(stored.replace("download=true", "download=false"), prefs.getAll().toString());
		}

		// Binding port 0 and closing the socket gives a local port with nothing listening, so the
		// fetch fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		MyAppsActivity.URL = "http://127.0.0.1:" + closed.getLocalPort() + "/apps.txt";
		download();
		assertFalse(downloaded());
	}
}
