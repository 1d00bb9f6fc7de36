/*
 * Declares an empty class with no fields or methods.
 */
package com.talneria.model;

public class ScheduleDateTimeModel{
}
