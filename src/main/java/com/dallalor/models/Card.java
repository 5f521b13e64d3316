/*
 * Immutable payment card built by ParseContent.parseCards from id and last_four.
 */
package com.dallalor.models;

public class Card {
	private final String id, last_four;

	public Card(String id, String last_four) {
		this.id = id;
		this.last_four = last_four;
	}
}
