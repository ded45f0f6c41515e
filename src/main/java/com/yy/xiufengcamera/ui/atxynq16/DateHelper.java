/*
 * Plain helper class of independent methods: two return a new Date for the call moment, two throw
 * an unchecked wrapper of a checked exception, and one prints a greeting.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import java.util.Date;

public class DateHelper {
	void throwWrapped()
	{
	try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
	}
	Date currentDate()
	{
	return new Date();
	}
	void throwChained()
	{
	try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
	}
	public static void sayHello(String[] args)
	{
	System.out.println("Hello");
	}
	Date todayDate()
	{
	return new Date();
	}
	void countToTen()
	{
	for(int i=0;i<10;i++) {
	}
	}
}
