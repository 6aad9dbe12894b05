/*
 * Holds a contact's id, name and number; the constructor sets only those three, so contacturi
 * stays 0 and photos stays null.
 */
package com.prisazo.phonelocator.tools;

import android.graphics.Bitmap;

public class CustomContacts {
    public String ContactNames;
    public int contacturi;
    public String PhoneNumbers;
    public Bitmap photos;
    public String contactid;
    public CustomContacts(String cnid,String Names, String Numbers)
    {
        this.contactid=cnid;
    	ContactNames=Names;
    	PhoneNumbers=Numbers;
    }
}
