/*
 * Android screen that inflates its layout on creation and holds unrelated helpers: a current-time
 * Date, a static greeting print, a clock comparison and three ten-pass loops.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import android.app.Activity;
import android.os.Bundle;

import com.yy.xiufengcamera.R;

import java.util.Date;

public class DateLoopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_yy_xiufengcamera_ui_atxynq16_activity_kvuvzb1);
    }
Date currentDate()
{
return new Date();
}
public static void sayHello(String[] args)
{
System.out.println("Hello");
}
void checkTimeDirection()
{
long start=System.currentTimeMillis();
// The first clock read is held in start and later reads are compared to it; a reading below start
// can only come from the system clock being set back.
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
