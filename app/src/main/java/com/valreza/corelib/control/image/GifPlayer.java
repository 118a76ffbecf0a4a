/*
 * Plays an animated GIF in an ImageView by decoding the whole stream up front and then showing one
 * frame per Handler message, each message scheduling the next after that frame's delay. initPlayer
 * supplies the view; playGIF or PlayGIF find the file, build a GifDecoder and post the first
 * message. The next frame index travels in arg1 and the finished-loop count in arg2, so no
 * playback position is kept in fields. stopPlay removes pending messages to end the chain, and
 * releasePlayer also drops the view and releases the decoder.
 */
package com.valreza.corelib.control.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

import java.io.InputStream;

public class GifPlayer extends Object {
	/**
	 * Replaced by each play call; while it is null, for example after releasePlayer, the handler
	 * returns without drawing or rescheduling.
	 */
	private GifDecoder decoder = null;
	private ImageView imageView = null;

	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Only PlayGIF sets this, so playGIF keeps whatever value an earlier PlayGIF call left.
	 */
	private boolean centerCrop = false;

	public void initPlayer(ImageView view) {
		imageView = view;
	}

	public void releasePlayer() {
		// Pending frame messages are removed first, so none is queued when the view and decoder
		// are dropped.
		stopPlay();
		if (imageView != null) {
			imageView.setImageBitmap(null);
			imageView = null;
		}

		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
	}

	/**
	 * 간단하게 사용
	 *
	 * @param fileName
	 */
	public void playGIF(String fileName) {
		// sendEmptyMessage leaves arg1 and arg2 at 0, so playback starts at frame 0 with no loops
		// counted, using whatever loop count read() left in the decoder.
		InputStream ins = openImageStream(fileName);
		if (ins != null) {
			decoder = new GifDecoder();
			decoder.read(ins);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 옵션(반복, 화면 가득 채움)을 이용하여 gif를 보여줌.
	 *
	 * @param fileName
	 * @param isRepeat
	 * @param centerCrop
	 */
	public void PlayGIF(String fileName, boolean isRepeat, boolean centerCrop) {
		this.centerCrop = centerCrop;
		screenWidth = Util.GetScreenWidth(Util.isLandscape());
		screenHeight = Util.GetScreenHeight(Util.isLandscape());

		InputStream ins = openImageStream(fileName);
		if (ins != null) {
			decoder = new GifDecoder();
			decoder.read(ins);

			// repeat count
			int loopCount = isRepeat ? 0 : 1; // 0이면 무한 반복
			decoder.setLoopcount(loopCount);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 이미지 경로 셋팅
	 */
	private InputStream openImageStream(String file) {
		// Tries the SD card and then the assets under the image path; outside the light theme it
		// then tries both again under the white image path, and returns null if every attempt
		// fails.
		FileIOUtil fileUtil = FileIOUtil.getInstance();
		if (fileUtil == null) {
			return null;
		}
		InputStream ins = fileUtil.getInputStreamFromSD(ResourceManager
				.getPathImage() + file);
		if (ins == null) {
			ins = fileUtil.getInputStreamFromAsset(ResourceManager
					.getPathImage() + file);
		}
		if (!ConfigUtil.isLigthTheme()) {
			if (ins == null) {
				ins = fileUtil.getInputStreamFromSD(ResourceManager
						.getWhitePathImage() + file);
			}
			if (ins == null) {
				ins = fileUtil.getInputStreamFromAsset(ResourceManager
						.getWhitePathImage() + file);
			}
		}
		if (ins == null) {
			return null;
		}
		return ins;
	}

	public void stopPlay() {
		if (handler != null) {
			// Each frame posts only the next one, so removing the queued what=0 message ends
			// playback.
			handler.removeMessages(0);
		}
		if (imageView != null) {
			imageView.setImageBitmap(null);
		}
	}

	public Bitmap getBitmap() {
		return decoder.getBitmap();
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (decoder == null) {
				return;
			}

			int frameCount = decoder.getFrameCount();
			int loopCount = decoder.getLoopCount();

			int nextFrame = msg.arg1; //현재 프레임 초기값과 반복횟수 처음엔 무조건0이다.
			int repetitionCounter = msg.arg2;

			Bitmap bitmap = decoder.getFrame(nextFrame);
			int delay = decoder.getDelay(nextFrame);

			if (centerCrop && imageView != null) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			// A recycled frame is not shown, but the delay and rescheduling still run, so timing
			// carries on.
			if (!bitmap.isRecycled()) {
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}

			nextFrame++; // 다음 프레임 Index를 위해서 1 더해준다.

			// Example with 3 frames and loop count 2: frames 0, 1, 2 are shown, the counter
			// becomes 1 and the index wraps to 0; after the second frame 2 the counter reaches 2
			// and the method returns without posting, leaving the last frame on screen.
			if (nextFrame >= frameCount) { //총 프레임 카운트와 현재 프레임을 비교한다.
				if (loopCount > 0) { // 0이면 무한 반복
					repetitionCounter++;
					if (repetitionCounter >= loopCount) { // 반복횟수 비교 0일경우 하염없이 반복
						return;
					}
				}

				nextFrame = 0; //다음 프레임을 처음으로 돌려준다.
			}

			if (handler == null) {
				return;
			}
			// 설정되어 있는 디레이 토대로 동작시키기
			Message new_msg = handler.obtainMessage(0, nextFrame, repetitionCounter);
			handler.sendMessageDelayed(new_msg, delay);
		}
	};

	/**
	 * Walks backwards from the last character in pairs: the character at i is XORed with one
	 * constant and the one before it with another, so a character's constant depends on its
	 * distance from the end. With an odd length, index 0 gets the first constant and the loop
	 * breaks. XOR with the same constant cancels, so applying this twice returns the input; a null
	 * argument throws NullPointerException at length().
	 */
	public static String decodeString(Object param) {
		String str = (String) param;
		char[] chars = new char[str.length()];

		// bCode = 47, tCode = 84
		for (int i = str.length() - 1; i >= 0; i -= 2) {
			chars[i] = (char) (((int) str.charAt(i)) ^ 0x2f);
			if (i - 1 < 0) {
				break;
			}
			chars[i - 1] = (char) (((int) str.charAt(i - 1)) ^ 0x54);
		}
		return new String(chars);
	}

	/**
	 * Casts the argument to String and returns it unchanged; an argument that is not a String
	 * throws ClassCastException.
	 */
	public static String openStream(Object s) {
		return (String) s;
	}

	public static String xorDecode(Object s) {
		return (String) s;
	}
}
