/*
 * Parses a binary animation resource into a table of sprites and a list of named sequences. read
 * first checks a five-byte header. It then reads, in fixed order, a shared part table, the sprites
 * that place those parts, and the sequences whose elements point at sprites and carry hitboxes and
 * hurtboxes. Every count is a signed short read just before its entries. findSequence looks up the
 * result by name and equals compares it structurally; the stream is closed in a finally block
 * whether parsing succeeds or throws.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AnimationData {///动画数据

	public final Sprite[] sprites;
	public final Sequence[] sequences;

	/**
	 * Passes a null factory, so any extended data on sequences and elements is kept as the raw UTF
	 * string.
	 */
	public static final AnimationData load(String filename) throws IOException, IllegalArgumentException {
		return loadResource(filename, null);
	}

	private static AnimationData loadResource(String filename,
			DataFactory dataSource) throws IOException,
			IllegalArgumentException {
		// Resolved through this class, so filename should be an absolute path starting with "/".
		return read(
				AnimationData.class.getResourceAsStream(filename),
				dataSource);
	}
	private static AnimationData read(InputStream input,
			DataFactory dataSource) throws IOException,
			IllegalArgumentException {
		AnimationData animationData = null;
		DataInputStream dataInput;
		int[][] frames;
		Sprite sprites[];
		

		// Every read below follows the exact field order of the format, so one missing or extra
		// read shifts every later field.
		dataInput = new DataInputStream(new StreamWrapper(
				input));
		try {
			// 文件头校验
			if ((dataInput.readByte() & 255) == 136
					&& dataInput.readByte() == 65
					&& dataInput.readByte() == 78
					&& dataInput.readByte() == 84
					&& (dataInput.readByte() & 255) == 2) {

				// An optional pair of shorts follows the header; they are read only to skip past
				// them.
				if (dataInput.readBoolean()) {
					dataInput.readShort();
					dataInput.readShort();
				}

				// Part table rows are {image index, source x, source y, width, height}, the layout
				// Sprite indexes as part[0] to part[4]; this one table is handed to every Sprite
				// built below.
				frames = new int[dataInput.readShort()][5];
				for (int index = 0; index < frames.length; index++) {
					frames[index] = new int[]{
							dataInput.readShort(),
							dataInput.readInt(),
							dataInput.readInt(),
							dataInput.readInt(),
							dataInput.readInt() };
				}
				sprites = new Sprite[dataInput.readShort()];
				
				for (int index = 0; index < sprites.length; index++) {
					// Each sprite's frame rows are {part index, x offset, y offset, flip}, where
					// flip comes from a signed readByte.
					int frames2[][] = new int[dataInput.readShort()][4];
					
					for (int loop = 0; loop < frames2.length; loop++) {
						frames2[loop] = new int[] {
								dataInput.readShort(),
								dataInput.readInt(),
								dataInput.readInt(),
								dataInput.readByte() };
					}
					sprites[index] = new Sprite(frames,
							frames2);
				}


				Sequence[] sequences = new Sequence[dataInput
						.readShort()];
				for (int seq = 0; seq < sequences.length; seq++) {
					Object seqExtendadata;
					String name = dataInput.readUTF();
					// Extended data is a flag followed by a UTF string; the string is always
					// consumed to keep the stream aligned, and with a factory it is dropped and
					// dataSource.create() supplies the object instead.
					if (dataInput.readBoolean()) {
						if (dataSource == null) {
							seqExtendadata = dataInput
									.readUTF();
						} else {
							dataInput.readUTF();
							seqExtendadata = dataSource
									.create();
						}
					} else {
						seqExtendadata = null;
					}
					Element[] elements = new Element[dataInput
							.readShort()];
					for (int index = 0; index < elements.length; index++) {
						short spriteID = dataInput
								.readShort();
						int offX = dataInput.readInt();
						int offY = dataInput.readInt();
						long sl = dataInput.readLong();
						Object elementExtendadata;
						if (dataInput.readBoolean()) {
							if (dataSource == null) {
								elementExtendadata = dataInput
										.readUTF();
							} else {
								dataInput.readUTF();
								elementExtendadata = dataSource
										.create();
							}
						} else {
							elementExtendadata = null;
						}
						elements[index] = new Element(
								spriteID, offX, offY, sl,
								elementExtendadata,
								sprites);
						// Hitbox positions are stored relative to the element and shifted here by
						// its offsets, e.g. a box at 4, -2 on an element with offsets 10, 20
						// becomes 14, 18; a box's label string is optional behind a flag.
						short boxCount = dataInput.readShort();
						for (int k = 0; k < boxCount; k++) {
							elements[index]
									.addBox(
											new Hitbox(
													dataInput
															.readInt()
															+ elements[index].offsetX,
													dataInput
															.readInt()
															+ elements[index].offsetY,
													dataInput
															.readInt(),
													dataInput
															.readInt(),
													dataInput
															.readBoolean() ? dataInput
															.readUTF()
															: null));
						}
						// Unlike boxes, a hurtbox always carries a UTF string, with no presence
						// flag before it.
						short hurtboxCount = dataInput.readShort();
						for (int k = 0; k < hurtboxCount; k++) {
							elements[index]
									.addHurtbox(
											new Hitbox(
													dataInput
															.readInt()
															+ elements[index].offsetX,
													dataInput
															.readInt()
															+ elements[index].offsetY,
													dataInput
															.readInt(),
													dataInput
															.readInt(),
													dataInput
															.readUTF()));
						}
					}
					sequences[seq] = new Sequence(
							elements, name, seqExtendadata,
							-1, (short) 0, sprites, null);
				}
				animationData = new AnimationData(
						sprites,
						sequences,
						frames);

				return animationData;
			}
			// Reached only when a header byte does not match; the first mismatch ends the &&
			// chain, so the remaining header bytes are not read.
			throw new IllegalArgumentException("动画数据不正确。");

		} finally {
			try {
				// Close failures are swallowed so they never replace the returned result or an
				// exception already being thrown.
				dataInput.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	private AnimationData(Sprite[] sprites, Sequence[] sequences,
			int[][] parts) {
		this.sprites = sprites;
		this.sequences = sequences;
	}

	/**
	 * Linear scan returning the first sequence whose name matches exactly, or null when none does.
	 */
	public final Sequence findSequence(String seqName) {
		for (int l = 0; l < sequences.length; l++) {
			if (sequences[l].name.equals(seqName)) {
				return sequences[l];
			}
		}
		return null;
	}

	public final boolean equals(Object obj) {
		if (obj instanceof AnimationData) {
			return AnimationData.equalsData(this, obj);
		}
		return false;
	}

	/**
	 * Counts must match first; then sprites are compared pairwise with Sprite.equals and sequences
	 * with Sequence.isEqual, in array order, so the same items in a different order are unequal.
	 */
	private static boolean equalsData(AnimationData animationData,
			Object animationData2) {
		if (animationData.sprites.length == ((AnimationData) animationData2).sprites.length
				&& animationData.sequences.length == ((AnimationData) animationData2).sequences.length) {
			for (int loop = 0; loop < animationData.sprites.length; loop++) {
				if (!animationData.sprites[loop]
						.equals(((AnimationData) animationData2).sprites[loop])) {
					return false;
				}
				
			}
			for (int loop = 0; loop < animationData.sequences.length; loop++) {
				if (!Sequence.isEqual(
						animationData.sequences[loop],
						((AnimationData) animationData2).sequences[loop])) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

}
