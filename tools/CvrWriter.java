/*
 * Build step (run by pom.xml in generate-resources, as a single-file Java program): writes the
 * Compose resources value files (.cvr) from the readable strings XML.
 *
 * The accessor files (Res.string / Res.plurals / Res.array extensions under src/main/java)
 * fix where each record sits: a path, a byte offset and a size. This program reads those
 * (path, offset, size, type, key) tuples from the accessor sources, takes each key's text from
 * the XML files under src/main/composeResources/<package>/values/, and writes every record at
 * its own offset with exactly its own size, in the library's format:
 *     "version:0\n", then lines  type|key|data
 *     string: data = base64(utf-8 text); plurals: ONE:b64,OTHER:b64,...; string-array: b64,b64,...
 * The reader keeps the first field as the type and the last field as the data, so a record whose
 * text is shorter than its slot is filled up with spaces in an extra middle field
 * (type|key|<spaces>|data). Bytes between records are spaces, each record ends with '\n'.
 * The build fails if a key has no text, a text does not fit its slot, or two slots overlap.
 *
 * Usage: java tools/CvrWriter.java <repo root> <output dir>
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CvrWriter {
    record Slot(String type, String key, String path, long offset, int size, String source) {}

    static final Pattern ID = Pattern.compile("\"(string|plurals|string-array):([A-Za-z0-9_]+)\"");
    static final Pattern ITEM = Pattern.compile(
        "ResourceItem\\s*\\(\\s*(?:qualifiers\\s*=\\s*)?(?:setOf\\([^)]*\\)|emptySet\\(\\))\\s*,\\s*"
            + "(?:path\\s*=\\s*)?\"([^\"]*)\"\\s*,\\s*(?:offset\\s*=\\s*)?(-?\\d+)L?\\s*,\\s*"
            + "(?:size\\s*=\\s*)?(-?\\d+)L?");
    static final Pattern MD = Pattern.compile("val\\s+MD\\s*(?::\\s*String)?\\s*=\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws Exception {
        Path root = Path.of(args[0]);
        Path out = Path.of(args[1]);
        List<String> errors = new ArrayList<>();
        List<Slot> slots = new ArrayList<>();
        List<Path> trees = new ArrayList<>();
        trees.add(root.resolve("src/main"));
        for (Path tree : trees) {
            Path java = tree.resolve("java");
            if (!Files.isDirectory(java)) continue;
            try (Stream<Path> s = Files.walk(java)) {
                for (Path f : (Iterable<Path>) s.filter(p -> p.getParent().getFileName().toString().equals("resources")
                        && p.toString().endsWith(".kt"))::iterator) {
                    readSlots(f, root, slots);
                }
            }
        }
        // Texts per resource package: package -> "type|key" -> data field.
        Map<String, Map<String, String>> texts = new TreeMap<>();
        for (Path tree : trees) {
            Path res = tree.resolve("composeResources");
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : (Iterable<Path>) s.filter(p -> p.getParent().getFileName().toString().equals("values")
                        && p.toString().endsWith(".xml")).sorted()::iterator) {
                    String pkg = f.getParent().getParent().getFileName().toString();
                    readXml(f, texts.computeIfAbsent(pkg, k -> new LinkedHashMap<>()), errors);
                }
            }
        }
        Map<String, List<Slot>> byPath = new TreeMap<>();
        for (Slot s : slots) byPath.computeIfAbsent(s.path, k -> new ArrayList<>()).add(s);
        int files = 0;
        for (Map.Entry<String, List<Slot>> e : byPath.entrySet()) {
            String path = e.getKey();
            // composeResources/<package>/values/<name>.cvr
            String pkg = path.split("/")[1];
            Map<String, String> pkgTexts = texts.getOrDefault(pkg, Map.of());
            List<Slot> list = e.getValue();
            list.sort((a, b) -> Long.compare(a.offset, b.offset));
            Slot last = list.get(list.size() - 1);
            byte[] buf = new byte[(int) (last.offset + last.size + 1)];
            java.util.Arrays.fill(buf, (byte) ' ');
            byte[] header = "version:0\n".getBytes(StandardCharsets.UTF_8);
            System.arraycopy(header, 0, buf, 0, header.length);
            long end = header.length;
            for (Slot s : list) {
                if (s.offset < end) {
                    errors.add(path + ": " + s.key + " at " + s.offset + " overlaps the record before it (" + s.source + ")");
                    continue;
                }
                String data = pkgTexts.get(s.type + "|" + s.key);
                if (data == null) {
                    errors.add(pkg + ": no text for " + s.type + " " + s.key + " (" + s.source + ")");
                    continue;
                }
                String head = s.type + "|" + s.key + "|";
                int spare = s.size - head.length() - data.length();
                String rec;
                if (spare == 0) rec = head + data;
                else if (spare > 0) rec = head + " ".repeat(spare - 1) + "|" + data;
                else {
                    errors.add(pkg + ": text of " + s.type + " " + s.key + " is too long for its slot in " + path
                        + " by " + (-spare) + " base64 chars (about " + ((-spare * 3 + 3) / 4) + " bytes)");
                    continue;
                }
                byte[] r = rec.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(r, 0, buf, (int) s.offset, r.length);
                buf[(int) s.offset - 1] = '\n';
                buf[(int) (s.offset + s.size)] = '\n';
                end = s.offset + s.size + 1;
            }
            Path target = out.resolve(path);
            Files.createDirectories(target.getParent());
            Files.write(target, buf);
            files++;
        }
        if (!errors.isEmpty()) {
            errors.forEach(System.err::println);
            System.err.println(errors.size() + " resource error(s)");
            System.exit(1);
        }
        System.out.println("CvrWriter: " + files + " .cvr files, " + slots.size() + " records");
    }

    /** Collects the value slots that one accessor file declares. */
    static void readSlots(Path f, Path root, List<Slot> slots) throws IOException {
        String src = stripComments(Files.readString(f));
        Matcher md = MD.matcher(src);
        String prefix = md.find() ? md.group(1) : "";
        List<int[]> idPos = new ArrayList<>();
        List<String[]> ids = new ArrayList<>();
        Matcher m = ID.matcher(src);
        while (m.find()) {
            idPos.add(new int[] {m.start()});
            ids.add(new String[] {m.group(1), m.group(2)});
        }
        Matcher it = ITEM.matcher(src);
        int j = -1;
        while (it.find()) {
            while (j + 1 < idPos.size() && idPos.get(j + 1)[0] < it.start()) j++;
            long offset = Long.parseLong(it.group(2));
            if (offset < 0) continue; // a whole file (drawable, font)
            if (j < 0) throw new IllegalStateException(f + ": ResourceItem without an id before it");
            String path = it.group(1).replace("${MD}", prefix).replace("$MD", prefix);
            slots.add(new Slot(ids.get(j)[0], ids.get(j)[1], path, offset, Integer.parseInt(it.group(3)),
                root.relativize(f).toString()));
        }
    }

    /** Removes Kotlin comments, keeping string literals as they are. */
    static String stripComments(String s) {
        StringBuilder b = new StringBuilder(s.length());
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (c == '"') {
                int j = i + 1;
                while (j < n && s.charAt(j) != '"') j += s.charAt(j) == '\\' ? 2 : 1;
                b.append(s, i, Math.min(n, j + 1));
                i = j + 1;
            } else if (s.startsWith("//", i)) {
                int j = s.indexOf('\n', i);
                i = j < 0 ? n : j;
            } else if (s.startsWith("/*", i)) {
                int j = s.indexOf("*/", i + 2);
                i = j < 0 ? n : j + 2;
            } else {
                b.append(c);
                i++;
            }
        }
        return b.toString();
    }

    static void readXml(Path f, Map<String, String> into, List<String> errors) throws Exception {
        Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile()).getDocumentElement();
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!(nodes.item(i) instanceof Element el)) continue;
            String name = el.getAttribute("name");
            String type = el.getTagName();
            String data;
            switch (type) {
                case "string" -> data = b64(el.getTextContent());
                case "plurals", "string-array" -> {
                    StringBuilder sb = new StringBuilder();
                    NodeList items = el.getElementsByTagName("item");
                    for (int k = 0; k < items.getLength(); k++) {
                        Element item = (Element) items.item(k);
                        if (sb.length() > 0) sb.append(',');
                        if (type.equals("plurals")) sb.append(item.getAttribute("quantity").toUpperCase()).append(':');
                        sb.append(b64(item.getTextContent()));
                    }
                    data = sb.toString();
                }
                default -> {
                    errors.add(f + ": unknown element <" + type + ">");
                    continue;
                }
            }
            if (into.put(type + "|" + name, data) != null) errors.add(f + ": " + type + " " + name + " is defined twice");
        }
    }

    /** Base64 of the text after the XML escapes the Compose converter handles (\n \t \\uXXXX \\ \' \"). */
    static String b64(String raw) {
        StringBuilder b = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\\' && i + 1 < raw.length()) {
                char d = raw.charAt(++i);
                switch (d) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'u' -> {
                        b.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    default -> b.append(d);
                }
            } else b.append(c);
        }
        return Base64.getEncoder().encodeToString(b.toString().getBytes(StandardCharsets.UTF_8));
    }
}
