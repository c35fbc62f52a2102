/*
 * Public-field holder pairing a transition name with a resource id and a selection flag that
 * starts false.
 */
package com.bridatix.common.bean;

public class EditorTransitionBean
{
	public String name;
	public int resId;
	public boolean isSelect=false;
	public EditorTransitionBean(String name,int resId)
	{
		this.name=name;
		this.resId=resId;
	}

	
}
