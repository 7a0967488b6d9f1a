package stubserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Stand-in routes for the update package download (UpdateDialog / DownLoadManager): the package
 * file's bytes are computed from its path, and a "Range: bytes=N-" request gets the rest of the
 * file (206) so that a paused download can resume. The body is throttled a little so that a
 * download can be paused half-way.
 */
public final class UpdateRoutes {

    /** The update package the stand-in server offers. */
    public static final String PACKAGE_PATH = "/game/update/dlhm_game_update.apk";
    public static final int PACKAGE_SIZE = 512 * 1024;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private UpdateRoutes() {
    }

    static void register(GameServer s) {
        s.route(PACKAGE_PATH, (request, body) -> {
            byte[] bytes = packageBytes();
            String range = request.getHeader("Range");
            if (range == null) {
                return file(new MockResponse().setResponseCode(200), bytes, 0, bytes.length);
            }
            Matcher m = RANGE.matcher(range.trim());
            long from = m.matches() ? Long.parseLong(m.group(1)) : -1;
            long to = m.matches() && !m.group(2).isEmpty() ? Long.parseLong(m.group(2)) : bytes.length - 1;
            if (from < 0 || from >= bytes.length || to < from) {
                return new MockResponse().setResponseCode(416)
                        .setHeader("Content-Range", "bytes */" + bytes.length);
            }
            to = Math.min(to, bytes.length - 1);
            return file(new MockResponse().setResponseCode(206)
                            .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length),
                    bytes, (int) from, (int) (to + 1));
        });
    }

    private static MockResponse file(MockResponse response, byte[] bytes, int from, int to) {
        return response.setHeader("Content-Type", "application/vnd.android.package-archive")
                .setHeader("Accept-Ranges", "bytes")
                .setBody(new Buffer().write(bytes, from, to - from))
                .throttleBody(16 * 1024, 20, TimeUnit.MILLISECONDS);
    }

    /** The package file: PACKAGE_SIZE bytes from a generator seeded with its path. */
    static byte[] packageBytes() {
        byte[] bytes = new byte[PACKAGE_SIZE];
        new Random(PACKAGE_PATH.hashCode()).nextBytes(bytes);
        return bytes;
    }

    /** Lower-case hex md5 of the package file, as an update JSON's file_md5. */
    public static String packageMd5() {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(packageBytes())) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
