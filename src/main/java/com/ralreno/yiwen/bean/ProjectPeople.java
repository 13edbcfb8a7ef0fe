package com.ralreno.yiwen.bean;

import java.io.Serializable;

/**
 * Serializable project member whose equality and hash depend only on phone. Two entries with the
 * same phone count as one in sets and in list lookups.
 */
public class ProjectPeople implements Serializable {
	private static final long serialVersionUID = 18098098098098L;
	public String name;
	public String phone;
	public String role;
	public String dep;
	public int position;
	public boolean click;
	public String estimate_elever = "3";// 有无用工评估
	public String score = "0";// 参保评分
	public String percentage = "0.0%";

	@Override
	public boolean equals(Object o) {
		if (null == o) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (o instanceof ProjectPeople) {
			ProjectPeople i = (ProjectPeople) o;
			if (i.phone.equals(phone)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Matches equals, which also uses phone alone.
		return phone.hashCode();
	}
}
