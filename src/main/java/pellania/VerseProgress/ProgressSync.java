/*
 * Works out a player's progress from the Pokémon now in their party and PC, stores it in
 * ProgressData and marks TaskManager tasks complete once the numbers reach their thresholds.
 * syncPlayerProgress picks one of two modes by initialSyncCompleted. The first is a one-time full
 * scan that fills captures, highest level, types, shinies and level-100 IDs and then checks
 * several task types. The second is a lighter pass on later calls that only adds newly found
 * level-100 Pokémon and checks LEVEL_100_COUNT tasks. Both modes copy TaskManager.TASKS under its
 * lock and loop over that copy.
 */
package pellania.VerseProgress;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class ProgressSync {

    /**
     * Runs the per-player sync for each entry returned by server.method_3760().method_14571(), one
     * after another on the calling thread; with no players, only the log line is printed.
     */
    public static void syncAllPlayers(MinecraftServer server) {
        System.out.println("[CobbleVerse] \ud83d\udd04 Sincronizando LEVEL_100_COUNT para todos los jugadores...");
        for (class_3222 player : server.method_3760().method_14571()) {
            syncPlayerProgress(player);
        }
    }

    /**
     * Any exception inside, from storage lookups, task calls or saving, is caught at the end and
     * printed, so the start-up and join hooks never receive it.
     */
    public static void syncPlayerProgress(class_3222 player) {
        try {
            // load takes no player argument, so every player reads the same file set by
            // ProgressData.setPath, and each call reads it again from disk.
            ProgressData progressData = ProgressData.load();
            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
            PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);

            // ================================================================
            // SINCRONIZACIÓN INICIAL COMPLETA (Primera vez - una sola vez)
            // ================================================================
            if (!progressData.initialSyncCompleted) {
                System.out.println("[CobbleVerse] ========================================");
                System.out.println("[CobbleVerse] \ud83d\udd0d AN\u00c1LISIS INICIAL COMPLETO - Mundo pre-existente detectado");
                System.out.println("[CobbleVerse] ========================================");

                // Variables temporales para recopilar datos
                java.util.Set<String> seenSpecies = new java.util.HashSet<>();
                // Starting at 0 means an empty party and PC leave maxLevelReached at 0.
                int maxLevel = 0;
                // This tally counts every qualifying Pokémon the loops meet, so it can differ from
                // the size of level100Pokemon, which also holds IDs loaded from the file and drops
                // repeats.
                int level100Count = 0;

                // 1. Procesar equipo
                if (party != null) {
                    for (Pokemon pokemon : party) {
                        if (pokemon != null && pokemon.getSpecies() != null) {
                            String speciesName = pokemon.getSpecies().getName();
                            if (speciesName != null && !speciesName.isEmpty()) {
                                // Lowercasing makes species keys ignore case, so "Pikachu" in the
                                // party and "pikachu" in the PC count as one species and share one
                                // shinyCaught entry.
                                speciesName = speciesName.toLowerCase();
                                seenSpecies.add(speciesName);

                                try {
                                    // Reading types has its own try, so a failure skips only this
                                    // Pokémon's types while its level, level-100 and shiny checks
                                    // below still run.
                                    pokemon.getTypes().forEach(type -> {
                                        if (type != null && type.getName() != null) {
                                            progressData.typesEncountered.add(type.getName().toLowerCase());
                                        }
                                    });
                                } catch (Exception e) {
                                    System.err.println("[ProgressSync] Error procesando tipos: " + e.getMessage());
                                }

                                int level = pokemon.getLevel();
                                if (level > maxLevel) {
                                    maxLevel = level;
                                }

                                // The ID joins the lowercase species and the UUID, for example
                                // "eevee_" followed by the UUID. Two level-100 Eevee therefore
                                // stay separate, while the same Pokémon met again adds nothing to
                                // the set.
                                if (level >= 100 && pokemon.getUuid() != null) {
                                    level100Count++;
                                    String pokemonId = speciesName + "_" + pokemon.getUuid().toString();
                                    progressData.level100Pokemon.add(pokemonId);
                                }

                                // shinyCaught is keyed by species alone, so two shiny Pokémon of
                                // one species count once toward totalShinies.
                                if (pokemon.getShiny()) {
                                    progressData.shinyCaught.add(speciesName);
                                }
                            }
                        }
                    }
                }

                // 2. Procesar PC
                if (pc != null) {
                    // Same steps as the party loop, feeding the same seenSpecies, maxLevel and
                    // tally, so a species held in both places counts once toward captures.
                    for (Pokemon pokemon : pc) {
                        if (pokemon != null && pokemon.getSpecies() != null) {
                            String speciesName = pokemon.getSpecies().getName();
                            if (speciesName != null && !speciesName.isEmpty()) {
                                speciesName = speciesName.toLowerCase();
                                seenSpecies.add(speciesName);

                                try {
                                    pokemon.getTypes().forEach(type -> {
                                        if (type != null && type.getName() != null) {
                                            progressData.typesEncountered.add(type.getName().toLowerCase());
                                        }
                                    });
                                } catch (Exception e) {
                                    System.err.println("[ProgressSync] Error procesando tipos: " + e.getMessage());
                                }

                                int level = pokemon.getLevel();
                                if (level > maxLevel) {
                                    maxLevel = level;
                                }

                                if (level >= 100 && pokemon.getUuid() != null) {
                                    level100Count++;
                                    String pokemonId = speciesName + "_" + pokemon.getUuid().toString();
                                    progressData.level100Pokemon.add(pokemonId);
                                }

                                if (pokemon.getShiny()) {
                                    progressData.shinyCaught.add(speciesName);
                                }
                            }
                        }
                    }
                }

                // 3. Actualizar datos
                progressData.totalCaptures = seenSpecies.size();
                // totalCaptures and maxLevelReached are replaced rather than added to. Captures
                // become the number of distinct species held now: pikachu in the party plus
                // pikachu and eevee in the PC gives 2. The level becomes the highest found in
                // either store.
                progressData.maxLevelReached = maxLevel;

                // The shiny and level-100 sets were added to rather than rebuilt, so these counts
                // include entries that were already in the loaded file.
                progressData.totalShinies = progressData.shinyCaught.size();

                progressData.level100Count = progressData.level100Pokemon.size();

                // Log de resultados
                System.out.println("[CobbleVerse] \ud83d\udcca Progreso detectado:");
                System.out.println("  - Capturas \u00fanicas: " + progressData.totalCaptures);
                System.out.println("  - Nivel m\u00e1ximo: " + progressData.maxLevelReached);
                System.out.println("  - Tipos encontrados: " + progressData.typesEncountered.size() + "/18");
                System.out.println("  - Shinies capturados: " + progressData.totalShinies);
                System.out.println("  - Pok\u00e9mon nivel 100: " + level100Count);

                // The flag is saved with the scan results before any task is checked, so the next
                // call takes the normal path even if the task checks below throw.
                progressData.initialSyncCompleted = true;
                progressData.save();

                // 4. Verificar qué tareas ya están completas
                int completedTasks = 0;
                List<Task> tasksCopy;
                // The loop walks this copy, so changes made to TaskManager.TASKS while it runs do
                // not change which tasks it visits.
                synchronized (TaskManager.TASKS) {
                    tasksCopy = new ArrayList<>(TaskManager.TASKS);
                }

                for (Task task : tasksCopy) {
                    // Tasks that are already complete are skipped, so they are not completed or
                    // counted a second time.
                    if (task.completed) continue;

                    boolean shouldComplete = false;

                    switch (task.type) {
                        case CAPTURE:
                            shouldComplete = progressData.totalCaptures >= task.threshold;
                            break;
                        case LEVEL:
                            shouldComplete = progressData.maxLevelReached >= task.threshold;
                            break;
                        case LEVEL_100_COUNT:
                            // This compares the local tally from this scan, not
                            // progressData.level100Count.
                            shouldComplete = level100Count >= task.threshold;
                            break;
                        case TYPE_SPECIFIC:
                            // Here meta holds a type name and is lowercased to match the lowercase
                            // entries in typesEncountered; a null meta would throw and end the
                            // whole sync through the outer catch.
                            shouldComplete = progressData.typesEncountered.contains(task.meta.toLowerCase());
                            break;
                        case TYPE_DIVERSITY:
                            shouldComplete = progressData.typesEncountered.size() >= task.threshold;
                            break;
                        case SHINY:
                            shouldComplete = progressData.totalShinies >= task.threshold;
                            break;
                        // Los demás tipos (batallas, evoluciones, gimnasios) no se verifican
                        // porque no podemos saber si el jugador los hizo antes
                        default:
                            break;
                    }

                    if (shouldComplete) {
                        // This path calls completeTask with true and no player, while the normal
                        // path below calls completeAndNotify with the player.
                        TaskManager.completeTask(task, true);
                        completedTasks++;
                    }
                }

                System.out.println("[CobbleVerse] \u2705 " + completedTasks + " tareas completadas retroactivamente");
                System.out.println("[CobbleVerse] \u26a0\ufe0f Batallas, evoluciones y gimnasios solo se rastrean desde ahora");
                System.out.println("[CobbleVerse] ========================================");

                // Returning here means the first call does only the full scan; the level-100
                // update and check below run from the next call on.
                TaskManager.save();
                return;
            }

            // ================================================================
            // SINCRONIZACIÓN NORMAL (Ya está inicializado)
            // Solo actualiza datos dinámicos
            // ================================================================

            // Actualizar nivel 100 (por si sube de nivel SIN capturar nuevos)
            java.util.Set<String> currentLevel100Pokemon = new java.util.HashSet<>();

            // This path collects only level-100 Pokémon, using the same
            // lowercase-species-plus-UUID ID as the first scan, so IDs saved then are matched now.
            if (party != null) {
                for (Pokemon pokemon : party) {
                    if (pokemon != null && pokemon.getSpecies() != null) {
                        if (pokemon.getUuid() != null && pokemon.getLevel() >= 100) {
                            String speciesName = pokemon.getSpecies().getName();
                            if (speciesName != null && !speciesName.isEmpty()) {
                                String pokemonId = speciesName.toLowerCase() + "_" + pokemon.getUuid().toString();
                                currentLevel100Pokemon.add(pokemonId);
                            }
                        }
                    }
                }
            }

            // PC IDs go into the same set, so a Pokémon found in both stores is kept once.
            if (pc != null) {
                for (Pokemon pokemon : pc) {
                    if (pokemon != null && pokemon.getSpecies() != null) {
                        if (pokemon.getUuid() != null && pokemon.getLevel() >= 100) {
                            String speciesName = pokemon.getSpecies().getName();
                            if (speciesName != null && !speciesName.isEmpty()) {
                                String pokemonId = speciesName.toLowerCase() + "_" + pokemon.getUuid().toString();
                                currentLevel100Pokemon.add(pokemonId);
                            }
                        }
                    }
                }
            }

            // Solo guardar si hay cambios
            if (progressData.level100Pokemon.addAll(currentLevel100Pokemon)) {
                // addAll returns true only when at least one new ID was added, so only then is the
                // count refreshed and the file saved. IDs are never removed: stored {a, b} and
                // current {b, c} give {a, b, c} and a count of 3, even though a is gone.
                progressData.level100Count = progressData.level100Pokemon.size();
                progressData.save();

                System.out.println("[CobbleVerse] \ud83d\udcaf Actualizado nivel 100: " + progressData.level100Count);
            }

            // Verificar tareas LEVEL_100_COUNT
            List<Task> tasksCopy;
            // A fresh copy is taken under the same lock, as in the first scan.
            synchronized (TaskManager.TASKS) {
                tasksCopy = new ArrayList<>(TaskManager.TASKS);
            }

            for (Task task : tasksCopy) {
                if (task.completed) continue;

                // On this path only LEVEL_100_COUNT tasks are checked, against the stored count.
                // That count includes saved IDs whose Pokémon are no longer held.
                if (task.type == TaskType.LEVEL_100_COUNT) {
                    if (progressData.level100Count >= task.threshold) {
                        TaskManager.completeAndNotify(task, player);
                    }
                }
            }

        } catch (Exception e) {
            // Anything saved before the failure stays saved, and the rest of the sync for this
            // player is skipped.
            System.err.println("[CobbleVerse] Error en syncPlayerProgress: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
