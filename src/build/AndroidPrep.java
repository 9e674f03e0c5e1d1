/*
 * Drives a resource build that needs no Gradle plugin. main walks the AAR folders, unpacks each
 * with unzip, reads its package with manifestPackage and collects its res dir and R.txt. Along the
 * way it appends each input's path, mtime and size to one fingerprint string. When that string
 * equals the stamp from the last successful run, it stops. Otherwise copyFiltered writes rewritten
 * copies of the library res, an external aapt process links them, and writeLibraryRClasses turns
 * aapt's symbol list into library R classes. The stamp is written only after all of that succeeds,
 * so any failure makes the next run link again.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (generate-sources) as a JDK single-file program: java AndroidPrep.java ...
 *  1. unzips every AAR (copied by maven-dependency-plugin to target/aar-files/{main,test}) to target/aar/{main,test}/NAME,
 *  2. puts each AAR's classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test),
 *  3. copies each AAR's res/ (with filters for API > 29 attributes) and links app + library resources with aapt v1
 *     against the API 29 framework-res.apk into target/app-resources.apk and the app's R.java + R.txt (and the same R in each extra package),
 *  4. writes one R.java per AAR package with a non-empty R.txt (its symbols, the app's final ids).
 * Skips 3-4 when target/aapt-inputs.txt (paths, mtimes, sizes of all inputs) is unchanged.
 * Args: basedir buildDir appPackage [extraPackages, colon-separated: more packages that get the app's whole R]
 */
public class AndroidPrep {
    /**
     * Fixed system path, passed to aapt with -I. Every android: attr used in app or library res
     * must resolve against it, which is why copyFiltered removes or rewrites the ones it lacks.
     */
    static final Path FRAMEWORK = Paths.get("/usr/share/android-framework-res/framework-res.apk");
    /**
     * android:lStar (API 31) is unknown to the API 29 framework-res.apk. androidx.core declares it in
     * declare-styleable ColorStateListItem and its code reads R.styleable.ColorStateListItem_android_lStar,
     * so the entry is renamed to a local attr "android_lStar" (same R field name, never set) instead of dropped;
     * any other line naming android:lStar is dropped.
     */
    static final Pattern LSTAR_STYLEABLE_ATTR = Pattern.compile("<attr\\s+name=\"android:lStar\"\\s*/>");
    /**
     * This is checked after the rewrites, so the renamed android_lStar entry no longer matches.
     * Any other mention, such as an item that sets android:lStar, drops its whole line.
     */
    static final Pattern DROP_LINE = Pattern.compile("android:lStar");
    /** AAPT2 shorthand that aapt v1 rejects ("Found tag id where item is expected"). */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /** A format on a framework attr inside a styleable (constraintlayout): aapt v1 sees a second definition. */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"\\s*/>");
    /** aapt v1 resolves @id/x only after an earlier @+id/x in the same file order (Material's layouts). */
    static final Pattern LAYOUT_ID_REF = Pattern.compile("\"@id/");

    /**
     * With fewer than three arguments this fails with ArrayIndexOutOfBoundsException before any
     * file is touched.
     */
    public static void main(String[] a) throws Exception {
        Path base = Paths.get(a[0]), out = Paths.get(a[1]);
        String appPkg = a[2];
        Path aarFiles = out.resolve("aar-files"), aarDir = out.resolve("aar");
        Map<String, Path> classesDest = Map.of("main", out.resolve("classes"), "test", out.resolve("test-classes"));
        List<Path> libRes = new ArrayList<>();
        SortedMap<String, List<Path>> libSymbols = new TreeMap<>(); // package -> R.txt of AARs with resources
        StringBuilder inputs = new StringBuilder(); // fingerprint of everything aapt reads
        for (String scope : List.of("main", "test")) {
            Path src = aarFiles.resolve(scope);
            // A scope without an AAR folder, such as a build with no test AARs, adds nothing to
            // the fingerprint.
            if (!Files.isDirectory(src)) continue;
            List<Path> aars;
            // Sorted so the fingerprint lists AARs in the same order on every run; a different
            // order alone would force a relink.
            try (Stream<Path> s = Files.list(src)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                Path dir = aarDir.resolve(scope).resolve(name);
                Path marker = dir.resolve(".unpacked");
                long mtime = Files.getLastModifiedTime(aar).toMillis();
                inputs.append(aar).append(' ').append(mtime).append(' ').append(Files.size(aar)).append('\n');
                // Unpacks again when there is no marker or the AAR is newer than the marker. The
                // marker is written last, so an unpack that fails partway leaves no marker and is
                // redone on the next run.
                if (!Files.exists(marker) || Files.getLastModifiedTime(marker).toMillis() < mtime) {
                    // Clears the old contents so that files dropped from a newer AAR do not linger
                    // in the unpack dir.
                    deleteTree(dir);
                    unzip(aar, dir, n -> true);
                    Path dest = classesDest.get(scope);
                    List<Path> jars = new ArrayList<>();
                    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                    if (Files.isDirectory(dir.resolve("libs")))
                        try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                    for (Path jar : jars)
                        unzip(jar, dest, n -> !n.equals("module-info.class") && !n.startsWith("META-INF/versions/") && !n.endsWith("/"));
                    Files.writeString(marker, "");
                }
                // This runs on every build, not only after an unpack, so libSymbols and libRes are
                // rebuilt in full each time. An AAR without a manifest package, or with an empty
                // R.txt, gets no library R class.
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                Path rTxt = dir.resolve("R.txt");
                if (pkg != null && Files.exists(rTxt) && Files.size(rTxt) > 0)
                    libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rTxt);
                Path res = dir.resolve("res");
                // A res folder that holds only empty dirs is never passed to aapt.
                if (Files.isDirectory(res) && hasFiles(res)) libRes.add(res);
            }
        }
        // aapt already writes the app package's R.java, so a library with that same package must
        // not get a second R.java in the same place.
        libSymbols.remove(appPkg);

        // The name comes from the last package segment: a.b.app gives app-resources.apk. A package
        // without dots is used whole, because lastIndexOf returns -1.
        Path apk = out.resolve(appPkg.substring(appPkg.lastIndexOf('.') + 1) + "-resources.apk");
        Path gen = out.resolve("generated-sources/r");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res"), assets = base.resolve("src/main/assets");
        // Because this script is fingerprinted too, editing the filters triggers a relink. Missing
        // paths, such as an absent assets dir, add nothing.
        for (Path p : List.of(appRes, assets, manifest, base.resolve("src/build/AndroidPrep.java"))) fingerprint(p, inputs);
        Path stamp = out.resolve("aapt-inputs.txt");
        // All outputs must still exist as well; deleting the apk or the generated sources forces a
        // relink even when the inputs match.
        if (Files.exists(apk) && Files.isDirectory(gen) && Files.exists(stamp) && Files.readString(stamp).contentEquals(inputs)) {
            System.out.println("[AndroidPrep] resources up to date: " + apk);
            return;
        }
        // Removed before any work starts, so an aapt failure or crash leaves no stamp and the next
        // build links again.
        Files.deleteIfExists(stamp);
        // Copies of library res, filtered (the originals under target/aar stay untouched).
        Path work = out.resolve("aapt/libres");
        // Deletes all of target/aapt, including the previous R.txt and command.txt, so
        // writeLibraryRClasses never reads a symbol file from an earlier run.
        deleteTree(work.getParent());
        // Old R sources are cleared so that the R.java of an AAR that has since been removed does
        // not stay behind.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m makes aapt place the app's R.java under its package directories in gen.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-S", appRes.toString()));
        if (a.length > 3) cmd.addAll(List.of("--extra-packages", a[3]));
        int changed = 0; // lines rewritten or dropped by the filters
        for (Path res : libRes) {
            // The copy is named scope_NAME, taken from the folders above res. For example,
            // target/aar/test/foo/res becomes libres/test_foo, so AARs with the same name in main
            // and test do not collide.
            Path copy = work.resolve(res.getParent().getParent().getFileName() + "_" + res.getParent().getFileName());
            changed += copyFiltered(res, copy);
            cmd.addAll(List.of("-S", copy.toString()));
        }
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        Path symbols = out.resolve("aapt");
        Files.createDirectories(symbols);
        // --output-text-symbols makes aapt write R.txt into target/aapt, and that is the symbol
        // list writeLibraryRClasses reads.
        cmd.addAll(List.of("-I", FRAMEWORK.toString(), "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", symbols.toString()));
        // Written before aapt runs, so it exists even when aapt fails.
        Files.writeString(out.resolve("aapt/command.txt"), String.join(" ", cmd) + "\n");
        System.out.println("[AndroidPrep] aapt: " + libRes.size() + " library res dirs, " + libSymbols.size()
                + " library R packages, " + changed + " lines rewritten/dropped; full command in target/aapt/command.txt");
        // inheritIO sends aapt's messages straight to the build output; waitFor blocks until aapt
        // exits.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // A non-zero exit ends the build with no stamp written.
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
        // This can only run after a successful link, since it needs the R.txt that aapt has just
        // written.
        writeLibraryRClasses(symbols.resolve("R.txt"), libSymbols, gen);
        Files.writeString(stamp, inputs);
    }

    /**
     * Library R classes, as AGP makes them: one per AAR package, holding only the symbols listed in that AAR's
     * R.txt, with the final ids aapt gave the app (aapt's --extra-packages would copy the whole app R into each).
     */
    static void writeLibraryRClasses(Path appRTxt, Map<String, List<Path>> libSymbols, Path gen) throws IOException {
        Map<String, String> ids = new HashMap<>(); // "type name" -> value as written in R.txt
        // Each R.txt line has four space-separated fields: Java type, resource type, name and
        // value. The limit of 4 keeps an array value such as { 0x1, 0x2 } whole in the last field.
        // Shorter lines are skipped.
        for (String l : Files.readAllLines(appRTxt)) {
            String[] f = l.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], f[3]);
        }
        int missing = 0;
        for (Map.Entry<String, List<Path>> e : libSymbols.entrySet()) {
            // Sorted by type and then by name, so each R.java comes out in a stable order. AARs
            // that share a package are merged here, and a name listed twice ends up as one field.
            SortedMap<String, SortedMap<String, String>> byType = new TreeMap<>();
            for (Path rTxt : e.getValue())
                for (String l : Files.readAllLines(rTxt)) {
                    String[] f = l.split(" ", 4);
                    if (f.length < 3) continue;
                    // Only the type and name come from the library's R.txt. Its own value is
                    // ignored and the app's final id is used instead.
                    String value = ids.get(f[1] + " " + f[2]);
                    // A symbol that the app link did not produce is counted, reported and left out
                    // of the class; the build does not fail.
                    if (value == null) { missing++; System.out.println("[AndroidPrep] WARNING: no id for " + e.getKey() + " " + f[1] + " " + f[2]); continue; }
                    // Array values are rebraced without inner padding, so { 0x1, 0x2 } becomes
                    // {0x1, 0x2}. Scalar values are copied exactly as written.
                    byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], f[0].equals("int[]") ? "{" + value.replaceAll("^\\{|\\}$", "").trim() + "}" : value);
                }
            StringBuilder java = new StringBuilder("/* Generated by AndroidPrep from R.txt. */\npackage " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, SortedMap<String, String>> t : byType.entrySet()) {
                java.append("  public static final class ").append(t.getKey()).append(" {\n");
                // A field is declared int[] when its value starts with a brace, and int otherwise.
                for (Map.Entry<String, String> f : t.getValue().entrySet())
                    java.append("    public static final ").append(f.getValue().startsWith("{") ? "int[] " : "int ")
                        .append(f.getKey()).append(" = ").append(f.getValue()).append(";\n");
                java.append("  }\n");
            }
            java.append("}\n");
            // The path follows the package: a.b.lib goes to gen/a/b/lib/R.java, alongside the
            // app's R that aapt wrote.
            Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java);
        }
        if (missing > 0) System.out.println("[AndroidPrep] " + missing + " library symbols had no id (see warnings)");
    }

    /**
     * Finds the package attribute of the manifest tag with a regex. The attribute may be on any
     * line within the tag, since [^>] also matches line breaks. Returns null when the file or the
     * attribute is missing.
     */
    static String manifestPackage(Path m) throws IOException {
        if (!Files.exists(m)) return null;
        Matcher x = Pattern.compile("<manifest[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(m));
        return x.find() ? x.group(1) : null;
    }

    /**
     * Mirrors from into to. The return value counts changed lines in values files plus changed
     * layout files. Files.walk lists a directory before its contents, so each target dir exists
     * before its files are written.
     */
    static int copyFiltered(Path from, Path to) throws IOException {
        int[] changed = {0};
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) { Files.createDirectories(t); continue; }
                // values, values-v21 and similar folders are rewritten line by line, so the
                // patterns only match elements that fit on one line.
                if (f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")) {
                    List<String> lines = Files.readAllLines(f);
                    List<String> kept = new ArrayList<>();
                    for (String l : lines) {
                        // For example, <attr name="android:lStar"/> becomes <attr
                        // name="android_lStar" format="float"/>, which DROP_LINE no longer
                        // matches.
                        String m = LSTAR_STYLEABLE_ATTR.matcher(l).replaceAll("<attr name=\"android_lStar\" format=\"float\"/>");
                        // <id name="foo"/> and <id name="foo"></id> both become <item type="id"
                        // name="foo"/>.
                        m = ID_TAG.matcher(m).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        // <attr format="color" name="android:textColor"/> loses its format. Only
                        // this attribute order matches.
                        m = ANDROID_ATTR_FORMAT.matcher(m).replaceAll("<attr name=\"$1\"/>");
                        // A line is counted once, whether it was rewritten, dropped or both.
                        if (!m.equals(l) || DROP_LINE.matcher(m).find()) changed[0]++;
                        if (!DROP_LINE.matcher(m).find()) kept.add(m);
                    }
                    // The kept lines are written as UTF-8, each ending with the platform line
                    // separator.
                    Files.write(t, kept);
                } else if (f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("layout")) {
                    String x = Files.readString(f);
                    // Every "@id/ in the file becomes "@+id/, which declares the id where it is
                    // used. The whole file counts as a single change.
                    String y = LAYOUT_ID_REF.matcher(x).replaceAll("\"@+id/");
                    if (!x.equals(y)) changed[0]++;
                    Files.writeString(t, y);
                } else {
                    // Everything else, including drawables and non-XML files, is copied unchanged.
                    Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return changed[0];
    }

    interface NameFilter { boolean accept(String name); }

    /**
     * Streams the entries in zip order. Each target is resolved under dest and normalized, and a
     * name that leads outside dest, such as ../x, throws instead of being written. Directory
     * entries are created before the filter is consulted, so the filter only ever sees file
     * entries.
     */
    static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path t = dest.resolve(e.getName()).normalize();
                if (!t.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                if (!filter.accept(e.getName())) continue;
                Files.createDirectories(t.getParent());
                // Copies only the current entry's bytes, since ZipInputStream stops at the end of
                // the entry. An existing file is overwritten.
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path d) throws IOException {
        try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
    }

    /** Appends "path mtime size" of every file under p (sorted) to sb. */
    static void fingerprint(Path p, StringBuilder sb) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Sorted so that the same tree always produces the same text.
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator)
                sb.append(f).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append(' ').append(Files.size(f)).append('\n');
        }
    }

    /**
     * Reverse path order puts every child before its parent, so each directory is empty by the
     * time it is deleted. A missing path does nothing.
     */
    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
