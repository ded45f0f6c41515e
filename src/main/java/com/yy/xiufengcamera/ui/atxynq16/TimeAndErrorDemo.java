/*
 * Plain class of stand-alone methods: one prints how the clock moved between reads, four always
 * throw a RuntimeException wrapping a checked "Failed" exception, and one runs ten empty passes.
 */
package com.yy.xiufengcamera.ui.atxynq16;

public class TimeAndErrorDemo {
	void checkTimeDirection()
	{
	long start=System.currentTimeMillis();
	// A reading below start can happen when the system clock is set back between the two reads.
	if(System.currentTimeMillis()<start) System.out.println("Time travelling, woo hoo!");
	else if(System.currentTimeMillis()==start) System.out.println("Time stood still!");
	else System.out.println("Ok, time still moving forward");
	}
	void throwWrapped()
	{
	try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
	}
	void throwChained()
	{
	try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
	}
	void throwNested()
	{
	try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
	}
	void throwRethrown()
	{
	try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
	}
	void countToTen()
	{
	for(int i=0;i<10;i++) {
	}
	}
}
