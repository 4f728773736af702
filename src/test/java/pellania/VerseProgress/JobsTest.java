/*
 * Drives the mod end to end through the launcher's text commands, then checks what gets printed
 * and the JSON files written into the world folder. One launcher is built once for the class in a
 * shared temporary game folder. Before each test a new world named world1, world2 and so on is
 * opened, so tests share the game but never each other's save files. The run and output helpers
 * capture standard output so assertions can match the Spanish messages and the tagged [chat],
 * [sound], [action bar], [screen] and [use] lines.
 */
package pellania.VerseProgress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import launcher.Launcher;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_310;
import pellania.VerseProgress.client.TasksClient;
import pellania.VerseProgress.client.TasksScreen;

/** The mod driven through the launcher, as the game joins it: one game for the class, a fresh world for each test. */
class JobsTest {
    /**
     * Static so one folder serves the whole class, because the launcher built in startGame lives
     * across all tests.
     */
    @TempDir
    static Path gameDir;
    /**
     * Built once; its game state carries from test to test, which is why freshWorld resets what
     * the tests depend on.
     */
    static Launcher game;
    static String startup;
    static String worldStart;
    static String world;
    /**
     * Only ever incremented, so each world name is new and no test reads files left by another.
     */
    static int worlds;

    @BeforeAll
    static void startGame() throws Exception {
        // Everything printed while the launcher is constructed is kept so the load messages can be
        // checked by a later test.
        startup = output(() -> game = new Launcher(gameDir));
    }

    @BeforeEach
    void freshWorld() throws Exception {
        // Static client state that survives between tests; without this reset a test that paged
        // forward would break the Página 1/20 check.
        TasksClient.currentPage = 1;
        // Pre-increment, so the first test opens world1.
        world = "world" + ++worlds;
        worldStart = run("world " + world);
    }

    @Test
    void loadingRegistersItemsTrackingAndTheKey() throws Exception {
        assertTrue(startup.contains("Sistema de tracking tipado registrado correctamente"));
        assertTrue(startup.contains("cobbleverseprogress cargado correctamente"));
        String given = run("join steve", "give cobbleverseprogress:tarea_item", "give cobbleverseprogress:tasks", "give cobbleverseprogress:nada");
        assertTrue(given.contains("given: cobbleverseprogress:tarea_item") && given.contains("given: cobbleverseprogress:tasks"));
        assertTrue(given.contains("unknown item: cobbleverseprogress:nada"));
        // 44 is the code the tests send with "key 44" to open the book.
        assertTrue(KeyBindingHelper.keys().stream().anyMatch(key -> key.code == 44));
    }

    @Test
    void worldStartWritesItsTasksAndSetsItsProgressFile() throws Exception {
        assertTrue(worldStart.contains("Tareas cargadas para mundo"));
        // 195 tasks at ten per page is what makes the book show 20 pages.
        assertEquals(195, tasks().size());
        assertFalse(completed("001"));
        run("join steve", "capture squirtle water 5");
        assertEquals(1, progress(world).get("totalCaptures").getAsInt());
    }

    @Test
    void firstJoinCompletesEarnedTasksQuietlyAndLaterJoinsNotifyLevel100() throws Exception {
        run("join steve", "pokemon party pikachu electric 100", "pokemon pc charmander fire 12 shiny");
        // 39 ticks after joining must not yet run the retroactive pass; the fortieth tick does.
        assertFalse(run("tick 39").contains("retroactivamente"));
        String first = run("tick 1");
        assertTrue(first.contains("17 tareas completadas retroactivamente"));
        // Retroactive completions on the first join print no chat line.
        assertFalse(first.contains("[chat]"));
        assertTrue(completed("001") && completed("005") && completed("023") && completed("082"));
        // Mew at 100 in the PC plus the party Pikachu make two distinct level-100 Pokémon, so the
        // later join announces that task.
        String later = run("pokemon pc mew psychic 100", "join steve", "tick 40");
        assertTrue(later.contains("[chat] ✓ ¡Tarea completada! Sube 2 Pokémon distintos al nivel 100"));
        run("join alex", "pokemon party mewtwo psychic 100", "tick 40");
        // Alex's Mewtwo brings the count to 3, so level-100 progress is kept per world, not per
        // player.
        assertEquals(3, progress(world).get("level100Count").getAsInt());
    }

    @Test
    void captureCountsCapturesShiniesAndTypes() throws Exception {
        // Most tests tick 40 after joining so the join pass has finished before the event they
        // check.
        String out = run("join steve", "tick 40", "capture growlithe fire 5 shiny");
        assertTrue(out.contains("[chat] ✓ ¡Tarea completada! Captura tu primer Pokémon"));
        assertTrue(out.contains("[sound] minecraft:entity.experience_orb.pickup"));
        // The first capture is not a tenth completed task, so no action bar line.
        assertFalse(out.contains("[action bar]"));
        JsonObject progress = progress(world);
        assertEquals(1, progress.get("totalCaptures").getAsInt());
        assertEquals(1, progress.get("totalShinies").getAsInt());
        assertEquals("[\"fire\"]", progress.get("typesEncountered").toString());
        assertTrue(completed("005") && completed("023"));
    }

    @Test
    void evolutionCountsTheEvolvedSpecies() throws Exception {
        String out = run("join steve", "tick 40", "capture charmander fire 5", "evolve 1 charmeleon");
        assertTrue(out.contains("[chat] ✓ ¡Tarea completada! Evoluciona un Pokémon"));
        assertEquals("[\"charmeleon\"]", progress(world).get("evolvedSpecies").toString());
    }

    @Test
    void battleWinsCountTrainersAndGymLeadersButNotOthersVictories() throws Exception {
        // All four battles count as wins, but only one adds to the trainers-defeated total.
        run("join steve", "tick 40", "battle Leader Brock", "battle Youngster Joey", "battle Pidgey", "battle Walter");
        // A victory with no player's side among the winners; the totals asserted below stay at 4.
        CobblemonEvents.BATTLE_VICTORY.emit(new CobblemonEvents.BattleVictoryEvent(
                List.of(new BattleActor("Lass Ann")), List.of(new BattleActor("Pidgey"))));
        JsonObject progress = progress(world);
        assertEquals(4, progress.get("totalBattleWins").getAsInt());
        assertEquals(1, progress.get("totalTrainersDefeated").getAsInt());
        assertEquals("[\"brock\"]", progress.get("gymLeadersDefeated").toString());
        assertTrue(completed("003") && completed("008") && completed("071"));
    }

    @Test
    void levelUpCountsEachPokemonAtLevel100Once() throws Exception {
        // The second level-up to 100 of the same Pokémon must not count again.
        String out = run("join steve", "tick 40", "capture abra psychic 99", "levelup 1 100", "levelup 1 100");
        JsonObject progress = progress(world);
        assertEquals(100, progress.get("maxLevelReached").getAsInt());
        assertEquals(1, progress.get("level100Count").getAsInt());
        // Splitting with limit -1 keeps trailing parts, so n occurrences give n+1 pieces; 1 means
        // the message appeared once.
        assertEquals(1, out.split("Pokémon nivel 100 alcanzado", -1).length - 1);
        assertTrue(completed("075") && completed("082"));
    }

    @Test
    void everyTenthTaskAlsoShowsTheActionBarAndChallengeSound() throws Exception {
        // The level-35 Pikachu completes tasks on join so that the next capture is a tenth one.
        run("join steve", "pokemon party pikachu electric 35", "tick 40");
        String tenth = run("capture squirtle water 5");
        assertTrue(tenth.contains("[chat] ✓ ¡Tarea completada! Consigue un Pokémon de tipo Agua"));
        assertTrue(tenth.contains("[action bar] ¡Nuevo hito alcanzado!"));
        assertTrue(tenth.contains("[sound] minecraft:ui.toast.challenge_complete"));
    }

    @Test
    void progressIsLoadedAgainAndAnEmptyOrUnreadableFileGivesFreshData() throws Exception {
        run("join steve", "tick 40");
        Path file = progressFile(world);
        Files.writeString(file, "");
        // An empty file gives fresh data, and progress is read back from disk on each capture: two
        // captures give 2.
        run("capture squirtle water 5", "capture pidgey normal,flying 3");
        assertEquals(2, progress(world).get("totalCaptures").getAsInt());
        Files.writeString(file, "no es json {");
        run("capture rattata normal 2");
        // Unreadable JSON also restarts from fresh data, so one capture gives 1.
        assertEquals(1, progress(world).get("totalCaptures").getAsInt());
        // The directory stream must be closed, hence try-with-resources.
        try (var files = Files.list(file.getParent())) {
            assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("cobbleverseprogress_progress.json.corrupted.")));
        }
    }

    @Test
    void keyOpensTheBookOnlyWithAPlayerAndNoScreenOpen() throws Exception {
        class_310 client = class_310.method_1551();
        run("key 44");
        // With no player in the world the key opens nothing.
        assertNull(client.field_1755);
        run("join steve", "key 44");
        var book = assertInstanceOf(TasksScreen.class, client.field_1755);
        run("key 44");
        // A press while the book is open neither reopens nor closes it; the same screen stays.
        assertSame(book, client.field_1755);
    }

    @Test
    void usingTheTasksItemOpensTheBookAndOtherItemsPass() throws Exception {
        class_310 client = class_310.method_1551();
        String other = run("join steve", "give cobbleverseprogress:tarea_item", "use");
        assertTrue(other.contains("[use] client: PASS") && other.contains("[use] server: PASS"));
        // The other item passes on both sides and opens no screen.
        assertNull(client.field_1755);
        String book = run("give cobbleverseprogress:tasks", "use");
        assertTrue(book.contains("[use] client: SUCCESS, swing") && book.contains("[use] server: SUCCESS"));
        assertInstanceOf(TasksScreen.class, client.field_1755);
    }

    @Test
    void bookShowsRankProgressTenDescribedTasksAndPages() throws Exception {
        run("join steve", "tick 40", "capture squirtle water 5", "key 44");
        String page1 = run("screen");
        // Two of 195 tasks are done, shown as 1%; the rank line comes before the percentage and
        // the first task row.
        assertTrue(page1.contains("[screen] ○ Novato\n[screen] 1%\n[screen] 1\n[screen] ✓\n[screen] Captura tu primer Pokémon\n"));
        // Descriptions must be resolved text, never raw translation keys.
        assertFalse(page1.contains("task.cobbleverseprogress"));
        // Two completed and eight open rows make the ten rows of one page.
        assertEquals(2, page1.split("\\[screen] ✓\n", -1).length - 1);
        assertEquals(8, page1.split("\\[screen] ○\n", -1).length - 1);
        assertTrue(page1.contains("[screen] 10\n") && page1.contains("[screen] Página 1/20\n[screen] Cerrar"));
        // Click coordinates are in the 640x360 screen the client sets; this spot on page 1 leaves
        // the page unchanged.
        assertEquals(page1, run("click 190 265", "screen"));
        String page2 = run("click 430 265", "screen");
        assertTrue(page2.contains("[screen] 11\n") && page2.contains("[screen] Página 2/20"));
        // This click closes the book, so no screen is left to print.
        assertTrue(run("click 320 310", "screen").contains("no screen open"));
    }

    @Test
    void reopenedWorldKeepsItsCompletedTasks() throws Exception {
        run("join steve", "tick 40", "capture squirtle water 5");
        run("world " + world);
        // Reopening a world by the same name loads its saved task states.
        assertTrue(TaskManager.TASKS.get(0).completed);
        String again = run("join steve", "tick 40", "capture pidgey normal 3");
        assertTrue(again.contains("Consigue un Pokémon de tipo Normal"));
        // A task completed in the earlier session is not announced again.
        assertFalse(again.contains("Captura tu primer Pokémon"));
        Path tasksFile = gameDir.resolve("saves").resolve(world).resolve("data/cobbleverseprogress_tasks.json");
        // Truncated JSON; reopening the world must print the backup message and set the file
        // aside.
        Files.writeString(tasksFile, "[{\"id\":\"task_001\",\"completed\":tr");
        assertTrue(run("world " + world).contains("Backup creado"));
        try (var files = Files.list(tasksFile.getParent())) {
            assertTrue(files.anyMatch(f -> f.getFileName().toString().startsWith("cobbleverseprogress_tasks.json.corrupted.")));
        }
    }

    @Test
    void anotherWorldKeepsItsOwnProgress() throws Exception {
        run("join steve", "tick 40", "capture squirtle water 5");
        String first = world;
        String firstProgress = Files.readString(progressFile(first));
        // Called directly to switch to a new world partway through the test.
        freshWorld();
        run("join steve", "tick 40", "capture pidgey normal 3");
        assertEquals(1, progress(world).get("totalCaptures").getAsInt());
        // The first world's file stays byte for byte the same after work in the second.
        assertEquals(firstProgress, Files.readString(progressFile(first)));
    }

    /**
     * Commands run in order and their output comes back as one string; an exception stops the
     * remaining commands.
     */
    static String run(String... commands) throws Exception {
        return output(() -> {
            for (String command : commands) {
                game.run(command);
            }
            return null;
        });
    }

    static String output(Callable<?> action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on both ends keep characters such as ✓ and é intact in the captured
        // text.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.call();
        } finally {
            // Restored in finally so a failing command never leaves System.out redirected for
            // later tests.
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static Path progressFile(String world) {
        return gameDir.resolve("saves").resolve(world).resolve("data/cobbleverseprogress_progress.json");
    }

    static JsonObject progress(String world) throws Exception {
        return JsonParser.parseString(Files.readString(progressFile(world))).getAsJsonObject();
    }

    /**
     * Reads the world in the static field, so it always refers to the world most recently opened.
     */
    static JsonArray tasks() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("saves").resolve(world).resolve("data/cobbleverseprogress_tasks.json"))).getAsJsonArray();
    }

    static boolean completed(String number) throws Exception {
        // Task "001" maps to index 0, so this depends on the file listing tasks in number order.
        return tasks().get(Integer.parseInt(number) - 1).getAsJsonObject().get("completed").getAsBoolean();
    }
}
