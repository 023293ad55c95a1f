/*
 * Draws one sprite built from image parts, and also handles culling and comparison. The
 * constructor folds every frame row into a bounding box (minX, minY, width, height). paint tests
 * that box against the clip rectangle before it looks at single parts. For each part that overlaps
 * the clip, paint trims the overhang on all four sides and maps that trim onto the source region
 * by flip code. It then draws what remains through MyCanvas.drawPart or the given FrameCallback,
 * while equals compares the bounds and both tables value by value.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

	public final int minX;
	public final int minY;
	public final int width;
	public final int height;
	/**
	 * Part rows {image index, source x, source y, width, height}, selected by frame[0].
	 */
	private final int[][] parts;
	/**
	 * Frame rows {part index, x, y, flip}, painted in array order.
	 */
	private final int[][] frames;
	public Sprite(int[][] parts, int[][] frames) {
		this.parts = parts;
		this.frames = frames;
		// With no frames the bounds stay zero and collides reports no overlap, so paint draws
		// nothing.
		if (frames.length > 0) {
			int minX = Integer.MAX_VALUE;
			int minY = Integer.MAX_VALUE;
			int maxX = Integer.MIN_VALUE;
			int maxY = Integer.MIN_VALUE;
			int[][] frames2 = frames;
			for (int k = 0; k < frames2.length; k++) {
				int[] frame = frames2[k];
				int[] part = parts[frame[0]];
				if (frame[1] < minX) {
					minX = frame[1];
				}
				if (frame[2] < minY) {
					minY = frame[2];
				}
				int x2;
				int y2;
				// 旋转90度时宽高互换
				if ((frame[3] & 4) != 0 || (frame[3] & 16) != 0) {
					x2 = frame[1] + part[4];
					y2 = frame[2] + part[3];
				} else {
					x2 = frame[1] + part[3];
					y2 = frame[2] + part[4];
				}
				if (x2 > maxX) {
					maxX = x2;
				}
				if (y2 > maxY) {
					maxY = y2;
				}
			}

			this.minX = minX;
			this.minY = minY;
			width = maxX - minX;
			height = maxY - minY;
		} else {
			minX = 0;
			minY = 0;
			width = 0;
			height = 0;
		}
	}
	private boolean collides(int x, int y, int ax, int ay,
			int aw, int ah) {
		if (frames.length > 0) {
			// Tests the whole bounding box, placed at (x, y), against the clip area one axis at a
			// time.
			return Collision.overlaps(x + minX, width, ax, aw)
					&& Collision.overlaps(y + minY,
							height, ay, ah);
		}
		return false;
	}

	// Methods for paint
	public final void paint(Graphics g, Image[] images, int x, int y,
			int clipX, int clipY, int clipW, int clipH,
			Object extendadata, FrameCallback paint) {

		int ax = clipX;
		int ay = clipY;
		int aw = clipW;
		int ah = clipH;

		if (collides(x, y, ax, ay, aw, ah)) {

			int flip;
			int ww;
			int hh;
			int xx;
			int yy;
			int x1;
			int y1;
			int x2;
			int y2;
			int px;
			int py;
			int dx;
			int dy;
			int dw;
			int dh;
			int[] frame;
			int[] part;

			// Right and bottom edges of the clip, used to measure how far each part hangs over.
			int ZZ = ax + aw;
			int YY = ay + ah;
			for (int k = 0; k < frames.length; k++) {
				frame = frames[k];
				part = parts[frame[0]];

				flip = frame[3];
				ww = part[3];
				hh = part[4];
				xx = x + frame[1];
				yy = y + frame[2];

				if ((flip & 4) != 0 || (flip & 16) != 0) {
					int swap = ww;
					ww = hh;
					hh = swap;
				}

				if (Collision.overlaps(xx, ww, ax, aw)
						&& Collision.overlaps(yy, hh, ay, ah)) {
					int srcX = part[1];
					int srcY = part[2];
					x2 = xx + ww;
					y2 = yy + hh;

					// 四边超出裁剪区的部分
					if (xx < ax) {
						px = ax - xx;
					} else {
						px = 0;
					}
					if (yy < ay) {
						py = ay - yy;
					} else {
						py = 0;
					}
					if (x2 > ZZ) {
						dx = x2 - ZZ;
					} else {
						dx = 0;
					}
					if (y2 > YY) {
						dy = y2 - YY;
					} else {
						dy = 0;
					}
					x1 = xx + px;
					y1 = yy + py;

					if (flip == 0) {
						srcX += px;
						srcY += py;
						dw = part[3] - px - dx;
						dh = part[4] - py - dy;
					} else if (flip == 1 || flip == 10) {
						srcX += dx;
						srcY += py;
						dw = part[3] - px - dx;
						dh = part[4] - py - dy;
					} else if (flip == 2 || flip == 9) {
						srcX += px;
						srcY += dy;
						dw = part[3] - px - dx;
						dh = part[4] - py - dy;
					} else if (flip == 3 || flip == 8) {
						srcX += dx;
						srcY += dy;
						dw = part[3] - px - dx;
						dh = part[4] - py - dy;
					} else if (flip == 4) {
						srcX += py;
						srcY += dx;
						dw = part[3] - py - dy;
						dh = part[4] - px - dx;
					} else if (flip == 5 || flip == 18) {
						srcX += py;
						srcY += px;
						dw = part[3] - py - dy;
						dh = part[4] - px - dx;
					} else if (flip == 6 || flip == 17) {
						srcX += dy;
						srcY += dx;
						dw = part[3] - py - dy;
						dh = part[4] - px - dx;
					} else if (flip == 16) {
						srcX += dy;
						srcY += px;
						dw = part[3] - py - dy;
						dh = part[4] - px - dx;
					} else {
						srcX += px;
						srcY += py;
						dw = part[3] - px - dx;
						dh = part[4] - py - dy;
					}
					if (paint == null) {
						// Parts are drawn here only when no callback is given; else the callback
						// draws them. Anchor 20 is Graphics.TOP | Graphics.LEFT.
						MyCanvas.drawPart(g, images[part[0]], srcX, srcY, dw, dh,
								flip, x1, y1, 20);
					} else {
						paint.drawPart(g, images[part[0]], srcX, srcY, dw, dh,
								flip, x1, y1, extendadata);
					}
				}
			}
		}
	}

	/*
	 * Methods for Equals
	 */
	public final boolean equals(Object obj) {
		return Sprite.equalsData(this, obj);
	}
	/**
	 * Bounds and table sizes are checked first; then every part and frame entry must match,
	 * position by position.
	 */
	private static boolean equalsData(Sprite t, Object obj1) {
		if (obj1 instanceof Sprite) {
			Sprite s = (Sprite) obj1;
			boolean sameData;
			if (t.minX != s.minX || t.minY != s.minY
					|| t.width != s.width || t.height != s.height
					|| t.parts.length != s.parts.length
					|| t.frames.length != s.frames.length) {
				sameData = false;
			} else {
				sameData = true;
				for (int loop = 0; loop < t.parts.length; loop++) {
					if (t.parts[loop].length != s.parts[loop].length) {
						sameData = false;
						break;
					}
					for (int sub = 0; sub < t.parts[loop].length; sub++) {
						if (t.parts[loop][sub] != s.parts[loop][sub]) {
							sameData = false;
							break;
						}
					}
				}
				for (int loop = 0; loop < t.frames.length; loop++) {
					if (t.frames[loop].length != s.frames[loop].length) {
						sameData = false;
						break;
					}
					for (int sub = 0; sub < t.frames[loop].length; sub++) {
						if (t.frames[loop][sub] != s.frames[loop][sub]) {
							sameData = false;
							break;
						}
					}
				}
			}
			return sameData;
		} else {
			return false;
		}
	}
}
