package us.renverix.training.pokeball.free;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Reads the text at a URL over HTTP and parses it as a JSON object. Returns null when the fetch
 * or the parse fails. It does network I/O on the calling thread, so it is only called from
 * doInBackground.
 */
public class ParseJson {

	public JSONObject getJSONFromUrl(String url) {

		try {
			InputStream input = new URL(url).openStream();
			Scanner scanner = new Scanner(input, "UTF-8").useDelimiter("\\A");
			String text = scanner.hasNext() ? scanner.next() : "";
			input.close();
			return new JSONObject(text);
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}
}
