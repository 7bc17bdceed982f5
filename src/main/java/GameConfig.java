import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Font;

/**
 * The game's settings, read from a resource of UTF-8 lines "key=value"; "\n" in a value is a line
 * break. The file is made for one handset, named by model, and holds one value for each key.
 */
public final class GameConfig {

	/**
	 * Maps key to unescaped value; a key given twice keeps the value from its later line.
	 */
	private Hashtable values = new Hashtable();

	public GameConfig(String path, String model) {
		try {
			// Any failure, including a missing resource, is caught below. If reading fails,
			// nothing is parsed and every getter falls back to "", 0 or false.
			InputStream in = getClass().getResourceAsStream(path);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				data.write(buffer, 0, n);
			}
			in.close();
			// Decoding only once all bytes are in keeps a multi-byte character whole when it is
			// split across two 256-byte reads.
			String text = new String(data.toByteArray(), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				// trim also drops the '\r' that CRLF line ends leave.
				String line = text.substring(start, end).trim();
				int split = line.indexOf('=');
				// Lines with no '=' or an empty key, such as "=5", are skipped. Only the first '='
				// splits, so "about=a=b" gives "a=b".
				if (split > 0) {
					values.put(line.substring(0, split).trim(), unescape(line.substring(split + 1).trim()));
				}
				start = end + 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a backslash followed by n becomes a line break; any other backslash stays as written.
	 */
	private static String unescape(String value) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length() && value.charAt(i + 1) == 'n') {
				out.append('\n');
				i++;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private String get(String key) {
		String value = (String) values.get(key);
		return value == null ? "" : value;
	}

	private int getInt(String key) {
		try {
			// A missing or non-numeric value, "" included, reads as 0.
			return Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private boolean getFlag(String key) {
		// Only lowercase "true" reads as on; "TRUE" or "yes" reads as off.
		return "true".equals(get(key));
	}

	/** The number the purchase messages go to. */
	public String getTitle() {
		return get("smsNumber");
	}

	/** The text of a purchase message. */
	public String getVersion() {
		return get("smsText");
	}

	/** The price of a whole purchase. */
	public int getCoinCount() {
		return getInt("price");
	}

	/** The price of one message. */
	public int getLifeCount() {
		return getInt("messagePrice");
	}

	public String getAbout() {
		return get("about");
	}

	public boolean hasMoreGames() {
		return getFlag("moreGames");
	}

	public String getMoreGamesUrl() {
		return get("moreGamesUrl");
	}

	/** Whether the trial is on. */
	public boolean hasSaveData() {
		return getFlag("trial");
	}

	public int getLogoFrames() {
		return getInt("logoFrames");
	}

	/** Whether every purchase check is off. */
	public boolean isBusy() {
		return getFlag("free");
	}

	/** Whether one key press sends every message a purchase still needs. */
	public boolean getConfigFlag() {
		return getFlag("sendAll");
	}

	public String getDescription(int index) {
		// The index is appended in decimal: 3 reads "description3".
		return get("description" + index);
	}

	/**
	 * Wraps a dialog's text and makes it the text the dialogs scroll: lineCount is set to its
	 * number of lines and scrollOffset goes back to the top.
	 */
	public static String[] wrapText(String text, int maxWidth, Font font, char delimiter) {
		String[] lines = GameCanvas.wrapText(text, maxWidth, font, delimiter);
		GameCanvas.lineCount = lines.length;
		GameCanvas.scrollOffset = 0;
		return lines;
	}
}
