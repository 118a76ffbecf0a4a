/*
 * Splits a file from storage, or a byte array, into chunks of at most CHUNK_SIZE bytes and sends
 * each chunk as its own session request under the given transaction code. Each request carries
 * headers for a mode, the 1-based chunk index, the total chunk count and the upload file name.
 * Each request names this object as its data link, so replies come back through the ITranDataLink
 * callbacks and are passed on to the listener. Replies are passed on only when their status header
 * matches; system errors and warnings go on as messages, and a timeout goes on as a null message.
 */
package com.valreza.corelib.net;

import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.util.FileIOUtil;
import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.net.util.PacketBuilder;

import java.io.FileInputStream;
import java.io.IOException;

public class ChunkSender implements ITranDataLink {
	private static final int CHUNK_SIZE = 90000;

	private TranDataHandler listener;

	public ChunkSender(TranDataHandler listener) {
		this.listener = listener;
	}

	public void sendFile(String trCode, String fileName) {
		// The last piece left after splitting on the decoded separator is the name sent in the
		// headers; a name with no separator is used whole.
		String[] tmp = fileName.split(GridCell.decodeXor(""));
		String upFileName = "";
		if (tmp.length > 0) {
			upFileName = tmp[tmp.length - 1];
		}

		FileInputStream fis = null;
		try {
			fis = (FileInputStream) FileIOUtil.getInstance().getInputStreamFromSD(fileName);
			// If no stream can be opened, nothing is sent and the listener is not told.
			if (fis == null) {
				return;
			}
			
			int index = 1;
			byte[] chunk = new byte[CHUNK_SIZE];
			// The chunk count is fixed before reading from the bytes still available: a
			// 200000-byte file gives 200000 / 90000 + 1 = 3 chunks.
			int size = fis.available() / CHUNK_SIZE + 1;
			while (fis.available() > 0) {
				int byteRead = fis.read(chunk, 0, Math.min(CHUNK_SIZE, fis.available()));

				// The shared buffer is trimmed to the bytes actually read, so the last chunk of
				// the 200000-byte example is sent as 20000 bytes and not padded to 90000.
				byte[] sendBuf = new byte[byteRead];
				System.arraycopy(chunk, 0, sendBuf, 0, sendBuf.length);

				sendChunk(trCode, sendBuf, index++, size, upFileName);
			}
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}

	public void sendBytes(String trCode, String upFileName, byte[] data) {
		int size = data.length;
		PacketBuilder bb = new PacketBuilder(data);
		int index = 1;
		// The count follows the same rule as for files, and the loop runs by count, not by
		// remaining data: 200000 bytes gives chunks of 90000, 90000 and 20000.
		int count = size / CHUNK_SIZE + 1;
		while (index <= count) {
			byte[] sendBuf = bb.getBytes(Math.min(CHUNK_SIZE,
					bb.getRemainDataSize()));
			sendChunk(trCode, sendBuf, index++, count, upFileName);
		}
	}

	private void sendChunk(String trCode, byte[] sendBuf, int index, int count, String upFileName) {

		String mode = "";
		// The mode depends on the chunk's position, and the last-chunk test comes first, so a
		// single-chunk send (index 1 of 1) takes the last-chunk branch.
		if (index == count) {
			mode = "";
		} else {
			if (index == 1) {
				mode = "";
			} else {
				mode = "";
			}
		}

		RequestTranInfo info = new RequestTranInfo();
		info.setRequestHeader(
				HttpUrlConnection.xorDecodeString(""),
				"");
		info.setRequestHeader(GridCell.decodeXor(""), mode);
		info.setRequestHeader(
				HttpUrlConnection.xorDecodeString(""),
				String.valueOf(index));
		info.setRequestHeader(GridCell.decodeXor(""),
				String.valueOf(count));
		info.setRequestHeader("", upFileName);
		info.setXWin(7);
		info.setYWin(1);
		info.setApPos((byte) 'U');
		info.setTrCode(trCode);
		info.setReqData(sendBuf);
		// Registering this object routes the reply for every chunk to onRequestData or to the
		// error, warning and timeout callbacks below.
		info.setTranDataLink(this);
		NetSessionAXIS.requestData(info);
	}

	@Override
	public void onRequestData(RequestTranData tranData) {
		String responseStatus = tranData.getResponseHeader(
				HttpUrlConnection.xorDecodeString(""));
		// Replies whose status header differs from the expected value are dropped silently, so the
		// listener sees only accepted chunks.
		if (!"".equals(responseStatus)) {
			return;
		}
		if (listener != null) {
			listener.handleRequest(tranData);
		}
	}

	@Override
	public void onSystemError(MessageDataInfo msgInfo) {
		if (listener != null) {
			listener.handleMessage(msgInfo);
		}
	}

	@Override
	public void onMessageData(MessageDataInfo msgInfo) {

	}

	@Override
	public void onReleaseData(int p_id) {
	}

	@Override
	public void onSystemWarning(MessageDataInfo msgInfo) {
		if (listener != null) {
			listener.handleMessage(msgInfo);
		}
	}

	@Override
	public void onRequestTimeout(int p_id) {
		if (listener != null) {
			// A timeout has no message object, so the listener's handleMessage must accept null.
			listener.handleMessage((MessageDataInfo) null);
		}
	}
}
