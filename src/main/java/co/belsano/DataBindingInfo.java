/*
 * Declares an empty class with no fields, methods or state.
 */
package co.belsano;

public class DataBindingInfo {
}
