/*
 * Loads a packed sprite resource, rebuilds PNG images for single frames on demand with reference
 * counts, and draws composite sprites made of several frame images under rotations and flips; it
 * also loads sounds and plays them through Mobile Media API players. load reads groups, sequences,
 * fixed-size frame records and a shared byte pool. initPngHeader prepares a buffer that
 * copyFrameBytes fills with one frame's PNG, and retainFrame, retainAllFrames and releaseFrame
 * create and drop Image objects by use count. Drawing methods take a group index, which selects a
 * sequence and its default transform, and place each part inside the sequence box, handing
 * sub-rectangles to drawImagePart. playSound swaps the single current player, while playerUpdate
 * closes finished players; both share player and playing under lock.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Implements PlayerListener so playSound can register this object on each player it creates.
 */
public class SpriteSheet implements PlayerListener {
	/**
	 * Held in a field only while load runs; load closes it at the end.
	 */
	private DataInputStream stream;
	/**
	 * Pool of frame data chunks; the 12 bytes at sharedOffset are the trailer appended to every
	 * rebuilt PNG.
	 */
	private byte[] sharedData;
	/**
	 * One record of frameStride bytes per image, in image order; copyFrameBytes defines the fields
	 * used.
	 */
	private byte[] frameRows;
	private Image[] images;
	/**
	 * Retains minus releases per image; releaseFrame drops the Image when its count reaches zero.
	 */
	private int[] useCounts;
	private int maxFrameBytes;
	private int frameStride;
	private int sharedOffset;
	private byte[] pngHeader;
	/**
	 * Four ints per group: column 0 indexes a sequence and column 3 holds its default transform.
	 */
	private int[][] groups;
	/**
	 * Width and height of a sequence's bounding box before any transform.
	 */
	private int[][] sizes;
	/**
	 * frameIndices, offsetsX and offsetsY are parallel per sequence: part j draws image
	 * frameIndices[s][j] at (offsetsX[s][j], offsetsY[s][j]) inside the box.
	 */
	private int[][] frameIndices;
	private int[][] offsetsX;
	private int[][] offsetsY;
	private Player player;
	private int volume = 60;
	private boolean playing;
	/**
	 * Guards playing, the volume reads and the closing of player in playerUpdate.
	 */
	private Object lock = new Object();
	private byte[][] soundData;
	private byte[] soundTypes;
	/**
	 * Indexed by a sound's stored type byte, so type 0 plays as WAV and type 1 as MIDI.
	 */
	public String[] mimeTypes = new String[] { "audio/x-wav", "audio/midi" };
	private int soundCount;
	
	public final void load(String path) {
		try {
			stream = new DataInputStream(getClass().getResourceAsStream(path));
			short groupCount = stream.readShort();
			groups = new int[groupCount][4];
			for (int i = 0; i < groupCount; i++) {
				groups[i][0] = stream.readShort();
				groups[i][1] = stream.readShort();
				groups[i][2] = stream.readShort();
				// Codes other than 1 to 5 are kept as read; 0 stays 0, which the draw methods
				// treat as no transform.
				groups[i][3] = stream.readByte();
				// stored transform codes become DirectGraphics rotate/flip values
				if (groups[i][3] == 1) {
					groups[i][3] = 270;
				}
				else if (groups[i][3] == 2) {
					groups[i][3] = 180;
				}
				else if (groups[i][3] == 3) {
					groups[i][3] = 90;
				}
				else if (groups[i][3] == 4) {
					groups[i][3] = 8192;
				}
				else if (groups[i][3] == 5) {
					groups[i][3] = 16384;
				}
			}
			short sequenceCount = stream.readShort();
			sizes = new int[sequenceCount][2];
			frameIndices = new int[sequenceCount][0];
			offsetsX = new int[sequenceCount][0];
			offsetsY = new int[sequenceCount][0];
			for (int i = 0; i < sequenceCount; i++) {
				// Each sequence record is a signed part count byte, six bytes per part, then width
				// and height as shorts.
				int partCount = stream.readByte();
				frameIndices[i] = new int[partCount];
				offsetsX[i] = new int[partCount];
				offsetsY[i] = new int[partCount];
				for (int j = 0; j < partCount; j++) {
					frameIndices[i][j] = stream.readShort();
					offsetsX[i][j] = stream.readShort();
					offsetsY[i][j] = stream.readShort();
				}
				sizes[i][0] = stream.readShort();
				sizes[i][1] = stream.readShort();
			}
			// totalBytes covers the frame records plus the shared pool that follow the four header
			// fields.
			int totalBytes = stream.readInt();
			short imageCount = stream.readShort();
			frameStride = stream.readByte();
			maxFrameBytes = stream.readShort();
			int frameBytesTotal = imageCount * frameStride;
			// Example: totalBytes 1000, 10 images, stride 16 gives 160 record bytes, sharedOffset
			// 828 and an 840-byte pool ending with the trailer.
			sharedOffset = totalBytes - frameBytesTotal - 12;
			sharedData = new byte[sharedOffset + 12];
			frameRows = new byte[frameBytesTotal];
			images = new Image[imageCount];
			useCounts = new int[imageCount];
			// Records come first in the resource, then the pool, so the two reads must stay in
			// this order.
			stream.readFully(frameRows);
			stream.readFully(sharedData);
			stream.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Existing images stay usable, but copyFrameBytes needs both arrays, so no frame can be
	 * rebuilt after this.
	 */
	public final void clear() {
		sharedData = null;
		frameRows = null;
	}
	
	/**
	 * Adds one use to every image, building those not yet created; needs initPngHeader first.
	 */
	public final void retainAllFrames() {
		int imageCount = images.length;
		int bytesOffset = 0;
		int length = 0;
		for (int i = 0; i < imageCount; i++, bytesOffset += frameStride) {
			// Bytes are copied before the null test, so the buffer is rewritten even for images
			// that already exist.
			length = copyFrameBytes(bytesOffset);
			if (images[i] == null) {
				// Length is the 33 header bytes, the frame's data and the 12-byte trailer.
				images[i] = Image.createImage(pngHeader, 0, length + 45);
			}
			useCounts[i]++;
		}
	}
	
	// PNG signature followed by the start of the IHDR chunk
	public final void initPngHeader() {
		// The 45 bytes are the 33-byte signature and IHDR chunk plus the 12-byte trailer.
		// maxFrameBytes must be at least the longest frame data length, or the copy in
		// copyFrameBytes overruns the buffer.
		pngHeader = new byte[maxFrameBytes + 45];
		pngHeader[0] = -119;
		pngHeader[1] = 80;
		pngHeader[2] = 78;
		pngHeader[3] = 71;
		pngHeader[4] = 13;
		pngHeader[5] = 10;
		pngHeader[6] = 26;
		pngHeader[7] = 10;
		// Bytes 16 to 32 start at zero; copyFrameBytes overwrites 18–19, 22–25 and 29–32 per
		// frame, so the rest stay zero for every frame.
		pngHeader[8] = 0;
		pngHeader[9] = 0;
		pngHeader[10] = 0;
		pngHeader[11] = 13;
		pngHeader[12] = 73;
		pngHeader[13] = 72;
		pngHeader[14] = 68;
		pngHeader[15] = 82;
	}
	
	/**
	 * After this, retainFrame and retainAllFrames need initPngHeader again before they can build
	 * images.
	 */
	public final void releasePngHeader() {
		pngHeader = null;
	}
	
	/**
	 * Takes a group index, not a sequence index, and adds one use to the image of each part of
	 * that group's sequence.
	 */
	public final void retainFrame(int sequence) {
		int sequenceIndex = groups[sequence][0];
		int bytesOffset = 0;
		int length = 0;
		for (int i = 0; i < frameIndices[sequenceIndex].length; i++) {
			bytesOffset = frameIndices[sequenceIndex][i] * frameStride;
			length = copyFrameBytes(bytesOffset);
			// An existing Image is reused, yet its count still rises, so a part repeated in a
			// sequence counts twice and releaseFrame removes both.
			if (images[frameIndices[sequenceIndex][i]] == null) {
				images[frameIndices[sequenceIndex][i]] = Image.createImage(pngHeader, 0, length + 45);
			}
			useCounts[frameIndices[sequenceIndex][i]]++;
		}
	}
	
	/**
	 * Mirrors retainFrame for the same group index, so calls must pair up for counts to return to
	 * zero.
	 */
	public final void releaseFrame(int sequence) {
		int sequenceIndex = groups[sequence][0];
		for (int i = 0; i < frameIndices[sequenceIndex].length; i++) {
			useCounts[frameIndices[sequenceIndex][i]]--;
			// At zero the reference is dropped; a later retain rebuilds it, which works only
			// before clear.
			if (useCounts[frameIndices[sequenceIndex][i]] == 0) {
				images[frameIndices[sequenceIndex][i]] = null;
			}
		}
	}
	
	// Fills the PNG buffer with one frame's header fields, its data and the shared 12-byte trailer
	private int copyFrameBytes(int bytesOffset) {
		int chunkOffset = 0;
		int chunkLength = 0;
		// PNG keeps width in bytes 16 to 19, so the record's first two bytes become its low half
		// and widths fit in 16 bits.
		System.arraycopy(frameRows, bytesOffset, pngHeader, 18, 2);
		bytesOffset += 2;
		// Four bytes land on 22 to 25: the low half of the height and the two bytes after it.
		System.arraycopy(frameRows, bytesOffset, pngHeader, 22, 4);
		bytesOffset += 4;
		// Bytes 29 to 32 are the IHDR CRC position in the PNG layout, supplied ready-made by the
		// record.
		System.arraycopy(frameRows, bytesOffset, pngHeader, 29, 4);
		bytesOffset += 4;
		// Big-endian offset into sharedData; masks stop sign extension, e.g. bytes 0, 0, 1, 44
		// give 300.
		chunkOffset = (frameRows[bytesOffset++] << 24) | ((frameRows[bytesOffset++] << 16) & 16711680) | ((frameRows[bytesOffset++] << 8) & 65280) | (frameRows[bytesOffset++] & 255);
		// Two-byte length, e.g. bytes 1, 144 give 400, so data fills pngHeader 33 to 432 and the
		// trailer 433 to 444.
		chunkLength = ((frameRows[bytesOffset++] << 8) & 65280) | (frameRows[bytesOffset] & 255);
		System.arraycopy(sharedData, chunkOffset, pngHeader, 33, chunkLength);
		System.arraycopy(sharedData, sharedOffset, pngHeader, 33 + chunkLength, 12);
		return chunkLength;
	}

	/**
	 * Box size of the group's sequence, untransformed; callers handle the swap for quarter turns.
	 */
	public final int getWidth2(int sequence) {
		return sizes[groups[sequence][0]][0];
	}

	public final int getHeight2(int sequence) {
		return sizes[groups[sequence][0]][1];
	}

	/**
	 * Image of the sequence's first part, or null while that frame is not retained.
	 */
	public final Image getImage(int sequence) {
		return images[frameIndices[groups[sequence][0]][0]];
	}
	
	/**
	 * Uses the transform stored for the group and a top-left anchor.
	 */
	public final void draw(Graphics g, int sequence, int x, int y) {
		drawWithFlags(g, sequence, x, y, groups[sequence][3], Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Parts are fetched from images, so the sequence must be retained first; a transform outside
	 * the six handled values draws nothing.
	 */
	public final void drawWithFlags(Graphics g, int sequence, int x, int y, int transform, int anchor) {
		int index = groups[sequence][0];
		int x2 = 0;
		int y2 = 0;
		int w = 0;
		int h = 0;
		// Width and height swap for quarter turns. Example: a 20×10 box rotated 90 with RIGHT
		// shifts x by 10.
		if ((anchor & Graphics.RIGHT) != 0) {
			if (transform == 270 || transform == 90) {
				x -= sizes[index][1];
			}
			else {
				x -= sizes[index][0];
			}
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			if (transform == 270 || transform == 90) {
				y -= sizes[index][0];
			}
			else {
				y -= sizes[index][1];
			}
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			if (transform == 270 || transform == 90) {
				x -= sizes[index][1] >> 1;
			}
			else {
				x -= sizes[index][0] >> 1;
			}
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			if (transform == 270 || transform == 90) {
				y -= sizes[index][0] >> 1;
			}
			else {
				y -= sizes[index][1] >> 1;
			}
		}
		// No transform: parts go at their stored offsets unchanged.
		if (transform == 0) {
			for (int i = 0; i < frameIndices[index].length; i++) {
				g.drawImage(images[frameIndices[index][i]], x + offsetsX[index][i], y + offsetsY[index][i], Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (transform == 270) {
			for (int i = 0; i < frameIndices[index].length; i++) {
				w = images[frameIndices[index][i]].getWidth();
				h = images[frameIndices[index][i]].getHeight();
				// Example: box 40×30, part 10×8 at (5,4) gives x2 = 30−8−4 = 18 and y2 = 5 inside
				// the 30×40 turned box.
				x2 = sizes[index][1] - h - offsetsY[index][i];
				y2 = offsetsX[index][i];
				drawImagePart(g, images[frameIndices[index][i]], 0, 0, w, h, transform, x + x2, y + y2, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (transform == 180) {
			for (int i = 0; i < frameIndices[index].length; i++) {
				w = images[frameIndices[index][i]].getWidth();
				h = images[frameIndices[index][i]].getHeight();
				// Both axes are mirrored: with the same numbers x2 = 40−10−5 = 25 and y2 = 30−8−4
				// = 18.
				x2 = sizes[index][0] - w - offsetsX[index][i];
				y2 = sizes[index][1] - h - offsetsY[index][i];
				drawImagePart(g, images[frameIndices[index][i]], 0, 0, w, h, transform, x + x2, y + y2, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (transform == 90) {
			for (int i = 0; i < frameIndices[index].length; i++) {
				w = images[frameIndices[index][i]].getWidth();
				h = images[frameIndices[index][i]].getHeight();
				x2 = offsetsY[index][i];
				// The quarter turn the other way: the x offset moves to y mirrored against the box
				// width, y offset becomes x.
				y2 = sizes[index][0] - w - offsetsX[index][i];
				drawImagePart(g, images[frameIndices[index][i]], 0, 0, w, h, transform, x + x2, y + y2, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (transform == 8192) {
			for (int i = 0; i < frameIndices[index].length; i++) {
				w = images[frameIndices[index][i]].getWidth();
				h = images[frameIndices[index][i]].getHeight();
				// Horizontal flip mirrors only x inside the box width.
				x2 = sizes[index][0] - w - offsetsX[index][i];
				y2 = offsetsY[index][i];
				drawImagePart(g, images[frameIndices[index][i]], 0, 0, w, h, transform, x + x2, y + y2, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (transform == 16384) {
			for (int i = 0; i < frameIndices[index].length; i++) {
				w = images[frameIndices[index][i]].getWidth();
				h = images[frameIndices[index][i]].getHeight();
				// Vertical flip mirrors only y inside the box height.
				x2 = offsetsX[index][i];
				y2 = sizes[index][1] - h - offsetsY[index][i];
				drawImagePart(g, images[frameIndices[index][i]], 0, 0, w, h, transform, x + x2, y + y2, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	/**
	 * Draws the sub-rectangle (x_src, y_src, w, h) of a group's sequence box, measured before
	 * transform, clipping each part to it.
	 */
	public final void drawRegion(Graphics g, int index, int x_src, int y_src, int w, int h, int transform, int x_dest, int y_dest, int anchor) {
		int sequenceIndex = groups[index][0];
		// A region that is the whole box goes through drawWithFlags.
		if (x_src == 0 && y_src == 0 && w == sizes[sequenceIndex][0] && h == sizes[sequenceIndex][1]) {
			drawWithFlags(g, index, x_dest, y_dest, transform, anchor);
			return;
		}
		int x0 = x_dest;
		int y0 = y_dest;
		// Anchors here use the region size, swapped for quarter turns, not the full box.
		if ((anchor & Graphics.RIGHT) != 0) {
			if (transform == 270 || transform == 90) {
				x0 -= h;
			}
			else {
				x0 -= w;
			}
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			if (transform == 270 || transform == 90) {
				y0 -= w;
			}
			else {
				y0 -= h;
			}
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			if (transform == 270 || transform == 90) {
				x0 -= h >> 1;
			}
			else {
				x0 -= w >> 1;
			}
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			if (transform == 270 || transform == 90) {
				y0 -= w >> 1;
			}
			else {
				y0 -= h >> 1;
			}
		}
		int x_src2 = 0;
		int y_src2 = 0;
		int clipW = 0;
		int clipH = 0;
		int x_dest2 = 0;
		int y_dest2 = 0;
		int partW = 0;
		int partH = 0;
		int right = 0;
		int bottom = 0;
		if (transform == 0) {
			// Shifting the origin by the region start makes box coordinates map directly to screen
			// coordinates.
			x0 -= x_src;
			y0 -= y_src;
			for (int i = 0; i < frameIndices[sequenceIndex].length; i++) {
				partW = images[frameIndices[sequenceIndex][i]].getWidth();
				partH = images[frameIndices[sequenceIndex][i]].getHeight();
				// Overlap of region and part in box space: left is the larger start, right the
				// smaller end.
				x_src2 = x_src > offsetsX[sequenceIndex][i] ? x_src : offsetsX[sequenceIndex][i];
				y_src2 = y_src > offsetsY[sequenceIndex][i] ? y_src : offsetsY[sequenceIndex][i];
				right = x_src + w > offsetsX[sequenceIndex][i] + partW ? offsetsX[sequenceIndex][i] + partW : x_src + w;
				bottom = y_src + h > offsetsY[sequenceIndex][i] + partH ? offsetsY[sequenceIndex][i] + partH : y_src + h;
				clipW = right - x_src2;
				clipH = bottom - y_src2;
				// Example: region x 10 to 30, part at 0 width 16 gives x_src2 10, right 16, clipW
				// 6, drawn at x_dest with image column 10.
				x_dest2 = x0 + x_src2;
				y_dest2 = y0 + y_src2;
				x_src2 -= offsetsX[sequenceIndex][i];
				y_src2 -= offsetsY[sequenceIndex][i];
				// Parts that do not overlap the region are skipped.
				if (clipW > 0 && clipH > 0) {
					drawImagePart(g, images[frameIndices[sequenceIndex][i]], x_src2, y_src2, clipW, clipH, transform, x_dest2, y_dest2, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		else if (transform == 270) {
			// Origin moves to where the region's corner lands after the turn, so part positions
			// can use full-box formulas.
			x0 -= sizes[sequenceIndex][1] - h - y_src;
			y0 -= x_src;
			for (int i = 0; i < frameIndices[sequenceIndex].length; i++) {
				partW = images[frameIndices[sequenceIndex][i]].getWidth();
				partH = images[frameIndices[sequenceIndex][i]].getHeight();
				x_src2 = x_src > offsetsX[sequenceIndex][i] ? x_src : offsetsX[sequenceIndex][i];
				y_src2 = y_src > offsetsY[sequenceIndex][i] ? y_src : offsetsY[sequenceIndex][i];
				right = x_src + w > offsetsX[sequenceIndex][i] + partW ? offsetsX[sequenceIndex][i] + partW : x_src + w;
				bottom = y_src + h > offsetsY[sequenceIndex][i] + partH ? offsetsY[sequenceIndex][i] + partH : y_src + h;
				clipW = right - x_src2;
				clipH = bottom - y_src2;
				x_src2 -= offsetsX[sequenceIndex][i];
				y_src2 -= offsetsY[sequenceIndex][i];
				x_dest2 = sizes[sequenceIndex][1] - partH - offsetsY[sequenceIndex][i];
				y_dest2 = offsetsX[sequenceIndex][i];
				drawImagePart(g, images[frameIndices[sequenceIndex][i]], x_src2, y_src2, clipW, clipH, transform, x0 + x_dest2 + partH - clipH - y_src2, y0 + y_dest2 + x_src2, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (transform == 180) {
			// Example: box width 40, region x 10 width 20 is mirrored to 10..30, so x0 = x_dest −
			// 10.
			x0 -= sizes[sequenceIndex][0] - w - x_src;
			y0 -= sizes[sequenceIndex][1] - h - y_src;
			for (int i = 0; i < frameIndices[sequenceIndex].length; i++) {
				partW = images[frameIndices[sequenceIndex][i]].getWidth();
				partH = images[frameIndices[sequenceIndex][i]].getHeight();
				x_src2 = x_src > offsetsX[sequenceIndex][i] ? x_src : offsetsX[sequenceIndex][i];
				y_src2 = y_src > offsetsY[sequenceIndex][i] ? y_src : offsetsY[sequenceIndex][i];
				right = x_src + w > offsetsX[sequenceIndex][i] + partW ? offsetsX[sequenceIndex][i] + partW : x_src + w;
				bottom = y_src + h > offsetsY[sequenceIndex][i] + partH ? offsetsY[sequenceIndex][i] + partH : y_src + h;
				clipW = right - x_src2;
				clipH = bottom - y_src2;
				x_src2 -= offsetsX[sequenceIndex][i];
				y_src2 -= offsetsY[sequenceIndex][i];
				x_dest2 = sizes[sequenceIndex][0] - partW - offsetsX[sequenceIndex][i];
				y_dest2 = sizes[sequenceIndex][1] - partH - offsetsY[sequenceIndex][i];
				// Continuing: part at 0 width 16 with image column 10, clipW 6 gives x0 + 24 + 16
				// − 6 − 10 = x_dest + 14, matching columns 24..30 mirrored.
				drawImagePart(g, images[frameIndices[sequenceIndex][i]], x_src2, y_src2, clipW, clipH, transform, x0 + x_dest2 + partW - clipW - x_src2, y0 + y_dest2 + partH - clipH - y_src2, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (transform == 90) {
			x0 -= y_src;
			y0 -= sizes[sequenceIndex][0] - x_src - w;
			for (int i = 0; i < frameIndices[sequenceIndex].length; i++) {
				partW = images[frameIndices[sequenceIndex][i]].getWidth();
				partH = images[frameIndices[sequenceIndex][i]].getHeight();
				x_src2 = x_src > offsetsX[sequenceIndex][i] ? x_src : offsetsX[sequenceIndex][i];
				y_src2 = y_src > offsetsY[sequenceIndex][i] ? y_src : offsetsY[sequenceIndex][i];
				right = x_src + w > offsetsX[sequenceIndex][i] + partW ? offsetsX[sequenceIndex][i] + partW : x_src + w;
				bottom = y_src + h > offsetsY[sequenceIndex][i] + partH ? offsetsY[sequenceIndex][i] + partH : y_src + h;
				clipW = right - x_src2;
				clipH = bottom - y_src2;
				x_src2 -= offsetsX[sequenceIndex][i];
				y_src2 -= offsetsY[sequenceIndex][i];
				x_dest2 = offsetsY[sequenceIndex][i];
				y_dest2 = sizes[sequenceIndex][0] - partW - offsetsX[sequenceIndex][i];
				drawImagePart(g, images[frameIndices[sequenceIndex][i]], x_src2, y_src2, clipW, clipH, transform, x0 + x_dest2 + y_src2, y0 + y_dest2 + partW - clipW - x_src2, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (transform == 8192) {
			x0 -= sizes[sequenceIndex][0] - w - x_src;
			y0 -= y_src;
			for (int i = 0; i < frameIndices[sequenceIndex].length; i++) {
				partW = images[frameIndices[sequenceIndex][i]].getWidth();
				partH = images[frameIndices[sequenceIndex][i]].getHeight();
				x_src2 = x_src > offsetsX[sequenceIndex][i] ? x_src : offsetsX[sequenceIndex][i];
				y_src2 = y_src > offsetsY[sequenceIndex][i] ? y_src : offsetsY[sequenceIndex][i];
				right = x_src + w > offsetsX[sequenceIndex][i] + partW ? offsetsX[sequenceIndex][i] + partW : x_src + w;
				bottom = y_src + h > offsetsY[sequenceIndex][i] + partH ? offsetsY[sequenceIndex][i] + partH : y_src + h;
				clipW = right - x_src2;
				clipH = bottom - y_src2;
				x_src2 -= offsetsX[sequenceIndex][i];
				y_src2 -= offsetsY[sequenceIndex][i];
				x_dest2 = sizes[sequenceIndex][0] - partW - offsetsX[sequenceIndex][i];
				y_dest2 = offsetsY[sequenceIndex][i];
				drawImagePart(g, images[frameIndices[sequenceIndex][i]], x_src2, y_src2, clipW, clipH, transform, x0 + x_dest2 + partW - clipW - x_src2, y0 + y_dest2 + y_src2, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (transform == 16384) {
			x0 -= x_src;
			y0 -= sizes[sequenceIndex][1] - h - y_src;
			for (int i = 0; i < frameIndices[sequenceIndex].length; i++) {
				partW = images[frameIndices[sequenceIndex][i]].getWidth();
				partH = images[frameIndices[sequenceIndex][i]].getHeight();
				x_src2 = x_src > offsetsX[sequenceIndex][i] ? x_src : offsetsX[sequenceIndex][i];
				y_src2 = y_src > offsetsY[sequenceIndex][i] ? y_src : offsetsY[sequenceIndex][i];
				right = x_src + w > offsetsX[sequenceIndex][i] + partW ? offsetsX[sequenceIndex][i] + partW : x_src + w;
				bottom = y_src + h > offsetsY[sequenceIndex][i] + partH ? offsetsY[sequenceIndex][i] + partH : y_src + h;
				clipW = right - x_src2;
				clipH = bottom - y_src2;
				x_src2 -= offsetsX[sequenceIndex][i];
				y_src2 -= offsetsY[sequenceIndex][i];
				x_dest2 = offsetsX[sequenceIndex][i];
				y_dest2 = sizes[sequenceIndex][1] - partH - offsetsY[sequenceIndex][i];
				drawImagePart(g, images[frameIndices[sequenceIndex][i]], x_src2, y_src2, clipW, clipH, transform, x0 + x_dest2 + x_src2, y0 + y_dest2 + partH - clipH - y_src2, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	/**
	 * Draws the untransformed sub-rectangle of img with a DirectGraphics transform by clipping
	 * rather than a region call.
	 */
	public static void drawImagePart(Graphics g, Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		// The whole image needs no clip; transform 0 uses plain Graphics.
		if (x_src == 0 && y_src == 0 && width == img.getWidth() && height == img.getHeight()) {
			if (transform == 0) {
				g.drawImage(img, x_dest, y_dest, anchor);
			}
			else {
				DirectGraphics g2 = DirectUtils.getDirectGraphics(g);
				g2.drawImage(img, x_dest, y_dest, anchor, transform);
			}
			return;
		}
		// The clip is saved so it can be restored after the temporary narrowing.
		int clip_x = g.getClipX();
		int clip_y = g.getClipY();
		int clip_w = g.getClipWidth();
		int clip_h = g.getClipHeight();
		int width2 = width;
		int height2 = height;
		int x_src2 = x_src;
		int y_src2 = y_src;
		// Converts the source corner into the transformed image's coordinates, swapping width and
		// height for quarter turns.
		if (transform == 90) {
			width2 = height;
			height2 = width;
			x_src2 = y_src;
			y_src2 = img.getWidth() - width - x_src;
		}
		else if (transform == 270) {
			width2 = height;
			height2 = width;
			x_src2 = img.getHeight() - height - y_src;
			y_src2 = x_src;
		}
		else if (transform == 180) {
			// Example: 16×16 image, source x 10 width 6 under 180 gives x_src2 0, since those
			// columns end up leftmost.
			x_src2 = img.getWidth() - width - x_src;
			y_src2 = img.getHeight() - height - y_src;
		}
		else if (transform == 8192) {
			x_src2 = img.getWidth() - width - x_src;
			y_src2 = y_src;
		}
		else if (transform == 16384) {
			x_src2 = x_src;
			y_src2 = img.getHeight() - height - y_src;
		}
		// clip to the destination region and draw the whole image shifted into place
		g.clipRect(x_dest, y_dest, width2, height2);
		DirectGraphics g2 = DirectUtils.getDirectGraphics(g);
		g2.drawImage(img, x_dest - x_src2, y_dest - y_src2, anchor, transform);
		// Restores the saved clip so later drawing is not confined to this rectangle.
		g.setClip(clip_x, clip_y, clip_w, clip_h);
	}
	
	/**
	 * Format: signed count byte, then per sound a type byte, an int size and that many bytes.
	 */
	public final void loadSounds(String path) {
		DataInputStream stream = null;
		try {
			stream = new DataInputStream(getClass().getResourceAsStream(path));
			byte count = stream.readByte();
			soundData = new byte[count][0];
			soundTypes = new byte[count];
			// soundCount is set before reading, so a failure partway leaves later entries as empty
			// arrays still counted as sounds.
			soundCount = count;
			for (int i = 0; i < count; i++) {
				soundTypes[i] = stream.readByte();
				int size = stream.readInt();
				soundData[i] = new byte[size];
				stream.readFully(soundData[i]);
			}
		}
		catch (Exception e) {
		}
		finally {
			try {
				stream.close();
			}
			catch (Exception e) {
			}
		}
	}
	
	/**
	 * Called by players registered in playSound when they post events.
	 */
	public final void playerUpdate(Player player2, String event, Object eventData) {
		// Closing the player that ended, if it is still the current one, under lock and clearing
		// playing lets a waiting playSound stop waiting. A looping player posts END_OF_MEDIA at
		// each loop end and is still started then.
		if (event == PlayerListener.END_OF_MEDIA && player2.getState() != Player.STARTED) {
			synchronized (lock) {
				try {
					if (player == player2) {
						player.deallocate();
						player.close();
						player = null;
					}
				}
				catch (Exception e) {
				}
				// Cleared even when player2 is no longer the current player.
				playing = false;
			}
		}
	}
	
	/**
	 * loopCount goes to setLoopCount; waitIfPlaying lets a started, flagged sound finish first.
	 */
	public final void playSound(int sound, int loopCount, boolean waitIfPlaying) {
		try {
			// Indexes outside the loaded range are ignored.
			if (sound >= 0 && sound < soundCount) {
				int count = 0;
				Player current;
				// Waits at most 40 × 100 ms = 4 s for a looping sound to finish. playing is read
				// under lock because playerUpdate clears it and the player from the listener callback.
				while (waitIfPlaying && count < 40 && ((current = player) != null && current.getState() == Player.STARTED)) {
					synchronized (lock) {
						if (!playing) {
							break;
						}
					}
					Thread.sleep(100);
					count++;
				}
				try {
					// The previous player is stopped and closed whatever its state, and close
					// errors are ignored.
					if (player != null) {
						player.stop();
						player.deallocate();
						player.close();
					}
				}
				catch (Exception e) {
				}
				player = null;
				ByteArrayInputStream bais = new ByteArrayInputStream(soundData[sound]);
				// The type byte picks the content type; an index outside mimeTypes throws, is
				// caught below and leaves player null.
				player = Manager.createPlayer(bais, mimeTypes[soundTypes[sound]]);
				player.addPlayerListener(this);
				player.setLoopCount(loopCount);
				player.prefetch();
				player.realize();
				VolumeControl volumeControl = (VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
				if (volumeControl != null) {
					synchronized (lock) {
						// A volume of 0 or less mutes rather than setting level 0.
						if (volume <= 0) {
							volumeControl.setMute(true);
						}
						else {
							volumeControl.setMute(false);
							volumeControl.setLevel(volume);
						}
					}
				}
				synchronized (lock) {
					// Only positive counts set the flag; with loopCount −1, which loops forever in
					// this API, playing stays false and later waiting calls stop it at once.
					if (loopCount > 0) {
						playing = true;
					}
				}
				try {
					player.start();
				}
				catch (Exception e) {
					synchronized (lock) {
						playing = false;
					}
				}
			}
		}
		catch (Exception e) {
		}
	}
}
