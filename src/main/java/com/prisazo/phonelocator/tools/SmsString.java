/*
 * Holds one SMS as sender name, number, body and thread id; the constructor leaves photo unset, so
 * it stays null until assigned.
 */
package com.prisazo.phonelocator.tools;

import android.graphics.Bitmap;

public class SmsString {

    public SmsString(String string, String senderNumber, String smsBody,
                     String threadid) {
        name=string;
        number=senderNumber;
        body=smsBody;
        thread_id=threadid;
    }

    public String name;
    public Bitmap photo;
    public String number;
    public String thread_id;
    public String body;

}
