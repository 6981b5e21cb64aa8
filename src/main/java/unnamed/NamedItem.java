/*
 * Extends NamedBase with a getter and setter for a string name.
 */
package unnamed;

public interface NamedItem extends NamedBase {
  public abstract void setName(String s);
  public abstract String getName();
}
