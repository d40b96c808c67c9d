// Stand-in for the client of Baidu's cloud body-segmentation service, which cannot be reached here.
// It segments locally: the background is the most common border colour, flood-filled from the border.
package com.baidu.aip.bodyanalysis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AipBodyAnalysis {
    private static final int TOLERANCE = 90;
    private int connectionTimeout;
    private int socketTimeout;

    /**
     * The credentials are ignored here, while the real client uses them to authenticate with
     * Baidu's service.
     */
    public AipBodyAnalysis(String appId, String apiKey, String secretKey) {
    }

    /**
     * Both timeouts are only stored and never read, while the real client applies them to its HTTP
     * requests.
     */
    public void setConnectionTimeoutInMillis(int timeout) {
        connectionTimeout = timeout;
    }

    public void setSocketTimeoutInMillis(int timeout) {
        socketTimeout = timeout;
    }

    /**
     * The options are ignored and no request is made. The result holds only foreground and log_id,
     * or an error pair, not the other maps the real service can return.
     */
    public JSONObject bodySeg(byte[] image, HashMap<String, String> options) {
        Map<String, Object> res = new HashMap<>();
        Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (bmp == null) {
            res.put("error_code", 216201);
            res.put("error_msg", "image format error");
            return new JSONObject(res);
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        // Background colour: the average of the most common (4 bits a channel) border colour.
        int[][] sums = new int[4096][4];
        int best = 0;
        for (int i = 0; i < px.length; i++) {
            if (!onBorder(i, w, h)) continue;
            int p = px[i];
            int key = ((p >> 12) & 0xf00) | ((p >> 8) & 0xf0) | ((p >> 4) & 0xf);
            int[] s = sums[key];
            s[0] += (p >> 16) & 0xff; s[1] += (p >> 8) & 0xff; s[2] += p & 0xff; s[3]++;
            if (s[3] > sums[best][3]) best = key;
        }
        int[] bg = sums[best];
        // Flood fill from the border over pixels near the background colour.
        int[] queue = new int[px.length];
        boolean[] seen = new boolean[px.length];
        int head = 0, tail = 0;
        for (int i = 0; i < px.length; i++) {
            if (onBorder(i, w, h) && near(px[i], bg)) { seen[i] = true; queue[tail++] = i; }
        }
        while (head < tail) {
            int i = queue[head++], x = i % w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < px.length && !seen[j] && near(px[j], bg)) { seen[j] = true; queue[tail++] = j; }
            }
            px[i] = 0;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        out.compress(Bitmap.CompressFormat.PNG, 100, stream);
        res.put("foreground", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
        res.put("log_id", System.currentTimeMillis());
        return new JSONObject(res);
    }

    private static boolean onBorder(int i, int w, int h) {
        int x = i % w, y = i / w;
        return x == 0 || y == 0 || x == w - 1 || y == h - 1;
    }

    private static boolean near(int p, int[] bg) {
        return Math.abs(((p >> 16) & 0xff) - bg[0] / bg[3]) + Math.abs(((p >> 8) & 0xff) - bg[1] / bg[3])
                + Math.abs((p & 0xff) - bg[2] / bg[3]) <= TOLERANCE;
    }
}
