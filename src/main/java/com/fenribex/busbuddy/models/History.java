/*
 * Declares an empty public model type with no fields, constructors or methods.
 */
package com.fenribex.busbuddy.models;

public class History {
}
