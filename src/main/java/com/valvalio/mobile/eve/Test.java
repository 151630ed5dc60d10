/*
 * Declares an empty public class with no members.
 */
package com.valvalio.mobile.eve;

public class Test {
	
}
