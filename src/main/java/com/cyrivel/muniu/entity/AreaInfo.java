/*
 * A serializable record of one area: its code, its parent's code, its name, its level and a
 * special flag.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;

public class AreaInfo implements Serializable {

	public int a_code;
	public int a_parent_code;
	public String a_name;
	public int a_level;
	public int a_is_special;

}
