// Build step (run by exec-maven-plugin in generate-sources): unpacks the AARs that Maven copied under
// target/aar, runs aapt for R and the resource package, and writes Robolectric's test config.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class AndroidPrepare {
    /**
     * aapt links against these framework resources through -I.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Each listed package gets its own R class from the same aapt run through --extra-packages,
     * with the names joined by ':'.
     */
    static final String[] R_PACKAGES = {"android.support.compat", "android.support.coordinatorlayout",
            "android.support.design", "android.support.mediacompat", "android.support.transition",
            "android.support.v7.appcompat", "android.support.v7.cardview", "android.support.v7.recyclerview",
            "com.bumptech.glide"};

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        // Each argument is key=value split at the first '=', so a value may itself contain '='. An
        // argument without '=' makes substring throw. Example: gen=target/gen maps gen to
        // target/gen, and a repeated key keeps the last value.
        for (String s : args) a.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        Path base = Paths.get(a.get("base")), target = Paths.get(a.get("target")), gen = Paths.get(a.get("gen"));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path exploded = target.resolve("aar/exploded");
        List<String> resDirs = new ArrayList<>();
        Set<String> mainNames = new HashSet<>();
        // Only main AARs add res folders to aapt. list sorts the names, so extraction order and -S
        // order are the same on every build.
        for (Path aar : list(target.resolve("aar/main"))) {
            mainNames.add(aar.getFileName().toString());
            Path dir = exploded.resolve(aar.getFileName().toString());
            unpack(aar, dir, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && list(res).size() > 0) resDirs.add(res.toString());
        }
        for (Path aar : list(target.resolve("aar/test"))) {
            // AARs already unpacked for main are skipped, so only test-only libraries land in
            // test-classes.
            if (!mainNames.contains(aar.getFileName().toString())) {
                unpack(aar, exploded.resolve(aar.getFileName().toString()), testClasses);
            }
        }
        Files.createDirectories(gen);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        // -m with -J writes R.java into package folders under gen. -F writes the resource package
        // named in the test config. --auto-add-overlay lets library res folders add resources
        // instead of only overriding existing ones.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(),
                "-A", base.resolve("src/main/assets").toString(),
                "--extra-packages", String.join(":", R_PACKAGES), "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the build before the test config is written; inheritIO puts
        // aapt's output in the build log.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", manifest.toString());
        props.setProperty("android_resource_apk", apk.toString());
        props.setProperty("android_merged_assets", base.resolve("src/main/assets").toString());
        props.setProperty("android_custom_package", "com.telvolio.kruasoz");
        try (OutputStream out = Files.newOutputStream(config)) { props.store(out, null); }
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder reads as empty, so absent aar/main, aar/test or libs folders are not
        // errors.
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (java.util.stream.Stream<Path> s = Files.list(dir)) {
            List<Path> l = new ArrayList<>();
            s.sorted().forEach(l::add);
            return l;
        }
    }

    /**
     * Later jars overwrite same-named files from earlier ones in classesOut, since unzip replaces
     * existing files.
     */
    static void unpack(Path aar, Path dir, Path classesOut) throws IOException {
        unzip(Files.newInputStream(aar), dir);
        Path jar = dir.resolve("classes.jar");
        if (Files.exists(jar)) unzip(Files.newInputStream(jar), classesOut);
        for (Path lib : list(dir.resolve("libs"))) {
            if (lib.toString().endsWith(".jar")) unzip(Files.newInputStream(lib), classesOut);
        }
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside dir are skipped, as are META-INF
                // entries, so library manifests and signatures are not copied into the shared
                // classes folder.
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
