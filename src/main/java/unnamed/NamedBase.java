package unnamed;

/**
 * Common base of the application's part types (action sources, tool bar providers, project
 * listeners and named items). It declares no members of its own; the sub-interfaces add what
 * each kind of part offers.
 */
public interface NamedBase {
}
