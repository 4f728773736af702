package pellania.VerseProgress;

/**
 * Tipos soportados actualmente con tracking funcional:
 * - CAPTURE / EVOLUTION / SHINY / LEVEL (básicos)
 * - BATTLE_WIN (victorias totales)
 * - BATTLE_TRAINER (victorias vs entrenadores NPC)
 * - LEVEL_100_COUNT (cantidad de Pokémon distintos a nivel 100)
 * - TYPE_SPECIFIC (obtener 1 de tipo específico: fire, water, etc.)
 * - TYPE_DIVERSITY (obtener X tipos diferentes)
 * - GYM_LEADER (derrotar líder de gimnasio específico)
 * - META (combinación de múltiples objetivos)
 */
public enum TaskType {
    CAPTURE,
    BATTLE_WIN,
    /**
     * Counted at most once per battle, and only when an NPC loser's name matches a trainer
     * keyword.
     */
    BATTLE_TRAINER,
    EVOLUTION,
    SHINY,
    LEVEL,
    LEVEL_100_COUNT, // n Pokémon distintos a nivel 100
    TYPE_SPECIFIC, // Obtener 1 de tipo específico
    TYPE_DIVERSITY, // Obtener x tipos diferentes
    GYM_LEADER, // Derrotar líder de gimnasio específico
    /**
     * Ignores threshold; it checks fixed targets across all counters.
     */
    META
}
