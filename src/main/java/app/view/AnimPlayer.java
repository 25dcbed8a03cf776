package app.view;

/**
 * A listener that a Scene keeps.
 */
public interface AnimPlayer {
}
