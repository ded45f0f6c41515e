/*
 * Android screen that inflates its layout on creation; the rest are unrelated helpers: a
 * current-time Date, two identical clock comparisons that print one message each, and three loops
 * of ten empty passes.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import android.app.Activity;
import android.os.Bundle;

import com.yy.xiufengcamera.R;

import java.util.Date;

public class TimeLoopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_yy_xiufengcamera_ui_atxynq16_activity_heqonu20);
    }
Date currentDate()
{
return new Date();
}
void checkTimeDirection()
{
long start=System.currentTimeMillis();
// Only one message prints per call, and a reading equal to start means both reads fell in the same
// millisecond.
if(System.currentTimeMillis()<start) System.out.println("Time travelling, woo hoo!");
else if(System.currentTimeMillis()==start) System.out.println("Time stood still!");
else System.out.println("Ok, time still moving forward");
}
void checkTimeOrder()
{
long start=System.currentTimeMillis();
if(System.currentTimeMillis()<start) System.out.println("Time travelling, woo hoo!");
else if(System.currentTimeMillis()==start) System.out.println("Time stood still!");
else System.out.println("Ok, time still moving forward");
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
