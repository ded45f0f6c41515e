/*
 * Android screen that inflates its layout in onCreate; the other methods are independent helpers
 * that return the current time as a Date, wrap a checked exception, print a greeting or compare
 * clock readings.
 */
package com.yy.xiufengcamera.ui.atxynq16;

import android.app.Activity;
import android.os.Bundle;

import com.yy.xiufengcamera.R;

import java.util.Date;

public class DateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_yy_xiufengcamera_ui_atxynq16_activity_gtkadv21);
    }
Date currentDate()
{
return new Date();
}
void throwWrapped()
{
try{throw new Exception("Failed");}catch(Exception e){throw new RuntimeException(e);}
}
Date todayDate()
{
return new Date();
}
Date nowDate()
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
// Each branch test rereads the clock, so start 1000, then a read of 1000, then a read of 1001
// prints the forward message.
if(System.currentTimeMillis()<start) System.out.println("Time travelling, woo hoo!");
else if(System.currentTimeMillis()==start) System.out.println("Time stood still!");
else System.out.println("Ok, time still moving forward");
}
}
