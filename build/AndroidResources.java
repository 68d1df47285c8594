/*
 * main grows one aapt command while walking the AARs, then runs it and writes the test config.
 * Each main AAR goes through unpack, which unzips the archive into its own directory and then its
 * classes.jar into the class output; the unpacked res/ becomes one more -S directory and the
 * manifest's package joins --extra-packages. Test AARs are only unpacked. list sorts every
 * listing, so the command and the unzip order are the same on each run.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The build's Android step, run by Maven in generate-sources: unpacks every AAR that
 * copy-dependencies left under target/aar, puts its classes.jar into the class output
 * (target/aar/main into target/classes, target/aar/test into target/test-classes), runs aapt
 * on the app's res/ and assets/ with the AARs' res/ to make R and the resource package, and
 * writes the config through which Robolectric reads the app.
 *
 * Usage: java AndroidResources.java SRC_MAIN TARGET FRAMEWORK_RES_APK
 */
public class AndroidResources {
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path srcMain = Paths.get(args[0]).toAbsolutePath();
        Path target = Paths.get(args[1]).toAbsolutePath();
        String frameworkRes = args[2];

        // --auto-add-overlay lets a resource found only in a later -S directory be added rather
        // than rejected.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", srcMain.resolve("AndroidManifest.xml").toString(),
                "-S", srcMain.resolve("res").toString()));
        TreeSet<String> packages = new TreeSet<>();
        for (Path aar : list(target.resolve("aar/main"))) {
            Path unpacked = unpack(aar, target.resolve("classes"));
            Path res = unpacked.resolve("res");
            if (Files.isDirectory(res) && !list(res).isEmpty()) {
                command.add("-S");
                command.add(res.toString());
            }
            // Only an AAR with a non-empty R.txt declares resources that need an R class under its
            // own package; each main AAR must hold an R.txt, as Files.size throws when it is
            // absent.
            if (Files.size(unpacked.resolve("R.txt")) > 0) {
                Matcher m = PACKAGE.matcher(Files.readString(unpacked.resolve("AndroidManifest.xml")));
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
        for (Path aar : list(target.resolve("aar/test"))) {
            unpack(aar, target.resolve("test-classes"));
        }

        Path generated = target.resolve("generated-sources/r");
        Files.createDirectories(generated);
        Path resourceApk = target.resolve("resources.ap_");
        // -I names the framework APK that android: references resolve against; the collected
        // packages are joined as "a.b:c.d".
        command.addAll(List.of("-A", srcMain.resolve("assets").toString(), "-I", frameworkRes,
                "--extra-packages", String.join(":", packages),
                "-J", generated.toString(), "-F", resourceApk.toString()));
        // inheritIO shows aapt's output in the build log; a non-zero exit stops the build and
        // prints the whole command.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", command));
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + resourceApk + "\n"
                + "android_merged_manifest=" + srcMain.resolve("AndroidManifest.xml") + "\n"
                + "android_custom_package=com.mivorio.dev685316.app787870\n");
    }

    private static List<Path> list(Path dir) throws IOException {
        // A missing directory gives an empty list, so a build without test AARs simply skips that
        // loop.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().toList();
        }
    }

    /** Unzips the AAR beside it under target/aar/unpacked and its classes.jar into classes. */
    private static Path unpack(Path aar, Path classes) throws IOException {
        // For example, target/aar/main/x.aar unpacks into the directory target/aar/unpacked/x.aar.
        Path unpacked = aar.getParent().resolveSibling("unpacked").resolve(aar.getFileName().toString());
        unzip(aar, unpacked);
        unzip(unpacked.resolve("classes.jar"), classes);
        return unpacked;
    }

    private static void unzip(Path file, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(file))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // normalize folds .. segments, so an entry like ../x lands outside dir, fails
                // startsWith and is skipped, as directory entries are; parents are made per file.
                Path out = dir.resolve(e.getName()).normalize();
                if (!e.isDirectory() && out.startsWith(dir)) {
                    Files.createDirectories(out.getParent());
                    // Copies the current entry up to its end; REPLACE_EXISTING lets a rerun
                    // overwrite the earlier output.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
