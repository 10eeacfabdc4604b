package com.obletec.bplusc.reader.book.epub;

import com.obletec.bplusc.reader.parser.AbstractParser;
import com.obletec.bplusc.reader.parser.ChapterInfo;
import com.obletec.bplusc.util.AppHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * EPUB book: chapters come from the table of contents (NCX, else the nav page, else the spine),
 * labelled by their path in the archive. A loaded chapter is written under the cache path as
 * plain paragraphs, one a line, its images extracted and kept as img tags with absolute paths.
 */
public class EpubParser extends AbstractParser
{
    private static final Pattern ITEM = Pattern.compile("<(?:\\w+:)?item\\b[^>]*>");
    private static final Pattern ITEMREF = Pattern.compile("<(?:\\w+:)?itemref\\b[^>]*>");
    private static final Pattern NAV_POINT = Pattern.compile(
            "<(?:\\w+:)?navLabel[^>]*>\\s*<(?:\\w+:)?text[^>]*>(.*?)</(?:\\w+:)?text>.*?<(?:\\w+:)?content\\b([^>]*)>",
            Pattern.DOTALL);
    private static final Pattern NAV_LINK = Pattern.compile("<a\\b([^>]*)>(.*?)</a>", Pattern.DOTALL);
    private static final Pattern IMG = Pattern.compile("<(?:img|image)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern BLOCK = Pattern.compile(
            "</?(p|div|h[1-6]|li|tr|blockquote|section|br|hr|pre|table|ul|ol|dt|dd)\\b[^>]*>",
            Pattern.CASE_INSENSITIVE);

    private volatile boolean interrupted = false;
    /** Archive path of the package document, its manifest (id to path) and spine paths. */
    private String opfPath;
    private Map<String, String> manifest = new HashMap<String, String>();
    private List<String> spine = new ArrayList<String>();
    private String opf;

    public EpubParser(String bookPath)
    {
        super(bookPath);
        bookId = AppHelper.hashString(bookPath);
    }

    @Override
    public void setInterrupted(boolean interrupted)
    {
        this.interrupted = interrupted;
    }

    /** The chapters; empty for an encrypted or unreadable book. */
    @Override
    public List getChapterList()
    {
        List list = new ArrayList();
        ZipFile zip = null;
        try {
            zip = new ZipFile(bookPath);
            if (zip.getEntry("META-INF/encryption.xml") != null || !readPackage(zip)) {
                return list;
            }
            String tocPath = manifest.get(attr(find(opf, "<(?:\\w+:)?spine\\b[^>]*>"), "toc"));
            String navPath = null;
            Matcher m = ITEM.matcher(opf);
            while (m.find()) {
                String props = attr(m.group(), "properties");
                if (props != null && props.contains("nav")) {
                    navPath = resolve(opfPath, attr(m.group(), "href"));
                }
            }
            if (tocPath != null && zip.getEntry(tocPath) != null) {
                Matcher p = NAV_POINT.matcher(read(zip, tocPath));
                while (p.find() && !interrupted) {
                    addChapter(list, p.group(1), resolve(tocPath, attr(p.group(2), "src")));
                }
            } else if (navPath != null && zip.getEntry(navPath) != null) {
                String nav = read(zip, navPath);
                int toc = nav.indexOf("toc\"");
                Matcher p = NAV_LINK.matcher(toc < 0 ? nav : nav.substring(toc));
                while (p.find() && !interrupted) {
                    addChapter(list, p.group(2), resolve(navPath, attr(p.group(1), "href")));
                }
            }
            if (list.isEmpty()) {
                for (String path : spine) {
                    addChapter(list, new File(path).getName(), path);
                }
            }
        } catch (IOException e) {
            list.clear();
        } finally {
            closeQuietly(zip);
        }
        chapters = list;
        return list;
    }

    /** The list's chapter with the same label, fragments aside. */
    @Override
    public ChapterInfo matchChapter(List list, ChapterInfo chapter)
    {
        if (list == null || chapter == null || chapter.label == null) {
            return null;
        }
        for (Object o : list) {
            ChapterInfo ci = (ChapterInfo) o;
            if (ci.label != null && ci.label.equals(chapter.label)) {
                return ci;
            }
        }
        String path = stripFragment(chapter.label);
        for (Object o : list) {
            ChapterInfo ci = (ChapterInfo) o;
            if (ci.label != null && stripFragment(ci.label).equals(path)) {
                return ci;
            }
        }
        return null;
    }

    /** Writes the chapter's page as plain paragraphs under the cache path and maps it. */
    @Override
    public void loadChapter(ChapterInfo chapter)
    {
        if (chapter == null || chapter.label == null) {
            return;
        }
        String path = stripFragment(chapter.label);
        ZipFile zip = null;
        try {
            zip = new ZipFile(bookPath);
            File dir = new File(getCachePath());
            dir.mkdirs();
            File out = new File(dir, AppHelper.hashString(path) + ".txt");
            if (!out.exists()) {
                write(out, toParagraphs(zip, path, read(zip, path)).getBytes("UTF-8"));
            }
            open(out.getAbsolutePath());
        } catch (IOException e) {
            release();
        } finally {
            closeQuietly(zip);
        }
    }

    /** Extracts the cover image; returns its path, or null without a cover. */
    @Override
    public String getDescription()
    {
        ZipFile zip = null;
        try {
            zip = new ZipFile(bookPath);
            if (!readPackage(zip)) {
                return null;
            }
            String cover = null;
            String coverId = attr(find(opf, "<(?:\\w+:)?meta\\b[^>]*name=\"cover\"[^>]*>"), "content");
            if (coverId != null) {
                cover = manifest.get(coverId);
            }
            Matcher m = ITEM.matcher(opf);
            while (cover == null && m.find()) {
                String props = attr(m.group(), "properties");
                String type = attr(m.group(), "media-type");
                String href = attr(m.group(), "href");
                if ((props != null && props.contains("cover-image")) || (type != null
                        && type.startsWith("image/") && href != null && href.toLowerCase().contains("cover"))) {
                    cover = resolve(opfPath, href);
                }
            }
            if (cover == null || zip.getEntry(cover) == null) {
                return null;
            }
            String coverPath = buildCoverPath();
            write(new File(coverPath), readBytes(zip, cover));
            return coverPath;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(zip);
        }
    }

    @Override
    public void close()
    {
        interrupted = true;
        release();
    }

    private boolean readPackage(ZipFile zip) throws IOException
    {
        if (zip.getEntry("META-INF/container.xml") == null) {
            return false;
        }
        opfPath = attr(find(read(zip, "META-INF/container.xml"), "<(?:\\w+:)?rootfile\\b[^>]*>"), "full-path");
        if (opfPath == null || zip.getEntry(opfPath) == null) {
            return false;
        }
        opf = read(zip, opfPath);
        manifest.clear();
        spine.clear();
        Matcher m = ITEM.matcher(opf);
        while (m.find()) {
            manifest.put(attr(m.group(), "id"), resolve(opfPath, attr(m.group(), "href")));
        }
        m = ITEMREF.matcher(opf);
        while (m.find()) {
            String path = manifest.get(attr(m.group(), "idref"));
            if (path != null) {
                spine.add(path);
            }
        }
        return true;
    }

    private void addChapter(List list, String title, String href)
    {
        title = decodeEntities(title.replaceAll("<[^>]+>", "")).replaceAll("\\s+", " ").trim();
        list.add(new ChapterInfo(title, href));
    }

    /** The page's text, one paragraph a line, each image on a line of its own. */
    private String toParagraphs(ZipFile zip, String path, String html) throws IOException
    {
        int body = html.toLowerCase().indexOf("<body");
        if (body >= 0) {
            html = html.substring(body);
        }
        html = html.replaceAll("(?is)<(script|style)\\b.*?</\\1>", "").replaceAll("(?s)<!--.*?-->", "")
                .replaceAll("\\s+", " ");
        List<String> images = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        Matcher m = IMG.matcher(html);
        while (m.find()) {
            String src = attr(m.group(1), "src");
            if (src == null) {
                src = attr(m.group(1), "xlink:href");
            }
            String image = src == null ? null : extractImage(zip, resolve(path, src));
            String mark = "";
            if (image != null) {
                images.add(image);
                mark = "\n\uE000" + (images.size() - 1) + "\uE000\n";
            }
            m.appendReplacement(sb, mark);
        }
        m.appendTail(sb);
        String text = decodeEntities(BLOCK.matcher(sb.toString()).replaceAll("\n").replaceAll("<[^>]+>", ""));
        StringBuilder result = new StringBuilder();
        for (String line : text.split("\n")) {
            line = line.replace('\u00a0', ' ').trim();
            if (line.length() == 0) {
                continue;
            }
            if (line.matches("\uE000\\d+\uE000")) {
                line = "<img src=\"" + images.get(Integer.parseInt(line.substring(1, line.length() - 1))) + "\"/>";
            }
            result.append(line).append('\n');
        }
        return result.toString();
    }

    private String extractImage(ZipFile zip, String path) throws IOException
    {
        if (zip.getEntry(path) == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        File file = new File(getCachePath(), "img" + AppHelper.hashString(path) + (dot > 0 ? path.substring(dot) : ""));
        if (!file.exists()) {
            write(file, readBytes(zip, path));
        }
        return file.getAbsolutePath();
    }

    private static String decodeEntities(String s)
    {
        Matcher m = Pattern.compile("&(#x?[0-9a-fA-F]+|\\w+);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String r;
            if (e.startsWith("#x") || e.startsWith("#X")) {
                r = fromCodePoint(Integer.parseInt(e.substring(2), 16));
            } else if (e.startsWith("#")) {
                r = fromCodePoint(Integer.parseInt(e.substring(1)));
            } else if (e.equals("amp")) {
                r = "&";
            } else if (e.equals("lt")) {
                r = "<";
            } else if (e.equals("gt")) {
                r = ">";
            } else if (e.equals("quot")) {
                r = "\"";
            } else if (e.equals("apos")) {
                r = "'";
            } else if (e.equals("nbsp")) {
                r = " ";
            } else {
                r = m.group();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String fromCodePoint(int c)
    {
        return Character.isValidCodePoint(c) ? new String(Character.toChars(c)) : String.valueOf((char) c);
    }

    /** href resolved against the folder of base, as an archive path. */
    private static String resolve(String base, String href)
    {
        if (href == null) {
            return null;
        }
        try {
            href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException e) {
            // kept as written
        } catch (IOException e) {
            // kept as written
        }
        int slash = base.lastIndexOf('/');
        String path = (slash >= 0 && !href.startsWith("/") ? base.substring(0, slash + 1) : "") + href;
        List<String> parts = new ArrayList<String>();
        for (String part : path.split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (part.length() > 0 && !part.equals(".")) {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(sb.length() > 0 ? "/" : "").append(part);
        }
        return sb.toString();
    }

    private static String stripFragment(String label)
    {
        int hash = label.indexOf('#');
        return hash >= 0 ? label.substring(0, hash) : label;
    }

    private static String find(String text, String regex)
    {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text == null ? "" : text);
        return m.find() ? m.group() : null;
    }

    private static String attr(String tag, String name)
    {
        if (tag == null) {
            return null;
        }
        Matcher m = Pattern.compile("(?:^|\\s)" + Pattern.quote(name) + "\\s*=\\s*([\"'])(.*?)\\1").matcher(tag);
        return m.find() ? m.group(2) : null;
    }

    private static String read(ZipFile zip, String path) throws IOException
    {
        return new String(readBytes(zip, path), "UTF-8");
    }

    private static byte[] readBytes(ZipFile zip, String path) throws IOException
    {
        ZipEntry entry = zip.getEntry(path);
        if (entry == null) {
            throw new IOException("no entry " + path);
        }
        InputStream in = zip.getInputStream(entry);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException
    {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
            out.close();
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing to do
            }
            file.delete();
            throw e;
        }
    }

    private static void closeQuietly(ZipFile zip)
    {
        try {
            if (zip != null) {
                zip.close();
            }
        } catch (IOException e) {
            // nothing to do
        }
    }
}
