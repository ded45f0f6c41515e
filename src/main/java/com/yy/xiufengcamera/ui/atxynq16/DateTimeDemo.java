/*
 * Plain class whose methods each stand alone: three return a new Date stamped at the call, one
 * prints how the clock moved, one prints a greeting, and one counts ten passes.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import java.util.Date;

public class DateTimeDemo {
	Date currentDate()
	{
	return new Date();
	}
	Date todayDate()
	{
	return new Date();
	}
	Date nowDate()
	{
	return new Date();
	}
	void checkTimeOrder()
	{
	long start=System.currentTimeMillis();
	if(System.currentTimeMillis()<start) System.out.println("Time travelling, woo hoo!");
	else if(System.currentTimeMillis()==start) System.out.println("Time stood still!");
	else System.out.println("Ok, time still moving forward");
	}
	public static void sayHello(String[] args)
	{
	System.out.println("Hello");
	}
	void loopTenTimes()
	{
	for(int i=0;i<10;i++) {
	}
	}
}
