// Part of the backend stand-in (see StubServer): the AR cloud recognition service that the AR scan screen's cloud
// client (com.tencent.tar.cloud.CloudManager) asks, which cannot be had. Its targets come from seed.json
// ("arTargets": tid, name, metadata). Each target is a printed picture: an 8 x 8 grid of dark and light cells taken
// from the bits of md5(tid). A search compares the uploaded grey picture with every target by the same 8 x 8
// signature (cell brighter than the picture's mean or not) and answers the targets within MAX_DISTANCE differing
// cells, best first.
//   POST tar/cloud/search   form appid, secretid, width, height, image (Base64 of width x height grey bytes)
//                           -> {iRet:0, vMarker:[{sTid, sTargetName, vMetaData (Base64 of the metadata JSON),
//                               sMarkerUrl}], vSSDInfo:[{iClass, sLabel, dProb, stCoodinInfo:{iLeft, iTop, iRight,
//                               iBottom}}]}   or {iRet:-1, sMsg} for a malformed request
//   GET  tar/target/<tid>.png the target's picture (the marker image the client tracks)
package stubserver;

import static stubserver.StubServer.chunk;
import static stubserver.StubServer.putInt;
import static stubserver.StubServer.map;
import static stubserver.StubServer.abs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

public final class ArCloud {

    /** Grid cells per side of a target picture and of the signature. */
    private static final int GRID = 8;
    /** Most cells (of 64) in which a picture may differ from a target and still match it. */
    private static final int MAX_DISTANCE = 6;
    private static final int DARK = 40;
    private static final int LIGHT = 215;

    private final List<Map<String, Object>> targets = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> searches = new ArrayList<Map<String, Object>>();

    ArCloud(List<Map<String, Object>> seedTargets) {
        if (seedTargets != null) {
            targets.addAll(seedTargets);
        }
    }

    /** The seeded targets (tid, name, meta). */
    public synchronized List<Map<String, Object>> targets() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : targets) {
            out.add(new LinkedHashMap<String, Object>(t));
        }
        return out;
    }

    /** The searches made so far, oldest first: appid, secretid, width, height and the matched tids ("matched"). */
    public synchronized List<Map<String, Object>> searches() {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : searches) {
            out.add(new LinkedHashMap<String, Object>(s));
        }
        return out;
    }

    /**
     * What a camera of width x height pixels sees when it is pointed straight at the printed target: an NV21 frame
     * whose luminance is the target's picture filling the view (chroma neutral).
     */
    public byte[] targetFrame(String tid, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        System.arraycopy(picture(tid, width, height), 0, frame, 0, width * height);
        for (int i = width * height; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }

    /**
     * The appid and secretid are only recorded in searches and never checked, so any values, even
     * missing ones, get an answer; the real cloud service checks these credentials before
     * searching.
     */
    synchronized Map<String, Object> search(Map<String, String> form, String base) {
        int width = parse(form.get("width"));
        int height = parse(form.get("height"));
        byte[] image;
        try {
            image = Base64.getDecoder().decode(form.get("image") == null ? "" : form.get("image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (width < GRID || height < GRID || image.length != width * height) {
            return map("iRet", -1, "sMsg", "image must be width x height grey bytes, at least 8 x 8");
        }
        long signature = signature(image, width, height);

        List<Object[]> hits = new ArrayList<Object[]>();
        for (Map<String, Object> t : targets) {
            int distance = Long.bitCount(signature ^ signature(picture(str(t.get("tid")), width, height), width, height));
            if (distance <= MAX_DISTANCE) {
                hits.add(new Object[]{distance, t});
            }
        }
        Collections.sort(hits, (a, b) -> Integer.compare((Integer) a[0], (Integer) b[0]));

        List<Object> markers = new ArrayList<Object>();
        List<Object> located = new ArrayList<Object>();
        List<Object> matched = new ArrayList<Object>();
        int cls = 0;
        for (Object[] hit : hits) {
            @SuppressWarnings("unchecked")
            Map<String, Object> t = (Map<String, Object>) hit[1];
            String tid = str(t.get("tid"));
            Map<String, Object> meta = new LinkedHashMap<String, Object>();
            if (t.get("meta") instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) t.get("meta")).entrySet()) {
                    Object v = e.getValue();
                    meta.put(String.valueOf(e.getKey()), "url".equals(e.getKey()) ? abs(base, v) : v);
                }
            }
            markers.add(map("sTid", tid, "sTargetName", str(t.get("name")),
                    "vMetaData", Base64.getEncoder().encodeToString(Json.write(meta).getBytes(StandardCharsets.UTF_8)),
                    "sMarkerUrl", base + "tar/target/" + tid + ".png"));
            // The box always spans the whole frame, and dProb only reflects the grid distance (2
            // differing cells give 1 - 2/64 = 0.96875); a real detector places the box around the
            // object it found in the picture.
            located.add(map("iClass", ++cls, "sLabel", str(t.get("name")),
                    "dProb", 1.0 - (Integer) hit[0] / (double) (GRID * GRID),
                    "stCoodinInfo", map("iLeft", 0, "iTop", 0, "iRight", width, "iBottom", height)));
            matched.add(tid);
        }
        searches.add(map("appid", str(form.get("appid")), "secretid", str(form.get("secretid")),
                "width", width, "height", height, "matched", matched, "time", System.currentTimeMillis()));
        return map("iRet", 0, "sMsg", "ok", "vMarker", markers, "vSSDInfo", located);
    }

    /** The target's picture as a 320 x 240 grey PNG, or null for an unknown target. */
    synchronized byte[] targetPng(String tid) throws IOException {
        for (Map<String, Object> t : targets) {
            if (str(t.get("tid")).equals(tid)) {
                return greyPng(picture(tid, 320, 240), 320, 240);
            }
        }
        return null;
    }

    /** The target's grid of dark and light cells drawn over width x height grey pixels. */
    private static byte[] picture(String tid, int width, int height) {
        long bits = bits(tid);
        byte[] pixels = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cell = (y * GRID / height) * GRID + x * GRID / width;
                pixels[y * width + x] = (byte) (((bits >>> cell) & 1) != 0 ? LIGHT : DARK);
            }
        }
        return pixels;
    }

    /** Bit c (cell c, row by row) is set when that cell of the picture is brighter than the whole picture. */
    private static long signature(byte[] pixels, int width, int height) {
        long[] sum = new long[GRID * GRID];
        long[] count = new long[GRID * GRID];
        long total = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = pixels[y * width + x] & 0xff;
                int cell = (y * GRID / height) * GRID + x * GRID / width;
                sum[cell] += v;
                count[cell]++;
                total += v;
            }
        }
        double mean = total / (double) (width * height);
        long bits = 0;
        for (int c = 0; c < GRID * GRID; c++) {
            if (count[c] > 0 && sum[c] / (double) count[c] > mean) {
                bits |= 1L << c;
            }
        }
        return bits;
    }

    /** The first 64 bits of md5(tid). */
    private static long bits(String tid) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(tid.getBytes(StandardCharsets.UTF_8));
            long bits = 0;
            for (int k = 0; k < 8; k++) {
                bits = (bits << 8) | (d[k] & 0xff);
            }
            return bits;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] greyPng(byte[] pixels, int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < height; y++) {
            z.write(0); // filter: none
            z.write(pixels, y * width, width);
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 0; // grey
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }



    private static int parse(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }


}
