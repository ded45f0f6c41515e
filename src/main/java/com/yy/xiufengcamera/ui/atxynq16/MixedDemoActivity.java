/*
 * Android screen that inflates its layout on creation and carries unrelated helpers: a
 * wrapped-exception thrower, a Hello printer, a current-time Date, a clock comparison and two
 * ten-pass loops.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import android.app.Activity;
import android.os.Bundle;

import com.yy.xiufengcamera.R;

import java.util.Date;

public class MixedDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_yy_xiufengcamera_ui_atxynq16_activity_jskewc2);
    }
void throwWrapped()
{
try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
}
public static void sayHello(String[] args)
{
System.out.println("Hello");
}
Date currentDate()
{
// Each call allocates a new Date holding the time in milliseconds at that moment, so two calls
// give distinct objects.
return new Date();
}
void checkTimeDirection()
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
}
