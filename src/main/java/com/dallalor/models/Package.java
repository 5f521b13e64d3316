/*
 * Immutable pair of a title and an amount, both kept as text.
 */
package com.dallalor.models;

public class Package {
	private final String title, amount;

	public Package(String title, String amount) {
		this.title = title;
		this.amount = amount;
	}

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}
}
