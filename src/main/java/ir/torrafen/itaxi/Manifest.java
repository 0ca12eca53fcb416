/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package ir.torrafen.itaxi;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ir.torrafen.itaxi.permission.C2D_MESSAGE";
  }
}
