/*
 * Holds a user's name, contact, address and company details, stored by OrmLite in the Profile
 * table, filled from JSON by Jackson and passed between components as a Parcelable. Most fields
 * map to one JSON key each. The four address fields come instead from a nested "address" object,
 * which AddressDeserializer reads into a temporary Address and setAddress copies over. The has
 * methods test for content so callers can leave out empty sections, and the Parcel constructor and
 * writeToParcel share one field order after the superclass part.
 */
package com.melvatro.android.melvatro.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.AbstractDataObject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;

import se.sylemex.foundation.util.APParcelUtilities;
import se.sylemex.foundation.util.APStringUtilities;

/**
 * Unknown JSON keys are skipped, so extra keys in the response do not break deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "Profile")
public class Profile extends AbstractDataObject {

	@JsonProperty("first_name")
	@DatabaseField
	private String firstName;

	@JsonProperty("last_name")
	@DatabaseField
	private String lastName;

	@DatabaseField
	private String email;

	@JsonProperty("mobile_phone_number")
	@DatabaseField
	private String mobilePhoneNumber;

	@JsonProperty("other_phone_numbers")
	@DatabaseField
	private String otherPhoneNumbers;

	/**
	 * street, secondStreet, zipCode and city carry no JSON key of their own here; setAddress fills
	 * them from the nested address object.
	 */
	@DatabaseField
	private String street;

	@DatabaseField
	private String secondStreet;

	@DatabaseField
	private String zipCode;

	@DatabaseField
	private String city;

	@JsonProperty("company_name")
	@DatabaseField
	private String companyName;

	@JsonProperty("organization_number")
	@DatabaseField
	private String companyOrganizationNumber;

	public Profile() {
		super();
	}

	/**
	 * The superclass reads its part first, then the eleven strings follow in exactly the order
	 * writeToParcel writes them.
	 */
	public Profile(final Parcel source) {
		super(source);

		firstName = APParcelUtilities.readNullSafeString(source);
		lastName = APParcelUtilities.readNullSafeString(source);

		email = APParcelUtilities.readNullSafeString(source);
		mobilePhoneNumber = APParcelUtilities.readNullSafeString(source);
		otherPhoneNumbers = APParcelUtilities.readNullSafeString(source);

		street = APParcelUtilities.readNullSafeString(source);
		secondStreet = APParcelUtilities.readNullSafeString(source);

		zipCode = APParcelUtilities.readNullSafeString(source);
		city = APParcelUtilities.readNullSafeString(source);

		companyName = APParcelUtilities.readNullSafeString(source);
		companyOrganizationNumber = APParcelUtilities.readNullSafeString(source);
	}

	/**
	 * Jackson calls this for the "address" key, passing the object built by AddressDeserializer.
	 * It overwrites all four address fields, and a key absent from the object becomes null. A JSON
	 * null address reaches it as null and leaves the fields without an address.
	 */
	@JsonProperty("address")
	@JsonDeserialize(using = AddressDeserializer.class)
	private void setAddress(final Address address) {
		if (address == null) return;
		street = address.street;
		secondStreet = address.secondStreet;
		zipCode = address.zipCode;
		city = address.city;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * Joins the two names with one space, so first name "A" and last name "B" give "A B".
	 */
	public String getFullName() {
		return firstName + " " + lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public boolean hasOtherPhoneNumbers() {
		return APStringUtilities.hasContent(otherPhoneNumbers);
	}

	public String getOtherPhoneNumbers() {
		return otherPhoneNumbers;
	}

	/**
	 * street, zipCode and city must all have content; secondStreet is optional and does not count.
	 */
	public boolean hasAddressInformation() {
		return APStringUtilities.hasContent(street) && APStringUtilities.hasContent(zipCode)
				&& APStringUtilities.hasContent(city);
	}

	public String getStreet() {
		return street;
	}

	public boolean hasSecondStreet() {
		return APStringUtilities.hasContent(secondStreet);
	}

	public String getSecondStreet() {
		return secondStreet;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Only companyName decides this, so the organization number may be empty even when it returns
	 * true.
	 */
	public boolean hasCompanyInformation() {
		return APStringUtilities.hasContent(companyName);
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyOrganizationNumber() {
		return companyOrganizationNumber;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Superclass data goes first so the Parcel constructor can call super(source) before
		// reading these fields; the order below must stay in step with it.
		super.writeToParcel(dest, flags);

		APParcelUtilities.writeNullSafeString(dest, firstName);
		APParcelUtilities.writeNullSafeString(dest, lastName);

		APParcelUtilities.writeNullSafeString(dest, email);
		APParcelUtilities.writeNullSafeString(dest, mobilePhoneNumber);
		APParcelUtilities.writeNullSafeString(dest, otherPhoneNumbers);

		APParcelUtilities.writeNullSafeString(dest, street);
		APParcelUtilities.writeNullSafeString(dest, secondStreet);

		APParcelUtilities.writeNullSafeString(dest, zipCode);
		APParcelUtilities.writeNullSafeString(dest, city);

		APParcelUtilities.writeNullSafeString(dest, companyName);
		APParcelUtilities.writeNullSafeString(dest, companyOrganizationNumber);
	}

	/*****************************************************************************************************************/

	@Override
	public String toString() {
		// Every field is appended after the superclass description, and null fields appear as the
		// text null.
		final StringBuilder stringBuilder = new StringBuilder(256);
		stringBuilder.append(super.toString());
		stringBuilder.append(" - Profile; firstName: ");
		stringBuilder.append(firstName);
		stringBuilder.append(", lastName: ");
		stringBuilder.append(lastName);
		stringBuilder.append(", email: ");
		stringBuilder.append(email);
		stringBuilder.append(", mobilePhoneNumber: ");
		stringBuilder.append(mobilePhoneNumber);
		stringBuilder.append(", otherPhoneNumbers: ");
		stringBuilder.append(otherPhoneNumbers);
		stringBuilder.append(", street: ");
		stringBuilder.append(street);
		stringBuilder.append(", secondStreet: ");
		stringBuilder.append(secondStreet);
		stringBuilder.append(", zipCode: ");
		stringBuilder.append(zipCode);
		stringBuilder.append(", city: ");
		stringBuilder.append(city);
		stringBuilder.append(", companyName: ");
		stringBuilder.append(companyName);
		stringBuilder.append(", companyOrganizationNumber: ");
		stringBuilder.append(companyOrganizationNumber);
		return stringBuilder.toString();
	}

	/*****************************************************************************************************************/

	private static class AddressDeserializer extends JsonDeserializer<Address> {

		@Override
		public Address deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException,
				JsonProcessingException {
			// The whole address value is read as a tree so each key can be looked up by name in
			// any order, and missing keys yield null through get.
			final JsonNode node = jp.getCodec().readTree(jp);

			final Address address = new Address();
			address.street = get(node, "street_1");
			address.secondStreet = get(node, "street_2");
			address.zipCode = get(node, "zip_code");
			address.city = get(node, "city");
			return address;
		}

		/**
		 * A null node, a missing key or a JSON null gives null. Present values go through asText, so
		 * a numeric zip code becomes its decimal text.
		 */
		private String get(final JsonNode node, final String key) {
			if (node == null) return null;

			final JsonNode n = node.get(key);
			return n == null || n.isNull() ? null : n.asText();
		}

	}

	/**
	 * Only used to carry values from AddressDeserializer to setAddress.
	 */
	private static class Address {

		private String street;
		private String secondStreet;
		private String zipCode;
		private String city;
	}

	/**
	 * Rebuilds a Profile through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {

		@Override
		public Profile createFromParcel(final Parcel source) {
			return new Profile(source);
		}

		@Override
		public Profile[] newArray(final int size) {
			return new Profile[size];
		}
	};

}
