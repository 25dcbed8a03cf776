package app.view;

/**
 * The data that a Scene shows.
 */
public interface Model {
}
