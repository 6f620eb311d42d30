// Stand-in for FML's annotation scan of @Mod.EventBusSubscriber classes: finds them on the class path and registers
// their static @SubscribeEvent methods on their bus, for the current side only.
package net.minecraftforge.fml.common;

import net.minecraftforge.api.distmarker.Dist;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class EventBusSubscribers {
    private static final byte[] MARK = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);

    private EventBusSubscribers() {
    }

    /** Scans the package (e.g. "cc.zenbevia.ottotaov") for subscriber classes and registers those for modId and dist; returns them. */
    public static List<Class<?>> scanAndRegister(String packageName, String modId, Dist dist, ClassLoader loader) throws IOException {
        List<Class<?>> found = new ArrayList<>();
        for (String name : findAnnotatedClassNames(packageName, loader)) {
            try {
                found.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        return registerClasses(modId, dist, found.toArray(new Class<?>[0]));
    }

    /** Registers the given classes that carry @Mod.EventBusSubscriber for modId (or no modid) and dist; returns those registered. */
    public static List<Class<?>> registerClasses(String modId, Dist dist, Class<?>... classes) {
        List<Class<?>> registered = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            if (!Arrays.asList(sub.value()).contains(dist)) continue;
            sub.bus().bus().get().register(c);
            registered.add(c);
        }
        return registered;
    }

    private static TreeSet<String> findAnnotatedClassNames(String packageName, ClassLoader loader) throws IOException {
        String dir = packageName.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> roots = loader.getResources(dir);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if (url.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        JarEntry e = en.nextElement();
                        if (e.getName().startsWith(dir + "/") && e.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(e)) {
                                if (contains(in.readAllBytes())) names.add(toClassName(e.getName()));
                            }
                        }
                    }
                }
            } else {
                Path base;
                try {
                    base = Path.of(url.toURI());
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                Path root = base;
                for (int i = 0; i < dir.split("/").length; i++) root = root.getParent();
                final Path top = root;
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        if (contains(Files.readAllBytes(p))) names.add(toClassName(top.relativize(p).toString().replace('\\', '/')));
                    }
                }
            }
        }
        return names;
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    /**
     * Matches the annotation descriptor anywhere in the class bytes, whereas FML reads annotations
     * from its scan data; a class that only mentions the descriptor is dropped later, because
     * registerClasses checks the annotation by reflection.
     */
    private static boolean contains(byte[] data) {
        outer:
        for (int i = 0; i + MARK.length <= data.length; i++) {
            for (int j = 0; j < MARK.length; j++) if (data[i + j] != MARK[j]) continue outer;
            return true;
        }
        return false;
    }
}
