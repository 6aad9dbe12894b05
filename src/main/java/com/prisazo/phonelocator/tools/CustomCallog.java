/*
 * Holds one call-log entry in public fields. The constructor fills every field except
 * contact_photo, which stays null until a caller assigns it.
 */
package com.prisazo.phonelocator.tools;

import android.graphics.Bitmap;

public class CustomCallog {
    public String call_id;
    public String contact_nunber;
    public int call_type;
    public String call_time;
    public int sim_id;
    public String call_date;
    public String call_duration;
    public String contact_name;
    public Bitmap contact_photo;
	public String call_operator;
	public String call_location;
	
    /**
     * Each argument goes straight to its field with no checks; dircode becomes call_type and
     * sim_id_code becomes sim_id.
     */
    public CustomCallog(String callid, String name, String nunber,
                        int dircode, int sim_id_code, String time, String date, String duration,
                        String call_operator, String call_location) {
        this.call_id = callid;
        this.contact_name = name;
        this.contact_nunber = nunber;
        this.call_type = dircode;
        this.call_time = time;
        this.sim_id = sim_id_code;
        this.call_date = date;
        this.call_duration = duration;
		this.call_operator = call_operator;
		this.call_location = call_location;
    }
	
}
