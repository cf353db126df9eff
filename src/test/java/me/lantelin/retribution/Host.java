package me.lantelin.retribution;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in host started as the README starts it (stubs/start.sh) in its own folder, spoken to
 * through its console. Output is read with the colour codes left out.
 */
class Host {

    final String name;
    final Path dir;
    private final Process process;
    private final Writer in;
    private final StringBuffer out = new StringBuffer();
    private final Thread reader;
    private int mark;

    Host(String name, Path dir) throws IOException {
        this(name, dir, new ProcessBuilder("bash", "stubs/start.sh", name, dir.toString()));
    }

    /** Without AdvancedBan and Protocolize: the plug-in jar alone, on the host's class path as the start script sets it. */
    static Host alone(String name, Path dir) throws IOException {
        Files.createDirectories(dir.resolve("plugins"));
        Files.copy(Path.of("target/Retribution.jar"), dir.resolve("plugins/Retribution.jar"));
        String stubs = Path.of("stubs", name, "target").toAbsolutePath().toString();
        String main = name.equals("bukkit") ? "standin.bukkit.BukkitServer" : "net.md_5.bungee.BungeeCord";
        return new Host(name, dir, new ProcessBuilder("java", "-cp", stubs + "/" + name + ".jar:" + stubs + "/lib/*", main).directory(dir.toFile()));
    }

    private Host(String name, Path dir, ProcessBuilder builder) throws IOException {
        this.name = name;
        this.dir = dir;
        process = builder.redirectErrorStream(true).start();
        in = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    out.append(line.replaceAll("\u00a7.", "")).append('\n');
                }
            } catch (IOException ignored) {
            }
        });
        reader.start();
    }

    boolean bukkit() {
        return name.equals("bukkit");
    }

    /** The plug-in's config file in the server folder. */
    Path config() {
        return config(name, dir);
    }

    static Path config(String name, Path dir) {
        return dir.resolve(name.equals("bukkit") ? "plugins/Retribution/config.yml" : "plugins/Retribution/bungee-config.yml");
    }

    Host send(String... lines) throws IOException {
        for (String line : lines) {
            in.write(line + "\n");
        }
        in.flush();
        return this;
    }

    /** Waits for the pattern after the last match and returns its first group, or the whole match. */
    String await(String regex) {
        Pattern pattern = Pattern.compile(regex);
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            Matcher matcher = pattern.matcher(out);
            if (matcher.find(mark)) {
                mark = matcher.end();
                return matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
            }
            sleep();
        }
        return fail("no \"" + regex + "\" in:\n" + out);
    }

    /** Output printed since the last match, up to the next match of the pattern. */
    String until(String regex) {
        int from = mark;
        await(regex);
        return out.substring(from, mark);
    }

    /** Makes a punishment through the console and returns its id. */
    String punish(String args) throws IOException {
        send("console punish " + args);
        return await("Punished \\S+: \\S+ #(\\d+)");
    }

    /** Sends the lines, then stop, and returns all output once the host has exited. */
    String stop(String... lines) throws IOException, InterruptedException {
        send(lines).send("stop");
        in.close();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail("host did not stop:\n" + out);
        }
        reader.join();
        return out.toString();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
