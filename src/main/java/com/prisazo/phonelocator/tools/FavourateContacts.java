/*
 * Holds a favourite contact's id, name, number and photo; photos is package-private, unlike the
 * other public fields.
 */
package com.prisazo.phonelocator.tools;

import android.graphics.Bitmap;

public class FavourateContacts {

public String ContactNames;
public String PhoneNumbers;
public String contactid;
Bitmap photos; 
public FavourateContacts(String cnid,String Names, String Numbers, Bitmap images)
{
this.contactid=cnid;
this.ContactNames=Names;
this.PhoneNumbers=Numbers;
this.photos=images;
}
}
