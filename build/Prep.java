/*
 * Prepares resources before compilation. main walks every AAR in the build dir's aars folder,
 * unpacks its jars into classes and its res tree into aar-res, and collects the resource folders
 * and the packages of AARs that carry a non-empty R.txt. These feed one aapt package call,
 * together with the app's own manifest, res and optional assets. That call writes R sources under
 * generated-sources/aapt and the app.ap_ archive. A properties file under test-classes then points
 * tests at the manifest, assets, that archive and the app package. The helpers unjar and copy do
 * all file writing and create parent folders as they go.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources: unpacks each AAR (classes and libs jars into
 * target/classes, res for aapt), runs Debian's aapt over the app's res and theirs to make R, the
 * resource APK and the Robolectric test config.
 * Arguments: project dir, build dir, aapt executable.
 */
public class Prep {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        String aapt = args[2];
        Path classes = target.resolve("classes");
        Path aarRes = target.resolve("aar-res");
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting by file name fixes the processing order, so the -S folder order and which jar's
        // class file survives in classes are the same on every run; the later AAR in sort order
        // wins.
        Arrays.sort(aars);
        for (File aar : aars) {
            // Each AAR gets its own folder under aar-res named after the file without .aar, and
            // its res entries keep their paths below it, for example
            // aar-res/name/res/values/x.xml.
            String name = aar.getName().replace(".aar", "");
            Path res = aarRes.resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                boolean hasR = false;
                String pkg = null;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Both the main classes.jar and any bundled libs jar are unpacked straight
                    // into classes, so the compiler sees them as ordinary class files.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/")) {
                        copy(zip.getInputStream(e), res.resolve(n));
                    } else if (n.equals("R.txt")) {
                        // Only a non-empty R.txt marks the AAR as needing its own R class; an AAR
                        // with an empty or absent R.txt is left out of packages.
                        hasR = e.getSize() > 0;
                    } else if (n.equals("AndroidManifest.xml")) {
                        String xml = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                        // The package is taken from the first package attribute matched in the
                        // manifest text; with no match, pkg stays null and the AAR adds no
                        // package.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                        if (m.find()) pkg = m.group(1);
                    }
                }
                // Only AARs that held res entries add an -S folder.
                if (Files.isDirectory(res.resolve("res"))) resDirs.add(res.resolve("res").toString());
                if (hasR && pkg != null) packages.add(pkg);
            }
        }
        // -f overwrites existing outputs, and -m makes aapt write R.java into package folders
        // under the -J directory.
        List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // The app's own res comes first, and each AAR res folder follows in sorted order.
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // --extra-packages makes aapt emit an R class for each collected AAR package too, joined
        // with colons; the TreeSet keeps them sorted and without duplicates.
        cmd.addAll(Arrays.asList("-I", "/usr/share/android-framework-res/framework-res.apk",
                "--auto-add-overlay", "--no-version-vectors",
                "--extra-packages", String.join(":", packages),
                "-J", gen.toString(), "-F", target.resolve("app.ap_").toString()));
        // inheritIO sends aapt's output to the build log. A non-zero exit throws before any file
        // is deleted or the test config is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new RuntimeException("aapt failed");
        // The project keeps its own cn/yg/bb/Manifest.java: drop the one aapt writes.
        Files.deleteIfExists(gen.resolve("cn/yg/bb/Manifest.java"));

        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // The assets path is written even when that folder does not exist.
        String props = "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + target.resolve("app.ap_") + "\n"
                + "android_custom_package=cn.yg.bb\n";
        Files.write(cfg, props.getBytes("UTF-8"));
    }

    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Directory entries need no action because copy creates parent folders, and META-INF
            // entries are not copied into classes.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            // The ZipInputStream itself is the source; it reads only to the end of the current
            // entry, so the next getNextEntry call continues with the following entry.
            copy(zin, dest.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        // REPLACE_EXISTING lets a later jar overwrite a file with the same path and lets repeated
        // builds run over earlier output.
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
