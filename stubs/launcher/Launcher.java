// Launcher: plays the game's part for the mod, and no more. Reads fabric.mod.json from the classpath, creates and calls
// each entrypoint, starts the world <gameDir>/saves/<world>, then takes one command a line from standard input (README).
package launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class Launcher {
    /**
     * Fabric Loader has no such setter; its config folder is always <gameDir>/config, which this
     * call reproduces.
     */
    private static final List<String> NEED_PLAYER = List.of("pokemon", "capture", "evolve", "levelup", "battle", "give", "use");

    private final Path gameDir;
    private final class_310 client = class_310.method_1551();
    private MinecraftServer server;
    private class_3222 player;
    private int mouseX;
    private int mouseY;

    public static void main(String[] args) throws Exception {
        Launcher game = new Launcher(Path.of(args.length > 0 ? args[0] : "run"));
        game.startWorld(args.length > 1 ? args[1] : "world");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && game.run(line)) {
        }
    }

    public Launcher(Path gameDir) throws Exception {
        this.gameDir = gameDir;
        FabricLoader.getInstance().setConfigDir(gameDir.resolve("config"));
        JsonObject entrypoints;
        try (Reader mod = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(mod).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Each entrypoint is taken as a class name built through its no-argument constructor, and
        // a missing main or client array fails here with a NullPointerException, while Fabric
        // Loader also accepts Class::member references and treats each entrypoint list as
        // optional.
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    /** Quits to the title, if a world is open, and opens this one. */
    public void startWorld(String name) {
        // Leaving a world here fires no DISCONNECT or SERVER_STOPPING and SERVER_STOPPED events,
        // which the game fires when it closes an integrated server.
        client.method_1507(null);
        client.field_1724 = null;
        player = null;
        server = new MinecraftServer(gameDir.resolve("saves").resolve(name));
        Cobblemon.INSTANCE.openWorld(server.method_27050(class_5218.field_24188));
        // Only SERVER_STARTED is fired; the game fires SERVER_STARTING before it.
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(server));
    }

    /** Runs one command; false when the game ends. */
    public boolean run(String line) {
        if (line.isBlank()) {
            return true;
        }
        String[] args = line.trim().split("\\s+");
        if (player == null && NEED_PLAYER.contains(args[0])) {
            System.out.println("no player in the world: join first");
            return true;
        }
        try {
            switch (args[0]) {
                case "join" -> join(args[1]);
                case "tick" -> {
                    for (int i = 0; i < Integer.parseInt(args[1]); i++) {
                        server.tick();
                        clientTick();
                    }
                }
                case "pokemon" -> {
                    Pokemon pokemon = pokemon(args, 2);
                    if (args[1].equals("pc")) {
                        storage().getPC(player).add(pokemon);
                    } else if (!storage().getParty(player).add(pokemon)) {
                        System.out.println("the party is full");
                    }
                }
                case "capture" -> {
                    Pokemon pokemon = pokemon(args, 1);
                    if (!storage().getParty(player).add(pokemon)) {
                        storage().getPC(player).add(pokemon);
                    }
                    CobblemonEvents.POKEMON_CAPTURED.emit(new CobblemonEvents.PokemonCapturedEvent(pokemon, player));
                }
                case "evolve" -> {
                    Pokemon pokemon = partySlot(args[1]);
                    pokemon.evolve(new Species(args[2]), args.length > 3 ? types(args[3]) : pokemon.getTypes());
                    CobblemonEvents.EVOLUTION_COMPLETE.emit(new CobblemonEvents.EvolutionCompleteEvent(pokemon));
                }
                case "levelup" -> {
                    Pokemon pokemon = partySlot(args[1]);
                    pokemon.setLevel(Integer.parseInt(args[2]));
                    CobblemonEvents.LEVEL_UP_EVENT.emit(new CobblemonEvents.LevelUpEvent(pokemon, pokemon.getLevel()));
                }
                case "battle" -> CobblemonEvents.BATTLE_VICTORY.emit(new CobblemonEvents.BattleVictoryEvent(
                        List.of(new PlayerBattleActor(player)), List.of(new BattleActor(line.trim().substring(6).trim()))));
                case "give" -> {
                    String[] id = args[1].split(":", 2);
                    class_1792 item = class_7923.field_41178.method_10223(new class_2960(id[0], id[1]));
                    if (item == null) {
                        System.out.println("unknown item: " + args[1]);
                    } else {
                        player.mainHand = new class_1799(item);
                        System.out.println("given: " + args[1]);
                    }
                }
                case "use" -> {
                    use(true);
                    use(false);
                }
                case "key" -> {
                    int code = Integer.parseInt(args[1]);
                    KeyBindingHelper.keys().stream().filter(key -> key.code == code).forEach(key -> key.press());
                    clientTick();
                }
                case "click" -> {
                    if (client.field_1755 == null) {
                        System.out.println("no screen open");
                    } else {
                        mouseX = Integer.parseInt(args[1]);
                        mouseY = Integer.parseInt(args[2]);
                        client.field_1755.method_25402(mouseX, mouseY, 0);
                    }
                }
                case "screen" -> screen(args.length > 1 ? args[1] : null);
                case "world" -> startWorld(args[1]);
                case "quit" -> {
                    return false;
                }
                default -> System.out.println("unknown command: " + args[0]);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            System.out.println("bad command (see the README): " + line);
        }
        return true;
    }

    private void join(String name) {
        player = new class_3222(server, name);
        List<class_3222> players = server.method_3760().method_14571();
        players.removeIf(other -> other.name.equals(name));
        players.add(player);
        // Only JOIN is fired; the game fires ServerPlayConnectionEvents.INIT before JOIN for each
        // connection.
        ServerPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(new class_3244(player), new PacketSender() {
        }, server));
        client.field_1724 = player;
    }

    private void clientTick() {
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client));
    }

    private void use(boolean clientSide) {
        class_1271<class_1799> result = class_1271.method_22430(player.method_5998(class_1268.field_5808));
        for (UseItemCallback listener : UseItemCallback.EVENT.listeners()) {
            result = listener.interact(player, new class_1937(clientSide), class_1268.field_5808);
            if (!result.isPass()) {
                break;
            }
        }
        System.out.println("[use] " + (clientSide ? "client" : "server") + ": " + result);
    }

    private void screen(String file) {
        class_437 screen = client.field_1755;
        if (screen == null) {
            System.out.println("no screen open");
            return;
        }
        class_332 context = new class_332(screen.field_22789, screen.field_22790);
        HudRenderCallback.EVENT.listeners().forEach(listener -> listener.onHudRender(context, 0f));
        screen.method_25394(context, mouseX, mouseY, 0f);
        context.drawn.forEach(text -> System.out.println("[screen] " + text));
        if (file != null) {
            try {
                ImageIO.write(context.image, "png", new File(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private PokemonStoreManager storage() {
        return Cobblemon.INSTANCE.getStorage();
    }

    private Pokemon partySlot(String slot) {
        return storage().getParty(player).get(Integer.parseInt(slot) - 1);
    }

    private static Pokemon pokemon(String[] args, int from) {
        return new Pokemon(new Species(args[from]), types(args[from + 1]), Integer.parseInt(args[from + 2]),
                args.length > from + 3 && args[from + 3].equals("shiny"));
    }

    private static List<ElementalType> types(String names) {
        return Arrays.stream(names.split(",")).map(ElementalType::new).toList();
    }
}
