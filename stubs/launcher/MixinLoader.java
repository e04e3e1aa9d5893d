// Stand-in for the part of ModLauncher that applies mods' mixins as classes load, not the real one: it boots the
// Mixin library with this launcher's service, adds the configs named by `MixinConfigs` in the manifests on the class
// path, and installs a class-file transformer through an instrumentation agent.
package launcher;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.jar.Manifest;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinLoader {
    private static boolean installed;

    private MixinLoader() {}

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        System.setProperty("mixin.service", MixinService.class.getName());
        MixinBootstrap.init();
        // The side is always CLIENT here, whereas under ModLauncher it follows the running
        // distribution.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try {
            Enumeration<URL> manifests = MixinLoader.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                try (InputStream in = manifests.nextElement().openStream()) {
                    String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (configs != null) {
                        for (String config : configs.split(",")) Mixins.addConfiguration(config.trim());
                    }
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException("Mixin start failed", e);
        }
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> cls, ProtectionDomain domain, byte[] bytes) {
                // Only first definitions (cls is null) of classes in these two packages reach
                // Mixin; a failed transform is printed and the class loads unchanged.
                if (name == null || cls != null || !(name.startsWith("net/mcreator/") || name.startsWith("net/minecraft/"))) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    return MixinService.transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
