// Host example, Forge's part: stands in for ModLauncher/Forge applying the mod's mixin config
// ottotaov.mixins.json with the served Mixin library, as a java agent transforming classes as they load.
package host;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    public static final String CONFIG = "ottotaov.mixins.json";
    /** Classes that Mixin changed while they loaded, so a run can show it. */
    public static final java.util.List<String> transformed = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        Mixins.addConfiguration(CONFIG);
        HostMixinService.phaseSwitch.accept(MixinEnvironment.Phase.INIT);
        HostMixinService.phaseSwitch.accept(MixinEnvironment.Phase.DEFAULT);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = (IMixinTransformer) HostMixinService.factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || loader == null || !(name.startsWith("net/minecraft/") || name.startsWith("com/verr1/"))) return null;
                try {
                    byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    if (out != bytes) transformed.add(name.replace('/', '.'));
                    return out;
                } catch (Throwable t) {
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
