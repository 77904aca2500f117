/*
 * Pairs one ChildrenAnount balance record with its ChildrenInfo record in a single serializable
 * object.
 */
package com.cyrivel.muniu.entity;

import java.io.Serializable;

public class ChildrenList implements Serializable{
	public ChildrenAnount amount;
	public ChildrenInfo info;
}
