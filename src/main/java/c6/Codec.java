package c6;

import java.nio.charset.StandardCharsets;

/**
 * The config's transport encoding: each byte XOR the key's UTF-8 bytes in turn, read as UTF-8.
 */
public final class Codec {

    public static String decodeBytes(byte[] data, String key) {
        return new String(xor(data, key), StandardCharsets.UTF_8);
    }

    public static byte[] xor(byte[] data, String key) {
        byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = k.length == 0 ? data[i] : (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
