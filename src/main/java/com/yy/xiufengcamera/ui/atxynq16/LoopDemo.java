/*
 * Plain class of separate methods: a Hello printer, a current-time Date getter, an always-throwing
 * wrapper of a checked exception and three loops of ten empty passes.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import java.util.Date;

public class LoopDemo {
	public static void sayHello(String[] args)
	{
	System.out.println("Hello");
	}
	Date currentDate()
	{
	return new Date();
	}
	void throwWrapped()
	{
	try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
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
	void repeatTen()
	{
	for(int i=0;i<10;i++)
	{
	}
	}
}
