/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalvotra.hadeeth100;

public class AWSProvider {
}
