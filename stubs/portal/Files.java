package portal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The download host of the portal stand-in: /file/contentId/chapterId gives a chapter's data and
 * /plugin/id a plugin's file (both honouring "Range: bytes=a-b"), /img/name.png a plain cover
 * placeholder in one colour.
 */
final class Files {

    private Files() {
    }

    static String fileUrl(String contentId, String chapterId) {
        return PortalServer.baseUrl() + "/file/" + contentId + "/" + chapterId;
    }

    static String imageUrl(String name) {
        return PortalServer.baseUrl() + "/img/" + name + ".png";
    }

    static byte[] chapterData(Catalog.Item chapter) {
        byte[] text = chapter.text.getBytes(StandardCharsets.UTF_8);
        int size = chapter.num("size");
        // An audio chapter stands for a file of its given size: its text repeated.
        if (size <= text.length || text.length == 0) {
            return text;
        }
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            out[i] = text[i % text.length];
        }
        return out;
    }

    /** A plain placeholder picture, one colour drawn from the name. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 80; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static PortalServer.Reply serve(String path, String range) throws Exception {
        String[] parts = path.split("/");
        if (path.startsWith("/img/")) {
            PortalServer.Reply r = PortalServer.Reply.status(200).header("Content-Type", "image/png");
            r.body = png(parts[parts.length - 1].replace(".png", ""));
            return r;
        }
        if (path.startsWith("/plugin/")) {
            Catalog.Item plugin = PortalServer.catalog.root.find("plugin", parts[2]);
            if (plugin == null) {
                return PortalServer.Reply.status(404);
            }
            PortalServer.Reply r = PortalServer.Reply.status(200).header("Content-Type", "application/octet-stream");
            // a plugin with a file beside catalog.xml is that file, else zeros of its size
            r.body = plugin.get("file") == null ? new byte[plugin.num("size")] : java.nio.file.Files.readAllBytes(new java.io.File(
                    new java.io.File(System.getProperty("portal.catalog", "stubs/portal/catalog.xml")).getParentFile(), plugin.get("file")).toPath());
            return ranged(r, range);
        }
        if (path.equals("/file/update")) {
            // the new client's package
            PortalServer.Reply r = PortalServer.Reply.status(200).header("Content-Type", "application/vnd.android.package-archive");
            r.body = ("client " + PortalServer.catalog.setting("updateVersion")).getBytes("UTF-8");
            return ranged(r, range);
        }
        Catalog.Item content = parts.length > 3 ? PortalServer.catalog.content(parts[2]) : null;
        Catalog.Item chapter = content == null ? null : content.find("chapter", parts[3]);
        if (chapter == null) {
            return PortalServer.Reply.status(404);
        }
        PortalServer.Reply r = PortalServer.Reply.status(200).header("Content-Type", "application/octet-stream")
                .header("Content-Disposition", "attachment; filename=" + parts[3]
                        + ("5".equals(content.get("type")) ? ".mp3" : content.get("suffix", ".meb")));
        r.body = chapterData(chapter);
        return ranged(r, range);
    }

    /** The "bytes=a-b" part of a file (206), or the whole file without a range. */
    static PortalServer.Reply ranged(PortalServer.Reply r, String range) {
        byte[] data = r.body;
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-");
            int a = Integer.parseInt(ab[0].trim());
            int b = ab.length > 1 && ab[1].trim().length() > 0 ? Integer.parseInt(ab[1].trim()) : data.length - 1;
            b = Math.min(b, data.length - 1);
            if (a > b) {
                return PortalServer.Reply.status(416);
            }
            r.status = 206;
            r.body = Arrays.copyOfRange(data, a, b + 1);
            r.header("Content-Range", "bytes " + a + "-" + b + "/" + data.length);
        }
        return r;
    }
}
