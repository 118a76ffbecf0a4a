/*
 * Turns a Bitmap into a NinePatchDrawable. A bitmap that already carries a compiled nine-patch
 * chunk is wrapped directly. Otherwise its one-pixel border is read: black runs on the top row and
 * left column become stretch divs, and those on the bottom row and right column become padding.
 * Each resulting cell is then checked for a single color. The parsed Chunk is scaled to screen
 * density along with the border-cropped bitmap, and Chunk.toBytes serializes it into the byte
 * array NinePatchDrawable takes; a parsing error falls back to an empty chunk.
 */
package com.valreza.corelib.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.net.http.SubscriptionState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * 9patch图片构造图片
 */
public class NinePatchFactory {

    private static NinePatchFactory instance;

    public static final int TRANSPARENT_COLOR = 0;
    /**
     * Written into the colors array for a cell whose pixels are not all the same.
     */
    public static final int NO_COLOR = 1;


    private NinePatchFactory() {
    }

    public static NinePatchFactory getInstance() {
        if (instance == null) {
            instance = new NinePatchFactory();
        }
        return instance;
    }

    public NinePatchDrawable create(Resources res, Bitmap bmp, String srcName) {
        byte[] chunk = bmp.getNinePatchChunk();
        // A bitmap from a compiled nine-patch resource already holds a chunk, so it skips border
        // parsing and cropping and gets zero padding.
        if (NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(bmp, chunk, new Rect(), srcName);
        }

        Chunk result = null;
        try {
            // The chunk must be parsed from the bordered bitmap before scaleForDensity crops that
            // border off and rescales the chunk to match.
            result = parseChunk(bmp);
            bmp = scaleForDensity(res, bmp, result);
        } catch (WrongPaddingException e) {
            e.printStackTrace();
            result = createEmptyChunk();
        } catch (DivLengthException e) {
            e.printStackTrace();
            result = createEmptyChunk();
        }



        // -- 构造NinePatchDrawable
        if (result != null) {
            return new NinePatchDrawable(bmp, result.toBytes(), result.padding, srcName);
        } else {
            return null;
        }
    }

    /**
     * No divs, no colors and zero padding, so toBytes writes only its 32-byte header.
     */
    private Chunk createEmptyChunk() {
        Chunk chunk = new Chunk();
        chunk.colors = new int[0];
        chunk.padding = new Rect();
        chunk.yDivs = new ArrayList<NinePatchFactory.Div>();
        chunk.xDivs = new ArrayList<NinePatchFactory.Div>();
        return chunk;
    }

    /**
     * parsePadding falls back on the divs filled by parseDivs, so the three steps must keep this
     * order.
     */
    private Chunk parseChunk(Bitmap bmp) throws WrongPaddingException, DivLengthException {
        Chunk chunk = new Chunk();
        // 1.Divs
        parseDivs(bmp, chunk);
        // 2.Padding
        parsePadding(bmp, chunk);
        // 3.Colors
        parseColors(bmp, chunk);
        return chunk;
    }

    private Bitmap scaleForDensity(Resources res, Bitmap bmp, Chunk chunk) {
        // 倍率
        bmp = Bitmap.createBitmap(bmp, 1, 1, bmp.getWidth() - 2, bmp.getHeight() - 2);
        DisplayMetrics metrics = res.getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        // Ratio of screen density to bitmap density: a 160 dpi bitmap on a 320 dpi screen gives
        // 2.0, so 50x30 content becomes 100x60 and a div (4,10) becomes (8,20).
        float multiple = densityDpi / (float) bmp.getDensity();
        if (multiple != 1) {
            // 1.Bitmap处理
            bmp = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * multiple), Math.round(bmp.getHeight() * multiple), true);
            bmp.setDensity(densityDpi);
            // 2.Chunk处理
            chunk.padding = new Rect(
                    Math.round(chunk.padding.left * multiple),
                    Math.round(chunk.padding.top * multiple),
                    Math.round(chunk.padding.right * multiple),
                    Math.round(chunk.padding.bottom * multiple)
            );
            // xDivs
            scaleDivs(multiple, chunk.xDivs);
            // yDivs
            scaleDivs(multiple, chunk.yDivs);
        }
        return bmp;
    }

    private void parseDivs(Bitmap bmp, Chunk chunk) throws DivLengthException {
        // xDivs
        chunk.xDivs = scanHorizontalDivs(bmp, 0);
        if (chunk.xDivs.size() == 0) {
            throw new DivLengthException(SubscriptionState.decodeString(""));
        }
        // yDivs
        chunk.yDivs = scanVerticalDivs(bmp, 0);
        if (chunk.yDivs.size() == 0) {
            throw new DivLengthException(OrderSettingItemList.decodeString(""));
        }
    }

    private void parsePadding(Bitmap bmp, Chunk chunk) throws WrongPaddingException {
        int width = bmp.getWidth() - 2;
        int height = bmp.getHeight() - 2;

		//  xPadDivs
        ArrayList<Div> xPadDivs = scanHorizontalDivs(bmp, bmp.getHeight() - 1);
        // Each padding edge may hold at most one run; with none, the first stretch div stands in,
        // so the padding equals that div's span.
        if (xPadDivs.size() > 1) {
            throw new WrongPaddingException(SubscriptionState.decodeString(""));
        }

		//  yPadDivs
        ArrayList<Div> yPadDivs = scanVerticalDivs(bmp, bmp.getWidth() - 1);
        if (yPadDivs.size() > 1) {
            throw new WrongPaddingException(OrderSettingItemList.decodeString(""));
        }

		//  修正
        if (xPadDivs.size() == 0) {
            xPadDivs.add(chunk.xDivs.get(0));
        }
        if (yPadDivs.size() == 0) {
            yPadDivs.add(chunk.yDivs.get(0));
        }
        // -- 构造
        chunk.padding = new Rect();
        // Insets count from each content edge: for content width 20 and run (4,16), left is 4 and
        // right is 20 - 16 = 4.
        chunk.padding.left = xPadDivs.get(0).start;
        chunk.padding.right = width - xPadDivs.get(0).end;
        chunk.padding.top = yPadDivs.get(0).start;
        chunk.padding.bottom = height - yPadDivs.get(0).end;
    }

    private void parseColors(Bitmap bmp, Chunk chunk) {
        int width = bmp.getWidth() - 2;
        int height = bmp.getHeight() - 2;

        // 按照xDivs&yDivs分隔颜色
        ArrayList<Div> xSectors = expandDivs(chunk.xDivs, width);
        ArrayList<Div> ySectors = expandDivs(chunk.yDivs, height);

        // 总个数
        final int N = xSectors.size() * ySectors.size();
        // 构造colors
        chunk.colors = new int[N];

        // 获取颜色
        int index = 0;
        // Colors are stored row by row, y outer and x inner; the +1 turns content coordinates back
        // into bitmap coordinates past the border.
        for (Div y : ySectors) {
            for (Div x : xSectors) {
                final int top = y.start + 1;
                final int left = x.start + 1;
                final int bottom = y.end + 1;
                final int right = x.end + 1;

                boolean transitionPixel = isUniformRegion(bmp, left, right, top, bottom);

                if (transitionPixel) {
                    int color = bmp.getPixel(left, top);
                    // Any pixel with zero alpha is stored as Color.TRANSPARENT (0), whatever its
                    // RGB bits.
                    if (isTransparentPixel(color)) {
                        color = Color.TRANSPARENT;
                    }
                    chunk.colors[index] = color;
                } else {
                    chunk.colors[index] = NO_COLOR;
                }

                index++;
            }
        }
    }

    /**
     * Tiles the axis with inclusive sectors from divs with exclusive ends. For example, divs
     * [(5,10)] with max 20 give (0,4), (5,9), (10,19). A div starting at 0 adds no leading sector,
     * one ending at max adds no trailing sector, and null or empty input gives an empty list.
     */
    private ArrayList<Div> expandDivs(ArrayList<Div> divs, int max) {
        ArrayList<Div> results = new ArrayList<Div>();
        if (divs == null || divs.size() == 0) {
            return results;
        }

        for (int i = 0; i < divs.size(); i++) {
            Div div = divs.get(i);

            // 头
            if (i == 0 && div.start != 0) {
                results.add(new Div(0, div.start - 1));
            }

            // 隔部
            if (i > 0) {
                results.add(new Div(divs.get(i - 1).end, div.start - 1));
            }

            // 正常
            results.add(new Div(div.start, div.end - 1));


            // 结尾
            if (i == divs.size() - 1 && div.end < max) {
                results.add(new Div(div.end, max - 1));
            }
        }

        return results;
    }

    private ArrayList<Div> scanVerticalDivs(Bitmap bmp, int x) {
        ArrayList<Div> divs = new ArrayList<Div>();
        Div div = null;
        // Starting at 1 makes position y - 1 a content coordinate; the final pixel is scanned too,
        // so a run reaching the last content pixel is still closed.
        for (int y = 1; y < bmp.getHeight(); y++) {
            int color = bmp.getPixel(x, y);
            div = updateDivState(color, div, y - 1, divs);
        }
        return divs;
    }

    private ArrayList<Div> scanHorizontalDivs(Bitmap bmp, int y) {
        ArrayList<Div> divs = new ArrayList<Div>();
        Div div = null;
        for (int x = 1; x < bmp.getWidth(); x++) {
            int color = bmp.getPixel(x, y);
            div = updateDivState(color, div, x - 1, divs);
        }
        return divs;
    }

    /**
     * A black pixel opens a div at this position if none is open; a non-black pixel closes the
     * open div with an exclusive end and adds it. For example, black at positions 2 and 3 then
     * white at 4 gives Div(2,4). A run still open when the scan ends is never added.
     */
    private Div updateDivState(int color, Div div, int position, ArrayList<Div> divs) {
        if (isBlackPixel(color)) {
            if (div == null) {
                div = new Div();
                div.start = position;
            }
        } else if (div != null) {
            div.end = position;
            divs.add(div);
            div = null;
        }
        return div;
    }

    private void scaleDivs(float multiple, ArrayList<Div> divs) {
        // Ends are rounded separately, so a thin div can collapse: (3,4) at 0.5 rounds to (2,2),
        // and the increment makes it (2,3), keeping one pixel.
        for (Div root : divs) {
            root.start = Math.round(root.start * multiple);
            root.end = Math.round(root.end * multiple);

            // 修正
            if (root.start == root.end) {
                root.end++;
            }
        }
    }



    private boolean isTransparentPixel(int color) {
        return Color.alpha(color) == 0;
    }

    /**
     * 该区域的所有pixel颜色都相同
     */
    private boolean isUniformRegion(Bitmap bmp, int left, int right, int top, int bottom) {
        final int color = bmp.getPixel(left, top);
        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                if (color != bmp.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isBlackPixel(int color) {
        // Only fully opaque pure black counts; any other alpha or a near-black value ends a run.
        return color == 0xFF000000;
    }


    /**
     * Div positions are content coordinates with exclusive ends; colors holds one entry per sector
     * cell.
     */
    class Chunk {
        ArrayList<Div> xDivs;
        ArrayList<Div> yDivs;
        int[] colors;
        Rect padding = new Rect();

        public byte[] toBytes() {
        
            // -- wasSerialized
            int verMain = 0x01;
            int typeElement = 0;
            // The header is 32 bytes: four single bytes, two ints, four padding ints and one more
            // int.
            int lenOffset = 8 + 4 * 6;
            // For example, one x div, one y div and nine colors give 32 + 8 + 8 + 36 = 84 bytes.
            // The counts written next are stored in single bytes, two per div, so only their low
            // eight bits are kept.
            int len = lenOffset + xDivs.size() * 4 * 2 + yDivs.size() * 4 * 2 + colors.length * 4;
            // -- data输出流
            ByteBuffer bb = ByteBuffer.allocate(len).order(ByteOrder.nativeOrder());

            // -- 字节填充
            // 1. wasSerialized
            bb.put((byte) verMain);
            // 2. wDiv
            bb.put((byte) (xDivs.size() * 2));
            // 3. hDiv
            bb.put((byte) (yDivs.size() * 2));
            // 4. wColor
            bb.put((byte) colors.length);
            // -- typeElement1
            bb.putInt(typeElement);
            // -- typeElement2
            bb.putInt(typeElement);
            // A null padding is replaced by an empty Rect, writing zero insets.
            if (padding == null) {
                padding = new Rect();
            }

            // -- padding
            // 6. padding1
            bb.putInt(padding.left);
            // 7. padding2
            bb.putInt(padding.right);
            // 8. padding3
            bb.putInt(padding.top);
            // 9. padding4
            bb.putInt(padding.bottom);
            // 10.typeElement3
            bb.putInt(typeElement);

            // xDivs
            for (Div div : xDivs) {
                // Each div is written as its start and then its exclusive end, x divs before y
                // divs, matching the header counts.
                bb.putInt(div.start);
                bb.putInt(div.end);
            }

            // yDivs
            for (Div div : yDivs) {
                bb.putInt(div.start);
                bb.putInt(div.end);
            }

            // colors
            for (int color : colors) {
                bb.putInt(color);
            }

            return bb.array();
        }
    }

    class Div {
        int start;
        int end;

        public Div() {
        }

        public Div(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }


    class WrongPaddingException extends RuntimeException {
        public WrongPaddingException() {
        }

        public WrongPaddingException(String detailMessage) {
            super(detailMessage);
        }

        public WrongPaddingException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public WrongPaddingException(Throwable throwable) {
            super(throwable);
        }
    }

    class DivLengthException extends RuntimeException {
        public DivLengthException() {
        }

        public DivLengthException(String detailMessage) {
            super(detailMessage);
        }

        public DivLengthException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public DivLengthException(Throwable throwable) {
            super(throwable);
        }
    }

    // Undoes an XOR mask applied alternately with two keys, starting from the last character.
    public static String decodeXorString(Object obj) {
		// Same scheme as in LayoutUtil, but with key 0x6d for the last character and 9 for the one
		// before it; an odd length ends after index 0.
		String inputString = (String) obj;
		int difference = 0x6d;
		char[] outputString = new char[inputString.length()];
		for (int i = outputString.length-1; i >= 0; ) {
			outputString[i] = (char) (inputString.charAt(i--) ^ difference);
			if(i<0){
				break;
			}
			outputString[i] = (char) (inputString.charAt(i--) ^ 9);
		}
		return new String(outputString); 
    }	

	public static String decodeText(Object s) {
		return (String) s;
	}
}
