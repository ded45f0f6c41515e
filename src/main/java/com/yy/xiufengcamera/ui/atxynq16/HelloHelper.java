/*
 * Plain helper class of stand-alone methods: one always throws a RuntimeException wrapping a
 * checked one, two print Hello, and three run ten empty passes.
 */
package com.yy.xiufengcamera.ui.atxynq16;

public class HelloHelper {
	void throwWrapped()
	{
	try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
	}
	public static void sayHello(String[] args)
	{
	System.out.println("Hello");
	}
	public static void greet(String[] args)
	{
	System.out.println("Hello");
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
