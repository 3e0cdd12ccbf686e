/*
 * One-method contract for mapping a From value to a To value.
 */
package aero.followme.controller;

public interface Converter<From, To> {

  To convert(From from);

}
