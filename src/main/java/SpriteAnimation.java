/*
 * Loads sprite animation data from a binary stream and draws one frame as a set of image pieces.
 * load or loadWithHeader must run before draw. Both fill the same tables: modules of five shorts
 * each (image index, source x, source y, width, height); per-frame lists of four values per piece
 * (module index, flip bits, x offset, y offset); per-frame bounds and offsets with horizontally
 * mirrored copies; and per-action lists of short/byte pairs. draw looks up a frame by index and
 * places each piece relative to a point. It clips to each piece's rectangle so only that region of
 * the source image shows.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {

	int frame, tick;

	private short[]							modules;

	private short[][]						frameModules;

	short[][]								actionFrames;

	private short[][]						flippedBounds, flippedOffsets;

	private short[][]						frameBounds, frameOffsets;

	byte[]									actionLengths;

	int										action;

	boolean									finished;

	public final void load(DataInputStream dataInputStream) {
		try {
			// Module count as an unsigned 16-bit value. Each module is three unsigned shorts
			// followed by two unsigned bytes.
			int i = dataInputStream.readUnsignedShort();
			System.out.println("Module Length = " + i);
			modules = new short[i * 5];

			for (int j = 0; j < i; j++) {
				modules[j * 5] = (short) dataInputStream.readUnsignedShort();
				modules[j * 5 + 1] = (short) dataInputStream.readUnsignedShort();
				modules[j * 5 + 2] = (short) dataInputStream.readUnsignedShort();

				// Width and height are single bytes, so they range from 0 to 255.
				modules[j * 5 + 3] = (short) (dataInputStream.readUnsignedByte() & 0xFF);
				modules[j * 5 + 4] = (short) (dataInputStream.readUnsignedByte() & 0xFF);

			}
			i = dataInputStream.readUnsignedShort();
			System.out.println("Frame Length = " + i);
			frameModules = new short[i][];
			frameBounds = new short[i][];
			frameOffsets = new short[i][];
			flippedBounds = new short[i][];
			flippedOffsets = new short[i][];
			for (int j = 0; j < i; j++) {
				frameBounds[j] = new short[4];
				flippedBounds[j] = new short[4];
				frameOffsets[j] = new short[4];
				flippedOffsets[j] = new short[4];
			}
			// All frames' bounds and offsets are read before any frame's module list: four signed
			// shorts of bounds, then four of offsets, per frame.
			for (int k = 0; k < i; k++) {
				frameBounds[k][0] = dataInputStream.readShort();
				frameBounds[k][1] = (dataInputStream.readShort());
				frameBounds[k][2] = (dataInputStream.readShort());
				frameBounds[k][3] = (dataInputStream.readShort());
				frameOffsets[k][0] = (dataInputStream.readShort());
				frameOffsets[k][1] = (dataInputStream.readShort());
				frameOffsets[k][2] = (dataInputStream.readShort());
				frameOffsets[k][3] = (dataInputStream.readShort());
			}

			// The mirrored copy negates entries 0 and 2, swaps them, and keeps entries 1 and 3.
			// Example: bounds (-10, 0, 6, 20) become (-6, 0, 10, 20).
			for (int l = 0; l < frameBounds.length; l++) {
				flippedBounds[l][0] = (short) -frameBounds[l][2];
				flippedBounds[l][2] = (short) -frameBounds[l][0];
				flippedBounds[l][1] = frameBounds[l][1];
				flippedBounds[l][3] = frameBounds[l][3];
				flippedOffsets[l][0] = (short) -frameOffsets[l][2];
				flippedOffsets[l][2] = (short) -frameOffsets[l][0];
				flippedOffsets[l][1] = frameOffsets[l][1];
				flippedOffsets[l][3] = frameOffsets[l][3];
			}

			for (int i1 = 0; i1 < i; i1++) {			
				// Here the piece count is a signed byte, and each piece is four signed shorts.
				int moduleCount = dataInputStream.readByte();
				frameModules[i1] = new short[moduleCount << 2];

				for (int l2 = 0; l2 < moduleCount << 2; l2++) {
					frameModules[i1][l2] = (dataInputStream.readShort());
				}
			}

			i = dataInputStream.readUnsignedShort();
			System.out.println("Actions Length =" + i);
			actionLengths = new byte[i];
			actionFrames = new short[i][];
			for (int j1 = 0; j1 < i; j1++) {

				System.out.println("count = " + j1);

				// Each action step is a short followed by a byte, stored interleaved: even slots
				// hold the short, odd slots hold the byte.
				int actionLength = dataInputStream.readUnsignedByte();
				System.out.println("nFra num = " + actionLength);
				actionLengths[j1] = (byte) actionLength;
				actionFrames[j1] = new short[actionLength << 1];

				for (int i3 = 0; i3 < actionLength << 1; i3++) {

					if (i3 % 2 == 0) {
						actionFrames[j1][i3] = dataInputStream.readShort();

					} else {
						actionFrames[j1][i3] = dataInputStream.readByte();
					}
				}
			}

			dataInputStream.close();
		} catch (Exception _ex) {
			return;
		}
	}

	public final void loadWithHeader(DataInputStream dataInputStream) {
		try {
			// read version information
			byte animVersion = dataInputStream.readByte();
			byte memoryAlignment = dataInputStream.readByte();

			int modulesCount = dataInputStream.readUnsignedShort();
			modules = new short[modulesCount * 5];

			for (int i = 0; i < modulesCount; i++) {
				modules[i * 5] = (short) dataInputStream.readUnsignedShort();
				modules[i * 5 + 1] = (short) dataInputStream.readUnsignedShort();
				modules[i * 5 + 2] = (short) dataInputStream.readUnsignedShort();

				modules[i * 5 + 3] = (short) (dataInputStream.readUnsignedByte() & 0xFF);
				modules[i * 5 + 4] = (short) (dataInputStream.readUnsignedByte() & 0xFF);
			}

			int framesCount = dataInputStream.readUnsignedShort();

			frameModules = new short[framesCount][];
			byte[][] bBounds = new byte[framesCount][];
			byte[][] bOffsets = new byte[framesCount][];
			byte[][] bBoundsFlipped = new byte[framesCount][];
			byte[][] bOffsetsFlipped = new byte[framesCount][];

			// Versions 1 and 2 allocate the outer arrays without reading any inner rows; only
			// version 3 reads the rows, so only version 3 converts them below.
			switch (animVersion) {
			// Version 0, and any version outside 0 to 3, leaves the bound and offset fields as
			// they were.
			case 0:
				break;
			case 1:
				frameBounds = new short[framesCount][];
				flippedBounds = new short[framesCount][];
				bBounds = new byte[framesCount][];
				bBoundsFlipped = new byte[framesCount][];
				break;
			case 2:
				frameOffsets = new short[framesCount][];
				flippedOffsets = new short[framesCount][];
				bOffsets = new byte[framesCount][];
				bOffsetsFlipped = new byte[framesCount][];
				break;
			case 3:
				frameBounds = new short[framesCount][];
				frameOffsets = new short[framesCount][];
				flippedBounds = new short[framesCount][];
				flippedOffsets = new short[framesCount][];
				bBounds = new byte[framesCount][];
				bOffsets = new byte[framesCount][];
				bBoundsFlipped = new byte[framesCount][];
				bOffsetsFlipped = new byte[framesCount][];

			}

			// Only version 3 stores eight bound and offset bytes per frame ahead of the module
			// list. Other versions go straight to the list.
			for (int i = 0; i < framesCount; i++) {
				switch (animVersion) {
				case 3:
					// read frame bounds
					frameBounds[i] = new short[4];
					flippedBounds[i] = new short[4];

					bBounds[i] = new byte[4];
					bBoundsFlipped[i] = new byte[4];

					dataInputStream.read(bBounds[i], 0, 4);

					// read frame offsets
					frameOffsets[i] = new short[4];
					flippedOffsets[i] = new short[4];

					bOffsets[i] = new byte[4];
					bOffsetsFlipped[i] = new byte[4];

					dataInputStream.read(bOffsets[i], 0, 4);
					break;
				}

				// Unlike load, the count is unsigned. Each piece is a short module index followed
				// by three signed bytes: flip bits, x offset, y offset.
				int moduleCount = dataInputStream.readUnsignedByte();
				frameModules[i] = new short[moduleCount << 2];
				for (int j = 0; j < moduleCount << 2; j++) {
					if (j % 4 == 0) {
						frameModules[i][j] = dataInputStream.readShort();
					} else {
						frameModules[i][j] = dataInputStream.readByte();
					}

				}
			}

			// read actions
			int actionsCount = dataInputStream.readUnsignedShort();

			// convert byte to short
			if (animVersion == 3) {
				// Widening a byte keeps its sign, so these values range from -128 to 127.
				for (int i = 0; i < frameBounds.length; i++) {
					for (int j = 0; j < frameBounds[0].length; j++) {
						frameBounds[i][j] = bBounds[i][j];
					}
				}
				// bBoundsFlipped and bOffsetsFlipped are never read from the stream, so these
				// copies are zeros. The mirroring loop below overwrites them.
				for (int i = 0; i < flippedBounds.length; i++) {
					for (int j = 0; j < flippedBounds[0].length; j++) {
						flippedBounds[i][j] = bBoundsFlipped[i][j];
					}
				}
				for (int i = 0; i < frameOffsets.length; i++) {
					for (int j = 0; j < frameOffsets[0].length; j++) {
						frameOffsets[i][j] = bOffsets[i][j];
					}
				}
				for (int i = 0; i < flippedOffsets.length; i++) {
					for (int j = 0; j < flippedOffsets[0].length; j++) {
						flippedOffsets[i][j] = bOffsetsFlipped[i][j];
					}
				}
				// flipped bound
				for (int l = 0; l < frameBounds.length; l++) {
					// The byte cast keeps results in byte range. Mirroring a bound of -128 gives
					// 128, which the cast turns back into -128.
					flippedBounds[l][0] = (byte) -frameBounds[l][2];
					flippedBounds[l][2] = (byte) -frameBounds[l][0];
					flippedBounds[l][1] = frameBounds[l][1];
					flippedBounds[l][3] = frameBounds[l][3];

					flippedOffsets[l][0] = (byte) -frameOffsets[l][2];
					flippedOffsets[l][2] = (byte) -frameOffsets[l][0];
					flippedOffsets[l][1] = frameOffsets[l][1];
					flippedOffsets[l][3] = frameOffsets[l][3];
				}
			}

			actionLengths = new byte[actionsCount];
			actionFrames = new short[actionsCount][];

			// Same action layout as load.
			for (int j1 = 0; j1 < actionsCount; j1++) {
				int actionLength = dataInputStream.readUnsignedByte();
				actionLengths[j1] = (byte) actionLength;
				actionFrames[j1] = new short[actionLength << 1];

				for (int i3 = 0; i3 < actionLength << 1; i3++) {
					if (i3 % 2 == 0) {
						actionFrames[j1][i3] = dataInputStream.readShort();

					} else {
						actionFrames[j1][i3] = dataInputStream.readByte();
					}
				}
			}
			dataInputStream.close();
		} catch (Exception e3) {
			e3.printStackTrace();
			return;
		}
	}

	/**
	 * Draws frame number anim with its origin at (x, y). When mirror is true, the whole frame is
	 * reflected horizontally about x.
	 */
	public final void draw(Graphics g, Image[] imgs, int x, int y, int anim, boolean mirror, boolean flip) {
		int x2, y1;
		int trans;

		int sourceX, sourceY, width, height, pivX, pivY;

		// get frame module and modules
		short[] frameModules = this.frameModules[anim];
		short[] modules = this.modules;
		int xx = x;
		int yy = y;

		// a frame entry holds 4 values, a module 5
		for (int i = 0, len = frameModules.length; i < len; i += 4) {
			// Masking reads the index as unsigned, and multiplying by five gives the module's
			// start. Example: index 3 starts at entry 15.
			int moduleIndex = (frameModules[i] & 0xffff) * 5;
			// Bit 1 flips the piece horizontally and bit 2 flips it vertically.
			int modifiers = frameModules[i + 1] & 0xff;

			int imgID = modules[moduleIndex];
			sourceX = modules[moduleIndex + 1];
			sourceY = modules[moduleIndex + 2];
			width = modules[moduleIndex + 3];
			height = modules[moduleIndex + 4];
			pivX = frameModules[i + 2];
			pivY = frameModules[i + 3];

			// XOR means a piece that is already flipped in the data is drawn unflipped when the
			// frame is mirrored.
			boolean flipX = mirror ^ ((modifiers & 1) != 0);
			boolean flipY = (modifiers & 2) != 0;

			// calc draw position
			x = xx;
			y = yy;

			x2 = x;
			y1 = y;

			// Mirroring reflects the x offset about the origin, and flipX then shifts the piece
			// left by its width. Example: origin 100, offset 10, width 20 spans 110 to 130
			// normally and 70 to 90 mirrored.
			if (mirror) {
				x2 -= pivX;
			} else {
				x2 += pivX;
			}
			// A vertically flipped piece is moved up by its height before its y offset is added.
			y1 -= (flipY ? height : 0);
			x2 -= (flipX ? width : 0);
			y1 += pivY;

			x = x2;
			y = y1;

			// generate the tranformation variable

			if (!flipX && !flipY)
				trans = 0;
			else if (flipX && !flipY)
				trans = 1;
			else if (!flipX && flipY)
				trans = 2;
			else
				trans = 3;

			DirectGraphics drawImg = GameCanvas.directGraphics;
			Image img2 = imgs[imgID];
			int w = width;
			int h = height;
			int xPos = x;
			int yPos = y;
			// ax is 0, which matches no anchor case below, so both anchor shifts stay 0. The
			// piece's top-left lands at (xPos, yPos).
			int ax = 0;
			int ay = 0;

			// modify drawing x,y based on different anchors
			int pivX2 = 0;
			int pivY2 = 0;

			switch (ax) {

			// center
			case Graphics.HCENTER | Graphics.VCENTER:
				pivX2 = w >> 1;
				pivY2 = h >> 1;
				break;

			// vcenter left
			case Graphics.VCENTER | Graphics.LEFT:
				pivY2 = h >> 1;
				break;

			// vcenter right
			case Graphics.VCENTER | Graphics.RIGHT:
				pivX2 = w;
				pivY2 = h >> 1;
				break;

			// top hcenter
			case Graphics.HCENTER | Graphics.TOP:
				pivX2 = w >> 1;
				break;

			// top right
			case Graphics.RIGHT | Graphics.TOP:
				pivX2 = w;
				break;

			// bottom hcenter
			case Graphics.HCENTER | Graphics.BOTTOM:
				pivX2 = w >> 1;
				pivY2 = h;
				break;

			// bottom left
			case Graphics.LEFT | Graphics.BOTTOM:

				pivY2 = h;
				break;

			// bottom right
			case Graphics.RIGHT | Graphics.BOTTOM:
				pivX2 = w;
				pivY2 = h;
				break;
			}

			int[] pivot = { 0 - pivX2, 0 - pivY2 }; // x,y pivot

			// Pieces whose image slot is null are skipped.
			if (img2 != null) {

				// The whole source image is drawn, shifted so the piece's source corner lands at
				// (xPos, yPos). This clip shows only the piece. The clip is left set to the last
				// piece when draw returns.
				g.setClip(xPos + pivot[0], yPos + pivot[1], width, height);

				switch (trans) {
				case 0:
					// Example: sourceX 32 at xPos 100 draws the image starting at x = 68, so
					// source column 32 appears at 100.
					drawImg.drawImage(img2, xPos - sourceX + pivot[0], yPos - sourceY + pivot[1], 0, 0);
					break;

				case 1:
					// Flipping moves the piece's left edge to getWidth() - (sourceX + width).
					// Example: a 128-wide image with sourceX 32 and width 16 has its edge at 80,
					// so the image is drawn from xPos - 80.
					drawImg.drawImage(img2, xPos - (img2.getWidth() - (sourceX + width)) + pivot[0], yPos - sourceY + pivot[1], 0, DirectGraphics.FLIP_HORIZONTAL);
					break;

				case 2:
					// Same correction as the horizontal case, applied vertically using the image
					// height.
					drawImg.drawImage(img2, xPos - sourceX + pivot[0], yPos - (img2.getHeight() - (sourceY + height)) + pivot[1], 0, DirectGraphics.FLIP_VERTICAL);
					break;

				case 3:
					// Rotating 180 degrees flips both axes, so both corrections apply.
					drawImg.drawImage(img2, xPos - (img2.getWidth() - (sourceX + width)) + pivot[0], yPos - (img2.getHeight() - (sourceY + height)) + pivot[1], 0, DirectGraphics.ROTATE_180);
					break;
				}
			}

		}
	}
}
