/*
 * Stand-in for Google+ sign-in: the signed-in person.
 */
package com.google.android.gms.plus.model.people;

public class Person {

	private String displayName;

	public Person(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
