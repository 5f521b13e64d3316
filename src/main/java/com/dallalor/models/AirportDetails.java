/*
 * Immutable airport record of id, name and zip code; only the zip code is read back.
 */
package com.dallalor.models;

public class AirportDetails {
	private final String id, name, zipcode;

	public AirportDetails(String id, String name, String zipcode) {
		this.id = id;
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getZipcode() {
		return zipcode;
	}
}
