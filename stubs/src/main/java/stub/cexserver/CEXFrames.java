/*
 * Stand-in for the CEX server on an IMS Connect system: the wire framing. Reads one request frame
 * (length, 88-byte IRM header with exit name, IMS Connect ID, scrambled user id and password, then
 * the request XML) and writes the answer as one data segment followed by an end segment.
 */
package stub.cexserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class CEXFrames {

	/** Length of the IRM header that follows the total length field. */
	static final int IRM_LENGTH = 88;

	/** Largest request accepted, so a stray connection cannot make the server allocate much. */
	static final int MAX_REQUEST = 1024 * 1024;

	/** Identifier written into every response segment header. */
	private static final byte[] RESPONSE_ID = "*CEXRSP*".getBytes(StandardCharsets.US_ASCII);

	/** One decoded request frame. */
	static final class Request {
		String exitName;
		String imsConnectId;
		/** User id as sent (upper case, blank padded), after undoing the scrambling. */
		String userid;
		/** Password as sent (blank padded), after undoing the scrambling. */
		String password;
		String xml;
	}

	private CEXFrames() {
	}

	/**
	 * Reads one request frame. Offsets are those of the client's header: exit name at 8, IMS
	 * Connect ID at 44, user id at 60, password at 76, data length at 92, data at 96.
	 */
	static Request read(InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		int total = in.readInt();
		if (total < 4 + IRM_LENGTH + 4 || total > MAX_REQUEST) {
			throw new IOException("Bad request length " + total);
		}
		byte[] frame = new byte[total];
		in.readFully(frame, 4, total - 4);
		Request request = new Request();
		request.exitName = text(frame, 8, 8);
		request.imsConnectId = text(frame, 44, 8).trim();
		request.userid = decrypt(text(frame, 60, 8), total);
		request.password = decrypt(text(frame, 76, 8), total);
		int dataLength = ((frame[92] & 0xFF) << 24) | ((frame[93] & 0xFF) << 16) | ((frame[94] & 0xFF) << 8) | (frame[95] & 0xFF);
		int xmlLength = Math.max(0, Math.min(dataLength - 4, total - 96));
		request.xml = text(frame, 96, xmlLength);
		return request;
	}

	/**
	 * Writes the answer: a data segment (return code 0, length field = data + 4) holding the
	 * whole document, then an end segment (return code 4, no length field). The document must be
	 * 7-bit ASCII; non-ASCII text is written as character references by the dispatcher.
	 */
	static void write(OutputStream stream, String xml) throws IOException {
		byte[] data = xml.getBytes(StandardCharsets.US_ASCII);
		DataOutputStream out = new DataOutputStream(stream);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(data.length + 64);
		DataOutputStream seg = new DataOutputStream(buffer);
		segmentHeader(seg, 28 + data.length, 0);
		seg.writeInt(data.length + 4);
		seg.write(data);
		segmentHeader(seg, 24, 4);
		seg.flush();
		out.write(buffer.toByteArray());
		out.flush();
	}

	private static void segmentHeader(DataOutputStream seg, int length, int returnCode) throws IOException {
		seg.writeInt(length);
		seg.writeShort(0);
		seg.writeByte(0);
		seg.writeByte(0);
		seg.write(RESPONSE_ID);
		seg.writeInt(returnCode);
		seg.writeInt(0);
	}

	/**
	 * Undoes the client's credential scrambling: the same key byte per position (from the cycle
	 * length, which is the request's total length) is subtracted again.
	 */
	static String decrypt(String text, int cycleLength) {
		StringBuilder result = new StringBuilder(text.length());
		for (int idx = 0; idx < text.length(); idx++) {
			int position = (cycleLength > 0) ? idx % cycleLength : idx;
			int key = (cycleLength * 31 + position * 17 + 0x5A) & 0xFF;
			result.append((char) (((text.charAt(idx) & 0xFF) - key) & 0xFF));
		}
		return result.toString();
	}

	private static String text(byte[] frame, int offset, int length) {
		return new String(frame, offset, length, StandardCharsets.ISO_8859_1);
	}
}
