/*
 * Declares an empty model type with no fields or methods.
 */
package it.evnebex.lemconfig.model;

public class Output {

}
