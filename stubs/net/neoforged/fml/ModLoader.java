// Stand-in for FML's mod loader: reads neoforge.mods.toml, constructs the @Mod class, registers its subscribers and posts the loading events.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    public static ModContainer load(Dist dist) throws IOException, URISyntaxException, ReflectiveOperationException {
        FMLEnvironment.dist = dist;
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/neoforge.mods.toml");
        String toml;
        try (InputStream in = modsToml.openStream()) {
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only the first modId in the file is read, so one mod is loaded, whereas FML loads every
        // mod the file lists.
        Matcher modIdLine = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!modIdLine.find()) throw new IllegalStateException("No modId in " + modsToml);
        String modId = modIdLine.group(1);

        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));

        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        ModLoadingContext.get().setActiveContainer(container);
        // Needs a constructor taking exactly (IEventBus, ModContainer), whereas FML also accepts
        // other combinations of injectable parameters such as Dist.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !type.getPackageName().startsWith(modClass.getPackageName()) || !List.of(subscriber.value()).contains(dist)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }

        BuiltInRegistries.REGISTRY.holders().forEach(registry -> modBus.post(new RegisterEvent(registry.value())));
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist.isClient()) {
            Minecraft minecraft = Minecraft.getInstance();
            Set<ModelResourceLocation> standalone = new LinkedHashSet<>();
            modBus.post(new ModelEvent.RegisterAdditional(standalone));
            modBus.post(new ModelEvent.ModifyBakingResult(minecraft.getModelManager().bake(standalone)));
            Gui gui = minecraft.gui;
            modBus.post(new RegisterGuiLayersEvent(gui.layerIds, gui.layers));
        }
        // Specs get their config with no file read or written, unlike FML, which loads each config
        // from its file.
        container.getConfigs().forEach(config -> config.spec().acceptConfig(config));
        return container;
    }
}
