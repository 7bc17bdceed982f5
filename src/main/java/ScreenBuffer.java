/*
 * Fills screen rectangles with a solid color by drawing a shared pixel array through
 * Graphics.drawRGB. The array covers a quarter of a 176x208 screen. It is refilled only when the
 * requested color differs from GameCanvas.cachedColor, which is then updated, so that field must
 * stay in step with the array. Full-width rectangles taller than a quarter screen, and any
 * rectangle bigger than the array, are drawn as four strips that reuse the same entries.
 */
import javax.microedition.lcdui.Graphics;

public final class ScreenBuffer {

	private static int w = 176;
	private static int h = 208;
	/**
	 * 176 * 52 = 9152 entries. Both draw paths read this array from offset 0, with scanlength
	 * equal to the rectangle width.
	 */
	private static int[] data = new int[w * (h >> 2)];

	/**
	 * Fills a rectangle with one color from a cached pixel buffer; large
	 * areas are drawn in four strips.
	 */
	public static void draw(Graphics g, int color, int posX, int posY, int width, int height) {

		// A quarter of the 208 rows, which is 52.
		int numOfLines = (h >> 2);
		// Example: a 176x208 fill is full width and 208 > 52, so it is drawn as four strips of 52
		// rows.
		boolean drawAlot = ((height > numOfLines && width == w) || (width * height > data.length));

		if (GameCanvas.cachedColor != color) {

			final int size = w * numOfLines;

			final int step = 100;
			final int step2 = 100;
			final int step3 = 10;

			// Rounds down to a multiple of 1000 so a pass of ten 100-entry blocks cannot run past
			// the end: 9152 gives 9000.
			final int x4maxStep = size / 1000 * 1000;

			// 10x loop unrolling
			for (int i = 0; i < x4maxStep; i += step) {
				fillBlock(i, color);
				i += step;
				fillBlock(i, color);
				i += step;
				fillBlock(i, color);
				i += step;
				fillBlock(i, color);
				i += step;
				fillBlock(i, color);
				i += step;
				fillBlock(i, color);
				i += step;
				fillBlock(i, color);
				i += step;
				fillBlock(i, color);
				i += step;
				fillBlock(i, color);
				i += step;
				fillBlock(i, color);
			}

			// Adds the remaining whole hundreds: 9000 + 100 = 9100 for the default size.
			final int x3maxStep = x4maxStep + ((size - x4maxStep) / step2 * step2);

			for (int i = x4maxStep; i < x3maxStep; i += step2) {
				fillBlock(i, color);
			}

			// Adds the whole tens: 9100 + 50 = 9150. The last loop then fills entries 9150 and
			// 9151.
			final int x2maxStep = x3maxStep + ((size - x3maxStep) / step3 * step3);

			for (int i = x3maxStep; i < x2maxStep; i += step3) {
				data[i] = color;
				data[i + 1] = color;
				data[i + 2] = color;
				data[i + 3] = color;
				data[i + 4] = color;
				data[i + 5] = color;
				data[i + 6] = color;
				data[i + 7] = color;
				data[i + 8] = color;
				data[i + 9] = color;
			}

			for (int i = x2maxStep; i < size; i++) {
				data[i] = color;
			}

			// Later calls with the same color skip the refill entirely.
			GameCanvas.cachedColor = color;
		}

		// draw the area in four strips
		if (drawAlot) {
			int dx = 0, dy = 0;
			int counter = 0;
			while (counter < 4) {

				// Each strip draws height >> 2 rows. When height is not a multiple of 4, the
				// bottom height % 4 rows are not drawn. Alpha is processed, so the top byte of
				// color decides opacity.
				g.drawRGB(data, 0, width, posX, posY + dy, width, height >> 2, true);

				dy += (height >> 2);
				counter++;
			}
		} else {
			// Reaching this branch means width * height fits in the array.
			g.drawRGB(data, 0, width, posX, posY, width, height, true);
		}

	}

	// fills 100 consecutive entries starting at x
	private static void fillBlock(int x, int color) {
		// draw passes only offsets where x + 99 stays inside the array, which its loop bounds
		// guarantee.
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;

		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;

		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;

		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;

		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;

		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;

		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;

		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;

		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;

		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
		x++;
		data[x] = color;
	}
}
