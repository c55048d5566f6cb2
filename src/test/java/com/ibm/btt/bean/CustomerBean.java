/*
 * A serializable bean that holds a customer's name, age, address, phones, scores, tags and notes
 * as plain fields. Each field is read and written through its own getter and setter, with no
 * checks or conversion.
 */
package com.ibm.btt.bean;

import java.util.List;
import java.util.Map;

/**
 * The Java bean of the "customerBean" data definition (dsedata.xml): text, number, nested bean,
 * array, list and map properties.
 */
public class CustomerBean implements java.io.Serializable {

	/**
	 * The nested address bean is Serializable as well, because CustomerBean is serializable and
	 * keeps an Address in a field.
	 */
	public static class Address implements java.io.Serializable {
		private String city;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}
	}

	private String name;

	private int age;

	private Address address;

	private String[] phones;

	private int[] scores;

	private List<String> tags;

	private Map<String, String> notes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * Returns the stored array itself, so a change made through it changes the bean; the setters
	 * keep the array or collection they are given in the same way.
	 */
	public String[] getPhones() {
		return phones;
	}

	public void setPhones(String[] phones) {
		this.phones = phones;
	}

	public int[] getScores() {
		return scores;
	}

	public void setScores(int[] scores) {
		this.scores = scores;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public Map<String, String> getNotes() {
		return notes;
	}

	public void setNotes(Map<String, String> notes) {
		this.notes = notes;
	}
}
