/*
 * Package-level SQL fragments with a leading space or separator, meant for concatenation.
 */
package co.belsano.player.legacy.persistence;

public class DaBase {

    final static String ORDER_ASC = " ASC";
    final static String ORDER_DESC = " DESC";
    final static String COMMA_SEP = ", ";
    final static String INTEGER_TYPE = " INTEGER";
    final static String TEXT_TYPE = " TEXT";

    public DaBase() {
    }
}
