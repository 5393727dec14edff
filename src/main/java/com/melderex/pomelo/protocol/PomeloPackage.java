/*
 * encode builds one frame from a type and a body, and decode walks a received buffer frame by
 * frame, reading each header to find where the next frame starts.
 */
package com.melderex.pomelo.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The outer framing of the pomelo protocol: one type byte, a 3-byte big-endian body length, then
 * the body.
 */
public class PomeloPackage {

    public static final int TYPE_HANDSHAKE = 1;
    public static final int TYPE_HANDSHAKE_ACK = 2;
    public static final int TYPE_HEARTBEAT = 3;
    public static final int TYPE_DATA = 4;
    public static final int TYPE_KICK = 5;

    private final int type;
    private final byte[] body;

    public PomeloPackage(int type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public byte[] getBody() {
        return body;
    }

    public static byte[] encode(int type, byte[] body) {
        // A null body is framed like an empty one: the header only, with length 0.
        int length = body == null ? 0 : body.length;
        byte[] bytes = new byte[4 + length];
        bytes[0] = (byte) type;
        // The length takes 24 bits, high byte first; for example, a 300-byte body gives 0x00,
        // 0x01, 0x2C.
        bytes[1] = (byte) (length >> 16);
        bytes[2] = (byte) (length >> 8);
        bytes[3] = (byte) length;
        if (length > 0) {
            System.arraycopy(body, 0, bytes, 4, length);
        }
        return bytes;
    }

    /**
     * Splits bytes into the packages they hold, in order.
     */
    public static List<PomeloPackage> decode(byte[] bytes) {
        List<PomeloPackage> packages = new ArrayList<>();
        int offset = 0;
        // A trailing fragment shorter than a header is ignored.
        while (offset + 4 <= bytes.length) {
            int type = bytes[offset] & 0xff;
            int length = (bytes[offset + 1] & 0xff) << 16 | (bytes[offset + 2] & 0xff) << 8 | (bytes[offset + 3] & 0xff);
            offset += 4;
            // If the declared length runs past the buffer, the body is cut at the buffer's end and
            // decoding stops there.
            int end = Math.min(offset + length, bytes.length);
            packages.add(new PomeloPackage(type, Arrays.copyOfRange(bytes, offset, end)));
            offset = end;
        }
        return packages;
    }
}
