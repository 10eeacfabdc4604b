package portal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The download host of the portal stand-in: /file/contentId/chapterId gives a chapter's data,
 * /file/contentId/contentId[Fn] a whole book [its fascicle n] as one volume, and
 * /plugin/id a plugin's file (each honouring "Range: bytes=a-b"), /img/name.png a plain cover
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

    /**
     * A whole book (named by its own id) or a fascicle (the id, "F" and its number) as one .meb
     * volume of its chapters, as the app reads a downloaded book (the layout VolumeInfo reads):
     * book.opf lists the chapters (each with its text's length), each chapter's page is its id.xml, an HTML page whose body holds its text.
     * Null for another name.
     */
    static byte[] volume(Catalog.Item content, String name) {
        List<Catalog.Item> chapters = content.all("chapter");
        String id = content.get("id");
        if (name.startsWith(id + "F")) {
            int from = (Integer.parseInt(name.substring(id.length() + 1)) - 1) * ReadingHandlers.FASCICLE_SIZE;
            chapters = chapters.subList(from, Math.min(chapters.size(), from + ReadingHandlers.FASCICLE_SIZE));
        } else if (!name.equals(id)) {
            return null;
        }
        StringBuilder opf = new StringBuilder("<package>" + Handlers.t("bookname", content.get("name"))
                + Handlers.t("author", content.get("author")));
        Map<String, byte[]> all = new LinkedHashMap<String, byte[]>();
        all.put("book.opf", null); // first, filled once the chapters are listed
        for (Catalog.Item ch : chapters) {
            String text = new String(chapterData(ch), StandardCharsets.UTF_8);
            opf.append("<chapter id=\"" + ch.get("id") + "\" name=\"" + ch.get("name").replace("&", "&amp;").replace("\"", "&quot;")
                    + "\" href=\"" + ch.get("id") + ".html\" length=\"" + text.length() + "\"/>");
            all.put(ch.get("id") + ".xml", ("<html><body>\n<p>" + text + "</p>\n</body></html>").getBytes(StandardCharsets.UTF_8));
        }
        all.put("book.opf", (opf + "</package>").getBytes(StandardCharsets.UTF_8));
        // "MEB1", the table's offset; at 8 one block: its entries, then their data; then the table
        int entries = 6;
        int size = 0;
        for (Map.Entry<String, byte[]> f : all.entrySet()) {
            entries += 38 + f.getKey().getBytes(StandardCharsets.UTF_8).length;
            size += f.getValue().length;
        }
        ByteBuffer out = ByteBuffer.allocate(8 + entries + size + 14).order(ByteOrder.LITTLE_ENDIAN);
        out.put("MEB1".getBytes(StandardCharsets.UTF_8)).putInt(8 + entries + size);
        out.putShort((short) 0).putShort((short) all.size()).putShort((short) 0);
        int at = entries;
        for (Map.Entry<String, byte[]> f : all.entrySet()) {
            byte[] n = f.getKey().getBytes(StandardCharsets.UTF_8);
            out.putShort((short) 0).put((byte) 0).put((byte) 0).put(new byte[24]).putInt(at).putInt(f.getValue().length)
                    .putShort((short) n.length).put(n);
            at += f.getValue().length;
        }
        for (byte[] data : all.values()) {
            out.put(data);
        }
        out.putShort((short) 1).putShort((short) 10).putShort((short) 1).putInt(8).putInt(entries + size);
        return out.array();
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
        byte[] volume = content == null || chapter != null ? null : volume(content, parts[3]);
        if (chapter == null && volume == null) {
            return PortalServer.Reply.status(404);
        }
        PortalServer.Reply r = PortalServer.Reply.status(200).header("Content-Type", "application/octet-stream")
                .header("Content-Disposition", "attachment; filename=" + parts[3]
                        + ("5".equals(content.get("type")) ? ".mp3" : content.get("suffix", ".meb")));
        r.body = volume != null ? volume : chapterData(chapter);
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
