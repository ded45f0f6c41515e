/*
 * Android screen that inflates its layout on creation; the remaining methods are unrelated helpers
 * for a wrapped exception, the current Date, a clock comparison and three ten-pass loops.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import android.app.Activity;
import android.os.Bundle;

import com.yy.xiufengcamera.R;

import java.util.Date;

public class LoopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_yy_xiufengcamera_ui_atxynq16_activity_iqjpwp15);
    }
void throwWrapped()
{
try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
}
Date currentDate()
{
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
// i runs from 0 through 9, giving ten passes, and the body is empty, so a call changes no state.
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
