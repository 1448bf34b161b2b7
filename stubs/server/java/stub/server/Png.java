// Stand-in backend (stubs/server): PNG images written by hand, a solid one for any image path and the captcha.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Png {
    /** 5x7 digits, one row of 5 bits per char. */
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110", "01110100010000100010001000100011111",
            "11111000100010000010000011000101110", "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000", "01110100011000101110100011000101110",
            "01110100011000101111000010001001100"};

    /** A 64x64 solid colour picked from the path. */
    public static byte[] solid(String path) {
        int c = 0x404040 | (path.hashCode() & 0xbfbfbf);
        int[] px = new int[64 * 64];
        java.util.Arrays.fill(px, c);
        return encode(64, 64, px);
    }

    /** The digits of code, dark on light, with some noise. */
    public static byte[] text(String code) {
        int s = 4, w = code.length() * 7 * s + 2 * s, h = 11 * s;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xf0f0e0);
        for (int n = 0; n < code.length(); n++) {
            String g = DIGITS[code.charAt(n) - '0'];
            for (int i = 0; i < 35; i++) {
                if (g.charAt(i) != '1') continue;
                for (int y = 0; y < s; y++) for (int x = 0; x < s; x++)
                    px[(2 * s + i / 5 * s + y) * w + s + n * 7 * s + (i % 5) * s + x] = 0x203080;
            }
        }
        for (int i = 0; i < w * h / 20; i++) px[Server.random.nextInt(w * h)] = 0x909090;
        return encode(w, h, px);
    }

    static byte[] encode(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) { int p = rgb[y * w + x]; z.write(p >> 16); z.write(p >> 8); z.write(p); }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream i = new DataOutputStream(ihdr);
            i.writeInt(w);
            i.writeInt(h);
            i.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
