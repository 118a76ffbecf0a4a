package com.valreza.corelib.control.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * GIF(87a/89a) 디코더: 모든 프레임을 화면 크기의 비트맵으로 합성해 두고
 * 프레임 수, 프레임별 지연(ms), 반복 횟수(0이면 무한)를 알려준다.
 */
public class GifDecoder {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_STACK_SIZE = 4096;

	private final ArrayList<Bitmap> frames = new ArrayList<>();
	private final ArrayList<Integer> delays = new ArrayList<>();
	private int loopCount = 1;
	private int width;
	private int height;

	private byte[] data;
	private int pos;

	public int read(InputStream is) {
		release();
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
			data = out.toByteArray();
			pos = 0;
			return decode();
		} catch (IOException | RuntimeException e) {
			return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
		} finally {
			data = null;
		}
	}

	private int decode() {
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return STATUS_FORMAT_ERROR;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		int bgIndex = readByte();
		readByte(); // aspect ratio
		int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;

		int[] canvas = new int[width * height];
		int[] saved = null;
		int disposal = 0, delay = 0, transIndex = -1;
		int lastX = 0, lastY = 0, lastW = 0, lastH = 0, lastDisposal = 0;

		while (pos < data.length) {
			int code = readByte();
			if (code == 0x21) {
				int label = readByte();
				if (label == 0xF9) {
					readByte(); // block size
					int p = readByte();
					disposal = (p >> 2) & 7;
					delay = readShort() * 10;
					int t = readByte();
					transIndex = (p & 1) != 0 ? t : -1;
					readByte(); // terminator
				} else if (label == 0xFF) {
					int size = readByte();
					String app = new String(data, pos, size);
					pos += size;
					if (app.startsWith("NETSCAPE") || app.startsWith("ANIMEXTS")) {
						int sub;
						while ((sub = readByte()) > 0) {
							if (sub >= 3 && data[pos] == 1) {
								loopCount = (data[pos + 1] & 0xFF) | ((data[pos + 2] & 0xFF) << 8);
							}
							pos += sub;
						}
					} else {
						skipBlocks();
					}
				} else {
					skipBlocks();
				}
			} else if (code == 0x2C) {
				int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
				int p = readByte();
				boolean interlace = (p & 0x40) != 0;
				int[] table = (p & 0x80) != 0 ? readColorTable(2 << (p & 7)) : globalTable;
				if (table == null) {
					return STATUS_FORMAT_ERROR;
				}
				byte[] pixels = decodeLzw(iw * ih);

				// 이전 프레임의 처리 방식(disposal)
				if (lastDisposal == 2) {
					fill(canvas, lastX, lastY, lastW, lastH);
				} else if (lastDisposal == 3 && saved != null) {
					System.arraycopy(saved, 0, canvas, 0, canvas.length);
				}
				if (disposal == 3) {
					saved = canvas.clone();
				}

				for (int i = 0; i < ih; i++) {
					int line = interlace ? interlacedLine(i, ih) : i;
					int y = iy + line;
					if (y >= height) {
						continue;
					}
					for (int j = 0; j < iw; j++) {
						int x = ix + j;
						if (x >= width) {
							break;
						}
						int index = pixels[i * iw + j] & 0xFF;
						if (index != transIndex && index < table.length) {
							canvas[y * width + x] = table[index];
						}
					}
				}
				frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
				delays.add(delay);

				lastX = ix; lastY = iy; lastW = iw; lastH = ih; lastDisposal = disposal;
				disposal = 0; delay = 0; transIndex = -1;
			} else if (code == 0x3B) {
				break;
			} else if (code != 0) {
				break;
			}
		}
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	/** 인터레이스 된 i번째 줄이 그려질 줄 번호 */
	private static int interlacedLine(int i, int h) {
		int n1 = (h + 7) / 8, n2 = (h + 3) / 8, n3 = (h + 1) / 4;
		if (i < n1) return i * 8;
		i -= n1;
		if (i < n2) return 4 + i * 8;
		i -= n2;
		if (i < n3) return 2 + i * 4;
		i -= n3;
		return 1 + i * 2;
	}

	private void fill(int[] canvas, int x0, int y0, int w, int h) {
		for (int y = y0; y < y0 + h && y < height; y++) {
			for (int x = x0; x < x0 + w && x < width; x++) {
				canvas[y * width + x] = 0;
			}
		}
	}

	private byte[] decodeLzw(int npix) {
		byte[] pixels = new byte[npix];
		int minCodeSize = readByte();
		// 하위 블록을 하나로 모은다
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			out.write(data, pos, size);
			pos += size;
		}
		byte[] block = out.toByteArray();

		int clear = 1 << minCodeSize;
		int eoi = clear + 1;
		int available = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1;
		int first = 0;
		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] stack = new byte[MAX_STACK_SIZE + 1];
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}

		int bits = 0, datum = 0, bi = 0, top = 0, pi = 0;
		while (pi < npix) {
			if (top == 0) {
				while (bits < codeSize) {
					if (bi >= block.length) {
						return pixels;
					}
					datum |= (block[bi++] & 0xFF) << bits;
					bits += 8;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;

				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (code == eoi || code > available) {
					break;
				}
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				while (code >= clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[top++] = (byte) first;
				if (available < MAX_STACK_SIZE) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			pixels[pi++] = stack[--top];
		}
		return pixels;
	}

	private int[] readColorTable(int count) {
		int[] table = new int[count];
		for (int i = 0; i < count; i++) {
			int r = readByte(), g = readByte(), b = readByte();
			table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private int readByte() {
		return pos < data.length ? data[pos++] & 0xFF : 0;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	public void release() {
		for (Bitmap b : frames) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		frames.clear();
		delays.clear();
		loopCount = 1;
	}

	/** 반복 횟수 지정 (0이면 무한 반복) */
	public void setLoopcount(int count) {
		loopCount = count;
	}

	public int getLoopCount() {
		return loopCount;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n) : null;
	}

	public int getDelay(int n) {
		return n >= 0 && n < delays.size() ? delays.get(n) : -1;
	}

	public Bitmap getBitmap() {
		return getFrame(0);
	}

	public static String decodeString(Object s) {
		return (String) s;
	}

	public static String decodeText(Object s) {
		return (String) s;
	}
}
