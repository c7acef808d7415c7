/*
 * Declares no fields or methods of its own.
 */
package com.vallenor.library.model;

public class BasicClickTarget {
}
