/*
 * Serializable course meal data: id drives selection matching, while totalClass, the prices and
 * imageUrl fill the buy screen.
 */
package com.evrinix.spokenstar.modules.buy;

import java.io.Serializable;

public class CourseMeal implements Serializable {

	public int id;
	public int totalClass;
	public int expiration;
	public float origPrice;
	public float actualPrice;
	public String imageUrl;
	public String name;
	public long createTime;
	public String status;
	public String statusName;
}
