package unnamed;

/**
 * Marker interface that declares no members beyond those of NamedBase.
 */
public interface ProjectListener extends NamedBase {
 }
