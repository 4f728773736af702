/*
 * Listens to four Cobblemon events (capture, evolution completion, battle victory and level-up)
 * and turns each into changes on a ProgressData record. The record holds counters, collections of
 * species, types and gym-leader names, and the ids of level-100 Pokémon. Each handler loads
 * ProgressData, changes it, saves it and then calls checkTaskCompletion. That method loads the
 * data again, copies TaskManager.TASKS under its lock and completes every unfinished task whose
 * evaluateTask condition holds. Some totals, such as totalShinies and totalEvolutions, are reset
 * to the size of their collection instead of being incremented.
 */
package pellania.VerseProgress;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;

/**
 * Sistema de tracking de tipo-específico para tareas.
 * 
 * Características:
 * - Tracking de tipos desde Pokemon.getTypes()
 * - Badges/Gimnasios identificables
 * - Nivel 100 acumulativo
 * - Eventos: PokemonCapturedEvent, BattleVictoryEvent, LevelUpEvent, EvolutionCompleteEvent
 */
public class TaskTracker {

    /**
     * Only logs. No listener is subscribed here, so tracking depends on registerTracking being
     * called separately.
     */
    public static void init() {
        System.out.println("[CobbleVerse] TaskTracker inicializado");
    }

    /**
     * All four subscriptions share one try block. An exception while subscribing skips the
     * subscriptions after it, and it is only logged.
     */
    public static void registerTracking() {
        try {
            // ===== CAPTURAS (con tracking de tipos) =====
            CobblemonEvents.POKEMON_CAPTURED.subscribe(event -> {
                // Each handler catches its own exceptions. A failing event is logged to stderr and
                // does not reach the event bus, but that event's progress is not saved.
                try {
                    Pokemon pokemon = event.getPokemon();
                    class_3222 player = event.getPlayer();

                    if (pokemon == null || player == null)
                        return;
                    if (pokemon.getSpecies() == null)
                        return;

                    // A null ProgressData ends the handler before anything is counted, so that
                    // capture is not recorded.
                    ProgressData progressData = ProgressData.load();
                    if (progressData == null) {
                        return;
                    }

                    // Counts every capture event, including repeats of the same species.
                    progressData.totalCaptures++;

                    // totalShinies is set to shinyCaught's size rather than incremented. If
                    // shinyCaught rejects duplicates, two shiny Pikachu captures leave it at 1.
                    if (pokemon.getShiny()) {
                        String pokeName = pokemon.getSpecies().getName().toLowerCase();
                        if (pokeName != null && !pokeName.isEmpty()) {
                            progressData.shinyCaught.add(pokeName);
                            progressData.totalShinies = progressData.shinyCaught.size();
                        }
                    }

                    // Tracking de tipos
                    try {
                        // Each type's lowercase name goes into typesEncountered, so a dual-type
                        // Pokémon adds two names. The inner try keeps a type failure from
                        // discarding the capture and shiny changes, which are still saved below.
                        pokemon.getTypes().forEach(type -> {
                            if (type != null && type.getName() != null) {
                                String typeName = type.getName().toLowerCase();
                                if (typeName != null && !typeName.isEmpty()) {
                                    progressData.typesEncountered.add(typeName);
                                }
                            }
                        });
                    } catch (Exception e) {
                        System.err.println("[TaskTracker] Error procesando tipos en captura: " + e.getMessage());
                    }

                    // checkTaskCompletion calls ProgressData.load() itself instead of taking this
                    // instance, so saving first is what lets it see the new counts.
                    progressData.save();
                    checkTaskCompletion(player);
                } catch (Exception e) {
                    System.err.println("[TaskTracker] Error in POKEMON_CAPTURED handler: " + e.getMessage());
                }
            });

            // ===== EVOLUCIONES =====
            CobblemonEvents.EVOLUTION_COMPLETE.subscribe(event -> {
                try {
                    Pokemon pokemon = event.getPokemon();
                    // The player comes from getOwnerPlayer, so an evolution whose Pokémon has no
                    // owning player is ignored.
                    class_3222 player = pokemon != null ? pokemon.getOwnerPlayer() : null;

                    if (pokemon == null || player == null)
                        return;
                    if (pokemon.getSpecies() == null)
                        return;

                    ProgressData progressData = ProgressData.load();
                    if (progressData == null)
                        return;

                    // Keyed by the species name the event's Pokémon reports. totalEvolutions
                    // follows evolvedSpecies' size, so EVOLUTION thresholds measure collected
                    // names, not evolution events.
                    String pokeName = pokemon.getSpecies().getName().toLowerCase();
                    if (pokeName != null && !pokeName.isEmpty()) {
                        progressData.evolvedSpecies.add(pokeName);
                        progressData.totalEvolutions = progressData.evolvedSpecies.size();
                    }

                    progressData.save();
                    checkTaskCompletion(player);
                } catch (Exception e) {
                    System.err.println("[TaskTracker] Error in EVOLUTION_COMPLETE handler: " + e.getMessage());
                }
            });

            // ===== BATALLAS (con tracking de vs entrenadores + gimnasios) =====
            CobblemonEvents.BATTLE_VICTORY.subscribe(event -> {
                try {
                    List<BattleActor> winners = event.getWinners();
                    List<BattleActor> losers = event.getLosers();

                    if (winners == null || losers == null)
                        return;

                    // Only one player is credited: the first winner that is a PlayerBattleActor
                    // with a class_3222 entity. Victories with no such winner return here.
                    class_3222 player = extractWinningPlayer(winners);
                    if (player == null)
                        return;

                    ProgressData progressData = ProgressData.load();
                    if (progressData == null)
                        return;

                    // Incremented for any victory with a credited player, whatever kind of loser
                    // was beaten.
                    progressData.totalBattleWins++;

                    // Detectar si es batalla contra entrenador/gimnasio
                    boolean isTrainerBattle = false;
                    // Only non-player losers are inspected. Their names are lowercased by
                    // safeActorName and matched by substring.
                    for (BattleActor actor : losers) {
                        if (!(actor instanceof PlayerBattleActor)) {
                            String npcName = safeActorName(actor);

                            // Tracking de gimnasios específicos (nombres comunes)
                            boolean isGymLeader = false;
                            // A leader matches by substring, so an actor named "Leader Brock" adds
                            // "brock". One name containing two leader names adds both. These
                            // strings are what GYM_LEADER tasks compare with task.meta.
                            if (npcName.contains("brock")) {
                                progressData.gymLeadersDefeated.add("brock");
                                isGymLeader = true;
                            }
                            if (npcName.contains("misty")) {
                                progressData.gymLeadersDefeated.add("misty");
                                isGymLeader = true;
                            }
                            // Besides "surge", the regex accepts "lt" as a standalone word. "lt.
                            // surge" matches, but "salt" does not, because no word boundary
                            // precedes its "lt".
                            if (npcName.contains("surge") || npcName.matches(".*\\blt\\b.*")) {
                                progressData.gymLeadersDefeated.add("surge");
                                isGymLeader = true;
                            }
                            if (npcName.contains("erika")) {
                                progressData.gymLeadersDefeated.add("erika");
                                isGymLeader = true;
                            }
                            if (npcName.contains("koga")) {
                                progressData.gymLeadersDefeated.add("koga");
                                isGymLeader = true;
                            }
                            if (npcName.contains("sabrina")) {
                                progressData.gymLeadersDefeated.add("sabrina");
                                isGymLeader = true;
                            }
                            if (npcName.contains("blaine")) {
                                progressData.gymLeadersDefeated.add("blaine");
                                isGymLeader = true;
                            }
                            if (npcName.contains("giovanni")) {
                                progressData.gymLeadersDefeated.add("giovanni");
                                isGymLeader = true;
                            }

                            // Si no es gimnasio, tracking genérico de entrenadores
                            if (!isGymLeader && npcName.length() > 0) {
                                if (npcName.contains("trainer") || npcName.contains("entrenador") ||
                                        npcName.contains("youngster") || npcName.contains("lass") ||
                                        npcName.contains("hiker") || npcName.contains("rival") ||
                                        npcName.contains("rocket") || npcName.contains("grunt") ||
                                        npcName.contains("picnicker") || npcName.contains("camper") ||
                                        npcName.contains("beauty") || npcName.contains("scientist") ||
                                        npcName.contains("gentleman") || npcName.contains("school")) {
                                    isTrainerBattle = true;
                                }
                            }
                        }
                    }

                    // One flag per battle: several matching trainer losers still add only 1.
                    if (isTrainerBattle) {
                        progressData.totalTrainersDefeated++;
                        System.out.println("[CobbleVerse] 🎯 Entrenador derrotado | Total: "
                                + progressData.totalTrainersDefeated);
                    }

                    System.out.println("[CobbleVerse] 🥊 Victoria registrada | Batallas: " + progressData.totalBattleWins
                            + " | Entrenadores: " + progressData.totalTrainersDefeated
                            + " | Gimnasios: " + progressData.gymLeadersDefeated.size());

                    progressData.save();
                    checkTaskCompletion(player);
                } catch (Exception e) {
                    System.err.println("[TaskTracker] Error in BATTLE_VICTORY handler: " + e.getMessage());
                    // This handler also prints the stack trace; the other handlers log only the
                    // message.
                    e.printStackTrace();
                }
            });

            // ===== NIVELES (con tracking de nivel 100 acumulativo) =====
            CobblemonEvents.LEVEL_UP_EVENT.subscribe(event -> {
                try {
                    Pokemon pokemon = event.getPokemon();
                    int newLevel = event.getNewLevel();
                    class_3222 player = pokemon != null ? pokemon.getOwnerPlayer() : null;

                    if (pokemon == null || player == null)
                        return;
                    if (pokemon.getSpecies() == null)
                        return;

                    ProgressData progressData = ProgressData.load();
                    if (progressData == null)
                        return;

                    // A running maximum over every Pokémon handled, never lowered here. LEVEL
                    // tasks compare against it.
                    if (newLevel > progressData.maxLevelReached) {
                        progressData.maxLevelReached = newLevel;
                    }

                    // Tracking de Pokémon que llegan a nivel 100
                    if (newLevel == 100) {
                        try {
                            String speciesName = pokemon.getSpecies().getName().toLowerCase();
                            if (speciesName != null && !speciesName.isEmpty() && pokemon.getUuid() != null) {
                                // The id joins species and UUID, for example "pikachu_" followed
                                // by the UUID. The same species at level 100 twice therefore gives
                                // two ids. The count and log change only when add reports the id
                                // as new.
                                String pokemonId = speciesName + "_" + pokemon.getUuid();
                                if (progressData.level100Pokemon.add(pokemonId)) {
                                    progressData.level100Count = progressData.level100Pokemon.size();
                                    System.out.println("[CobbleVerse] 💯 Pokémon nivel 100 alcanzado | Total: "
                                            + progressData.level100Count);
                                }
                            }
                        } catch (Exception e) {
                            System.err.println("[TaskTracker] Error tracking level 100: " + e.getMessage());
                        }
                    }

                    // Saves and checks tasks even when nothing changed, as on a level-up below the
                    // current maximum.
                    progressData.save();
                    checkTaskCompletion(player);
                } catch (Exception e) {
                    System.err.println("[TaskTracker] Error in LEVEL_UP_EVENT handler: " + e.getMessage());
                }
            });

            System.out.println("[CobbleVerse] ✓ Sistema de tracking tipado registrado correctamente");
        } catch (Exception e) {
            System.err.println("[CobbleVerse] Error al registrar tracking: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Verifica si alguna tarea incompleta debe ser completada según el progreso
     * actual.
     */
    private static void checkTaskCompletion(class_3222 player) {
        // Loaded again here rather than passed in. load() takes no player argument, so the data
        // evaluated is not chosen by the player given.
        ProgressData progressData = ProgressData.load();
        List<Task> tasksCopy;

        // Only the copy is iterated, so the lock is held just while copying, and changes to TASKS
        // during the loop do not affect it.
        synchronized (TaskManager.TASKS) {
            tasksCopy = new ArrayList<>(TaskManager.TASKS);
        }

        for (Task task : tasksCopy) {
            // completed is read on the Task objects themselves. A task completed by an earlier
            // call in this loop, or elsewhere, is skipped.
            if (task.completed)
                continue;

            boolean shouldComplete = evaluateTask(task, progressData);

            if (shouldComplete) {
                // Completion and notification go to the player who triggered the event.
                TaskManager.completeAndNotify(task, player);
            }
        }
    }

    /**
     * Evalúa si una tarea debe completarse según su tipo y el progreso actual.
     */
    private static boolean evaluateTask(Task task, ProgressData progressData) {
        // Counter types complete when the counter is at least task.threshold. For example, CAPTURE
        // with threshold 10 completes on the tenth counted capture. Types without a case return
        // false.
        switch (task.type) {
            case CAPTURE:
                return progressData.totalCaptures >= task.threshold;

            case BATTLE_WIN:
                return progressData.totalBattleWins >= task.threshold;

            case BATTLE_TRAINER:
                return progressData.totalTrainersDefeated >= task.threshold;

            case EVOLUTION:
                return progressData.totalEvolutions >= task.threshold;

            case SHINY:
                return progressData.totalShinies >= task.threshold;

            case LEVEL:
                return progressData.maxLevelReached >= task.threshold;

            case LEVEL_100_COUNT:
                return progressData.level100Count >= task.threshold;

            case TYPE_SPECIFIC:
                // Meta = nombre del tipo (fire, water, psychic, etc.)
                String requiredType = task.meta.toLowerCase();
                // meta is lowercased, so "Fire" matches the "fire" stored from a captured
                // Pokémon's types.
                return progressData.typesEncountered.contains(requiredType);

            case TYPE_DIVERSITY:
                return progressData.typesEncountered.size() >= task.threshold;

            case GYM_LEADER:
                // Meta = nombre del líder (brock, misty, surge, etc)
                String leaderName = task.meta.toLowerCase();
                // Only the eight names the battle handler adds (brock, misty, surge, erika, koga,
                // sabrina, blaine, giovanni) can ever match. Any other meta never completes.
                return progressData.gymLeadersDefeated.contains(leaderName);

            // Ignores task.threshold and uses fixed goals that must all hold together. For
            // example, 500 captures with 19 shinies still returns false.
            case META:
                // Meta: todos los objetivos principales alcanzados
                return progressData.totalCaptures >= 500
                        && progressData.totalBattleWins >= 300
                        && progressData.totalEvolutions >= 100
                        && progressData.totalShinies >= 20
                        && progressData.maxLevelReached >= 100
                        && progressData.typesEncountered.size() >= 18
                        && progressData.gymLeadersDefeated.size() >= 8;

            default:
                return false;
        }
    }

    // ===== Utilidades =====

    private static class_3222 extractWinningPlayer(List<BattleActor> winners) {
        // Returns the first matching winner. An actor whose getEntity throws is skipped, and null
        // is returned when none qualifies.
        for (BattleActor actor : winners) {
            if (actor instanceof PlayerBattleActor playerActor) {
                Object entity;
                try {
                    entity = playerActor.getEntity();
                } catch (Exception e) {
                    continue;
                }
                if (entity instanceof class_3222 sp) {
                    return sp;
                }
            }
        }
        return null;
    }

    /**
     * Tries three name sources in turn, ending with the actor's toString. Every branch lowercases
     * its result, which keeps the keyword checks case-insensitive.
     */
    private static String safeActorName(BattleActor actor) {
        try {
            return actor.getName().getString().toLowerCase();
        } catch (Exception e) {
            try {
                return actor.getName().toString().toLowerCase();
            } catch (Exception ex) {
                return actor.toString().toLowerCase();
            }
        }
    }
}
