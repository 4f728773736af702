/*
 * Keeps one process-wide list of 195 progression tasks, rebuilt each time from a fixed table in
 * code, and stores it as JSON in the current world's data folder. setWorldPath points the task
 * file and ProgressData at a world; load then regenerates the table, copies saved completion flags
 * onto it by task id, and writes the whole list back. save rewrites the file on demand.
 * completeTask and completeAndNotify set a task's flag; the latter also saves at once and, when
 * given a player, sends feedback plus an extra notice at every tenth completion or when all tasks
 * are done. Everything is static, so TASKS and the chosen file path are shared by every caller.
 */
package pellania.VerseProgress;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class TaskManager {

    /**
     * Per-world task file. It stays null until setWorldPath gets past its path resolution, and
     * until then getConfigPath falls back to the global config directory. Only setWorldPath
     * assigns it and nothing resets it, so it keeps pointing at the last world that was set.
     */
    private static Path currentWorldConfig = null;
    /**
     * Public and mutable. load, save, setWorldPath and the milestone count all lock on this list
     * itself, so other code that iterates or edits it should take the same lock. After load, index
     * i holds the task with id i+1 because generation appends in id order.
     */
    public static final List<Task> TASKS = new ArrayList<>();
    /**
     * One Gson instance is reused by load and save. Gson maps Task fields by their names, so
     * renaming a Task field changes the JSON keys, and files written before the rename no longer
     * match on load.
     */
    private static final Gson GSON = new Gson();

    /**
     * Must run before load for the world's own file to be used. It only chooses paths; it never
     * reads tasks from disk.
     */
    public static void setWorldPath(MinecraftServer server) {
        // A null server leaves both the task path and the ProgressData path as they were.
        if (server == null) {
            System.err.println("[CobbleVerse] Error: servidor es null en setWorldPath");
            return;
        }

        try {
            // Obtener la ruta del mundo
            Path worldDir = server.method_27050(class_5218.field_24188);
            Path dataDir = worldDir.resolve("data");

            // Archivos específicos por mundo
            currentWorldConfig = dataDir.resolve("cobbleverseprogress_tasks.json");
            // The progress file sits beside the task file in the same data folder.
            Path progressDataPath = dataDir.resolve("cobbleverseprogress_progress.json");

            // Configurar ProgressData para usar el path específico del mundo
            ProgressData.setPath(progressDataPath);

            // Si ya hay tareas cargadas, no se regenera nada
            if (currentWorldConfig != null && !TASKS.isEmpty()) {
                // currentWorldConfig was assigned just above, so whether this returns depends only
                // on TASKS being non-empty. ProgressData has already been repointed at this point,
                // but the tasks from before are kept until load runs.
                System.out.println("[CobbleVerse] Mundo ya cargado, saltando regeneración");
                return;
            }

            // Limpiar las tareas para el mundo nuevo
            synchronized (TASKS) {
                TASKS.clear();
            }

            System.out.println("[CobbleVerse] Archivo de tareas: " + currentWorldConfig);
            System.out.println("[CobbleVerse] Archivo de progreso: " + progressDataPath);

        } catch (Exception e) {
            // The failure is logged and swallowed, so callers get no signal and the paths from
            // before stay in effect.
            System.err.println("[CobbleVerse] Error configurando rutas del mundo: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Obtener path actual (con fallback)
    private static Path getConfigPath() {
        // Resolved again on every call, so load and save follow whichever world setWorldPath chose
        // last.
        if (currentWorldConfig != null) {
            return currentWorldConfig;
        }
        // Fallback used before any world is set: the same file name in the loader's config
        // directory, shared across worlds.
        return FabricLoader.getInstance()
            .getConfigDir()
            .resolve("cobbleverseprogress_tasks.json");
    }

    /**
     * Appends the fixed table only when TASKS is empty, so a second call adds nothing. It takes no
     * lock itself; load holds the TASKS lock around its call.
     */
    public static void generateDefaultTasks() {
        if (!TASKS.isEmpty()) return;

        // Ids come from call order, because each addTask consumes the next number. Inserting,
        // removing or reordering a line renumbers every later task and shifts its translation key.
        // It also makes saved completion flags attach to different tasks on the next load.
        int taskId = 1;

        // 🌿 EARLY GAME - Primeros pasos
        addTask(taskId++, TaskType.CAPTURE, 1, "");          // 001
        addTask(taskId++, TaskType.LEVEL, 5, "");           // 002
        addTask(taskId++, TaskType.BATTLE_WIN, 1, "");      // 003
        addTask(taskId++, TaskType.CAPTURE, 3, "");         // 004
        // For TYPE_SPECIFIC entries the last argument names a type and the threshold is 1.
        // Count-based entries pass an empty string.
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "fire"); // 005
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "water"); // 006
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "grass"); // 007
        addTask(taskId++, TaskType.BATTLE_WIN, 3, "");      // 008
        addTask(taskId++, TaskType.CAPTURE, 5, "");         // 009
        addTask(taskId++, TaskType.LEVEL, 10, "");          // 010

        addTask(taskId++, TaskType.EVOLUTION, 1, "");       // 011
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "electric"); // 012
        addTask(taskId++, TaskType.CAPTURE, 10, "");        // 013
        addTask(taskId++, TaskType.BATTLE_WIN, 5, "");      // 014
        addTask(taskId++, TaskType.TYPE_DIVERSITY, 5, "");  // 015
        addTask(taskId++, TaskType.LEVEL, 15, "");          // 016
        addTask(taskId++, TaskType.CAPTURE, 15, "");        // 017
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "normal"); // 018
        addTask(taskId++, TaskType.EVOLUTION, 2, "");       // 019
        addTask(taskId++, TaskType.BATTLE_WIN, 10, "");     // 020

        // 🎯 MID GAME - Crecimiento intermedio
        addTask(taskId++, TaskType.CAPTURE, 20, "");        // 021
        addTask(taskId++, TaskType.LEVEL, 20, "");          // 022
        addTask(taskId++, TaskType.SHINY, 1, "");           // 023
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "ice"); // 024
        addTask(taskId++, TaskType.CAPTURE, 25, "");        // 025
        addTask(taskId++, TaskType.BATTLE_WIN, 15, "");     // 026
        addTask(taskId++, TaskType.EVOLUTION, 3, "");       // 027
        addTask(taskId++, TaskType.LEVEL, 25, "");          // 028
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "fighting"); // 029
        addTask(taskId++, TaskType.CAPTURE, 30, "");        // 030

        addTask(taskId++, TaskType.TYPE_DIVERSITY, 8, "");  // 031
        addTask(taskId++, TaskType.BATTLE_WIN, 20, "");     // 032
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "poison"); // 033
        addTask(taskId++, TaskType.LEVEL, 30, "");          // 034
        addTask(taskId++, TaskType.CAPTURE, 35, "");        // 035
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "ground"); // 036
        addTask(taskId++, TaskType.BATTLE_WIN, 25, "");     // 037
        addTask(taskId++, TaskType.CAPTURE, 40, "");        // 038
        addTask(taskId++, TaskType.EVOLUTION, 4, "");       // 039
        addTask(taskId++, TaskType.LEVEL, 35, "");          // 040

        // 💪 MID-LATE GAME - Desarrollo avanzado
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "flying"); // 041
        addTask(taskId++, TaskType.CAPTURE, 45, "");        // 042
        addTask(taskId++, TaskType.BATTLE_WIN, 30, "");     // 043
        addTask(taskId++, TaskType.SHINY, 2, "");           // 044
        addTask(taskId++, TaskType.CAPTURE, 50, "");        // 045
        addTask(taskId++, TaskType.LEVEL, 40, "");          // 046
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "psychic"); // 047
        addTask(taskId++, TaskType.EVOLUTION, 5, "");       // 048
        addTask(taskId++, TaskType.BATTLE_TRAINER, 5, ""); // 049
        addTask(taskId++, TaskType.TYPE_DIVERSITY, 10, ""); // 050

        addTask(taskId++, TaskType.BATTLE_WIN, 40, "");     // 051
        addTask(taskId++, TaskType.CAPTURE, 55, "");        // 052
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "bug"); // 053
        addTask(taskId++, TaskType.LEVEL, 45, "");          // 054
        addTask(taskId++, TaskType.CAPTURE, 60, "");        // 055
        addTask(taskId++, TaskType.BATTLE_WIN, 50, "");     // 056
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "rock"); // 057
        addTask(taskId++, TaskType.CAPTURE, 65, "");        // 058
        addTask(taskId++, TaskType.LEVEL, 50, "");          // 059
        addTask(taskId++, TaskType.EVOLUTION, 6, "");       // 060

        // 🏆 LATE GAME - Objetivos avanzados
        addTask(taskId++, TaskType.SHINY, 3, "");           // 061
        addTask(taskId++, TaskType.BATTLE_TRAINER, 10, ""); // 062
        addTask(taskId++, TaskType.CAPTURE, 70, "");        // 063
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "ghost"); // 064
        addTask(taskId++, TaskType.BATTLE_WIN, 55, "");     // 065
        addTask(taskId++, TaskType.CAPTURE, 75, "");        // 066
        addTask(taskId++, TaskType.LEVEL, 60, "");          // 067
        addTask(taskId++, TaskType.TYPE_DIVERSITY, 12, ""); // 068
        addTask(taskId++, TaskType.CAPTURE, 80, "");        // 069
        addTask(taskId++, TaskType.EVOLUTION, 7, "");       // 070

        // 🎖️ END GAME - Preparación líderes/legendarios
        addTask(taskId++, TaskType.GYM_LEADER, 1, "brock");              // 071 líder inicial
        addTask(taskId++, TaskType.BATTLE_WIN, 65, "");     // 072
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "dragon"); // 073
        addTask(taskId++, TaskType.CAPTURE, 90, "");        // 074
        addTask(taskId++, TaskType.LEVEL, 75, "");          // 075
        addTask(taskId++, TaskType.SHINY, 4, "");           // 076
        // GYM_LEADER entries carry a name as meta and use a threshold of 1.
        addTask(taskId++, TaskType.GYM_LEADER, 1, "misty"); // 077
        addTask(taskId++, TaskType.BATTLE_WIN, 75, "");     // 078
        addTask(taskId++, TaskType.CAPTURE, 100, "");       // 079
        addTask(taskId++, TaskType.EVOLUTION, 8, "");       // 080

        // 🌟 AVANZADAS Y LARGO PLAZO
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "dark"); // 081
        addTask(taskId++, TaskType.LEVEL_100_COUNT, 1, "");               // 082 primer Pokémon Nv.100
        addTask(taskId++, TaskType.BATTLE_TRAINER, 20, "");             // 083
        addTask(taskId++, TaskType.TYPE_DIVERSITY, 15, "");             // 084
        addTask(taskId++, TaskType.BATTLE_WIN, 80, "");     // 085
        addTask(taskId++, TaskType.CAPTURE, 110, "");       // 086
        addTask(taskId++, TaskType.GYM_LEADER, 1, "surge"); // 087
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "steel"); // 088
        addTask(taskId++, TaskType.CAPTURE, 120, "");       // 089

        // 🔥 TAREAS ELITE - Solo completionistas
        addTask(taskId++, TaskType.EVOLUTION, 10, "");      // 090
        addTask(taskId++, TaskType.BATTLE_WIN, 90, "");     // 091
        addTask(taskId++, TaskType.SHINY, 5, "");           // 092
        addTask(taskId++, TaskType.TYPE_SPECIFIC, 1, "fairy"); // 093
        addTask(taskId++, TaskType.CAPTURE, 130, "");       // 094
        addTask(taskId++, TaskType.GYM_LEADER, 1, "erika"); // 095
        addTask(taskId++, TaskType.LEVEL_100_COUNT, 2, "");              // 096
        addTask(taskId++, TaskType.BATTLE_WIN, 100, "");    // 097
        addTask(taskId++, TaskType.BATTLE_TRAINER, 30, ""); // 098
        addTask(taskId++, TaskType.CAPTURE, 140, "");       // 099

        // EXTRAS ÉPICOS
        addTask(taskId++, TaskType.EVOLUTION, 12, "");      // 100
        addTask(taskId++, TaskType.TYPE_DIVERSITY, 18, ""); // 101
        addTask(taskId++, TaskType.CAPTURE, 150, "");       // 102
        addTask(taskId++, TaskType.BATTLE_WIN, 110, "");    // 103
        addTask(taskId++, TaskType.GYM_LEADER, 1, "koga");  // 104
        addTask(taskId++, TaskType.CAPTURE, 160, "");       // 105
        addTask(taskId++, TaskType.LEVEL_100_COUNT, 3, "");              // 106
        addTask(taskId++, TaskType.BATTLE_WIN, 120, "");    // 107
        addTask(taskId++, TaskType.EVOLUTION, 15, "");      // 108
        addTask(taskId++, TaskType.SHINY, 10, "");          // 109

        // TAREAS MASTER
        addTask(taskId++, TaskType.CAPTURE, 170, "");       // 110
        addTask(taskId++, TaskType.GYM_LEADER, 1, "sabrina"); // 111
        addTask(taskId++, TaskType.BATTLE_TRAINER, 40, ""); // 112
        addTask(taskId++, TaskType.BATTLE_WIN, 130, "");    // 113
        addTask(taskId++, TaskType.CAPTURE, 180, "");       // 114
        addTask(taskId++, TaskType.LEVEL_100_COUNT, 4, "");              // 115
        addTask(taskId++, TaskType.EVOLUTION, 18, "");      // 116
        addTask(taskId++, TaskType.CAPTURE, 190, "");       // 117
        addTask(taskId++, TaskType.BATTLE_WIN, 140, "");    // 118
        addTask(taskId++, TaskType.GYM_LEADER, 1, "blaine"); // 119

        // TAREAS FINALES ÉPICAS
        addTask(taskId++, TaskType.CAPTURE, 200, "");       // 120
        addTask(taskId++, TaskType.BATTLE_TRAINER, 50, ""); // 121
        addTask(taskId++, TaskType.LEVEL_100_COUNT, 5, "");              // 122
        addTask(taskId++, TaskType.BATTLE_WIN, 150, "");    // 123
        addTask(taskId++, TaskType.SHINY, 15, "");          // 124
        addTask(taskId++, TaskType.EVOLUTION, 20, "");      // 125
        addTask(taskId++, TaskType.CAPTURE, 210, "");       // 126
        addTask(taskId++, TaskType.LEVEL_100_COUNT, 6, "");             // 127
        addTask(taskId++, TaskType.GYM_LEADER, 1, "giovanni"); // 128
        addTask(taskId++, TaskType.BATTLE_WIN, 160, "");    // 129

        // MEGA TAREAS DE PRESTIGIOSO
        addTask(taskId++, TaskType.CAPTURE, 220, "");       // 130
        addTask(taskId++, TaskType.BATTLE_TRAINER, 75, ""); // 131
        addTask(taskId++, TaskType.EVOLUTION, 22, "");      // 132
        addTask(taskId++, TaskType.BATTLE_WIN, 170, "");    // 133
        addTask(taskId++, TaskType.CAPTURE, 230, "");       // 134
        addTask(taskId++, TaskType.LEVEL_100_COUNT, 8, "");              // 135
        addTask(taskId++, TaskType.SHINY, 20, "");          // 136
        addTask(taskId++, TaskType.BATTLE_WIN, 180, "");    // 137
        addTask(taskId++, TaskType.CAPTURE, 240, "");       // 138
        addTask(taskId++, TaskType.EVOLUTION, 25, "");      // 139

        // TAREAS FINALÍSIMAS
        addTask(taskId++, TaskType.BATTLE_TRAINER, 100, ""); // 140
        addTask(taskId++, TaskType.BATTLE_WIN, 190, "");    // 141
        addTask(taskId++, TaskType.CAPTURE, 250, "");       // 142
        addTask(taskId++, TaskType.LEVEL_100_COUNT, 10, "");             // 143
        addTask(taskId++, TaskType.EVOLUTION, 30, "");      // 144
        addTask(taskId++, TaskType.BATTLE_WIN, 200, "");    // 145
        addTask(taskId++, TaskType.CAPTURE, 260, "");       // 146
        addTask(taskId++, TaskType.SHINY, 25, "");          // 147
        addTask(taskId++, TaskType.BATTLE_TRAINER, 125, ""); // 148
        addTask(taskId++, TaskType.BATTLE_WIN, 210, "");    // 149

        // TAREAS ÚLTIMAS DE COMPLETADOR
        addTask(taskId++, TaskType.CAPTURE, 270, "");       // 150
        addTask(taskId++, TaskType.EVOLUTION, 35, "");      // 151
        addTask(taskId++, TaskType.LEVEL_100_COUNT, 12, "");             // 152
        addTask(taskId++, TaskType.BATTLE_WIN, 220, "");    // 153
        addTask(taskId++, TaskType.CAPTURE, 280, "");       // 154
        addTask(taskId++, TaskType.BATTLE_TRAINER, 150, ""); // 155
        addTask(taskId++, TaskType.SHINY, 30, "");          // 156
        addTask(taskId++, TaskType.BATTLE_WIN, 230, "");    // 157
        addTask(taskId++, TaskType.CAPTURE, 290, "");       // 158
        addTask(taskId++, TaskType.EVOLUTION, 40, "");      // 159

        // OBJETIVOS SUPREMOS - Solo completionistas obsessivos
        addTask(taskId++, TaskType.BATTLE_WIN, 240, "");    // 160
        addTask(taskId++, TaskType.CAPTURE, 300, "");       // 161
        addTask(taskId++, TaskType.BATTLE_TRAINER, 175, ""); // 162
        addTask(taskId++, TaskType.LEVEL_100_COUNT, 15, "");             // 163
        addTask(taskId++, TaskType.BATTLE_WIN, 250, "");    // 164
        addTask(taskId++, TaskType.EVOLUTION, 45, "");      // 165
        addTask(taskId++, TaskType.CAPTURE, 350, "");       // 166
        addTask(taskId++, TaskType.BATTLE_WIN, 260, "");    // 167
        addTask(taskId++, TaskType.BATTLE_TRAINER, 200, ""); // 168
        addTask(taskId++, TaskType.SHINY, 40, "");          // 169

        // ÉPICOS ETERNOS
        addTask(taskId++, TaskType.CAPTURE, 400, "");       // 170
        addTask(taskId++, TaskType.EVOLUTION, 50, "");      // 171
        addTask(taskId++, TaskType.BATTLE_WIN, 270, "");    // 172
        addTask(taskId++, TaskType.CAPTURE, 450, "");       // 173
        addTask(taskId++, TaskType.BATTLE_TRAINER, 250, ""); // 174
        addTask(taskId++, TaskType.BATTLE_WIN, 280, "");    // 175
        addTask(taskId++, TaskType.CAPTURE, 500, "");       // 176
        addTask(taskId++, TaskType.EVOLUTION, 60, "");      // 177
        addTask(taskId++, TaskType.BATTLE_WIN, 290, "");    // 178
        addTask(taskId++, TaskType.CAPTURE, 600, "");       // 179

        // FINAL GAME - Casi imposibles
        addTask(taskId++, TaskType.BATTLE_TRAINER, 300, ""); // 180
        addTask(taskId++, TaskType.BATTLE_WIN, 300, "");    // 181
        addTask(taskId++, TaskType.EVOLUTION, 75, "");      // 182
        addTask(taskId++, TaskType.CAPTURE, 700, "");       // 183
        addTask(taskId++, TaskType.BATTLE_TRAINER, 350, ""); // 184
        addTask(taskId++, TaskType.CAPTURE, 800, "");       // 185
        addTask(taskId++, TaskType.BATTLE_WIN, 350, "");    // 186
        addTask(taskId++, TaskType.EVOLUTION, 100, "");     // 187
        addTask(taskId++, TaskType.BATTLE_TRAINER, 400, ""); // 188
        addTask(taskId++, TaskType.CAPTURE, 900, "");       // 189

        // EL FINAL - MEGA ÉPICO
        addTask(taskId++, TaskType.BATTLE_WIN, 400, "");    // 190
        addTask(taskId++, TaskType.BATTLE_TRAINER, 500, ""); // 191
        addTask(taskId++, TaskType.CAPTURE, 1000, "");      // 192
        addTask(taskId++, TaskType.BATTLE_WIN, 500, "");    // 193
        addTask(taskId++, TaskType.EVOLUTION, 150, "");     // 194
        // This is the last entry: id 195, group (195-1)/10+1 = 20. It is the only META entry and
        // the only one with meta "master".
        addTask(taskId++, TaskType.META, 1, "master");      // 195 -  META
        
        // This line is reached only after a full generation from an empty list, so it reports 195.
        System.out.println("[CobbleVerse] ✓ Generadas " + TASKS.size() + " tareas en orden progresivo");
    }

    // Helper centralizado para crear tareas con IDs secuenciales y ordenadas
    private static void addTask(int id, TaskType type, int threshold, String meta) {
        // Zero-padded to three digits: id 7 gives "task.cobbleverseprogress.007" and id 195 gives
        // "task.cobbleverseprogress.195".
        String translationKey = "task.cobbleverseprogress." + String.format("%03d", id);
        // The third argument groups ids into blocks of ten by integer division: ids 1 to 10 give
        // 1, id 11 gives 2, and id 195 gives 20. The id string uses the same padding, for example
        // "task_007", and it is the key load matches saved entries on.
        TASKS.add(new Task(String.format("task_%03d", id), translationKey, ((id-1) / 10) + 1, type, threshold, meta));
    }

    /**
     * Rebuilds TASKS from the code table and then overlays saved completion flags. Types,
     * thresholds and meta stored in the file are ignored, so edits to the table take effect in
     * existing worlds while progress carries over by id.
     */
    public static void load() {
        // Captured once, before the lock; save resolves the path again on its own when it runs.
        Path config = getConfigPath();

        System.out.println("[CobbleVerse] Generando tareas ordenadas progresivamente...");

        synchronized (TASKS) {
            // Clearing first makes generateDefaultTasks pass its empty-list guard, so every load
            // regenerates the full table.
            TASKS.clear();
            generateDefaultTasks();

            // Recuperar las tareas ya completadas en este mundo
            if (Files.exists(config)) {
                try {
                    // Each saved entry is compared with every generated task by id. Saved ids
                    // missing from the table are dropped, and tasks absent from the file keep
                    // their freshly generated state. An empty file makes Gson return null, and the
                    // for-each then throws, so an empty file is handled like a corrupt one.
                    for (Task saved : GSON.fromJson(Files.readString(config), Task[].class)) {
                        for (Task task : TASKS) {
                            if (task.id.equals(saved.id)) task.completed = saved.completed;
                        }
                    }
                } catch (Exception e) {
                    // Any flags copied before the failure stay. The rest of the list keeps its
                    // generated state and is written over the file by save below.
                    System.out.println("[CobbleVerse] Error leyendo tareas: " + e.getMessage());

                    // Hacer backup del archivo corrupto antes de sobrescribirlo
                    try {
                        // The backup name is the original name plus ".corrupted." and the current
                        // millisecond count, for example
                        // cobbleverseprogress_tasks.json.corrupted.123456, so repeated failures
                        // normally produce distinct backups.
                        Path backup = config.resolveSibling(config.getFileName() + ".corrupted." + System.currentTimeMillis());
                        // Files.copy without options fails if the target already exists. That and
                        // any other copy error is ignored, and the original file is still
                        // overwritten by save below.
                        Files.copy(config, backup);
                        System.out.println("[CobbleVerse] Backup creado: " + backup);
                    } catch (Exception ignored) {}
                }
            }
        }

        // Guardar las tareas generadas
        try {
            // Runs outside the TASKS lock because save takes the lock itself. It always writes, so
            // a world with no file gets one on its first load.
            save();
            // Logs the path captured at the start, which can differ from the one save wrote to if
            // the world path changed in between.
            System.out.println("[CobbleVerse] ✓ " + TASKS.size() + " tareas generadas para: " + config);
        } catch (Exception e) {
            System.out.println("[CobbleVerse] Error guardando tareas: " + e.getMessage());
        }
    }

    /**
     * Serializes every Task in full, not just the completion flags, and replaces the whole file
     * content.
     */
    public static void save() {
        try {
            Path config = getConfigPath();
            // Holding the lock across both serialization and write keeps concurrent saves from
            // interleaving. It also stops the list from changing mid-serialization for any code
            // that locks TASKS too.
            synchronized (TASKS) {
                String json = GSON.toJson(TASKS);
                // Creates the world's data folder on the first save if it is missing.
                Files.createDirectories(config.getParent());
                Files.writeString(config, json);
            }
        } catch (IOException e) {
            // Only IOException is caught, and it is only printed, so a failed write leaves memory
            // ahead of the file. Runtime exceptions reach the caller.
            e.printStackTrace();
        }
    }

    // MÉTODOS ÚTILES PARA COMPLETAR TAREAS

    /**
     * Completa una tarea y la marca como completada
     * @param task La tarea a completar
     * @param silent Si true, no guarda automáticamente (útil para operaciones batch)
     */
    public static void completeTask(Task task, boolean silent) {
        // Unlike completeAndNotify, the check and the set here run without a lock, and task must
        // be non-null. With silent true the caller must call save later; otherwise the next load
        // rebuilds the list from the file and the flag is gone.
        if (task.completed) return; // Ya completada

        task.setCompleted(true);

        if (!silent) {
            save();
        }
    }

    /**
     * Completa una tarea y notifica al jugador con mensaje especial
     * @param task La tarea completada
     * @param player El jugador que la completó
     */
    public static void completeAndNotify(Task task, class_3222 player) {
        // Fast path without a lock for null or already completed tasks; the check is repeated
        // under the task's lock below.
        if (task == null || task.completed) return;

        // Sincronización para evitar race conditions
        synchronized(task) {
            // Checking again after taking the lock means that, of two threads racing on the same
            // task, only the one that sets the flag goes on to save and notify.
            if (task.completed) return;

            task.setCompleted(true);
        }

        // Saved outside the per-task lock, since save serializes under the TASKS lock. The flag is
        // stored even when player is null or the notification later fails.
        save(); // Guardar inmediatamente

        // Sonido de LOGRO para el jugador
        if (player != null) {
            // Everything in this block runs after the flag has been set and saved, so an error
            // here never undoes the completion.
            try {
                // Sonido de logro
                player.method_17356(
                    class_3417.field_14709,
                    class_3419.field_15248,
                    0.8f,  // Volumen
                    1.3f   // Pitch alto
                );

                // Mensaje especial de logro
                class_2561 message = class_2561.method_43470("✓ ")
                    .method_27694(style -> style.method_36139(0x4CAF50))
                    .method_10852(class_2561.method_43471("message.cobbleverseprogress.task_completed")
                        .method_27694(style -> style.method_36139(0xFFD700).method_10982(true)))
                    .method_10852(class_2561.method_43471(task.translationKey)
                        .method_27694(style -> style.method_36139(0xFFFFFF)));

                // If the sound call above or this send throws, the remaining feedback is skipped
                // and the error is only logged.
                player.method_7353(message, false);

                // Aviso especial por hitos
                long completed;
                synchronized (TASKS) {  // Sincronización para acceso thread-safe
                    // Counts every completed task in the list, including ones finished through
                    // completeTask. It is the overall total, not the number of calls to this
                    // method.
                    completed = TASKS.stream().filter(t -> t.completed).count();
                }

                // For example, 20 completed gives 20 % 10 == 0 and triggers the notice. 195 of 195
                // triggers through the size check even though 195 % 10 == 5. If silent completions
                // move the total from 19 to 21 between calls, the notice for 20 is never shown.
                if (completed % 10 == 0 || completed == TASKS.size()) {
                    // Mensaje cada 10 tareas o al completar todas
                    class_2561 specialMsg = class_2561.method_43471("message.cobbleverseprogress.achievement_unlocked")
                        .method_27694(style -> style.method_36139(0xFFD700).method_10982(true));
                    player.method_7353(specialMsg, true); // En la barra de acción

                    // Sonido especial
                    player.method_17356(
                        class_3417.field_15195,
                        class_3419.field_15248,
                        1.0f,
                        1.0f
                    );
                }
            } catch (Exception e) {
                // Only logged; the task stays completed and saved.
                System.err.println("[CobbleVerse] Error notificando completado: " + e.getMessage());
            }
        }
    }

}
