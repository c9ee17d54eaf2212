/*
 * Gives each bindable property name a fixed int id, 0 for _all through 8; bindings and the
 * mapper's name lookup key on them.
 */
package co.belsano;

public class BR {
  public static final int _all = 0;

  public static final int download = 1;

  public static final int buttonStatus = 2;

  public static final int listener = 3;

  public static final int about = 4;

  public static final int availableWifi = 5;

  public static final int description = 6;

  public static final int installedApp = 7;

  public static final int reconnectInfo = 8;
}
