// Stand-in host: does the loader's and the game's part to start the mod on Fabric, NeoForge or Forge in one process.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.glfw.GLFW;

/**
 * Starts one loader with the mod: {@code fabric}, {@code neoforge} or {@code forge}, then an op level (default 4) and
 * the game directory (default {@code run/}). Standard input: {@code /…} is chat typed by the player ({@code …?} prints
 * completions), {@code click <label>} (or {@code <label>#<n>}, the n-th such widget), {@code scroll <amount>},
 * {@code type <text>} and {@code key enter|escape|backspace} go to the open screen.
 */
public final class StandInHost {

    private final String loader;
    private final MinecraftServer server = new MinecraftServer();
    private final Minecraft client = new Minecraft(1920, 1080);
    private final ServerPlayer player;
    private final Consumer<String> out;
    private String lastScreen = "";

    public StandInHost(String loader, int opLevel, Path gameDirectory, Consumer<String> out) {
        this.loader = loader;
        this.out = out;
        client.setSingleplayerServer(server);
        server.addConsoleListener(message -> out.accept("[console] " + message.getString()));
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        server.getPlayerList().op(profile, opLevel);
        player = new ServerPlayer(server, server.overworld(), profile);
        player.addMessageListener((message, actionBar) ->
                out.accept((actionBar ? "[action bar] " : "[chat] ") + message.getString()));
        switch (loader) {
            case "fabric" -> startFabric(gameDirectory);
            case "neoforge" -> startNeoForge(gameDirectory);
            case "forge" -> startForge(gameDirectory);
            default -> throw new IllegalArgumentException("Unknown loader " + loader + "; use fabric, neoforge or forge");
        }
        out.accept("[host] " + loader + " started; " + player.getGameProfile().getName() + " joined with op level " + opLevel);
    }

    public static void main(String[] args) throws IOException {
        String loader = args.length > 0 ? args[0] : "fabric";
        int opLevel = args.length > 1 ? Integer.parseInt(args[1]) : 4;
        Path gameDirectory = Path.of(args.length > 2 ? args[2] : "run");
        StandInHost host = new StandInHost(loader, opLevel, gameDirectory, System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            host.input(line.strip());
        }
        host.leave();
    }

    /** One line of player input, then one server tick and one client tick. */
    public void input(String line) {
        try {
            handle(line);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            out.accept("[host] " + exception.getMessage());
        }
        tick();
    }

    private void handle(String line) {
        if (line.startsWith("/") && line.endsWith("?")) {
            String partial = line.substring(1, line.length() - 1);
            List<Suggestion> suggestions = server.getCommands().getDispatcher().getCompletionSuggestions(
                    server.getCommands().getDispatcher().parse(partial, player.createCommandSourceStack())).join().getList();
            out.accept("[completions] " + suggestions.stream().map(Suggestion::getText).collect(Collectors.joining(", ")));
        } else if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        } else if (line.startsWith("click ")) {
            click(line.substring("click ".length()));
        } else if (line.startsWith("scroll ")) {
            // The mouse wheel over the middle of the screen; a negative amount scrolls down.
            screen().mouseScrolled(screen().width / 2.0, screen().height / 2.0, 0,
                    Double.parseDouble(line.substring("scroll ".length())));
        } else if (line.startsWith("type ")) {
            line.substring("type ".length()).chars().forEach(character -> screen().charTyped((char) character, 0));
        } else if (line.startsWith("key ")) {
            int key = switch (line.substring("key ".length())) {
                case "enter" -> GLFW.GLFW_KEY_ENTER;
                case "escape" -> GLFW.GLFW_KEY_ESCAPE;
                case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
                default -> throw new IllegalArgumentException("Unknown key " + line);
            };
            screen().keyPressed(key, 0, 0);
        } else if (!line.isEmpty()) {
            out.accept("[host] Type /command, /partial?, click <label>[#<n>], scroll <amount>, type <text> "
                    + "or key enter|escape|backspace");
        }
    }

    public void tick() {
        server.tickServer();
        switch (loader) {
            case "fabric" -> {
                // Only the end-of-tick events fire; Fabric also fires START_SERVER_TICK and
                // START_CLIENT_TICK at the start of each tick.
                ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
            case "neoforge" -> {
                // Only PlayerTickEvent.Post and ClientTickEvent.Post are posted, whereas NeoForge
                // also posts the Pre events and the server tick events on each tick.
                server.getPlayerList().getPlayers().forEach(online -> NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(online)));
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
            // Forge's TickEvent is never posted here, whereas Forge posts it on every server and
            // client tick.
            default -> {
                // The Forge front registers no tick listeners.
            }
        }
        printScreenIfChanged();
    }

    /** The player leaves and the game stops. */
    public void leave() {
        switch (loader) {
            case "fabric" -> {
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), client);
            }
            case "neoforge" -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            default -> {
            }
        }
        server.getPlayerList().remove(player);
        out.accept("[host] " + player.getGameProfile().getName() + " left");
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /** The open screen in the stand-in renderer's plain text form, or "" when none is open. */
    public String screenText() {
        Screen screen = client.screen;
        if (screen == null) {
            return "";
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, -1, -1, 0.0F);
        return "[screen] " + screen.getTitle().getString() + "\n  " + String.join("\n  ", graphics.drawnText());
    }

    private void startFabric(Path gameDirectory) {
        JsonObject metadata = JsonParser.parseString(resource("fabric.mod.json")).getAsJsonObject();
        FabricLoader.getInstance().setGameDir(gameDirectory);
        FabricLoader.getInstance().addMod(metadata.get("id").getAsString(), metadata.get("version").getAsString());
        JsonObject entrypoints = metadata.getAsJsonObject("entrypoints");
        for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(entry.getAsString())).onInitialize();
        }
        for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(entry.getAsString())).onInitializeClient();
        }
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext() { }, Commands.CommandSelection.INTEGRATED);
        join();
        // Only JOIN fires here, whereas Fabric fires ServerPlayConnectionEvents.INIT before it and
        // the client's INIT and JOIN connection events as well.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection,
                new PacketSender() { }, server);
    }

    private void startNeoForge(Path gameDirectory) {
        String modId = modId("META-INF/neoforge.mods.toml");
        net.neoforged.fml.loading.FMLEnvironment.dist = net.neoforged.api.distmarker.Dist.CLIENT;
        net.neoforged.fml.loading.FMLPaths.setGameDir(gameDirectory);
        net.neoforged.fml.ModList.get().addMod(modId);
        IEventBus modBus = BusBuilder.builder().build();
        Class<?> entry = modClass("META-INF/neoforge.mods.toml", net.neoforged.fml.common.Mod.class, mod -> mod.value().equals(modId));
        try {
            // Only a constructor taking just the mod bus is tried, whereas NeoForge also accepts
            // constructors that take the ModContainer or Dist as well.
            entry.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot construct " + entry.getName(), exception);
        }
        // Only this event reaches the mod bus, whereas NeoForge also posts lifecycle events such
        // as FMLCommonSetupEvent and FMLClientSetupEvent there during loading.
        modBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.RegisterCommandsEvent(server.getCommands().getDispatcher()));
        join();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void startForge(Path gameDirectory) {
        String modId = modId("META-INF/mods.toml");
        net.minecraftforge.fml.loading.FMLEnvironment.dist = net.minecraftforge.api.distmarker.Dist.CLIENT;
        net.minecraftforge.fml.loading.FMLPaths.setGameDir(gameDirectory);
        net.minecraftforge.fml.ModList.get().addMod(modId);
        create(modClass("META-INF/mods.toml", net.minecraftforge.fml.common.Mod.class, mod -> mod.value().equals(modId)).getName());
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // No Forge PlayerLoggedInEvent is posted after the join, and leave posts no logout event,
        // whereas Forge fires both.
        join();
    }

    private void join() {
        server.getPlayerList().placeNewPlayer(player);
        client.player = player;
    }

    private void click(String line) {
        Matcher numbered = Pattern.compile("(.+)#([1-9]\\d*)").matcher(line);
        String label = numbered.matches() ? numbered.group(1) : line;
        int index = numbered.matches() ? Integer.parseInt(numbered.group(2)) - 1 : 0;
        List<AbstractWidget> visible = screen().children().stream().filter(widget -> widget.visible).toList();
        List<AbstractWidget> matching = visible.stream()
                .filter(widget -> widget.getMessage().getString().strip().equalsIgnoreCase(label)).toList();
        if (matching.isEmpty()) {
            matching = visible.stream()
                    .filter(widget -> widget.getMessage().getString().toLowerCase().contains(label.toLowerCase())).toList();
        }
        if (index >= matching.size()) {
            throw new IllegalArgumentException("No widget labelled " + line);
        }
        AbstractWidget target = matching.get(index);
        screen().mouseClicked(target.getX() + target.getWidth() / 2.0, target.getY() + target.getHeight() / 2.0,
                GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    private Screen screen() {
        if (client.screen == null) {
            throw new IllegalStateException("No screen is open");
        }
        return client.screen;
    }

    private void printScreenIfChanged() {
        String text = screenText();
        if (!text.equals(lastScreen)) {
            out.accept(text.isEmpty() ? "[screen closed]" : text);
            lastScreen = text;
        }
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot create entry point " + className, exception);
        }
    }

    private static String resource(String name) {
        try (InputStream stream = StandInHost.class.getClassLoader().getResourceAsStream(name)) {
            if (stream == null) {
                throw new IllegalStateException("The mod has no " + name);
            }
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read " + name, exception);
        }
    }

    private static String modId(String toml) {
        Matcher matcher = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(resource(toml));
        if (!matcher.find()) {
            throw new IllegalStateException(toml + " declares no modId");
        }
        return matcher.group(1);
    }

    // Like the loaders, finds the entry class by its annotation among the classes beside the metadata file (the
    // host runs from the build's class folder).
    private static <A extends Annotation> Class<?> modClass(String metadata, Class<A> annotation, Predicate<A> matches) {
        try {
            Path root = Path.of(StandInHost.class.getClassLoader().getResource(metadata).toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    Class<?> candidate = Class.forName(name.substring(0, name.length() - ".class".length()),
                            false, StandInHost.class.getClassLoader());
                    A mod = candidate.getAnnotation(annotation);
                    if (mod != null && matches.test(mod)) {
                        return candidate;
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException exception) {
            throw new IllegalStateException("Cannot scan the mod's classes", exception);
        }
        throw new IllegalStateException("No @Mod class declares the id in " + metadata);
    }
}
