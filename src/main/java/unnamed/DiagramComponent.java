package unnamed;

/**
 * A component that shows a diagram, such as a diagram editor (DiagramView), as the print setup
 * takes it when it locks or marks what is shown while a diagram is printed.
 */
public interface DiagramComponent {
}
