/*
 * Holds one set of progress counters and string sets and stores it as JSON through Gson, at a
 * single path that every instance shares. Until setPath is called, load returns an empty object
 * and save does nothing. load never throws: a missing, blank or unreadable file, or a parse that
 * returns null, yields a fresh object. A file whose read or parse fails is first copied to a
 * timestamped backup.
 */
package pellania.VerseProgress;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class ProgressData {

    /**
     * Stays false in a new object, including every fallback that load returns, and that is what
     * sends ProgressSync into its full first scan.
     */
    public boolean initialSyncCompleted = false;

    public int totalCaptures = 0;
    public int totalBattleWins = 0;
    public int totalTrainersDefeated = 0;
    public int totalEvolutions = 0;
    public int totalShinies = 0;
    public int maxLevelReached = 0;

    public int level100Count = 0;
    public Set<String> level100Pokemon = new HashSet<>();  // "speciesName_UUID"

    public Set<String> typesEncountered = new HashSet<>();
    public Set<String> evolvedSpecies = new HashSet<>();
    public Set<String> shinyCaught = new HashSet<>();
    public Set<String> gymLeadersDefeated = new HashSet<>();

    private static final Gson GSON = new Gson();
    private static Path savePath;

    public static void setPath(Path path) {
        savePath = path;
    }

    public static ProgressData load() {
        if (savePath != null && Files.exists(savePath)) {
            try {
                String json = Files.readString(savePath);

                // Verificar que el JSON no esté vacío
                if (json == null || json.trim().isEmpty()) {
                    return new ProgressData();
                }

                ProgressData data = GSON.fromJson(json, ProgressData.class);

                // Any set the parse left null is replaced with an empty one, so callers can add to
                // the sets without checking them first.
                if (data != null) {
                    // Asegurar que todos los Sets estén inicializados
                    if (data.typesEncountered == null) data.typesEncountered = new HashSet<>();
                    if (data.evolvedSpecies == null) data.evolvedSpecies = new HashSet<>();
                    if (data.shinyCaught == null) data.shinyCaught = new HashSet<>();
                    if (data.gymLeadersDefeated == null) data.gymLeadersDefeated = new HashSet<>();
                    if (data.level100Pokemon == null) {
                        data.level100Pokemon = new HashSet<>();
                    }

                    return data;
                }

                return new ProgressData();

            } catch (Exception e) {
                System.err.println("[CobbleVerse] Error loading progress data: " + e.getMessage());
                e.printStackTrace();

                // Hacer backup del archivo corrupto
                try {
                    if (Files.exists(savePath)) {
                        // The backup sits beside the file with ".corrupted." and the current
                        // milliseconds appended. Copying leaves the bad file in place, so each
                        // later load that fails again makes another backup.
                        Path backup = savePath.resolveSibling(savePath.getFileName() + ".corrupted." + System.currentTimeMillis());
                        Files.copy(savePath, backup);
                        System.err.println("[CobbleVerse] Backup creado: " + backup);
                    }
                } catch (Exception ignored) {}

                return new ProgressData();
            }
        }
        return new ProgressData();
    }

    public void save() {
        if (savePath == null) {
            return;
        }

        // createDirectories succeeds when the folder already exists. Only IOException is caught,
        // so a failed write is only logged and the object in memory keeps its values.
        try {
            // Asegurar que el directorio exista
            Files.createDirectories(savePath.getParent());

            String json = GSON.toJson(this);
            Files.writeString(savePath, json);

        } catch (IOException e) {
            System.err.println("[CobbleVerse] Error saving progress data: " + e.getMessage());
        }
    }
}
