package portal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** The portal stand-in's catalogue, read from catalog.xml. */
final class Catalog {

    /** An element of the file: its attributes, text and child elements. */
    static final class Item {
        final String tag;
        final Map<String, String> attrs = new LinkedHashMap<String, String>();
        final List<Item> children = new ArrayList<Item>();
        String text = "";

        Item(String tag) {
            this.tag = tag;
        }

        String get(String key) {
            return attrs.get(key);
        }

        String get(String key, String def) {
            String v = attrs.get(key);
            return v != null ? v : def;
        }

        int num(String key) {
            try {
                return Integer.parseInt(get(key, "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        List<Item> all(String childTag) {
            List<Item> out = new ArrayList<Item>();
            for (Item c : children) {
                if (c.tag.equals(childTag)) {
                    out.add(c);
                }
            }
            return out;
        }

        Item first(String childTag) {
            List<Item> l = all(childTag);
            return l.isEmpty() ? null : l.get(0);
        }

        Item find(String childTag, String id) {
            for (Item c : all(childTag)) {
                if (c.get("id", "").equals(id)) {
                    return c;
                }
            }
            return null;
        }

        String childText(String childTag) {
            Item c = first(childTag);
            return c == null ? "" : c.text;
        }
    }

    final Item root;

    private Catalog(Item root) {
        this.root = root;
    }

    static Catalog load(File file) throws Exception {
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        return new Catalog(read(e));
    }

    private static Item read(Element e) {
        Item item = new Item(e.getTagName());
        NamedNodeMap atts = e.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            item.attrs.put(atts.item(i).getNodeName(), atts.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                item.children.add(read((Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        item.text = text.toString().trim();
        return item;
    }

    String setting(String key) {
        if (PortalServer.SETTINGS.containsKey(key)) {
            return PortalServer.SETTINGS.get(key);
        }
        for (Item s : root.all("setting")) {
            if (key.equals(s.get("key"))) {
                return s.get("value");
            }
        }
        return null;
    }

    List<Item> catalogs() {
        List<Item> out = new ArrayList<Item>();
        for (Item ch : root.all("channel")) {
            out.addAll(ch.all("catalog"));
        }
        // a catalog's child catalogs follow it
        for (int i = 0; i < out.size(); i++) {
            out.addAll(i + 1, out.get(i).all("catalog"));
        }
        return out;
    }

    Item catalog(String id) {
        for (Item c : catalogs()) {
            if (c.get("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The catalog holding a page, block or content id, or null. */
    Item catalogOf(String tag, String id) {
        for (Item c : catalogs()) {
            for (Item p : c.all("page")) {
                if (tag.equals("page") && p.get("id").equals(id)) {
                    return c;
                }
                for (Item b : p.all("block")) {
                    if (tag.equals("block") && b.get("id").equals(id)) {
                        return c;
                    }
                    if (tag.equals("content") && (" " + b.get("contents", "") + " ").contains(" " + id + " ")) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    Item block(String id) {
        Item c = catalogOf("block", id);
        if (c != null) {
            for (Item p : c.all("page")) {
                Item b = p.find("block", id);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    List<Item> contents(Item block) {
        List<Item> out = new ArrayList<Item>();
        for (String id : block.get("contents", "").trim().split("\\s+")) {
            Item c = content(id);
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    Item content(String id) {
        Item c = root.find("content", id);
        return c != null ? c : root.find("paperbook", id);
    }

    List<Item> allContents() {
        return root.all("content");
    }

    Item chapter(Item content, String chapterId) {
        if (content == null) {
            return null;
        }
        // the magazine reader reads a magazine as one chapter and asks for it by the content id
        if (chapterId == null || chapterId.length() == 0 || "-1".equals(chapterId)
                || "3".equals(content.get("type")) && chapterId.equals(content.get("id"))) {
            return content.first("chapter");
        }
        return content.find("chapter", chapterId);
    }
}
