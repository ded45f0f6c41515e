/*
 * Android screen that inflates its layout on creation; its helpers print a greeting, compare clock
 * readings, return today's Date and run ten-pass loops, and none depend on each other.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import android.app.Activity;
import android.os.Bundle;

import com.yy.xiufengcamera.R;

import java.util.Date;

public class GreetingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_yy_xiufengcamera_ui_atxynq16_activity_ehtfhj9);
    }
public static void sayHello(String[] args)
{
// Static method that ignores args and writes Hello to standard output; greet below does the same.
System.out.println("Hello");
}
void checkTimeDirection()
{
long start=System.currentTimeMillis();
if(System.currentTimeMillis()<start) System.out.println("Time travelling, woo hoo!");
else if(System.currentTimeMillis()==start) System.out.println("Time stood still!");
else System.out.println("Ok, time still moving forward");
}
public static void greet(String[] args)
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
void loopTenTimes()
{
for(int i=0;i<10;i++) {
}
}
}
