/*
 * Declares an empty public class in the com.minolio package, with no members.
 */
package com.minolio;

public class SdkHolder {
}
