// Stand-in back-end server: plain image operations computed from the uploaded picture (age tint, oval cut-out, oval fusion).
package stubserver;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import javax.imageio.ImageIO;

final class Img {
    static BufferedImage decode(String b64) {
        if (b64 == null || b64.isEmpty()) throw new StubServer.Err(1, "缺少图片");
        if (b64.startsWith("data:") && b64.indexOf(',') > 0) b64 = b64.substring(b64.indexOf(',') + 1);
        try {
            BufferedImage im = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
            if (im != null) return im;
        } catch (IOException | IllegalArgumentException ignored) {
        }
        throw new StubServer.Err(1, "图片无法识别");
    }

    static byte[] png(BufferedImage im) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", o);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return o.toByteArray();
    }

    static String b64(BufferedImage im) { return Base64.getEncoder().encodeToString(png(im)); }

    static BufferedImage age(BufferedImage src, int age) {
        int w = src.getWidth(), h = src.getHeight();
        double t = Math.max(0, Math.min(1, age / 90.0));
        BufferedImage o = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int p = src.getRGB(x, y), r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
                int l = (r * 299 + g * 587 + b * 114) / 1000;
                o.setRGB(x, y, clamp(r + (l + 30 - r) * t) << 16 | clamp(g + (l + 10 - g) * t) << 8 | clamp(b + (l - 25 - b) * t));
            }
        return o;
    }

    private static int clamp(double v) { return (int) Math.max(0, Math.min(255, v)); }

    private static Ellipse2D oval(int w, int h) { return new Ellipse2D.Double(w * 0.12, h * 0.04, w * 0.76, h * 0.9); }

    static BufferedImage[] cut(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        Ellipse2D e = oval(w, h);
        BufferedImage o = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), m = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (e.contains(x + .5, y + .5)) {
                    o.setRGB(x, y, 0xff000000 | src.getRGB(x, y));
                    m.setRGB(x, y, 0xffffffff);
                }
        return new BufferedImage[]{o, m};
    }

    static BufferedImage fuse(BufferedImage face, BufferedImage bg) {
        int w = face.getWidth(), h = face.getHeight();
        BufferedImage o = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = o.createGraphics();
        if (bg != null) g.drawImage(bg, 0, 0, w, h, null);
        g.setClip(new Ellipse2D.Double(w * 0.2, h * 0.1, w * 0.6, h * 0.6));
        g.drawImage(face, 0, 0, w, h, null);
        g.dispose();
        return o;
    }
}
