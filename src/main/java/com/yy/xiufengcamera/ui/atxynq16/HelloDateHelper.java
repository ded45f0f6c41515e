/*
 * Plain helper class of stand-alone methods: a Hello printer, a wrapped-exception thrower, two
 * current-time Date getters and two loops of ten empty passes.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import java.util.Date;

public class HelloDateHelper {
	public static void sayHello(String[] args)
	{
	System.out.println("Hello");
	}
	void throwWrapped()
	{
	try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
	}
	Date currentDate()
	{
	return new Date();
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
	void loopTenTimes()
	{
	for(int i=0;i<10;i++) {
	}
	}
}
