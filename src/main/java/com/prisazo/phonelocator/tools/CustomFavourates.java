/*
 * Holds a favourite contact with id, name, number and photo; chkselect is the only field the
 * constructor leaves unset, so it starts false.
 */
package com.prisazo.phonelocator.tools;

import android.graphics.Bitmap;

public class CustomFavourates
{
	public String ContactNames;
	public String PhoneNumbers;
	public Bitmap photos;
	public boolean chkselect;
	public String contactid;
	
	public CustomFavourates(String cnid,String Names, String Numbers, Bitmap images)
	{
		this.contactid=cnid;
		ContactNames=Names;
		PhoneNumbers=Numbers;
		photos=images;
	}
}
